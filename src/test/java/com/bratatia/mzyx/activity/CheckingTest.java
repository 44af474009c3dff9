/*
 * Exercises CheckingActivity's payment result handling and its early taps. Each test launches it
 * with IDS 1 and 2 and waits for the pay button. onActivityResult is called by reflection with
 * PAY_CODE so a payment result can be delivered directly. An OK result with resultStatus 6001 must
 * show a 未支付成功 dialog whose dismissal finishes the screen with RESULT_OK, and a canceled null
 * result must leave it open. Tapping address or pay before an order loads must open the address
 * list or toast for an address rather than crash.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class CheckingTest extends ShopTestBase {

    @Test
    public void unpaidAlipayResultOffersToPayAgainThenCloses() throws Exception {
        Intent intent = new Intent().putIntegerArrayListExtra("IDS", new ArrayList<Integer>(Arrays.asList(1, 2)));
        CheckingActivity checking = Robolectric.buildActivity(CheckingActivity.class, intent).setup().get();
        // The pay button appearing marks the layout as ready before any result is delivered.
        waitFor(() -> checking.findViewById(R.id.btn_post_pay) != null);

        // the Alipay stand-in's unpaid status, as the pay result under PAY_CODE
        ReflectionHelpers.callInstanceMethod(checking, "onActivityResult", ClassParameter.from(int.class, CheckingActivity.PAY_CODE),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("resultStatus", "6001")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未支付成功", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // Dismissal is all that happens before the wait, so the dialog closing is expected to
        // finish the screen.
        dialog.dismiss();
        waitFor(() -> checking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checking).getResultCode());

        // The same IDS intent must also bring ExclusiveBagPayActivity up to its pay button.
        ExclusiveBagPayActivity pay = Robolectric.buildActivity(ExclusiveBagPayActivity.class, intent).setup().get();
        waitFor(() -> pay.findViewById(R.id.btn_post_pay) != null);
    }

    @Test
    public void backingOutOfPaymentWithNoResultKeepsTheScreen() throws Exception {
        Intent intent = new Intent().putIntegerArrayListExtra("IDS", new ArrayList<Integer>(Arrays.asList(1, 2)));
        CheckingActivity checking = Robolectric.buildActivity(CheckingActivity.class, intent).setup().get();
        waitFor(() -> checking.findViewById(R.id.btn_post_pay) != null);

        // the payment screen backed out of: no result intent under PAY_CODE
        ReflectionHelpers.callInstanceMethod(checking, "onActivityResult", ClassParameter.from(int.class, CheckingActivity.PAY_CODE),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        // A null data intent must not be read as a payment outcome: the screen stays open.
        assertEquals(false, checking.isFinishing());
    }

    @Test
    public void addressAndPayTappedBeforeAnOrderLoadsDoNotCrash() throws Exception {
        Intent intent = new Intent().putIntegerArrayListExtra("IDS", new ArrayList<Integer>(Arrays.asList(1, 2)));
        CheckingActivity checking = Robolectric.buildActivity(CheckingActivity.class, intent).setup().get();
        waitFor(() -> checking.findViewById(R.id.btn_post_pay) != null);

        // the address row before an order has loaded opens the address list as for no address
        checking.findViewById(R.id.layout_address).performClick();
        // The address list is expected to be started for a result, so its choice can come back to
        // this screen.
        ShadowActivity.IntentForResult next = shadowOf(checking).getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), next.intent.getComponent().getClassName());
        // The default of true makes the assertion fail if the extra is absent, so it proves
        // HAS_ADDRESS was sent as false.
        assertFalse(next.intent.getBooleanExtra("HAS_ADDRESS", true));

        // pay, once the click guard has let go: 500 ms later it asks for an address first
        shadowOf(Looper.getMainLooper()).idle();
        checking.findViewById(R.id.btn_post_pay).performClick();
        // Advancing 600 ms covers the 500 ms delay noted above with a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("亲,请先添加收货地址!", RegisterTest.toastText());
        assertFalse(checking.isFinishing());
    }
}
