/*
 * Each test fixes the exact behaviour of one Utils helper with worked values, so a change in
 * rounding, bounds or null handling shows up here.
 */
package com.elvato.transportevitoria_gasteiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import com.elvato.transportevitoria_gasteiz.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The rules of the helpers of Utils.
 */
@RunWith(AppTestRunner.class)
public class UtilsTest {

	@Test
	public void isOnlineNeedsAConnectedNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Wi-Fi is present and available here but DISCONNECTED, and it still must not count as
		// online.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		assertFalse(Utils.isOnline(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void cutDezimalsTruncatesToTwoDecimals() {
		assertEquals(3.14, Utils.cutDezimals(3.14159), 0);
		// The helper truncates toward zero rather than rounding: -2.567 gives -2.56, where
		// rounding would give -2.57.
		assertEquals(-2.56, Utils.cutDezimals(-2.567), 0);
		// The zero delta catches floating-point loss that would turn 0.29 into 0.28.
		assertEquals(0.29, Utils.cutDezimals(0.29), 0);
	}

	@Test
	public void randomNotRepeatShufflesTheWholeRange() {
		int[] shuffled = Utils.randomNotRepeat(3, 6);
		// Sorting removes the random order, so the check is only that each value from 3 to 6, both
		// ends included, appears once.
		Arrays.sort(shuffled);
		assertArrayEquals(new int[] {3, 4, 5, 6}, shuffled);
	}

	@Test
	public void checkEditTextAcceptsOnlyNumbers() {
		// A decimal point counts as part of a number.
		assertTrue(Utils.checkEditText("42.5"));
		assertFalse(Utils.checkEditText("Salburua"));
	}

	@Test
	public void createSublistFromListKeepsTheRestInALastList() {
		List<List<String>> lists = Utils.createSublistFromList(Arrays.asList("a", "b", "c", "d", "e", "f", "g"), 3);
		// Seven items in groups of 3 give 3, 3 and then 1.
		assertEquals(Arrays.asList(Arrays.asList("a", "b", "c"), Arrays.asList("d", "e", "f"), Arrays.asList("g")), lists);
	}

	@Test
	public void replaceItemSwapsTwoElements() {
		List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		// The new value "c" trades places with the old item at index 0, so a, b, c becomes c, b, a
		// rather than c, b, c.
		assertEquals(Arrays.asList("c", "b", "a"), Utils.replaceItem(items, 0, "c"));
	}

	@Test
	public void convertInputStreamToStringJoinsTheLines() throws IOException {
		// Line breaks are dropped, not kept, and a null stream gives null instead of an exception.
		assertEquals("unodos", Utils.convertInputStreamToString(new ByteArrayInputStream("uno\ndos\n".getBytes("UTF-8"))));
		assertNull(Utils.convertInputStreamToString(null));
	}
}
