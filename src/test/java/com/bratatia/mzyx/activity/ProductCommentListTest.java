/*
 * Opens the comment list for one product and checks two things: the bar title comes from the
 * "goodsTitle" extra, and the rows hold the server's comments for "mGoodsId".
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductCommentListTest extends ShopTestBase {

    @Test
    public void showsTheProductsComments() throws Exception {
        Intent intent = new Intent().putExtra("mGoodsId", "g-cream").putExtra("goodsTitle", "玫瑰保湿面霜");
        final ProductCommentListActivity screen = Robolectric.buildActivity(ProductCommentListActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        // Comments load asynchronously, so the wait holds until the adapter has at least three
        // rows and position 1 below exists.
        waitFor(() -> list.getAdapter().getCount() >= 3);
        assertEquals("玫瑰保湿面霜", ((TextView) screen.findViewById(R.id.txtBarTitle)).getText().toString());
        // Builds the row at position 1 with no recycled view, so its message text can be read.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("很滋润，不油腻", ((TextView) row.findViewById(R.id.txtMsgs)).getText().toString());
    }
}
