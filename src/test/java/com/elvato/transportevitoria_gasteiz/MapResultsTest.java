/*
 * Each test prepares the device and stores a route from TestDevice.route() in ApplicationData
 * before building MapResults. It then takes the GoogleMap from the R.id.map fragment and checks
 * markers, polylines and the summary text. The second test removes the line of the first transit
 * step and checks the fallback color and marker title.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The map screen shows the route that RouteHandler parsed.
 */
@RunWith(AppTestRunner.class)
public class MapResultsTest {

	@Test
	public void routeIsDrawnWithItsStopsLinesAndSummary() throws Exception {
		TestDevice.prepare();
		// The route must be stored before the activity is built, since setup draws it.
		ApplicationData.getInstance().setRoute(TestDevice.route());
		MapResults activity = Robolectric.buildActivity(MapResults.class).setup().get();
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		List<Marker> markers = map.getMarkers();
		// Six markers in a fixed order. Transit stop titles join the stop name, the line's short
		// name and the line's name. Stop icons follow the vehicle, tram or bus. The two address
		// markers carry walking snippets.
		assertEquals(6, markers.size());
		assertEquals("Abetxuko T Abetxuko - Angulema", markers.get(0).getTitle());
		assertEquals("Parlamento T Abetxuko - Angulema", markers.get(1).getTitle());
		assertEquals(R.drawable.tram, markers.get(1).getIcon().getResourceId());
		assertEquals(R.drawable.bus, markers.get(2).getIcon().getResourceId());
		assertEquals("Salburua 1 Zabalgana - Salburua", markers.get(3).getTitle());
		assertEquals("Calle A", markers.get(4).getTitle());
		assertEquals("2 min y 100 m hasta la parada de origen", markers.get(4).getSnippet());
		assertEquals("1 min y 50 m desde la parada de destino", markers.get(5).getSnippet());
		// Four polylines. The one at index 1 is the tram step, drawn in its line color with 2
		// decoded points.
		assertEquals(4, map.getPolylines().size());
		assertEquals(0xff3aaa35, map.getPolylines().get(1).getColor());
		assertEquals(2, map.getPolylines().get(1).getPoints().size());
		assertEquals("Ruta desde Calle A hasta Calle B.\nDuraci\u00f3n: 25 min.\nDistancia: 7,0 km.\nTrasbordos: 1.",
				((TextView) activity.findViewById(R.id.informationTextView)).getText().toString());

		// On the map screen the map button is disabled. Description opens ResultsActivity and back
		// opens FunctionsActivity.
		assertFalse(activity.findViewById(R.id.mapButton).isEnabled());
		activity.findViewById(R.id.descriptionButton).performClick();
		assertEquals(ResultsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.backButton).performClick();
		assertEquals(FunctionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void transitStepWithoutALineIsDrawnInBlack() throws Exception {
		TestDevice.prepare();
		Route route = TestDevice.route();
		// Step 1 is the first transit step; with no Line, the expected title falls back to the
		// stop name alone.
		route.getSteps().get(1).getTransit().setLine(null);
		ApplicationData.getInstance().setRoute(route);
		MapResults activity = Robolectric.buildActivity(MapResults.class).setup().get();
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		// Without a line the polyline color is opaque black.
		assertEquals(0xff000000, map.getPolylines().get(1).getColor());
		assertEquals("Abetxuko", map.getMarkers().get(0).getTitle());
	}
}
