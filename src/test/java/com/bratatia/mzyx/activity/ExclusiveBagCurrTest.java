package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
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
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
    }

    private static ExclusiveBagCurrActivity bagWithMasks(int count) throws Exception {
        PublicFunction.SaveLocalOrder(null, "M100", "g-mask", "清洁泥膜", "", "1", count, "g-mask-100", "100g", "规格", "0", 500, 2);
        ExclusiveBagCurrActivity bag = Robolectric.buildActivity(ExclusiveBagCurrActivity.class).setup().get();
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
        waitFor(() -> ((TextView) order.findViewById(R.id.txt_consignee)).getText().length() > 0);

        order.findViewById(R.id.btn_settlement).performClick();
        waitFor(() -> order.isFinishing());
        assertEquals(1, server.orders(uuid).length());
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
        assertNull(shadowOf(bag).getNextStartedActivity());
        assertEquals("金币不够", RegisterTest.toastText());
    }
}
