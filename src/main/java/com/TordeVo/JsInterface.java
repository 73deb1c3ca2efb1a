/*
 * Bridges the page in MainActivity's WebView to native code: each @JavascriptInterface method is
 * callable from JavaScript and returns strings the page can use directly. It shares the activity
 * with ControlsUtil through a static field and reads the location and search results the activity
 * holds. Network lookups run on new threads and deliver their results later by calling page
 * functions through EasyWebRequest, while getLatLonFromAddress answers at once from values the
 * activity fills.
 */
package com.TordeVo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class JsInterface {

	private MainActivity context;	
	/**
	 * Limits the GPS prompt in getLat to at most once per instance; only the constructor resets
	 * it.
	 */
	public boolean isLocWindowOpened=false;
	
	public JsInterface(MainActivity _context) {
		context=_context;
		// Must happen before the page calls anything that reaches ControlsUtil, since those
		// methods read this static field.
		ControlsUtil.context=context;
		isLocWindowOpened=false;
	}
	
	@JavascriptInterface
	public String getLat(){
		Location loc = context.curLocation;
		// "-1" is returned while the activity has no location fix yet.
		String lat="-1";
		if(loc!=null)
		{
			lat=String.valueOf(loc.getLatitude());
		}
		else
		{
			// On the first call without a fix, the settings screen opens only if GPS is off; the
			// flag is set either way, so later calls just return "-1".
			if(!isLocWindowOpened)
			{
				if(!ControlsUtil.IsGPSOn())
					ControlsUtil.openGPSSettingsIntent();
				isLocWindowOpened=true;
			}
		}
		return lat;
	}
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public String getLon(){ 
		Location loc = context.curLocation;
		// Same "-1" fallback as getLat, but this method never opens the settings screen.
		String lon="-1";
		if(loc!=null)
		{
			lon=String.valueOf(loc.getLongitude());
		}
		return lon;
	}
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public String getCountry(){ 
		String country=context.getResources().getConfiguration().locale.getDisplayCountry();
		return country;
	}
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public void saveInDevice(String html){
		SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Newlines are stored as a backslash followed by n, so the value getFromDevice returns
		// holds no raw line breaks.
		editor.putString("html", html.replace("\n", "\\n"));
		editor.commit();
	}
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public String getFromDevice(){
		SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
		// Used when nothing has been saved yet: JavaScript object-literal text for an empty list.
		String html = sharedPref.getString("html", "{id: 10, title: \" list\", limit: 2000, items : []}");
		return html;
	}	
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public String getGPSStatus(){ 
		return String.valueOf(ControlsUtil.IsGPSOn());
	}		
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public void openGPSWindow() 
	{ 
		ControlsUtil.openGPSSettingsIntent();
	}
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public String getPackName(){ 
		return context.getPackageName();
	}
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public void openMarket(String appPackageName) 
	{ 
		try {
		    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
		    // Falls back to the Play Store web page when no app handles market: links.
		    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}	
	}
	//--------------------------------------------------------------------
	@JavascriptInterface
	public void GetAddressCrd(final String search){ 
		// The lookup runs on its own thread so the JavaScript call returns at once; the result
		// arrives later through getSearchResponseJson on the page.
		Thread CallUrlTrd = new Thread() {
	        public void run() {
	        	EasyWebRequest myWebReq=new EasyWebRequest();
	        	myWebReq.GetSearchAddr(JsInterface.this.context, search);
	        }
		};
		CallUrlTrd.start();
		
	}
	//--------------------------------------------------------------------------------
	//download new image and text url from server
	@JavascriptInterface
	public void GetImgNamFromURL(){ 
		// Same pattern, with the result delivered later through setImageAndHtml.
		Thread CallUrlTrd = new Thread() {
	        public void run() {
	        	EasyWebRequest myWebReq=new EasyWebRequest();
	        	myWebReq.GetUrlOfNew(JsInterface.this.context);
	        }
		};
		CallUrlTrd.start();
		
	}
	//---------------------------------------------------------------------------------
	@JavascriptInterface
	public String getLatLonFromAddress(String address){ 
		
		context.getSearchCoords(address);//sets lonGlob and latGlob
		// The result is longitude then latitude separated by one space, for example "13.4 52.5".
		String result= context.lonGlob+" "+context.latGlob;
		// An empty longitude means no match and gives an empty string; otherwise both values are
		// cleared so the next call cannot return these coordinates again.
		if(context.lonGlob.length()==0)
		{
			result="";
		}
		else
		{
			context.lonGlob="";
			context.latGlob="";
		}
		return result;
	}
	//---------------------------------------------------------------------------------
}
