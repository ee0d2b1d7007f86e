/*
 * Checks the three search screens: the checks made before searching, the alerts shown, and the
 * extras of the DoctorsResultListScreen intent each one starts. The city screen opens after
 * HomeScreen has filled the Application cache and is tested on its district reloads. The name
 * screen is tested on its keyword rules and the location screen on its department check. Each
 * screen is also tested on its link to HowToUseScreen.
 */
package com.quarafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.quarafen.R;
import com.quarafen.TestSupport;
import com.quarafen.model.City;
import com.quarafen.model.District;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

	@BeforeClass
	public static void startBackend() {
		TestSupport.startBackend();
	}

	private static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	/**
	 * All three screens use R.id.btnDoktorArama as their search button.
	 */
	private static void search(Activity activity) {
		activity.findViewById(R.id.btnDoktorArama).performClick();
	}

	@Test
	public void cityAndDistrictSearchFromTheHomeScreensCache() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Waiting on this tile makes sure cities and departments are cached before the city screen
		// opens.
		TestSupport.waitFor(() -> home.findViewById(R.id.rlFindByCityAndCounty).isEnabled());
		FindByCityCountyScreen screen = Robolectric.buildActivity(FindByCityCountyScreen.class).setup().get();
		Spinner districts = spinner(screen, R.id.spinnerCounty);
		// Districts load for the selected city, and three entries means the list for the initially
		// selected İstanbul has arrived.
		TestSupport.waitFor(() -> districts.getCount() == 3);
		assertEquals("İstanbul", ((City) spinner(screen, R.id.spinnerCity).getSelectedItem()).getNAME());
		assertEquals("Kadıköy", ((District) districts.getItemAtPosition(0)).getNAME());

		search(screen);
		// With only the placeholder department selected, the search stops at this alert.
		assertEquals("Lütfen bölüm seçiniz.", TestSupport.latestAlert());

		spinner(screen, R.id.spinnerCity).setSelection(0);
		TestSupport.waitFor(() -> districts.getCount() == 2);
		assertEquals("Çankaya", ((District) districts.getItemAtPosition(0)).getNAME());
		// a late answer for İstanbul leaves Ankara's districts
		screen.getDistricts(34);
		TestSupport.finishRequests();
		assertEquals(2, districts.getCount());

		spinner(screen, R.id.spinnerDepartment).setSelection(1);
		districts.setSelection(1);
		search(screen);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DoctorsResultListScreen.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("department", 0));
		// The extras hold ids, not positions: department position 1 gives id 1, and city position
		// 0 and district position 1 give 6 and 602.
		assertEquals(6, intent.getIntExtra("city", 0));
		assertEquals(602, intent.getIntExtra("district", 0));
		assertEquals(1, intent.getIntExtra("type", 0));
	}

	@Test
	public void nameSearchNeedsADepartmentAndThreeLetters() {
		FindByNameScreen screen = Robolectric.buildActivity(FindByNameScreen.class).setup().get();
		Spinner departments = spinner(screen, R.id.spinnerBolum);
		TestSupport.waitFor(() -> departments.getCount() == 6);
		EditText keyword = (EditText) screen.findViewById(R.id.etSearchKeyword);
		keyword.setText("ayhan");
		search(screen);
		assertEquals("Lütfen bölüm seçiniz.", TestSupport.latestAlert());

		departments.setSelection(1);
		// Spaces are trimmed before the length check, so " ab " counts as two letters and is
		// refused.
		keyword.setText(" ab ");
		search(screen);
		assertEquals("Lütfen en az üç harfli bir isim giriniz.", TestSupport.latestAlert());

		keyword.setText("  ayh ");
		search(screen);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("department", 0));
		assertEquals(3, intent.getIntExtra("type", 0));
		// The keyword is sent trimmed, and the field is emptied once the search starts.
		assertEquals("ayh", intent.getStringExtra("keyword"));
		assertEquals("", keyword.getText().toString());

		keyword.setText("Işıl");
		// btnSearch starts the same search, and "Işıl" arrives unchanged, with its case and
		// Turkish letters kept.
		screen.findViewById(R.id.btnSearch).performClick();
		assertEquals("Işıl", shadowOf(screen).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void nearMeSearchNeedsADepartment() {
		FindByLocationScreen screen = Robolectric.buildActivity(FindByLocationScreen.class).setup().get();
		Spinner departments = spinner(screen, R.id.spinnerBolum);
		TestSupport.waitFor(() -> departments.getCount() == 6);
		search(screen);
		assertEquals("Lütfen bölüm seçiniz.", TestSupport.latestAlert());
		assertNull(shadowOf(screen).getNextStartedActivity());

		departments.setSelection(2);
		search(screen);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("department", 0));
		// Across these tests the type extra is 1 for the city screen, 3 for the name screen and 2
		// for the location screen.
		assertEquals(2, intent.getIntExtra("type", 0));
	}

	@Test
	public void searchScreensOpenHowToUse() {
		// Each screen is built fresh, and its own tvNasilKullanirim link must start
		// HowToUseScreen.
		for (Class<? extends Activity> type : new Class[] {FindByCityCountyScreen.class, FindByNameScreen.class, FindByLocationScreen.class}) {
			Activity screen = Robolectric.buildActivity(type).setup().get();
			screen.findViewById(R.id.tvNasilKullanirim).performClick();
			assertEquals(HowToUseScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
