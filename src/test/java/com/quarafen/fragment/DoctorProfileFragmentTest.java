/*
 * Drives the doctor profile that is opened from a name search in the result list, against the
 * backend server started once per class: its about, institutions and communication tabs,
 * recommending, the message form, failure alerts when the server stops, and the address map.
 * openResults builds the list screen before each test. A test then opens a profile by result row,
 * returns to the list with back() and may reopen another. Views are reached through the fragment
 * in flContent, and work posted by clicks is run by idling the main looper before asserting.
 */
package com.quarafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.TestSupport;
import com.quarafen.activity.DoctorsResultListScreen;
import com.quarafen.activity.HelpScreen;
import com.quarafen.component.ConfigurableScrollView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorProfileFragmentTest {

	/**
	 * Positions of these doctors among the rows of the "ay" search result.
	 */
	private static final int AYSE = 0, MEHMET = 1, AYHAN = 2;

	private DoctorsResultListScreen screen;
	private View profile;

	@BeforeClass
	public static void startBackend() {
		TestSupport.startBackend();
	}

	/**
	 * The name search for "ay" in Kardiyoloji lists Ayşe Yılmaz, Mehmet Kaya, Ayhan Demir and İsmail Aydın.
	 */
	@Before
	public void openResults() {
		TestSupport.placePhone();
		// A fixed device id, so every test runs as the same phone.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "telefon-1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorsResultListScreen.class).putExtra("type", 3).putExtra("department", 1)
				.putExtra("keyword", "ay");
		// setup() takes the activity through create, start and resume, so the search goes out
		// here; its results arrive asynchronously.
		screen = Robolectric.buildActivity(DoctorsResultListScreen.class, intent).setup().get();
	}

	/**
	 * Unlike showProfile, also waits until pbLoader is gone, so the tab contents the tests assert
	 * are in place; a test that holds back requests calls showProfile instead.
	 */
	private void openProfile(int row) {
		showProfile(row);
		TestSupport.waitFor(() -> profile.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
	}

	private void showProfile(int row) {
		// The results load in the background, so both the list and its adapter must exist before a
		// row can be built.
		TestSupport.waitFor(() -> screen.findViewById(R.id.lvDoctorsResult) != null && ((ListView) screen.findViewById(R.id.lvDoctorsResult)).getAdapter() != null);
		ListView list = (ListView) screen.findViewById(R.id.lvDoctorsResult);
		// Builds a fresh row view for the position through the adapter and clicks its profile
		// button, whose listener opens the profile.
		list.getAdapter().getView(row, null, list).findViewById(R.id.ibProfilineGozat).performClick();
		// The fragment swap is asynchronous, so both the fragment's type and its created view are
		// awaited before profile is read.
		TestSupport.waitFor(() -> content() instanceof DoctorProfileFragment && content().getView() != null);
		profile = content().getView();
	}

	private Fragment content() {
		return screen.getFragmentManager().findFragmentById(R.id.flContent);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		profile.findViewById(id).performClick();
		// Runs what the click posted to the main thread, such as fragment transactions and
		// dialogs, so the caller can assert at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int topIcon() {
		// Resource id the question-mark button's drawable was created from: info_icon while a
		// profile or its map is shown, soru_isareti_icon on the list.
		return shadowOf(((ImageButton) screen.findViewById(R.id.ibQuestionMark)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * What Back does on a real device; Robolectric's onBackPressed only finishes the activity.
	 */
	private void back() {
		// Popping the back stack returns flContent to the list, which the icon check after back()
		// confirms.
		screen.getFragmentManager().popBackStackImmediate();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileShowsTheDoctorAndTheAboutTab() {
		openProfile(AYSE);
		assertEquals(R.drawable.info_icon, topIcon());
		assertEquals("Prof. Dr. Ayşe Yılmaz", text(profile, R.id.tvDoctorName));
		assertEquals("Kardiyoloji", text(profile, R.id.tvDoctorDepartment));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.ivUyeHekim).getVisibility());
		ViewGroup about = (ViewGroup) profile.findViewById(R.id.llTab1);
		// Three entries, each a header and a description: education, speciality and experience.
		assertEquals(3, about.getChildCount());
		assertEquals("Eğitim Bilgileri", text(about.getChildAt(0), R.id.tvAboutHeader));
		assertEquals("Ayşe Yılmaz, tıp fakültesi mezunu.", text(about.getChildAt(0), R.id.tvAboutDescription));
		assertEquals("Uzmanlık Dalı", text(about.getChildAt(1), R.id.tvAboutHeader));
		assertEquals("Deneyim", text(about.getChildAt(2), R.id.tvAboutHeader));

		back();
		assertEquals(R.drawable.soru_isareti_icon, topIcon());
		openProfile(MEHMET);
		// Mehmet is not a member, so his member badge is hidden.
		assertEquals(View.GONE, profile.findViewById(R.id.ivUyeHekim).getVisibility());
		assertEquals("-", text(((ViewGroup) profile.findViewById(R.id.llTab1)).getChildAt(2), R.id.tvAboutDescription));
	}

	@Test
	public void institutionsTabShowsThreeLogosARow() {
		openProfile(AYSE);
		click(R.id.ibTabButton2);
		ListView institutions = (ListView) profile.findViewById(R.id.lvContractualInstitution);
		// Ayşe's logos fill two rows.
		assertEquals(2, institutions.getAdapter().getCount());
		assertEquals(View.VISIBLE, institutions.getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.tvEmptyContractualInstitution).getVisibility());
		// the second row reuses the first one's view and has one logo
		View row = institutions.getAdapter().getView(0, null, institutions);
		ImageView second = (ImageView) row.findViewById(R.id.ivFirmIconSecond);
		// The logo loads asynchronously; waiting for it first means the null check below proves
		// the slot was cleared when row 1 was bound into this view, not merely not yet loaded.
		TestSupport.waitFor(() -> second.getDrawable() != null);
		institutions.getAdapter().getView(1, row, institutions);
		assertNull(second.getDrawable());

		back();
		openProfile(MEHMET);
		click(R.id.ibTabButton2);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.tvEmptyContractualInstitution).getVisibility());

		// the tab is opened before the details answer
		back();
		// During the block the server's answers are held back, so the freshly opened tab has no
		// details and must show its empty message.
		TestSupport.whileRequestsWait(() -> {
			showProfile(AYSE);
			click(R.id.ibTabButton2);
			assertEquals(View.VISIBLE, profile.findViewById(R.id.tvEmptyContractualInstitution).getVisibility());
		});
		// Once the details arrive, the tab that is already open must fill its list and hide the
		// empty message.
		TestSupport.waitFor(() -> ((ListView) profile.findViewById(R.id.lvContractualInstitution)).getAdapter().getCount() == 2);
		assertEquals(View.GONE, profile.findViewById(R.id.tvEmptyContractualInstitution).getVisibility());
	}

	@Test
	public void communicationTabForMembersOnly() {
		openProfile(AYSE);
		click(R.id.ibTabButton3);
		View tab = profile.findViewById(R.id.llTab3);
		assertEquals("0m", text(tab, R.id.tvDistance));
		assertEquals("Sağlık Cad. No:1", text(tab, R.id.tvAddress));
		assertEquals("Kadıköy/İstanbul", text(tab, R.id.tvAddressCity));
		// The formatted number keeps a trailing space, as PhoneUtil.format gives; the call intent
		// below carries only the digits.
		assertEquals("(216) 333 44 55 ", text(tab, R.id.tvPhoneNumber));
		tab.findViewById(R.id.ivWebIcon).performClick();
		// getNextStartedActivity consumes the intent, so each click is checked right after it.
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.ayseyilmaz.example", web.getDataString());
		tab.findViewById(R.id.tvPhoneNumber).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2163334455", call.getDataString());

		back();
		openProfile(AYHAN);
		click(R.id.ibTabButton3);
		tab = profile.findViewById(R.id.llTab3);
		// Ayhan's phone row is hidden, and the web address text opens the site just as the icon
		// does.
		assertEquals(View.GONE, tab.findViewById(R.id.rlPhoneRow).getVisibility());
		tab.findViewById(R.id.tvWebAddress).performClick();
		assertEquals("http://www.ayhandemir.example", shadowOf(screen).getNextStartedActivity().getDataString());

		back();
		openProfile(MEHMET);
		String notMember = screen.getString(R.string.uyehekimdegil);
		// Each of the three buttons must answer a non-member with the same alert; the alert record
		// is reset first so each assertion sees only its own click's dialog.
		for (int id : new int[] {R.id.ibTabButton3, R.id.ibTavsiyeEt, R.id.ibSendMessage}) {
			ShadowAlertDialog.reset();
			click(id);
			assertEquals(notMember, TestSupport.latestAlert());
		}
		// The about tab is still shown: the communication tab did not open for a non-member.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.svTab1).getVisibility());
	}

	@Test
	public void recommendationCountsOncePerPhone() {
		openProfile(AYSE);
		// Read rather than fixed, since the server keeps counts in memory for as long as it runs,
		// across tests.
		int count = Integer.parseInt(text(profile, R.id.tvTavsiyeEtCount));
		click(R.id.ibTavsiyeEt);
		// The button is disabled on the click itself, before the answer comes.
		assertFalse(profile.findViewById(R.id.ibTavsiyeEt).isEnabled());
		TestSupport.waitFor(() -> TestSupport.latestAlert() != null);
		assertEquals("Tavsiyeniz iletilmiştir.", TestSupport.latestAlert());
		assertEquals(String.valueOf(count + 1), text(profile, R.id.tvTavsiyeEtCount));

		back();
		// The reopened profile reads the count back from the server, so the increase was kept
		// there.
		openProfile(AYSE);
		assertEquals(String.valueOf(count + 1), text(profile, R.id.tvTavsiyeEtCount));
		// Cleared so the wait below ends at the new answer, not at the earlier alert.
		ShadowAlertDialog.reset();
		click(R.id.ibTavsiyeEt);
		TestSupport.waitFor(() -> TestSupport.latestAlert() != null);
		// The server refuses a second advice from the same phone for the same doctor, and the
		// count stays.
		assertEquals("Tavsiyeniz daha önce iletilmiştir.", TestSupport.latestAlert());
		assertEquals(String.valueOf(count + 1), text(profile, R.id.tvTavsiyeEtCount));
	}

	private DialogFragment openMessageForm() {
		click(R.id.ibSendMessage);
		DialogFragment form = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
		// The form's root view is a ConfigurableScrollView.
		assertTrue(form.getView() instanceof ConfigurableScrollView);
		return form;
	}

	private void send(DialogFragment form, String name, String email, String message) {
		((EditText) form.getView().findViewById(R.id.etAdSoyad)).setText(name);
		((EditText) form.getView().findViewById(R.id.etEmail)).setText(email);
		((EditText) form.getView().findViewById(R.id.etMesaj)).setText(message);
		// Cleared so latestAlert reflects only this send's validation or result.
		ShadowAlertDialog.reset();
		form.getView().findViewById(R.id.ibSend).performClick();
	}

	@Test
	public void messageFormChecksEachFieldThenSends() {
		openProfile(AYSE);
		DialogFragment form = openMessageForm();
		// Fields are checked in order name, email, message; each later call fills the earlier
		// fields so the next check is the one that fails, and "ali@" fails as an email.
		send(form, "", "", "");
		assertEquals(screen.getString(R.string.validadsoyad), TestSupport.latestAlert());
		send(form, "Ali Veli", "ali@", "");
		assertEquals(screen.getString(R.string.validemail), TestSupport.latestAlert());
		send(form, "Ali Veli", "ali@posta.example", "");
		assertEquals(screen.getString(R.string.validmesaj), TestSupport.latestAlert());

		send(form, "Ali Veli", "ali@posta.example", "Randevu alabilir miyim?");
		TestSupport.waitFor(() -> TestSupport.latestAlert() != null);
		assertEquals("Mesajınız başarıyla iletilmiştir.", TestSupport.latestAlert());
		// The server keeps a message only if its hash equals the MD5 of doctorId, email and the
		// server's salt, so a stored entry shows the app built the hash the same way; doctorId 1
		// is Ayşe, and the scheme shows it went over HTTPS.
		Map<String, String> kept = BackendServer.getMessages().get(BackendServer.getMessages().size() - 1);
		assertEquals("Randevu alabilir miyim?", kept.get("msg"));
		assertEquals("1", kept.get("doctorId"));
		assertEquals("https", kept.get("scheme"));
		// The alert's positive button also closes the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(screen.getFragmentManager().findFragmentByTag("dialog"));

		form = openMessageForm();
		form.getView().findViewById(R.id.ibCloseDialog).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(screen.getFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void recommendationAndMessageFailWhenTheBackendIsDown() throws Exception {
		openProfile(AYHAN);
		// Stopped after the profile has loaded, so only the requests made below fail.
		BackendServer.stop();
		try {
			click(R.id.ibTavsiyeEt);
			TestSupport.waitFor(() -> TestSupport.latestAlert() != null);
			assertEquals("Tavsiyeniz iletilememiştir.", TestSupport.latestAlert());
			// After a failed advice the button is enabled again.
			assertTrue(profile.findViewById(R.id.ibTavsiyeEt).isEnabled());

			DialogFragment form = openMessageForm();
			send(form, "Ali Veli", "ali@posta.example", "Merhaba");
			TestSupport.waitFor(() -> TestSupport.latestAlert() != null);
			assertEquals("Mesajınız iletilememiştir.", TestSupport.latestAlert());
		} finally {
			// Restarted in finally because the server is started only once per class and later
			// tests need it; start() works again since stop() cleared both servers.
			BackendServer.start();
		}
	}

	@Test
	public void addressMapShowsTheMarkerAndHelpOpens() {
		openProfile(AYSE);
		screen.findViewById(R.id.ibQuestionMark).performClick();
		// From the profile, the question-mark button opens HelpScreen.
		assertEquals(HelpScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		click(R.id.ibTabButton3);
		// The address icon swaps DoctorAddressFragment into flContent, and the toolbar keeps the
		// info icon.
		profile.findViewById(R.id.rlAdresIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content() instanceof DoctorAddressFragment);
		assertEquals(R.drawable.info_icon, topIcon());
		// The first child of mapView holds the marker's info window, with the Marker in its tag.
		View window = ((ViewGroup) content().getView().findViewById(R.id.mapView)).getChildAt(0);
		assertEquals("Prof. Dr. Ayşe Yılmaz", text(window, R.id.tvDoctorName));
		assertEquals("Sağlık Cad. No:1", text(window, R.id.tvDoctorAddress));
		Marker marker = (Marker) window.getTag();
		assertEquals(40.99, marker.getPosition().latitude, 1e-9);
		assertEquals(29.029, marker.getPosition().longitude, 1e-9);

		screen.findViewById(R.id.ibQuestionMark).performClick();
		assertEquals(HelpScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Opening help from the map also sets the push_up_in enter animation.
		assertEquals(R.anim.push_up_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
	}
}
