/*
 * Tests the group-buy order commit screen, which is opened by groupIntent with groupUuid and
 * buyUuid extras. Each logged-in test waits for the single product row and the consignee before
 * checking the shown total. It then commits and reads the order back from the test server by the
 * user's uuid. The second case traces the wallet deduction into the stored amounts. The last case
 * checks that, with no login, setup alone starts the login screen for a result.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.pay.AliPayActivity;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GroupBuyOrderTest extends ShopTestBase {

    /**
     * Default ids for tests that need no particular group.
     */
    static Intent groupIntent() {
        return groupIntent("grp-1", "buy-1");
    }

    static Intent groupIntent(String groupUuid, String buyUuid) {
        return new Intent(RuntimeEnvironment.getApplication(), VipGroupBuyOrderCommitActivity.class)
                .putExtra("groupUuid", groupUuid).putExtra("buyUuid", buyUuid);
    }

    @Test
    public void groupBuyOrderIsPlacedAtTheGroupPrice() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        final VipGroupBuyOrderCommitActivity a = Robolectric.buildActivity(VipGroupBuyOrderCommitActivity.class, groupIntent()).setup().get();
        final LinearLayout products = (LinearLayout) a.findViewById(R.id.lay_viporder_commit_products);
        final TextView name = (TextView) a.findViewById(R.id.txt_consignee_name);
        // The product list and the address load separately, so waiting on both makes the totals
        // below final.
        waitFor(() -> products.getChildCount() == 1 && name.getText().toString().contains("王小美"));
        assertEquals("玫瑰保湿面霜", ((TextView) products.findViewById(R.id.txt_viporder_product_title)).getText().toString());
        // The shown total, 89.0, must match the payment the server stores, while the product line
        // itself is stored at 79.0 (see the asserts after the commit).
        assertEquals("￥89.0", ((TextView) a.findViewById(R.id.txt_order_all_price_value)).getText().toString());
        // the address list opens first when the group detail comes back before the address (as its comment says)
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.findViewById(R.id.btn_commit_viporder_pay).performClick();
        // The order is placed asynchronously; the wait lasts until the server holds exactly one
        // order for this user.
        waitFor(() -> server.orders(uuid).length() == 1);
        JSONObject order = server.orders(uuid).getJSONObject(0);
        // "prodcutList" is the key exactly as the server spells it.
        assertEquals(79.0, order.getJSONArray("prodcutList").getJSONObject(0).getDouble("price"), 0.001);
        assertEquals(89.0, order.getDouble("payment"), 0.001);
        // Committing finishes the screen and starts the pay activity. Because the queue was
        // drained above, that pay intent is the next one left in it.
        waitFor(a::isFinishing);
        assertEquals(AliPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupOrderChargesWhatTheScreenShows() throws Exception {
        // grp-2: wallet capped at 0.3 of the total, postage free (isPostFee 1)
        String uuid = logInSeedUser().getString("uuid");
        final VipGroupBuyOrderCommitActivity a = Robolectric.buildActivity(VipGroupBuyOrderCommitActivity.class, groupIntent("grp-2", "buy-2")).setup().get();
        final LinearLayout products = (LinearLayout) a.findViewById(R.id.lay_viporder_commit_products);
        final TextView name = (TextView) a.findViewById(R.id.txt_consignee_name);
        waitFor(() -> products.getChildCount() == 1 && name.getText().toString().contains("王小美"));
        // Ticking the deductible box applies the wallet. 69.3 to pay plus 29.7 from the wallet
        // gives 99.0, and 29.7 is 0.3 × 99.0, the cap named above, with no postage added.
        a.findViewById(R.id.check_commit_viporder_deductible).performClick();
        assertEquals("￥69.3", ((TextView) a.findViewById(R.id.txt_order_all_price_value)).getText().toString());
        // Drains the intents started while loading, such as the address list, so only the ones
        // started by the commit remain.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.findViewById(R.id.btn_commit_viporder_pay).performClick();
        waitFor(() -> server.orders(uuid).length() == 1);
        JSONObject order = server.orders(uuid).getJSONObject(0);
        assertEquals(69.3, order.getDouble("payment"), 0.001);
        assertEquals(29.7, order.getDouble("pay_money"), 0.001);
        // The group and buy ids from the intent are sent with the order unchanged.
        assertEquals("grp-2", order.getString("groupUuid"));
        assertEquals("buy-2", order.getString("buyUuid"));
    }

    @Test
    public void groupBuyAsksToLogInFirst() throws Exception {
        PrefsHelper.clearLoginInfo(); // the preferences object outlives a test
        final VipGroupBuyOrderCommitActivity a = Robolectric.buildActivity(VipGroupBuyOrderCommitActivity.class, groupIntent()).setup().get();
        // No tap is needed: with no stored login, setup itself starts the login screen for a
        // result.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
