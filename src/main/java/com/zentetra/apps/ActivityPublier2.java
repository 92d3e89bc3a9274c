/*
 * Second step of publishing an ad. It shows the category picked earlier and fills three spinners
 * (type, brand/usage, province) from three web-service requests. It then checks the ad text and
 * sends every field in one query string. The three list requests share one loader, and three flags
 * let whichever response arrives last hide it. A successful submission stores the remaining-ad
 * count in appCustom and opens ActivityPublier3, which reads that count.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentetra.apps.adapter.AdapterList;
import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.ws.WSListener;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPublier2 extends ActivityBase {
	
	Spinner usageSpinner;
	Spinner typeSpinner;
	Spinner provenceSpinner;
	TextView txtChoixCategorie;
	
	/**
	 * Each flag is reset to false just before its request and set to true in that request's
	 * callback. The loader is hidden only once all three are true, whatever order the responses
	 * arrive in.
	 */
	boolean isLoadedType = false;
	boolean isLoadedUsage = false;
	boolean isLoadedProvince = false;
	
	/**
	 * These are the backing lists of the three adapters. The callbacks append to these same
	 * instances and then notify, so they must not be reassigned. They are never cleared, so
	 * running a fetch again would add duplicate rows.
	 */
	ArrayList<BeanList>listSousCategorie = new ArrayList<BeanList>();
	ArrayList<BeanList>listUsageMarque = new ArrayList<BeanList>();
	ArrayList<BeanList>listLocation = new ArrayList<BeanList>();
	
	AdapterList adapterSousCategorie;
	AdapterList adapterUsage;
	AdapterList adapterLocation;
	
	EditText editAnnonce;
	EditText editPrix;
	EditText editTel1;
	EditText editTel2;
	
	CheckBox chechAdebattre;
	
	Button btnPublier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_annonce_publier_2);
		initializeButtonTitle();
		setActionButtonTitle();
		
		// The adapters exist before the spinners use them and before any fetch starts, so the
		// callbacks always have an adapter to notify.
		adapterSousCategorie = new AdapterList(this, listSousCategorie);
		adapterUsage = new AdapterList(this, listUsageMarque);
		adapterLocation = new AdapterList(this, listLocation);
		
		txtChoixCategorie = (TextView)findViewById(R.id.id_publier_resultat_message);
		// This needs a current category in appCustom: its label fills the heading, and its value
		// is sent with the type, brand and publish requests.
		txtChoixCategorie.setText(getString(R.string.string_publier_2_etappe_categorie_choisir,
				appCustom.getCategorieCurrent().getLibelle()));
	    
	    typeSpinner = (Spinner)findViewById(R.id.id_publier_3_type);
	    usageSpinner = (Spinner)findViewById(R.id.id_publier_3_usage);
	    provenceSpinner = (Spinner)findViewById(R.id.id_publier_3_province);
	    
	    typeSpinner.setAdapter(adapterSousCategorie);
	    usageSpinner.setAdapter(adapterUsage);
	    provenceSpinner.setAdapter(adapterLocation);
	    
	    editAnnonce = (EditText)findViewById(R.id.id_publier_3_annonce);
	    editPrix = (EditText)findViewById(R.id.id_publier_3_prix);
	    editTel1 = (EditText)findViewById(R.id.id_publier_3_tel1);
	    editTel2 = (EditText)findViewById(R.id.id_publier_3_tel2);
	    
	    chechAdebattre = (CheckBox)findViewById(R.id.id_publier_3_adebattre);
	    
	    btnPublier = (Button)findViewById(R.id.id_publier_3_publier);
	    
	    // The fetches start only after the adapters are attached, so the later
	    // notifyDataSetChanged calls refresh spinners that are already on screen.
	    getListSouscategorie();
	    getListMarqueUsage();
	    getListLocation();
	    
	    btnPublier.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				publierAnnonce();
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		setActionConnect();
	}
	
	void setActionButtonTitle(){
		// Back only finishes this screen. Home finishes it and opens ActivityAccueil instead.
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
				Intent i = new Intent(ActivityPublier2.this, ActivityAccueil.class);
				startActivity(i);
			}
		});
	}
	
	void getListSouscategorie(){
		String url = "http://www.annonces-ws.example/ws2/type_categorie.php?";
		url += "cat="+appCustom.getCategorieCurrent().getValue();
		isLoadedType = false;
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object obj) {
				// The flag is set before the null check and before parsing. A failed or
				// unparseable response still counts as loaded, so the loader cannot stay visible
				// forever.
				isLoadedType = true;
				// hide the loader once all three lists have been received
				if(isLoadedType && isLoadedProvince && isLoadedUsage){
					makeInvisibleLoading();
				}
				
				if(obj != null){
		    		String strJson = (String)obj;
		    		try {
						JSONObject jobjBase = new JSONObject(strJson);
						JSONArray jsonTypesArray = jobjBase.getJSONArray("types");
						int tailleList = jsonTypesArray.length();
						// Each element maps "type" to the value and "name" to the label. A missing
						// key throws JSONException, which ends the loop but keeps the beans
						// already added, and the adapter is still notified after the catch.
						for(int i = 0; i < tailleList; i ++){
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							BeanList bean = new BeanList();
							bean.setValue(jobj.getString("type"));
							bean.setLibelle(jobj.getString("name"));
							listSousCategorie.add(bean);
						}
						// An empty array becomes one entry with an empty value labelled "tous".
						// For example, {"types":[]} gives a one-item spinner that publishes type
						// with nothing after it.
						if(tailleList == 0){
							BeanList bean = new BeanList();
							bean.setValue("");
							bean.setLibelle("tous");
							listSousCategorie.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					adapterSousCategorie.notifyDataSetChanged();
				}
			}
		});
	}
	
	void getListMarqueUsage(){
		String url = "http://www.annonces-ws.example/ws2/marque.php?";
		url += "cat="+appCustom.getCategorieCurrent().getValue();
		isLoadedUsage = false;
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object obj) {
				isLoadedUsage = true;
				if(isLoadedType && isLoadedProvince && isLoadedUsage){
					makeInvisibleLoading();
				}
				
				if(obj != null){
		    		String strJson = (String)obj;
		    		try {
						JSONObject jobjBase = new JSONObject(strJson);
						// This list has no fallback for an empty array. With {"marques":[]} the
						// spinner stays empty, getSelectedItem returns null, and publishing sends
						// marque with no value.
						JSONArray jsonTypesArray = jobjBase.getJSONArray("marques");
						int tailleList = jsonTypesArray.length();
						for(int i = 0; i < tailleList; i ++){
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							BeanList bean = new BeanList();
							bean.setValue(jobj.getString("type"));
							bean.setLibelle(jobj.getString("marque"));
							listUsageMarque.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					adapterUsage.notifyDataSetChanged();
				}
			}
		});
	}
	
	void getListLocation(){
		// Provinces are not filtered by category, so this URL has no cat parameter. Each row maps
		// "key" to the value and "province" to the label.
		String url = "http://www.annonces-ws.example/ws2/location.php";
		isLoadedProvince = false;
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object obj) {
				isLoadedProvince = true;
				if(isLoadedType && isLoadedProvince && isLoadedUsage){
					makeInvisibleLoading();
				}
				
				if(obj != null){
		    		String strJson = (String)obj;
		    		try {
						JSONObject jobjBase = new JSONObject(strJson);
						JSONArray jsonTypesArray = jobjBase.getJSONArray("provinces");
						int tailleList = jsonTypesArray.length();
						for(int i = 0; i < tailleList; i ++){
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							BeanList bean = new BeanList();
							bean.setValue(jobj.getString("key"));
							bean.setLibelle(jobj.getString("province"));
							listLocation.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					adapterLocation.notifyDataSetChanged();
				}
			}
		});
	}
	
	void publierAnnonce(){
		String url = "http://www.annonces-ws.example/ws2/set_annonce.php?";
		url += "cat="+appCustom.getCategorieCurrent().getValue();
		// The trimmed text feeds both checks and the annonce parameter. 121 characters is rejected
		// and 120 accepted, and empty text is rejected too. Both failures alert and return before
		// any request is sent.
		String annonce = editAnnonce.getText().toString().trim();
		// verification
		if(annonce.length() > 120){
			showAlert("Le nombre de caractères dans l'annonce à dépasser le 120");
			return;
		}
		if(annonce.trim().equalsIgnoreCase("")){
			showAlert("Vous n'avez pas entré la description de votre annonce");
			return;
		}
		
		// getSelectedItem is null while a spinner is still empty, for example before its list
		// arrives. The branches below then send that parameter empty. Spinner values go in as they
		// are, while phone numbers, price and text are URL-encoded.
		BeanList beanType = (BeanList)typeSpinner.getSelectedItem();
	    BeanList beanUsage = (BeanList)usageSpinner.getSelectedItem();
	    BeanList beanLocation = (BeanList)provenceSpinner.getSelectedItem();
		//type
		if(beanType != null)
			url += "&type="+beanType.getValue();
		else
			url += "&type=";
		//province
		if(beanLocation != null)
			url += "&province="+beanLocation.getValue();
		else
			url += "&province=";
		//marque
		if(beanUsage != null)
			url += "&marque="+beanUsage.getValue();
		else
			url += "&marque=";
		//tel1
		url += "&tel1="+URLEncoder.encode(editTel1.getText().toString().trim());
		//tel2
		url += "&tel2="+URLEncoder.encode(editTel2.getText().toString().trim());
		//prix
		url += "&prix="+URLEncoder.encode(editPrix.getText().toString().trim());
		//annonce
		url += "&annonce="+URLEncoder.encode(annonce);
		//a debattre
		url += "&adeb="+(chechAdebattre.isChecked() ? "1" : "0");
		// The token is added only when a user is present and their token is not empty. Otherwise
		// the ad is submitted without one.
		String token = "";
		if(appCustom.getmUser() != null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
			token = "&token="+appCustom.getmUser().getToken();
		
		url += token;
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object obj) {
				// Only one request is in flight here, so the loader is hidden without checking any
				// flags.
				makeInvisibleLoading();
				// A null response does nothing at all: no alert and no navigation.
				if(obj != null){
		    		String strJson = (String)obj;
		    		// valide starts at 0, so a malformed response or a missing key leads to the
		    		// retry alert. {"status":[{"valide":1,"restant":4}]} sets nombreAnnonceRestant
		    		// to 4 and opens ActivityPublier3. If "valide" parses but "restant" is
		    		// missing, the screen still opens but the old count is kept.
		    		int valide = 0;
					try {
						JSONObject jobjBase = new JSONObject(strJson);
						JSONObject jsonval = jobjBase.getJSONArray("status").getJSONObject(0);
						valide = jsonval.getInt("valide");
						int valrestant = jsonval.getInt("restant");
						appCustom.nombreAnnonceRestant = valrestant;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(valide == 0){
						showAlert("Veuillez réessayer, une erreur est survenue pendant la publication.");
					}
					else{
						// This screen is not finished, so Back on the next screen comes back to
						// this filled-in form.
						Intent i = new Intent(ActivityPublier2.this, ActivityPublier3.class);
						startActivity(i);
					}
				}
			}
		});
	}
}
