package com.elvato.transportevitoria_gasteiz;

import com.elvato.transportevitoria_gasteiz.beans.GeoLocation;
import com.elvato.transportevitoria_gasteiz.beans.Route;

public class ApplicationData {
	
	/**
	 * Geolocalizacion del usuario
	 */
	private GeoLocation gl;
	
	/**
	 * Geolocalizacion del usuario
	 */
	private GeoLocation userGL = new GeoLocation();
	
	/**
	 * Ruta que se visualiza en el mapa
	 */
	private Route route;
	
	/**
	 * Clase que implementa el patron de diseno Singleton para compartir informacion entre actividades
	 */
	private ApplicationData() {}
	
	public static ApplicationData getInstance() {
		return ApplicationDataHolder.instance;
	}
	
	/**
	 * The holder class is loaded only on the first getInstance call, so the instance is created
	 * lazily and only once, by class initialisation.
	 */
	private static class ApplicationDataHolder {
		private static ApplicationData instance = new ApplicationData();
	}

	public GeoLocation getGl() {
		return gl;
	}

	public void setGl(GeoLocation gl) {
		this.gl = gl;
	}
	
	/**
	 * userGL starts as an empty GeoLocation and stays non-null unless setUserGL(null) is called;
	 * gl and route start null.
	 */
	public GeoLocation getUserGL() {
		return userGL;
	}

	public void setUserGL(GeoLocation userGL) {
		this.userGL = userGL;
	}
	
	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}
}
