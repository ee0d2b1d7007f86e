/*
 * A ScrollView whose scrolls that bring a child rectangle on screen travel a settable number of
 * extra pixels in the same direction.
 */
package com.quarafen.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ConfigurableScrollView extends ScrollView  {

    private int scrollOffset = 40;

    public ConfigurableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * With the default offset of 40, a delta of 100 becomes 140 and -100 becomes -140; zero stays
     * zero because signum returns zero.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int scrollDelta = super.computeScrollDeltaToGetChildRectOnScreen(rect);

        // Add offset in the direction of the scroll
        scrollDelta = scrollDelta + (int)Math.signum(scrollDelta) * scrollOffset;

        return scrollDelta;
    }



}
