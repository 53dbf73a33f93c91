/*
 * Robolectric tests of FunctionsActivity under AppTestRunner, each starting from
 * TestDevice.prepare(). One test adds a speech recognizer, presses the destination speak button,
 * feeds back two spoken candidates and picks one from the dialog. The other two check that the
 * speak buttons are hidden without a recognizer and that the help button shows the help dialog.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Voice input and the help text of the search screen.
 */
@RunWith(AppTestRunner.class)
public class FunctionsActivityTest {

	@Before
	public void setUp() {
		TestDevice.prepare();
	}

	@Test
	public void spokenAddressIsPickedIntoItsField() {
		// The recognizer is added before the activity is built.
		// speakButtonsAreHiddenWithoutARecognizer shows that without one both speak buttons are
		// gone.
		TestDevice.addSpeechRecognizer();
		FunctionsActivity activity = Robolectric.buildActivity(FunctionsActivity.class).setup().get();

		activity.findViewById(R.id.destinationSpeakButton).performClick();
		// receiveResult needs this same started intent to route the answer back to the activity's
		// result handling.
		Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, prompt.getAction());
		// Two candidates are given so that picking index 1 proves the chosen phrase is used, not
		// simply the first.
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("Salburua", "Salburu")));
		shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, heard);
		// The candidates appear as list items of the latest alert dialog, and item 1 is "Salburu".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals("Salburu", ((EditText) activity.findViewById(R.id.destinationEditText)).getText().toString());
		// An empty origin shows the result went only to the field whose button was pressed.
		assertEquals("", ((EditText) activity.findViewById(R.id.originEditText)).getText().toString());
	}

	@Test
	public void speakButtonsAreHiddenWithoutARecognizer() {
		// No recognizer is added here, unlike in spokenAddressIsPickedIntoItsField.
		FunctionsActivity activity = Robolectric.buildActivity(FunctionsActivity.class).setup().get();

		assertEquals(View.GONE, activity.findViewById(R.id.originSpeakButton).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.destinationSpeakButton).getVisibility());
	}

	@Test
	public void helpButtonShowsTheHelpText() {
		FunctionsActivity activity = Robolectric.buildActivity(FunctionsActivity.class).setup().get();

		activity.findViewById(R.id.helpButton).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Only the start of the message is compared, so later changes to the help text do not
		// break the test.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Google tiene almacenadas muchas de las direcciones en Euskera"));
	}
}
