/*
 * Draws one circle for each page of an attached ViewPager, filling the current page's circle and
 * outlining the rest. setViewPager makes this view the pager's page-change listener, so
 * onPageSelected updates currentPage and redraws. Every callback is also passed on to the optional
 * listener from setOnPageChangeListener. Nothing is drawn until a pager is attached.
 */
package com.quarafen.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle a page of the ViewPager that it follows, the current page's circle filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Both paints share one color and differ only in style, filled versus stroked.
	 */
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint.setColor(0xFF1565C0);
		strokePaint.setColor(0xFF1565C0);
		strokePaint.setStyle(Paint.Style.STROKE);
		// A 2 dp outline in pixels, for example 3 px at density 1.5.
		strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// Sizes follow the height, with centres four radii apart. A 40 px high, 300 px wide view
		// with three pages gives radius 10 and gap 40, with the first centre at (300 - 80) / 2 =
		// 110, then 150 and 190, so the row is centred.
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		float startX = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Replaces any listener the pager had, so outside listeners must go through
		// setOnPageChangeListener.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

}
