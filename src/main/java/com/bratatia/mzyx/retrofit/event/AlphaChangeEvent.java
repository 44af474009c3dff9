/*
 * Scroll event whose three values are fixed in the constructor and only read back through getters.
 */
package com.bratatia.mzyx.retrofit.event;

/**
 * 商品详情上半页滚动时的透明度
 */
public class AlphaChangeEvent {
    private int alpha;
    private boolean scrolledDown;//滚过半屏
    private boolean bottomLineVisible;//滚过整屏
    /**
     * alpha is stored as passed, with no clamping to any range.
     */
    public AlphaChangeEvent(int alpha, boolean scrolledDown, boolean bottomLineVisible) {
        this.alpha = alpha;
        this.scrolledDown = scrolledDown;
        this.bottomLineVisible = bottomLineVisible;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isScrolledDown() {
        return scrolledDown;
    }

    public boolean isBottomLineVisible() {
        return bottomLineVisible;
    }
}
