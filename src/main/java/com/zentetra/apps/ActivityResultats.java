/*
 * Lists search results held in appCustom's shared result list and pages through them by pulling
 * past the bottom. The search parameters come from intent extras and are reused for every page.
 * The optional price filter extras are read each time a request is built. For a logged-in user it
 * also sends a notification request built from the category, subcategory and price stored in
 * appCustom.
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

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResultats extends ActivityBase {
	/**
	 * These "" defaults stay when extras are missing. If "search" is absent, trim() throws
	 * NullPointerException, which is caught, and the later extras are never read, so type,
	 * typelabelle and sType stay "".
	 */
	String search = "";
	String type = "";
	String typelabelle = "";
	String sType = "";
	/**
	 * This is the last page requested. It starts at 1 because the shared list arrives already
	 * holding the first page, so the first pull asks for page 2.
	 */
	int page = 1;

	PullToRefreshListView listContent;
	AdapterAnnonceList adapter;
	ArrayList<BeanAnnonce>listAnnonce;

	BeanList categorieCurrent;
	Button btnModifier;
	TextView textTitleList;

	ImageView imgPresentation;
	boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_resultat_list);
		initializeButtonTitle();
		setActionButtonTitle();
		
		try {
			search = getIntent().getStringExtra("search").trim();
			type = getIntent().getStringExtra("type");
			typelabelle = getIntent().getStringExtra("typelabelle");
			sType = getIntent().getStringExtra("stype");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		categorieCurrent = appCustom.getCategorieCurrent();
		imgPresentation = (ImageView)findViewById(R.id.id_img_presentation);
		// The presentation image is chosen from the current category's value, so appCustom must
		// already hold a category.
		categorieCurrent.setIdPresentationByValue(categorieCurrent.getValue().toString());
		imgPresentation.setBackgroundResource(categorieCurrent.getIdPresentation());
		
		// The adapter wraps the same list object held in appCustom, and searchAnnonce appends each
		// new page to it.
		listAnnonce = appCustom.getmListAnnonceRecherche();
		adapter = new AdapterAnnonceList(this, listAnnonce, AdapterAnnonceList.FROM_SEARCH);
		
		textTitleList = (TextView)findViewById(R.id.id_list_text_title);
		btnModifier = (Button)findViewById(R.id.id_list_btn_modif);
		listContent = (PullToRefreshListView)findViewById(R.id.id_list_content);
		// A pull is triggered only at the bottom of the list and means "load more", not "reload".
		listContent.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listContent.setAdapter(adapter);
		String strTitle = getString(R.string.string_resultat_list_message, search);
		textTitleList.setText(strTitle);
		
		btnModifier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// The field is incremented before the call, so pages 2 to 20 are requested. Once page
			// reaches 20 the pull just completes without a request.
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// load the next page, up to page 20
				if(page < 20)
					searchAnnonce(search, ++page, type, typelabelle, sType, FROM_RESULTAT);
				else
					listContent.onRefreshComplete();
			}
		});
		
		listContent.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});
		
		// This runs once per creation, only for a user whose token is not empty.
		if(appCustom.getmUser() != null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
			addNotifcation();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		setActionConnect();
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
				finish();
				Intent i = new Intent(ActivityResultats.this, ActivityAccueil.class);
				startActivity(i);
			}
		});
	}
	
	
	/**
	 * Needs a user, a current subcategory and a price category in appCustom. Only the login is
	 * URL-encoded. Nothing read from the response changes any state, and JSON errors are only
	 * printed.
	 */
	void addNotifcation(){
		String login = appCustom.getmUser().getLogin();
		String categorie = appCustom.getCategorieCurrent().getValue();
		String souscat = appCustom.getmListSousCategorieCurrent().getValue();
		String prix = appCustom.getPrixCategorieCurrent().getValue();
		String url = "http://www.annonces-ws.example/ws2/recevoir_notification.php?";
		url += "user="+URLEncoder.encode(login);
		url += "&categorie="+categorie;
		url += "&souscat="+souscat;
		url += "&prix="+prix;
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
			}
			
			@Override
			public void endProcess(Object obj) {
				if(obj != null){
		    		String strJson = (String)obj;
		    		
					try {
						JSONObject jobjBase = new JSONObject(strJson);
						JSONObject jsonval = jobjBase.getJSONArray("notification").getJSONObject(0);
						jsonval.getInt("");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The page parameter hides the field of the same name, and callers pass the
	 * already-incremented field value.
	 */
	void searchAnnonce(String search_text, int page, String typ, String typeLabel, String sousType, final int fromActivity){
		String token = "";
		if(appCustom.getmUser() != null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
			token = "&token="+appCustom.getmUser().getToken();
		String url = "http://www.annonces-ws.example/ws2/annonce.php?";
		url += "search="+URLEncoder.encode(search_text);
		url += "&page="+page;
		url += "&type="+typ;
		url += "&stype="+sousType;
		// prixCat and sansPrix are sent together, and only when the intent carries prixCat.
		if(getIntent().hasExtra("prixCat"))
			url += "&prixCat="+getIntent().getStringExtra("prixCat")+"&sansPrix="+getIntent().getStringExtra("sansPrix");
		url += token;
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
			}
			
			@Override
			public void endProcess(Object obj) {
				if(obj != null){
		    		String strJson = (String)obj;
		    		// Results are appended to the shared list, not replacing it, so earlier pages
		    		// stay visible above the new rows.
		    		appCustom.getmListAnnonceRecherche().addAll(listAnnonceByJson(strJson));
					adapter.setList(appCustom.getmListAnnonceRecherche());
					adapter.notifyDataSetChanged();
				}
				// The pull indicator is released even when the response is null, so a failed
				// request does not leave the list stuck refreshing.
				listContent.onRefreshComplete();
			}
		});
	}
}
