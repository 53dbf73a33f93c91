/*
 * Shows the route held by the ApplicationData singleton as text rows. Each row is inflated from
 * content_data and appended to resultsLayout, and a row is added only when its value is present.
 * Below the summary an expand button is added; pressing it hides the button and appends detail
 * rows for each TRANSIT step. The map and back buttons open MapResults or FunctionsActivity
 * through Utils.launchActivity. The route is fetched once in onCreate, and the steps list captured
 * then is read again when the button is pressed.
 */
package com.elvato.transportevitoria_gasteiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvato.transportevitoria_gasteiz.Utils.Constants;
import com.elvato.transportevitoria_gasteiz.Utils.Utils;
import com.elvato.transportevitoria_gasteiz.beans.Line;
import com.elvato.transportevitoria_gasteiz.beans.Route;
import com.elvato.transportevitoria_gasteiz.beans.Step;
import com.elvato.transportevitoria_gasteiz.beans.Transit;
import com.elvato.transportevitoria_gasteiz.beans.Vehicle;

import java.util.List;

public class ResultsActivity extends Activity {

    /**
     * Gives access to the route; it is only read in this class.
     */
    private ApplicationData appData;
    private Button backButton;
    private Button mapButton;
    private Button descriptionButton;
    /**
     * Takes every summary and detail row in the order the code adds them. Rows added by the expand
     * button's handler land after the button, so details follow the summary.
     */
    private LinearLayout resultsLayout;

    /**
     * Método onCreate modificado.
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups find no
        // views.
        setContentView(R.layout.results);

        //Buttons
        this.backButton = (Button) findViewById(R.id.backButton);
        this.mapButton = (Button) findViewById(R.id.mapButton);
        this.descriptionButton = (Button) findViewById(R.id.descriptionButton);
        // Starts disabled, and nothing in this class enables it or gives it a listener.
        this.descriptionButton.setEnabled(false);

        //Listener mapButton
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Lanzar el flujo de la aplicación con los mapas
                Utils.launchActivity(ResultsActivity.this, MapResults.class.getName());
            }
        });

        // Leaves this screen by launching FunctionsActivity through Utils.launchActivity, not by
        // finishing this activity.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Vuelta a la pagina anterior
                Utils.launchActivity(ResultsActivity.this, FunctionsActivity.class.getName());
            }
        });

        //Codigo para mostrar los resultados
        this.resultsLayout = (LinearLayout)findViewById(R.id.resultsLayout);

        //Obtengo la instancia global de ApplicationData
        this.appData = ApplicationData.getInstance();

        //Obtengo la Route
        Route route = appData.getRoute();

        // With no route the screen shows only the buttons from the layout.
        if (route != null) {

                String startAddress = route.getStartAddress();
                String endAddress = route.getEndAddress();

                // Both ends are needed for this row; if either is null it is skipped, and the
                // other rows are still tried. For start "A" and end "B" the row reads "Ruta desde
                // A hasta B".
                if (startAddress != null && endAddress != null) {

                    // With a null root, inflate returns the layout's own root view, so the cast
                    // holds only while content_data has a TextView as its root.
                    TextView tv = (TextView)View.inflate(this, R.layout.content_data, null);
                    tv.setText("Ruta desde " + startAddress + " hasta " + endAddress);
                    resultsLayout.addView(tv);
                }
                //Obtengo los datos de la ruta si no son nulos y los pongo en la página
                String textDepartureTime = route.getTextDepartureTime();

                // Each summary row below follows the same rule: it is added only when its value is
                // non-null, so a partial route gives a shorter list, not blank rows.
                if(textDepartureTime != null) {

                    TextView tv = (TextView)View.inflate(this, R.layout.content_data, null);
                    tv.setText("Hora Salida: "+textDepartureTime);
                    resultsLayout.addView(tv);

                }

                String textArrivalTime = route.getTextArrivalTime();
                if(textArrivalTime != null) {

                    TextView tv = (TextView)View.inflate(this, R.layout.content_data, null);
                    tv.setText("Hora Llegada: "+textArrivalTime);
                    resultsLayout.addView(tv);

                }

                String textDuration = route.getTextDuration();
                if(textDuration != null) {

                    TextView tv = (TextView)View.inflate(this, R.layout.content_data, null);
                    tv.setText("Duración: "+textDuration);
                    resultsLayout.addView(tv);

                }

                String textDistance = route.getTextDistance();
                if(textDistance != null) {

                    TextView tv = (TextView)View.inflate(this, R.layout.content_data, null);
                    tv.setText("Distancia: "+textDistance);
                    resultsLayout.addView(tv);

                }

                int trasbordos = route.getTrasbordos();

                // Zero transfers still show "Trasbordos: 0"; only negative values such as -1 hide
                // the row.
                if(trasbordos > -1) {

                    TextView tv = (TextView)View.inflate(this, R.layout.content_data, null);
                    tv.setText("Trasbordos: "+trasbordos);
                    resultsLayout.addView(tv);

                }

                //Obtengo la lista de Step
                final List<Step> steps = route.getSteps();

                // A null list adds no button. An empty list still adds one, and pressing it only
                // hides it, because the loop has nothing to show.
                if (steps != null) {

                    final Button bt = new Button(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margin is set in pixels, not density-independent units.
                    params.leftMargin = 20;
                    bt.setLayoutParams(params);
                    bt.setBackgroundResource(R.drawable.ic_action_expand);
                    bt.setContentDescription("Ver más detalles");
                    resultsLayout.addView(bt);

                    // Only a one-step route can hide the button. With two or more steps it stays
                    // visible even when none of them is TRANSIT.
                    if (steps.size() == 1) {

                        Step step = steps.get(0);
                        // A null step or travel mode hides the button, as the click handler would
                        // add no rows for it.
                        String travelModeSteps = step != null ? step.getTravelModeSteps() : null;

                        // Calling equals on the constant keeps a null travel mode from throwing
                        // and sends it to the hidden branch.
                        if (Constants.TRANSIT.equals(travelModeSteps)) {

                            bt.setVisibility(View.VISIBLE);
                        }
                        else {
                            bt.setVisibility(View.GONE);
                        }
                    }

                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Hiding the button first means it can be pressed only once, so the
                            // details are never appended twice.
                            bt.setVisibility(View.GONE);

                            // Steps are handled in list order. Null steps, steps with a null mode
                            // and non-TRANSIT steps such as WALKING add no rows.
                            for(int i=0; i<steps.size(); i++) {

                                Step step = steps.get(i);

                                if (step != null) {

                                    String travelModeSteps = step.getTravelModeSteps();
                                    if(travelModeSteps != null) {
                                        //Check modo de viaje de Steps -> WALKING o TRANSIT
                                        if(travelModeSteps.equals(Constants.TRANSIT)) {
                                            //Si TRANSIT -> recoger transitDetails

                                            Transit transit = step.getTransit();
                                            // With no transit data, the line, stop and time rows
                                            // are skipped, but the step's distance and duration
                                            // below are still shown.
                                            if(transit != null) {

                                                Line line = transit.getLine();
                                                if(line != null) {

                                                    // The headsign comes from the transit object, not
                                                    // the line, yet it is read only when a line exists.
                                                    String headsign = transit.getHeadsign();

                                                    //Recogo los datos de Vehicle
                                                    Vehicle vehicle = line.getVehicle();
                                                    if (vehicle != null) {
                                                        String nameVehicle = vehicle.getNameVehicleLine();
                                                        // The vehicle row needs both values. For example,
                                                        // vehicle "Bus" and headsign "X" give "Toma Bus en
                                                        // dirección X".
                                                        if(headsign != null && nameVehicle != null) {
                                                            // Inside the anonymous listener, plain this is the
                                                            // listener, so the activity must be passed
                                                            // explicitly as the context.
                                                            TextView tv = (TextView) View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                            tv.setText("Toma " + nameVehicle + " en dirección " + headsign);
                                                            resultsLayout.addView(tv);
                                                        }
                                                    }

                                                    String shortName = line.getShortName();
                                                    String nameLine = line.getNameLine();
                                                    // The line row needs both names. Short name "2" and
                                                    // name "N" give "Línea: 2 - N".
                                                    if(nameLine != null && shortName != null) {

                                                        TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                        tv.setText("Línea: " + shortName + " - " + nameLine);
                                                        resultsLayout.addView(tv);
                                                    }
                                                }

                                                String nameDepartureStopSteps = transit.getNameDepartureStopSteps();
                                                if(nameDepartureStopSteps != null) {

                                                    TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                    tv.setText("Parada Origen: "+nameDepartureStopSteps);
                                                    resultsLayout.addView(tv);
                                                }

                                                String nameArrivalStopSteps = transit.getNameArrivalStopSteps();
                                                if(nameArrivalStopSteps != null) {

                                                    TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                    tv.setText("Parada Destino: "+nameArrivalStopSteps);
                                                    resultsLayout.addView(tv);

                                                }

                                                int numStops = transit.getNumStops();
                                                // A count of zero hides this row; any other value,
                                                // negative ones included, is shown.
                                                if(numStops != 0) {

                                                    TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                    tv.setText("Num. Paradas: "+numStops);
                                                    resultsLayout.addView(tv);
                                                }

                                                String textDepartureTimeSteps = transit.getTextDepartureTimeSteps();
                                                if(textDepartureTimeSteps != null) {

                                                    TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                    tv.setText("Hora Salida: "+textDepartureTimeSteps);
                                                    resultsLayout.addView(tv);

                                                }

                                                String textArrivalTimeSteps = transit.getTextArrivalTimeSteps();
                                                if(textArrivalTimeSteps != null) {

                                                    TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                    tv.setText("Hora Llegada: "+textArrivalTimeSteps);
                                                    resultsLayout.addView(tv);

                                                }
                                            }

                                            // This sits outside the transit null check, so each
                                            // TRANSIT step can show its distance and duration even
                                            // without transit details.
                                            String textDistanceSteps = step.getTextDistanceSteps();
                                            if(textDistanceSteps != null) {

                                                TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                tv.setText("Distancia: "+textDistanceSteps);
                                                resultsLayout.addView(tv);
                                            }

                                            String textDurationSteps = step.getTextDurationSteps();
                                            if(textDurationSteps != null) {

                                                TextView tv = (TextView)View.inflate(ResultsActivity.this, R.layout.content_data, null);
                                                tv.setText("Duración: "+textDurationSteps);
                                                resultsLayout.addView(tv);

                                            }

                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
    }
}
