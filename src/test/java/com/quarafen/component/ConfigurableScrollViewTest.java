/*
 * Lays out a 100-pixel-high ConfigurableScrollView over 1000 pixels of content and checks the
 * scroll deltas it computes to bring child rectangles on screen.
 */
package com.quarafen.component;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurableScrollViewTest {

	@Test
	public void offsetIsAddedInTheScrollsDirection() {
		ConfigurableScrollView scrollView = new ConfigurableScrollView(RuntimeEnvironment.getApplication(), null);
		scrollView.setVerticalFadingEdgeEnabled(false);
		View content = new View(RuntimeEnvironment.getApplication());
		content.setMinimumHeight(1000);
		scrollView.addView(content, new ViewGroup.LayoutParams(100, 1000));
		scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scrollView.layout(0, 0, 100, 100);

		assertEquals(0, scrollView.computeScrollDeltaToGetChildRectOnScreen(new Rect(0, 10, 100, 50)));
		// A rect already inside the viewport needs 0; reaching bottom 200 from bottom 100 would
		// take 100, and the expected 140 adds 40 in the scroll's direction.
		assertEquals(140, scrollView.computeScrollDeltaToGetChildRectOnScreen(new Rect(0, 150, 100, 200)));
		scrollView.scrollTo(0, 500);
		// From scroll 500, reaching top 100 takes -400, and the same 40 goes upward: -440.
		assertEquals(-440, scrollView.computeScrollDeltaToGetChildRectOnScreen(new Rect(0, 100, 100, 150)));
	}
}
