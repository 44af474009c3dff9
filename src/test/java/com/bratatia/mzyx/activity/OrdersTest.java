/*
 * Tests the order list and order detail screens against orders placed directly on the test server.
 * placeOrder calls the order-creation endpoint with the seed user's token and returns the new
 * order number, and server.payOrder and shipOrder move an order along. openOrders opens the list
 * at a tab position, and list finds the fragment for a given server status, forcing a layout so
 * the RecyclerView has rows to check. The tests tap row buttons, then check server state, toasts
 * and started intents. The last two tests drive ModelParser and RvAllVipOrderAdapter directly,
 * with no server.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.pay.AliPayActivity;
import com.bratatia.mzyx.adapter.RvAllVipOrderAdapter;
import com.bratatia.mzyx.fragment.VipOrdersListFragment;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderProduct;
import com.bratatia.mzyx.model.VipOrder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class OrdersTest extends ShopTestBase {

    /** Places an unpaid Alipay order for the seeded user straight on the server; returns its number. */
    static String placeOrder(String product, String sku) throws Exception {
        // Places the order with nothing added to the query.
        return placeOrder(product, sku, "");
    }

    static String placeOrder(String product, String sku, String more) throws Exception {
        // Fixed seed-user token and label, count 1, address addr-1 and payMode 1. more is appended
        // raw, so it must begin with "&", as in "&use_money=1" below.
        try (InputStream in = new URL("http://app.shop.example/app/inter/createOrder_zhuanxiang.hh?token=tk-u-1001&user_label=u-1001"
                + "&product_uuid=" + product + "&sku_uuid=" + sku + "&count=1&receiver_uuid=addr-1&payMode=1" + more).openStream()) {
            // The "\\A" delimiter makes the Scanner return the whole response body as one token;
            // try-with-resources closes the stream.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("orderNo");
        }
    }

    /** The order list of the tab showing the given server status, once its rows are laid out. */
    static RecyclerView list(VipAllOrdersActivity a, int status, int rows) throws Exception {
        // A one-slot array lets the lambda pass the found list out, since a lambda can only
        // capture effectively final locals.
        final RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Fragments are matched by their "status" argument, not by tab position, and only
                // once their view exists.
                if (f instanceof VipOrdersListFragment && f.getView() != null && f.getArguments().getInt("status") == status) {
                    found[0] = (RecyclerView) f.getView().findViewById(R.id.vip_list_orders);
                    // An explicit measure and layout at 1080 by 4000 makes the RecyclerView lay
                    // out its rows, so its child count can be compared with rows.
                    found[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                    found[0].layout(0, 0, 1080, 4000);
                    return found[0].getChildCount() == rows;
                }
            }
            // No matching fragment with a view yet, so the wait goes on.
            return false;
        });
        return found[0];
    }

    /**
     * initPosition picks the tab shown first.
     */
    static VipAllOrdersActivity openOrders(int initPosition) {
        return Robolectric.buildActivity(VipAllOrdersActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VipAllOrdersActivity.class).putExtra("initPosition", initPosition)).setup().get();
    }

    @Test
    public void personalCentreOpensUnpaidOrders() throws Exception {
        logInSeedUser();
        // One unpaid and one paid order, so the unpaid badge must read 1.
        String unpaid = placeOrder("g-cream", "g-cream-30");
        server.payOrder(placeOrder("g-lotion", "g-lotion-sea"));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_personal).performClick();
        waitFor(() -> main.findViewById(R.id.txt_order_waitpay_num) != null && main.findViewById(R.id.txt_order_waitpay_num).isShown());
        assertEquals("1", ((TextView) main.findViewById(R.id.txt_order_waitpay_num)).getText().toString());
        main.findViewById(R.id.lay_order_wait_pay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The unpaid entry opens the list at position 1.
        assertEquals(1, next.getIntExtra("initPosition", -1));
        VipAllOrdersActivity orders = Robolectric.buildActivity(VipAllOrdersActivity.class, next).setup().get();
        RecyclerView rows = list(orders, 1, 1);
        // the lit tab names the list shown
        for (int id : new int[] {R.id.txt_waitPayOrder, R.id.txt_waitSendOrder, R.id.txt_sendOrder, R.id.txt_successOrder, R.id.txt_closeOrder}) {
            TextView tab = (TextView) orders.findViewById(id);
            // Comparing the two booleans fails if any other tab has the highlight color, or if the
            // tab with the unpaid label lacks it.
            assertEquals(tab.getCurrentTextColor() == orders.getResources().getColor(R.color.personal_order_num),
                    "待付款".equals(tab.getText().toString()));
        }
        assertEquals(unpaid, ((TextView) rows.getChildAt(0).findViewById(R.id.txt_orderdetail_no)).getText().toString());
        assertEquals(orders.getString(R.string.waitPayOrderName),
                ((TextView) rows.getChildAt(0).findViewById(R.id.txt_orderdetail_status)).getText().toString());
    }

    @Test
    public void unpaidOrderIsCancelledBoughtAgainAndDeleted() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        String no = placeOrder("g-cream", "g-cream-30");
        VipAllOrdersActivity a = openOrders(0);
        // On an unpaid row, button 1 cancels after confirmation through the dialog's call button;
        // the server then stores status 6.
        list(a, 0, 1).getChildAt(0).findViewById(R.id.btn_viporder_bottom_right_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        waitFor(() -> "取消订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, server.orders(uuid).getJSONObject(0).getInt("status"));
        // The cancelled row stays in tab 0, and its status text changes to the closed label once
        // the list reloads.
        waitFor(() -> a.getString(R.string.closeOrderName2).equals(((TextView) list(a, 0, 1).getChildAt(0)
                .findViewById(R.id.txt_orderdetail_status)).getText().toString()));

        // On the closed row, button 2 buys again: the SKU goes into the server cart and the cart
        // screen opens.
        list(a, 0, 1).getChildAt(0).findViewById(R.id.btn_viporder_bottom_right_2).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(CartIndexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("g-cream-30", server.cart(uuid).getJSONObject(0).getString("sku_uuid"));

        // On the closed row, button 1 now deletes the order, again behind the dialog.
        list(a, 0, 1).getChildAt(0).findViewById(R.id.btn_viporder_bottom_right_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        waitFor(() -> "删除订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.orders(uuid).length());
    }

    @Test
    public void receivedOrderIsSignedAndItsGoldClaimed() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        String no = placeOrder("g-cream", "g-cream-30");
        server.payOrder(no);
        server.shipOrder(no);
        VipAllOrdersActivity a = openOrders(3);
        // On a shipped order, button 2 confirms receipt through the alert's positive button; the
        // server then stores status 5.
        list(a, 3, 1).getChildAt(0).findViewById(R.id.btn_viporder_bottom_right_2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.orders(uuid).getJSONObject(0).getInt("status") == 5);
        // Switches to the completed tab, whose fragment lists status 5.
        a.findViewById(R.id.txt_successOrder).performClick();
        RecyclerView done = list(a, 5, 1);
        // Button 2 on a completed order claims its gold. The balance must reach 1099, the dialog
        // reports 99 gold, and lotStatus 2 marks the award as collected.
        done.getChildAt(0).findViewById(R.id.btn_viporder_bottom_right_2).performClick();
        waitFor(() -> server.user(uuid).getInt("point") == 1099);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_award_down) != null);
        assertEquals("获得了99金币返利", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_award_down)).getText().toString());
        assertEquals(2, server.orders(uuid).getJSONObject(0).getInt("lotStatus"));
    }

    @Test
    public void unpaidOrderIsPaidAgainFromTheList() throws Exception {
        logInSeedUser();
        String no = placeOrder("g-cream", "g-cream-30");
        VipAllOrdersActivity a = openOrders(1);
        // On tab 1, button 2 opens the row's pay-now panel, so the row is fetched again
        // afterwards.
        list(a, 1, 1).getChildAt(0).findViewById(R.id.btn_viporder_bottom_right_2).performClick();
        View row = list(a, 1, 1).getChildAt(0);
        assertTrue(row.findViewById(R.id.lay_viporder_paynow).isShown());
        // Paying from the panel starts the pay activity directly rather than for a result, signed
        // with the existing order number.
        row.findViewById(R.id.txt_listpaynow).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(AliPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("sign").contains("out_trade_no=\"" + no + "\""));
    }

    @Test
    public void orderRowOpensItsDetail() throws Exception {
        logInSeedUser();
        // use_money=1 asks the server to apply the wallet, which the detail shows as −49.5 on the
        // 99.0 item.
        String no = placeOrder("g-cream", "g-cream-30", "&use_money=1");
        VipAllOrdersActivity a = openOrders(0);
        list(a, 0, 1).getChildAt(0).findViewById(R.id.lay_viporder_products).performClick();
        final VipOneOrderDetailActivity d = Robolectric.buildActivity(VipOneOrderDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final TextView status = (TextView) d.findViewById(R.id.txt_orderdetail_status);
        // The status text is the last thing awaited; the other fields are checked once it shows
        // the unpaid label.
        waitFor(() -> status.getText().toString().equals(d.getString(R.string.waitPayOrderName)));
        assertEquals("订单号：" + no, ((TextView) d.findViewById(R.id.txt_orderdetail_no)).getText().toString());
        assertEquals("收货地址：上海市 上海市 浦东新区 世纪大道100号", ((TextView) d.findViewById(R.id.txt_consignee_address)).getText().toString());
        assertEquals("玫瑰保湿面霜", ((TextView) d.findViewById(R.id.txt_viporder_product_title)).getText().toString());
        assertEquals("-￥49.5", ((TextView) d.findViewById(R.id.txt_viporder_pay_info_wallet)).getText().toString());
        assertEquals("结算方式：支付宝支付", ((TextView) d.findViewById(R.id.txt_viporder_paymode)).getText().toString());
        // The payment countdown is filled in by a timer, so its prefix is waited for rather than
        // asserted.
        waitFor(() -> ((TextView) d.findViewById(R.id.txt_waitPayOrder_timer)).getText().toString().startsWith("剩余支付时间：0 : 29"));
    }

    @Test
    public void shippedOrderShowsItsParcelTrace() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        String no = placeOrder("g-cream", "g-cream-30");
        server.payOrder(no);
        server.shipOrder(no);
        VipAllOrdersActivity a = openOrders(3);
        // On a shipped row, button 1 opens the parcel trace for that order.
        list(a, 3, 1).getChildAt(0).findViewById(R.id.btn_viporder_bottom_right_1).performClick();
        Intent track = shadowOf(a).getNextStartedActivity();
        final ExpressInfoActivity e = Robolectric.buildActivity(ExpressInfoActivity.class, track).setup().get();
        final android.widget.ListView traces = (android.widget.ListView) e.findViewById(R.id.list_express_info);
        waitFor(() -> traces.getAdapter() != null);
        assertTrue(traces.getAdapter().getCount() >= 1);
        assertEquals("运单编号 : " + server.orders(uuid).getJSONObject(0).getString("logistics_no"),
                ((TextView) e.findViewById(R.id.txt_logistics_no)).getText().toString());

        String unshipped = placeOrder("g-lotion", "g-lotion-sea");
        // Copies the trace intent and overrides orderNo and appOrderUuid so it points at an
        // unshipped order, using the "o-" plus number form of order uuid.
        final ExpressInfoActivity none = Robolectric.buildActivity(ExpressInfoActivity.class, new Intent(track)
                .putExtra("orderNo", unshipped).putExtra("appOrderUuid", "o-" + unshipped)).setup().get();
        final TextView title = (TextView) none.findViewById(R.id.txt_express_track);
        waitFor(() -> title.getText().toString().endsWith("暂无物流信息"));
    }

    @Test
    public void tmallOrdersRowShowsItsCount() throws Exception {
        logInSeedUser();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_personal).performClick();
        waitFor(() -> main.findViewById(R.id.txt_tmall_order) != null && main.findViewById(R.id.txt_tmall_order).isShown());
        // The external-orders row shows a pending count of 0, and tapping it only toasts.
        assertEquals("0个待处理订单", ((TextView) main.findViewById(R.id.txt_tmall_order)).getText().toString());
        main.findViewById(R.id.lay_tmall_order).performClick();
        assertEquals("暂不能打开天猫订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailCancelsAnUnpaidOrder() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        String no = placeOrder("g-cream", "g-cream-30");
        // The detail screen is opened straight from an order number and status 1, without going
        // through the list.
        final VipOneOrderDetailActivity d = Robolectric.buildActivity(VipOneOrderDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VipOneOrderDetailActivity.class).putExtra("status", 1).putExtra("orderNo", no)).setup().get();
        waitFor(() -> ((TextView) d.findViewById(R.id.txt_orderdetail_no)).getText().toString().contains(no));
        d.findViewById(R.id.btn_viporder_bottom_right_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        // Cancelling from the detail finishes the screen, and the server holds status 6.
        waitFor(d::isFinishing);
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.orders(uuid).getJSONObject(0).getInt("status"));
    }

    @Test
    public void orderWithoutProductListStillParses() throws Exception {
        // The first order has no "prodcutList" and the second has an empty one; both must parse,
        // keeping their order and numbers.
        VipOrder[] orders = ModelParser.parseOrders(new JSONArray(
                "[{\"uuid\":\"o1\",\"orderNo\":\"N1\"},{\"uuid\":\"o2\",\"orderNo\":\"N2\",\"prodcutList\":[]}]"));
        assertEquals(2, orders.length);
        assertEquals("N1", orders[0].getOrderNo());
        assertEquals("N2", orders[1].getOrderNo());
    }

    /**
     * A minimal order with a status, an award status and an empty product array, enough for the
     * adapter to bind a row.
     */
    static VipOrder order(int status, int awardStatus) {
        VipOrder o = new VipOrder();
        o.setStatus(status);
        o.setLotStatus(awardStatus);
        o.setProducts(new OrderProduct[0]);
        return o;
    }

    /** One row holder, bound in turn to the orders, as the list reuses it while scrolling. */
    @Test
    public void aRecycledOrderRowShowsTheButtonsOfItsNewOrder() throws Exception {
        // A bare Activity is enough context to inflate the order rows.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Keys 0 to 5 are adapter positions, with statuses 1, 2, 5, 3, 5 and 1. Each rebind must
        // undo what the previous one set on the shared holder.
        SparseArray<VipOrder> orders = new SparseArray<>();
        orders.put(0, order(1, 0));
        orders.put(1, order(2, 0));
        orders.put(2, order(5, 2));
        orders.put(3, order(3, 0));
        orders.put(4, order(5, 2));
        orders.put(5, order(1, 0));
        RvAllVipOrderAdapter adapter = new RvAllVipOrderAdapter(orders, a, v -> { }, null);
        try {
            // One holder is created once and rebound for every position, as the list does while
            // scrolling.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(a), 0);
            View buttons = row.itemView.findViewById(R.id.lay_order_down);
            TextView right2 = (TextView) row.itemView.findViewById(R.id.btn_viporder_bottom_right_2);

            // an unpaid order with its pay-now panel open, the row then reused for an order awaiting shipment
            adapter.changeOneItem(0, true);
            // changeOneItem(0, true) opens the pay-now panel for position 0, which hides the
            // button bar. Binding position 1 into the same holder must show the bar again.
            adapter.onBindViewHolder(row, 0);
            assertEquals(View.GONE, buttons.getVisibility());
            adapter.onBindViewHolder(row, 1);
            assertEquals(View.VISIBLE, buttons.getVisibility());

            // a completed order whose award was collected (button disabled), reused for a shipped order
            adapter.onBindViewHolder(row, 2);
            // Status 5 with award status 2 disables button 2. Then status 3 bound into the same
            // holder must restore the confirm-receipt text and enable the button.
            assertEquals(false, right2.isEnabled());
            adapter.onBindViewHolder(row, 3);
            assertEquals(a.getString(R.string.btn_confirm_receipt), right2.getText().toString());
            assertTrue(right2.isEnabled());

            // the same, reused for an unpaid order
            adapter.onBindViewHolder(row, 4);
            // A status-1 order bound after the disabled state must bring back the pay-soon text
            // and enable button 2.
            adapter.onBindViewHolder(row, 5);
            assertEquals(a.getString(R.string.txt_viporder_btn_paysoon), right2.getText().toString());
            assertTrue(right2.isEnabled());
        } finally {
            // Runs in finally so the adapter is emptied even when an assertion fails.
            adapter.clearItems();
        }
    }
}
