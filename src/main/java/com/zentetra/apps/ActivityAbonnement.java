/*
 * Collects a subscription request form, validates it and sends it to the server as one GET query.
 * onCreate fills the two spinner lists, binds the form views and wires the submit button. A click
 * runs checkRequiredField, and only when that returns true does it read every field and hand them
 * to enregistrer. enregistrer encodes them into the query and reports the server's answer in an
 * alert. The back and home buttons set up in setActionButtonTitle both finish this screen, and the
 * home one also reopens ActivityAccueil.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class ActivityAbonnement extends ActivityBase{

	Button	bouton ;
	EditText nom, prenom, datenaissance, cin, datedeliv, lieudeliv, adresse, mail, phone, fonction, lieutrav, login, password, password2, refpayement;
	Spinner	dureeabonnement, modepayement;
	
	AdapterList adapterDureeabn, adapterModep;
	
	boolean valide = false;
	
	/**
	 * Backing lists for the two spinners; they are filled in onCreate before the AdapterList
	 * instances are created over them.
	 */
	ArrayList<BeanList> listDureeabn = new ArrayList<BeanList>();
	ArrayList<BeanList> listModep = new ArrayList<BeanList>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_abonnement);
		
		initializeButtonTitle();
		setActionButtonTitle();
		
		// Filled before the adapters below are built, so each spinner starts with its entries and
		// getSelectedItem has a value when the button is clicked.
		setListDureeAbonnement();
		setListModePayement();
		
		bouton			= (Button) findViewById(R.id.btn_new_abonne);
		nom 			= (EditText) findViewById(R.id.edittext_nom);
		prenom 			= (EditText) findViewById(R.id.edittext_prenom);
		datenaissance 	= (EditText) findViewById(R.id.edittext_datenaissance);
		cin 			= (EditText) findViewById(R.id.edittext_cin);
		datedeliv 		= (EditText) findViewById(R.id.edittext_datedeliv);
		lieudeliv 		= (EditText) findViewById(R.id.edittext_lieudeliv);
		adresse 		= (EditText) findViewById(R.id.edittext_adresse);
		mail 			= (EditText) findViewById(R.id.edittext_email);
		phone 			= (EditText) findViewById(R.id.edittext_phone);
		fonction 		= (EditText) findViewById(R.id.edittext_fonction);
		lieutrav 		= (EditText) findViewById(R.id.edittext_lieutrav);
		login 			= (EditText) findViewById(R.id.edittext_username);
		password 		= (EditText) findViewById(R.id.edittext_mdp);
		password2 		= (EditText) findViewById(R.id.edittext_confirmmdp);
		dureeabonnement = (Spinner) findViewById(R.id.spin_duree_abonnement);
		modepayement 	= (Spinner) findViewById(R.id.spin_mode_payement);
		refpayement 	= (EditText) findViewById(R.id.edittext_ref_payement);
		
		adapterDureeabn = new AdapterList(this, listDureeabn);
		adapterModep 	= new AdapterList(this, listModep);
		
		dureeabonnement.setAdapter(adapterDureeabn);
		modepayement.setAdapter(adapterModep);
		
		bouton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Read before validation; since both lists are non-empty, each spinner always has
				// a selection, the first entry by default.
				BeanList dabn = (BeanList) dureeabonnement.getSelectedItem();
				BeanList modep = (BeanList) modepayement.getSelectedItem();
				
				if(checkRequiredField()){
					String	txtnom 			= nom.getText().toString();
					String	txtprenom 		= prenom.getText().toString();
					String	txtdatenaissance= datenaissance.getText().toString();
					String	txtcin		 	= cin.getText().toString();
					String	txtdatedeliv 	= datedeliv.getText().toString();
					String	txtlieudeliv 	= lieudeliv.getText().toString();
					String	txtadresse 		= adresse.getText().toString();
					String	txtmail 		= mail.getText().toString();
					String	txtphone 		= phone.getText().toString();
					String	txtfonction 	= fonction.getText().toString();
					String	txtlieutrav 	= lieutrav.getText().toString();
					String	txtlogin 		= login.getText().toString();
					String	txtpassword 	= password.getText().toString();
					String	txtpassword2 	= password2.getText().toString();
					
					// Duration is sent by its value ("6" or "12"), while the payment mode is sent
					// by its label, because setListModePayement sets only labels.
					String txtdureeabonn		= dabn.getValue();
					String txtmodepayement 		= modep.getLibelle();
					String txtrefpayement 		= refpayement.getText().toString();

					enregistrer(txtnom, txtprenom, txtdatenaissance, txtcin, txtdatedeliv, txtlieudeliv, txtadresse, txtmail, txtphone, txtfonction, txtlieutrav, txtlogin, txtpassword, txtpassword2, txtdureeabonn, txtmodepayement, txtrefpayement);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setActionConnect();
	}
	
	/**
	 * Two fixed durations whose value is the month count the server receives, e.g. picking the
	 * second entry sends dureeabn=12; the label carries the price shown to the user.
	 */
	void setListDureeAbonnement(){
		BeanList duree1 = new BeanList();
		BeanList duree2 = new BeanList();
		
		duree1.setLibelle("6 mois - 10 000 Ar");
		duree2.setLibelle("12 mois - 15 000 Ar");
		
		duree1.setValue("6");
		duree2.setValue("12");
		
		listDureeabn.add(duree1);
		listDureeabn.add(duree2);
	}
	
	/**
	 * Entries get only a label and no value, so the label is what enregistrer sends as modep.
	 */
	void setListModePayement(){
		BeanList modep1 = new BeanList();
		BeanList modep2 = new BeanList();
		BeanList modep3 = new BeanList();
		BeanList modep4 = new BeanList();
		
		modep1.setLibelle("Liquide");
		modep2.setLibelle("Mvola");
		modep3.setLibelle("Orange Money");
		modep4.setLibelle("Airtel Money");
		
		listModep.add(modep1);
		listModep.add(modep2);
		listModep.add(modep3);
		listModep.add(modep4);
	}
	
	/**
	 * Envoie la demande d'abonnement au serveur.
	 * */
	void enregistrer(String nom, String prenom, String daten, String cin, String datedeliv, String lieud, String adr, String mail, String phone, String fonct, String lieutrav, String login, String pass1, String pass2, String dabn, String mdpayement, String refpayement){
		
		// Each field goes through the one-argument URLEncoder.encode, so spaces become '+' and
		// reserved characters are percent-escaped, e.g. "a b&c" becomes "a+b%26c" and cannot split
		// the query.
		String url = "http://www.annonces.example/ws2/abonnementenligne.php?nom="+URLEncoder.encode(nom)+"&prenom="+URLEncoder.encode(prenom)+"&daten="+URLEncoder.encode(daten)+"&cin="+URLEncoder.encode(cin)+"&datedeliv="+URLEncoder.encode(datedeliv)+"&lieudeliv="+URLEncoder.encode(lieud)+"&adresse="+URLEncoder.encode(adr)+"&mail="+URLEncoder.encode(mail)+"&phone="+URLEncoder.encode(phone)+"&fonction="+URLEncoder.encode(fonct)+"&lieutrav="+URLEncoder.encode(lieutrav)+"&login="+URLEncoder.encode(login)+"&password="+URLEncoder.encode(pass1)+"&dureeabn="+URLEncoder.encode(dabn)+"&modep="+URLEncoder.encode(mdpayement)+"&refp="+URLEncoder.encode(refpayement);
		
		// startProcess shows the loading indicator and endProcess hides it before anything else,
		// so it disappears even when the response is null or unparsable.
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object obj) {
				makeInvisibleLoading();
						
				// A null response shows no alert; the user only sees the loading indicator go
				// away.
				if (obj != null) {
					String strJson = (String) obj;
					int retour;
					
					try {
						JSONObject jobject = new JSONObject(strJson);
						JSONArray jsonTypesArray = jobject.getJSONArray("abonnement");
						// Expects a response shaped like {"abonnement":[{"ret":n}]} and reads only
						// the first array element; any value of ret other than 0 counts as a
						// successful registration.
						JSONObject jobj = jsonTypesArray.getJSONObject(0);
						retour = jobj.getInt("ret");
						// 0 : login déjà pris
						if(retour == 0)
							showAlert("Le nom d'utilisateur que vous avez choisi est déjà utilisé");
						else
							showAlert("Votre êtes enregistré."+"Pour activer votre compte,veuillez contacter le responsable");
											
					} catch (JSONException e) {
						// A missing key, an empty array or a non-integer ret lands here and is
						// only logged, so no alert appears.
						e.printStackTrace();
					}
		
				} 
				
			}
		});
		  
	}
	
	/**
	 * Checks the required fields in a fixed order and alerts only the first problem found. It
	 * returns true only when nom, datenaissance, cin, datedeliv, mail, phone, login and password
	 * are non-empty and password2 matches password. For example, with nom filled and datenaissance
	 * empty, only the birth date message appears and the result is false. prenom, lieudeliv,
	 * adresse, fonction, lieutrav and refpayement are not checked.
	 */
	boolean checkRequiredField(){
		
		String message = null;
		boolean valide = false;
		
		// compareToIgnoreCase("") is non-zero for any non-empty text, so a field holding a single
		// space counts as filled.
		if( nom.getText().toString().compareToIgnoreCase("") !=0 && nom.getText().toString()!=null)
		{
			if( datenaissance.getText().toString().compareToIgnoreCase("") !=0 && datenaissance.getText().toString()!=null)
			{
				if( cin.getText().toString().compareToIgnoreCase("") !=0 && cin.getText().toString()!=null)
				{
					if( datedeliv.getText().toString().compareToIgnoreCase("") !=0 && datedeliv.getText().toString()!=null)
					{
						if( mail.getText().toString().compareToIgnoreCase("") !=0 && mail.getText().toString()!=null)
						{
							if( phone.getText().toString().compareToIgnoreCase("") !=0 && phone.getText().toString()!=null)
							{
								if( login.getText().toString().compareToIgnoreCase("") !=0 && login.getText().toString()!=null)
								{  
									if( password.getText().toString().compareToIgnoreCase("") !=0 && password.getText().toString()!=null)
									{
										// compareTo is case-sensitive, so "Abc" and "abc" are
										// rejected as a mismatch.
										if( password.getText().toString().compareTo(password2.getText().toString()) !=0)
										{
											message = "Erreur de confirmation de mot de passe";
											showAlert(message);
										}
										else 
											valide = true;
									}
									else
									{
										message = "Veuillez entrer votre mot de passe";
										showAlert(message);
									}
								}
								else
								{
									message = "Veuillez entrer votre nouveau login";
									showAlert(message);
								}
							}
							else
							{
								message = "Veuillez renseigner votre numéro de téléphone";
								showAlert(message);
							}
							
						}
						else 
						{
							message = "Veuillez renseigner votre adresse e-mail";
							showAlert(message);
						}
					}
					else
					{
						message = "Veuillez renseigner la date de delivrance de votre CIN ou votre Passeport";
						showAlert(message);
					}
				}
				else
				{
					message = "Veuillez renseigner votre CIN ou Passeport";
					showAlert(message);
				}
			}
			else
			{
				message = "Veuillez renseigner votre date de naissance";
				showAlert(message);
			}
		}
		else
		{
			message = "Veuillez renseigner votre nom";
			showAlert(message);
		}
			

		return valide;
	}
	
	/**
	 * Configures the inherited menu_left_1 and menu_left_2 views; onCreate calls it right after
	 * initializeButtonTitle.
	 */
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
				// finish comes before startActivity, so this form is dropped from the back stack
				// and the home screen opens as a new activity.
				finish();
				Intent i = new Intent(ActivityAbonnement.this, ActivityAccueil.class);
				startActivity(i);
			}
		});
	}
	
}
