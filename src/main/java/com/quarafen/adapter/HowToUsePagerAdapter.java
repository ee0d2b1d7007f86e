/*
 * Gives a ViewPager three image pages, taken from the PAGES drawables in order. instantiateItem
 * builds an ImageView for a position and adds it to the container, and destroyItem removes that
 * same view. isViewFromObject can compare by identity because the view itself serves as the page's
 * key object.
 */
package com.quarafen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarafen.R;

/**
 * The walkthrough pages of HowToUseScreen, one image each.
 */
public class HowToUsePagerAdapter extends PagerAdapter {

	/**
	 * Order here is page order, and getCount follows this array's length.
	 */
	private static final int[] PAGES = {R.drawable.how_to_use_1, R.drawable.how_to_use_2, R.drawable.how_to_use_3};

	private Context context = null;

	public HowToUsePagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		page.setImageResource(PAGES[position]);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
