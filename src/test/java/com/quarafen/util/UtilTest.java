/*
 * Checks the util helpers and two models: crouton messages, distance and phone formatting, MD5
 * hex, fonts chosen by weight, grouping of contractual institutions, and a Doctor's round trip
 * through a Parcel. The crouton and font tests build a HowToUseScreen to get a real window and
 * views; the rest call the helpers directly.
 */
package com.quarafen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.activity.HowToUseScreen;
import com.quarafen.model.ContractualInstitution;
import com.quarafen.model.Doctor;
import com.quarafen.model.DoctorDetail;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.keyboardsurfer.android.widget.crouton.Style;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * Depth-first search for a TextView showing exactly this text; isShown also requires every
	 * ancestor to be visible, so a hidden crouton doesn't count.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void croutonShowsTheTextInPlaceOfTheLastOne() {
		Activity activity = Robolectric.buildActivity(HowToUseScreen.class).setup().get();
		View window = activity.getWindow().getDecorView();
		CroutonUtil.show(activity, "Bağlantı yok", Style.ALERT);
		// The crouton is shown through the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, shows(window, "Bağlantı yok"));
		CroutonUtil.show(activity, "Tekrar deneyin", Style.INFO);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, shows(window, "Tekrar deneyin"));
		// The second message replaces the first instead of waiting behind it.
		assertEquals(false, shows(window, "Bağlantı yok"));
	}

	@Test
	public void distanceInMetresBelowOneKilometre() {
		// Input is in km: 0.4567 km is 456.7 m, shown as 457m; from 1 km up, two decimals in km;
		// 100 and above gives 100+km; blank, null or non-numeric input gives ?.
		assertEquals("457m", DistanceUtil.getFormattedDistance("0.4567"));
		assertEquals("12.35km", DistanceUtil.getFormattedDistance("12.3456"));
		assertEquals("100+km", DistanceUtil.getFormattedDistance("100"));
		assertEquals("?", DistanceUtil.getFormattedDistance(" "));
		assertEquals("?", DistanceUtil.getFormattedDistance(null));
		assertEquals("?", DistanceUtil.getFormattedDistance("yakın"));
	}

	@Test
	public void phoneFormatsTenAndElevenDigits() {
		// Ten digits group as (216) 333 44 55 with a trailing space; eleven keep the leading 0
		// before the brackets; other lengths stay as given.
		assertEquals("(216) 333 44 55 ", PhoneUtil.format("2163334455"));
		assertEquals("0(212) 444 55 66 ", PhoneUtil.format("02124445566"));
		assertEquals("112", PhoneUtil.format("112"));
	}

	@Test
	public void md5KeepsLeadingZeros() {
		// This hash starts with a zero nibble, so the hex must be padded to 32 characters.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", HashUtil.getMd5Hash("a"));
	}

	@Test
	public void fontByWeightWithMuseo500AsTheFallback() {
		Activity activity = Robolectric.buildActivity(HowToUseScreen.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// 400 has no font of its own and falls back to Museo500.
		int[] weights = {100, 300, 500, 700, 900, 400};
		String[] fonts = {"Museo100", "Museo300", "Museo500", "Museo700", "Museo900", "Museo500"};
		for (int i = 0; i < weights.length; i++) {
			TextView label = (TextView) FontUtil.getViewAndSetFont(activity, root, R.id.tvSkipButtonLabel, weights[i]);
			// Returns the view it found and styled.
			assertSame(activity.findViewById(R.id.tvSkipButtonLabel), label);
			Typeface font = label.getTypeface();
			assertEquals("fonts/" + fonts[i] + "-Regular.ttf", shadowOf(font).getFontDescription().getFamilyName());
		}
		// An id that is not in the layout gives null.
		assertNull(FontUtil.getViewAndSetFont(activity, root, R.id.tvDoctorName, 500));
	}

	@Test
	public void institutionsGroupThreeAtMost() {
		ContractualInstitution row = new ContractualInstitution();
		DoctorDetail[] details = new Gson().fromJson("[{\"logo\":\"a\"},{\"logo\":\"b\"},{\"logo\":\"c\"},{\"logo\":\"d\"}]", DoctorDetail[].class);
		for (DoctorDetail detail : details) {
			row.addInstitution(detail);
		}
		assertSame(details[2], row.getInstitution(2));
		// A row keeps at most three institutions, so the fourth is not in it.
		assertNull(row.getInstitution(3));
	}

	@Test
	public void doctorKeepsEveryFieldThroughAParcel() {
		String json = "{\"id\":7,\"title\":\"Doç. Dr.\",\"name\":\"Burak\",\"surname\":\"Öztürk\",\"department\":\"Dahiliye\",\"education\":\"e\",\"profession\":\"p\","
				+ "\"experience\":\"x\",\"address\":\"a\",\"adviceCount\":\"2\",\"impressionCount\":\"20\",\"phone\":\"3129990011\",\"email\":\"m\",\"web\":\"w\","
				+ "\"lat\":\"39.98\",\"lon\":\"32.86\",\"avatar\":\"v\",\"city\":\"Ankara\",\"district\":\"Keçiören\",\"isPaidUser\":\"0\",\"distance\":\"1.5\"}";
		Doctor doctor = JsonUtil.fromJson(json, Doctor.class);
		Parcel parcel = Parcel.obtain();
		doctor.writeToParcel(parcel, 0);
		// Rewinds before reading; otherwise reading would start after the written data.
		parcel.setDataPosition(0);
		Doctor copy = Doctor.CREATOR.createFromParcel(parcel);
		// Comparing JSON trees checks that every field survived the parcel and maps back to the
		// same key.
		assertEquals(JsonParser.parseString(json), new Gson().toJsonTree(copy));
	}
}
