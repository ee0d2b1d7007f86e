/*
 * Checks the help and walkthrough screens. The help test confirms that the WebView loads
 * AppConstants.HELP_PAGE, that the page served there has the expected heading, and that the loader
 * follows the WebViewClient callbacks. The walkthrough tests read the indicator's drawn circles
 * and the "showcase" preference to check paging and the skip button.
 */
package com.quarafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarafen.R;
import com.quarafen.TestSupport;
import com.quarafen.constant.AppConstants;
import com.quarafen.util.UserPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

	@Test
	public void helpLoadsThePageAndCloses() throws Exception {
		TestSupport.startBackend();
		HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
		WebView page = (WebView) help.findViewById(R.id.wvHelpPage);
		assertEquals(AppConstants.HELP_PAGE, shadowOf(page).getLastLoadedUrl());
		// Fetched over HTTP here because the shadow WebView records the URL but renders nothing.
		HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.HELP_PAGE).openConnection();
		try (InputStream in = connection.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Nasıl kullanırım?"));
		}

		View loader = help.findViewById(R.id.pbLoader);
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, AppConstants.HELP_PAGE, null);
		assertEquals(View.VISIBLE, loader.getVisibility());
		client.onPageFinished(page, AppConstants.HELP_PAGE);
		assertEquals(View.GONE, loader.getVisibility());
		client.onPageStarted(page, AppConstants.HELP_PAGE, null);
		// An error after a start must also hide the loader, or it would keep showing over a failed
		// page.
		client.onReceivedError(page, -2, "offline", AppConstants.HELP_PAGE);
		assertEquals(View.GONE, loader.getVisibility());

		help.findViewById(R.id.ibCloseDialog).performClick();
		assertTrue(help.isFinishing());
	}

	/**
	 * The index of the circle that the indicator fills.
	 */
	private static int filledCircle(View indicator) {
		// ShadowCanvas records each drawn circle with its paint, so the fill state can be read
		// back without pixels.
		Canvas canvas = new Canvas();
		indicator.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		assertEquals(3, shadow.getCirclePaintHistoryCount());
		for (int i = 0; i < 3; i++) {
			// The filled circle is the one whose paint keeps Paint's default FILL style; the
			// outlined ones use STROKE.
			if (shadow.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
				return i;
			}
		}
		// -1 when all three circles are outlined.
		return -1;
	}

	@Test
	public void walkthroughPagesFollowedByTheIndicator() {
		HowToUseScreen screen = Robolectric.buildActivity(HowToUseScreen.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vpHowToUseApp);
		View indicator = screen.findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, filledCircle(indicator));
		// The pager's page-selected callback reaches the indicator, which stores the page and
		// redraws.
		pager.setCurrentItem(2);
		assertEquals(2, filledCircle(indicator));
	}

	@Test
	public void skipOpensHomeOnlyOnTheFirstVisit() {
		HowToUseScreen first = Robolectric.buildActivity(HowToUseScreen.class).setup().get();
		first.findViewById(R.id.llSkipButton).performClick();
		// The first skip stores "showcase" as true, and that stored flag is what makes the second
		// visit count as a later one.
		assertTrue(UserPreferencesUtil.getInstance(first).getBoolean("showcase"));
		assertEquals(HomeScreen.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		HowToUseScreen later = Robolectric.buildActivity(HowToUseScreen.class).setup().get();
		later.findViewById(R.id.llSkipButton).performClick();
		// With the flag set, skip finishes the screen without starting another.
		assertNull(shadowOf(later).getNextStartedActivity());
		assertTrue(later.isFinishing());
	}
}
