/*
 * Tests the SKU sheet of the VIP goods detail screen. openSku opens a good through
 * VipGoodDetailTest.open, clicks the add-to-cart or buy-now button, and waits until
 * btn_toCartOrBuy exists and is enabled. The tests pick a spec and change the count, then add to
 * the server's cart for the seed user. They also check the per-good purchase limit, the login
 * prompt when logged out, and buy-now passing the chosen SKU to VipOrderCommitActivity as Intent
 * extras.
 */
package com.bratatia.mzyx.fragment;

import static com.bratatia.mzyx.activity.VipGoodDetailTest.open;
import static com.bratatia.mzyx.activity.VipGoodDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.VipGoodDetailActivity;
import com.bratatia.mzyx.activity.VipOrderCommitActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SkuInfoToServerCartFragmentTest extends ShopTestBase {

    /**
     * The button argument chooses the flow the sheet serves: R.id.txt_addto_cart for the cart,
     * R.id.txt_to_buy for buying at once.
     */
    private static VipGoodDetailActivity openSku(String goodId, int button) throws Exception {
        final VipGoodDetailActivity a = open(goodId);
        a.findViewById(button).performClick();
        waitFor(() -> a.findViewById(R.id.btn_toCartOrBuy) != null && a.findViewById(R.id.btn_toCartOrBuy).isEnabled());
        return a;
    }

    @Test
    public void chooseSkuAndAddToCart() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        final VipGoodDetailActivity a = openSku("g-cream", R.id.txt_addto_cart);
        ViewGroup specs = (ViewGroup) a.findViewById(R.id.group_gg_sku);
        assertEquals(2, specs.getChildCount());
        // Child index 1 is the second of the two specs; after picking it, the stock and price
        // views show that spec's "库存5" and "￥139.0".
        specs.getChildAt(1).performClick();
        assertEquals("库存5", text(a, R.id.txtStock_count));
        assertEquals("￥139.0", text(a, R.id.txtProductMoneyPrice));
        // Two increases and one decrease end at 2, which fits a count starting at 1 with a step of
        // one per click: 1 → 2 → 3 → 2.
        a.findViewById(R.id.img_increase).performClick();
        a.findViewById(R.id.img_increase).performClick();
        a.findViewById(R.id.img_subtraction).performClick();
        assertEquals("2", text(a, R.id.txt_goods_count));
        a.findViewById(R.id.btn_toCartOrBuy).performClick();
        // The cart badge becoming shown is what marks the add as finished before the toast and
        // badge text are read.
        waitFor(() -> a.findViewById(R.id.txt_cart_num).isShown());
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(a, R.id.txt_cart_num));
        assertFalse(a.findViewById(R.id.frame_layout_sku).isShown());
        // The server's cart for this uuid is a JSONArray; its first line must hold the second
        // spec's sku_uuid "g-cream-50" and the count 2 chosen above.
        JSONObject line = server.cart(uuid).getJSONObject(0);
        assertEquals("g-cream-50", line.getString("sku_uuid"));
        assertEquals(2, line.getInt("count"));
    }

    @Test
    public void countAboveTheLimitIsRefused() throws Exception {
        logInSeedUser();
        VipGoodDetailActivity a = openSku("g-lotion", R.id.txt_addto_cart);
        // Three increases still leave 2, and the toast names a limit of 2. The first click takes
        // the count from 1 to 2, and the next two are refused.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.img_increase).performClick();
        }
        assertEquals("2", text(a, R.id.txt_goods_count));
        assertEquals("本商品限购2个!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartLoggedOutAsksToLogIn() throws Exception {
        VipGoodDetailActivity a = openSku("g-cream", R.id.txt_addto_cart);
        a.findViewById(R.id.btn_toCartOrBuy).performClick();
        assertEquals("您还没有登录，请先登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
        // The cart of "u-1001" stays empty after the refused add.
        assertEquals(0, server.cart("u-1001").length());
    }

    @Test
    public void buyNowOpensOrderCommitWithTheSku() throws Exception {
        logInSeedUser();
        VipGoodDetailActivity a = openSku("g-serum", R.id.txt_to_buy);
        a.findViewById(R.id.img_increase).performClick();
        a.findViewById(R.id.btn_toCartOrBuy).performClick();
        // getNextStartedActivity returns the Intent the detail screen started on the buy click;
        // its extras are checked one by one.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VipOrderCommitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("fromCartOrSku", -1));
        assertEquals("g-serum-30", next.getStringExtra("sku_uuid"));
        assertEquals(2, next.getIntExtra("count", 0));
        // The delta of 0 makes the price match exactly 99.0.
        assertEquals(99.0, next.getDoubleExtra("moneyPrice", 0), 0);
        assertEquals(300, next.getIntExtra("point", 0));
        assertEquals(3, next.getIntExtra("buy_mode", 0));
        // The commit screen is built from that same Intent, so its title and "x 2" come from the
        // extras asserted above.
        VipOrderCommitActivity commit = Robolectric.buildActivity(VipOrderCommitActivity.class, next).setup().get();
        assertEquals("美白精华（金币+现金）", text(commit, R.id.txt_viporder_product_title));
        assertEquals("x 2", text(commit, R.id.txt_viporder_product_count));
    }
}
