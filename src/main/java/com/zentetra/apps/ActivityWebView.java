/*
 * Shows a web page full-screen, used here for sharing an ad. The address comes from the launching
 * intent's "url" extra, and the close button ends the screen.
 */
package com.zentetra.apps;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Page de partage (Facebook, Twitter) : charge l'extra "url", webview_close_btn la ferme.
 */
public class ActivityWebView extends ActivityBase {

	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Installing a plain WebViewClient keeps link navigation inside this view instead of
		// passing each click to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));

		Button btnClose = (Button) findViewById(R.id.webview_close_btn);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PagesTest checks that the close button leaves the screen finishing.
				finish();
			}
		});
	}
}
