/*
 * Exercises the two JSON parsers on their own, with no device or network. RouteHandler turns a
 * Directions response into Route, Step and Transit beans, and GooglemapsHandler turns a Geocoding
 * response into a GeoLocation. The rich case reads the bundled route.json through
 * TestDevice.route(). The edge cases build small JSON objects inline, so each one pins a single
 * rule: a non-OK status, missing fields, several results, or no result.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.elvato.transportevitoria_gasteiz.beans.Step;
import com.elvato.transportevitoria_gasteiz.beans.Transit;
import com.elvato.transportevitoria_gasteiz.json.GooglemapsHandler;
import com.elvato.transportevitoria_gasteiz.json.RouteHandler;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules of the Directions and Geocoding handlers.
 */
public class RouteHandlerTest {

	@Test
	public void routeIsParsedFromItsFirstLeg() throws Exception {
		Route route = TestDevice.route();

		assertEquals("Datos de prueba", route.getCopyrights());
		assertEquals(42.85, route.getLatEndLocation(), 0);
		assertEquals("10:25", route.getTextArrivalTime());
		// With a tram step and then a bus step, the route is expected to count one transfer. The
		// walking-only route further down expects -1, not 0.
		assertEquals(1, route.getTrasbordos());
		Step walk = route.getSteps().get(0);
		assertEquals("Camina hasta Abetxuko", walk.getHtml_instructions());
		assertEquals(1, walk.getSteps2().size());
		// A missing sub-step distance is expected to come back as null, not as an empty string.
		assertNull(walk.getSteps2().get(0).getTextDistanceSteps());
		List<LatLng> points = walk.getListPoints();
		assertEquals(3, points.size());
		// The 1e-9 tolerance allows only floating-point noise, so the decoded path points must
		// keep their exact five-decimal values.
		assertEquals(38.5, points.get(0).latitude, 1e-9);
		assertEquals(-120.95, points.get(1).longitude, 1e-9);
		assertEquals(43.252, points.get(2).latitude, 1e-9);
		assertEquals(-126.453, points.get(2).longitude, 1e-9);
		Transit tram = route.getSteps().get(1).getTransit();
		assertEquals("Parlamento", tram.getNameArrivalStopSteps());
		// A delta of 0 asks for the exact double, so the stop longitude must be copied from the
		// JSON without any arithmetic.
		assertEquals(-2.681, tram.getLngDepartureStopSteps(), 0);
		assertEquals(3, tram.getNumStops());
		assertEquals("#3aaa35", tram.getLine().getColorLine());
		assertEquals("Tranv\u00eda", tram.getLine().getVehicle().getNameVehicleLine());
		// The final walk is expected to give null points rather than an empty list, so any code
		// that draws steps must check for null.
		assertNull(route.getSteps().get(3).getListPoints());
	}

	@Test
	public void statusOtherThanOkGivesNoRoute() throws Exception {
		// The routes key is present here, yet a status other than OK is enough to give null.
		assertNull(new RouteHandler().parse(new JSONObject("{\"status\": \"NOT_FOUND\", \"routes\": []}")));
	}

	@Test
	public void walkingRouteHasNoTransferAndMissingAddressesAreEmpty() throws Exception {
		// The JSON is the least a route can hold: one leg with one walking step, and no addresses,
		// times or transit.
		Route route = new RouteHandler().parse(new JSONObject("{\"status\": \"OK\", \"routes\": [{\"legs\": [{"
				+ "\"start_location\": {\"lat\": 1, \"lng\": 2}, \"end_location\": {\"lat\": 3, \"lng\": 4}, \"steps\": [{"
				+ "\"travel_mode\": \"WALKING\", \"start_location\": {\"lat\": 1, \"lng\": 2}, \"end_location\": {\"lat\": 3, \"lng\": 4}}]}]}]}"));

		assertEquals(-1, route.getTrasbordos());
		// Missing fields follow three different conventions: the transfer count becomes -1,
		// addresses become empty strings and the departure time stays null.
		assertEquals("", route.getStartAddress());
		assertEquals("", route.getEndAddress());
		assertNull(route.getTextDepartureTime());
	}

	@Test
	public void geocodingTakesTheFirstResult() throws Exception {
		JSONObject response = new JSONObject("{\"status\": \"OK\", \"results\": ["
				+ "{\"formatted_address\": \"Salburua\", \"geometry\": {\"location\": {\"lat\": 42.85, \"lng\": -2.63}}},"
				+ "{\"formatted_address\": \"Otro\", \"geometry\": {\"location\": {\"lat\": 0, \"lng\": 0}}}]}");

		// The second result, at 0, 0, must be ignored; only the first result is read.
		assertEquals("Salburua", new GooglemapsHandler().parse(response).getAddress());
		assertEquals(-2.63, new GooglemapsHandler().parse(response).getLongitude(), 0);
	}

	@Test(expected = JSONException.class)
	public void geocodingWithoutResultThrows() throws Exception {
		// Unlike RouteHandler, which gives null, an empty result list here ends in a
		// JSONException.
		new GooglemapsHandler().parse(new JSONObject("{\"status\": \"ZERO_RESULTS\", \"results\": []}"));
	}
}
