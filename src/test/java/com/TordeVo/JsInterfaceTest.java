/*
 * Robolectric tests of the JsInterface that MainActivity registers on its WebView as "Android",
 * fetched back from the WebView shadow so every call goes to the instance the page would use.
 * Network-backed calls are answered by StubServers, started before each activity is built, and
 * address lookups go through the shadowed Geocoder. Results sent to the page are read back as the
 * javascript: URLs loaded into the WebView, by idling the main looper until a new one appears.
 * Location cases drive the LocationManager shadow and inspect the intents the activity starts.
 */
package com.TordeVo;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServers;

//what the page's Android object does, through MainActivity as the app starts
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

	private MainActivity activity;
	private JsInterface js;
	private LocationManager locations;

	@Before
	public void startApp() throws Exception {
		// Started before the activity so calls made during or after its start can connect. Later
		// tests reuse the same servers.
		StubServers.start();
		activity=Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes the registered instance rather than building a new one, so it is bound to this
		// activity.
		js=(JsInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
		locations=activity.getSystemService(LocationManager.class);
	}

	@Test
	public void startShowsOwnPageWithInterface() throws Exception {
		assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
		assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
		// open throws if index.html is not among the app's assets, which fails the test.
		activity.getAssets().open("index.html").close();
		assertEquals(activity, ControlsUtil.context);
	}

	@Test
	public void whereAmI() {
		// With GPS off and no fix, both getters give "-1". Across the three lookups only one
		// location-settings intent is started: the null after the third shows nothing else was
		// queued.
		shadowOf(locations).setProviderEnabled(GPS_PROVIDER, false);
		assertEquals("-1", js.getLat());
		assertEquals("-1", js.getLon());
		assertEquals(ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("-1", js.getLat());
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true);
		Location fix=new Location(GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(2.25);
		// simulateLocation delivers through the main looper, so idling it runs onLocationChanged
		// before the getters read the fix.
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("48.5", js.getLat());
		assertEquals("2.25", js.getLon());
	}

	@Test
	@Config(qualifiers="fr-rFR")
	public void country() {
		assertEquals("France", js.getCountry());
	}

	@Test
	public void listKeptOnDevice() {
		// Before anything is saved, the stored list reads as this default template with an empty
		// items list.
		assertEquals("{id: 10, title: \" list\", limit: 2000, items : []}", js.getFromDevice());
		js.saveInDevice("milk\nbread");
		// The saved newline comes back as a backslash followed by n.
		assertEquals("milk\\nbread", js.getFromDevice());
	}

	@Test
	public void gps() {
		// With GPS on but no fix yet, getLat still gives "-1" and opens no settings screen.
		shadowOf(locations).setProviderEnabled(GPS_PROVIDER, true);
		assertEquals("true", js.getGPSStatus());
		assertEquals("-1", js.getLat());
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(locations).setProviderEnabled(GPS_PROVIDER, false);
		assertEquals("false", js.getGPSStatus());
		// openGPSWindow opens the same location settings screen that a lookup with GPS off opens.
		js.openGPSWindow();
		assertEquals(ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void packageName() {
		assertEquals("com.TordeVo", js.getPackName());
	}

	@Test
	public void storeLinkFallsBackToWebStore() {
		// With activity checking on, startActivity throws when nothing resolves the intent. Only
		// URIs registered through answer can therefore be opened.
		shadowOf(activity.getApplication()).checkActivities(true);
		String web="http://play.google.com/store/apps/details?id=com.example.maze";
		// Only the web store URL resolves, so the market: link cannot open and openMarket ends up
		// opening the web page.
		answer(web);
		js.openMarket("com.example.maze");
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
		// Once the market: link resolves as well, openMarket opens it instead of the web page.
		answer("market://details?id=com.example.maze");
		js.openMarket("com.example.maze");
		assertEquals("market://details?id=com.example.maze", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private void answer(String uri) {
		// A dummy viewer activity registered for ACTION_VIEW on exactly this URI, which is enough
		// for startActivity to succeed under checkActivities.
		ResolveInfo app=new ResolveInfo();
		app.activityInfo=new ActivityInfo();
		app.activityInfo.packageName="com.example.viewer";
		app.activityInfo.name="Viewer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), app);
	}

	@Test
	public void addressSearchReachesPage() throws Exception {
		// The search result reaches the page as a call to getSearchResponseJson, with lat and lon
		// as quoted strings. A query with no match hands the page an empty array.
		js.GetAddressCrd("eiffel%20tower");
		String script=nextScript();
		assertTrue(script, script.startsWith("javascript:getSearchResponseJson([{"));
		assertTrue(script, script.contains("\"lat\":\"48.8583701\",\"lon\":\"2.2944813\""));
		js.GetAddressCrd("atlantis");
		assertEquals("javascript:getSearchResponseJson([])", nextScript());
	}

	@Test
	public void newAppBannerReachesPage() throws Exception {
		// The banner's SVG data URI, its HTML and the package name reach the page as three
		// double-quoted arguments to setImageAndHtml, with slashes escaped as \/.
		js.GetImgNamFromURL();
		String script=nextScript();
		assertTrue(script, script.startsWith("javascript:setImageAndHtml(\"data:image\\/svg+xml,<svg xmlns='http:\\/\\/www.w3.org"));
		assertTrue(script, script.endsWith("\",\"<b>Maze Run<\\/b>: find the way out\",\"com.example.maze\")"));
	}

	@Test
	public void droppedConnectionFailsTheRead() throws Exception {
		// A stream that fails on the first read, like a connection dropped before any data
		// arrives.
		InputStream dropped=new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		};
		// The read runs on its own daemon thread with a 5-second wait. A read that loops or hangs
		// ends in a TimeoutException that errors the test instead of stalling the run.
		FutureTask<String> read=new FutureTask<>(() -> new EasyWebRequest().getStringFromStream(dropped));
		Thread reader=new Thread(read);
		reader.setDaemon(true);
		reader.start();
		try {
			read.get(5, TimeUnit.SECONDS);
			fail("a dropped connection was read as a whole answer");
		} catch(ExecutionException e) {
			// getStringFromStream must rethrow the IOException wrapped once, as the cause's cause
			// here, rather than return what it had read.
			assertTrue(e.getCause().getCause() instanceof IOException);
		}
	}

	@Test
	public void addressToCoordinates() {
		// The pair comes back as longitude then latitude, separated by a space: 12.49 before 41.89
		// for the Colosseum. No match gives an empty string.
		assertEquals("12.4922309 41.8902102", js.getLatLonFromAddress("Colosseum"));
		assertEquals("", js.getLatLonFromAddress("atlantis"));
	}

	//idles the main looper until the page is handed another script than the last one
	private String nextScript() throws InterruptedException {
		// The URL loaded before the call is the baseline. If nothing new appears within 100 rounds
		// of 100 ms, about 10 s, the old URL is returned and the caller's assertion fails.
		String last=shadowOf(activity.webView).getLastLoadedUrl();
		for(int i=0;i<100;i++){
			// Runs whatever the background work has posted to the main thread. The sleep then
			// gives that work time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			String now=shadowOf(activity.webView).getLastLoadedUrl();
			if(!now.equals(last)) return now;
			Thread.sleep(100);
		}
		return last;
	}
}
