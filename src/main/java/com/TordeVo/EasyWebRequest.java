/*
 * Performs blocking HTTP GET requests and hands the response text to the page in MainActivity's
 * WebView by posting a javascript: URL onto the view's thread. Both request methods block, so
 * JsInterface starts them on new threads; getStringFromStream reads the whole body as UTF-8.
 */
package com.TordeVo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class EasyWebRequest {

	//--------------------------------------------------------------------
	public void GetUrlOfNew(final MainActivity act){
		// The package name becomes the appName query parameter, so the server reply depends on
		// which app asks.
		String pckName=act.getPackageName();
		HttpURLConnection urlConnection = null;
		try {
		    URL url = new URL("http://apps-server.example/games/gameNameReq.asp?appName="+pckName);
		    urlConnection = (HttpURLConnection) url.openConnection();
		    InputStream in = urlConnection.getInputStream();
		    final String result=getStringFromStream(in);
		    // The reply is expected as at least three JSON values joined by "_split_"; each is
		    // parsed, turned back into text and quoted as a JavaScript string literal, so a part
		    // {"a":1} reaches the page as the string "{\"a\":1}".
		    final String[] resultParts=result.split("_split_");
		    for(int i=0;i<resultParts.length;i++)
		    	resultParts[i]=JSONObject.quote(String.valueOf(new JSONTokener(resultParts[i]).nextValue()));
		    // loadUrl must run on the WebView's thread, so the call is posted; with fewer than
		    // three parts the index error is caught inside the Runnable and nothing is loaded.
		    act.webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						act.webView.loadUrl("javascript:setImageAndHtml("+resultParts[0]+","+resultParts[1]+","+resultParts[2]+")");
					} catch (Exception e) {
					}
				}
			});
			}
		 catch (Exception e) {
			    e.printStackTrace();
		} finally {
		    // Runs on success and on failure, so the connection is always released.
		    if (urlConnection != null) urlConnection.disconnect();
		}
		
	}
	//--------------------------------------------------------------------
	public void GetSearchAddr(final MainActivity act,String search){
		HttpURLConnection urlConnection = null;
		try {
		    // The search text is appended to the query as given, and at most one match is
		    // requested, as JSON.
		    URL url = new URL("https://nominatim.openstreetmap.org/search?q="+search+"&format=json&limit=1");
		    urlConnection = (HttpURLConnection) url.openConnection();
		    InputStream in = urlConnection.getInputStream();
		    final String result=getStringFromStream(in);
		    act.webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The raw response body is inserted as the function argument, so the page
						// receives it as a JavaScript literal value, not as a string.
						act.webView.loadUrl("javascript:getSearchResponseJson("+result+")");
					} catch (Exception e) {
					}
				}
			});
			}
		 catch (Exception e) {
			    e.printStackTrace();
		} finally {
		    if (urlConnection != null) urlConnection.disconnect();
		}
		
	}
	//--------------------------------------------------------------------
	//read inputstream to string

	String getStringFromStream(InputStream inputStream){

		int charSize = 1024;  
		char[] buffer = new char[charSize];
		StringBuilder out = new StringBuilder();
		Reader in = null;
		try {
			in = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		while (true) {
			int rsz=0;
			try {
				// Reads up to 1024 chars at a time; -1 ends the loop, and an IOException becomes a
				// RuntimeException that the callers' catch blocks handle.
				rsz = in.read(buffer, 0, buffer.length);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		    if (rsz < 0)
		      break;
		    out.append(buffer, 0, rsz);
		}
		return out.toString();

	}
	//--------------------------------------------------------------------
}
