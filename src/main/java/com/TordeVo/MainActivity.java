/*
 * Hosts the bundled index.html page in a WebView with JavaScript enabled and a JsInterface bound
 * to this activity exposed to the page as "Android". It also keeps the latest GPS fix and the
 * coordinates of the last address search in public fields. onCreate registers for GPS updates on
 * every change, with no time or distance threshold, and onLocationChanged stores each fix as it
 * arrives. getSearchCoords runs the geocoder lookup on the calling thread.
 */
package com.TordeVo;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;
import java.util.List;

public class MainActivity extends Activity implements LocationListener {

	public WebView webView;
	/**
	 * Null until the first GPS fix is delivered; each later fix replaces it.
	 */
	public Location curLocation=null;
	/**
	 * Empty until a search finds a place. A later search that finds nothing leaves the old pair,
	 * so these can belong to an earlier address.
	 */
	public String lonGlob="";
	public String latGlob="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView=new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl so the page's scripts find the Android object when it loads.
		webView.addJavascriptInterface(new JsInterface(this), "Android");
		setContentView(webView);
		webView.loadUrl("file:///android_asset/index.html");
		((LocationManager) getSystemService(LOCATION_SERVICE))
				.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}
	//--------------------------------------------------------------------
	@Override
	public void onLocationChanged(Location location) {
		curLocation=location;
	}
	//--------------------------------------------------------------------
	//sets lonGlob and latGlob from the first place found, leaves them as they are when none
	public void getSearchCoords(String address){
		try {
			// Asks for at most one match. Geocoder can block on the network, so this call holds up
			// whichever thread makes it.
			List<Address> found=new Geocoder(this).getFromLocationName(address, 1);
			if(found!=null && !found.isEmpty()){
				lonGlob=String.valueOf(found.get(0).getLongitude());
				latGlob=String.valueOf(found.get(0).getLatitude());
			}
		} catch (IOException e) {
			// A failed lookup is only logged; both fields keep their previous values.
			e.printStackTrace();
		}
	}
	//--------------------------------------------------------------------
}
