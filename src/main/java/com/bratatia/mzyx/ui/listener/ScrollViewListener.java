/*
 * Receives the scroll view itself first, so one listener can serve several views; the rest are
 * deltas, positions, ranges and the touch flag.
 */
package com.bratatia.mzyx.ui.listener;

import com.bratatia.mzyx.ui.ScrollListenerScrollView;

/**
 * ScrollListenerScrollView 每次 overScrollBy 时回调，参数与 overScrollBy 相同。
 */
public interface ScrollViewListener {

    void overScrollBy(ScrollListenerScrollView scrollView, int deltaX, int deltaY,
                      int scrollX, int scrollY,
                      int scrollRangeX, int scrollRangeY,
                      int maxOverScrollX, int maxOverScrollY,
                      boolean isTouchEvent);
}
