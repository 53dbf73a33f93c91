/*
 * Describes the transit leg of a Step: where it departs and arrives, as coordinates, stop names
 * and time text, plus the headsign, the Line and the number of stops. Step holds one of these
 * through getTransit and setTransit, and each getter hands back exactly what its setter stored.
 * The times stay as text, so no time arithmetic or ordering can be done on them here.
 */
package com.elvato.transportevitoria_gasteiz.beans;

public class Transit {
private double latArrivalStopSteps;
private double lngArrivalStopSteps;
private String nameArrivalStopSteps;
private String textArrivalTimeSteps;
/**
 * Departure coordinates read 0.0 until set, as the arrival ones do, so a stop at 0,0 cannot be
 * told apart from one never filled in.
 */
private double latDepartureStopSteps;
private double lngDepartureStopSteps;
private String nameDepartureStopSteps;
private String textDepartureTimeSteps;
private String headsign;
private Line line;
/**
 * Stays 0 until set, so a zero cannot be told apart from a count that was never given.
 */
private int numStops;

public double getLatArrivalStopSteps() {
	return latArrivalStopSteps;
}
public void setLatArrivalStopSteps(double latArrivalStopSteps) {
	this.latArrivalStopSteps = latArrivalStopSteps;
}
public double getLngArrivalStopSteps() {
	return lngArrivalStopSteps;
}
public void setLngArrivalStopSteps(double lngArrivalStopSteps) {
	this.lngArrivalStopSteps = lngArrivalStopSteps;
}
public String getNameArrivalStopSteps() {
	return nameArrivalStopSteps;
}
public void setNameArrivalStopSteps(String nameArrivalStopSteps) {
	this.nameArrivalStopSteps = nameArrivalStopSteps;
}
public String getTextArrivalTimeSteps() {
	return textArrivalTimeSteps;
}
public void setTextArrivalTimeSteps(String textArrivalTimeSteps) {
	this.textArrivalTimeSteps = textArrivalTimeSteps;
}
public double getLatDepartureStopSteps() {
	return latDepartureStopSteps;
}
public void setLatDepartureStopSteps(double latDepartureStopSteps) {
	this.latDepartureStopSteps = latDepartureStopSteps;
}
public double getLngDepartureStopSteps() {
	return lngDepartureStopSteps;
}
public void setLngDepartureStopSteps(double lngDepartureStopSteps) {
	this.lngDepartureStopSteps = lngDepartureStopSteps;
}
public String getNameDepartureStopSteps() {
	return nameDepartureStopSteps;
}
public void setNameDepartureStopSteps(String nameDepartureStopSteps) {
	this.nameDepartureStopSteps = nameDepartureStopSteps;
}
public String getTextDepartureTimeSteps() {
	return textDepartureTimeSteps;
}
public void setTextDepartureTimeSteps(String textDepartureTimeSteps) {
	this.textDepartureTimeSteps = textDepartureTimeSteps;
}
public String getHeadsign() {
	return headsign;
}
public void setHeadsign(String headsign) {
	this.headsign = headsign;
}
public Line getLine() {
	return line;
}
public void setLine(Line line) {
	this.line = line;
}
public int getNumStops() {
	return numStops;
}
public void setNumStops(int numStops) {
	this.numStops = numStops;
}



}
