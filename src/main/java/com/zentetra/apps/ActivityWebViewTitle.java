/*
 * Displays a web page, whose URL is passed as an intent extra, inside a WebView with the app's
 * title bar. An optional button beneath it opens the subscription screen. onCreate reads the
 * "btabonnement" and "url" extras, decides whether the button shows, then calls loadWebView.
 * ApplicationWebViewClient keeps every followed link inside the same WebView and toggles the
 * loading indicator around each page load.
 */
package com.zentetra.apps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class ActivityWebViewTitle extends ActivityBase {
    	
	WebView 	mWebView;
	String      mStringUrlWebView =null;
	Button boutonabonnement;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.layout_webview_title);

	        initializeButtonTitle();
	        setActionButtonTitle();
	        
	        mWebView = (WebView)findViewById(R.id.webview);
	        boutonabonnement =(Button)findViewById(R.id.btn_abonne);
	        boutonabonnement.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i = new Intent(ActivityWebViewTitle.this, ActivityAbonnement.class);
					startActivity(i);
					
				}
			});
	        Bundle bundle = this.getIntent().getExtras();
	        //ici c teste le bouton s il faut afficher ou pas
	        if(bundle.getString("btabonnement").compareToIgnoreCase("false")==0){
	        	boutonabonnement.setVisibility(View.INVISIBLE);
	        }else{
	        	if(appCustom.getmUser()!=null){
	        	boutonabonnement.setVisibility(View.INVISIBLE);
	        	}
	        }
	               
	        try {

	        	  // If the extra is absent, mStringUrlWebView stays null and loadWebView loads
	        	  // nothing.
	        	  mStringUrlWebView =	bundle.getString("url");
				
			}catch (Exception e) {
			
				e.printStackTrace();
			}
	        
	        loadWebView();
	    }
		
	  @Override
		protected void onPause() {
		
			super.onPause();
		}
	    
	    @Override
		protected void onResume() {
	
			super.onResume();
			
			setActionConnect();
		}
	    @Override
		protected void onStop() {
		
			super.onStop();
		}
	    
	    void setActionButtonTitle(){
			
			menu_left_1.setVisibility(View.VISIBLE);
			menu_left_1.setBackgroundResource(R.drawable.ic_action_back);
			menu_left_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					ActivityWebViewTitle.this.finish();
				}
			});
		}
		
		 /**
		  * Links are loaded back into the same view rather than handed to another app. Each page
		  * start shows the loading indicator, and each page finish hides it.
		  */
		 private class ApplicationWebViewClient extends WebViewClient {
			 
			 @Override
			 public void onPageFinished(WebView view, String url) {	
			
				 super.onPageFinished(view, url);
				 makeInvisibleLoading();
			 }

			 @Override
			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
                  
				 makeVisibleLoading();
				 super.onPageStarted(view, url, favicon);
			 }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}	
			 
		 }
		
		void loadWebView(){
			
			if(mStringUrlWebView != null){
				// History is cleared before the first load, so going back cannot reach pages from
				// an earlier load in this WebView.
				mWebView.clearHistory();
				// JavaScript and DOM storage are switched on before the client is set and the URL
				// is loaded, so the first page already has them.
				mWebView.getSettings().setJavaScriptEnabled(true);				
				mWebView.getSettings().setDomStorageEnabled(true);
				
				mWebView.setWebViewClient(new ApplicationWebViewClient());
				mWebView.loadUrl(mStringUrlWebView);
			}
		}
	    
}
