/*
 * Base screen for the app's activities: it sets up a full-screen portrait window, keeps the shared
 * ApplicationCustom as appCustom, and offers helpers that subclasses use after setContentView.
 * Network calls go through wsExecute, which hands a URL to WSAsync along with a WSListener;
 * startProcess and endProcess usually show and hide the login_calque overlay. The JSON parsers
 * turn the raw string from endProcess into bean lists. Login state is stored in appCustom's user,
 * and setActionConnect and deconnection read and clear it. The top-bar buttons must be found by
 * initializeButtonTitle before setActionConnect or any subclass touches them.
 */
package com.zentetra.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zentetra.apps.bean.BeanAnnonce;
import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.ws.WSAsync;
import com.zentetra.apps.ws.WSListener;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call setContentView and then initializeButtonTitle in their own onCreate, so the menu
 * buttons exist before onResume runs setActionConnect.
 */
public class ActivityBase extends Activity {

	/**
	 * Activity pré-precedent
	 */
	public static final int FROM_HOME = 1;
	public static final int FROM_RESULTAT = 2;
	
	/**
	 * Le layout inflater
	 */
	protected LayoutInflater mInflater;

	/**
	 * Les dimensions de l'écran
	 */
	protected int mScreenHeight = 0;
	/**
	 * Read once in onCreate from the default display, in pixels, so they keep the values from
	 * activity creation.
	 */
	protected int mScreenWidth  = 0;
	
	protected Button menu_left_1;
	protected Button menu_left_2;
	protected Button menu_right_1;
	
	/**
	 * Dialog id that subclasses use with onCreateDialog and onPrepareDialog.
	 */
	protected static final int DIALOG_NOTIFICATION = 1;

	/**
	 * Application
	 */
	public ApplicationCustom appCustom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Recuperation du mLayoutInflater
		mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		//Récupération des informations utiles
		DisplayMetrics lDisplayMetrics = new DisplayMetrics();
        // Fills the metrics object in place; the height and width are copied from it right after.
        getWindowManager().getDefaultDisplay().getMetrics(lDisplayMetrics);
        mScreenHeight = lDisplayMetrics.heightPixels;
        mScreenWidth = lDisplayMetrics.widthPixels;
    	
    	//Suppression de la barre de notification
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	    
    	//Orientation portrait
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	// Récuperation de l'application
    	appCustom = (ApplicationCustom) this.getApplicationContext();
	    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause(); // Always call the superclass method first
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void  abonnnemenOn(){
		String url = "http://www.annonces.example/ws2/abonne.php";
		browserOpen(url);
	}
	
	public void  abonnementOff(){}
	
public void  mdpOublie(){
		String url = "http://www.annonces.example/ws2/mdp.php";
		browserOpen(url);
	}
	
	/**
	 * Wraps the VIEW intent in a chooser titled "Ouvrir avec", so the user picks which app opens
	 * the URL even when a default is set.
	 */
	public void browserOpen(String url){
		Uri uri = Uri.parse(url);
		Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "Ouvrir avec");
		this.startActivity(intent);
	}
	
	/**
	 * Needs a layout that holds all three menu ids, because findViewById would return null and
	 * setVisibility would then throw. All buttons start hidden, and each subclass shows only the
	 * ones it uses.
	 */
	void initializeButtonTitle(){
		menu_left_1 = (Button)findViewById(R.id.id_btn_menu_left_1);
		menu_left_1.setVisibility(View.GONE);
		menu_left_2 = (Button)findViewById(R.id.id_btn_menu_left_2);
		menu_left_2.setVisibility(View.GONE);
		menu_right_1 = (Button)findViewById(R.id.id_btn_menu_right_1);
		menu_right_1.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing when no user is stored. The login is URL-encoded but the token goes into the
	 * query as it is.
	 */
	protected void deconnection(){
		
		if (appCustom.getmUser() != null ){
			String url = "http://www.annonces.example/ws2/deconnection.php?"
					+ "user="
					+ URLEncoder.encode(appCustom.getmUser().getLogin())
					+ "&token="
					+ appCustom.getmUser().getToken();
			
			this.wsExecute(url, new WSListener() {
				
				@Override
				public void startProcess() {
					makeVisibleLoading();
				}
				
				@Override
				public void endProcess(Object refresh) {
					makeInvisibleLoading();
					String token = "";
					try {
						// When the response is null or not JSON, the exception is caught and token
						// stays empty, which leads to the failure alert below.
						token = new JSONObject((String) refresh).getString("token");
					} catch (Exception e) {
						e.printStackTrace();
					}
					//Si le token est invalide
					if(token.trim().equalsIgnoreCase("") || token.trim().equalsIgnoreCase("failed")) {
						showAlert(getString(R.string.string_deconnection_failed));
					} else {
						
						// The token is emptied before the user reference is dropped, so any other
						// holder of the same BeanUser also sees it as logged out.
						appCustom.getmUser().setToken("");
						appCustom.setmUser(null);
										
						// Runs the activity's onResume again so that a subclass calling
						// setActionConnect there redraws the right-hand button as "connect".
						onResume();
					}
				}
			});
		} 	
	}
	
	/**
	 * Must run after initializeButtonTitle. A missing user, a null token and an empty token all
	 * count as logged out and show the connect icon that opens ActivityConnexion. Otherwise it
	 * shows the exit icon, whose confirmation dialog calls deconnection.
	 */
	protected void setActionConnect(){
		menu_right_1.setVisibility(View.VISIBLE);
		if (appCustom.getmUser() == null || appCustom.getmUser().getToken() == null || appCustom.getmUser().getToken().equalsIgnoreCase("")){
			menu_right_1.setBackgroundResource(R.drawable.ic_menu_connect);
			menu_right_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(ActivityBase.this, ActivityConnexion.class);
					startActivity(i);
				}
			});
		} else {
			menu_right_1.setBackgroundResource(R.drawable.ic_menu_exit_2);
			menu_right_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(ActivityBase.this).setMessage(R.string.string_alert_sedeconnecte)
			        .setPositiveButton(getString(R.string.string_oui), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			               deconnection();
			            }
			         })
			         .setNegativeButton(getString(R.string.string_non), null).show();
					
				}
			});
		}
		
	}
	
	
	/**
	 * Parser un String Json en ArrayList d'annonce
	 * @param strJson
	 * @return liste d'annonces
	 */
	public ArrayList<BeanAnnonce> listAnnonceByJson(String strJson){
		JSONObject jRoot = null;
		JSONArray  jAnnonceList = null;
		ArrayList<BeanAnnonce> lListBeanAnnonce = new ArrayList<BeanAnnonce>();
		try {
			jRoot = new JSONObject(strJson);
		} catch (JSONException e){
			e.printStackTrace();
		}
		try{
			// Expects a root object with an "annonces" array. Each element becomes a BeanAnnonce
			// built from its JSON object. If one element fails, the JSONException ends the loop
			// and the beans parsed so far are returned.
			jAnnonceList = jRoot.getJSONArray("annonces");
			//Parcours de la liste
			for (int i = 0; i < jAnnonceList.length(); i++) {
				BeanAnnonce lBeanAnnonce = new BeanAnnonce(jAnnonceList.getJSONObject(i));
				lListBeanAnnonce.add(lBeanAnnonce);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		return lListBeanAnnonce;
	}
	
	/**
	 * Parser un String Json en ArrayList de notifications
	 * @param strJson
	 * @return liste de notifications
	 */
	public ArrayList<BeanList> listNotificationByJson(String strJson){
		JSONArray  jNotificationList = null;
		ArrayList<BeanList> lListNotification = new ArrayList<BeanList>();
		try {
			
			JSONObject jRoot = new JSONObject(strJson);
			// A single try covers the whole parse, so an error on any field stops the loop and
			// keeps only the earlier items. An unparsable string gives an empty list.
			jNotificationList = jRoot.getJSONArray("notification");
			//Parcours de la liste
			for (int i = 0; i < jNotificationList.length(); i++) {
				BeanList bean = new BeanList();
				bean.setValue(jNotificationList.getJSONObject(i).getString("ref"));
				// Label joins sub-category and price: "A" and "B" give "A: B". The category goes
				// into the description and the ref into the value.
				bean.setLibelle(jNotificationList.getJSONObject(i).getString("souscat") + ": " +jNotificationList.getJSONObject(i).getString("prix") );
				bean.setDesce(jNotificationList.getJSONObject(i).getString("categorie"));
				lListNotification.add(bean);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		return lListNotification;
	}
	
	/**
	 * Parser un String Json en ArrayList de categorie
	 * @param strJson
	 * @return liste d'categories
	 */
	public ArrayList<BeanList> listCategorieByJson(String strJson){
		JSONObject jRoot = null;
		JSONArray  jCategorieList = null;
		ArrayList<BeanList> listBeanCategorie = new ArrayList<BeanList>();
		try {
			jRoot = new JSONObject(strJson);
		} catch (JSONException e){
			e.printStackTrace();
		}
		try{
			// Same shape as listAnnonceByJson, but it reads the "categories" array and builds each
			// BeanList straight from its JSON object.
			jCategorieList = jRoot.getJSONArray("categories");
			//Parcours de la liste
			for (int i = 0; i < jCategorieList.length(); i++) {
				BeanList lBeanCategorie = new BeanList(jCategorieList.getJSONObject(i));
				listBeanCategorie.add(lBeanCategorie);
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		return listBeanCategorie;
	}
	
	/**
	 * Parser un String Json en une annonce
	 * @param strJson
	 * @return BeanAnnonce
	 */
	public BeanAnnonce detailAnnonceByJson(String strJson){
		ArrayList<BeanAnnonce> listAnnonce = null;
		BeanAnnonce lBeanAnnonce = null;
		try {
			listAnnonce = listAnnonceByJson(strJson);
			// Takes only the first annonce. An empty list makes get(0) throw, the catch swallows
			// it, and the method returns null, so callers must check for null.
			lBeanAnnonce = listAnnonce.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lBeanAnnonce;
	}
	
	/**
	 * Execute le ws
	 * @param  strURL
	 * @param  wsListener
	 */
	public void wsExecute(String strURL, WSListener wsListener){
		// A new WSAsync is made on every call, because an AsyncTask instance can only be executed
		// once. The activity is passed in with the listener.
		WSAsync wsa = new WSAsync(wsListener, this);
		//Execution asynchrone de la tache
		wsa.execute(strURL);
	}
	
	
	public void showAlert(String strMessage)	{
		AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(this);
		lAlertDialog.setMessage(strMessage);
		lAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
		});

		AlertDialog alert = lAlertDialog.create();
		alert.show();
	}
	
	/**
	 * Posts to the UI thread so it can be called from any thread. Layouts without login_calque
	 * simply skip it, which is also true of makeInvisibleLoading.
	 */
	public void makeVisibleLoading(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				View loginCalque = findViewById(R.id.login_calque);
				if(loginCalque != null)
					loginCalque.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void makeInvisibleLoading(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				View loginCalque = findViewById(R.id.login_calque);
				if(loginCalque != null)
					loginCalque.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Assumes a user is stored, because getToken is called on it directly. Only the first element
	 * of the "notification" array is read.
	 */
	void notifcation(){
    	
    	if (!appCustom.getmUser().getToken().equalsIgnoreCase("")){
    		String user = appCustom.getmUser().getLogin();
    		String url = "http://www.annonces.example/ws2/notification.php?"
    				+ "user="
    				+ URLEncoder.encode(user);
    		
    		this.wsExecute(url, new WSListener() {
    			
    			@Override
    			public void startProcess() {
    				
    			}
    			
    			@Override
    			public void endProcess(Object resulMap) {
    				if(resulMap != null ){
    					String strJson =(String)resulMap;
    					try {
    						JSONObject jRoot = null;
    						JSONArray  jList = null;

    						jRoot = new JSONObject(strJson);
    						jList = jRoot.getJSONArray("notification");
    						// An empty array makes getJSONObject(0) throw, and the outer catch
    						// swallows it, so no dialog appears.
    						if (jList.getJSONObject(0).getInt("nombre") > 0 ){
    							String souscat = jList.getJSONObject(0).getString("souscat");
    							String prix = jList.getJSONObject(0).getString("prix");
    							String  catC = jList.getJSONObject(0).getString("categorie");
    							String message = jList.getJSONObject(0).getString("nombre") +" annonces correspond à votre recherche sur ";
    							// A "tous" value is left out of the message. With nombre 3,
    							// souscat "tous" and prix "X", the message ends "sur " + " X".
    							if (souscat.compareToIgnoreCase("tous") != 0){
    								message = message + souscat ;
    							}
    							
    							if (prix.compareToIgnoreCase("tous") != 0){
    								message = message + " " + prix ;
    							}
    							BeanList catCurrent = new BeanList();
    							catCurrent.setValue(catC);
    							// Only the category value is set on the new current category. Its
    							// label and description are not set.
    							appCustom.setCategorieCurrent(catCurrent);
    							AlertDialog.Builder lAlertDialog = new AlertDialog.Builder(ActivityBase.this);
    							lAlertDialog.setMessage(message);
    							lAlertDialog.setPositiveButton("Afficher", new DialogInterface.OnClickListener()
    							{
    								public void onClick(DialogInterface arg0, int arg1) {
    								}
    							});
    							
    							lAlertDialog.setNegativeButton("Ignorer", new DialogInterface.OnClickListener()
    							{
    								public void onClick(DialogInterface arg0, int arg1) {
    									arg0.cancel();
    								}
    							});

    							AlertDialog alert = lAlertDialog.create();
    							alert.show();
    							
    							
    						}
    					}
    					catch (Exception e) {
    						e.printStackTrace();
    					}
    				}//Fin if
    				else 
    					showAlert(appCustom.getMessageErrorConnection());
    				
    			}
    		});
    	}
		
    			
	}
	void afficherNotifcation (){
	     	
		// Also needs a stored user, which is read before the token check. The response is parsed
		// as annonces, and the resulting list replaces the shared search results.
		String user = appCustom.getmUser().getLogin();
	     	
		if (!appCustom.getmUser().getToken().equalsIgnoreCase("")){
			String url = "http://www.annonces.example/ws2/view_notification.php?"
	     				+ "user="
	     				+ URLEncoder.encode(user);
	    
			this.wsExecute(url, new WSListener() {
	    			
				@Override
				public void startProcess() {
					
				}
	    			
				@Override
				public void endProcess(Object resulMap) {
					if(resulMap != null ){
						String strJson =(String)resulMap;
						try {
							appCustom.setmListAnnonceRecherche(listAnnonceByJson(strJson));
							
							// The results screen opens only when at least one annonce was parsed.
							// An empty or failed parse leaves the user where they are.
							if(appCustom.getmListAnnonceRecherche().size() > 0) {
								Intent i = new Intent(ActivityBase.this, ActivityResultats.class);
								startActivity(i);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}//Fin if
	    			
				}
			});
		}
	}
	
}
