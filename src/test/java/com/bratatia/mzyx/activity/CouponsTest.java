/*
 * Shows a logged-in user's red packets on the first tab of CouponsActivity and coupons on the
 * second. A red packet's share button opens a platform grid, and its third cell must share to
 * SHARE_MEDIA.QQ with a target URL ending in the packet id. The coupon tab must list exactly three
 * coupons, the first worth 10 and usable store-wide.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CouponsTest extends ShopTestBase {

    @Test
    public void showsRedPacketsThenCoupons() throws Exception {
        logInSeedUser();
        CouponsActivity screen = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        // Android's TabHost shows the first tab as it is added; Robolectric's shadow leaves that to a call.
        TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        waitFor(() -> screen.findViewById(R.id.listMyGiftsPeck) != null);
        ListView packets = ((PullToRefreshListView) screen.findViewById(R.id.listMyGiftsPeck)).getRefreshableView();
        // More than one item is waited for because row 1 is built below.
        waitFor(() -> packets.getAdapter() != null && packets.getAdapter().getCount() > 1);
        // The row is built straight from the adapter with no convert view, so no layout pass of
        // the list is needed.
        TextView share = (TextView) packets.getAdapter().getView(1, null, packets).findViewById(R.id.txt_red_share);
        assertEquals("分享领取", share.getText());
        share.performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView_sharesdk_ui)).performItemClick(null, 2, 2);
        // The share just made is read back through ShareAction.lastShared.
        assertEquals(SHARE_MEDIA.QQ, ShareAction.lastShared.getPlatform());
        assertTrue(ShareAction.lastShared.getTargetUrl().endsWith("redPaperId=1"));

        tabs.setCurrentTab(1);
        waitFor(() -> screen.findViewById(R.id.vip_list_coupons) != null);
        ListView coupons = (ListView) screen.findViewById(R.id.vip_list_coupons);
        // The wait requires exactly three coupons, so a partial load cannot pass.
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 3);
        View first = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("10", ((TextView) first.findViewById(R.id.txt_preferential_num)).getText().toString());
        assertEquals("全场通用", ((TextView) first.findViewById(R.id.txt_use_rule)).getText().toString());
    }
}
