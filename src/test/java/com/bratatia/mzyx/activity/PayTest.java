/*
 * Drives an order through the UI to its payment screen and checks what each pay mode leads to.
 * placeOrder buys one item with 立即购买, picks a pay mode and returns the intent the order screen
 * starts for a result. The Alipay tests launch AliPayActivity with that intent and steer the pay
 * answer through the static PayTask.answerPaid flag. The WeChat test checks the intent and the
 * order the server stored. The flag is static and shared by every test, so unpaidAgain resets it
 * after each one.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.pay.AliPayActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.bus.event.RefreshOrderEvent;
import com.bratatia.mzyx.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class PayTest extends ShopTestBase {

    /**
     * Runs after every test so a paid answer set in one test cannot make the next one pay.
     */
    @After
    public void unpaidAgain() {
        PayTask.answerPaid = false;
    }

    /** Places an order from 立即购买 with the given pay mode and returns the pay screen's intent. */
    static Intent placeOrder(int payButton) throws Exception {
        final VipOrderCommitActivity order = OrderCommitTest.openOrder(OrderCommitTest.buyNow("g-cream", "g-cream-30", 99.0, 0, 1, 1));
        ((RadioButton) order.findViewById(payButton)).setChecked(true);
        order.findViewById(R.id.btn_commit_viporder_pay).performClick();
        // peek leaves the started intent in place so the wait can poll for it; get on the next
        // line then takes it.
        waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        return shadowOf(order).getNextStartedActivityForResult().intent;
    }

    @Test
    public void alipayUnpaidOffersPayAgainOrSeeMore() throws Exception {
        logInSeedUser();
        Intent pay = placeOrder(R.id.rb_alipay);
        final AliPayActivity alipay = Robolectric.buildActivity(AliPayActivity.class, pay).setup().get();
        // With answerPaid false the pay call reports unpaid and the screen shows a dialog; the
        // wait polls until that dialog is up.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cleared so the later assertion proves that the retry itself passed the order's "sign"
        // extra to PayTask.
        PayTask.lastOrderInfo = null;
        dialog.findViewById(R.id.btn_pay_again).performClick();
        // A new dialog, not the first one, must be showing after the retry.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(pay.getStringExtra("sign"), PayTask.lastOrderInfo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_see_more).performClick();
        // "See more" closes the pay screen with RESULT_OK.
        assertTrue(alipay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(alipay).getResultCode());
    }

    @Test
    public void alipayPaidPostsRefresh() throws Exception {
        logInSeedUser();
        // needPostEvent asks the screen to post a RefreshOrderEvent on success.
        Intent pay = placeOrder(R.id.rb_alipay).putExtra("needPostEvent", true);
        PayTask.answerPaid = true;
        final List<Object> events = new ArrayList<>();
        // Subscribed before the activity is built so an event posted during setup is caught.
        Subscription sub = RxBus.getInstance().observe(RefreshOrderEvent.class).subscribe(events::add);
        final AliPayActivity alipay = Robolectric.buildActivity(AliPayActivity.class, pay).setup().get();
        waitFor(alipay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Exactly one refresh event is posted, neither none nor a duplicate.
        assertEquals(1, events.size());
        sub.unsubscribe();
    }

    @Test
    public void wechatPayIsLeftUnpaid() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        Intent pay = placeOrder(R.id.rb_wxpay);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        String orderNo = server.orders(uuid).getJSONObject(0).getString("orderNo");
        assertEquals("wx" + orderNo, pay.getStringExtra("prepayId"));
        // The order records payMode 2 for WeChat pay.
        assertEquals(2, server.orders(uuid).getJSONObject(0).getInt("payMode"));
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        assertTrue(wx.isFinishing());
        // The WeChat screen finishes at once with RESULT_CANCELED, and the order's status stays 1.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wx).getResultCode());
        assertEquals(1, server.orders(uuid).getJSONObject(0).getInt("status"));
    }
}
