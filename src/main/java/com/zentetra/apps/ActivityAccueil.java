/*
 * Home screen that routes the user to the app's other screens and preloads the announcement price
 * list into appCustom. onCreate shows the about button, starts getListPrix, then has
 * setActionLayout wire each tile. Tiles that need an account check for a non-empty user token in
 * appCustom and otherwise send the user to ActivityConnexion. The my-announcements tile fetches
 * the list first and opens ActivityMesAnnonces only when it has entries.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.ws.WSListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAccueil extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_accueil);
		
		initializeButtonTitle();
		
		menu_left_1.setVisibility(View.VISIBLE);menu_right_1.setVisibility(View.VISIBLE);
		menu_left_1.setBackgroundResource(R.drawable.ic_action_about);
		getListPrix();
		menu_left_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityAccueil.this, ActivityWebViewTitle.class);
				// The id selects the info page shown by ActivityWebViewTitle: 0 for this about
				// button, 1 for the info tile, 2 for the subscription tile, which is the only one
				// passing btabonnement as "true".
				i.putExtra("url", "http://www.annonces.example/ws2/infos.php?id=0");
				i.putExtra("btabonnement", "false");
				startActivity(i);
				
			}
		});
		
		setActionLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setActionConnect();
	}
	
	/**
	 * Charge la liste des prix des annonces.
	 * */
	void getListPrix(){
		String url = "http://www.annonces.example/ws2/prix.php";
		  wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object obj) {
				makeInvisibleLoading();
				// Each entry maps idprix to value, libelle to libelle and souscategorie to desce.
				// The list is stored in appCustom only after the whole array parses, so a bad
				// entry leaves any list stored earlier untouched.
				ArrayList<BeanList> list = new ArrayList<BeanList>();
				if (obj != null) {
					String strJson = (String) obj;
					try {
						JSONObject jobject = new JSONObject(strJson);
						
						JSONArray jsonTypesArray = jobject.getJSONArray("prix");
						int tailleList = jsonTypesArray.length();
						for (int i = 0; i < tailleList; i++) {
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							BeanList bean = new BeanList();
							bean.setValue(jobj.getString("idprix"));
							bean.setLibelle(jobj.getString("libelle"));
							bean.setDesce(jobj.getString("souscategorie"));
							list.add(bean);
						}
						appCustom.setmListPrixAnnonce(list);
											
					} catch (JSONException e) {
						e.printStackTrace();
					}
		
				} 
				else {
					// Unlike a parse failure, which is only logged, a null response shows the
					// shared connection error message.
					showAlert(appCustom.getMessageErrorConnection());
				}
			}
		});
		  
	}
	
	void setActionLayout(){
		RelativeLayout lConsult = (RelativeLayout) findViewById(R.id.id_accueil_layout_consulter);
		lConsult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityAccueil.this, ActivityCategorie.class);
				startActivity(i);
			}
		});
		
		RelativeLayout lPublier = (RelativeLayout) findViewById(R.id.id_accueil_layout_envoye);
		lPublier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i;
				// A user counts as logged in only with a non-null, non-empty token;
				// equalsIgnoreCase("") here is just an emptiness test.
				if(appCustom.getmUser() != null && appCustom.getmUser().getToken()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
					i = new Intent(ActivityAccueil.this, ActivityPublier1.class);
				else
					i = new Intent(ActivityAccueil.this, ActivityConnexion.class);
				
				startActivity(i);
			}
		});
		
		RelativeLayout lInfos = (RelativeLayout) findViewById(R.id.id_accueil_layout_info);
		lInfos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityAccueil.this, ActivityWebViewTitle.class);
				i.putExtra("url", "http://www.annonces.example/ws2/infos.php?id=1");
				i.putExtra("btabonnement", "false");
				startActivity(i);	
			}
		});
		
		RelativeLayout lAbonner = (RelativeLayout) findViewById(R.id.id_accueil_layout_abonne);
		lAbonner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				abonnnemenOn();
				Intent i = new Intent(ActivityAccueil.this, ActivityWebViewTitle.class);
				i.putExtra("url", "http://www.annonces.example/ws2/infos.php?id=2");
				i.putExtra("btabonnement", "true");
				startActivity(i);
			}
		});
		
		RelativeLayout lFavoris = (RelativeLayout) findViewById(R.id.id_accueil_layout_favoris);
		lFavoris.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no favourites, an alert replaces opening ActivityFavoris.
				if(appCustom.getListFavoris().size()==0)
					showAlert("Vous n'avez pas encore de favoris");
				else {
					Intent i = new Intent(ActivityAccueil.this, ActivityFavoris.class);
					startActivity(i);	
				}
			}
		});
		
		RelativeLayout lMesAnnonces = (RelativeLayout) findViewById(R.id.id_accueil_layout_mes_annonces);
		lMesAnnonces.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appCustom.getmUser() != null && appCustom.getmUser().getToken()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase("")){
					
					// The request goes out first; the next screen is opened from the response
					// handler.
					getMesAnnonces();
				}
				else{
					Intent i = new Intent(ActivityAccueil.this, ActivityConnexion.class);
					startActivity(i);
				}
			}
		});
	}
	
	/**
	 * Charge les annonces de l'utilisateur connecté.
	 * */
	void getMesAnnonces(){
		String token = "";
		// With no user, token stays empty and the query is sent with an empty token value.
		if(appCustom.getmUser() != null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
			token += appCustom.getmUser().getToken();
		  String url = "http://www.annonces.example/ws2/mes_annonces.php?token="+token;
		  wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object obj) {
				makeInvisibleLoading();
					
				if (obj != null) {
					String strJson = (String) obj;
					// The parsed list replaces the one stored in appCustom even when it is empty;
					// the screen opens only if it has entries, otherwise "Vide" is shown, and a
					// null response shows nothing.
					appCustom.setmListAnnonceRecherche(listAnnonceByJson(strJson));
					if(appCustom.getmListAnnonceRecherche().size()>0){
						Intent i = new Intent(ActivityAccueil.this, ActivityMesAnnonces.class);
						startActivity(i);
					}
					else
						showAlert("Vide");					
				}
			}
		});
	}
}
