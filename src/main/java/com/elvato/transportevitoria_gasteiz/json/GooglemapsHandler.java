package com.elvato.transportevitoria_gasteiz.json;

import com.elvato.transportevitoria_gasteiz.Utils.Constants;
import com.elvato.transportevitoria_gasteiz.beans.GeoLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a Google Geocoding response into a GeoLocation
 */
public class GooglemapsHandler {

	/**
	 * Take the address and the location of the first result
	 * @param response the JSON response of the geocoding service
	 * @return the GeoLocation of the first result
	 * @throws JSONException the response holds no result
	 */
	public GeoLocation parse(JSONObject response) throws JSONException {
		JSONObject result = response.getJSONArray("results").getJSONObject(0);
		JSONObject location = result.getJSONObject("geometry").getJSONObject(Constants.LOCATION);
		GeoLocation gl = new GeoLocation();
		gl.setAddress(result.getString("formatted_address"));
		gl.setLatitude(location.getDouble(Constants.LAT));
		gl.setLongitude(location.getDouble(Constants.LNG));
		return gl;
	}
}
