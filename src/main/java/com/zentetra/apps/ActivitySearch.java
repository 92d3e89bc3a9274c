/*
 * Builds the search form for the current category and runs the listing search. onCreate asks the
 * server for the category's sub-types, which fill the type spinner. Picking a type refills the
 * price spinner from appCustom, and picking a price stores that choice in appCustom. The search
 * button collects the text, the selections and the "no price" checkbox and passes them to
 * searchAnnonce. searchAnnonce stores the results in appCustom and opens the results screen when
 * there are any. A logged-in user with pending notifications is first offered a dialog that leads
 * to ActivityNotification.
 */
package com.zentetra.apps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ActivitySearch extends ActivityBase {
	
	TextView txtChoixCategorie;
	ImageView imgPresentation;
	Button btnSearch;
	CheckBox chkbox;
	EditText textSearch;
	Spinner usageSpinner,typeSpinner,prixSpinner;
	AdapterList adapterUsage, adapterSousCategorie, adapterPrixCategorie;
	
	String currentRubric;
	String search="";
	String sousType="";
	boolean isLoadedType = false;
	boolean isLoadedUsage = false;
	
	BeanList categorieCurrent;
	
	/**
	 * Filled in place by getListSouscategorie. The type spinner's adapter wraps this same
	 * instance, so new entries appear once it is notified.
	 */
	ArrayList<BeanList> listSousCategorie = new ArrayList<BeanList>();
	
	/**
	 * Replaced, not mutated, each time a type is picked. The price listener reads its index from
	 * whichever list was installed most recently.
	 */
	ArrayList<BeanList> listPrixCategorie = new ArrayList<BeanList>();
	//liste usage
	ArrayList<BeanList> listUsageMarque = new ArrayList<BeanList>();
	
	String prixCateg="";
	final int page = 1;
	
	private static final int DIALOG_NOTIFICATION = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        
        initializeButtonTitle();
        setActionButtonTitle();
        
    	txtChoixCategorie = (TextView) findViewById(R.id.id_publier_resultat_message);
        txtChoixCategorie.setText(getString(R.string.string_publier_2_etappe_categorie_choisir, appCustom.getCategorieCurrent().getLibelle()));
        
        currentRubric = appCustom.getCategorieCurrent().getValue();
        // Requests the sub-types before adapterSousCategorie is built. The reply callback notifies
        // that adapter, which is assigned a few lines below.
        getListSouscategorie();
        

        adapterSousCategorie = new AdapterList(this, listSousCategorie);
        adapterPrixCategorie = new AdapterList(this, listPrixCategorie);
        categorieCurrent = appCustom.getCategorieCurrent();
        
        imgPresentation = (ImageView) findViewById(R.id.id_img_presentation_search);
    	categorieCurrent.setIdPresentationByValue(categorieCurrent.getValue().toString());
    	imgPresentation.setBackgroundResource(categorieCurrent.getIdPresentation());
        
        chkbox = (CheckBox)findViewById(R.id.checkBoxprix);
        textSearch = (EditText) findViewById(R.id.text_search);
        typeSpinner = (Spinner) findViewById(R.id.text_search_type);
        prixSpinner =  (Spinner) findViewById(R.id.prix_search_type);
        btnSearch = (Button) findViewById(R.id.btn_search);
        
        typeSpinner.setAdapter(adapterSousCategorie);
        prixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
        	public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {
				
				// The position i indexes listPrixCategorie, which is the same list the current
				// price adapter was built from in the type listener.
				appCustom.setPrixCategorieCurrent(listPrixCategorie.get(i));

			}

        	@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        //en tete de la liste type d'article
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {
				
				// Each type selection loads that type's price categories from appCustom and
				// installs a fresh adapter on the price spinner. Changing the type therefore
				// resets the price choices.
				listPrixCategorie = appCustom.getmListPrixAnnonceCurrent(listSousCategorie.get(i).getValue());
				appCustom.setmListSousCategorieCurrent(listSousCategorie.get(i));
				adapterPrixCategorie = new AdapterList(ActivitySearch.this, listPrixCategorie);
				prixSpinner.setAdapter(adapterPrixCategorie);
				adapterPrixCategorie.notifyDataSetChanged();

			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
               
        btnSearch.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				search = textSearch.getText().toString();
				
				BeanList beanType = (BeanList)typeSpinner.getSelectedItem();
				BeanList  prixCat= (BeanList)prixSpinner.getSelectedItem();
				// The server flag is "1" when the checkbox is ticked and "0" otherwise.
				String sansPrix = "0";
				if(chkbox.isChecked()){
					sansPrix = "1";
				}

				// An empty spinner gives a null selection. The sub-type is then sent as an empty
				// string, and the price category below is handled the same way.
				if(beanType!=null){
					sousType = beanType.getValue();
				}else{
					sousType = "";
				}
				
				if(prixCat!=null){
					prixCateg = prixCat.getValue();
				}else{
					prixCateg = "";
				}											
				// Always asks for page 1 with fromActivity 1, so the stored results are replaced
				// and the results screen is opened.
				searchAnnonce(search, 1, categorieCurrent.getValue(), categorieCurrent.getLibelle(), sousType, prixCateg, sansPrix, 1);
			}
		});
        
        // The dialog appears only when a user exists, the user's token is non-empty and at least
        // one notification is held. All three checks must pass.
        if(appCustom.getmUser()!=null){
        	if(!"".equals(appCustom.getmUser().getToken())){
        		if(appCustom.getmListNotification().size() > 0){
        			AlertDialog.Builder alert = new AlertDialog.Builder(this);
        			alert.setTitle("Notification");
        			alert.setMessage("Des annonces correspond à votre recherche");

        			alert.setPositiveButton("Afficher", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int whichButton) {

 						  Intent i = new Intent(ActivitySearch.this, ActivityNotification.class);
 						  startActivity(i);
        				}
        				});

        			alert.setNegativeButton("Ignorer", new DialogInterface.OnClickListener() {
        			  public void onClick(DialogInterface dialog, int whichButton) {
        			  dialog.cancel();
        			  }
        			});

        			alert.create().show();
        		}
        	}
        }
        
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
				
				ActivitySearch.this.finish();
			}
		});
		
		menu_left_1.setVisibility(View.VISIBLE);
		menu_left_1.setBackgroundResource(R.drawable.ic_home);
		menu_left_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySearch.this.finish();
				Intent i = new Intent(ActivitySearch.this, ActivityAccueil.class);
				startActivity(i);
			}
		});
		
	}
	
	void searchAnnonce(final String search_text, int page, final String type, final String typelabelle, final String stype, String prix, String sansPrix, final int fromActivity){
		String token="";
		// The token parameter is added only for a logged-in user with a non-empty token. Otherwise
		// the URL carries no token at all.
		if(appCustom.getmUser()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase("")){
			token="&token="+appCustom.getmUser().getToken();
		}
		
		// Only the free search text goes through URLEncoder. The type, sub-type and price values
		// are concatenated as they are.
		String url = "http://www.annonces.example/ws2/annonce.php?search="+URLEncoder.encode(search_text)+"&page="+page+"&type="+type+"&stype="+stype+"&prixCat="+prix+"&sansPrix="+sansPrix+token;		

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
					
					// A fromActivity of 1 means a new search: the result list is replaced, and the
					// results screen opens only if it has entries. Any other value appends the
					// parsed listings to the existing list and opens nothing.
					if(fromActivity == 1)
					{
						appCustom.setmListAnnonceRecherche(listAnnonceByJson(strJson));
						
						if(appCustom.getmListAnnonceRecherche().size() > 0 ){
							
							// The search criteria travel as extras so the results screen can show
							// or reuse them.
							Intent i = new Intent(ActivitySearch.this, ActivityResultats.class);
							i.putExtra("search", search_text);
							i.putExtra("type", type);
							i.putExtra("typelabelle", typelabelle);
							i.putExtra("stype", stype);
							i.putExtra("prixCat", prix);
							i.putExtra("sansPrix", sansPrix);
							startActivity(i);
						
						}else{
							
							showAlert(getString(R.string.string_result_no));
						}
 
					}else{
						appCustom.getmListAnnonceRecherche().addAll(listAnnonceByJson(strJson));
						
					}
					
					
				}else{
					
					// A null reply is treated as a connection failure and shows appCustom's
					// connection error message.
					showAlert(appCustom.getMessageErrorConnection());
				}
			}
		});
	}
	
	void getListSouscategorie(){
		
		String url = "http://www.annonces.example/ws2/type_categorie.php?cat="+currentRubric;		

		wsExecute(url, new WSListener() {
			@Override
			public void startProcess() {
				
			}
			
			@Override
			public void endProcess(Object obj) {
				
				if (obj != null){
					String strJson = (String) obj;
					
					try {
						JSONObject jsonObj = new JSONObject(strJson);
						JSONArray jsonTypesArray = jsonObj.getJSONArray("types");
						
						int tailleList = jsonTypesArray.length();
						
						// Each entry's "type", "name" and "desce" become the bean's value, label
						// and description, in the order the server returns them.
						for (int i = 0; i<tailleList;i++) {
							JSONObject jobj = jsonTypesArray.getJSONObject(i);
							BeanList bean = new BeanList();
							
							bean.setValue(jobj.getString("type"));
							bean.setLibelle(jobj.getString("name"));
							bean.setDesce(jobj.getString("desce"));
							
							listSousCategorie.add(bean);
						}
						
						// When the category has no sub-types, a single "tous" entry with an empty
						// value is added. The spinner still has a choice, and the search then
						// sends an empty sub-type.
						if(tailleList==0){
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
}
