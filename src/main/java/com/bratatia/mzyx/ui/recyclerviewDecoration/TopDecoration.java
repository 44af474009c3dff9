/*
 * Gives every item the same top offset and nothing on other sides; the float is truncated, so 8.9
 * becomes 8 px.
 */
package com.bratatia.mzyx.ui.recyclerviewDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每一项上方留出 space（px）的间距。
 */
public class TopDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TopDecoration(float space) {
        this.space = (int) space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, space, 0, 0);
    }
}
