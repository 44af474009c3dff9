/*
 * Forwards the new vertical offset t to the one registered listener after ScrollView handles each
 * scroll change; the horizontal and old offsets are dropped.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * VIP商品详情上半页的 ScrollView：每次滚动把纵向位置 scrollY 交给监听器（用来改标题栏透明度）。
 */
public class VipGoodDetailScrollView extends ScrollView {

    public interface OnScrollPositionListener {
        void onScrollPositionListener(int scrollY);
    }

    /**
     * Holds at most one listener; a new registration replaces the previous one.
     */
    private OnScrollPositionListener onScrollPositionListener;

    public VipGoodDetailScrollView(Context context) {
        super(context);
    }

    public VipGoodDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipGoodDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 传 null 停止回调
     */
    public void setOnScrollPositionLintener(OnScrollPositionListener listener) {
        this.onScrollPositionListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires on every offset change, including flings and programmatic scrollTo, not only
        // drags.
        if (onScrollPositionListener != null) {
            onScrollPositionListener.onScrollPositionListener(t);
        }
    }
}
