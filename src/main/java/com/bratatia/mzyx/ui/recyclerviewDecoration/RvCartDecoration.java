package com.bratatia.mzyx.ui.recyclerviewDecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 购物车下方“大家都在买”两列商品的间距（px）：两列之间留 space，最左最右各留 edge，下方留 space；
 * 占满整行的头部不留间距。
 */
public class RvCartDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public RvCartDecoration(float space, int edge) {
        this.space = (int) space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)
                || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            outRect.set(edge, 0, edge, space);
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
        int total = 2 * edge + (spanCount - 1) * space;
        int perColumn = total / spanCount;
        int left = edge + column * (space - perColumn);
        outRect.set(left, 0, perColumn - left, space);
    }
}
