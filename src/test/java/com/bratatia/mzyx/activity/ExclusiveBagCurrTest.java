/*
 * Tests the gold bag, whose local rows in DBHelper's orderlist table are settled for points.
 * freshDatabase nulls DBHelper's static instance before each test. bagWithMasks saves one mask row
 * for 500 points with the given count, selects all and taps settle. The tests check three things.
 * One mask must reach the server with pay_point 500, start AliPayActivity and empty orderlist.
 * Three masks must be refused with 金币不够. Recycled list rows must show each item's own price and
 * plus button.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.pay.AliPayActivity;
import com.bratatia.mzyx.helper.DBHelper;
import com.bratatia.mzyx.helper.PublicFunction;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ExclusiveBagCurrTest extends ShopTestBase {

    @Before
    public void freshDatabase() {
        // Clearing the static field means the next DBHelper.getInstance() does not hand back the
        // helper an earlier test used.
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
    }

    private static ExclusiveBagCurrActivity bagWithMasks(int count) throws Exception {
        // Positional arguments: count is the quantity, "0" the money price and 500 the points
        // price asserted in the tests below.
        PublicFunction.SaveLocalOrder(null, "M100", "g-mask", "清洁泥膜", "", "1", count, "g-mask-100", "100g", "规格", "0", 500, 2);
        ExclusiveBagCurrActivity bag = Robolectric.buildActivity(ExclusiveBagCurrActivity.class).setup().get();
        // Check-all selects every saved row so settlement includes the masks.
        bag.findViewById(R.id.c_check_qx).performClick();
        bag.findViewById(R.id.btn_settlement).performClick();
        return bag;
    }

    @Test
    public void settlesTheBagIntoAGoldOrder() throws Exception {
        final String uuid = logInSeedUser().getString("uuid");
        ExclusiveBagCurrActivity bag = bagWithMasks(1);
        Intent next = shadowOf(bag).getNextStartedActivity();
        final ExclusiveBagCurrOrderActivity order = Robolectric.buildActivity(ExclusiveBagCurrOrderActivity.class, next).setup().get();
        // A filled consignee shows the order screen has loaded its address, so settling can
        // proceed.
        waitFor(() -> ((TextView) order.findViewById(R.id.txt_consignee)).getText().length() > 0);

        order.findViewById(R.id.btn_settlement).performClick();
        waitFor(() -> order.isFinishing());
        assertEquals(1, server.orders(uuid).length());
        // One mask at 500 gives pay_point 500, while three masks would need 3 × 500 = 1500, which
        // the next test expects to be refused.
        assertEquals(500, server.orders(uuid).getJSONObject(0).getInt("pay_point"));
        assertEquals(AliPayActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        Cursor c = DBHelper.getInstance().query("select * from orderlist");
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void refusesMoreGoldThanTheUserHas() throws Exception {
        logInSeedUser();
        ExclusiveBagCurrActivity bag = bagWithMasks(3);
        // Null means settlement never started the order screen.
        assertNull(shadowOf(bag).getNextStartedActivity());
        assertEquals("金币不够", RegisterTest.toastText());
    }

    @Test
    public void recycledRowsShowEachItemsOwnPriceAndPlus() throws Exception {
        logInSeedUser();
        PublicFunction.SaveLocalOrder(null, "M100", "g-mask", "清洁泥膜", "", "1", 1, "g-mask-100", "100g", "规格", "0", 500, 2);
        // The cream is the money item: "88" money price and 0 points, with a different last
        // argument from the mask's 2.
        PublicFunction.SaveLocalOrder(null, "C50", "g-cream", "面霜", "", "1", 1, "g-cream-50", "50g", "规格", "88", 0, 1);
        ExclusiveBagCurrActivity bag = Robolectric.buildActivity(ExclusiveBagCurrActivity.class).setup().get();
        // The list carries a header, so the rows come from the wrapped adapter; positions below
        // index it, 0 being the mask and 1 the cream.
        ListAdapter rows = ((HeaderViewListAdapter) bag.myList.getAdapter()).getWrappedAdapter();
        // money item first, its view recycled for the points item, then back again
        View row = rows.getView(1, null, bag.myList);
        row = rows.getView(0, row, bag.myList);
        // After taking over the cream's view, the mask row must show its 500 and clear the money
        // price the cream had set.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtProductPrice).getVisibility());
        assertEquals("500", ((TextView) row.findViewById(R.id.txtProductPrice)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.txtProductMoneyPrice)).getText().toString());
        row = rows.getView(1, row, bag.myList);
        // Back on the money row, the plus button must be clickable again and the price reads ￥88.
        assertTrue(row.findViewById(R.id.img_increase).isClickable());
        assertEquals("￥88", ((TextView) row.findViewById(R.id.txtProductMoneyPrice)).getText().toString());
    }
}
