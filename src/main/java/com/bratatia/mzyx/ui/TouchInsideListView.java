/*
 * Changes only measuring and touch dispatch: a loose height spec becomes a huge AT_MOST, and each
 * press blocks parent interception.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度不固定时展开显示全部行；按下时让外层不要拦截触摸，
 * 列表自己处理滑动。
 */
public class TouchInsideListView extends ListView {

    public TouchInsideListView(Context context) {
        super(context);
    }

    public TouchInsideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInsideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Integer.MAX_VALUE >> 2 is a size large enough yet still within the MeasureSpec size
            // bits, so ListView measures every row rather than one screen.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // The request holds only for the current gesture; each new ACTION_DOWN sets it again.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
