/*
 * Checks MainActivity's home tab against the test server's seeded columns. The feed list fills to
 * five adapter items, ShownText turns what the list shows into text, and clicks on views inside
 * the list start screens. Pull to refresh is triggered by reading SwipeRefreshLayout's private
 * mListener by reflection and calling it. One test removes the spare banner column from the
 * server's private db before the activity is built, so the app reads a column list without it.
 */
package com.bratatia.mzyx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.activity.SearchResultActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class IndexMainTabFragmentTest extends ShopTestBase {

    @Test
    public void homeFeedShowsItsColumnsAndRefreshes() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_index_main_tab);
        // Five items together with the lipstick name mean every column has loaded and been drawn.
        waitFor(() -> ShownText.of(list).contains("丝绒口红") && list.getAdapter().getItemCount() == 5);
        String shown = ShownText.of(list);
        assertTrue(shown, shown.contains("面部护理 | 花语 | VIP"));
        assertTrue(shown, shown.contains("距结束"));

        // brand sale (seed: 海盐品牌日 → toBrand brand-b) opens the brand's goods
        list.scrollToPosition(4);
        // scrollToPosition only asks for the scroll; the test waits until the brand sale image has
        // been laid out.
        waitFor(() -> main.findViewById(R.id.img_brand_sale) != null);
        main.findViewById(R.id.img_brand_sale).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("brand-b", next.getExtras().getString("brandUuid"));

        // pull to refresh loads the columns again
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refresh_layout);
        // The listener is read from the private field because setting the refresh state in code
        // does not call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 5 && ShownText.of(list).contains("丝绒口红"));

        // offline, the limit-buy count-down asks for the network
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The count-down sits at the top of the feed, so the list is scrolled back to position 0.
        list.scrollToPosition(0);
        waitFor(() -> main.findViewById(R.id.view_ac_countdown) != null);
        main.findViewById(R.id.view_ac_countdown).performClick();
        assertEquals("请打开网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welfareIconOpensSignInPageAndHidesOnceSigned() throws Exception {
        JSONObject user = logInSeedUser();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View icon = main.findViewById(R.id.img_suspendedActivity);
        // The welfare icon is shown only after the app's check finishes, so the test waits for it.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivityJSBridge.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.shop.example/h5/fulishe.html", web.getStringExtra("URL"));

        // The server marks the user as signed in before the page's result comes back; the icon is
        // then hidden.
        server.signIn(user.getString("uuid"));
        shadowOf(main).receiveResult(web, Activity.RESULT_OK, null);
        waitFor(() -> icon.getVisibility() == View.GONE);
    }

    @Test
    public void homeHeaderShowsWhenSpareBannerColumnIsMissing() throws Exception {
        // the column list names every section but the spare banner, and nothing unknown
        Field db = server.getClass().getDeclaredField("db");
        db.setAccessible(true);
        JSONArray columns = ((JSONObject) db.get(server)).getJSONObject("lists").getJSONArray("homePageTabMain");
        // The loop runs backwards so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = columns.length() - 1; i >= 0; i--) {
            if ("homePageSpareBanner".equals(columns.getJSONObject(i).getString("type"))) {
                columns.remove(i);
            }
        }
        // The activity is built only after the column list is edited, so its first load already
        // lacks the spare banner.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_index_main_tab);
        waitFor(() -> ShownText.of(list).contains("面部护理 | 花语 | VIP"));
    }
}
