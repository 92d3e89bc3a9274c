/*
 * Binds a list of BeanList entries to rows that show only each entry's libelle, reusing row views
 * when the list view offers them.
 */
package com.zentetra.apps.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentetra.apps.R;
import com.zentetra.apps.bean.BeanList;

import java.util.ArrayList;

public class AdapterList extends BaseAdapter {

	private ArrayList<BeanList> list;
	private Context cxt;
	
	LayoutInflater inflate;
	
	public AdapterList(Context cxt, ArrayList<BeanList> arr) {
		super();
		setList(arr);
		this.cxt = cxt;
		// The context must be an Activity, because the layout inflater is taken by casting to one.
		inflate = ( (Activity) cxt ).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public Object getItem(int pos) {
		return getList().get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		BeanList objet = getList().get(pos);
		View view = convertView;
	
		if ( view == null ) {
			// Inflated without a parent, so the parent's layout parameters are not applied to the
			// row root.
			view = inflate.inflate(R.layout.view_list, null);
		}
		
		TextView content = (TextView) view.findViewById(R.id.textContent);
		content.setText(objet.getLibelle());

		return view;
	}

	public ArrayList<BeanList> getList() {
		return list;
	}

	public void setList(ArrayList<BeanList> list) {
		this.list = list;
	}
}
