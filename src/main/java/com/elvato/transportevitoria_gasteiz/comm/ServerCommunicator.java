package com.elvato.transportevitoria_gasteiz.comm;

import android.net.http.AndroidHttpClient;

import com.google.android.gms.maps.model.LatLng;
import com.elvato.transportevitoria_gasteiz.beans.GeoLocation;
import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.elvato.transportevitoria_gasteiz.json.GooglemapsHandler;
import com.elvato.transportevitoria_gasteiz.json.RouteHandler;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object-client class to communiate with the HttpServer
 * It provides static methods to retrieve a JSON response
 */
public class ServerCommunicator {
	
	/**
	 * Private, so the class is never instantiated. All methods are static and each call opens its
	 * own client.
	 */
	private ServerCommunicator(){//Utility class constructor
		
	}
	/**
	 * Base address of the Google Maps web services, set by the system property maps.api.url
	 */
	private static String mapsApi() {
		return System.getProperty("maps.api.url", "https://maps.googleapis.com/maps/api/");
	}
	/**
	 * Retrieve a GeoLocation from a GoogleMaps request about geolocation
	 * @param point point giving latitud and longitud 
	 * @param sensor specify to the server if is comming from an smartphone or not
	 * @return GeoLocation parsed from the response
	 * @throws ClientProtocolException something failed with the request
	 * @throws JSONException  error retrieving JSONObject
	 * @throws IOException error parsing the object
	 */
	public static GeoLocation retrieveGooglemapsResponse(LatLng point, boolean sensor)
													throws ClientProtocolException, JSONException, IOException {
		// Coordinates go in the way Java prints doubles. Latitude 42.85 and longitude -2.67 give
		// latlng=42.85,-2.67. The boolean becomes sensor=true or sensor=false.
		String googleMapUrl = mapsApi()+"geocode/json?latlng="+point.latitude+","+point.longitude+"&sensor="+sensor+"&language=es";
		AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("");
		try {
			HttpGet googleMapHttpGet = new HttpGet(googleMapUrl);
			ResponseHandler<String> googleMapsResponseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws HttpResponseException, a
			// ClientProtocolException, for a status of 300 or more. A body that is not a JSON object
			// makes the JSONObject constructor throw JSONException.
			JSONObject googleMapResponse = new JSONObject(androidHttpClient.execute(googleMapHttpGet, googleMapsResponseHandler));
			// Each call creates a new client and closes it below, whether or not the request and
			// the parsing succeed, so no client is shared between calls.
			return new GooglemapsHandler().parse(googleMapResponse);
		} finally {
			androidHttpClient.close();
		}
	}
	/**
	 * Retrieve a GeoLocation from a GoogleMaps request about geolocation
	 * @param address address to look up
	 * @param sensor specify to the server if is comming from an smartphone or not
	 * @return GeoLocation parsed from the response
	 * @throws ClientProtocolException something failed with the request
	 * @throws JSONException  error retrieving JSONObject
	 * @throws IOException error parsing the object
	 */
	public static GeoLocation retrieveGooglemapsResponse(String address, boolean sensor)
													throws ClientProtocolException, JSONException, IOException {
		// The address is URL-encoded: spaces become '+' and reserved characters such as '&', '#'
		// or quotes are escaped. For example, "a b" becomes "a+b", and "+Vitoria" is then added,
		// giving address=a+b+Vitoria. A null address throws NullPointerException here.
		address = URLEncoder.encode(address, "UTF-8");// replace white spaces with the url +
		String googleMapUrl = mapsApi()+"geocode/json?address="+address+"+Vitoria&sensor="+sensor+"&language=es";
		AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("");
		try {
			HttpGet googleMapHttpGet = new HttpGet(googleMapUrl);
			ResponseHandler<String> googleMapsResponseHandler = new BasicResponseHandler();
			JSONObject googleMapResponse = new JSONObject(androidHttpClient.execute(googleMapHttpGet, googleMapsResponseHandler));
			return new GooglemapsHandler().parse(googleMapResponse);
		} finally {
			androidHttpClient.close();
		}
	}
	/**
	 * Retrieve a JSONObject of a response from the server with a Route info
	 * @param origin Address of the starting point
	 * @param destination Address of the end point
	 * @param sensor specify to the server if is comming from an smartphone or not
	 * @param mode transport mode to be used in the query
	 * @return Route object with all the info
	 * @throws ClientProtocolException something failed with the request
	 * @throws JSONException error retrieving JSONObject
	 * @throws IOException error parsing the object
	 */
	public static Route retrieveRoute(String origin, String destination, boolean sensor, String mode, long departureTime)
			throws ClientProtocolException, JSONException, IOException {
		// Both addresses get the same treatment: they are URL-encoded, so spaces become '+', and
		// then "+Vitoria" is appended, so "a b" is sent as a+b+Vitoria.
		origin = URLEncoder.encode(origin, "UTF-8");//Set a Google Url format
		origin = origin+"+Vitoria";
		destination = URLEncoder.encode(destination, "UTF-8");//Set a Google url format
		destination = destination+"+Vitoria";
		// departureTime is appended as its decimal digits and mode as given, with no check on
		// either.
		String googleDirectionsUrl = mapsApi()+"directions/json?origin="+origin+"&destination="+destination+"&sensor="+sensor+"&departure_time="+departureTime+"&mode="+mode+"&region=es";
		AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("");
		try {
			HttpGet googleDirectionsHttpGet = new HttpGet(googleDirectionsUrl);
			ResponseHandler<String> googleDirectionsResponseHandler = new BasicResponseHandler();
			JSONObject googleDirectionsResponse = new JSONObject(androidHttpClient.execute(googleDirectionsHttpGet, googleDirectionsResponseHandler));// We get the JSONOject

			return new RouteHandler().parse(googleDirectionsResponse);
		} finally {
			androidHttpClient.close();
		}
	}
	/**
	 * Retrieve a JSONObject of a response from the server with a Route info
	 * @param origin Address of the starting point
	 * @param destination Address of the end point
	 * @param sensor specify to the server if is comming from an smartphone or not
	 * @param mode transport mode to be used in the query
	 * @return Route object with all the info
	 * @throws ClientProtocolException something failed with the request
	 * @throws JSONException error retrieving JSONObject
	 * @throws IOException error parsing the object
	 */
	public static Route retrieveRoute(LatLng origin, LatLng destination, boolean sensor, String mode, long departureTime)
			throws ClientProtocolException, JSONException, IOException {
		// Coordinates get no Vitoria suffix; only address strings do. A null LatLng throws
		// NullPointerException on field access.
		String originStr = origin.latitude+","+origin.longitude;//Set a Google Url format
		String destinationStr = destination.latitude+","+destination.longitude;

		String googleDirectionsUrl = mapsApi()+"directions/json?origin="+originStr+"&destination="+destinationStr+"&sensor="+sensor+"&departure_time="+departureTime+"&mode="+mode+"&region=es";
		AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("");
		try {
			HttpGet googleDirectionsHttpGet = new HttpGet(googleDirectionsUrl);
			ResponseHandler<String> googleDirectionsResponseHandler = new BasicResponseHandler();
			JSONObject googleDirectionsResponse = new JSONObject(androidHttpClient.execute(googleDirectionsHttpGet, googleDirectionsResponseHandler));// We get the JSONOject
			return new RouteHandler().parse(googleDirectionsResponse);
		} finally {
			androidHttpClient.close();
		}
	}
	/**
	 * Retrieve a JSONObject of a response from the server with a Route info
	 * @param origin Address of the starting point
	 * @param destination Address of the end point
	 * @param sensor specify to the server if is comming from an smartphone or not
	 * @param mode transport mode to be used in the query
	 * @return Route object with all the info
	 * @throws ClientProtocolException something failed with the request
	 * @throws JSONException error retrieving JSONObject
	 * @throws IOException error parsing the object
	 */
	public static Route retrieveRoute(String origin, LatLng destination, boolean sensor, String mode, long departureTime)
			throws ClientProtocolException, JSONException, IOException {
		origin = URLEncoder.encode(origin, "UTF-8");//Set google url format
		origin = origin+"+Vitoria";
		// Here region=es is joined onto the destination value, so the query reads
		// destination=lat,lng&region=es&sensor=... and still carries the region parameter even
		// though the URL line below does not add it.
		String destinationStr = destination.latitude+","+destination.longitude+"&region=es";

		String googleDirectionsUrl = mapsApi()+"directions/json?origin="+origin+"&destination="+destinationStr+"&sensor="+sensor+"&departure_time="+departureTime+"&mode="+mode;
		AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("");
		try {
			HttpGet googleDirectionsHttpGet = new HttpGet(googleDirectionsUrl);
			ResponseHandler<String> googleDirectionsResponseHandler = new BasicResponseHandler();
			JSONObject googleDirectionsResponse = new JSONObject(androidHttpClient.execute(googleDirectionsHttpGet, googleDirectionsResponseHandler));// We get the JSONOject
			return new RouteHandler().parse(googleDirectionsResponse);
		} finally {
			androidHttpClient.close();
		}
	}
	/**
	 * Retrieve a JSONObject of a response from the server with a Route info
	 * @param origin Address of the starting point
	 * @param destination Address of the end point
	 * @param sensor specify to the server if is comming from an smartphone or not
	 * @param mode transport mode to be used in the query
	 * @return Route object with all the info
	 * @throws ClientProtocolException something failed with the request
	 * @throws JSONException error retrieving JSONObject
	 * @throws IOException error parsing the object
	 */
	public static Route retrieveRoute(LatLng origin, String destination, boolean sensor, String mode, long departureTime)
			throws ClientProtocolException, JSONException, IOException {
		// Mixed form: the origin is sent as coordinates, and only the destination gets the URL
		// encoding and the Vitoria suffix.
		String originStr = origin.latitude+","+origin.longitude;
		destination = URLEncoder.encode(destination, "UTF-8");
		destination = destination+"+Vitoria";

		String googleDirectionsUrl = mapsApi()+"directions/json?origin="+originStr+"&destination="+destination+"&sensor="+sensor+"&departure_time="+departureTime+"&mode="+mode+"&region=es";
		AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance("");
		try {
			HttpGet googleDirectionsHttpGet = new HttpGet(googleDirectionsUrl);
			ResponseHandler<String> googleDirectionsResponseHandler = new BasicResponseHandler();
			JSONObject googleDirectionsResponse = new JSONObject(androidHttpClient.execute(googleDirectionsHttpGet, googleDirectionsResponseHandler));
			return new RouteHandler().parse(googleDirectionsResponse);
		} finally {
			androidHttpClient.close();
		}
	}

}
