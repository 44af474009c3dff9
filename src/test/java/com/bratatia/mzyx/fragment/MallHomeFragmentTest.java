/*
 * Drives the mall tab. openStores taps the category menu and waits until the flagship RecyclerView
 * has a child holding lay_mallflagship_shop. row searches only the attached children, so it
 * returns null for rows that are scrolled off or not yet laid out. loaded tells a server picture
 * from the default_pic placeholder by the resource id that Robolectric records for a drawable. The
 * first test checks the stores, opens one in WebActivityJSBridge and then switches to the rebate
 * goods; the second fires the flagship fragment's refresh listener and taps a tab row that is no
 * longer current.
 */
package com.bratatia.mzyx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MallHomeFragmentTest extends ShopTestBase {

    /** The list row holding the given view id. */
    private static View row(RecyclerView list, int id) {
        // Only children the list has laid out are searched, and null means none holds the id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the image view shows a picture from the server, not its placeholder or nothing. */
    private static boolean loaded(View image) {
        Drawable shown = ((ImageView) image).getDrawable();
        // A drawable loaded from the network does not come from the default_pic resource, so its
        // recorded resource id differs.
        return shown != null && shadowOf(shown).getCreatedFromResId() != R.drawable.default_pic;
    }

    /** Opens the mall tab and waits until its flagship list shows a store. */
    private static RecyclerView openStores(MainActivity main) throws Exception {
        main.findViewById(R.id.lay_menu_category).performClick();
        waitFor(() -> main.findViewById(R.id.rv_mall_flagship) != null
                && row((RecyclerView) main.findViewById(R.id.rv_mall_flagship), R.id.lay_mallflagship_shop) != null);
        return (RecyclerView) main.findViewById(R.id.rv_mall_flagship);
    }

    @Test
    public void flagshipStoresAndRebateGoods() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView stores = openStores(main);
        assertTrue(ShownText.of(stores), ShownText.of(stores).contains("热门品牌 | 新入驻 | 进入店铺"));
        // each store shows its shop picture and its logo, not the placeholder
        final View firstStore = row(stores, R.id.lay_mallflagship_shop);
        waitFor(() -> loaded(firstStore.findViewById(R.id.img_shop_url)) && loaded(firstStore.findViewById(R.id.img_logo_url)));
        // Clears the activities started so far, so the next one read is the store's.
        shadowOf(main).clearNextStartedActivities();
        row(stores, R.id.lay_mallflagship_shop).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivityJSBridge.class.getName(), store.getComponent().getClassName());
        // The store link goes to the mall's https host and carries a seeded brand uuid as
        // branduuid.
        assertTrue(store.getStringExtra("URL"), store.getStringExtra("URL").startsWith("https://m.mall.example/")
                && store.getStringExtra("URL").contains("branduuid=brand-"));

        main.findViewById(R.id.txt_goods).performClick();
        waitFor(() -> main.findViewById(R.id.rv_mall_goods) != null
                && ShownText.of(main.findViewById(R.id.rv_mall_goods)).contains("最高返"));
        RecyclerView goods = (RecyclerView) main.findViewById(R.id.rv_mall_goods);
        String shown = ShownText.of(goods);
        assertTrue(shown, shown.contains("APP下单确认收货后领取返利5.0%，最高100元"));
        // The maximum rebate is the price times the rate: 59 × 5.0% = 2.95.
        assertTrue(shown, shown.contains("天猫返利款洁面乳 | ￥59 | 最高返:2.95"));
        // today's pick is a Taobao item (status 3): it goes to the Taobao detail (stand-in says so)
        goods.findViewById(R.id.lay_selectgoods_all_out).performClick();
        // Only the start of the toast is matched.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("暂不能打开淘宝商品"));
    }

    @Test
    public void aTabTappedWhileTheStoresRefreshIsIgnored() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView stores = openStores(main);
        // The flagship fragment is a child of MallHomeFragment, so its fragments are searched
        // through MallHomeFragment's child manager.
        MallFlagshipFragment flagship = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallHomeFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof MallFlagshipFragment) {
                        flagship = (MallFlagshipFragment) c;
                    }
                }
            }
        }
        // The parent of the tab text is the tab row, taken before the refresh so that the old row
        // is the one tapped.
        View tab = (View) stores.findViewById(R.id.txt_mallflagship_tab_content).getParent();
        flagship.onRefreshListener.onRefresh();
        // the refresh has dropped the tabs, and the old tab row is still on screen until the next layout
        tab.performClick();
        // The tap on the old row must not leave the list empty: the stores come back with the same
        // tabs.
        waitFor(() -> row(stores, R.id.lay_mallflagship_shop) != null);
        assertTrue(ShownText.of(stores), ShownText.of(stores).contains("热门品牌 | 新入驻 | 进入店铺"));
    }
}
