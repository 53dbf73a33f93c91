/*
 * Lets the user choose the two ends of a public transport trip by typing, by speech recognition or
 * by tapping the map, then asks ServerCommunicator for a transit route on a worker thread and, on
 * success, stores it in ApplicationData and opens MapResults. The search button sends text to text
 * directly, or starts launchLocator when one field is empty so that the first location fix
 * supplies the missing end. A map tap is reverse geocoded on a worker thread and offered through
 * createMapDialog as origin or destination, which adds a titled marker and sets isOrigin or
 * isDestination; tapping that marker can undo it. The flags isOrigin and isDestination are shared
 * by the map flow and the location flow, and progressDialog is shared between the UI thread and
 * the route threads, which only close it through cancelProgressDialog.
 */
package com.elvato.transportevitoria_gasteiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvato.transportevitoria_gasteiz.Utils.Constants;
import com.elvato.transportevitoria_gasteiz.Utils.Utils;
import com.elvato.transportevitoria_gasteiz.beans.GeoLocation;
import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.elvato.transportevitoria_gasteiz.comm.ServerCommunicator;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class FunctionsActivity extends FragmentActivity {

	/**
	 * Tags the speech recognition request so onActivityResult handles only its own answer.
	 */
	private static final int REQUEST_CODE = 1234;
	private AlertDialog removeMarkerAlert;
	private AlertDialog mapAlert;
	private AlertDialog speakWordsAlert;
	private AlertDialog googleplayAlert;
	private LocationManager locManager;
	private LocationListener locListener;
	private GoogleMap map;
	private Button searchButton;
	private Button originSpeakButton;
	private Button destinationSpeakButton;
	private Button helpButton;
	/**
	 * Which ends are already chosen; set by map selections and marker removal, overwritten by the
	 * search button before a location wait, and read by createMapDialog and the location listener
	 * to decide what to offer or which overload to call.
	 */
	private boolean isOrigin;
	private boolean isDestination;
	/**
	 * Carries the kind of the tapped marker from createRemoveMarkerDialog to its "Sí" handler, and
	 * is reset for each tapped marker and after removal.
	 */
	private boolean originMarker = false;
	private boolean destinationMarker = false;
	/**
	 * Which text field receives the next speech result; set by the speak button pressed just
	 * before launchSpeakService.
	 */
	private boolean isOriginEditText;
	private boolean isDestinationEditText;
	private ApplicationData appData;
	private EditText originEditText;
	private EditText destinationEditText;
	private ProgressDialog progressDialog;
	private String origin;
	private String destination;
	/**
	 * Rebuilt on each map dialog with one or two role labels, depending on the flags.
	 */
	private CharSequence[] items;
	/**
	 * Last location fix, written by the location listener.
	 */
	private double lat;
	private double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.functions);

		// Get Location Manager
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only shows a prompt when a provider is off; setup below continues either way.
		checkProviders();

		// Initialize application data
		appData = ApplicationData.getInstance();
		isOrigin = false;
		isDestination = false;

		// Check 3G or Wifi
		if (!Utils.is3G(this) && !Utils.isWifi(this)) {
			Utils.createInternetConnectionsDialog(this, "Las redes est\u00e1n desactivadas. Por favor, active al menos una");
		}
		// Check Google Play Service
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			// When Play services is unavailable only this prompt appears: map, buttons and
			// listeners below are never set up, so map stays null.
			createGooglePlayServiceDialog("Necesitas actualizar tu versi\u00f3n de GoogleplayService para poder visualizar los mapas. \u00bfQuieres actualizarla ahora?");
		} else {
			// Initialize Google Maps
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.functionsMap);
			// The map comes from the fragment declared in the layout and is set to hybrid before
			// any listener is attached.
			map = mapFrag.getMap();
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			// Starts the camera over the Constants coordinates at zoom 15.
			CameraPosition camPos = new CameraPosition.Builder().target(new LatLng(Constants.VIRGEN_BLANCA_LATITUD, Constants.VIRGEN_BLANCA_LONGITUD))
					.zoom(15.0F).build();
			CameraUpdate camUpd1 = CameraUpdateFactory.newCameraPosition(camPos);
			map.animateCamera(camUpd1);

			helpButton = (Button) findViewById(R.id.helpButton);
			searchButton = (Button) findViewById(R.id.searchButton);
			originSpeakButton = (Button) findViewById(R.id.originSpeakButton);
			destinationSpeakButton = (Button) findViewById(R.id.destinationSpeakButton);

			// Speech buttons are shown only if some installed activity can handle a recognition
			// intent, so launchSpeakService always has a target.
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() == 0) {
				originSpeakButton.setVisibility(Button.GONE);
				destinationSpeakButton.setVisibility(Button.GONE);
			} else {
				originSpeakButton.setVisibility(Button.VISIBLE);
				destinationSpeakButton.setVisibility(Button.VISIBLE);
			}

			originEditText = (EditText) findViewById(R.id.originEditText);
			destinationEditText = (EditText) findViewById(R.id.destinationEditText);
			searchButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Check Wifi or 3G
					if (!Utils.isWifi(FunctionsActivity.this) && !Utils.is3G(FunctionsActivity.this)) {
						// This only shows a dialog; the search below still proceeds.
						Utils.createLocationProvidersDialog(FunctionsActivity.this, "Debe estar conectado/a a internet", false, LocationManager.NETWORK_PROVIDER);
					}

					origin = originEditText.getText().toString();
					destination = destinationEditText.getText().toString();

					// The four branches are chosen by which fields are empty; text is compared
					// exactly, so a field holding only spaces counts as filled.
					if (origin.equals("") && destination.equals("")) { // EMPTY

						Utils.createAlertDialog(FunctionsActivity.this, "Por favor, introduce origen y/o destino");

					} else if (origin.equals("") && !destination.equals("")) { // DESTINATION ONLY

						// Destination only: with these flags the location listener uses the
						// current position as origin.
						isOrigin = false;
						isDestination = true;
						// The two variants that wait for a location fix let the user cancel the
						// progress dialog with the back button, as a fix may never come.
						progressDialog = ProgressDialog.show(FunctionsActivity.this, "", "Calculando Ruta...", false, true);
						launchLocator();

					} else if (!origin.equals("") && destination.equals("")) { // ORIGIN ONLY

						// Origin only: the current position becomes the destination.
						isOrigin = true;
						isDestination = false;
						progressDialog = ProgressDialog.show(FunctionsActivity.this, "", "Calculando Ruta...", false, true);
						launchLocator();

					} else { // ORIGIN AND DESTINATION

						// Both ends are typed, so no location wait is needed and the flags are
						// left untouched.
						progressDialog = ProgressDialog.show(FunctionsActivity.this, "", "Calculando Ruta...", false, false);
						launchRetrieveRoute(origin, destination);
					}
				}
			});

			originEditText.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Hide Keyboard
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(originEditText.getWindowToken(), 0);
					// Returning true consumes the editor action, so only the keyboard hiding
					// happens.
					return true;
				}
			});

			destinationEditText.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Hide Keyboard
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(destinationEditText.getWindowToken(), 0);
					return true;
				}
			});

			map.setOnMapClickListener(new OnMapClickListener() {

				@Override
				public void onMapClick(final LatLng point) {
					// Reverse geocoding runs on a worker thread; the dialog opens only after it
					// returns.
					launchRetrieveGooglemapsResponse(point);
				}
			});

			map.setOnMarkerClickListener(new OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					createRemoveMarkerDialog(marker);
					// Returning true consumes the tap, so the map's default marker handling
					// doesn't run and only the removal dialog appears.
					return true;
				}
			});

			originSpeakButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The two flags are set exclusively so onActivityResult fills just one field.
					isOriginEditText = true;
					isDestinationEditText = false;
					launchSpeakService();
				}
			});

			destinationSpeakButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isDestinationEditText = true;
					isOriginEditText = false;
					launchSpeakService();
				}
			});

			helpButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String message = "Google tiene almacenadas muchas de las direcciones en Euskera, de modo que si la aplicaci\u00f3n no encuentra la ruta de manera reiterada, puede que \u00e9ste sea el motivo." +
							"\nPor ejemplo, Aranzabal est\u00e1 almacenada como Arantzabal o Landaverde como Landaberde." +
							"\n\nLa aplicaci\u00f3n est\u00e1 dise\u00f1ada para que encuentre direcciones dentro del T\u00e9rmino Municipal de Vitoria-Gasteiz, pero en ocasiones puede calcular la ruta a otro municipio. Prueba introduciendo \"Calle\" antes de la direcci\u00f3n o \"Kalea\" al final." +
							"\n\nLa aplicaci\u00f3n siempre calcula la ruta m\u00e1s r\u00e1pida desde el origen hasta el destino elegidos teniendo en cuenta los tiempos de espera de Autob\u00fas y/o Tranv\u00eda y el tiempo de desplazamiento a y desde las paradas." +
							"\nPor este motivo habr\u00e1 ocasiones en que la ruta m\u00e1s r\u00e1pida no sea la que parte de la parada m\u00e1s cercana.";

					Utils.createAlertDialog(FunctionsActivity.this, message);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			// Cancelling here and in onPause and onStop closes the dialog whenever the screen
			// leaves the foreground; a route thread finishing later calls cancel again on the same
			// object.
			progressDialog.cancel();
		}
		// A location fix that comes after the screen is gone starts no route request.
		if (locListener != null) {
			locManager.removeUpdates(locListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from other requests, or a cancelled recognition, are ignored.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (isOriginEditText) {
				createSpeakWordsDialog(matches, originEditText);
			} else if (isDestinationEditText) {
				createSpeakWordsDialog(matches, destinationEditText);
			}
		}
	}

	private void createSpeakWordsDialog(List<String> matches, final EditText editText) {
		// The recognizer's candidate phrases are copied into an array because setItems takes one;
		// picking one replaces the field's text.
		final CharSequence[] words = new CharSequence[matches.size()];
		for (int i = 0; i < words.length; i++) {
			words[i] = matches.get(i);
		}

		AlertDialog.Builder speakWordsDialog = new AlertDialog.Builder(this);
		speakWordsDialog.setCancelable(true);
		speakWordsDialog.setTitle("Seleccionar Direcci\u00f3n");
		speakWordsDialog.setItems(words, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.setText(words[which]);
			}
		});
		speakWordsDialog.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				speakWordsAlert.dismiss();
			}
		});
		speakWordsAlert = speakWordsDialog.create();
		speakWordsAlert.show();
	}

	private void launchRetrieveGooglemapsResponse(final LatLng point) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {

				final GeoLocation gl;
				try {
					// Failures here are only logged: no dialog opens and no progress dialog is
					// involved.
					gl = ServerCommunicator.retrieveGooglemapsResponse(point, true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							createMapDialog(gl);
						}
					});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		th.start();
	}

	private void launchRetrieveRoute(final String origin, final String destination) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {

				// Departure time in whole seconds since the epoch; for example 1234567 ms becomes
				// 1234 s.
				long departureTime = System.currentTimeMillis() / 1000;
				boolean sensor = true;
				String mode = "transit";

				Route route;
				try {
					// All four overloads run the same body; only the static types of origin and
					// destination differ, which selects the matching retrieveRoute overload.
					route = ServerCommunicator.retrieveRoute(origin, destination, sensor, mode, departureTime);

					if (route != null) {
						final int trasbordos = route.getTrasbordos();
						final String startAddress = route.getStartAddress();
						final String endAddress = route.getEndAddress();

						// A route counts as usable only with trasbordos other than -1 and both
						// addresses non-empty; otherwise the "no public transport route" alert is
						// shown.
						if (trasbordos == -1 || startAddress.equals("") || endAddress.equals("")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Utils.createAlertDialog(FunctionsActivity.this, "No hay ruta en transporte p\u00fablico. Por favor, verifique origen y/o destino");
									cancelProgressDialog();
								}
							});

						} else {
							// The route is stored before MapResults starts so that screen can read
							// it from ApplicationData; this runs on the worker thread, and only
							// the dialog closing is posted to the UI thread.
							appData.setRoute(route);
							Utils.launchActivity(FunctionsActivity.this, MapResults.class.getName());
							cancelProgressDialog();
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.createAlertDialog(FunctionsActivity.this, "No se encuentra la ruta. Por favor, verifique origen y/o destino");
								cancelProgressDialog();
							}
						});
					}
				} catch (ClientProtocolException e) {
					// Each of the three exception types ends the same way: a connection alert and
					// the progress dialog closed.
					e.printStackTrace();
					routeRequestFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					routeRequestFailed();
				} catch (IOException e) {
					e.printStackTrace();
					routeRequestFailed();
				}
			}
		});
		th.start();
	}

	/**
	 * Called from the location listener with the fix as both ends when neither flag is set at that
	 * moment.
	 */
	private void launchRetrieveRoute(final LatLng origin, final LatLng destination) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {

				long departureTime = System.currentTimeMillis() / 1000;
				boolean sensor = true;
				String mode = "transit";

				Route route;
				try {
					route = ServerCommunicator.retrieveRoute(origin, destination, sensor, mode, departureTime);
					if (route != null) {
						final int trasbordos = route.getTrasbordos();
						final String startAddress = route.getStartAddress();
						final String endAddress = route.getEndAddress();

						if (trasbordos == -1 || startAddress.equals("") || endAddress.equals("")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Utils.createAlertDialog(FunctionsActivity.this, "No hay ruta en transporte p\u00fablico. Por favor, verifique origen y/o destino");
									cancelProgressDialog();
								}
							});

						} else {
							appData.setRoute(route);
							Utils.launchActivity(FunctionsActivity.this, MapResults.class.getName());
							cancelProgressDialog();
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.createAlertDialog(FunctionsActivity.this, "No se encuentra la ruta. Por favor, verifique origen y/o destino");
								cancelProgressDialog();
							}
						});
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					routeRequestFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					routeRequestFailed();
				} catch (IOException e) {
					e.printStackTrace();
					routeRequestFailed();
				}
			}
		});
		th.start();
	}

	/**
	 * Used when the origin was typed and the fix supplies the destination.
	 */
	private void launchRetrieveRoute(final String origin, final LatLng destination) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {

				long departureTime = System.currentTimeMillis() / 1000;
				boolean sensor = true;
				String mode = "transit";

				Route route;
				try {
					route = ServerCommunicator.retrieveRoute(origin, destination, sensor, mode, departureTime);
					if (route != null) {
						final int trasbordos = route.getTrasbordos();
						final String startAddress = route.getStartAddress();
						final String endAddress = route.getEndAddress();

						if (trasbordos == -1 || startAddress.equals("") || endAddress.equals("")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Utils.createAlertDialog(FunctionsActivity.this, "No hay ruta en transporte p\u00fablico. Por favor, verifique origen y/o destino");
									cancelProgressDialog();
								}
							});

						} else {
							appData.setRoute(route);
							Utils.launchActivity(FunctionsActivity.this, MapResults.class.getName());
							cancelProgressDialog();
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.createAlertDialog(FunctionsActivity.this, "No se encuentra la ruta. Por favor, verifique origen y/o destino");
								cancelProgressDialog();
							}
						});
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					routeRequestFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					routeRequestFailed();
				} catch (IOException e) {
					e.printStackTrace();
					routeRequestFailed();
				}
			}
		});
		th.start();
	}

	/**
	 * Used when the destination was typed and the fix supplies the origin.
	 */
	private void launchRetrieveRoute(final LatLng origin, final String destination) {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {

				long departureTime = System.currentTimeMillis() / 1000;
				boolean sensor = true;
				String mode = "transit";

				Route route;
				try {
					route = ServerCommunicator.retrieveRoute(origin, destination, sensor, mode, departureTime);
					if (route != null) {
						final int trasbordos = route.getTrasbordos();
						final String startAddress = route.getStartAddress();
						final String endAddress = route.getEndAddress();

						if (trasbordos == -1 || startAddress.equals("") || endAddress.equals("")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Utils.createAlertDialog(FunctionsActivity.this, "No hay ruta en transporte p\u00fablico. Por favor, verifique origen y/o destino");
									cancelProgressDialog();
								}
							});

						} else {
							appData.setRoute(route);
							Utils.launchActivity(FunctionsActivity.this, MapResults.class.getName());
							cancelProgressDialog();
						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.createAlertDialog(FunctionsActivity.this, "No se encuentra la ruta. Por favor, verifique origen y/o destino");
								cancelProgressDialog();
							}
						});
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					routeRequestFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					routeRequestFailed();
				} catch (IOException e) {
					e.printStackTrace();
					routeRequestFailed();
				}
			}
		});
		th.start();
	}

	private void launchLocator() {
		// A search pressed again before a fix replaces the listener of the previous one.
		if (locListener != null) {
			locManager.removeUpdates(locListener);
		}
		// Registered on both the GPS and network providers with zero minimum time and distance, so
		// the first fix from either one triggers the request; callbacks arrive on the UI thread's
		// looper because registration happens there.
		locListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {

				lat = location.getLatitude();
				lng = location.getLongitude();

				LatLng latlng = new LatLng(lat, lng);

				// The flags are read when the fix arrives, not when the search was pressed, so map
				// selections made in between change the overload; with both flags true no branch
				// runs and no request starts.
				if (!isOrigin && !isDestination) {
					launchRetrieveRoute(latlng, latlng);
				} else if (isOrigin && !isDestination) {
					launchRetrieveRoute(origin, latlng);
				} else if (!isOrigin && isDestination) {
					launchRetrieveRoute(latlng, destination);
				}
				// One removal unregisters the listener from both providers, so each search uses a
				// single fix.
				locManager.removeUpdates(locListener);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

		};
		// Listen GPS changes
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
		// Listen Network changes
		locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
	}

	private void checkProviders() {
		// At most one prompt is shown: both off gives a combined message, otherwise the one
		// disabled provider is named, and GPS is checked first.
		boolean isGPS = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetwork = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (!isGPS && !isNetwork) {
			Utils.createLocationProvidersDialog(FunctionsActivity.this,
					"GPS y Wifi est\u00e1n desactivados. Act\u00edvelos antes de usar la aplicaci\u00f3n.\n NOTA: la precisi\u00f3n mejora notablemente si activa tambi\u00e9n Wifi",
					true, "");
		} else {
			if (!isGPS) {
				Utils.createLocationProvidersDialog(FunctionsActivity.this, "GPS est\u00e1 desactivado. \u00bfDesea activarlo?", false, LocationManager.GPS_PROVIDER);
			} else if (!isNetwork) {
				Utils.createLocationProvidersDialog(FunctionsActivity.this,
						"Wifi est\u00e1 desactivado. \u00bfDesea activarlo?\n NOTA: la precisi\u00f3n mejora notablemente si activa Wifi",
						false, LocationManager.NETWORK_PROVIDER);
			}
		}
	}

	private void createMapDialog(GeoLocation gl) {
		// With both ends already set the dialog isn't shown, so a map tap then has no visible
		// effect.
		if (!isOrigin || !isDestination) {
			if (!isOrigin && !isDestination) {
				items = new CharSequence[2];
				items[0] = "Origen";
				items[1] = "Destino";
			} else if (isOrigin && !isDestination) {
				items = new CharSequence[1];
				items[0] = "Destino";
			} else if (!isOrigin && isDestination) {
				items = new CharSequence[1];
				items[0] = "Origen";
			}

			final String address = gl.getAddress();
			// These locals come from the geocoded result and shadow the fields written by the
			// location listener.
			double lat = gl.getLatitude();
			double lng = gl.getLongitude();
			final LatLng point = new LatLng(lat, lng);

			final MarkerOptions m = new MarkerOptions();
			m.position(point);

			AlertDialog.Builder mapDialog = new AlertDialog.Builder(this);
			mapDialog.setCancelable(true);
			mapDialog.setTitle("Seleccionar " + address + " como:");
			// In the two-item case which is 0 for origin and 1 for destination; in the one-item
			// cases which is ignored because the flags fix the role.
			mapDialog.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!isOrigin && !isDestination) {
						switch (which) {
							case 0: {
								isOrigin = true;
								// The "Origen " or "Destino " prefix in the marker title is what
								// createRemoveMarkerDialog later searches for to know the marker's
								// role.
								m.title("Origen " + address);
								map.addMarker(m);
								originEditText.setText(address);
								break;
							}
							case 1: {
								isDestination = true;
								m.title("Destino " + address);
								map.addMarker(m);
								destinationEditText.setText(address);
								break;
							}
						}
					} else if (isOrigin && !isDestination) {
						isDestination = true;
						m.title("Destino " + address);
						map.addMarker(m);
						destinationEditText.setText(address);
					} else if (!isOrigin && isDestination) {
						isOrigin = true;
						m.title("Origen " + address);
						map.addMarker(m);
						originEditText.setText(address);
					}
				}
			});

			mapDialog.setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismissing through the stored field is valid because mapAlert is assigned
					// before show and only one map dialog is built at a time.
					mapAlert.dismiss();
				}
			});
			mapAlert = mapDialog.create();
			mapAlert.show();
		}
	}

	private void cancelProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every search path assigns progressDialog before a route thread starts, so it is
				// non-null when this runs.
				progressDialog.cancel();
			}
		});
	}

	/**
	 * Called from the route worker threads when the request fails or its answer can't be read.
	 */
	private void routeRequestFailed() {
		// Posts to the UI thread because it is called from worker threads; cancelProgressDialog
		// then posts the dialog closing as a second step.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.createAlertDialog(FunctionsActivity.this, "No se puede calcular la ruta. Por favor, verifique la conexi\u00f3n a internet");
				cancelProgressDialog();
			}
		});
	}

	private void launchSpeakService() {
		// Free-form model with a spoken-address prompt; the answer returns through
		// onActivityResult with REQUEST_CODE.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Habla la Direcci\u00f3n...");
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void createRemoveMarkerDialog(final Marker marker) {
		String title = marker.getTitle();
		// Reset so a marker whose title has neither word makes the "Sí" button do nothing.
		originMarker = false;
		destinationMarker = false;
		AlertDialog.Builder removeMarkerDialog = new AlertDialog.Builder(this);
		removeMarkerDialog.setCancelable(true);
		if (title != null) {
			// "Origen" is checked first, so a title containing both words is treated as an origin
			// marker.
			if (title.contains("Origen")) {
				originMarker = true;
				removeMarkerDialog.setMessage("\u00bfEliminar como origen?");
			} else if (title.contains("Destino")) {
				destinationMarker = true;
				removeMarkerDialog.setMessage("\u00bfEliminar como destino?");
			}
		}
		removeMarkerDialog.setTitle(title);
		removeMarkerDialog.setPositiveButton("S\u00ed", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removing the marker clears its text field and flag, which lets the map dialog
				// offer that role again.
				if (originMarker) {
					marker.remove();
					originEditText.setText("");
					isOrigin = false;
					originMarker = false;
				} else if (destinationMarker) {
					marker.remove();
					destinationEditText.setText("");
					isDestination = false;
					destinationMarker = false;
				}
			}
		});

		removeMarkerDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				removeMarkerAlert.dismiss();
			}
		});
		removeMarkerAlert = removeMarkerDialog.create();
		removeMarkerAlert.show();
	}

	private void createGooglePlayServiceDialog(String message) {
		AlertDialog.Builder googleplayDialog = new AlertDialog.Builder(this);
		googleplayDialog.setCancelable(true);
		googleplayDialog.setMessage(message);
		googleplayDialog.setPositiveButton("S\u00ed", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
				// The store page is launched without a history entry, so it isn't kept in the back
				// stack after the user leaves it.
				goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(goMarket);
			}
		});
		googleplayDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				googleplayAlert.dismiss();
			}
		});
		googleplayAlert = googleplayDialog.create();
		googleplayAlert.show();
	}
}
