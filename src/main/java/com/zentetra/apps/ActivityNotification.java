/*
 * Shows appCustom's notification list and hands the same list to appCustom as its category list.
 * Tapping an entry makes it appCustom's current category and opens ActivityResults. The left title
 * button opens ActivityWebViewTitle on an info page with btabonnement set to "false". The list
 * setup sits in a try block, so any exception there is only printed and the screen stays without a
 * list.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zentetra.apps.adapter.AdapterList;
import com.zentetra.apps.bean.BeanList;

import java.util.ArrayList;

public class ActivityNotification extends ActivityBase {

	ImageView imgPresentation;
	
	ListView list;
	
	BeanList categorieCurrent;
	ArrayList<BeanList> listNotification;
	
	AdapterList adapterNotification;
	
	String search = "";
	String type = "";
	String typelabelle = "";
	String sType = "";
	int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_view_notification);
		initializeButtonTitle();
		
		   menu_left_1.setVisibility(View.VISIBLE);
		   menu_right_1.setVisibility(View.VISIBLE);
		   
		   menu_left_1.setBackgroundResource(R.drawable.ic_action_about);
		   
		   
		   menu_left_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityNotification.this, ActivityWebViewTitle.class);
				i.putExtra("url", "http://www.annonces.example/ws2/infos.php?id=0");
				i.putExtra("btabonnement", "false");
				startActivity(i);
			}
		});
		   
		try {
			listNotification = appCustom.getmListNotification();
			// The same list object is passed, so appCustom's category list and notification list
			// are one list.
			appCustom.setCategorieList(listNotification);
			
			adapterNotification = new AdapterList(ActivityNotification.this,listNotification);
			list = (ListView)findViewById(R.id.id_notification_list);
			list.setAdapter(adapterNotification);
			
	           list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	     			@Override
	     			public void onItemClick(AdapterView<?> parent, View arg1, int pos,
	     					long arg3) {

	     				 BeanList bean = (BeanList)parent.getItemAtPosition(pos);
	     				 
	     				 // The intent carries no extras; the chosen entry reaches ActivityResults
	     				 // only through appCustom's current category.
	     				 appCustom.setCategorieCurrent( bean );
	     				 
	     				 Intent i = new Intent(ActivityNotification.this, ActivityResults.class);
	     				
	     				startActivity(i);

	     			}
	           });
		   
	           
	           
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rerun on every resume, as in ActivityMesAnnonces.
		setActionConnect();
	}

	void getNotificatinByUser()
	{
		
	}
	
}
