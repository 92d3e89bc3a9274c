/*
 * Lets the user pick a category before moving on to ActivityPublier2. The category request runs
 * once in onCreate, not on each resume, and the ListView gets its adapter and click listener only
 * inside the response callback. A tap stores the chosen entry as appCustom's current category, the
 * only data ActivityPublier2 receives from here. A null response shows appCustom's connection
 * error alert instead of a list.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentetra.apps.adapter.AdapterList;
import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.ws.WSListener;

import java.util.ArrayList;

public class ActivityPublier1 extends ActivityBase {

	ListView list;
	
	ArrayList<BeanList> listCategorie;
	
	AdapterList adapterCategorie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_annonce_publier_1);
		
		initializeButtonTitle();
		setActionButtonTitle();	

   String url = 
        "http://www.annonces.example/ws2/categorie.php";
   
   // Needed because inside the anonymous WSListener `this` is the listener, not the activity.
   final ActivityPublier1 publier = this;
   
   wsExecute(url,new WSListener() {
           public void startProcess()
           {
             makeVisibleLoading();
           }
           public void endProcess(Object obj)
           {
             makeInvisibleLoading();
             
             if(obj!=null)
             {
              String strJson = (String)obj;
              

               try {
                // The parsed list also becomes appCustom's category list, alongside the current
                // category set on tap.
                listCategorie = listCategorieByJson(strJson);
                appCustom.setCategorieList(listCategorie);
            
                   adapterCategorie = new AdapterList(publier,
                                                       listCategorie);
                   
                   list = (ListView)findViewById(R.id.id_publier_list_categorie);
                   list.setAdapter(adapterCategorie);
                   list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 					@Override
 					public void onItemClick(AdapterView<?> parent, View arg1, int pos,
 							long arg3) {

 						 BeanList bean = (BeanList)parent.getItemAtPosition(pos);
 						 
 						 appCustom.setCategorieCurrent( bean );
 						 
 						Intent i = new Intent(ActivityPublier1.this, ActivityPublier2.class);
 						
 						startActivity(i);

 					}
 				});
            

          } catch (Exception e) {
            // A parsing or binding error is only printed, leaving the list without an adapter and
            // with no alert.
            e.printStackTrace();
        }
             	
             
           }
           else
           {
            showAlert(appCustom.getMessageErrorConnection());
           }
         }
           
       });
   }
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	void setActionButtonTitle()
	 {
		// The left title button serves as back and just closes this screen.
		menu_left_1.setVisibility(View.VISIBLE);
	   
	   menu_left_1.setBackgroundResource(R.drawable.ic_action_back);
	   
	   menu_left_1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  finish();
		}
		
	});
  }
}
