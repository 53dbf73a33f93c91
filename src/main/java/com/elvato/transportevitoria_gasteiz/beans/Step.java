/*
 * Holds one stage of a route as plain mutable data: start and end coordinates, travel mode,
 * distance and duration as display text, HTML instructions, a list of map points, any nested
 * sub-steps and the transit details. Route keeps these in its step list, and each getter returns
 * exactly what its setter last stored, with no checks or conversion. Until set, coordinates read
 * as 0.0 and text, lists and transit read as null, so callers should not take a zero or a null as
 * a real value.
 */
package com.elvato.transportevitoria_gasteiz.beans;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * An object containing an step info along a route
 */
public class Step {
private double latStartLocationSteps;
private double lngStartLocationSteps;
private String travelModeSteps;
private String textDistanceSteps;
private String textDurationSteps;
private double latEndLocationSteps;
double lngEndLocationSteps;
/**
 * Points along the path of this step, kept as the very list given to the setter, so later changes
 * to that list show up here.
 */
private List<LatLng> listPoints;
/**
 * A step can hold its own list of steps, so steps may nest; nothing here limits the depth or stops
 * a step from being listed inside itself.
 */
private List<Step> steps2;
private String html_instructions;
/**
 * Stays null until setTransit is called, so check it before reading any stop or line details.
 */
private Transit transit;
@SuppressWarnings("javadoc")
public String getTextDistanceSteps() {
	return textDistanceSteps;
}
public void setTextDistanceSteps(String textDistanceSteps) {
	this.textDistanceSteps = textDistanceSteps;
}
@SuppressWarnings("javadoc")
public String getTextDurationSteps() {
	return textDurationSteps;
}
public void setTextDurationSteps(String textDurationSteps) {
	this.textDurationSteps = textDurationSteps;
}
@SuppressWarnings("javadoc")
public double getLatEndLocationSteps() {
	return latEndLocationSteps;
}
public void setLatEndLocationSteps(double latEndLocationSteps) {
	this.latEndLocationSteps = latEndLocationSteps;
}
@SuppressWarnings("javadoc")
public double getLngEndLocationSteps() {
	return lngEndLocationSteps;
}
public void setLngEndLocationSteps(double lngEndLocationSteps) {
	this.lngEndLocationSteps = lngEndLocationSteps;
}
@SuppressWarnings("javadoc")
public String getHtml_instructions() {
	return html_instructions;
}
public void setHtml_instructions(String html_instructions) {
	this.html_instructions = html_instructions;
}
@SuppressWarnings("javadoc")
public double getLatStartLocationSteps() {
	return latStartLocationSteps;
}
public void setLatStartLocationSteps(double latStartLocationSteps) {
	this.latStartLocationSteps = latStartLocationSteps;
}
@SuppressWarnings("javadoc")
public double getLngStartLocationSteps() {
	return lngStartLocationSteps;
}
public void setLngStartLocationSteps(double lngStartLocationSteps) {
	this.lngStartLocationSteps = lngStartLocationSteps;
}
@SuppressWarnings("javadoc")
public List<Step> getSteps2() {
	return steps2;
}
public void setSteps2(List<Step> steps2) {
	this.steps2 = steps2;
}
@SuppressWarnings("javadoc")
public String getTravelModeSteps() {
	return travelModeSteps;
}
public void setTravelModeSteps(String travelModeSteps) {
	this.travelModeSteps = travelModeSteps;
}
@SuppressWarnings("javadoc")
public Transit getTransit() {
	return transit;
}
public void setTransit(Transit transit) {
	this.transit = transit;
}
@SuppressWarnings("javadoc")
public List<LatLng> getListPoints() {
	return listPoints;
}
public void setListPoints(List<LatLng> listPoints) {
	this.listPoints = listPoints;
}



}
