/*
 * Tests the order commit screen for goods bought straight from the SKU sheet. buyNow builds the
 * extras that sheet passes, and openOrder builds the screen and waits until both the consignee and
 * the coupon count have loaded. Each test then checks the totals, commits, and compares the result
 * with the orders on the test server. OrderDiscountTest reuses both helpers.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.pay.AliPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

public class OrderCommitTest extends ShopTestBase {

    /** The extras the SKU sheet's 立即购买 gives the order screen. */
    static Intent buyNow(String product, String sku, double price, int point, int buyMode, int count) {
        // fromCartOrSku 0 marks the SKU-sheet path, and the product id serves as its title and
        // inside its image link. price and point are per unit and count multiplies them: 99.0 × 2
        // shows 198.0 and 500 × 3 shows 1500 below. These tests pass buy_mode 1 with a money price
        // and 2 with a gold price.
        return new Intent().putExtra("fromCartOrSku", 0).putExtra("product_uuid", product).putExtra("product_title", product)
                .putExtra("pic_url", "http://app.shop.example/img/" + product + ".jpg").putExtra("isRegular", "0")
                .putExtra("count", count).putExtra("sku_uuid", sku).putExtra("sku_name", sku).putExtra("moneyPrice", price)
                .putExtra("point", point).putExtra("buy_mode", buyMode);
    }

    static VipOrderCommitActivity openOrder(Intent intent) throws Exception {
        final VipOrderCommitActivity a = Robolectric.buildActivity(VipOrderCommitActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), VipOrderCommitActivity.class)).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.txt_consignee_name);
        final TextView coupons = (TextView) a.findViewById(R.id.txt_commit_viporder_coupons);
        // The coupon row shows its count in brackets once the coupon query returns, so "(" marks
        // that it has loaded.
        waitFor(() -> name.getText().toString().contains("王小美") && coupons.getText().toString().contains("("));
        return a;
    }

    @Test
    public void buyNowSubmitsOrderAndOpensAlipay() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        final VipOrderCommitActivity a = openOrder(buyNow("g-cream", "g-cream-30", 99.0, 0, 1, 2));
        assertEquals("￥198.0", ((TextView) a.findViewById(R.id.txt_order_all_price_value)).getText().toString());
        ((EditText) a.findViewById(R.id.buyer_remark)).setText("请用礼盒包装");
        a.findViewById(R.id.check_commit_viporder_deductible).performClick();
        // Ticking the wallet box takes off 50.0: 198.0 − 50.0 = 148.0, the payment the server
        // stores.
        assertEquals("-￥50.0", ((TextView) a.findViewById(R.id.txt_deductible_favourable)).getText().toString());
        a.findViewById(R.id.btn_commit_viporder_pay).performClick();
        // peek leaves the pay intent queued, so it can be read again below.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        JSONObject order = server.orders(uuid).getJSONObject(0);
        assertEquals("请用礼盒包装", order.getString("buyer_remark"));
        assertEquals(148.0, order.getDouble("payment"), 0.001);
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
        // The sign extra has to carry the server's order number as out_trade_no.
        assertTrue(pay.getStringExtra("sign").contains("out_trade_no=\"" + order.getString("orderNo") + "\""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noAddressOpensAddressList() throws Exception {
        logInSeedUser();
        // Deletes the seeded address directly on the server, so the screen finds none when it
        // loads.
        new URL("http://app.shop.example/app/inter/deleteUserAddress.hh?receiver_uuid=addr-1").openStream().close();
        final VipOrderCommitActivity a = Robolectric.buildActivity(VipOrderCommitActivity.class,
                buyNow("g-cream", "g-cream-30", 99.0, 0, 1, 1).setClass(org.robolectric.RuntimeEnvironment.getApplication(), VipOrderCommitActivity.class)).setup().get();
        // With no address, the screen toasts and starts the address list for a result.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals(a.getString(R.string.txt_add_address2), ShadowToast.getTextOfLatestToast());
        assertEquals(DeliveryListActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void goldShortIsRefused() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        final VipOrderCommitActivity a = openOrder(buyNow("g-mask", "g-mask-100", 0, 500, 2, 3));
        // 500 gold × 3 items shows a gold total of 1500.
        assertEquals("1500", ((TextView) a.findViewById(R.id.txt_order_all_gold_value)).getText().toString());
        a.findViewById(R.id.btn_commit_viporder_pay).performClick();
        // The refusal is synchronous: the toast is there right after the click, and no order
        // reaches the server.
        assertEquals("金币不够！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.orders(uuid).length());
    }

    @Test
    public void goldShortLeavesPayUsable() throws Exception {
        logInSeedUser();
        final VipOrderCommitActivity a = openOrder(buyNow("g-mask", "g-mask-100", 0, 500, 2, 3));
        a.findViewById(R.id.btn_commit_viporder_pay).performClick();
        assertEquals("金币不够！", ShadowToast.getTextOfLatestToast());
        // After the refusal the pay button stays enabled, so the user can try again.
        assertTrue(a.findViewById(R.id.btn_commit_viporder_pay).isEnabled());
    }
}
