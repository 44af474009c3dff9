/*
 * Covers the two discounts on the order commit screen. For coupons, the screen starts the chooser
 * for a result; the test builds the chooser from that intent, picks its single coupon and hands
 * the result back with receiveResult. For shaking, the test installs a fake accelerometer and
 * media info before building ShakeActivity, then sends two readings to set off a shake. It feeds
 * the result back and checks that a second shake screen repeats the same amount. The placed order
 * then records each discount on the server.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

public class OrderDiscountTest extends ShopTestBase {

    @Test
    public void chosenCouponLowersTheOrder() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        final VipOrderCommitActivity order = OrderCommitTest.openOrder(OrderCommitTest.buyNow("g-lotion", "g-lotion-sea", 59.0, 0, 1, 1));
        // The count in brackets shows a single usable coupon.
        assertTrue(((TextView) order.findViewById(R.id.txt_commit_viporder_coupons)).getText().toString().endsWith("(1)"));
        order.findViewById(R.id.lay_commit_viporder_coupons).performClick();
        Intent choose = shadowOf(order).getNextStartedActivityForResult().intent;
        final OrderCouponsChooseActivity coupons = Robolectric.buildActivity(OrderCouponsChooseActivity.class, choose).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.vip_list_coupons);
        // The chooser loads its coupons asynchronously; exactly one row is expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        waitFor(coupons::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // receiveResult delivers the chooser's result intent to the commit screen's
        // onActivityResult.
        shadowOf(order).receiveResult(choose, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-￥5", ((TextView) order.findViewById(R.id.txt_coupons_favourable)).getText().toString());
        // The shown total is 64.0 once the 5 coupon is applied.
        assertEquals("￥64.0", ((TextView) order.findViewById(R.id.txt_order_all_price_value)).getText().toString());
        order.findViewById(R.id.btn_commit_viporder_pay).performClick();
        waitFor(() -> server.orders(uuid).length() == 1);
        assertEquals(5, server.orders(uuid).getJSONObject(0).getInt("pay_preferential_money"));
        // The used coupon is at index 1 of this user's coupon list on the server, and after the
        // order is placed its status is 2.
        assertEquals(2, server.coupons(uuid).getJSONObject(1).getInt("status"));
    }

    @Test
    public void shakeGivesADiscountOnce() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        final VipOrderCommitActivity order = OrderCommitTest.openOrder(OrderCommitTest.buyNow("g-cream", "g-cream-30", 99.0, 0, 1, 2));
        order.findViewById(R.id.lay_viporder_commit_shake).performClick();
        Intent shakeIntent = shadowOf(order).getNextStartedActivityForResult().intent;
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The media shadow needs info for any source the shake screen plays: here a 500 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the activity is built, so the activity finds an accelerometer
        // when it registers its listener.
        shadowSensors.addSensor(accelerometer);
        final ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, shakeIntent).setup().get();
        // Two readings with gravity on z, and x jumping from 0 to 60 between them; that jump sets
        // off the shake. The real sleep and the looper idle space the readings apart on both
        // clocks.
        for (float x : new float[]{0f, 60f}) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).build());
        }
        // Lets the delayed steps after the shake run, such as setting the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> shadowOf(shake).getResultIntent() != null);
        Intent result = shadowOf(shake).getResultIntent();
        assertEquals(9.9, result.getDoubleExtra("favorableMoney", 0), 0.001);
        assertTrue(((TextView) shake.findViewById(R.id.txt_alert_vipordershake)).getText().toString().contains("9.9元"));
        shadowOf(order).receiveResult(shakeIntent, Activity.RESULT_OK, result);
        assertEquals("-￥9.9", ((TextView) order.findViewById(R.id.txt_shake_favourable)).getText().toString());

        // Opening the shake screen again shows the same 9.9 already granted, and the placed order
        // carries only that one 9.9.
        order.findViewById(R.id.lay_viporder_commit_shake).performClick();
        Intent again = shadowOf(order).getNextStartedActivityForResult().intent;
        final ShakeActivity second = Robolectric.buildActivity(ShakeActivity.class, again).setup().get();
        assertTrue(((TextView) second.findViewById(R.id.txt_alert_vipordershake)).getText().toString().contains("9.9元"));
        order.findViewById(R.id.btn_commit_viporder_pay).performClick();
        waitFor(() -> server.orders(uuid).length() == 1);
        JSONObject placed = server.orders(uuid).getJSONObject(0);
        assertEquals(9.9, placed.getDouble("shake_preferential_price"), 0.001);
    }
}
