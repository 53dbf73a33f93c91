/*
 * Plain holder for one geocoded place: a formatted address and its latitude and longitude.
 * GooglemapsHandler fills it from the first geocoding result, and it does no checks and derives no
 * values.
 */
package com.elvato.transportevitoria_gasteiz.beans;

/**
 * An address with its coordinates, as the geocoding service gives it
 */
public class GeoLocation {

	private String address;
	private double latitude;
	private double longitude;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


}
