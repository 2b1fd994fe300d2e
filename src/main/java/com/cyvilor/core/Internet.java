/*
 * Sends the app's HTTP requests and turns replies into strings or JSON objects. Async GET and POST
 * calls share one static client; each call sets the user agent and timeout on it, and adds the app
 * headers only when the URL contains websiteLocation. getSynchFromURL and getJsonString block the
 * calling thread and return the body as text, or an empty string on failure.
 */
package com.cyvilor.core;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyvilor.CyviLor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Internet {
	
	public static String websiteLocation = "https://www.listings.example";
	/**
	 * Shared by every async call, so settings applied in one call stay on it for the next.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
		
	
	public static String userAgentString() {
		// Example: version "2.1" on Android 10 gives "CyviLor/2.1 Android/10(API 29)";
		// there is no space before "(API".
		String userAgent = "CyviLor/" + CyviLor.getApplicationVersionName()
			+ " Android/" + Build.VERSION.RELEASE + "(API " + Build.VERSION.SDK_INT + ")";
		return userAgent;
	}
	
	// Returns the absolute URL for a location relative to the website
	public static String relativeUrlFromWebsiteLocation(String relativeLocation) {				
		return websiteLocation + relativeLocation;
	}
	
	public static String getSynchFromURL(String url){	
	    String result = "";	    
	    
	    try {	    	
	    	// Encodes a fixed credential string for an HTTP Basic Authorization header; NO_WRAP
	    	// keeps the value on one line.
	    	String authorization = Base64.encodeToString("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP);	    	    
	    	// Search values such as "No Pets" go into the URL as typed; a space is sent as %20.
	    	URLConnection urlConnection = new URL(url.replace(" ", "%20")).openConnection();
	    	urlConnection.setRequestProperty("Authorization", "Basic " + authorization);	    	
	    	
	    	urlConnection.connect();
	    	
	        InputStream istream = urlConnection.getInputStream();
	        BufferedInputStream bufstr = new BufferedInputStream( istream );
	        // Reads one byte at a time into a buffer that starts at 50 bytes and grows as needed;
	        // the bytes are decoded with the platform default charset at the end.
	        ByteArrayBuffer baf = new ByteArrayBuffer( 50 );
	        int current = 0;
	        while(( current = bufstr.read()) != -1) {
	            baf.append((byte)current);
	        }
	        bufstr.close();
	        result = new String(baf.toByteArray());
	    }
	    catch(IOException e) {
	      Log.d("Listings App", "Error: " + e);
	    }
	    // Still empty when the connection or read throws, so callers cannot tell a failure from an
	    // empty body.
	    return result;  
	}
	
	public static void getAsyncDataFromURL(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if(url.contains(websiteLocation)){
			client.addHeader("X-NATIVE-APP", "Y");
			client.addHeader("X-APP-VERSION", CyviLor.getApplicationVersionName());//Set App version 
		}
		client.setUserAgent(userAgentString());
		// 5 * 60 * 1000 = 300000 ms, a five-minute timeout.
		client.setTimeout(5 * 60 * 1000);
	    client.get(url, params, responseHandler);	    
	    client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
	}
	
	public static void postAsyncDataFromURL(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if(url.contains(websiteLocation)){
			client.addHeader("X-NATIVE-APP", "Y");
			client.addHeader("X-APP-VERSION", CyviLor.getApplicationVersionName());//Set App version 
		}
		client.setUserAgent(userAgentString());
		client.setTimeout(5 * 60 * 1000);
	    client.post(url, params, responseHandler);
	    client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
	}
	public static void postAsyncDataFromURL(String url, JSONObject json,
			AsyncHttpResponseHandler responseHandler) {
		if(url.contains(websiteLocation)){
			client.addHeader("X-NATIVE-APP", "Y");
			client.addHeader("X-APP-VERSION", CyviLor.getApplicationVersionName());//Set App version 
		}
		client.setUserAgent(userAgentString());
		client.setTimeout(5 * 60 * 1000);
		StringEntity entity = null;
		try {
			// The JSON text is sent as a UTF-8 body with content type application/json, using the
			// application context.
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    client.post(CyviLor.getContext(),url, entity, "application/json", responseHandler);
	    
	    client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
	}

	/**
	 * Unlike the static methods this needs an instance and builds a fresh client per call; the
	 * body is kept only for status 200, so any other status or an exception yields an empty
	 * string.
	 */
	public String getJsonString(String url){
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("X-NATIVE-APP", "Y");
		httpGet.addHeader("X-APP-VERSION", CyviLor.getApplicationVersionName());//Set App version 
		try{
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if(statusCode == 200){
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while((line = reader.readLine()) != null){
					builder.append(line);
				}
				reader.close();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		String jsonText = "";
		if(builder.length() > 0){
			jsonText = builder.toString();
		}
		return jsonText;
	}
	
	/**
	 * Pairs each row's values with the column names by position: columns ["id","name"] and data
	 * [[1,"A"]] give [{"id":1,"name":"A"}]. A row shorter than columns makes row.get throw
	 * JSONException; extra row values are ignored; column entries must be strings or the cast
	 * fails.
	 */
	public static ArrayList<JSONObject> ArrayListUsingDataAndColumns(JSONArray data,JSONArray columns) throws JSONException{
		ArrayList<JSONObject> result = new ArrayList<JSONObject>();

		for(int i =0; i< data.length();i++){
			JSONObject jsonObj =  new JSONObject();
			JSONArray row = data.getJSONArray(i);
			for(int j = 0; j < columns.length(); j++){
				jsonObj.put((String)columns.get(j), row.get(j));
			}
			
			result.add(jsonObj);	
		}	
		return result;

	}

}
