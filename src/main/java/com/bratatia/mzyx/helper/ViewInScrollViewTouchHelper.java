/*
 * Touch listener that keeps the parent of a given view from taking over a gesture until the finger
 * lifts or the gesture is cancelled.
 */
package com.bratatia.mzyx.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 放在 ScrollView 里的横向控件（如 ViewPager）：按住时不让外层拦截触摸，松开后恢复
 */
public class ViewInScrollViewTouchHelper implements View.OnTouchListener {
    private final View mView;

    public ViewInScrollViewTouchHelper(View view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = mView.getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            // DOWN and MOVE ask the parent not to intercept; UP and CANCEL release it. Returning
            // false leaves normal handling to the view.
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }
}
