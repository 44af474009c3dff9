/*
 * Exercises the cart fragment against a test server reached over HTTP. addToCart posts cart lines
 * to the server's addCart endpoint, and cartTab seeds a cream on sale and a lotion that the server
 * then takes off the shelf, opens MainActivity's cart tab and waits for the off-shelf list to
 * fill. Rows are drawn straight from each ListView's adapter, and clicks on their children reach
 * the fragment. waitForReply polls the server until its state matches and the loading dialog has
 * closed, so the screen is read only after the app has taken the reply. The tests cover totals and
 * promotion text, count limits, deletions in edit mode, row reuse, settlement, the gold check, the
 * empty cart and entry from goods detail.
 */
package com.bratatia.mzyx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.CartIndexActivity;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.activity.VipGoodDetailActivity;
import com.bratatia.mzyx.activity.VipGoodDetailTest;
import com.bratatia.mzyx.activity.VipOrderCommitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** A tall screen, so the cart's normal and off-shelf lists both lie on it. */
@Config(qualifiers = "h1600dp")
public class CartIndexFromServerFragmentTest extends ShopTestBase {

    /** Puts a line in the user's cart through the server's own addCart call. */
    static void addToCart(String userUuid, String productUuid, String skuUuid, int count) throws Exception {
        // One request per cart line; setDoOutput(true) turns the request into a POST with a form
        // body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.shop.example/app/inter/shopping/addCart.hh").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The values are joined without URL encoding, so ids and counts must be plain text.
            out.write(("userUuid=" + userUuid + "&productUuid=" + productUuid + "&skuUuid=" + skuUuid + "&count=" + count)
                    .getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for it; any answer other than 200 fails the
        // test while the cart is being seeded.
        assertEquals(200, c.getResponseCode());
    }

    /** MainActivity's cart tab holding 玫瑰保湿面霜 30ml x2 on sale and 海盐身体乳 taken off the shelf. */
    static View cartTab(String uuid) throws Exception {
        // Both lines are added before the status change, so the lotion is already in the cart when
        // it goes off the shelf.
        addToCart(uuid, "g-cream", "g-cream-30", 2);
        addToCart(uuid, "g-lotion", "g-lotion-sea", 1);
        server.setGoodsStatus("g-lotion", 0);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_cart).performClick();
        // The off-shelf list holds its goods rows plus the clear button, so a count above 1 means
        // at least one goods row has arrived from the server.
        waitFor(() -> main.findViewById(R.id.lv_cart_offshell_header) != null
                && ((ListView) main.findViewById(R.id.lv_cart_offshell_header)).getAdapter().getCount() > 1);
        // content_frame holds the cart fragment, and the tests look up every view from it.
        return main.findViewById(R.id.content_frame);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of a cart list as its adapter draws it (clicks reach the fragment's listener). */
    static View row(View cart, int listId, int i) {
        ListView list = (ListView) cart.findViewById(listId);
        // With a null convertView the adapter builds a new row bound to position i; the row is not
        // attached to the list.
        return list.getAdapter().getView(i, null, list);
    }

    /** Waits until the server holds the state and the app has taken the reply (its loading dialog closed). */
    static void waitForReply(Callable<Boolean> state) throws Exception {
        // This needs the app to have shown at least one dialog, since the latest dialog is read on
        // every poll.
        waitFor(() -> state.call() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void viewCart() throws Exception {
        View cart = cartTab(logInSeedUser().getString("uuid"));
        View cream = row(cart, R.id.lv_cart_normal_header, 0);
        assertEquals("玫瑰保湿面霜", text(cream, R.id.txtProductname));
        assertEquals("规格 : 30ml", text(cream, R.id.txtSkuInfo));
        // The cream is ￥99 each, so two make the ￥198.0 checked below.
        assertEquals("￥99", text(cream, R.id.txt_price));
        assertEquals("x2", text(cream, R.id.txt_count));
        assertEquals(2, ((ListView) cart.findViewById(R.id.lv_cart_offshell_header)).getAdapter().getCount()); // 一件和清空按钮
        assertEquals("海盐身体乳", text(row(cart, R.id.lv_cart_offshell_header, 0), R.id.txtProductname));
        // 在售商品共198元：过了包邮线99，离赠品线199还差1元
        assertEquals("还差1.0元, 满199元送旅行装", text(cart, R.id.txt_cart_favourable));
        // The cart has one checked line of two pieces, and the button shows 2.
        assertEquals("结算(2)", text(cart, R.id.btn_cart_settlement));
        assertEquals("￥198.0", text(cart, R.id.txt_cart_settle_price));
    }

    static View editMode(final View cart) throws Exception {
        cart.findViewById(R.id.txt_cart_edit).performClick();
        // Edit mode has taken effect once the settlement button reads 删除.
        waitFor(() -> "删除".equals(text(cart, R.id.btn_cart_settlement)));
        return cart;
    }

    @Test
    public void countStopsAtOneAndAtTheStock() throws Exception {
        final String uuid = logInSeedUser().getString("uuid");
        // The 50ml line is added first and is row 0; cartTab then adds the 30ml line of two, which
        // is row 1.
        addToCart(uuid, "g-cream", "g-cream-50", 5);
        final View cart = editMode(cartTab(uuid));
        // Row 0 already holds 5, the stock the toast names; the increase is refused and the server
        // count stays 5, as the last assertion checks.
        row(cart, R.id.lv_cart_normal_header, 0).findViewById(R.id.txt_cart_increase).performClick();
        assertEquals("商品库存只剩5个!", ShadowToast.getTextOfLatestToast());
        row(cart, R.id.lv_cart_normal_header, 1).findViewById(R.id.txt_cart_decrease).performClick();
        // Row 1 goes from 2 to 1 on the server.
        waitForReply(() -> server.cart(uuid).getJSONObject(1).getInt("count") == 1);
        row(cart, R.id.lv_cart_normal_header, 1).findViewById(R.id.txt_cart_decrease).performClick();
        // A condition that is at once true just lets pending work run once; the second decrease at
        // 1 must change nothing on the screen or on the server.
        waitFor(() -> true);
        assertEquals("1", text(row(cart, R.id.lv_cart_normal_header, 1), R.id.txt_cart_count_editing));
        assertEquals(1, server.cart(uuid).getJSONObject(1).getInt("count"));
        assertEquals(5, server.cart(uuid).getJSONObject(0).getInt("count"));
    }

    @Test
    public void editCart() throws Exception {
        final String uuid = logInSeedUser().getString("uuid");
        addToCart(uuid, "g-cream", "g-cream-50", 1);
        final View cart = cartTab(uuid);
        // Unchecking row 0, the 50ml line of one, is sent to the server as checkStatus 0.
        row(cart, R.id.lv_cart_normal_header, 0).findViewById(R.id.c_txt_check_normal).performClick();
        waitForReply(() -> server.cart(uuid).getJSONObject(0).getInt("checkStatus") == 0);
        // Only the checked 30ml line of two counts, so the button still shows 2.
        assertEquals("结算(2)", text(cart, R.id.btn_cart_settlement));
        editMode(cart);
        // In edit mode, row 1 goes from 2 to 3 on the server and on screen.
        row(cart, R.id.lv_cart_normal_header, 1).findViewById(R.id.txt_cart_increase).performClick();
        waitForReply(() -> server.cart(uuid).getJSONObject(1).getInt("count") == 3);
        assertEquals("3", text(row(cart, R.id.lv_cart_normal_header, 1), R.id.txt_cart_count_editing));
        // Deleting row 0 leaves the 30ml line and the off-shelf lotion, 2 lines.
        row(cart, R.id.lv_cart_normal_header, 0).findViewById(R.id.txt_delete_normal_goods).performClick();
        waitForReply(() -> server.cart(uuid).length() == 2);
        assertFalse(server.cart(uuid).toString().contains("g-cream-50"));
        // Clearing the off-shelf goods leaves only the 30ml line.
        cart.findViewById(R.id.txt_clear_offshell_goods).performClick();
        waitForReply(() -> server.cart(uuid).length() == 1);
        assertEquals("g-cream-30", server.cart(uuid).getJSONObject(0).getString("sku_uuid"));
        // 编辑模式下“删除”删掉选中的商品
        cart.findViewById(R.id.btn_cart_settlement).performClick();
        // The 30ml line is still checked, so deleting the checked goods empties the cart.
        waitForReply(() -> server.cart(uuid).length() == 0);
    }

    @Test
    public void aReusedRowShowsItsOwnGoodsInBothModes() throws Exception {
        final String uuid = logInSeedUser().getString("uuid");
        addToCart(uuid, "g-cream", "g-cream-50", 1);
        final View cart = cartTab(uuid);
        ListView list = (ListView) cart.findViewById(R.id.lv_cart_normal_header);
        // The row built for position 0 (the 50ml line) is passed back as the recycled view for
        // position 1, which must show the 30ml line's spec and count, not keep the old text.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("规格 : 30ml", text(reused, R.id.txtSkuInfo));
        assertEquals("x2", text(reused, R.id.txt_count));
        editMode(cart);
        list = (ListView) cart.findViewById(R.id.lv_cart_normal_header);
        // The same check in edit mode, where the spec and count are shown in the editing fields.
        reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("规格 : 30ml", text(reused, R.id.txtSkuInfoEditing));
        assertEquals("2", text(reused, R.id.txt_cart_count_editing));
    }

    @Test
    public void settleOpensOrderCommitForResult() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        View cart = cartTab(uuid);
        // Outside edit mode the button settles the checked goods and starts VipOrderCommitActivity
        // for a result.
        cart.findViewById(R.id.btn_cart_settlement).performClick();
        ShadowActivity.IntentForResult next = shadowOf((Activity) cart.getContext()).getNextStartedActivityForResult();
        assertEquals(VipOrderCommitActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.intent.getIntExtra("fromCartOrSku", 0));
        // The single checked line goes to the order screen as extras: its cart id, sku, count as a
        // string and the total of 198.0.
        assertEquals(server.cart(uuid).getJSONObject(0).getString("id"), next.intent.getStringExtra("mCartid"));
        assertEquals("g-cream-30", next.intent.getStringExtra("mSkuid"));
        assertEquals("2", next.intent.getStringExtra("mCountFromCart"));
        assertEquals(198.0, next.intent.getDoubleExtra("totalPriceFromCart", 0), 0);
        // The intent built by the cart is enough for the order screen to show the goods title and
        // count.
        View commit = Robolectric.buildActivity(VipOrderCommitActivity.class, next.intent).setup().get().findViewById(android.R.id.content);
        assertEquals("玫瑰保湿面霜", text(commit, R.id.txt_viporder_product_title));
        assertEquals("x 2", text(commit, R.id.txt_viporder_product_count));
    }

    @Test
    public void settleWithTooLittleGoldIsRefused() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        addToCart(uuid, "g-mask", "g-mask-100", 3);
        View cart = cartTab(uuid);
        // With three masks in the cart, the settlement gold reads 1500; the toast shows the user
        // lacks it, and no screen is started.
        assertEquals("1500", text(cart, R.id.txt_cart_settle_gold));
        cart.findViewById(R.id.btn_cart_settlement).performClick();
        assertEquals("金币不够！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Activity) cart.getContext()).getNextStartedActivity());
    }

    @Test
    public void emptyCartButtonLeadsToTheVipTab() throws Exception {
        logInSeedUser();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_cart).performClick();
        // No lines are added here, and the test waits until the empty-cart view is shown.
        waitFor(() -> main.findViewById(R.id.lay_empty_cart) != null && main.findViewById(R.id.lay_empty_cart).isShown());
        main.findViewById(R.id.lay_empty_cart).performClick();
        // Tapping the empty cart puts a VipOutFragment into content_frame.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VipOutFragment);
    }

    @Test
    public void goodsDetailCartIconOpensTheCart() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        addToCart(uuid, "g-cream", "g-cream-30", 1);
        // Opens the goods detail screen through VipGoodDetailTest's helper, with the cream already
        // in the cart.
        VipGoodDetailActivity detail = VipGoodDetailTest.open("g-cream");
        detail.findViewById(R.id.lay_to_cart).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CartIndexActivity.class.getName(), next.getComponent().getClassName());
        // CartIndexActivity hosts the cart in its own cartindex_content_frame, so rows are read
        // from there.
        final CartIndexActivity cart = Robolectric.buildActivity(CartIndexActivity.class, next).setup().get();
        waitFor(() -> cart.findViewById(R.id.lv_cart_normal_header) != null
                && ((ListView) cart.findViewById(R.id.lv_cart_normal_header)).getAdapter().getCount() > 1);
        assertEquals("玫瑰保湿面霜", text(row(cart.findViewById(R.id.cartindex_content_frame), R.id.lv_cart_normal_header, 0), R.id.txtProductname));
    }
}
