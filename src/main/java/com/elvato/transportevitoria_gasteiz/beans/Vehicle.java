/*
 * Keeps three text values for a vehicle, its type, name and icon, each stored and returned
 * unchanged by its setter and getter, and null until set.
 */
package com.elvato.transportevitoria_gasteiz.beans;

public class Vehicle {

	private String tipeVehicleLine;
	private String nameVehicleLine;
	private String iconVehicleLine;
	public String getIconVehicleLine() {
		return iconVehicleLine;
	}
	public void setIconVehicleLine(String iconVehicleLine) {
		this.iconVehicleLine = iconVehicleLine;
	}
	public String getNameVehicleLine() {
		return nameVehicleLine;
	}
	public void setNameVehicleLine(String nameVehicleLine) {
		this.nameVehicleLine = nameVehicleLine;
	}
	public String getTipeVehicleLine() {
		return tipeVehicleLine;
	}
	public void setTipeVehicleLine(String tipeVehicleLine) {
		this.tipeVehicleLine = tipeVehicleLine;
	}


}
