/*
 * One test: after MainActivity goes through setup, its startingLogo view is GONE, and the next
 * activity it started is FunctionsActivity.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashFadesOutIntoTheSearchScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(View.GONE, activity.findViewById(R.id.startingLogo).getVisibility());
		assertEquals(FunctionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
