/*
 * Creates a gold order through PublicLogic.CreateOrderZhuanxiang, then follows it across
 * ExclusiveBagActivity's tabs as the server moves it on. Tab 0 shows it waiting for payment,
 * payOrder puts it on tab 1 waiting to ship, and shipOrder puts it on tab 2 with the shipped
 * panel. Tapping the row opens ExclusiveBagOrderDetailsActivity, whose first detail row must
 * repeat the order number and a gold count of 500. firstRow selects a tab, waits for its list and
 * asserts that the first data row is the given order.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.logic.PublicLogic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class ExclusiveBagTest extends ShopTestBase {

    @Test
    public void goldOrdersListByStateAndOpenDetail() throws Exception {
        final String uuid = logInSeedUser().getString("uuid");
        Map<String, String> order = new HashMap<String, String>();
        order.put("product_uuid", "g-mask");
        order.put("sku_uuid", "g-mask-100");
        order.put("count", "1");
        order.put("user_label", uuid);
        order.put("receiver_uuid", "addr-1");
        order.put("payMode", "1");
        // The map carries product, SKU, count, user, address and pay mode; the next line waits
        // until the server lists the new order.
        new PublicLogic().CreateOrderZhuanxiang("none", 1, order);
        waitFor(() -> server.orders(uuid).length() == 1);

        final ExclusiveBagActivity bag = Robolectric.buildActivity(ExclusiveBagActivity.class).setup().get();
        // The server's order number is what every row below is matched against.
        String orderNo = server.orders(uuid).getJSONObject(0).getString("orderNo");
        View row = firstRow(bag, 0, orderNo);
        assertEquals(View.VISIBLE, row.findViewById(R.id.laySWaitPay).getVisibility());

        row.findViewById(R.id.layOrderMain).performClick();
        Intent next = shadowOf(bag).getNextStartedActivity();
        final ExclusiveBagOrderDetailsActivity detail = Robolectric.buildActivity(ExclusiveBagOrderDetailsActivity.class, next).setup().get();
        final ListView detailList = (ListView) detail.findViewById(R.id.myList);
        // The adapter may be set only after loading, so both its presence and a non-empty count
        // are waited on.
        waitFor(() -> detailList.getAdapter() != null && detailList.getAdapter().getCount() > 0);
        View drow = detailList.getAdapter().getView(0, null, detailList);
        assertEquals(orderNo, ((TextView) drow.findViewById(R.id.txtOrderNo)).getText().toString());
        assertEquals("500", ((TextView) drow.findViewById(R.id.txtOrderGoldCount)).getText().toString());

        // paid, not shipped: 待发货; shipped: 待收货 with 查看物流
        server.payOrder(orderNo);
        // The same screen is reused; after payOrder the order is expected on tab 1 with only the
        // waiting-to-ship panel visible.
        row = firstRow(bag, 1, orderNo);
        assertEquals(View.VISIBLE, row.findViewById(R.id.laySWaitSend).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.laySShipped).getVisibility());
        server.shipOrder(orderNo);
        row = firstRow(bag, 2, orderNo);
        assertEquals(View.VISIBLE, row.findViewById(R.id.laySShipped).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.laySWaitSend).getVisibility());
    }

    /** Opens the tab and returns the first order row (after the pull-to-refresh header), which must be the order. */
    private static View firstRow(final ExclusiveBagActivity bag, int tab, String orderNo) throws Exception {
        // Robolectric's TabHost does not select the first tab on addTab as Android does
        ((TabHost) bag.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        waitFor(() -> bag.findViewById(R.id.listOrder) != null);
        final ListView list = ((PullToRefreshListView) bag.findViewById(R.id.listOrder)).getRefreshableView();
        // More than one item is required because position 0 is the pull-to-refresh header and the
        // order sits at position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // A null convert view inflates a fresh row, so visibility set while showing another tab
        // cannot carry over into these checks.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(orderNo, ((TextView) row.findViewById(R.id.txtOrderNo)).getText().toString());
        return row;
    }
}
