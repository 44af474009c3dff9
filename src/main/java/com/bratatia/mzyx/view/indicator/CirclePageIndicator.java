/*
 * Draws one dot per page of the attached ViewPager as a centered row, with the current page in
 * opaque white and the others in translucent white. setViewPager registers this view as the
 * pager's page listener and reads the page already shown. After that, onPageSelected moves
 * mCurrentPage and redraws. All three callbacks are passed on to the optional outside listener.
 * The page count is read from the adapter on every measure and draw, so only the current index is
 * stored.
 */
package com.bratatia.mzyx.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器：每页一个圆点，横向居中排开，当前页的圆点实心高亮。
 * setViewPager 之后跟随翻页；外部要监听翻页时用 setOnPageChangeListener，由本控件转发。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3 dp converted to pixels, for example 6 px on a density-2 screen.
        radius = 3 * getResources().getDisplayMetrics().density;
        paintPage.setStyle(Paint.Style.FILL);
        paintPage.setColor(0x88FFFFFF);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // 同一个 ViewPager 换了适配器后再调用也要重新计数，所以先摘掉旧的监听再挂上
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The view starts from the pager's current item, because no onPageSelected arrives for the
        // page already shown.
        mCurrentPage = mViewPager.getCurrentItem();
        // requestLayout is needed because the measured width depends on the page count of the new
        // pager.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width holds count dots of diameter 2r plus count-1 gaps of 2r, which matches the 4r
        // center spacing in onDraw. For 3 pages and r = 6 that is 36 + 24 + 1 = 61 px plus
        // padding; the +1 covers truncation of the float sum.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // 圆心间距为 4 个半径（圆点之间空一个直径）
        float step = 4 * radius;
        float totalWidth = (count - 1) * step;
        // The row is centered in the content area. With width 100, no padding, 3 pages and r = 6,
        // totalWidth is 48, so the centers fall at 26, 50 and 74.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, i == mCurrentPage ? paintFill : paintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection moves the highlight; scroll offsets never animate it.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
