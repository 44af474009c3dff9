/*
 * A main-thread Handler drives paging: scrollTask advances one page and reposts itself every
 * interval while isAutoScroll holds. Touch, window attach and detach only cancel or repost that
 * task. isAutoScroll survives detach, so the pager resumes when it is reattached.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager：startAutoScroll 之后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 * 手指按下时暂停，抬起后继续；离开窗口时停止。
 */
public class AutoScrollViewPager extends ViewPager {
    // 默认翻页间隔
    private long interval = 5000;
    private boolean isAutoScroll = false;
    /**
     * Set only when a press paused a running scroll, so lifting the finger restarts just what the
     * touch stopped.
     */
    private boolean stopByTouch = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Guards against a run after stopAutoScroll; no page turn and no repost happen then.
            if (!isAutoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 第一次翻页在 delayTimeInMills 之后，之后按 interval 翻页。再次调用会重新计时。
     */
    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        // Removing first keeps a single pending task, so repeated starts never page twice per
        // interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    // 翻到下一页，只有一页或没有适配器时不动
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // With three pages and page 2 showing, next is 3, so the pager jumps to page 0 without
        // animation; otherwise it animates forward.
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            stopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stopByTouch) {
            stopByTouch = false;
            // Resumes after one full interval rather than turning the page right on release.
            startAutoScroll((int) interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending task but leaves isAutoScroll set, so onAttachedToWindow can restart
        // it.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // RecyclerView 里的 banner 会反复离开再回到窗口，回来时接着翻
        if (isAutoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }
}
