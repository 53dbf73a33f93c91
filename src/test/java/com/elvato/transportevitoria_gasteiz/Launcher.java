/*
 * main joins its arguments into the launcher.off property and runs this class through JUnitCore,
 * so run executes inside the Robolectric sandbox of AppTestRunner. run turns off the listed device
 * features, opens MainActivity and then loops: read a line, dispatch it in command, settle, print.
 * controller and activity always hold the current screen; open replaces them when settle follows
 * an activity the app started. voicePrompt carries a pending speech request from follow to the
 * next say command. The process exits with 0 only when the test succeeds.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, on a phone with Play Services, location
 * permission, a speech recognizer and Wi-Fi, with the maps web services' stand-in. It prints each
 * screen, then reads commands from standard input (see README.md) and prints the screen again.
 */
@RunWith(AppTestRunner.class)
public class Launcher {

	/**
	 * The previous screen's controller; open pauses and stops it before the next one takes its
	 * place, without destroying it.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	/**
	 * Null while no speech request is pending. A say command given then falls through to the usage
	 * message.
	 */
	private Intent voicePrompt;

	/**
	 * JUnitCore cannot pass arguments to a test method, so they travel through a system property.
	 * For example, "gps wifi" turns off both.
	 */
	public static void main(String[] args) {
		// What the phone lacks: gps, red (network location), wifi, datos, playservices, voz
		System.setProperty("launcher.off", String.join(" ", args));
		// Failure traces go to standard error, and the exit status is 1 on any failure.
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The maps server is started before the device is prepared and before any screen opens.
		TestDevice.startMapsServer();
		// With no arguments the property is "", and split gives [""], which matches no feature
		// word, so everything stays on.
		List<String> off = Arrays.asList(System.getProperty("launcher.off", "").split(" "));
		Application app = TestDevice.prepare();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		if (!off.contains("voz")) {
			TestDevice.addSpeechRecognizer();
		}
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, !off.contains("gps"));
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, !off.contains("red"));
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(!off.contains("wifi"));
		if (off.contains("datos")) {
			// Clearing the mobile network info leaves the phone with no mobile data connection.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		}
		if (off.contains("playservices")) {
			// Removing the package makes Play Services absent on the device.
			shadowOf(app.getPackageManager()).removePackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
		}

		// The first screen is built and printed before any input is read.
		open(Robolectric.buildActivity(MainActivity.class));
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// The loop starts with line "", so the first round runs no command but still settles and
		// prints. That lets the splash screen's own work run before the first real command. Input
		// ends on "quit" or at end of stream.
		for (String line = ""; line != null && !line.trim().equals("quit"); line = in.readLine()) {
			// The limit of 2 keeps spaces inside the rest. "type originEditText Calle A" gives the
			// name "type" and the rest "originEditText Calle A".
			String[] words = line.trim().split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			try {
				// Any RuntimeException from a command is printed with "! ", for example an unknown
				// view, a bad number or a view that is not a TextView. The loop then goes on, and
				// settle and print still run.
				command(words[0], rest, locationManager);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle();
			print();
		}
	}

	private void command(String name, String rest, LocationManager locationManager) {
		if (name.equals("type")) {
			// The first word names the view and the remainder is the text; with no remainder the
			// field is cleared.
			String[] words = rest.split("\\s+", 2);
			((TextView) find(words[0])).setText(words.length > 1 ? words[1] : "");
		} else if (name.equals("click")) {
			find(rest).performClick();
		} else if (name.equals("choose")) {
			choose(rest);
		} else if (name.equals("tap")) {
			// DOWN and then UP are sent at the same coordinates, making one tap on the map view. A
			// missing coordinate throws and is reported by the loop.
			String[] xy = rest.split("\\s+");
			View map = mapView();
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				long now = SystemClock.uptimeMillis();
				map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
			}
		} else if (name.equals("fix")) {
			String[] latLng = rest.split("\\s+");
			// "fix 42.85 -2.67" hands those coordinates to TestDevice.simulateFix.
			TestDevice.simulateFix(locationManager, Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
		} else if (name.equals("say") && voicePrompt != null) {
			Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
					new ArrayList<String>(Arrays.asList(rest.split("\\s*\\|\\s*"))));
			shadowOf(activity).receiveResult(voicePrompt, Activity.RESULT_OK, data);
			voicePrompt = null;
		} else if (!name.isEmpty()) {
			System.out.println("? órdenes: type ID TEXTO | click ID/TEXTO | choose TEXTO | tap X Y | fix LAT LNG | say FRASE[|FRASE] | quit");
		}
	}

	/**
	 * setup takes the new activity through create, start and resume before it becomes current.
	 */
	private void open(ActivityController<? extends Activity> next) {
		if (controller != null) {
			controller.pause().stop();
		}
		controller = next;
		activity = next.setup().get();
	}

	/** Runs posted work, animations and the app's worker threads, and follows started activities */
	private void settle() throws InterruptedException {
		// Each of the 30 rounds advances the main looper 200 ms, 6 s in total, and sleeps 20 ms of
		// real time so worker threads can finish. Checking for a started activity every round
		// follows chains of screens, for example splash, then search, then results.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
			// Each call takes one started intent from the application's queue.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				follow(started);
			}
		}
	}

	/**
	 * A speech request is kept for say. An intent naming a component in the app's own package
	 * opens that activity with the intent, so its extras arrive. Anything else is only printed.
	 */
	private void follow(Intent started) {
		if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(started.getAction())) {
			voicePrompt = started;
			System.out.println("== Reconocedor de voz: " + started.getStringExtra(RecognizerIntent.EXTRA_PROMPT) + " (say FRASE)");
		} else if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
			try {
				open(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		} else {
			System.out.println("== Abre fuera de la app: " + started);
		}
	}

	/**
	 * The search starts at the content root, so dialogs are not searched; choose handles those.
	 */
	private View find(String key) {
		View found = find(activity.findViewById(android.R.id.content), key);
		if (found == null) {
			throw new IllegalArgumentException("no hay vista " + key);
		}
		return found;
	}

	/**
	 * Depth-first in child order, and the first match wins. An invisible view hides its whole
	 * subtree. A view matches by resource entry name, content description or, for buttons, by
	 * visible text.
	 */
	private View find(View view, String key) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (key.equals(idName(view)) || key.equals(String.valueOf(view.getContentDescription()))
				|| (view instanceof Button && key.equals(((Button) view).getText().toString()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The alert dialogs showing, the topmost last */
	private static List<AlertDialog> dialogs() {
		// Dialogs that were shown but are now dismissed are left out.
		List<AlertDialog> showing = new ArrayList<AlertDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				showing.add((AlertDialog) dialog);
			}
		}
		return showing;
	}

	private void choose(String text) {
		// Acts on the topmost dialog. With none showing, get(-1) throws and the loop reports it.
		// List items are tried before the positive, neutral and negative buttons.
		AlertDialog dialog = dialogs().get(dialogs().size() - 1);
		CharSequence[] items = dialog.getListView() == null ? null : shadowOf(dialog).getItems();
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i].toString().equals(text)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
			Button button = dialog.getButton(which);
			if (button != null && button.getText().toString().equals(text)) {
				button.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("el diálogo no ofrece " + text);
	}

	private String idName(View view) {
		// Only ids whose top byte is 0x7f, the app package's resources such as 0x7f0a0012, get a
		// name. Framework ids and views without an id give null.
		return view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? activity.getResources().getResourceEntryName(view.getId()) : null;
	}

	private GoogleMap map(View view) {
		// The view's id is used to look up a fragment; a view that hosts a SupportMapFragment
		// yields its map.
		if (activity instanceof FragmentActivity && view.getId() > 0) {
			Object fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(view.getId());
			if (fragment instanceof SupportMapFragment) {
				return ((SupportMapFragment) fragment).getMap();
			}
		}
		return null;
	}

	private View mapView() {
		// The ids are tried in this order, so the search screen's map is found before the results
		// map.
		for (String id : new String[] {"functionsMap", "map"}) {
			View view = find(activity.findViewById(android.R.id.content), id);
			if (view != null) {
				return view;
			}
		}
		throw new IllegalArgumentException("no hay mapa");
	}

	/**
	 * Prints the activity name, the visible view tree and each showing dialog with its title,
	 * message, items and visible buttons. It ends with the "> " prompt that the input loop waits
	 * behind.
	 */
	private void print() {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.findViewById(android.R.id.content), "");
		for (AlertDialog dialog : dialogs()) {
			System.out.println("-- Diálogo: " + oneLine(shadowOf(dialog).getTitle()) + " / " + oneLine(shadowOf(dialog).getMessage()));
			if (dialog.getListView() != null) {
				System.out.println("   opciones: " + Arrays.toString(shadowOf(dialog).getItems()));
			}
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) {
					System.out.println("   botón: " + button.getText());
				}
			}
		}
		System.out.println("> ");
	}

	/**
	 * A line is printed only for views with an app id, a text or a content description. Children
	 * are always visited one indent deeper, so unnamed layouts add depth but no line.
	 */
	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		GoogleMap map = map(view);
		String line = view.getClass().getSimpleName() + (idName(view) == null ? "" : " #" + idName(view));
		if (view instanceof TextView) {
			line += " \"" + oneLine(((TextView) view).getText()) + "\"";
		}
		if (view.getContentDescription() != null) {
			line += " (" + view.getContentDescription() + ")";
		}
		if (!view.isEnabled()) {
			line += " [desactivado]";
		}
		if (idName(view) != null || view instanceof TextView || view.getContentDescription() != null) {
			System.out.println(indent + line + (map == null ? "" : " mapa " + view.getWidth() + "x" + view.getHeight()));
		}
		if (map != null) {
			for (Marker marker : map.getMarkers()) {
				// The icon is shown by its resource entry name, for example [tram].
				String icon = marker.getIcon() == null ? "" : " [" + activity.getResources().getResourceEntryName(marker.getIcon().getResourceId()) + "]";
				System.out.println(indent + "  marcador" + icon + " " + point(marker.getPosition()) + " \"" + marker.getTitle() + "\" " + oneLine(marker.getSnippet()));
			}
			for (PolylineOptions polyline : map.getPolylines()) {
				// The color prints as eight ARGB hex digits; 0xff3aaa35 prints as #FF3AAA35.
				System.out.println(indent + "  línea " + String.format("#%08X", polyline.getColor()) + " de " + polyline.getPoints().size() + " puntos");
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}

	private static String point(LatLng point) {
		// Five decimals, for example (1.00000, -2.50000).
		return String.format("(%.5f, %.5f)", point.latitude, point.longitude);
	}

	private static String oneLine(CharSequence text) {
		// Newlines become " | ", so a multi-line message prints on a single line.
		return text == null ? "" : text.toString().replace("\n", " | ");
	}
}
