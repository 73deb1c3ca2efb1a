/*
 * Robolectric tests of ControlsUtil's static getters and toggles for WiFi, Bluetooth, mobile data,
 * airplane mode, screen timeout and brightness. Each test builds a fresh MainActivity so
 * ControlsUtil's context is the new activity. It then sets a shadow or a system setting, checks
 * that the getter reads it, and checks what the toggle does.
 */
package com.TordeVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

//the device's switches, with ControlsUtil's context set as the app starts
@RunWith(RobolectricTestRunner.class)
public class ControlsUtilTest {

	private MainActivity activity;
	private ContentResolver settings;

	@Before
	public void startApp() {
		// setup() takes the activity through create, start and resume, so onCreate has run before
		// any test body.
		activity=Robolectric.buildActivity(MainActivity.class).setup().get();
		settings=activity.getContentResolver();
	}

	@Test
	public void wifi() {
		// Starts with WiFi on, so toggleWifi must turn it off for the second assertion to pass.
		activity.getSystemService(WifiManager.class).setWifiEnabled(true);
		assertTrue(ControlsUtil.IsWifiOn());
		ControlsUtil.toggleWifi();
		assertFalse(ControlsUtil.IsWifiOn());
	}

	@Test
	public void bluetooth() {
		// Forces the adapter off first, so the two toggles check both directions: off to on, then
		// back to off.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		assertFalse(ControlsUtil.IsBluetoothOn());
		ControlsUtil.toggleBluetooth();
		assertTrue(ControlsUtil.IsBluetoothOn());
		ControlsUtil.toggleBluetooth();
		assertFalse(ControlsUtil.IsBluetoothOn());
	}

	@Test
	public void mobileData() {
		// IsDataNetworkOn follows TelephonyManager's data state: DATA_CONNECTED reads as on.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
		assertTrue(ControlsUtil.IsDataNetworkOn());
		//the hidden switch it reflects on is gone on SDK 35: the state stays
		ControlsUtil.toggleDataNetwork();
		assertTrue(ControlsUtil.IsDataNetworkOn());
		// Only changing the data state through the shadow turns the getter off.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_DISCONNECTED);
		assertFalse(ControlsUtil.IsDataNetworkOn());
	}

	@Test
	public void airplaneMode() {
		// A fresh Robolectric device starts with airplane mode off.
		assertFalse(ControlsUtil.isAirplaneModeOn());
		Settings.System.putInt(settings, Settings.Global.AIRPLANE_MODE_ON, 1);
		assertTrue(ControlsUtil.isAirplaneModeOn());
		ControlsUtil.toggleAirplaneMode();
		// The toggle does not flip the setting here. The check is that it launches the system
		// airplane-mode settings screen for the user.
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void screenLockTimeout() {
		// 45000 ms is 45 s. The value set must read back unchanged.
		ControlsUtil.setScreenLockTimeout(45000);
		assertEquals(45000, ControlsUtil.getScreenLockTimeout());
	}

	@Test
	public void brightnessInTensAtLeastOne() {
		// 128 on the 0 to 255 brightness scale reads as 50, about half. A raw 0 reads as 1, not 0,
		// so the lowest level reported is 1.
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 128);
		assertEquals(50, ControlsUtil.GetScreenLevel());
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 0);
		assertEquals(1, ControlsUtil.GetScreenLevel());
	}
}
