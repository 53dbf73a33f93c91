/*
 * Holds what a transit step's line carries: its display color, short name, long name and vehicle.
 * RouteHandler.parseTransit fills it from the line object, leaving each absent text field null and
 * the vehicle null when the response has none.
 */
package com.elvato.transportevitoria_gasteiz.beans;

/**
 * The public transport line of a transit step, with the vehicle that serves it
 */
public class Line {

	private String colorLine;
	private String shortName;
	private String nameLine;
	private Vehicle vehicle;
	public String getColorLine() {
		return colorLine;
	}
	public void setColorLine(String colorLine) {
		this.colorLine = colorLine;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getNameLine() {
		return nameLine;
	}
	public void setNameLine(String nameLine) {
		this.nameLine = nameLine;
	}
	public Vehicle getVehicle() {
		return vehicle;
	}
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}


}
