/*
 * Shows a list of listings for the current category and adds pages to it as the user pulls up from
 * the bottom of the list. onCreate builds the views and calls searchNotification for page 1. Each
 * reply either replaces or extends the search result list kept in appCustom, and the adapter is
 * then pointed at that shared list. The `page` field counts how many pages have been asked for,
 * and it stops growing at 20.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentetra.apps.adapter.AdapterAnnonceList;
import com.zentetra.apps.bean.BeanAnnonce;
import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.ws.WSListener;

import java.util.ArrayList;

public class ActivityResults extends ActivityBase {

	ArrayList<BeanAnnonce> listAnnonce;
	ImageView imgPresentation;
	AdapterAnnonceList adapter;
	PullToRefreshListView listContent;
	TextView textTitleList;
	Button btnModifier;
	BeanList categorieCurrent;
	
	String search="";
	String type="";
	String typelabelle="";
	String sType="";
	/**
	 * Last page requested. onRefresh pre-increments it, so the first pull asks for page 2.
	 */
	int page=1;
	boolean loadingMore = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_resultat_notification);
        
        initializeButtonTitle();
        setActionButtonTitle();
        
        categorieCurrent = appCustom.getCategorieCurrent();
        
    	imgPresentation = (ImageView) findViewById(R.id.id_img_presentation);
    	// The presentation image is chosen from the category's desce text, and it must be set
    	// before getIdPresentation is read on the next line.
    	categorieCurrent.setIdPresentationByValue(categorieCurrent.getDesce().toString());
    	imgPresentation.setBackgroundResource(categorieCurrent.getIdPresentation());

        listAnnonce = appCustom.getmListAnnonceRecherche();
        
    	// The adapter starts on the list already held in appCustom. searchNotification later swaps
    	// in whatever list appCustom holds after each reply.
    	adapter = new AdapterAnnonceList(this, listAnnonce, AdapterAnnonceList.FROM_SEARCH);
    	
    	listContent = (PullToRefreshListView) findViewById(R.id.id_list_content);
    	 listContent.setAdapter(adapter);
    	
	     textTitleList = (TextView)findViewById(R.id.id_list_text_title);
	     btnModifier = (Button)findViewById(R.id.id_list_btn_modif);
	     
	     // Only a pull from the bottom of the list fires onRefresh, so pulling down from the top
	     // never reloads page 1.
	     listContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	     searchNotification(appCustom.getCategorieCurrent().getValue(),page);
	 
		String strTitle = getString(R.string.string_resultat_list_message, search);
		textTitleList.setText(strTitle);
		
		
		btnModifier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
		
		 listContent.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	            @Override
	            public void onLastItemVisible() {
	            	
	            }
	        });
		 
		 listContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	            @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	            	// Each pull fetches the next page until `page` reaches 20. For example,
	            	// starting at 1, the nineteenth pull requests page 20, and every later pull
	            	// only ends the refresh animation with no request.
	            	if(page<20) searchNotification(appCustom.getCategorieCurrent().getValue(),++page);
	            	else listContent.onRefreshComplete();
	            }
	        });
		 
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		setActionConnect();
	}
    
    
    /**
     * The `page` parameter hides the field, so the callback below tests the page this request was
     * made for, not any later value.
     */
    void searchNotification(String reference,int page){
		String url = "http://www.annonces.example/ws2/view_notification.php?ref="+reference+"&page="+page;		
		wsExecute(url, new WSListener() {
			@Override
			public void startProcess() {
				
				makeVisibleLoading();
				
			}
			
			@Override
			public void endProcess(Object obj) {
				
				makeInvisibleLoading();
				
				if (obj != null){
					String strJson = (String) obj;
					// Page 1 replaces the shared result list. Any other page appends to it, so
					// rows build up in the order the replies arrive.
					if(page == 1)
						appCustom.setmListAnnonceRecherche(listAnnonceByJson(strJson));
					else
						appCustom.getmListAnnonceRecherche().addAll(listAnnonceByJson(strJson));
					adapter.setList(appCustom.getmListAnnonceRecherche());
					adapter.notifyDataSetChanged();
				}
				// Called on every reply, including a null one, so the pull-to-refresh indicator
				// never stays spinning after a failed fetch.
				listContent.onRefreshComplete();
			}
		});
	}

    
	void setActionButtonTitle(){
		
		
		menu_left_2.setVisibility(View.VISIBLE);
		menu_left_2.setBackgroundResource(R.drawable.ic_action_back);
		
		menu_left_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		menu_left_1.setVisibility(View.VISIBLE);
		menu_left_1.setBackgroundResource(R.drawable.ic_home);
		menu_left_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen before opening the home screen, so Back from home does not
				// return here.
				ActivityResults.this.finish();
				Intent i = new Intent(ActivityResults.this, ActivityAccueil.class);
				startActivity(i);
			}
		});
	}
}
