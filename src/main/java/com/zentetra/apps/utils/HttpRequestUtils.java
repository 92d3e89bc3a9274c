/*
 * Static helpers that build HTTP requests, run them and turn the responses into strings, byte
 * arrays, header maps or status codes. Each builder encodes its payload as a UTF-8 form, a JSON
 * body, GET headers or a multipart file. It then hands the request to getResponse, which attaches
 * the application's stored cookies, executes the request with the shared client and saves any
 * cookies the server returns. The extractors then read the entity or headers of that response.
 * Every failure is rethrown as CustomException, and an unknown host also marks the exception as a
 * lost internet connection, so callers can tell offline from other errors.
 */
package com.zentetra.apps.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.zentetra.apps.ApplicationCustom;
import com.zentetra.apps.bean.CookieValue;
import com.zentetra.apps.exceptions.CustomException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequestUtils {
	/**
	 * Sends paramsList as a URL-encoded UTF-8 form body and returns the whole response body as
	 * text. The list goes to UrlEncodedFormEntity, so its elements must be name-value pairs.
	 */
	public static String doPostRequestNgetResponseBody(Context context,
			String url, List paramsList) throws CustomException {

		HttpPost httppost = new HttpPost(url);
		UrlEncodedFormEntity reqEntity = null;
		try {
			reqEntity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			throw new CustomException("UnsupportedEncodingException error", e);

		}

		// The entity constructor either returns a value or throws, so this check always passes
		// here.
		if (reqEntity != null)
			httppost.setEntity(reqEntity);

		return getResponseBody(context, httppost);
	}

	
	/**
	 * Uploads the destination file as the multipart part "image_content", using a separate client
	 * and a Cookie header taken directly from the application. Unlike getResponse, it stores no
	 * cookies that the server returns. After the request completes, it reads the file again to
	 * move progressBar, joins the response lines, deletes the file and returns the text.
	 */
	public static String doPostImageRequestNgetResponseBody(Context context,
			String url, ByteArrayOutputStream compressedImagesList,
			File destination, ProgressBar progressBar, List<?> params) throws CustomException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		
		FileBody bin = new FileBody(destination);
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		reqEntity.addPart("image_content", bin);
		
		
		httpPost.setEntity(reqEntity);

		StringBuilder s = new StringBuilder();

		try {
			httpPost
					.setHeader("Cookie",
							((ApplicationCustom) context
									.getApplicationContext()).getCookie());
			HttpResponse execute = httpClient.execute(httpPost, localContext);
			InputStream fis = bin.getInputStream();
			byte[] buffer = new byte[1024];
			long total = 0;
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				total += count;
				// Multiplying in long before dividing keeps the percentage from overflowing. For a
				// 4096-byte file, the first 1024-byte chunk gives 1024*100/4096 = 25. An empty
				// file never enters the loop, so the division by a zero length is never reached.
				int value = (int) (total*100/destination.length());
				progressBar.setProgress(value);
				new Thread(new Runnable() {
					  public void run() {
					    try {
					      Thread.sleep(1000);
					    } catch (InterruptedException ex) {
					      ex.printStackTrace();
					    }
					  }
					}).start();
			}
			fis.close();

			// readLine drops line breaks, so a multi-line response comes back as one joined
			// string.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					execute.getEntity().getContent(), "UTF-8"));
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			Log.e("LegallaisHttpRequestUtil",
					"doPostImageRequestNgetResponseBody : Response: "
							+ s);

			// The file is deleted only on this success path; any earlier exception jumps straight
			// to the catch and leaves the file on disk.
			if (destination.delete()) {
				Log.e("LegallaisHttpRequestUtil",
						"doPostImageRequestNgetResponseBody : File has been deleted: "
								+ destination.getName());
			} else {
				Log.e("LegallaisHttpRequestUtil",
						"doPostImageRequestNgetResponseBody : File has not been deleted: "
								+ destination.getName());
			}
		} catch (Exception ex) {
			Log.e(ex.getClass().getName(), "doPostImageRequestNgetResponseBody", ex);
			// Every failure, including a missing file or an I/O error, is wrapped with its class
			// name as the message.
			throw new CustomException(ex.getClass().getName() + " error", ex);
		}

		return s.toString();
	}

	
	
	
	/**
	 * The same form POST, but it returns the raw body bytes, or null when the response has no
	 * entity.
	 */
	public static byte[] doPostRequestNgetResponseByte(Context context,
			String url, List paramsList) throws CustomException {

		HttpPost httppost = new HttpPost(url);
		UrlEncodedFormEntity reqEntity = null;
		try {
			reqEntity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			throw new CustomException("UnsupportedEncodingException error", e);

		}

		if (reqEntity != null)
			httppost.setEntity(reqEntity);

		return getResponseByte(context, httppost);
	}

	/**
	 * Returns the response with its entity unread, so the caller can inspect the status and
	 * headers itself.
	 */
	public static HttpResponse doPostRequestNgetResponse(Context context,
			String url, List paramsList) throws CustomException {

		HttpPost httppost = new HttpPost(url);

		UrlEncodedFormEntity reqEntity = null;
		try {
			reqEntity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			throw new CustomException("UnsupportedEncodingException error", e);

		}

		if (reqEntity != null)
			httppost.setEntity(reqEntity);

		return getResponse(context, httppost);
	}

	/**
	 * Sends jsonParams serialized as a UTF-8 body labelled application/json instead of a form.
	 */
	public static String doPostRequestNgetResponseBody(Context context,
			String url, JSONObject jsonParams) throws CustomException {

		HttpPost httppost = new HttpPost(url);

		StringEntity reqEntity = null;
		try {
			reqEntity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);
			reqEntity.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			throw new CustomException("UnsupportedEncodingException error", e);

		}

		if (reqEntity != null)
			httppost.setEntity(reqEntity);

		return getResponseBody(context, httppost);
	}

	public static HttpResponse doPostRequestNgetResponse(Context context,
			String url, JSONObject jsonParams) throws CustomException {

		HttpPost httppost = new HttpPost(url);

		StringEntity reqEntity = null;
		try {
			reqEntity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);
			reqEntity.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			throw new CustomException("UnsupportedEncodingException error", e);

		}

		if (reqEntity != null)
			httppost.setEntity(reqEntity);

		return getResponse(context, httppost);
	}

	public static String doGetRequestNgetResponseBody(Context context,
			String url, List headerList) throws CustomException {

		URI uri;
		try {
			// A malformed url is reported as CustomException before any request is sent.
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();

			throw new CustomException("URISyntaxException error", e);
		}

		HttpGet httpget = new HttpGet(uri);

		// Each element must be a Header; any other type fails the cast with a ClassCastException,
		// which is not wrapped.
		for (Object item : headerList) {
			Header header = (Header) item;

			httpget.addHeader(header);

		}

		return getResponseBody(context, httpget);
	}

	public static HttpResponse doGetRequestNgetResponse(Context context,
			String url, List headerList) throws CustomException {

		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();

			throw new CustomException("URISyntaxException error", e);
		}

		HttpGet httpget = new HttpGet(uri);

		for (Object item : headerList) {
			Header header = (Header) item;

			httpget.addHeader(header);

		}
		return getResponse(context, httpget);
	}

	private static String getResponseBody(Context context,
			HttpRequestBase httpRequest) throws CustomException {

		// Chains cookie-aware execution with body extraction: network errors come from
		// getResponse, and read errors come from getResponseBody.
		HttpResponse httpResponse = getResponse(context, httpRequest);

		return getResponseBody(httpResponse);

	}

	private static byte[] getResponseByte(Context context,
			HttpRequestBase httpRequest) throws CustomException {

		HttpResponse httpResponse = getResponse(context, httpRequest);

		return getResponseByte(httpResponse);

	}

	/**
	 * 
	 * @param httpResponse
	 * @return le corps de la réponse, ou une chaîne vide sans entité
	 * @throws CustomException
	 */
	public static String getResponseBody(HttpResponse httpResponse)
			throws CustomException {

		// A null response is treated like a response without an entity, so it also gives the empty
		// string. Reading the entity consumes its content stream.
		HttpEntity entity = null;

		if (httpResponse != null)
			entity = httpResponse.getEntity();

		String responseBody;

		try {
			responseBody = entity != null ? EntityUtils.toString(entity) : "";

		} catch (ParseException e) {
			e.printStackTrace();
			throw new CustomException("ParseException error", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new CustomException("IOException error", e);
		}

		return responseBody;

	}

	/**
	 * 
	 * @param httpResponse
	 * @return le corps de la réponse en octets, ou null sans entité
	 * @throws CustomException
	 */
	public static byte[] getResponseByte(HttpResponse httpResponse)
			throws CustomException {

		HttpEntity entity = null;

		// A null response likewise gives null, so callers must check for null rather than for an
		// empty array.
		if (httpResponse != null)
			entity = httpResponse.getEntity();

		byte[] responseBody;

		try {
			responseBody = entity != null ? EntityUtils.toByteArray(entity)
					: null;

		} catch (ParseException e) {
			e.printStackTrace();
			throw new CustomException("ParseException error", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new CustomException("IOException error", e);
		}
		return responseBody;

	}

	/**
	 * Runs a GET with the given headers and returns only the response headers as a name-to-value
	 * map; the body is not read.
	 */
	public static HashMap doGetRequestNgetResponseHeader(Context context,
			String url, List headerList) throws CustomException {

		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();

			throw new CustomException("URISyntaxException error", e);
		}

		HttpGet httpget = new HttpGet(uri);

		for (Object item : headerList) {
			Header header = (Header) item;

			httpget.addHeader(header);

		}

		return getResponseHeader(context, httpget);
	}

	public static HashMap doPostRequestNgetResponseHeader(Context context,
			String url, List paramsList) throws CustomException {

		HttpPost httppost = new HttpPost(url);

		UrlEncodedFormEntity reqEntity = null;
		try {
			reqEntity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			throw new CustomException("UnsupportedEncodingException error", e);

		}

		if (reqEntity != null)
			httppost.setEntity(reqEntity);

		return getResponseHeader(context, httppost);

	}

	public static HashMap doPostRequestNgetResponseHeader(Context context,
			String url, JSONObject jsonParams) throws CustomException {

		HttpPost httppost = new HttpPost(url);

		StringEntity reqEntity = null;
		try {
			reqEntity = new StringEntity(jsonParams.toString(), HTTP.UTF_8);
			reqEntity.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			throw new CustomException("UnsupportedEncodingException error", e);

		}

		if (reqEntity != null)
			httppost.setEntity(reqEntity);

		return getResponseHeader(context, httppost);
	}

	private static HashMap getResponseHeader(Context context,
			HttpRequestBase httpRequest) throws CustomException {
		HttpResponse httpResponse = getResponse(context, httpRequest);
		return getResponseHeader(httpResponse);
	}

	/**
	 * Returns null when the header is absent. The lookup is case-sensitive because the map keeps
	 * the names exactly as received.
	 */
	public static String getResponseHeaderValue(HttpResponse httpResponse,
			String headerName) {
		HashMap myHashMap = getResponseHeader(httpResponse);
		return (String) myHashMap.get(headerName);
	}

	public static HashMap getResponseHeader(HttpResponse httpResponse) {

		HashMap myHashMap;

		if (httpResponse != null) {

			Header[] allHearders = httpResponse.getAllHeaders();
			myHashMap = converHeaders2Map(allHearders);
		} else {
			myHashMap = new HashMap();
		}

		return myHashMap;
	}

	public static int getResponseCode(HttpResponse httpResponse) {

		int statusCode;

		if (httpResponse != null) {
			statusCode = httpResponse.getStatusLine().getStatusCode();
		} else {
			// 410 si aucune réponse
			statusCode = 410;
		}

		return statusCode;

	}

	private static HashMap converHeaders2Map(final Header[] headers) {
		HashMap headerMap = new HashMap();

		// Duplicate names collapse to one entry: with two Set-Cookie headers, the second put
		// overwrites the first, so only the last value remains.
		for (Header header : headers) {
			headerMap.put(header.getName(), header.getValue());
		}

		return headerMap;
	}

	/**
	 * Exécute la requête en gérant les cookies de l'application
	 * 
	 * @param httpRequest
	 * @return la réponse HTTP
	 * @throws CustomException
	 */
	public static HttpResponse getResponse(Context context,
			HttpRequestBase httpRequest) throws CustomException {
		// Cookies are added before execution so the request carries the stored session. They are
		// fetched afterwards so later requests reuse what the server sent. Only the host-lookup
		// failure sets the lost-connection flag.
		HttpResponse httpResponse = null;

		// The client comes from HttpClientUtils. The cast requires the application context to be
		// ApplicationCustom; otherwise a ClassCastException escapes unwrapped.
		HttpClient httpclient = HttpClientUtils.getHttpClient(context);
		ApplicationCustom application = (ApplicationCustom) context.getApplicationContext();

		try {

			CookieValue.putCookie(httpRequest, application);

			httpResponse = httpclient.execute(httpRequest);

			CookieValue.fetchAndSaveCookie(httpRequest.getURI(), httpResponse,
					application);

		} catch (ClientProtocolException e) {

			e.printStackTrace();

			throw new CustomException("ClientProtocolException error", e);

		} catch (UnknownHostException e) {
			e.printStackTrace();

			CustomException customException = new CustomException(
					"UnknownHostException error", e);
			customException.setPerteConnectionInternet(true);

			throw customException;

		} catch (IOException e) {

			e.printStackTrace();

			throw new CustomException("IOException error", e);

		}

		return httpResponse;
	}
}
