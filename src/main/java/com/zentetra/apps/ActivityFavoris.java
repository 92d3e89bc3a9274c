/*
 * Lists the saved favourite ads through AdapterAnnonceList in favourites mode, with a back button
 * in the title bar. The list is fetched from the app object on creation and fetched again on every
 * resume, so changes made elsewhere, such as on the detail screen, appear when the user returns.
 */
package com.zentetra.apps;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentetra.apps.adapter.AdapterAnnonceList;
import com.zentetra.apps.bean.BeanAnnonce;

import java.util.ArrayList;

public class ActivityFavoris extends ActivityBase {
	 ListView listContent;
	    AdapterAnnonceList adapter;
	    RelativeLayout rLayoutTete;
	    ArrayList<BeanAnnonce> listAnnonce=new ArrayList<BeanAnnonce>();
	    Button btnVider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_favoris_list);
		initializeButtonTitle();
		listAnnonce=appCustom.getListFavoris();
        adapter=new AdapterAnnonceList(this, listAnnonce, AdapterAnnonceList.FROM_FAVORIS);
        listContent=(ListView)findViewById(R.id.id_favoris_list_content);
        listContent.setAdapter(adapter);		
		setActionButtonTitle();
	}
	@Override
	protected void onResume() {
		super.onResume();
		listAnnonce=appCustom.getListFavoris();
        // The adapter is given the freshly read list before it is notified, so it redraws from the
        // current favourites.
        adapter.setList(listAnnonce);
        adapter.notifyDataSetChanged();
        setActionConnect();
	}
	void setActionButtonTitle(){
		
		menu_left_1.setVisibility(View.VISIBLE);
		menu_left_1.setBackgroundResource(R.drawable.ic_action_back);
		
		menu_left_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
