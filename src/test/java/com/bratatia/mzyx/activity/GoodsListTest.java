/*
 * Opens the goods list screen with a bundle from GoodsListFragment.buildBundle and waits for its
 * rows. It then picks the second sort option and checks that the rows are reordered by ascending
 * price. list digs out the ListView inside the fragment's pull-to-refresh widget, and text reads
 * one field from a row freshly bound by the adapter.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.fragment.GoodsListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsListTest extends ShopTestBase {

    /**
     * The fragment in frame_layout must have created its view, otherwise getView is null.
     * getRefreshableView returns the ListView wrapped by the pull-to-refresh widget.
     */
    private static ListView list(GoodsListActivity screen) {
        Fragment f = screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
    }

    private static String text(ListView list, int row, int id) {
        // A null convertView makes the adapter build a new row for that position, so the text
        // comes from the adapter's current data, not from what is drawn on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void searchesThenSortsByPriceAscending() throws Exception {
        Intent intent = new Intent().putExtras(GoodsListFragment.buildBundle("0", null, "0", null, "0", null, null, null, null, null));
        final GoodsListActivity screen = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        // Row 1 is the one read below, so at least two rows must be present.
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() > 1);
        assertEquals("玫瑰保湿面霜", text(list(screen), 1, R.id.txt_goods_name));

        screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView().findViewById(R.id.imgBarSort).performClick();
        waitFor(() -> screen.findViewById(R.id.sort_list) != null);
        ListView sorts = (ListView) screen.findViewById(R.id.sort_list);
        // Clicks position 1 of the sort list, with row id 1; the test expects this choice to sort
        // by price ascending.
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
        // A re-sort is detected when row 1 no longer holds the first search's product; only rows 1
        // and 2 are then compared.
        waitFor(() -> list(screen).getAdapter() != null && !text(list(screen), 1, R.id.txt_goods_name).equals("玫瑰保湿面霜"));
        double first = Double.parseDouble(text(list(screen), 1, R.id.txtProductPrice));
        assertTrue(first <= Double.parseDouble(text(list(screen), 2, R.id.txtProductPrice)));
    }
}
