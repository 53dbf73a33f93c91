package com.elvato.transportevitoria_gasteiz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;

import com.elvato.transportevitoria_gasteiz.Utils.Utils;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.elvato.transportevitoria_gasteiz.json.RouteHandler;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import standin.MapsServer;

/**
 * The phone the app runs on under Robolectric, for the launcher and the tests.
 */
final class TestDevice {

	private TestDevice() {
	}

	/** Play Services installed, location permission granted, both location providers and Wi-Fi on */
	static Application prepare() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(playServices);
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		return app;
	}

	static void addSpeechRecognizer() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "recognizer";
		recognizer.activityInfo.name = "recognizer.Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
	}

	/** Starts the maps web services' stand-in and points the app's setting at it */
	static void startMapsServer() throws IOException {
		System.setProperty("maps.api.url", MapsServer.start());
	}

	/** The route of src/test/resources/route.json: a walk, a tram, a bus and a walk */
	static Route route() throws IOException, JSONException {
		InputStream in = TestDevice.class.getResourceAsStream("/route.json");
		return new RouteHandler().parse(new JSONObject(Utils.convertInputStreamToString(in)));
	}

	/** The location providers deliver a fix at this point, now */
	static void simulateFix(LocationManager locationManager, double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(fix);
	}

	/** Presses a dialog's button, whose listener runs from the main looper */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Condition {
		boolean holds();
	}

	/** Runs the main looper while the app's worker threads answer, until the condition holds */
	static void waitFor(Condition condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.holds(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
