/*
 * Reads and flips device radios and system settings (Wi-Fi, Bluetooth, mobile data, GPS, airplane
 * mode, screen timeout, brightness) through one shared static Activity. Every method except the
 * two Bluetooth methods dereferences context, so it must be assigned before any call;
 * JsInterface's constructor does that. Where a toggle is not done directly, the code opens the
 * matching system settings screen instead, with request code 100.
 */
package com.TordeVo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ControlsUtil {

	/**
	 * Shared by all methods and null until assigned, so a call that uses it before then throws
	 * NullPointerException.
	 */
	static public Activity context=null;

	public static boolean IsWifiOn(){
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
		return wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}
	//--------------------------------------------------------------------
	public static void toggleWifi() {
		// The current state is read first so the new state is its opposite; an enabling or
		// disabling Wi-Fi state counts as off, so the toggle then asks for enabled.
		boolean wifiEnabled = IsWifiOn();
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
		wifi.setWifiEnabled(!wifiEnabled);
	}
	//--------------------------------------------------------------------
//----------------------------------------------------------------------
	public static void openGPSSettingsIntent(){
		 Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
         // Uses request code 100, the same one toggleAirplaneMode uses for its settings screen.
         context.startActivityForResult(viewIntent, 100);
	}
//----------------------------------------------------------------------
	public static boolean IsGPSOn(){
		boolean gpsOn = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gpsOn;
	}
//----------------------------------------------------------------------
	//--------------------------------------------------------------------
	public static boolean IsBluetoothOn(){
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();		
		boolean btEnabled = false;
		// A device with no adapter yields null here, which is reported as off instead of failing.
		if(btAdapter != null && btAdapter.getState() == BluetoothAdapter.STATE_ON) {
			btEnabled = true ;
		}
		return btEnabled;
	}
	//--------------------------------------------------------------------
	public static void toggleBluetooth() {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();		
		if(btAdapter != null) {
			// Only the settled ON and OFF states act; while the adapter is turning on or off the
			// call does nothing.
			if(btAdapter.getState() == BluetoothAdapter.STATE_ON){
				btAdapter.disable();
		   }else if(btAdapter.getState() == BluetoothAdapter.STATE_OFF){
			  btAdapter.enable();
		   }
		}
	}
	//--------------------------------------------------------------------
	public static boolean IsDataNetworkOn(){
		TelephonyManager telephonyManager = ((TelephonyManager)    context.getSystemService(Context.TELEPHONY_SERVICE));

		// Only DATA_CONNECTED counts as on, so data that is enabled but still connecting or
		// suspended reads as off.
		boolean isEnabled = telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
		return isEnabled;
	}
	//--------------------------------------------------------------------
	public static void toggleDataNetwork() {
		try
		{
			final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Takes the runtime class of the ConnectivityManager, reads its private mService
			// field, then looks up setMobileDataEnabled(boolean) on that object's class and calls
			// it with the inverse of IsDataNetworkOn.
			final Class iConnectivityManagerClass =  Class.forName(conman.getClass().getName());
			final Field iConnectivityManagerField = iConnectivityManagerClass.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField.get(conman);
			final Class iConnectivityManagerClass2 =  Class.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass2.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			boolean isEnabled = IsDataNetworkOn();
			setMobileDataEnabledMethod.invoke(iConnectivityManager, !isEnabled);

		} catch (ClassNotFoundException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchMethodException e) {
		} catch (NoSuchFieldException e) {
		} catch (InvocationTargetException e) {
		}
	}
	//--------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn() {
		// Reads the global airplane-mode key through Settings.System; a missing value defaults to
		// 0 and reads as off.
		return Settings.System.getInt(context.getContentResolver(), 
			Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
	//--------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	public static void toggleAirplaneMode() {
		// From API level 17 onward the code does not write the setting and instead opens the
		// airplane-mode settings screen for the user.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			Intent viewIntent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
	        context.startActivityForResult(viewIntent, 100);
		}else{
			boolean isEnabled = Settings.System.getInt(context.getContentResolver(), 
		            Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
		            // Toggle airplane mode.
		        Settings.System.putInt(context.getContentResolver(), 
		            Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
		             // Broadcast the new state.
		        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		        // The extra carries the new state, the inverse of the value read before the write.
		        intent.putExtra("state", !isEnabled);
		        context.sendBroadcast(intent);
		}
	}
	//--------------------------------------------------------------------
	public static int getScreenLockTimeout() {
		
		// Stays 0 if the timeout setting is missing; the stack trace is printed and 0 is returned.
		int timeOutMs=0;
		try {
			timeOutMs = Settings.System.getInt(context.getContentResolver(), 
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		} 
		return timeOutMs;
	}
	//--------------------------------------------------------------------
	public static void setScreenLockTimeout(int timeOut) {
		// The value is written as given, in milliseconds as SCREEN_OFF_TIMEOUT expects, with no
		// range check.
		Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
	}
//----------------------------------------------------------------------
	public static int GetScreenLevel(){
		// Starting value kept when the brightness setting is missing.
		int curBrightnessValue = 1;
		try {
			curBrightnessValue = Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);				           
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Turns the 0 to 255 brightness into a percentage rounded up, then integer division drops
		// it to a multiple of ten: 128 gives 128/2.55 = 50.2, ceiling 51, then 51/10*10 = 50; 255
		// gives 100.
		curBrightnessValue = (int) Math.ceil(curBrightnessValue/2.55)/10*10;
		// Raw values up to 22, including the missing-setting default 1, round down to 0 above, so
		// this keeps the result at least 1.
		if(curBrightnessValue< 1) curBrightnessValue=1;
		return curBrightnessValue;
	}
//----------------------------------------------------------------------	
}
