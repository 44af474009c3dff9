/*
 * Drives the goods detail screen and the gold-exclusive detail screen under Robolectric against
 * the test server. Each test either logs in the seed user or clears the stored login. It then
 * builds the screen from an intent with ID and TITLE extras and waits for the title the server
 * supplies before tapping. find and findIn locate a WebView by type rather than by id by walking
 * the window's view tree. The last test depends on the login screen being started with request
 * code 1000, then hands its result back to the detail screen.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class GoodsDetailTest extends ShopTestBase {

    /**
     * Starts from the decor view, so any view in the window is reached. Returns null until a
     * matching view has been added, which is why each wait checks for null first.
     */
    private static View find(GoodsDetailActivity screen, Class<?> type) {
        return findIn(screen.getWindow().getDecorView(), type);
    }

    /**
     * Pre-order depth-first search: the node itself is tested before its children, and the first
     * match in child order wins.
     */
    private static View findIn(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a plain leaf View ends the loop
        // before any cast is tried.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = findIn(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showsGoodsTheirDetailPageAndSkus() throws Exception {
        logInSeedUser();
        // The screen loads its goods data asynchronously after setup, so the title is waited for
        // rather than asserted.
        final GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class,
                new android.content.Intent().putExtra("ID", "g-cream").putExtra("TITLE", "面霜").putExtra("CART", false)).setup().get();
        waitFor(() -> screen.findViewById(R.id.txt_goods_title) != null
                && "玫瑰保湿面霜".equals(((TextView) screen.findViewById(R.id.txt_goods_title)).getText().toString()));

        screen.findViewById(R.id.txt_goods_more).performClick();
        // The WebView shadow records the last loadDataWithBaseURL call, and that record stays null
        // until the detail HTML has been loaded.
        waitFor(() -> find(screen, WebView.class) != null && shadowOf((WebView) find(screen, WebView.class)).getLastLoadDataWithBaseURL() != null);
        // The loaded markup has to contain at least one image tag.
        assertTrue(shadowOf((WebView) find(screen, WebView.class)).getLastLoadDataWithBaseURL().data.contains("<img src="));

        screen.findViewById(R.id.btn_buy).performClick();
        // The SKU key view exists only once the buy tap has opened the SKU sheet; its frame is
        // then checked for visibility.
        waitFor(() -> screen.findViewById(R.id.txt_sku_key) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_layout_sku).getVisibility());
    }

    @Test
    public void showsGoldGoodsOnTheExclusiveDetail() throws Exception {
        logInSeedUser();
        final ExclusiveDetailsActivity screen = Robolectric.buildActivity(ExclusiveDetailsActivity.class,
                new android.content.Intent().putExtra("ID", "g-mask").putExtra("TITLE", "泥膜")).setup().get();
        waitFor(() -> screen.findViewById(R.id.txt_goods_title) != null
                && "清洁泥膜（金币兑换）".equals(((TextView) screen.findViewById(R.id.txt_goods_title)).getText().toString()));
        screen.findViewById(R.id.btn_buy).performClick();
        // Advances the paused main looper by 10 ms so that work the buy tap posted with a delay
        // can run before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        waitFor(() -> screen.findViewById(R.id.txt_sku_key) != null);
    }

    @Test
    public void loggingInFromADetailPageComesBackToIt() throws Exception {
        // With no stored login, the cart tap shows a dialog whose login button starts the login
        // screen.
        PrefsHelper.clearLoginInfo();
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                new android.content.Intent().putExtra("ID", "g-cream").putExtra("TITLE", "面霜").putExtra("CART", false)).setup().get();
        goods.findViewById(R.id.img_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
        // 1000 is the request code the login screen is started with; the exclusive screen below is
        // expected to use the same code.
        assertEquals(1000, shadowOf(goods).getNextStartedActivityForResult().requestCode);
        // the gold goods page replays the buy tap once the login comes back
        final ExclusiveDetailsActivity screen = Robolectric.buildActivity(ExclusiveDetailsActivity.class,
                new android.content.Intent().putExtra("ID", "g-mask").putExtra("TITLE", "泥膜")).setup().get();
        waitFor(() -> screen.findViewById(R.id.txt_goods_title) != null
                && "清洁泥膜（金币兑换）".equals(((TextView) screen.findViewById(R.id.txt_goods_title)).getText().toString()));
        screen.findViewById(R.id.btn_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, login.requestCode);
        // The seed user is logged in before the result arrives, so the screen sees a logged-in
        // user when it handles RESULT_OK and replays the buy tap. The replayed tap is what opens
        // the SKU sheet waited for below.
        logInSeedUser();
        // receiveResult routes the captured login intent and RESULT_OK into the screen's
        // onActivityResult.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        waitFor(() -> screen.findViewById(R.id.txt_sku_key) != null);
    }
}
