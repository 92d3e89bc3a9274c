/*
 * Shortens a URL through the TinyURL creation API off the main thread. doInBackground calls the
 * blocking getTinyUrl with the first parameter. The optional listener gets start before the work
 * and complete with the result after it, both on the UI thread.
 */
package com.zentetra.apps.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

public class TinyUrlAsync extends AsyncTask<String, Void, String> {

	private static final String LOG_TAG = "TinyUrl";
	private static String T_URL = "http://tinyurl.com/api-create.php?url=";
	private TinyListener tinyListner;

	public static String getTinyUrl(String fullUrl) {
		String shortenedUrl = "";
		// The single-argument URLEncoder.encode uses the platform default charset. Any failure is
		// logged and the empty string is returned, so callers must treat an empty result as a
		// failure.
		String inPath = T_URL + URLEncoder.encode(fullUrl);
		try {
			// Create a URL for the desired page
			URL url = new URL(inPath);

			// Read all the text returned by the server
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String str;
			while ((str = in.readLine()) != null) {
				shortenedUrl += str;
			}
			in.close();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Can not create an tinyurl link", e);
		}
		return shortenedUrl;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (tinyListner != null) {
			tinyListner.start();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Only the first argument is used; calling execute with none throws
		// ArrayIndexOutOfBoundsException.
		return getTinyUrl(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (tinyListner != null) {
			tinyListner.complete(result);
		}
	}

	public interface TinyListener {

		public void complete(Object result);

		public void start();
	}

	public TinyListener getTinyListner() {
		return tinyListner;
	}

	public void setTinyListner(TinyListener tinyListner) {
		this.tinyListner = tinyListner;
	}

}
