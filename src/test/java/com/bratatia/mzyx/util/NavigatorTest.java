/*
 * Tests Navigator routing from advert entries and banners. entry() builds a one-item advert JSON
 * array with jumpType, jumpTarget, url and a fixed goods_detail, and parses it with
 * ModelParser.parseAdvertArray. One test runs Navigator.dispatchAction over a table of routes and
 * checks the started screen and one extra for each. It then checks that "vipEnjoy" starts nothing
 * and that, with no network, a toast replaces the web screen. The other test follows keyword
 * entries into SearchResultActivity and checks its list.
 */
package com.bratatia.mzyx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;
import com.bratatia.mzyx.activity.AddressManagerActivity;
import com.bratatia.mzyx.activity.CommunityBrandActivity;
import com.bratatia.mzyx.activity.CommunityLrCircleActivity;
import com.bratatia.mzyx.activity.CommunityRanklistActivity;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.activity.SearchResultActivity;
import com.bratatia.mzyx.activity.VipActivity;
import com.bratatia.mzyx.activity.VipGoodDetailActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NavigatorTest extends ShopTestBase {

    private static OrderDetail entry(String jumpType, String jumpTarget, String url) throws Exception {
        // Every entry carries the same goods_detail whatever its jump type, so only jumpType,
        // jumpTarget and url differ between routes.
        JSONObject json = new JSONObject().put("jumpType", jumpType).put("jumpTarget", jumpTarget).put("url", url)
                .put("goods_detail", new JSONObject().put("uuid", "g-serum").put("status", 7));
        // The array holds one advert, so index 0 is the parsed entry.
        return ModelParser.parseAdvertArray(new JSONArray().put(json))[0];
    }

    @Test
    public void everyActionOpensItsScreen() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds jumpType, jumpTarget, url, the expected screen, an extra key and its
        // expected value; a null key checks the screen only. toPeriodical and toSpecific take the
        // page from url, while toHTML5_URL takes it from jumpTarget, and names such as
        // "profileAddress" open native screens.
        Object[][] routes = {
                {"toBrand", "brand-b", "", SearchResultActivity.class, "brandUuid", "brand-b"},
                {"toFunc", "fn-moist", "", SearchResultActivity.class, "funUuid", "fn-moist"},
                {"toCatalog", "cat-face", "", SearchResultActivity.class, "catUuid", "cat-face"},
                {"keyword", "面霜", "", SearchResultActivity.class, "searchWord", "面霜"},
                {"toGood", "g-serum", "", VipGoodDetailActivity.class, "goodId", "g-serum"},
                {"toPeriodical", "1", "http://m.shop.example/h5/period1.html", WebActivityJSBridge.class, "URL", "http://m.shop.example/h5/period1.html"},
                {"toSpecific", "2", "http://m.shop.example/h5/s.html", WebActivityJSBridge.class, "URL", "http://m.shop.example/h5/s.html"},
                {"toHTML5_URL", "http://m.shop.example/h5/a.html", "", WebActivityJSBridge.class, "URL", "http://m.shop.example/h5/a.html"},
                {"toHTML5_URL", "profileAddress", "", AddressManagerActivity.class, null, null},
                {"toHTML5_URL", "vipCatalog", "", VipActivity.class, null, null},
                {"toHTML5_URL", "toLrCommunity", "", CommunityLrCircleActivity.class, null, null},
                {"toHTML5_URL", "toBrandCommunity", "", CommunityBrandActivity.class, null, null},
                {"toHTML5_URL", "toTopCommunity", "", CommunityRanklistActivity.class, null, null},
        };
        // Screens started during MainActivity setup are cleared, so each getNextStartedActivity
        // below returns the dispatch's own intent.
        shadowOf(act).clearNextStartedActivities();
        for (Object[] r : routes) {
            Navigator.dispatchAction(act, entry((String) r[0], (String) r[1], (String) r[2]), null);
            Intent next = shadowOf(act).getNextStartedActivity();
            // The message joins jumpType and jumpTarget, naming the route that failed.
            assertEquals(r[0] + " " + r[1], ((Class<?>) r[3]).getName(), next.getComponent().getClassName());
            if (r[4] != null) {
                assertEquals(r[5], next.getExtras().getString((String) r[4]));
            }
        }
        // "vipEnjoy" is a toHTML5_URL target that starts no screen at all.
        Navigator.dispatchAction(act, entry("toHTML5_URL", "vipEnjoy", ""), null);
        assertNull(shadowOf(act).getNextStartedActivity());

        // A null active network makes the device count as offline. The same web URL that opened
        // WebActivityJSBridge above then starts nothing and shows "请打开网络连接".
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Navigator.dispatchAction(act, entry("toHTML5_URL", "http://m.shop.example/h5/a.html", ""), null);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("请打开网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keywordEntriesListTheGoodsThatHoldTheWord() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared again so the two keyword dispatches below are the only started intents read.
        shadowOf(act).clearNextStartedActivities();
        // a home quick entry, then a brand-sale entry
        Navigator.dispatchAction(act, entry("keyword", "面霜", ""), null);
        showsGoods(shadowOf(act).getNextStartedActivity(), "玫瑰保湿面霜");
        JSONObject sale = new JSONObject().put("jumpType", "keyword").put("jumpTarget", "身体乳");
        // The banner JSON is put under key "l", and parseBanners reads the list from that same
        // key; dispatchItem then routes the first banner.
        Navigator.dispatchItem(act, ModelParser.parseBanners(new JSONObject().put("l", new JSONArray().put(sale)), "l")[0], null);
        showsGoods(shadowOf(act).getNextStartedActivity(), "海盐身体乳");
    }

    /**
     * Builds SearchResultActivity from the routed intent and waits until rv_search_result's shown
     * text holds the good's title. It then requires that the empty-result text "没找到" is absent.
     */
    private static void showsGoods(Intent search, String title) throws Exception {
        final View list = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get().findViewById(R.id.rv_search_result);
        waitFor(() -> ShownText.of(list).contains(title));
        assertFalse(ShownText.of(list).contains("没找到"));
    }
}
