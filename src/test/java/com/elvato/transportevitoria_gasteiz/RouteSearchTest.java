/*
 * Drives FunctionsActivity under Robolectric against the local maps server, whose base URL sits in
 * the maps.api.url system property set once per class. The search helper types both ends, clicks
 * search, idles the main looper until the progress dialog closes, and returns the next activity
 * started. The tests then read the result from the ApplicationData singleton or from the latest
 * alert dialog. Map taps are sent as touch events to the map fragment's view, and the GoogleMap
 * class turns them into points or marker hits. That singleton and Robolectric's latest-dialog
 * record are shared state, so setUp and the helpers reset them before each step relies on them.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Route searches, map taps and marker removal on the search screen, against the maps web
 * services' stand-in.
 */
@RunWith(AppTestRunner.class)
public class RouteSearchTest {

	/**
	 * The controller is kept so that a test can drive the activity through pause, stop and
	 * destroy.
	 */
	private ActivityController<FunctionsActivity> controller;
	private FunctionsActivity activity;
	private EditText origin;
	private EditText destination;

	@BeforeClass
	public static void startServer() throws Exception {
		TestDevice.startMapsServer();
	}

	@Before
	public void setUp() {
		// prepare() turns Play Services, location permissions, both providers and Wi-Fi back on,
		// because other tests switch them off.
		TestDevice.prepare();
		// The route is cleared so that a route stored by an earlier test cannot pass for the
		// result of this one.
		ApplicationData.getInstance().setRoute(null);
		controller = Robolectric.buildActivity(FunctionsActivity.class).setup();
		activity = controller.get();
		origin = (EditText) activity.findViewById(R.id.originEditText);
		destination = (EditText) activity.findViewById(R.id.destinationEditText);
	}

	private Intent search(String from, String to) throws InterruptedException {
		origin.setText(from);
		destination.setText(to);
		activity.findViewById(R.id.searchButton).performClick();
		waitForRoute();
		// This returns null when no activity was started, which the failure test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the progress dialog of a route request is gone */
	private static void waitForRoute() throws InterruptedException {
		// The wait happens only if the latest dialog is a progress dialog; an input error raises
		// an alert straight away, and then there is nothing to wait for.
		final Dialog progress = ShadowDialog.getLatestDialog();
		if (progress instanceof ProgressDialog) {
			// The wait gives up silently after 500 rounds of 20 ms, about 10 s, so a hung request
			// shows up as a failed assertion afterwards rather than as a timeout.
			TestDevice.waitFor(() -> !progress.isShowing());
		}
	}

	private String alert() {
		// This throws if no alert has been shown since the last reset.
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The reset means the next alert() call, or the wait in tapMap, can only see a dialog
		// raised after this point.
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void typedRouteOpensTheMapScreen() throws Exception {
		Intent next = search("Abetxuko", "Calle Salburua");

		assertEquals(MapResults.class.getName(), next.getComponent().getClassName());
		Route route = ApplicationData.getInstance().getRoute();
		assertEquals("Abetxuko", route.getStartAddress());
		// The typed text was "Calle Salburua", but the end address is expected to be the name the
		// server returns, "Salburua".
		assertEquals("Salburua", route.getEndAddress());
		assertEquals(1, route.getTrasbordos());
		assertEquals("TRAM", route.getSteps().get(0).getTransit().getLine().getVehicle().getTipeVehicleLine());
		assertEquals("BUS", route.getSteps().get(1).getTransit().getLine().getVehicle().getTipeVehicleLine());
	}

	@Test
	public void searchAlertsWhenNoRouteCanBeShown() throws Exception {
		// Three failures each give their own message: empty fields, an address that cannot be
		// geocoded, and two places with no public-transport route.
		search("", "");
		assertEquals("Por favor, introduce origen y/o destino", alert());
		search("Calle Inexistente", "Salburua");
		assertTrue(alert().startsWith("No se encuentra la ruta"));
		search("Virgen Blanca", "Catedral");
		assertTrue(alert().startsWith("No hay ruta en transporte p\u00fablico"));
	}

	@Test
	public void failedRequestClosesTheProgressDialog() throws Exception {
		// The property is JVM-wide, so the finally block must restore it or every later test would
		// hit the bad path.
		String api = System.getProperty("maps.api.url");
		// Adding an unknown path segment makes every request to the server fail.
		System.setProperty("maps.api.url", api + "no-existe/");
		try {
			assertNull(search("Abetxuko", "Salburua"));
			assertTrue(alert().startsWith("No se puede calcular la ruta"));
			// The destination is left empty, so the search waits for a location fix, and the
			// request that follows the fix must fail in the same way.
			origin.setText("Zabalgana");
			destination.setText("");
			activity.findViewById(R.id.searchButton).performClick();
			simulateFix(42.8532, -2.6309);
			waitForRoute();
			assertTrue(alert().startsWith("No se puede calcular la ruta"));
		} finally {
			System.setProperty("maps.api.url", api);
		}
	}

	@Test
	public void locationFixIsTheMissingEnd() throws Exception {
		// With no destination, the click starts listening for a location. The fix at 42.8532,
		// -2.6309 is expected to become the end, and the server names it "Salburua".
		origin.setText("Zabalgana");
		activity.findViewById(R.id.searchButton).performClick();
		simulateFix(42.8532, -2.6309);
		waitForRoute();

		Route route = ApplicationData.getInstance().getRoute();
		assertEquals("Zabalgana", route.getStartAddress());
		assertEquals("Salburua", route.getEndAddress());
		assertEquals("1", route.getSteps().get(0).getTransit().getLine().getShortName());
	}

	private ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	private void simulateFix(double latitude, double longitude) {
		// The fix comes from the GPS provider and carries the current time, so it counts as fresh.
		TestDevice.simulateFix((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE), latitude, longitude);
	}

	@Test
	public void locationSearchCanBeCancelledAndStopsListeningWithTheScreen() {
		origin.setText("Zabalgana");
		activity.findViewById(R.id.searchButton).performClick();
		// Pressing back on the progress dialog is expected to cancel the wait for a location.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		activity.findViewById(R.id.searchButton).performClick();
		// Exactly one listener must be registered after the second click, and destroying the
		// activity must remove it.
		assertEquals(1, locationManager().getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		assertEquals(0, locationManager().getLocationUpdateListeners().size());
	}

	/** Taps the map dy pixels below the centre, where Virgen Blanca is */
	private GoogleMap tapMap(float dy) throws InterruptedException {
		// The reset comes first so that the wait below catches the dialog raised by this tap, not
		// an older one.
		ShadowAlertDialog.reset();
		SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.functionsMap);
		View view = fragment.getView();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Only ACTION_UP triggers a tap in GoogleMap. The offset from the view's centre, here
			// (0, dy), is projected around the camera target.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f + dy, 0));
		}
		TestDevice.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The wait ends only when an alert appears; otherwise it stops after about 10 s with no
		// error.
		return fragment.getMap();
	}

	@Test
	public void mapTapSetsTheChosenEnd() throws Exception {
		GoogleMap map = tapMap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Seleccionar Virgen Blanca como:", shadowOf(dialog).getTitle().toString());
		// Item 0 is expected to set the origin: it fills the origin field and adds a marker titled
		// with the "Origen" prefix.
		shadowOf(dialog).clickOnItem(0);

		assertEquals("Virgen Blanca", origin.getText().toString());
		assertEquals(1, map.getMarkers().size());
		assertEquals("Origen Virgen Blanca", map.getMarkers().get(0).getTitle());
	}

	@Test
	public void markerTapRemovesItsEnd() throws Exception {
		tapMap(0);
		// Item 1 sets the destination. The next tap at the same point falls within MARKER_RADIUS
		// (24 px) of that marker, so it asks whether to remove it instead of offering a choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		GoogleMap map = tapMap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u00bfEliminar como destino?", shadowOf(dialog).getMessage().toString());
		TestDevice.press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertEquals(0, map.getMarkers().size());
		assertEquals("", destination.getText().toString());

		tapMap(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// At 88 px, far outside MARKER_RADIUS, this tap misses the centre marker and offers a
		// choice for a new point.
		tapMap(-88);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		tapMap(0);
		// Declining removal must keep the centre origin marker, while accepting at the upper
		// marker removes that one.
		TestDevice.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		tapMap(-88);
		TestDevice.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		assertEquals("Virgen Blanca", origin.getText().toString());
		assertEquals("", destination.getText().toString());
		assertEquals("Origen Virgen Blanca", map.getMarkers().get(0).getTitle());
	}
}
