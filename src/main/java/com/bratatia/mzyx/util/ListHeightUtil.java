/*
 * Sets a list's or grid's height by writing LayoutParams.height as a row count times a row height.
 * The methods differ only in how they find the row height: measured from the first item, given by
 * the caller, or derived from screen width. rows and setHeight are the shared steps.
 */
package com.bratatia.mzyx.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarobex.ViewUtils;

/**
 * 放在 ScrollView 里的列表、表格不能自己滚动，按内容算出高度后撑开
 */
public class ListHeightUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ViewUtils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * 量出第一项的高度，乘以行数（GridLayoutManager 按列数折算）
     */
    public static void setRecyclerViewHeightBasedOnChildren(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Only position 0 is created and bound; every row is assumed to be as tall as it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        int span = 1;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            span = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        int itemWidth = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / span;
        // Before layout the RecyclerView width is 0, so the width is left unspecified instead of
        // forced to 0.
        holder.itemView.measure(itemWidth > 0
                        ? View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Ceiling division: 5 items in 2 spans give 3 rows, so a 300 px item plus 10 px padding
        // top and bottom yields 920.
        int rows = (adapter.getItemCount() + span - 1) / span;
        setHeight(recyclerView, rows * holder.itemView.getMeasuredHeight()
                + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom());
    }

    /**
     * 每行高 itemHeight，共 spanCount 列，总高不超过 maxHeight
     */
    public static void setGridViewHeight(GridView gridView, float itemHeight, int spanCount, int maxHeight) {
        int height = (int) (rows(gridView, spanCount) * itemHeight);
        // 7 items in 3 columns of 100.5 px give 301, then the result is capped at maxHeight.
        setHeight(gridView, Math.min(height, maxHeight));
    }

    /**
     * 每行高 rowHeight，共 columns 列
     */
    public static void setGridViewHeightByRowStep(GridView gridView, float rowHeight, int columns) {
        setHeight(gridView, (int) (rows(gridView, columns) * rowHeight));
    }

    /**
     * 量出第一格的高度，乘以行数，加上行间距
     */
    public static void setGridViewHeightByColumns(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View item = adapter.getView(0, null, gridView);
        // measure(0, 0) is UNSPECIFIED in both directions, so the cell takes its natural size.
        item.measure(0, 0);
        int rows = rows(gridView, columns);
        setHeight(gridView, rows * item.getMeasuredHeight() + (rows - 1) * gridView.getVerticalSpacing());
    }

    /**
     * 格子宽为 (屏宽 - horizontalPadding) / columns，高为宽 * ratio；行间距 verticalSpacing
     */
    public static void setGridViewHeightWithColumns(GridView gridView, double ratio, int columns,
                                                    int horizontalPadding, int verticalSpacing) {
        int cellWidth = (ViewUtils.getScreenWidth(gridView.getContext()) - horizontalPadding) / columns;
        int rows = rows(gridView, columns);
        // Screen width 1080, padding 40, 4 columns: cells are 260 wide, and 6 items at ratio 1.2
        // give 624 plus one spacing. With no items rows is 0, and the max keeps the spacing at 0.
        setHeight(gridView, (int) (rows * cellWidth * ratio) + Math.max(rows - 1, 0) * verticalSpacing);
    }

    private static int rows(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // columns must be positive; a null adapter counts as zero rows.
        return (count + columns - 1) / columns;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet given LayoutParams is left alone.
        if (params == null) {
            return;
        }
        params.height = height;
        view.setLayoutParams(params);
    }
}
