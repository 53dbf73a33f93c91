/*
 * Stand-ins for services of the phone that Robolectric, the app's host here, lacks: the telephony
 * service with the zero-argument mobile-data switches of the Android versions the app was written
 * for, and a geocoder backend answering from the maps web services' stand-in. Registered in
 * robolectric.properties, so the launcher and every test run on this phone.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.MapsServer;

public final class PhoneServices {

	private PhoneServices() {
	}

	/** TelephonyManager.getITelephony() gives the phone's telephony service */
	@Implements(TelephonyManager.class)
	public static class Telephony extends ShadowTelephonyManager {

		@Implementation
		protected static ITelephony getITelephony() {
			return new DataSwitch();
		}
	}

	/** The telephony service: switches the phone's mobile network on and off */
	public static class DataSwitch extends ITelephony.Default {

		public void enableDataConnectivity() {
			setMobileData(true);
		}

		public void disableDataConnectivity() {
			setMobileData(false);
		}

		private static void setMobileData(boolean on) {
			ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
					on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, on, on));
		}
	}

	/** Geocoder answers from the reverse geocoding of the maps web services' stand-in */
	@Implements(Geocoder.class)
	public static class Geocoding {

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			List<Address> addresses = new ArrayList<Address>();
			try {
				JSONArray results = MapsServer.geocode(Collections.singletonMap("latlng", latitude + "," + longitude))
						.getJSONArray("results");
				for (int i = 0; i < results.length() && i < maxResults; i++) {
					Address address = new Address(Locale.getDefault());
					address.setAddressLine(0, results.getJSONObject(i).getString("formatted_address"));
					addresses.add(address);
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			return addresses;
		}
	}
}
