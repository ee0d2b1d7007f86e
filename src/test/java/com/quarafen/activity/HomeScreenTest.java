/*
 * Exercises HomeScreen against a backend started once for the class. It checks that the launcher
 * entry is HomeScreen and that the four tiles stay disabled behind the progress bar until cities
 * and departments fill the Application cache. It also checks that a restart reuses that cache,
 * that each tile opens its screen, and that java.util.logging records under the app's logger reach
 * the Android log.
 */
package com.quarafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quarafen.Application;
import com.quarafen.R;
import com.quarafen.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@BeforeClass
	public static void startBackend() {
		TestSupport.startBackend();
	}

	/**
	 * True only when all four tiles accept clicks.
	 */
	private static boolean tilesEnabled(HomeScreen home) {
		return home.findViewById(R.id.rlFindByCityAndCounty).isEnabled() && home.findViewById(R.id.rlFindByName).isEnabled()
				&& home.findViewById(R.id.rlFindByLocation).isEnabled() && home.findViewById(R.id.tvNasilKullanirim).isEnabled();
	}

	@Test
	public void launcherPreloadsCitiesAndDepartmentsThenUsesTheCache() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quarafen");
		assertEquals(HomeScreen.class.getName(), launch.getComponent().getClassName());
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class, launch).create().start();
		HomeScreen home = controller.get();
		// The same object, so Application.onCreate has already stored the running app as the
		// instance.
		assertSame(home.getApplication(), Application.getInstance());
		View loader = home.findViewById(R.id.pbHomeScreen);
		assertEquals(View.VISIBLE, loader.getVisibility());
		assertFalse(home.findViewById(R.id.rlFindByName).isEnabled());

		controller.resume();
		TestSupport.waitFor(() -> loader.getVisibility() != View.VISIBLE);
		assertTrue(tilesEnabled(home));
		assertEquals(3, Application.getInstance().getCities().size());
		// The first department is the placeholder prompt with id -1, and it counts among the six
		// entries.
		assertEquals("Lütfen Seçiniz", Application.getInstance().getDepartments().get(0).getDEPARTMENT());
		assertEquals(-1, Application.getInstance().getDepartments().get(0).getID());
		assertEquals(6, Application.getInstance().getDepartments().size());

		// with the cache full both loads report back at once, before any request could answer
		controller.pause().stop().restart();
		// There is no waitFor here, so the tiles and the INVISIBLE bar must be in place straight
		// after the restart, served from the cache.
		assertTrue(tilesEnabled(home));
		assertEquals(View.INVISIBLE, loader.getVisibility());
	}

	@Test
	public void tilesOpenTheirScreens() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		TestSupport.waitFor(() -> tilesEnabled(home));
		int[] tiles = {R.id.rlFindByCityAndCounty, R.id.rlFindByName, R.id.rlFindByLocation, R.id.tvNasilKullanirim};
		Class<?>[] screens = {FindByCityCountyScreen.class, FindByNameScreen.class, FindByLocationScreen.class, HowToUseScreen.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// getNextStartedActivity consumes the intent it returns, so each click is checked on
			// its own, with tiles and screens paired by index.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void recordsUnderTheAppLoggerReachAndroidLog() {
		// Building the activity brings up the app, whose Application class attaches
		// JavaLoggingHandler to the "com.finddoctor" logger when it loads.
		Robolectric.buildActivity(HomeScreen.class).create();
		// A child logger, so the record reaches the parent's handler, and the tag stays the
		// child's name because the handler uses the record's logger name.
		Logger.getLogger("com.finddoctor.search").warning("Arama yavaş");
		assertEquals("Arama yavaş", ShadowLog.getLogsForTag("com.finddoctor.search").get(0).msg);
		assertEquals(android.util.Log.WARN, ShadowLog.getLogsForTag("com.finddoctor.search").get(0).type);
	}
}
