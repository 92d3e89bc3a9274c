/*
 * Home screen that loads a category list from a web service into a spinner, takes a search term
 * and runs the search, opening ActivityResultats when results come back. Each time the screen
 * resumes it clears the shared result list held by appCustom, reloads the categories and relabels
 * the connect button depending on whether a user with a non-empty token is stored. The spinner
 * listener keeps type, typeLabelle and appCustom's current category in step, and the search button
 * passes those fields to searchAnnonce. Every network call goes through wsExecute with a
 * WSListener whose endProcess receives the raw JSON string, or null when no response arrived.
 */
package com.zentetra.apps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zentetra.apps.adapter.AdapterList;
import com.zentetra.apps.bean.BeanList;
import com.zentetra.apps.ws.WSListener;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends ActivityBase {

	/**
	 * Backing list shared by reference with adapterCategorie; getListCategorie clears and refills
	 * this same instance, so it must never be replaced or the spinner would stop seeing updates.
	 */
	ArrayList<BeanList> listCategorie;
	
	AdapterList adapterCategorie;
	
	/**
	 * Until the spinner reports a selection, type stays "ALL" and typeLabelle "Tous", so a search
	 * made before categories load still sends type=ALL.
	 */
	String search="";
	/**
	 * Nothing in this class changes page, so every search started from this screen asks for page
	 * 1.
	 */
	int page = 1;
	String type = "ALL";
	String typeLabelle = "Tous";
	
	EditText textSearch;
	Spinner textCategorie;
	
	Button btnSearch;
	Button btnFavoris;
	Button btnConnecter;
	
	Spinner spinnerCategorie;
	
	public ActivityHome() {
		listCategorie = new ArrayList<BeanList>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   setContentView(R.layout.layout_home);
		   
		   
		   textSearch = (EditText)findViewById(R.id.text_search);
		   textCategorie = (Spinner)findViewById(R.id.text_categorie);
		   btnSearch = (Button)findViewById(R.id.btn_search);
		   btnFavoris = (Button)findViewById(R.id.btn_favoris);
		   btnConnecter=  (Button)findViewById(R.id.btn_connexion);
		   
		   // Same view id as textCategorie, so both fields point to one Spinner; only this
		   // reference gets the adapter and listener.
		   spinnerCategorie = (Spinner)findViewById(R.id.text_categorie);
		   
		   // The list is empty here; the spinner fills only when the getListCategorie response
		   // started in onResume arrives.
		   adapterCategorie = new AdapterList(ActivityHome.this, listCategorie);
		   spinnerCategorie.setAdapter(adapterCategorie);
			
		   spinnerCategorie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View arg1, int pos,long arg3) 
		        {
		            // Remember the selected category for the next search
		        	BeanList obj = (BeanList)parent.getItemAtPosition(pos);
		        	type = obj.getValue();
		        	typeLabelle = obj.getLibelle();
		        	// Also stored in appCustom, because getListPrix and getListSouscategorie build
		        	// their query from getCategorieCurrent.
		        	appCustom.setCategorieCurrent(obj);
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) 
		        {
		            // Do nothing here
		        }
		    });
		   
		setAction();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Discards results from an earlier search before anything new is fetched.
		appCustom.setmListAnnonceRecherche(new ArrayList<>());
		getListCategorie();
		
		// Counts as logged in only when a user exists and its token is non-null and not empty;
		// otherwise the button offers to connect.
		if(appCustom.getmUser()!=null && appCustom.getmUser().getToken()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
		{
			btnConnecter.setText(getString(R.string.string_sedeconnecter));
		}
		else
		{
			btnConnecter.setText(getString(R.string.string_seconnecter));
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	void setAction()
	{
		btnConnecter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Same login test as onResume; a logged-in user must confirm, and deconnection
				// runs only on the positive answer, while the negative button has no listener and
				// just closes the dialog.
				if(appCustom.getmUser()!=null && appCustom.getmUser().getToken()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
				{
					new AlertDialog.Builder(ActivityHome.this)
					.setMessage(R.string.string_alert_sedeconnecte)
					.setPositiveButton(getString(R.string.string_oui), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deconnection();
						}
					})
					.setNegativeButton(ActivityHome.this.getString(R.string.string_non), null).show();
				}
				else
				{
				Intent i = new Intent(ActivityHome.this, ActivityConnexion.class);
				startActivity(i);
				}
				
			}
			
		});
		
		btnFavoris.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The favorites screen opens only when the shared favorites list exists and has at
				// least one entry; otherwise an alert reports the empty list.
				if( appCustom.getListFavoris() != null && appCustom.getListFavoris().size()>0 )
				{
				   Intent i = new Intent(ActivityHome.this, ActivityFavoris.class);
				   startActivity(i);	
				}
				else
				{
					showAlert(getString(R.string.string_favoris_list_vide));
				}
			}
			
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Read at click time; an empty field sends an empty search parameter.
				search = textSearch.getText().toString();
				
				searchAnnonce(search,page,type,typeLabelle,FROM_HOME);
				 
			}
			
		});
	}
	
/**
 * Requires appCustom's current category to be set, since its value goes into the query; the parsed
 * prices end up in appCustom's price list.
 */
void getListPrix()
{
	 String url = 
		        "http://www.annonces.example/ws2/prix.php"
		         +"?cat="+appCustom.getCategorieCurrent().getValue();
	 
	 wsExecute(url,new WSListener() {
	        public void startProcess()
	        {
	          makeVisibleLoading();
	        }
	        public void endProcess(Object obj)
	        {
	          // The stored list is replaced even on a null response or a JSON error, with an empty
	          // list or with the entries parsed before the failure.
	          ArrayList<BeanList> list= new ArrayList<BeanList>();
	          if(obj!=null)
	          {
	        	  String strJson = (String)obj;
	        	   
	        	  try {
	        		  JSONObject jsonTypes = new JSONObject(strJson);
	  				  JSONArray jsonTypesArray =  jsonTypes.getJSONArray("prix");
	  						
	  				  	int tailleList = jsonTypesArray.length();
						for (int i =0;i<tailleList;i++) {
							
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							BeanList bean = new BeanList();
							
							// Each entry maps idprix to value and libelle to label; a missing key
							// throws JSONException and ends the loop.
							bean.setValue(jobj.getString("idprix"));
							bean.setLibelle(jobj.getString("libelle"));
							
							list.add(bean);
				
						}
	  				
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	  
	          }
	          
	          appCustom.setmListPrixAnnonce(list);
	          
	        }
	      });
	
}

/**
 * Fetches the sub-categories of appCustom's current category into its sub-category list.
 */
void getListSouscategorie()
{
	 String url = 
		        "http://www.annonces.example/ws2/type_categorie.php"
		         +"?cat="+appCustom.getCategorieCurrent().getValue();
	 
	 wsExecute(url,new WSListener() {
	        public void startProcess()
	        {
	          makeVisibleLoading();
	        }
	        public void endProcess(Object obj)
	        {
	          ArrayList<BeanList> list= new ArrayList<BeanList>();
	          if(obj!=null)
	          {
	        	  String strJson = (String)obj;
	        	   
	        	  try {
	        		  JSONObject jsonTypes = new JSONObject(strJson);
	  				  JSONArray jsonTypesArray =  jsonTypes.getJSONArray("types");
	  						
	  				  	int tailleList = jsonTypesArray.length();
						for (int i =0;i<tailleList;i++) {
							
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							BeanList bean = new BeanList();
							
							bean.setValue(jobj.getString("type"));
							bean.setLibelle(jobj.getString("name"));
							
							list.add(bean);
				
						}
						
						// No sub-category: offer a single "all" entry
						if(tailleList==0)
						{
							// For example a response {"types":[]} yields one entry with an empty
							// value and the label tous.
							BeanList bean = new BeanList();
							
							bean.setValue("");
							bean.setLibelle("tous");
							
							list.add(bean);
						}
	  				
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	  
	        	  // Inside the null check, so a request with no response keeps the previous
	        	  // sub-category list in appCustom.
	        	  appCustom.setmListSousCategorie(list);
	          }
	          
	        }
	      });
}

void getListCategorie()
{
	 String url = 
		        "http://www.annonces.example/ws2/type.php";
	 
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
	        		  JSONObject jsonTypes = new JSONObject(strJson);
	  				  JSONArray jsonTypesArray =  jsonTypes.getJSONArray("types");
	  						
	  				  	int tailleList = jsonTypesArray.length();
	  				  	// Cleared only after the object and its "types" array parsed, so a
	  				  	// malformed response leaves the old categories in place.
	  				  	listCategorie.clear();
						for (int i =0;i<tailleList;i++) {
							
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							
							// Turning each JSON item into a category is left to the
							// BeanList(JSONObject) constructor.
							listCategorie.add(new BeanList(jobj));
				
						}
	  				
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	  
	        	  // Runs even after a JSONException, so the spinner shows whatever entries were
	        	  // added before the error.
	        	  adapterCategorie.notifyDataSetChanged();
	        	  
	          }
	          
	          
	        }
	      });
}

/**
 * Builds the query from the text, page and type, adds the user's token when one is present, and on
 * response either replaces the shared result list (fromActivity FROM_HOME) or appends to it.
 * Example: text "velo", page 1, type ALL and no user give ?search=velo&page=1&type=ALL.
 */
void searchAnnonce(final String search_text,int page,final String typ,final String typeLabel,final int fromActivity)
{
	String token = "";
	
	if(appCustom.getmUser()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
	{
		token =  "&token="+appCustom.getmUser().getToken();
	}
	
	 // Only search_text is URL-encoded; typ and the token are appended as given.
	 String url = 
		        "http://www.annonces.example/ws2/annonce.php"
		         +"?search="+URLEncoder.encode(search_text)
		         +"&page="+page
		         +"&type="+typ+token;
	 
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

	        	  // From home, the new list replaces the shared one and the results screen opens
	        	  // only if it has at least one item, carrying the search text, type, label and an
	        	  // empty stype; otherwise a no-results alert shows.
	        	  if(fromActivity == FROM_HOME)
	        	  {
	        		  appCustom.setmListAnnonceRecherche(listAnnonceByJson(strJson));
		        	  
		        	  if(appCustom.getmListAnnonceRecherche().size()>0)
		        	  {
		        		  Intent i = new Intent(ActivityHome.this, ActivityResultats.class);
		        		  i.putExtra("search", search_text);
		        		  i.putExtra("type" , typ);
		        		  i.putExtra("typelabelle" , typeLabel);
		        		  i.putExtra("stype" , "");
				          
		        		  startActivity(i);
		        	  }
		        	  else
		        	  {
		        		  showAlert(getString(R.string.string_result_no));
		        	  }
	        	  }
	        	  else
	        	  {
	        		  // Any other caller value appends to the existing shared list and opens no
	        		  // screen.
	        		  appCustom.getmListAnnonceRecherche().addAll(listAnnonceByJson(strJson));  
	        	  }
	          }
	          
	         
	        }
	      });
	
}

}
