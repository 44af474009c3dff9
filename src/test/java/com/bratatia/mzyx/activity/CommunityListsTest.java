/*
 * Opens three community list screens in turn and checks where a row leads. The circle row opens
 * its H5 URL, and the brand row opens SearchResultActivity filtered by brand-a. A rank list row
 * starts an ACTION_GET_CONTENT picker. Each screen is waited on until its rows show the expected
 * text or count.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommunityListsTest extends ShopTestBase {

    private static <T extends Activity> T open(Class<T> type) {
        // The launch intent names the app package and the activity class, so getIntent() on each
        // screen returns that explicit component rather than a bare intent.
        return Robolectric.buildActivity(type, new Intent().setClassName("com.bratatia.mzyx", type.getName())).setup().get();
    }

    @Test
    public void communityListsLeadOnThroughNavigator() throws Exception {
        final CommunityLrCircleActivity lr = open(CommunityLrCircleActivity.class);
        final RecyclerView lrList = (RecyclerView) lr.findViewById(R.id.rv_community_lrcirlce);
        waitFor(() -> ShownText.of(lrList).contains("护肤日记第1期"));
        // Row 0 is the first laid-out child, which the wait above guarantees exists.
        lrList.getChildAt(0).performClick();
        assertEquals("http://m.shop.example/h5/lr1.html", shadowOf(lr).getNextStartedActivity().getStringExtra("URL"));

        final CommunityBrandActivity brand = open(CommunityBrandActivity.class);
        final RecyclerView brandList = (RecyclerView) brand.findViewById(R.id.rv_community_brand);
        // Exactly one brand row is expected, so row 0 must be brand-a, as the extra check below
        // confirms.
        waitFor(() -> brandList.getChildCount() == 1);
        brandList.getChildAt(0).performClick();
        Intent results = shadowOf(brand).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("brand-a", results.getExtras().getString("brandUuid"));

        // the rank list's tabs come from topCommunity; a row opens the photo picker
        final CommunityRanklistActivity rank = open(CommunityRanklistActivity.class);
        waitFor(() -> rank.findViewById(R.id.rv_ranklist) != null
                && ShownText.of(rank.findViewById(R.id.rv_ranklist)).contains("丝绒口红 | 参考价:109"));
        // The tabs are read only after the rank rows have appeared; per the comment above, both
        // come from topCommunity.
        assertTrue(ShownText.of(rank.findViewById(R.id.tabLayout)).contains("本周榜单"));
        ((RecyclerView) rank.findViewById(R.id.rv_ranklist)).getChildAt(0).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(rank).getNextStartedActivity().getAction());
    }
}
