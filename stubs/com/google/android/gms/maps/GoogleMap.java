/*
 * Stand-in for Google Maps' GoogleMap (a map renderer, not rebuilt): it keeps the map type, the
 * camera, the markers and the polylines, and draws nothing. A tap on its view within
 * MARKER_RADIUS pixels of a marker calls the marker listener; any other tap calls the map listener
 * with the point under it, by a linear projection around the camera target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;
	public static final int MARKER_RADIUS = 24;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	View createView(Context context) {
		View view = new View(context) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tap(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
				}
				return true;
			}
		};
		view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		return view;
	}

	/**
	 * A tap dx, dy pixels from the view's centre, where the camera target is; 256 pixels span the
	 * whole world at zoom 0, twice as many at each further level
	 */
	private void tap(float dx, float dy) {
		double scale = 256 * Math.pow(2, camera.zoom) / 360;
		LatLng point = new LatLng(camera.target.latitude - dy / scale, camera.target.longitude + dx / scale);
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			double x = (marker.getPosition().longitude - point.longitude) * scale;
			double y = (marker.getPosition().latitude - point.latitude) * scale;
			if (x * x + y * y <= MARKER_RADIUS * MARKER_RADIUS) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}
}
