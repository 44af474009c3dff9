/*
 * Splits space across columns by span index so each column gets the same total horizontal offset;
 * items outside a grid get only the bottom space.
 */
package com.bratatia.mzyx.ui.recyclerviewDecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 商城两列品牌/商品的间距：占一列的项左右各留 space（px），两列中间合起来也是 space，下方留 space；
 * 占满整行的头部不留间距。
 */
public class MallFlagshipDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public MallFlagshipDecoration(float space) {
        this.space = (int) space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)
                || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.set(0, 0, 0, space);
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lp.getSpanSize() >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = lp.getSpanIndex();
        // 每列分到的左右间距加起来相同，列宽才一样
        int left = space - column * space / spanCount;
        int right = (column + 1) * space / spanCount;
        outRect.set(left, 0, right, space);
    }
}
