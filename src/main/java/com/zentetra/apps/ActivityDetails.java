/*
 * Shows one classified ad in two WebViews, a coloured header and an HTML body, and offers
 * favourites, republishing, login, subscription and sharing from buttons. onCreate reads the ad
 * reference and origin screen from the Intent, picks the BeanAnnonce from the shared app object,
 * then wires the buttons and calls showData. showData also fills the content field, which goToMail
 * later reuses as the mail body. onResume refreshes favourite and connection state each time the
 * screen returns. The republish call and URL shortening run asynchronously; their listeners toggle
 * the loading indicator and then act on the result.
 */
package com.zentetra.apps;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.zentetra.apps.adapter.AdapterAnnonceList;
import com.zentetra.apps.bean.BeanAnnonce;
import com.zentetra.apps.utils.TinyUrlAsync;
import com.zentetra.apps.utils.TinyUrlAsync.TinyListener;
import com.zentetra.apps.utils.Utils;
import com.zentetra.apps.ws.WSListener;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetails extends ActivityBase {
	ImageView imgTitle;
	WebView viewContent;
	WebView textTitle;
	String ref="";
	BeanAnnonce annonce=null;
	Button btnFavorisAdd, btnConnecte, btnAbonner, btnRepublish;
	boolean isAnnonceInFavoris=false;
	/**
	 * Origin screen as an AdapterAnnonceList constant; it decides where the ad is read from and
	 * which buttons and contact details appear.
	 */
	int fromActivity=AdapterAnnonceList.FROM_SEARCH;
	String content="", strTitle="";
	String urlShare="http://www.annonces.example/app/index.php/annonce/detail/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail);
		initializeButtonTitle();
		try{
			// A missing "ref" extra makes trim throw; the exception is caught, so ref stays "".
			ref=getIntent().getStringExtra("ref").trim();
		}catch(Exception e){e.printStackTrace();}
		try{
			fromActivity=getIntent().getIntExtra("from", AdapterAnnonceList.FROM_SEARCH);
		}catch(Exception e){e.printStackTrace();}
		
		// Favourites are looked up by ref in the app's favourites store; every other origin uses
		// the ad the app object currently holds.
		if(fromActivity==AdapterAnnonceList.FROM_FAVORIS)
			annonce=appCustom.favorisGetBean(ref);
		else
			annonce=appCustom.getmBeanAnnonce();
		viewContent=(WebView)findViewById(R.id.id_detail_content);
		// Colorisation du titre
		textTitle=(WebView)findViewById(R.id.id_detail_tete_text);
		textTitle.setBackgroundColor(getResources().getColor(R.color.bleu));
		imgTitle=(ImageView)findViewById(R.id.id_detail_tete_img);
		
		Button btnPartage=(Button)findViewById(R.id.id_btn_partage);
		btnPartage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				partage();
			}
		});
		
		btnRepublish=(Button)findViewById(R.id.id_btn_republish);
		// Republishing is offered only when the ad was opened from the user's own ads.
		if(fromActivity==AdapterAnnonceList.FROM_MES_ANNONCES){
			btnRepublish.setVisibility(View.VISIBLE);
			btnRepublish.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					republierUneDeMesAnnonces(annonce);
				}
			});
			
		}else{
			
			btnRepublish.setVisibility(View.GONE);
		}
		
		btnFavorisAdd=(Button)findViewById(R.id.id_btn_favoris_add);
		btnFavorisAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the favourite and hides the add button while the ad is stored, matching
				// the state onResume sets.
				if(isAnnonceInFavoris){
					appCustom.favorisDelete(annonce.getRef());
					btnFavorisAdd.setVisibility(View.VISIBLE);
					isAnnonceInFavoris=false;
				}else{
					appCustom.favorisAdd(annonce);
					btnFavorisAdd.setVisibility(View.GONE);
					isAnnonceInFavoris=true;
				}
				
			}
		});
		
		Button btnFavorisList=(Button)findViewById(R.id.id_btn_favoris_list);
		btnFavorisList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ActivityDetails.this, ActivityFavoris.class);
				startActivity(i);
			}
		});
		
		btnConnecte=(Button)findViewById(R.id.id_detail_se_connect);
		btnConnecte.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login screen opens only when there is no user or the user's token is empty;
				// a logged-in user's click does nothing.
				if(appCustom.getmUser()==null || appCustom.getmUser().getToken().equalsIgnoreCase("")){
					Intent i=new Intent(ActivityDetails.this, ActivityConnexion.class);
					startActivity(i);
				}
			}
		});
		btnAbonner=(Button)findViewById(R.id.id_detail_s_abonner);
		btnAbonner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ActivityDetails.this, ActivityAbonnement.class);
				startActivity(i);
			}
		});
		
		// Runs after all views are looked up, because showData writes into both WebViews.
		showData(annonce);
		setActionButtonTitle();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume because the favourites list screen can change the store while
		// this screen is paused.
		isAnnonceInFavoris=appCustom.favorisIsAnnonce(annonce);
		if(isAnnonceInFavoris)
			btnFavorisAdd.setVisibility(View.GONE);
		else
			btnFavorisAdd.setVisibility(View.VISIBLE);
		setActionConnect();
	}
	/**
	 * Button title action
	 */
	void setActionButtonTitle(){
		menu_left_2.setVisibility(View.VISIBLE);
		menu_left_2.setBackgroundResource(R.drawable.ic_action_back);
		
		menu_left_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		menu_left_1.setVisibility(View.VISIBLE);
		menu_left_1.setBackgroundResource(R.drawable.ic_home);
		
		menu_left_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing first takes this detail screen off the back stack before the home
				// screen starts.
				finish();
				Intent i=new Intent(ActivityDetails.this, ActivityAccueil.class);
				startActivity(i);
			}
		});
		
	}
	/**
	 * show Data
	 * @param bean
	 */
	void showData(BeanAnnonce bean){
		// Both defaults are kept unless a later check replaces them: location needs text other
		// than blank, "*" or "null".
		String location=getString(R.string.string_detail_location_vide);
		String contact="<span color='#0000FF'>"+getString(R.string.string_detail_contact_non_abonnee)+"</span>";
	
		if(bean.getLoc()!=null && !bean.getLoc().trim().equalsIgnoreCase("") && !bean.getLoc().equalsIgnoreCase("*") && !bean.getLoc().trim().equalsIgnoreCase("null"))
			location=bean.getLoc();
		// The phone number replaces the subscription notice only for a user with a non-empty
		// token.
		if(appCustom.getmUser()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
			contact=bean.getTel();
		if(fromActivity==AdapterAnnonceList.FROM_FAVORIS){
			if(bean.getTel()==null)
				contact="";
			else
				contact=""+bean.getTel();
		}
		
		// getApparution must be numeric text, or parseInt throws. For example, edition "12"
		// against getPencours 13 gives 12 < 13, so the phone number is shown to anyone.
		if(Integer.parseInt(bean.getApparution())<bean.getPencours())
			contact=""+bean.getTel();
		
		// Kept in a field so goToMail can send the same HTML.
		content=bean.getAnnonce()+"</br>";
		content+="<ul>";
		content+="<li><b>Prix (Ariary) : </b>"+Utils.formatNombre(bean.getPrix())+"</li>";
		content+="<li><b>A d&eacute;battre : </b>"+(bean.isaDeb()?"Oui":"Non")+"</li>";
		content+="<li><b>Parution : </b>"+bean.getApparution()+"</li>";
		content+="<li><b>Par agence : </b>"+bean.getAgence()+"</li>";
		content+="<li><b>Localisation : </b>"+location+"</li>";
		content+="<li><b>Contact(s) : </b>"+contact+"</li>";
		content+="</ul>";
		// A null base URL loads the markup as standalone HTML.
		viewContent.loadDataWithBaseURL(null, content, "text/html","utf-8", null);
		
		// titre
		strTitle="<span style='font-size:16px;color:#FFFFFF;font-weight:bold;'>"+Utils.getLibelleCategorie(bean.getType(), appCustom.getCategorieList())+"</span>";
		strTitle+="<span style='font-size:14px;color:#FFFFFF;'><br/>Parution n\u00b0 "+bean.getApparution();
		strTitle+="<br/>"+Utils.formatToDate(bean.getDaty())+"</span>";
		textTitle.loadDataWithBaseURL(null, strTitle, "text/html","utf-8", null);
	}
	/**
	 * Mes Annonces : 
	 * @param bean
	 */
	void republierUneDeMesAnnonces(BeanAnnonce bean){
		String strToken="";
		// The token parameter is appended only for a logged-in user.
		if(appCustom.getmUser()!=null && !appCustom.getmUser().getToken().equalsIgnoreCase(""))
			strToken="&token="+appCustom.getmUser().getToken();
		String url="http://www.annonces.example/ws2/republier_annonces.php?id="+bean.getRef()+strToken;
		wsExecute(url, new WSListener() {
			
			@Override
			public void startProcess() {
				makeVisibleLoading();
			}
			
			@Override
			public void endProcess(Object result) {
				makeInvisibleLoading();
				if(result!=null){
					String strJson=(String)result;
					// status stays 0 when the JSON cannot be parsed, so a malformed reply shows
					// the error alert. A null result shows nothing at all.
					int status=0;
					try{
						JSONObject jsObj=new JSONObject(strJson);
						status=jsObj.getInt("status");
					}catch(JSONException e){e.printStackTrace();}
					if(status==1){
						showAlert("Votre annonce a été bien republiée.");
						// Flags the user's ads list to reload so the republished ad appears there.
						appCustom.isMesAnnoncesReload=true;
					}else
						showAlert("Veuillez réessayer, une erreur est survenue pendant la mise à jour");
				}
			}
		});
	}
	void partage(){
		// Each share button launches its target and then dismisses the dialog.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.layout_partage);
		dialog.setTitle("Partager");
		Button btnFb =(Button)dialog.findViewById(R.id.btn_partage_fb);
		btnFb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoFacebook();
				dialog.dismiss();				
			}
		});
		Button btnTweet =(Button)dialog.findViewById(R.id.btn_partage_tweet);
		btnTweet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToTwiter();
				dialog.dismiss();
			}
		});
		Button btnMail =(Button)dialog.findViewById(R.id.btn_partage_mail);
		btnMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToMail();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	void gotoFacebook(){
		String corps="Vidy-varotra : "+annonce.getAnnonce();
		String objet="";
		objet+="Parution n\u00b0 "+annonce.getApparution();
		objet+=" du "+Utils.formatToDate(annonce.getDaty());
		// Parameter names and values are URL-encoded separately, so the brackets in the key names
		// are escaped too.
		String  urlfb="http://www.facebook.com/share.php?s=100&"+
				URLEncoder.encode("p[url]")+"="+URLEncoder.encode(urlShare+annonce.getRef())+"&"+
				URLEncoder.encode("p[title]")+"="+URLEncoder.encode(objet)+"&"+
				URLEncoder.encode("p[summary]")+"="+URLEncoder.encode(corps);
		Log.e("ActivityDetails", "url fb "+urlfb);
		Intent i=new Intent(this, ActivityWebView.class);
		i.putExtra("url", urlfb);
		startActivity(i);
	}
	void goToMail(){
		String objet="";
		objet+="Parution n\u00b0 "+annonce.getApparution();
		objet+=" du "+Utils.formatToDate(annonce.getDaty());
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		// The recipient array holds one empty address, so the user fills it in the mail app chosen
		// through the chooser.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Vidy-varotra : "+objet);
		// Relies on showData having filled content; the ad link is appended after the HTML.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(content+"<br />"+urlShare+annonce.getRef()));
		startActivity(Intent.createChooser(emailIntent, ""));
	}
	void goToTwiter(){
		String objet="";
		objet+="Parution n\u00b0 "+annonce.getApparution();
		objet+=" du "+Utils.formatToDate(annonce.getDaty());
		final String title=objet;
		final String siteurl_=urlShare+annonce.getRef();
		String corps="Vidy-varotra : "+annonce.getAnnonce();
		if(corps.length()>140){
			corps=corps.substring(0, 140-4);
			corps+="...";
		}
		TinyUrlAsync tinyAsyc=new TinyUrlAsync();
		tinyAsyc.setTinyListner(new TinyListener() {
			
			@Override
			public void start() {
				makeVisibleLoading();
				
			}
			
			@Override
			public void complete(Object result) {
				makeInvisibleLoading();
				String titre=title;
				String siteurl=siteurl_;
				String tiniUrl=(String)result;
				Log.i("Activity", "tinyUrl "+siteurl+" - "+tiniUrl);
				// An empty shortener result keeps the full ad link and leaves the title uncut.
				if(!tiniUrl.equals("")){
					siteurl=tiniUrl;
					int tailleTitre=titre.length();
					int tailleSiteUrl=siteurl.length();
					// le partage est limité à 140 caractères
					if(tailleTitre+tailleSiteUrl>140){
						titre=titre.substring(0, 140-tailleSiteUrl-4);
						titre+="...";
					}
				}
				Intent i=new Intent(ActivityDetails.this, ActivityWebView.class);
				i.putExtra("url", "http://twitter.com/share?url="+URLEncoder.encode(siteurl)+"&text="+URLEncoder.encode(titre));
				startActivity(i);
			}
		});
		
		// The full ad link is the input to shorten; complete receives the short form or "".
		tinyAsyc.execute(siteurl_);
		
		
	}
}
