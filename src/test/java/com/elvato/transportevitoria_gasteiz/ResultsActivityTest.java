/*
 * start stores a route in ApplicationData and builds ResultsActivity. rows collects the text of
 * the visible children of resultsLayout. The first test checks the summary rows, clicks child 6 to
 * add the transit rows, and checks the navigation buttons. The second checks that child 5 stays
 * GONE for a route with a single step.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvato.transportevitoria_gasteiz.beans.Route;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The list screen shows the route that RouteHandler parsed.
 */
@RunWith(AppTestRunner.class)
public class ResultsActivityTest {

	/**
	 * Storing the route first means each call builds a screen for the route just given.
	 */
	private ResultsActivity start(Route route) {
		ApplicationData.getInstance().setRoute(route);
		return Robolectric.buildActivity(ResultsActivity.class).setup().get();
	}

	/**
	 * Every visible child is cast to TextView, so a visible child of another type would throw
	 * ClassCastException.
	 */
	private static List<String> rows(LinearLayout layout) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
				rows.add(((TextView) layout.getChildAt(i)).getText().toString());
			}
		}
		return rows;
	}

	@Test
	public void expandButtonAddsTheTransitRows() throws Exception {
		ResultsActivity activity = start(TestDevice.route());
		LinearLayout layout = (LinearLayout) activity.findViewById(R.id.resultsLayout);
		// Seven visible rows: the summary lines and, last, an entry with empty text.
		assertEquals("[Ruta desde Calle A hasta Calle B, Hora Salida: 10:00, Hora Llegada: 10:25, Duraci\u00f3n: 25 min, "
				+ "Distancia: 7,0 km, Trasbordos: 1, ]", rows(layout).toString());

		layout.getChildAt(6).performClick();

		List<String> rows = rows(layout);
		// 24 rows after expanding. Rows 6 to 14 are the nine rows of the tram step, and row 15
		// starts the bus step.
		assertEquals(24, rows.size());
		assertEquals("[Toma Tranv\u00eda en direcci\u00f3n Angulema, L\u00ednea: T - Abetxuko - Angulema, Parada Origen: Abetxuko, "
				+ "Parada Destino: Parlamento, Num. Paradas: 3, Hora Salida: 10:02, Hora Llegada: 10:09, Distancia: 2,9 km, "
				+ "Duraci\u00f3n: 7 min]", rows.subList(6, 15).toString());
		assertEquals("Toma Autob\u00fas en direcci\u00f3n Salburua", rows.get(15));

		// On the list screen the description button is disabled. Map opens MapResults and back
		// opens FunctionsActivity.
		assertFalse(activity.findViewById(R.id.descriptionButton).isEnabled());
		activity.findViewById(R.id.mapButton).performClick();
		assertEquals(MapResults.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.backButton).performClick();
		assertEquals(FunctionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void singleWalkingStepHasNoExpandButton() throws Exception {
		Route route = TestDevice.route();
		// Only the first step is kept. -1 matches what RouteHandler.parse counts for a route with
		// no transit step.
		route.setSteps(route.getSteps().subList(0, 1));
		route.setTrasbordos(-1);
		ResultsActivity activity = start(route);

		assertEquals(View.GONE, ((LinearLayout) activity.findViewById(R.id.resultsLayout)).getChildAt(5).getVisibility());

		// The same Route is changed and a new screen is built. A null travel mode, as parseSteps
		// gives for a step without one, must also hide child 5.
		route.getSteps().get(0).setTravelModeSteps(null);
		activity = start(route);
		assertEquals(View.GONE, ((LinearLayout) activity.findViewById(R.id.resultsLayout)).getChildAt(5).getVisibility());
	}
}
