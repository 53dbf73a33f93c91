/*
 * Stand-in for Google's Geocoding and Directions web services (servers that can't be had here):
 * a small HTTP server on 127.0.0.1 that computes every answer from the request and a small table
 * of Vitoria-Gasteiz places and of bus and tram lines, in the JSON shape those services give.
 * Point the app's setting maps.api.url at the address that start() returns.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapsServer {

	/** Name, latitude and longitude of each place; the lines stop at some of them */
	private static final Object[][] PLACES = {
		{"Virgen Blanca", 42.8468, -2.6734},
		{"Catedral de Santa María", 42.8506, -2.6722},
		{"Parlamento", 42.8477, -2.6800},
		{"Angulema", 42.8438, -2.6745},
		{"Estación de Tren", 42.8414, -2.6732},
		{"Arriaga", 42.8594, -2.6786},
		{"Lakuabizkarra", 42.8641, -2.6838},
		{"Abetxuko", 42.8718, -2.6866},
		{"Landaberde", 42.8540, -2.7080},
		{"Zabalgana", 42.8424, -2.7141},
		{"Armentia", 42.8332, -2.6992},
		{"Mendizorrotza", 42.8372, -2.6881},
		{"Campus de Álava", 42.8397, -2.6705},
		{"Judimendi", 42.8427, -2.6607},
		{"Arantzabal", 42.8507, -2.6555},
		{"Salburua", 42.8532, -2.6309},
	};

	/** Short name, name, colour, vehicle type and name, then the stops in order */
	private static final String[][] LINES = {
		{"T", "Abetxuko - Angulema", "#3AAA35", "TRAM", "Tranvía",
			"Abetxuko", "Lakuabizkarra", "Arriaga", "Parlamento", "Angulema"},
		{"1", "Zabalgana - Salburua", "#E2001A", "BUS", "Autobús",
			"Zabalgana", "Parlamento", "Virgen Blanca", "Arantzabal", "Salburua"},
		{"2", "Landaberde - Judimendi", "#0069B4", "BUS", "Autobús",
			"Landaberde", "Arriaga", "Catedral de Santa María", "Virgen Blanca", "Estación de Tren", "Campus de Álava", "Judimendi"},
		{"3", "Armentia - Arantzabal", "#F39200", "BUS", "Autobús",
			"Armentia", "Mendizorrotza", "Angulema", "Judimendi", "Arantzabal"},
	};

	private static final int LINE_STOPS = 5;
	/** Metres a second */
	private static final double WALK_SPEED = 1.3;
	private static final double BUS_SPEED = 5.0;
	private static final double TRAM_SPEED = 6.5;
	/** Ends closer than this many metres are walked */
	private static final double WALKING_DISTANCE = 800;
	/** Metres of walking that a change of line must save */
	private static final double CHANGE_PENALTY = 500;

	private MapsServer() {
	}

	/**
	 * Start the server on an ephemeral port of 127.0.0.1
	 * @return the base address of the web services, for the setting maps.api.url
	 */
	public static String start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/maps/api/geocode/json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange, false);
			}
		});
		server.createContext("/maps/api/directions/json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange, true);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/";
	}

	/**
	 * Any key parameter is accepted and never checked, unlike the web services, which answer
	 * REQUEST_DENIED without a valid key.
	 */
	private static void respond(HttpExchange exchange, boolean directions) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] body;
		int code = 200;
		try {
			body = (directions ? directions(query) : geocode(query)).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException | RuntimeException e) {
			code = 400;
			// Errors go out as the plain exception text under a JSON content type, not as the JSON
			// object with a status that the services send.
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A place or a point: its name and coordinates */
	private static final class Point {
		final String name;
		final double lat;
		final double lng;

		Point(String name, double lat, double lng) {
			this.name = name;
			this.lat = lat;
			this.lng = lng;
		}
	}

	private static String normalize(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
	}

	/** The first place whose name is in the address or holds it, case and accents aside */
	private static Point findPlace(String address) {
		String wanted = normalize(address).replaceAll("\\s*vitoria$", "").trim();
		for (Object[] place : PLACES) {
			String name = normalize((String) place[0]);
			if (!wanted.isEmpty() && (wanted.contains(name) || name.contains(wanted))) {
				return new Point((String) place[0], (Double) place[1], (Double) place[2]);
			}
		}
		return null;
	}

	private static Point nearestPlace(double lat, double lng) {
		Point nearest = null;
		for (Object[] place : PLACES) {
			Point p = new Point((String) place[0], (Double) place[1], (Double) place[2]);
			if (nearest == null || distance(p, lat, lng) < distance(nearest, lat, lng)) {
				nearest = p;
			}
		}
		return nearest;
	}

	/** An end of a trip: "lat,lng", named by the nearest place, or an address */
	private static Point findEnd(String end) {
		String[] parts = end.split(",");
		try {
			double lat = Double.parseDouble(parts[0]);
			double lng = Double.parseDouble(parts[1]);
			return new Point(nearestPlace(lat, lng).name, lat, lng);
		} catch (RuntimeException e) {
			return findPlace(end);
		}
	}

	private static double distance(Point p, double lat, double lng) {
		double dLat = Math.toRadians(lat - p.lat);
		double dLng = Math.toRadians(lng - p.lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(p.lat)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static double distance(Point a, Point b) {
		return distance(a, b.lat, b.lng);
	}

	public static JSONObject geocode(Map<String, String> query) throws JSONException {
		Point point;
		String latlng = query.get("latlng");
		if (latlng != null) {
			// A latlng that can't be parsed is looked up as an address here, and a parsed one
			// always gives a result named after the nearest table place, never ZERO_RESULTS.
			point = findEnd(latlng);
		} else {
			point = findPlace(String.valueOf(query.get("address")));
		}
		JSONArray results = new JSONArray();
		if (point != null) {
			// Only formatted_address and geometry.location are given, without the services'
			// address_components, place_id or types, and any language or region parameter is
			// ignored.
			results.put(new JSONObject().put("formatted_address", point.name)
					.put("geometry", new JSONObject().put("location", location(point))));
		}
		return new JSONObject().put("status", point == null ? "ZERO_RESULTS" : "OK").put("results", results);
	}

	/** A ride on one line, from one of its stops to another */
	private static final class Ride {
		final String[] line;
		final int from;
		final int to;

		Ride(String[] line, int from, int to) {
			this.line = line;
			this.from = from;
			this.to = to;
		}

		Point stop(int index) {
			return MapsServer.stop(line, index);
		}
	}

	private static Point stop(String[] line, int index) {
		return findPlace(line[LINE_STOPS + index]);
	}

	private static int nearestStop(String[] line, Point p) {
		int nearest = 0;
		for (int i = 1; i < line.length - LINE_STOPS; i++) {
			if (distance(stop(line, i), p) < distance(stop(line, nearest), p)) {
				nearest = i;
			}
		}
		return nearest;
	}

	private static double walking(List<Ride> rides, Point start, Point end) {
		Ride last = rides.get(rides.size() - 1);
		return distance(start, rides.get(0).stop(rides.get(0).from)) + distance(last.stop(last.to), end)
				+ CHANGE_PENALTY * (rides.size() - 1);
	}

	/**
	 * The rides, on one line or on two with a change at a shared stop, that leave the least to
	 * walk; none when walking the whole way is no longer
	 */
	private static List<Ride> plan(Point start, Point end) {
		List<Ride> best = new ArrayList<Ride>();
		double bestWalk = distance(start, end);
		for (String[] first : LINES) {
			for (String[] second : LINES) {
				int from = nearestStop(first, start);
				int to = nearestStop(second, end);
				List<Ride> rides = new ArrayList<Ride>();
				if (first == second && from != to) {
					rides.add(new Ride(first, from, to));
				}
				for (int i = 0; first != second && i < first.length - LINE_STOPS; i++) {
					for (int j = 0; j < second.length - LINE_STOPS; j++) {
						if (rides.isEmpty() && i != from && j != to && first[LINE_STOPS + i].equals(second[LINE_STOPS + j])) {
							rides.add(new Ride(first, from, i));
							rides.add(new Ride(second, j, to));
						}
					}
				}
				if (!rides.isEmpty() && walking(rides, start, end) < bestWalk) {
					best = rides;
					bestWalk = walking(rides, start, end);
				}
			}
		}
		return best;
	}

	static JSONObject directions(Map<String, String> query) throws JSONException {
		// The mode parameter is ignored, so every answer is a walking or transit plan, while the
		// service drives by default.
		Point start = findEnd(String.valueOf(query.get("origin")));
		Point end = findEnd(String.valueOf(query.get("destination")));
		if (start == null || end == null) {
			return new JSONObject().put("status", "NOT_FOUND").put("routes", new JSONArray());
		}
		// departure_time is required here: a missing or non-numeric value such as now makes
		// Long.parseLong throw, and the request gets 400, where the service accepts now.
		long departure = Long.parseLong(query.get("departure_time"));
		long time = departure;
		double metres = 0;
		JSONArray steps = new JSONArray();
		List<Ride> rides = distance(start, end) < WALKING_DISTANCE ? new ArrayList<Ride>() : plan(start, end);
		Point here = start;
		for (Ride ride : rides) {
			Point stop = ride.stop(ride.from);
			if (distance(here, stop) >= 1) {
				time = walk(steps, here, stop, time);
				metres += distance(here, stop);
			}
			List<Point> path = new ArrayList<Point>();
			double length = 0;
			int direction = ride.to > ride.from ? 1 : -1;
			for (int i = ride.from; i != ride.to + direction; i += direction) {
				path.add(ride.stop(i));
				length += path.size() > 1 ? distance(path.get(path.size() - 2), ride.stop(i)) : 0;
			}
			here = ride.stop(ride.to);
			String[] line = ride.line;
			long arrival = time + Math.round(length / ("TRAM".equals(line[3]) ? TRAM_SPEED : BUS_SPEED));
			String headsign = line[direction > 0 ? line.length - 1 : LINE_STOPS];
			// The vehicle icon is an empty string, where the service gives an icon address.
			JSONObject details = new JSONObject()
					.put("departure_stop", new JSONObject().put("name", path.get(0).name).put("location", location(path.get(0))))
					.put("arrival_stop", new JSONObject().put("name", here.name).put("location", location(here)))
					.put("departure_time", time(time)).put("arrival_time", time(arrival))
					.put("headsign", headsign).put("num_stops", path.size() - 1)
					.put("line", new JSONObject().put("short_name", line[0]).put("name", line[1]).put("color", line[2])
							.put("vehicle", new JSONObject().put("type", line[3]).put("name", line[4]).put("icon", "")));
			steps.put(step("TRANSIT", line[4] + " hacia " + headsign, path, length, arrival - time).put("transit_details", details));
			metres += length;
			time = arrival;
		}
		if (rides.isEmpty() || distance(here, end) >= 1) {
			metres += distance(here, end);
			time = walk(steps, here, end, time);
		}
		JSONObject leg = new JSONObject().put("steps", steps)
				.put("start_address", start.name).put("end_address", end.name)
				.put("start_location", location(start)).put("end_location", location(end))
				.put("distance", distance(metres)).put("duration", duration(time - departure));
		if (!rides.isEmpty()) {
			leg.put("departure_time", time(departure)).put("arrival_time", time(time));
		}
		// Routes carry no overview_polyline, bounds, summary or warnings, which the service gives;
		// only steps have polylines.
		JSONObject route = new JSONObject().put("copyrights", "Servidor sustituto local")
				.put("legs", new JSONArray().put(leg));
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
	}

	private static long walk(JSONArray steps, Point from, Point to, long time) throws JSONException {
		List<Point> path = new ArrayList<Point>();
		path.add(from);
		path.add(to);
		long seconds = Math.round(distance(from, to) / WALK_SPEED);
		// Instructions and distance texts are always Spanish, whatever language the request asks
		// for.
		steps.put(step("WALKING", "Camina hasta " + to.name, path, distance(from, to), seconds));
		return time + seconds;
	}

	private static JSONObject step(String mode, String instructions, List<Point> path, double metres, long seconds)
			throws JSONException {
		return new JSONObject().put("travel_mode", mode).put("html_instructions", instructions)
				.put("start_location", location(path.get(0))).put("end_location", location(path.get(path.size() - 1)))
				.put("distance", distance(metres)).put("duration", duration(seconds))
				.put("polyline", new JSONObject().put("points", encode(path)));
	}

	private static JSONObject location(Point p) throws JSONException {
		return new JSONObject().put("lat", p.lat).put("lng", p.lng);
	}

	private static JSONObject distance(double metres) throws JSONException {
		String text = metres < 1000 ? Math.round(metres) + " m" : String.format(new Locale("es"), "%.1f km", metres / 1000);
		return new JSONObject().put("text", text).put("value", Math.round(metres));
	}

	private static JSONObject duration(long seconds) throws JSONException {
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		String text = minutes < 60 ? minutes + " min" : minutes / 60 + " h " + minutes % 60 + " min";
		return new JSONObject().put("text", text).put("value", seconds);
	}

	private static JSONObject time(long seconds) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
		return new JSONObject().put("text", format.format(new Date(seconds * 1000)))
				.put("time_zone", "Europe/Madrid").put("value", seconds);
	}

	/** Google's encoded polyline: each coordinate's change in 1e-5 degrees, zigzag-signed, in 5-bit chunks offset by 63 */
	private static String encode(List<Point> path) {
		StringBuilder encoded = new StringBuilder();
		long lastLat = 0;
		long lastLng = 0;
		for (Point p : path) {
			long lat = Math.round(p.lat * 1e5);
			long lng = Math.round(p.lng * 1e5);
			for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
				long value = delta < 0 ? ~(delta << 1) : delta << 1;
				while (value >= 0x20) {
					encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
					value >>= 5;
				}
				encoded.append((char) (value + 63));
			}
			lastLat = lat;
			lastLng = lng;
		}
		return encoded.toString();
	}
}
