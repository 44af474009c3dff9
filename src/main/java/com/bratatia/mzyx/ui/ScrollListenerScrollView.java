/*
 * A ScrollView that passes each overScrollBy call, with the same arguments, to an optional
 * listener after the framework has handled it.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bratatia.mzyx.ui.listener.ScrollViewListener;

public class ScrollListenerScrollView extends ScrollView {

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stays null until set, and then no callback is made.
     */
    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // super runs first, so the listener hears about the over-scroll only after the framework
        // has applied it. The listener gets the raw deltas, and this method returns the
        // framework's own result.
        boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (scrollViewListener != null) {
            scrollViewListener.overScrollBy(this, deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        return returnValue;
    }
}
