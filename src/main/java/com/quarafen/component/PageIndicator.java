package com.quarafen.component;

import android.support.v4.view.ViewPager;

/**
 * This widget represents page indicator.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the data set has changed.
     */
    void notifyDataSetChanged();

}
