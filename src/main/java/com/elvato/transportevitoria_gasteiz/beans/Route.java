package com.elvato.transportevitoria_gasteiz.beans;

import java.util.List;

/**
 * An object containing all the info of a Route 
 */
public class Route {
	/**
	 * Every field starts as null, 0 or 0.0 and changes only through its setter. No value is
	 * checked, so each getter returns whatever was last set.
	 */
	private String copyrights;
	private String textArrivalTime;
	private String textDepartureTime;
	private String textDistance;
	private String textDuration;
	private String endAddress; //Endpoint of entire route
	/**
	 * Coordinates are plain doubles with no range check. A Route whose end or start point was
	 * never set reads 0.0 for both latitude and longitude.
	 */
	private double latEndLocation;
	private double lngEndLocation;
	/* LOCATIONS */
	private String startAddress; //Startpoint of entire route
	private double latStartLocation;
	private double lngStartLocation;
	/* STEPS: movements and walks */
	private List<Step> steps;
	/**
	 * trasbordos starts at 0 and takes any int passed to setTrasbordos, including negative values.
	 */
	private int trasbordos;
	/**
	 * Get a copyrights string
	 * @return string of the copyrights
	 */
	public String getCopyrights() {
		return copyrights;
	}
	/**
	 * Set a copyrights string
	 * @param copyrights the copyrights string
	 */
	public void setCopyrights(String copyrights) {
		this.copyrights = copyrights;
	}
	/**
	 * Get the text of the arrival time
	 * @return string of the text arrival time
	 */
	public String getTextArrivalTime() {
		return textArrivalTime;
	}
	/**
	 * Set the text of the arrival time
	 * @param textArrivalTime the text of the arrival time
	 */
	public void setTextArrivalTime(String textArrivalTime) {
		this.textArrivalTime = textArrivalTime;
	}
	/**
	 * Get the text of the departure time
	 * @return string of the text departure time
	 */
	public String getTextDepartureTime() {
		return textDepartureTime;
	}
	/**
	 * Set the text of the departure time
	 * @param textDepartureTime the text of the departure time
	 */
	public void setTextDepartureTime(String textDepartureTime) {
		this.textDepartureTime = textDepartureTime;
	}
	/**
	 * Get the text that shows the distance between the origin and the end of the route
	 * @return string text of the distance
	 */
	public String getTextDistance() {
		return textDistance;
	}
	/**
	 * Set the distance between origin and destination
	 * @param textDistance the distance between two points
	 */
	public void setTextDistance(String textDistance) {
		this.textDistance = textDistance;
	}
	/**
	 * Get the text showing duration time of crossing between origin and destination
	 * @return string of the duration text
	 */
	public String getTextDuration() {
		return textDuration;
	}
	/**
	 * Set the text of the duration time of the route
	 * @param textDuration string of the duration of the route
	 */
	public void setTextDuration(String textDuration) {
		this.textDuration = textDuration;
	}
	/**
	 * Get the text of the end adress
	 * @return endAdress the text of the end adress
	 */
	public String getEndAddress() {
		return endAddress;
	}
	/**
	 * Change the text of the end adress
	 * @param endAddress the new tes of the end adress
	 */
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	/**
	 * Get latitud of the end point
	 * @return latEndLocation latitud of the ending point
	 */
	public double getLatEndLocation() {
		return latEndLocation;
	}
	/**
	 * Set latitud at the end point
	 * @param latEndLocation latitud of the location of the end point
	 */
	public void setLatEndLocation(double latEndLocation) {
		this.latEndLocation = latEndLocation;
	}
	/**
	 * Get longitud at the end point
	 * @return lngEndLocation longitud of the ending point
	 */
	public double getLngEndLocation() {
		return lngEndLocation;
	}
	/**
	 * Set longitud at the end point
	 * @param lngEndLocation longitud of the location of the end point
	 */
	public void setLngEndLocation(double lngEndLocation) {
		this.lngEndLocation = lngEndLocation;
	}
	/**
	 * Get the text of the starting adress
	 * @return startAddress the text of the starting adress
	 */
	public String getStartAddress() {
		return startAddress;
	}
	/**
	 * Change the text of the starting adress
	 * @param startAddress the new tes of the starting adress
	 */
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	/**
	 * Get latitud of the starting point
	 * @return latStartLocation latitud of the starting point
	 */
	public double getLatStartLocation() {
		return latStartLocation;
	}
	/**
	 * Set latitud at the starting point
	 * @param latStartLocation latitud of the location of the starting point
	 */
	public void setLatStartLocation(double latStartLocation) {
		this.latStartLocation = latStartLocation;
	}
	/**
	 * Get longitud at the starting point
	 * @return lngStartLocation longitud of the starting point
	 */
	public double getLngStartLocation() {
		return lngStartLocation;
	}
	/**
	 * Set longitud at the start point
	 * @param lngStartLocation longitud of the location of the starting point
	 */
	public void setLngStartLocation(double lngStartLocation) {
		this.lngStartLocation = lngStartLocation;
	}
	/**
	 * Get each separation between movements or walks
	 * @return list of step objects
	 */
	public List<Step> getSteps() {
		// Returns the same list object the Route holds, so a caller that adds or removes steps
		// changes this Route. It is null until setSteps is called.
		return steps;
	}
	/**
	 * Set each separation between movements or walks
	 * @param steps list of step objects
	 */
	public void setSteps(List<Step> steps) {
		// Stores the caller's list itself, not a copy, so later changes to that list show through
		// getSteps.
		this.steps = steps;
	}
	public int getTrasbordos() {
		return trasbordos;
	}
	public void setTrasbordos(int trasbordos) {
		this.trasbordos = trasbordos;
	}
}
