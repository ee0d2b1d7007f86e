/*
 * Checks the doctor result list against the backend server: what each search type lists and how
 * its rows show, the prompt for location settings when the phone has no location, the filter
 * popup's sorting and title boxes, typing in the search field, and the adapter's own filter
 * syntax. Each test builds the list screen with open(), which can be called again to replace the
 * screen within one test. Results arrive asynchronously, so every check waits on the adapter or on
 * the names it holds.
 */
package com.quarafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.TestSupport;
import com.quarafen.activity.DoctorsResultListScreen;
import com.quarafen.adapter.DoctorsResultAdapter;
import com.quarafen.model.Doctor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoktorResultListFragmentTest {

	private DoctorsResultListScreen screen;
	private ListView list;

	@BeforeClass
	public static void startBackend() {
		TestSupport.startBackend();
	}

	@Before
	public void placePhone() {
		TestSupport.placePhone();
	}

	/**
	 * extras are name/value pairs: Integer values go in as int extras and anything else is cast to
	 * String, so an odd count or another value type throws.
	 */
	private void open(int type, int department, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorsResultListScreen.class).putExtra("type", type).putExtra("department", department);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		screen = Robolectric.buildActivity(DoctorsResultListScreen.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.lvDoctorsResult);
		// The adapter is set only when the results arrive.
		TestSupport.waitFor(() -> list.getAdapter() != null);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getNAME gives only the first name, such as "Ayşe".
			names.add(((Doctor) list.getAdapter().getItem(i)).getNAME());
		}
		return names;
	}

	private void waitForNames(String... names) {
		try {
			TestSupport.waitFor(() -> names().equals(Arrays.asList(names)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(names), names());
		}
	}

	private String rowText(int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<CheckBox> titleBoxes() {
		ViewGroup filters = (ViewGroup) screen.findViewById(R.id.llFilters);
		List<CheckBox> boxes = new ArrayList<CheckBox>();
		for (int i = 0; i < filters.getChildCount(); i++) {
			// Each child of llFilters is a group whose first child is the title's CheckBox; the
			// box's tag holds the label TextView that title() reads.
			boxes.add((CheckBox) ((ViewGroup) filters.getChildAt(i)).getChildAt(0));
		}
		return boxes;
	}

	private String title(CheckBox box) {
		return ((TextView) box.getTag()).getText().toString();
	}

	@Test
	public void eachSearchTypeListsWhatTheBackendSelects() {
		open(3, 1, "keyword", "ay");
		// Types 1 and 3 keep the server's data order, since only type 2 is sorted nearest first;
		// İsmail matches "ay" through his surname.
		assertEquals(Arrays.asList("Ayşe", "Mehmet", "Ayhan", "İsmail"), names());
		assertEquals("Prof. Dr. Ayşe Yılmaz", rowText(0, R.id.tvDoctorName));
		assertEquals("Kardiyoloji", rowText(0, R.id.tvDoctorType));
		assertEquals("0m", rowText(0, R.id.tvMesafe));
		assertEquals("676m", rowText(1, R.id.tvMesafe));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivUyeHekim).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.ivUyeHekim).getVisibility());
		ImageView avatar = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.ivDoctorImage);
		// The avatar image loads asynchronously.
		TestSupport.waitFor(() -> avatar.getDrawable() != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.etSearchFilter).getVisibility());
		// Once the list is loaded the loader is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.pbLoader).getVisibility());

		// City and district go as int extras.
		open(1, 1, "city", 34, "district", 3401);
		assertEquals(Arrays.asList("Ayşe", "Mehmet"), names());

		open(2, 1);
		assertEquals(Arrays.asList("Ayşe", "Mehmet", "Ayhan", "Işıl", "İsmail", "Zeynep"), names());

		// Department 5 has no doctors: the empty view shows and the search field is hidden.
		open(2, 5);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlEmpty).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.etSearchFilter).getVisibility());
	}

	@Test
	public void withoutALocationItAsksForTheSettingsAndSearchesFromZero() {
		// With no last known GPS location, distances are measured from zero and come out at 100 km
		// or more.
		TestSupport.placePhone().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		open(1, 1, "city", 34, "district", 3401);
		assertEquals("100+km", rowText(0, R.id.tvMesafe));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's positive button opens the location source settings.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void filterPopupSortsAndFiltersByTitle() {
		open(2, 1);
		View popup = screen.findViewById(R.id.rlFilterPopupViewGroup);
		// The question-mark button toggles the popup open and closed.
		screen.findViewById(R.id.ibQuestionMark).performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
		screen.findViewById(R.id.ibQuestionMark).performClick();
		assertEquals(View.GONE, popup.getVisibility());

		List<CheckBox> boxes = titleBoxes();
		assertEquals(3, boxes.size());
		// Titles follow their first appearance in the distance-sorted results, as the server
		// builds its filter list.
		assertEquals(Arrays.asList("Prof. Dr.", "Doç. Dr.", "Uzm. Dr."), Arrays.asList(title(boxes.get(0)), title(boxes.get(1)), title(boxes.get(2))));
		for (CheckBox box : boxes) {
			assertTrue(box.isChecked());
		}

		CheckBox byDistance = (CheckBox) screen.findViewById(R.id.btnSirala1);
		CheckBox byName = (CheckBox) screen.findViewById(R.id.btnSirala2);
		CheckBox byAdvice = (CheckBox) screen.findViewById(R.id.btnSirala3);
		byDistance.setChecked(true);
		byName.setChecked(true);
		// The sort boxes act as one choice: checking one unchecks the others.
		assertFalse(byDistance.isChecked());
		// Reopens the popup, which Listele must close again.
		screen.findViewById(R.id.ibQuestionMark).performClick();
		screen.findViewById(R.id.btnListele).performClick();
		assertEquals(View.GONE, popup.getVisibility());
		waitForNames("Ayhan", "Ayşe", "İsmail", "Işıl", "Mehmet", "Zeynep");

		byAdvice.setChecked(true);
		assertFalse(byName.isChecked());
		screen.findViewById(R.id.btnListele).performClick();
		waitForNames("Zeynep", "Ayşe", "Ayhan", "Işıl", "Mehmet", "İsmail");

		byDistance.setChecked(true);
		assertFalse(byAdvice.isChecked());
		// Unchecking Uzm. Dr. drops the doctors with that title and keeps the distance order.
		boxes.get(2).setChecked(false);
		screen.findViewById(R.id.btnListele).performClick();
		waitForNames("Ayşe", "Mehmet", "İsmail");
	}

	@Test
	public void typingFiltersByNameAndClearsTheTitleBoxes() {
		open(2, 1);
		screen.findViewById(R.id.ibQuestionMark).performClick();
		EditText search = (EditText) screen.findViewById(R.id.etSearchFilter);
		// Typing filters by name at once, closes the popup and unchecks every title box.
		search.setText("ayh");
		waitForNames("Ayhan");
		assertEquals(View.GONE, screen.findViewById(R.id.rlFilterPopupViewGroup).getVisibility());
		for (CheckBox box : titleBoxes()) {
			assertFalse(box.isChecked());
		}
		// Clearing the text restores the full list in distance order.
		search.setText("");
		waitForNames("Ayşe", "Mehmet", "Ayhan", "Işıl", "İsmail", "Zeynep");
	}

	@Test
	public void adapterFilterMatchesAnywhereForTypeOneAndAtTheStartOtherwise() {
		open(2, 1);
		DoctorsResultAdapter adapter = (DoctorsResultAdapter) list.getAdapter();
		// The constraint is mode|text; mode 1 matches the text anywhere in the name, so both "Dr.
		// Ayşe" and "Dr. Ayhan" match.
		adapter.getFilter().filter("1|dr. ay");
		waitForNames("Ayşe", "Ayhan");
		boolean[] done = {false};
		// An empty result can't be told apart from a filter still running by polling names, so
		// this waits for the filter's completion callback.
		adapter.getFilter().filter("2|dr. ay", count -> done[0] = true);
		TestSupport.waitFor(() -> done[0]);
		// nothing starts with it, so the list is empty
		assertEquals(Arrays.asList(), names());
		// In mode 2 the text is a ;-separated list of title starts; Doç and Prof keep Ayşe, Mehmet
		// and İsmail.
		adapter.getFilter().filter("2|Doç;Prof");
		waitForNames("Ayşe", "Mehmet", "İsmail");
		// An empty mode-2 text keeps everyone.
		adapter.getFilter().filter("2|");
		waitForNames("Ayşe", "Mehmet", "Ayhan", "Işıl", "İsmail", "Zeynep");
	}
}
