/*
 * Turns a directions JSON response into a Route tree. parse checks the status, reads the first
 * route and its first leg, and hands the leg's steps to parseSteps. parseSteps calls itself for
 * nested steps, decodes each polyline into points with decodePoints, and passes transit details to
 * parseTransit, which builds Transit, Line and Vehicle. Fields read with opt* become null or 0
 * when absent. Stops, locations and coordinates are read with get*, so any missing one throws
 * JSONException and aborts the whole parse. The text helper reads the human-readable part of
 * distance, duration and time objects.
 */
package com.elvato.transportevitoria_gasteiz.json;

import com.elvato.transportevitoria_gasteiz.Utils.Constants;
import com.elvato.transportevitoria_gasteiz.beans.Line;
import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.elvato.transportevitoria_gasteiz.beans.Step;
import com.elvato.transportevitoria_gasteiz.beans.Transit;
import com.elvato.transportevitoria_gasteiz.beans.Vehicle;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a Google Directions response into a Route
 */
public class RouteHandler {

	/**
	 * Parse the first route of a directions response and its first leg
	 * @param response the JSON response of the directions service
	 * @return the Route, or null when the status is not OK
	 * @throws JSONException the response lacks a route, a leg or a step field
	 */
	public Route parse(JSONObject response) throws JSONException {
		// optString gives an empty string for a missing status, so a response with no status also
		// yields null. The check comes before any get* call, so an error response returns null
		// instead of throwing.
		if (!Constants.STATUS_OK.equals(response.optString(Constants.STATUS))) {
			return null;
		}
		// Only index 0 of routes and of legs is read; an empty array makes getJSONObject(0) throw
		// JSONException.
		JSONObject jsonRoute = response.getJSONArray(Constants.ROUTES).getJSONObject(0);
		JSONObject leg = jsonRoute.getJSONArray(Constants.LEGS).getJSONObject(0);
		Route route = new Route();
		route.setCopyrights(jsonRoute.optString(Constants.COPYRIGHTS));
		route.setStartAddress(leg.optString(Constants.START_ADDRESS));
		route.setEndAddress(leg.optString(Constants.END_ADDRESS));
		// Start and end locations are required; a missing object or a missing lat or lng throws.
		JSONObject location = leg.getJSONObject(Constants.START_LOCATION);
		route.setLatStartLocation(location.getDouble(Constants.LAT));
		route.setLngStartLocation(location.getDouble(Constants.LNG));
		location = leg.getJSONObject(Constants.END_LOCATION);
		route.setLatEndLocation(location.getDouble(Constants.LAT));
		route.setLngEndLocation(location.getDouble(Constants.LNG));
		// Each text stays null when the leg lacks that object, for example a route with no
		// departure_time.
		route.setTextDistance(text(leg, Constants.DISTANCE));
		route.setTextDuration(text(leg, Constants.DURATION));
		route.setTextDepartureTime(text(leg, Constants.DEPARTURE_TIME));
		route.setTextArrivalTime(text(leg, Constants.ARRIVAL_TIME));
		// Steps are parsed before counting, and only these top-level steps are counted below;
		// nested sub-steps never add to the change count.
		List<Step> steps = parseSteps(leg.getJSONArray(Constants.STEPS));
		// One transit step is a direct trip: each further one is a change
		int trasbordos = -1;
		// Trace: walk, transit, walk, transit gives -1 + 2 = 1 change. A walking-only route leaves
		// the value at -1.
		for (Step step : steps) {
			if (Constants.TRANSIT.equals(step.getTravelModeSteps())) {
				trasbordos++;
			}
		}
		route.setTrasbordos(trasbordos);
		route.setSteps(steps);
		return route;
	}

	/**
	 * Keeps the JSON order of the steps. The same method parses a step's nested steps array, so
	 * sub-steps carry every field a top-level step has, including their own required locations.
	 */
	private List<Step> parseSteps(JSONArray jsonSteps) throws JSONException {
		List<Step> steps = new ArrayList<Step>();
		for (int i = 0; i < jsonSteps.length(); i++) {
			JSONObject jsonStep = jsonSteps.getJSONObject(i);
			Step step = new Step();
			// A missing travel mode stays null, and parse then never counts that step as transit.
			step.setTravelModeSteps(jsonStep.optString(Constants.TRAVEL_MODE, null));
			step.setTextDistanceSteps(text(jsonStep, Constants.DISTANCE));
			step.setTextDurationSteps(text(jsonStep, Constants.DURATION));
			// Every step, nested ones included, must have both locations; one missing location
			// throws and loses the whole route.
			JSONObject location = jsonStep.getJSONObject(Constants.START_LOCATION);
			step.setLatStartLocationSteps(location.getDouble(Constants.LAT));
			step.setLngStartLocationSteps(location.getDouble(Constants.LNG));
			location = jsonStep.getJSONObject(Constants.END_LOCATION);
			step.setLatEndLocationSteps(location.getDouble(Constants.LAT));
			step.setLngEndLocationSteps(location.getDouble(Constants.LNG));
			step.setHtml_instructions(jsonStep.optString(Constants.HTML_INSTRUCTIONS, null));
			// The polyline is optional, but once it is present its points string is required.
			JSONObject polyline = jsonStep.optJSONObject(Constants.POLYLINE);
			if (polyline != null) {
				step.setListPoints(decodePoints(polyline.getString(Constants.POINTS)));
			}
			JSONArray subSteps = jsonStep.optJSONArray(Constants.STEPS);
			if (subSteps != null) {
				step.setSteps2(parseSteps(subSteps));
			}
			JSONObject details = jsonStep.optJSONObject(Constants.TRANSIT_DETAILS);
			if (details != null) {
				step.setTransit(parseTransit(details));
			}
			steps.add(step);
		}
		return steps;
	}

	/**
	 * Departure and arrival stops and their locations are required. Name, times, headsign and stop
	 * count may be absent; numStops falls back to 0 through optInt. Line and Vehicle are built
	 * only when their objects exist, otherwise they stay null.
	 */
	private Transit parseTransit(JSONObject details) throws JSONException {
		Transit transit = new Transit();
		JSONObject stop = details.getJSONObject(Constants.DEPARTURE_STOP);
		transit.setNameDepartureStopSteps(stop.optString(Constants.NAME, null));
		JSONObject location = stop.getJSONObject(Constants.LOCATION);
		transit.setLatDepartureStopSteps(location.getDouble(Constants.LAT));
		transit.setLngDepartureStopSteps(location.getDouble(Constants.LNG));
		stop = details.getJSONObject(Constants.ARRIVAL_STOP);
		transit.setNameArrivalStopSteps(stop.optString(Constants.NAME, null));
		location = stop.getJSONObject(Constants.LOCATION);
		transit.setLatArrivalStopSteps(location.getDouble(Constants.LAT));
		transit.setLngArrivalStopSteps(location.getDouble(Constants.LNG));
		transit.setTextDepartureTimeSteps(text(details, Constants.DEPARTURE_TIME));
		transit.setTextArrivalTimeSteps(text(details, Constants.ARRIVAL_TIME));
		transit.setHeadsign(details.optString(Constants.HEADSIGN, null));
		transit.setNumStops(details.optInt(Constants.NUM_STOPS));
		JSONObject jsonLine = details.optJSONObject(Constants.LINE);
		if (jsonLine != null) {
			Line line = new Line();
			line.setNameLine(jsonLine.optString(Constants.NAME, null));
			line.setShortName(jsonLine.optString(Constants.SHORT_NAME, null));
			line.setColorLine(jsonLine.optString(Constants.COLOR, null));
			JSONObject jsonVehicle = jsonLine.optJSONObject(Constants.VEHICLE);
			if (jsonVehicle != null) {
				Vehicle vehicle = new Vehicle();
				vehicle.setTipeVehicleLine(jsonVehicle.optString(Constants.TYPE, null));
				vehicle.setNameVehicleLine(jsonVehicle.optString(Constants.NAME, null));
				vehicle.setIconVehicleLine(jsonVehicle.optString(Constants.ICON, null));
				line.setVehicle(vehicle);
			}
			transit.setLine(line);
		}
		return transit;
	}

	/**
	 * The human-readable text of a distance, duration or time object, or null without one
	 */
	private static String text(JSONObject parent, String key) {
		// optJSONObject gives null both for a missing key and for a value that is not an object,
		// so either case yields null text.
		JSONObject value = parent.optJSONObject(key);
		return value == null ? null : value.optString(Constants.TEXT, null);
	}

	/**
	 * Decode Google's encoded polyline format: each coordinate is the difference from the previous
	 * one, in 1e-5 degrees, zigzag-signed and written in 5-bit chunks offset by 63
	 */
	private static List<LatLng> decodePoints(String encoded) {
		// lat and lng are running sums in units of 1e-5 degrees. Each point reads two
		// variable-length values from the string, first the latitude delta and then the longitude
		// delta. Trace for "A@": 'A' is 65, so b = 2 and result = 2, which is even, so the delta
		// is 1. '@' is 64, so b = 1 and result = 1, which is odd, so the delta is ~0 = -1. The
		// single point is (0.00001, -0.00001).
		List<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					// Bit 0x20 marks that another chunk follows, and each chunk's low 5 bits land
					// 5 bits higher than the last. A string cut off mid-value runs charAt past the
					// end and throws StringIndexOutOfBoundsException.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// The low bit carries the sign. Result 4 gives 2, and result 3 gives ~1 = -2.
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			// Summing in int keeps the deltas exact; division by 1e5 happens only when each LatLng
			// is built.
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
