/*
 * Runs a stock horizontal ViewPager on rotated input: swapXY maps a vertical finger path to a
 * horizontal one before ViewPager sees it. VerticalPageTransformer cancels the horizontal page
 * offset and moves pages vertically. canScroll is redirected to a vertical hit test, so an inner
 * view that can still scroll gets the gesture first.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上下翻页的 ViewPager：交给父类的触摸事件把 x、y 对调（按宽高比例换算），页面变换把横向位移
 * 换成纵向位移。手指下面的子控件还能纵向滚动时（ScrollView、WebView）先让它滚，滚到头再翻页。
 */
public class VerticalViewPager extends ViewPager {
    // 对调前的触摸位置，canScroll 用它找手指下面的子控件
    private float touchX, touchY;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page away are hidden by zero alpha.
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // 抵消横向滑动，再按位置纵向移动
                page.setTranslationX(page.getWidth() * -position);
                // At position 1 a page sits one full height below; at -1, one height above.
                page.setTranslationY(position * page.getHeight());
            }
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is zero, and the event passes through unchanged instead of
        // dividing by zero.
        if (width == 0 || height == 0) {
            return ev;
        }
        // Scales by the aspect ratio: in a 1080 x 1920 view a touch at (108, 1920) becomes (1080,
        // 192).
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // 换回原坐标，子控件收到的还是原来的事件
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * 父类传来的 dx 是对调后的位移，也就是纵向位移；坐标用对调前记下的位置。
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return canScrollVertically(v, checkV, dx, (int) touchX, (int) touchY);
    }

    private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            // Children are tested from last to first, topmost first, with coordinates shifted into
            // each child's space.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScrollVertically(child, true, dy,
                        x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // ViewPager passes checkV false for itself, so only children count; with dy > 0 (finger
        // moving down) this asks whether the child can still scroll up.
        return checkV && v.canScrollVertically(-dy);
    }
}
