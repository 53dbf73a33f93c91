/*
 * Runs forward geocoding through ServerCommunicator.retrieveGooglemapsResponse against the local
 * maps server, which startServer points maps.api.url at once for the class. It checks the address
 * and coordinates that come back, a query with special characters, and the exception raised for an
 * address with no match.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;

import com.elvato.transportevitoria_gasteiz.beans.GeoLocation;
import com.elvato.transportevitoria_gasteiz.comm.ServerCommunicator;

import org.json.JSONException;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Forward geocoding of an address, against the maps web services' stand-in.
 */
@RunWith(AppTestRunner.class)
public class ServerCommunicatorTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestDevice.startMapsServer();
	}

	@Test
	public void addressIsGeocoded() throws Exception {
		GeoLocation gl = ServerCommunicator.retrieveGooglemapsResponse("campus de alava", true);

		// The query is lower case and has no accents; the address returned is the server's
		// formatted, accented one.
		assertEquals("Campus de \u00c1lava", gl.getAddress());
		assertEquals(42.8397, gl.getLatitude(), 1e-9);
		assertEquals(-2.6705, gl.getLongitude(), 1e-9);
		// The quotes and # in the query must survive URL encoding, or the request would not reach
		// the matching address.
		assertEquals("Salburua", ServerCommunicator.retrieveGooglemapsResponse("Calle \"Salburua\" #1", true).getAddress());
	}

	@Test(expected = JSONException.class)
	public void unknownAddressThrows() throws Exception {
		ServerCommunicator.retrieveGooglemapsResponse("Calle Inexistente", true);
	}
}
