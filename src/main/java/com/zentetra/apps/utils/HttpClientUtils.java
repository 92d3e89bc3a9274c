/*
 * Builds the HTTP client that every web-service request uses, with connect and read timeouts and
 * proxy-aware routing.
 */
package com.zentetra.apps.utils;

import android.content.Context;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtils {

	/**
	 * Le client HTTP de chaque requête des web services : délais de Config.WS_TIME_OUT secondes,
	 * routes suivant le ProxySelector du système (http.proxyHost / http.proxyPort).
	 */
	public static HttpClient getHttpClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		// The setting is in seconds and the parameters take milliseconds, so a setting of 30 gives
		// 30000 ms; the same limit covers connecting and each socket read.
		HttpConnectionParams.setConnectionTimeout(params, Config.WS_TIME_OUT * 1000);
		HttpConnectionParams.setSoTimeout(params, Config.WS_TIME_OUT * 1000);
		// Routes are asked of the JVM default ProxySelector on each request, so system proxy
		// properties redirect all traffic; AppTest relies on this to reach its local site.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		// Each call returns a new client with its own connection manager; nothing is shared
		// between requests.
		return client;
	}
}
