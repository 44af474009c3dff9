/*
 * Opens the detail screen of the seeded activity la-1 against the test server. It checks the
 * title, that two goods are listed, and the price text shown for the first good.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityDetailTest extends ShopTestBase {

    @Test
    public void showsTheActivityAndItsGoods() throws Exception {
        Intent intent = new Intent().putExtra("activity_uuid", "la-1");
        final ActivityDetailActivity screen = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        // The list exists at once, but its adapter is set only after the server's reply has been
        // handled on the main looper.
        waitFor(() -> screen.findViewById(R.id.listAdGoods) != null
                && ((ListView) screen.findViewById(R.id.listAdGoods)).getAdapter() != null);
        assertEquals("护肤季", ((TextView) screen.findViewById(R.id.txt_ads_title)).getText().toString());
        ListView goods = (ListView) screen.findViewById(R.id.listAdGoods);
        assertEquals(2, goods.getAdapter().getCount());
        // 玫瑰保湿面霜's SKUs cost 99 and 139: the list shows the lowest
        View cream = goods.getAdapter().getView(0, null, goods);
        assertEquals("￥99.0", ((TextView) cream.findViewById(R.id.txtAdsPrice)).getText().toString());
    }
}
