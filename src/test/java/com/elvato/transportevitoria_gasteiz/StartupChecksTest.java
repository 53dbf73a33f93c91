/*
 * Checks the dialogs FunctionsActivity raises at startup when location providers, networks or Play
 * Services are missing, and what each button does. setUp restores a fully enabled device through
 * TestDevice.prepare(). Each test then switches Robolectric's shadows off one by one. Every
 * start() builds a new activity and reads the newest alert. Pressing a button idles the main
 * looper, so the test can then check the next started intent, the Wi-Fi state or the mobile-data
 * flag from Utils.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elvato.transportevitoria_gasteiz.Utils.Utils;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The checks that FunctionsActivity makes as it starts.
 */
@RunWith(AppTestRunner.class)
public class StartupChecksTest {

	private Application app;
	private LocationManager locationManager;
	private WifiManager wifiManager;

	@Before
	public void setUp() {
		app = TestDevice.prepare();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	private AlertDialog start() {
		// Nothing resets the latest alert between calls, so each call relies on the new activity
		// raising its own dialog.
		Robolectric.buildActivity(FunctionsActivity.class).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void locationProvidersOffOfferTheirSettings() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AlertDialog dialog = start();
		// Both providers off gives one combined message, and its neutral button opens the location
		// settings.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("GPS y Wifi est\u00e1n desactivados"));
		TestDevice.press(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		dialog = start();
		// With only GPS off, the message names GPS alone, and its positive button opens the same
		// settings screen.
		assertEquals("GPS est\u00e1 desactivado. \u00bfDesea activarlo?", shadowOf(dialog).getMessage().toString());
		TestDevice.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With only the network provider off, the message calls it Wifi.
		assertTrue(shadowOf(start()).getMessage().toString().startsWith("Wifi est\u00e1 desactivado. \u00bfDesea activarlo?"));
	}

	@Test
	public void noNetworkOffersToEnableOne() {
		wifiManager.setWifiEnabled(false);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile network info, together with Wi-Fi off, leaves the device with no network
		// at all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		AlertDialog dialog = start();
		assertEquals("Las redes est\u00e1n desactivadas. Por favor, active al menos una", shadowOf(dialog).getMessage().toString());
		// The negative button is expected to switch mobile data on.
		TestDevice.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Utils.is3G(app));

		// The mobile network info is cleared again so that the next start sees no network and
		// shows the same dialog. Its neutral button must turn Wi-Fi on.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		TestDevice.press(start(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(wifiManager.isWifiEnabled());

		// A phone whose telephony service lacks the hidden data switch
		wifiManager.setWifiEnabled(false);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// An empty TelephonyManager subclass replaces the telephony service.
		shadowOf(app).setSystemService(Context.TELEPHONY_SERVICE, new TelephonyManager(app) {
		});
		// Pressing the negative button must not crash, and mobile data must stay off.
		TestDevice.press(start(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Utils.is3G(app));
	}

	@Test
	public void missingPlayServicesOfferTheStorePage() {
		// With the Play Services package removed, GooglePlayServicesUtil reports SERVICE_MISSING.
		shadowOf(app.getPackageManager()).removePackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
		AlertDialog dialog = start();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Necesitas actualizar tu versi\u00f3n de GoogleplayService"));
		TestDevice.press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		// The positive button must open the store page for the Play Services package.
		assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms", store.getDataString());
	}
}
