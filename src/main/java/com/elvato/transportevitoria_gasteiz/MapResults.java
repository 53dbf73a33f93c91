package com.elvato.transportevitoria_gasteiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elvato.transportevitoria_gasteiz.Utils.Constants;
import com.elvato.transportevitoria_gasteiz.Utils.Utils;
import com.elvato.transportevitoria_gasteiz.beans.Line;
import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.elvato.transportevitoria_gasteiz.beans.Step;
import com.elvato.transportevitoria_gasteiz.beans.Transit;
import com.elvato.transportevitoria_gasteiz.beans.Vehicle;

import java.util.List;

public class MapResults extends FragmentActivity {
	
	/**
	 * Mapa que vamos a visualizar
	 */
	private GoogleMap map;
	
	/**
	 * Cuadro textual donde escribiremos informacion sobre la ruta que estamos visualizando
	 */
	private TextView informationTextView;
	
	/**
	 * Boton que nos lleva a la actividad FunctionsActivity
	 */
	private Button backButton;
	
	/**
	 * Boton que nos lleva a la actividad donde veremos los resultados de la consulta con una lista (Activity ResultsActivity)
	 */
	private Button descriptionButton;
	
	/**
	 * Boton que nos lleva a la actividad donde veremos los resultados de la consulta en el mapa (Activity MapResults)
	 */
	private Button mapButton;
	
	/**
	 * Alerta que aparece si el dispositivo no tiene disponible el servicio de Android "Google Play Services"
	 */
	private AlertDialog googleplayAlert;
	
	private BitmapDescriptor busIcon;
	
	private BitmapDescriptor tramIcon;
	
	/**
	 * Clase global que contiene variables globales que pueden acceder desde todas las clases de la aplicacion
	 */
	private ApplicationData appData;
	
	/**
	 * Builds the map screen in one pass: check Play Services, draw the shared route, then wire the
	 * buttons. If Play Services is unavailable, only the dialog is shown and map, text and buttons
	 * stay unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.map_results);
		
		// Comprobamos que el dispositivo tiene disponible el servicio Google Play Services
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		if (status != ConnectionResult.SUCCESS) {
			
			createGooglePlayServiceDialog("Necesitas actualizar tu versión de GoogleplayService para "
					+ "poder visualizar los mapas. ¿Quieres actualizarla ahora?");
		}
		
		else {
			
			SupportMapFragment mapFrag = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
			map = mapFrag.getMap();
			
			// Asignamos el tipo de vista hibrida
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			
			// Enlazamos con los elementos del layout (la interfaz de la aplicacion)
			informationTextView = (TextView) findViewById(R.id.informationTextView);
			
			// Pedimos a la clase ApplicationData la ruta que hay que visualizar
			appData = ApplicationData.getInstance();
			// The route comes from the shared ApplicationData. When it is null, no markers, lines
			// or text are drawn, but the buttons are still wired.
			Route route = appData.getRoute();
			
			// Si se puede obtener la ruta, la visualizamos
			if (route != null) {
				
				double latStartLocation = route.getLatStartLocation();
				double lngStartLocation = route.getLngStartLocation();
				LatLng startLocation = new LatLng(latStartLocation, lngStartLocation);
				
				double latEndLocation = route.getLatEndLocation();
				double lngEndLocation = route.getLngEndLocation();
				LatLng endLocation = new LatLng(latEndLocation, lngEndLocation);
				
				// Actualizamos la camara para que se centre en el punto predefinido
				CameraUpdate camUpd1 =
					    CameraUpdateFactory
					        .newCameraPosition(new CameraPosition.Builder()
					        .target(new LatLng(Constants.VIRGEN_BLANCA_LATITUD, Constants.VIRGEN_BLANCA_LONGITUD))
					        .zoom(15).build());
				
				// The camera goes to a fixed point from Constants at zoom 15, not to the route's
				// start or end.
				map.animateCamera(camUpd1);
				
				// The start and end markers are only configured here. They are added after the
				// step loop because walking steps may set their snippets.
				MarkerOptions startMarkerOptions = new MarkerOptions();
				String title = route.getStartAddress();
				startMarkerOptions.title(title);
				startMarkerOptions.position(startLocation);
				
				MarkerOptions endMarkerOptions = new MarkerOptions();
				title = route.getEndAddress();
				endMarkerOptions.title(title);
				endMarkerOptions.position(endLocation);
				
				String startAddress = route.getStartAddress();
				String endAddress = route.getEndAddress();
				
				String text = "Ruta desde " + startAddress + " hasta " + endAddress + ".";
				PolylineOptions pl;
				Step step;
				List<Step> steps = route.getSteps();
				String travelMode;
				if (steps != null) {
					
					for (int i=0; i<steps.size(); i++) {
						
						step = steps.get(i);
						travelMode = step.getTravelModeSteps();
						
						if (travelMode != null) {
							
							// Each step gets a fresh polyline, so each transit line can carry its
							// own colour. Steps with a null travel mode draw nothing.
							pl = new PolylineOptions();
							
							// Si es un recorrido en transporte publico
							if (travelMode.equals(Constants.TRANSIT)) {
								
								Transit transit = step.getTransit();
								// Without transit data the step draws neither markers nor a line.
								if (transit != null) {
									
									String nameDepartureStop = transit.getNameDepartureStopSteps();
									double latDepartureStop = transit.getLatDepartureStopSteps();
									double lngDepartureStop = transit.getLngDepartureStopSteps();
									MarkerOptions departureMarker = new MarkerOptions();
									departureMarker.title(nameDepartureStop);
									departureMarker.position(new LatLng(latDepartureStop, lngDepartureStop));
									
									String nameArrivalStop = transit.getNameArrivalStopSteps();
									double latArrivalStop = transit.getLatArrivalStopSteps();
									double lngArrivalStop = transit.getLngArrivalStopSteps();
									MarkerOptions arrivalMarker = new MarkerOptions();
									arrivalMarker.title(nameArrivalStop);
									arrivalMarker.position(new LatLng(latArrivalStop, lngArrivalStop));
									
									String colorLine = "#000000";
									Line line = transit.getLine();
									if (line != null) {
										
										// The line's colour replaces the black default. If
										// getColorLine returns null, the polyline keeps its
										// default colour.
										if (colorLine != null) colorLine = line.getColorLine();
										Vehicle vehicle = line.getVehicle();
										String type = "";
										if (vehicle != null) {
											
											type = vehicle.getTipeVehicleLine();
											if (type != null) {
												
												// Vehicle types other than BUS and TRAM keep the
												// default marker icon.
												if (type.equals(Constants.BUS)) {
													
													// Icons are created once per activity and reused for
													// every bus or tram stop.
													if (busIcon == null) {
														
														busIcon = BitmapDescriptorFactory.fromResource(R.drawable.bus); 
													}
													
													departureMarker.icon(busIcon);
													arrivalMarker.icon(busIcon);
												}
												
												else if (type.equals(Constants.TRAM)) {
													
													if (tramIcon == null) {
														
														tramIcon = BitmapDescriptorFactory.fromResource(R.drawable.tram); 
													}

													departureMarker.icon(tramIcon);
													arrivalMarker.icon(tramIcon);
												}
											}
											
											String nameVehicle = vehicle.getNameVehicleLine();
											String shortNameLine = line.getShortName();
											String nameLine = line.getNameLine();
											
											// Null values from transit appear as the text "null"
											// through string concatenation.
											String headsign = "Dirección: " + transit.getHeadsign();
											String departureTimeSteps = "Hora salida: " + transit.getTextDepartureTimeSteps();
											String arrivalTimeSteps = "Hora llegada: " + transit.getTextArrivalTimeSteps();
											String numStops = "Paradas: " + transit.getNumStops();
											
											String agency = "Tuvisa-EuskoTran";
											
											// Establecemos el titulo y la descripcion para el marcador de salida
											String departureTitle = transit.getNameDepartureStopSteps() + " " + 
													line.getShortName() + " " + line.getNameLine();
											
											String snippet = nameVehicle + " " + shortNameLine + " " + nameLine;
											snippet = snippet + "\n";
											
											snippet = snippet + headsign;
											snippet = snippet + "\n";
											
											snippet = snippet + departureTimeSteps;
											snippet = snippet + "\n";
											
											snippet = snippet + numStops;
											snippet = snippet + "\n";
											
											snippet = snippet + agency;
											
											// Each stop marker's title names its stop with the
											// line, replacing the stop names set above.
											departureMarker.title(departureTitle);
											departureMarker.snippet(snippet);
											
											
											// Establecemos el titulo y la descripcion para el marcador de llegada
											snippet = nameVehicle + " " + shortNameLine + " " + nameLine;
											snippet = snippet + "\n";
											
											snippet = snippet + "\n";
											
											snippet = snippet + arrivalTimeSteps;
											snippet = snippet + "\n";
											
											snippet = snippet + agency;
											
											arrivalMarker.title(nameArrivalStop + " " + shortNameLine + " " + nameLine);
											arrivalMarker.snippet(snippet);
										}
									}
									
									// Markers are added even when line or vehicle is missing; they
									// then keep plain stop-name titles.
									map.addMarker(departureMarker);
									map.addMarker(arrivalMarker);
									
									List<LatLng>list = step.getListPoints();
									if(list != null) {
										
										for(int j=0; j<list.size(); j++) {
											
											LatLng point = list.get(j);
											
											pl.add(point);
										}
										
										if(colorLine != null) {
											
											// Drops the first character and forces full alpha:
											// "#1A2B3C" becomes "#ff1A2B3C", an opaque colour. The
											// colour is therefore expected as "#" plus six hex
											// digits.
											String subColor = colorLine.substring(1);
											int color = Color.parseColor("#ff" + subColor);
											
											pl.color(color);
										
										}
										
										// Transit lines are drawn only when the step has a point
										// list.
										map.addPolyline(pl);
									}
								}
							}
							
							// Si es un recorrido de otro tipo (a pie, en bici...)
							else {
								
								double latStartLocationSteps = step.getLatStartLocationSteps();
								double lngStartLocationSteps = step.getLngStartLocationSteps();
								
								// Exact double comparison: only a step starting at exactly the
								// route's start sets the start marker's snippet.
								if (latStartLocation == latStartLocationSteps && lngStartLocation == lngStartLocationSteps) {
									
									String snippet = step.getTextDurationSteps() + " y " + step.getTextDistanceSteps() 
											+ " hasta la parada de origen";
									
									startMarkerOptions.snippet(snippet);
								
								}
								
								double latEndLocationSteps = step.getLatEndLocationSteps();
								double lngEndLocationSteps = step.getLngEndLocationSteps();
								
								if (latEndLocation == latEndLocationSteps && lngEndLocation == lngEndLocationSteps) {
									
									String snippet = step.getTextDurationSteps() + " y " + step.getTextDistanceSteps() 
											+ " desde la parada de destino";
									
									endMarkerOptions.snippet(snippet);
								}
								
								List<LatLng>list = step.getListPoints();
								if(list != null) {
									
									for(int j=0; j<list.size(); j++) {
										
										LatLng point = list.get(j);
										
										pl.add(point);
									}
								}
								
								// Unlike transit steps, this polyline is added even without
								// points, and always with the default colour.
								map.addPolyline(pl);
							}
						}
					}
				}
				
				// Added last so snippets set by walking steps are included.
				map.addMarker(startMarkerOptions);
				map.addMarker(endMarkerOptions);

				text = text + "\n";
				text = text + "Duración: " + route.getTextDuration() + ".";
				text = text + "\n";
				text = text + "Distancia: " + route.getTextDistance() + ".";
				text = text + "\n";
				text = text + "Trasbordos: " + route.getTrasbordos() + ".";
				
				informationTextView.setText(text);
			}
			
			// Enlazamos con los elementos del layout (la interfaz de la aplicacion)
			backButton = (Button) findViewById(R.id.backButton);
			descriptionButton = (Button) findViewById(R.id.descriptionButton);
			mapButton = (Button) findViewById(R.id.mapButton);

			// Desactivamos el boton del mapa ya que en esta vista no hace nada
			mapButton.setEnabled(false);
			
			/**
			 * Cuando pulsemos el boton "Atras" nos llevara a la actividad FunctionsActivity
			 */
			backButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Utils.launchActivity(MapResults.this, FunctionsActivity.class.getName());
				}
			});
			
			/**
			 * Cuando pulsemos el boton de descripcion nos llevara a la actividad ResultsActivity
			 */
			descriptionButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Utils.launchActivity(MapResults.this, ResultsActivity.class.getName());
				}
			});
		}
	}
	
	/**
	 * Muestra un dialogo que pide al usuario que actualice la version del servicio Google Play Services
	 * 
	 * @param message
	 * 		Mensaje que se muestra en el dialogo
	 */
	private void createGooglePlayServiceDialog(String message) {
		
		// Asks the user to update Play Services. The dialog is cancelable, so the back key also
		// closes it.
		AlertDialog.Builder googleplayDialog = new AlertDialog.Builder(MapResults.this);
																
		googleplayDialog.setCancelable(true);
		googleplayDialog.setMessage(message);
		
		googleplayDialog.setPositiveButton("Sí", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
		        // NO_HISTORY keeps the store page off the back stack once the user leaves it.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        startActivity(intent);
			}
		});
		
		googleplayDialog.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				// Relies on the field assigned by create below; that happens before show, so it is
				// set whenever this button can be pressed.
				googleplayAlert.dismiss();
			}
		});
		
		googleplayAlert = googleplayDialog.create();

		googleplayAlert.show();
	}
}
