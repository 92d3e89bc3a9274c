/*
 * Login screen: it reads the login and password fields, sends them to the connection service and
 * checks the returned token. A valid token is saved with the login as a BeanUser in appCustom, and
 * the activity finishes, so the calling screen's onResume can show the exit button. An empty or
 * "failed" token, or a failed request, shows an alert and leaves the user on this screen. Another
 * button opens ActivityAbonnement, and the back button only finishes.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentetra.apps.bean.BeanUser;
import com.zentetra.apps.utils.Config;
import com.zentetra.apps.utils.Utils;
import com.zentetra.apps.ws.WSListener;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConnexion extends ActivityBase {
	
	//Variables
	EditText textMdpView;
	EditText textLoginView;
	String   textMdp = "";
	String   textLogin = "";
	
	/**
	 * Private constant with the same name and value as the one in ActivityBase, so inside this
	 * class the name refers to this one.
	 */
	private static final int DIALOG_NOTIFICATION = 1;
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_connexion);
        
        //Initialisation
        initializeButtonTitle();
        
        //Initialisation des variables
        textMdpView = (EditText)findViewById(R.id.text_mdp);
        textLoginView = (EditText)findViewById(R.id.text_login);
        
        //En mode DEBUG
        if(Config.DEBUG) {
        	textMdpView.setText("");
        	textLoginView.setText("");
        } 
        //Ajouter un listener sur le bouton connection_connect_connection
        Button btnConnect = (Button)findViewById(R.id.btn_connection_connect);
        btnConnect.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
		        connectUser();
	        }
        });
        
      //Ajouter un listener sur le bouton connection_connect_abonne
        Button btnAbonne = (Button)findViewById(R.id.btn_connection_abonne);
        btnAbonne.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
		        Intent i = new Intent(ActivityConnexion.this, ActivityAbonnement.class);
		        startActivity(i);
	        }
        });
        
        setActionButtonTitle();
        
       
    }
    
    void setActionButtonTitle (){
    	menu_left_1.setVisibility(View.VISIBLE);
    	menu_left_1.setBackgroundResource(R.drawable.ic_action_back);
    	menu_left_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    }
    
    void connectUser(){
    	String url = "";
    	textLogin = textLoginView.getText().toString();
    	textMdp = textMdpView.getText().toString();
    	// The password typed by the user is passed through Utils.encodeToMD5, and that result is
    	// sent instead of the raw text. Only the login is URL-encoded.
    	String mdp = Utils.encodeToMD5(textMdp);
    	url = "http://www.annonces.example/ws2/connection.php" + "?"
				+ "user=" + URLEncoder.encode(textLogin)
				+ "&pass=" + mdp;
		
		final ActivityConnexion connexion = this; 
		// Connexion de l'utilisateur
		this.wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object resulMap) {
				makeInvisibleLoading();
				if(resulMap != null) {
					String strJson = (String) resulMap;
					// Verification resultat
					String token = "";
					try {
						token = new JSONObject(strJson).getString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//Si le token est invalide
					if(token.trim().equalsIgnoreCase("") || token.trim().equalsIgnoreCase("failed")) {
						showAlert(getString(R.string.string_alert_connecte_error));
					} else { 
						BeanUser beanUser = new BeanUser();
						beanUser.setLogin(textLogin);
						// The login is the value captured when the request was built, while the
						// password is read again from the field when the response arrives.
						beanUser.setMdp(textMdpView.getText().toString());
						beanUser.setToken(token);
						
						appCustom.setmUser(beanUser);
										
						// Finishing sends the user back to the previous screen, whose onResume
						// redraws the connect button from the user just stored.
						connexion.finish();
					}
				} else
					showAlert(appCustom.getMessageErrorConnection());
				
			}
		});
    }
}
