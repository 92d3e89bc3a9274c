/*
 * Keeps the session cookies from the authentication call and replays them on later requests.
 * fetchAndSaveCookie must first run on the authenticate response; it stores all Set-Cookie values
 * as Gson JSON on the application object. putCookie then reads that JSON back and adds each value
 * as a Cookie header to every other request.
 */
package com.zentetra.apps.bean;

import com.google.gson.Gson;
import com.zentetra.apps.ApplicationCustom;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class CookieValue {
	
	String[] cookies;

	public String[] getCookies() {
		return cookies;
	}

	public void setCookies(String[] cookies) {
		this.cookies = cookies;
	}
	
	public void log(){
		if(cookies!=null){
			for( String cookieItem: cookies){
			}
		}
	}
	
	private void saveCookies(ApplicationCustom application){
		String toBeSaved = new Gson().toJson(this);
		
		application.setCookie(toBeSaved);
	}
	
	private static CookieValue fetchCookie(ApplicationCustom application){
		String toBeFetched = application.getCookie();
		
		CookieValue result = new Gson().fromJson(toBeFetched, CookieValue.class);
		return result;
	}
	
	public static void fetchAndSaveCookie(URI uriRequest, HttpResponse response, ApplicationCustom application){
		
		
		// Only responses whose path contains authenticate are captured. Each one replaces the
		// stored set, with an empty array if it has no Set-Cookie header, and the header name
		// match is case-sensitive.
		if(uriRequest.getPath().contains("authenticate")){
			Header[] headers = response.getAllHeaders();
			
				//put header
				List<String> cookies = new ArrayList<String>();
				for(Header headerItem: headers){
					if ("Set-Cookie".equals(headerItem.getName())){
						cookies.add(headerItem.getValue());
					}
				}
				
				CookieValue result = new CookieValue();
				result.setCookies(cookies.toArray(new String[cookies.size()]));
				result.saveCookies(application);
			}
	}
	
	public static void putCookie(HttpRequestBase httpRequest, ApplicationCustom application){
		
		//Cas particulier pour l'authentification,
		// on ne veut pas mettre le cookie dans la requete
		
		URI uri = httpRequest.getURI();
		String path = uri.getPath();
		try{
			// The authenticate request itself goes out without cookies. If nothing was stored yet,
			// the resulting exception is caught and printed, and the request is still sent without
			// cookies.
			if(!path.contains("authenticate")){
				//put cookie
				CookieValue cookieValue = fetchCookie(application);
				String[] cookies = cookieValue.getCookies();
				for(String cookieItem: cookies){
					httpRequest.addHeader("Cookie", cookieItem);
				}
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}

}
