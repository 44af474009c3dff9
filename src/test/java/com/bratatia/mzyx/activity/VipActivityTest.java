/*
 * Checks the VIP screen. Its activity entry and a feed row each open VipGoodDetailActivity with
 * the right goodId. The second tab shows a child VipOtherFragment listing one catalogue's goods,
 * and the search box opens SearchInitActivity with status "7". rowWith finds a list row by its
 * text anywhere under a view, other finds the catalogue fragment once its view exists, and
 * opensDetail checks the next started intent.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.ShownText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VipActivityTest extends ShopTestBase {

    /** The shown list row whose text holds the given words. */
    private static View rowWith(View v, String text) {
        // Searches depth-first. A view counts only when its parent is a RecyclerView, it is shown
        // and its text holds the words, so text inside a row's children matches the row rather
        // than the child. Returns the first match in child order, or null.
        if (v.getParent() instanceof RecyclerView && v.isShown() && ShownText.of(v).contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Fragment other(Fragment out) {
        // Returns the first VipOtherFragment among out's child fragments that already has a view,
        // or null, so callers can wait on it.
        for (Fragment f : out.getChildFragmentManager().getFragments()) {
            if (f instanceof com.bratatia.mzyx.fragment.VipOtherFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static void opensDetail(VipActivity act, String goodId) {
        // getNextStartedActivity takes the earliest unread start, so each tap must be followed by
        // exactly one check.
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(VipGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(goodId, detail.getStringExtra("goodId"));
    }

    @Test
    public void catalogueFeedEntriesAndTabs() throws Exception {
        final VipActivity act = Robolectric.buildActivity(VipActivity.class).setup().get();
        final View root = act.findViewById(android.R.id.content);
        waitFor(() -> rowWith(root, "[会员]玫瑰保湿面霜") != null && root.findViewById(R.id.lay_vip_activity) != null);
        root.findViewById(R.id.lay_vip_activity).performClick();
        opensDetail(act, "g-mask");
        rowWith(root, "[会员]玫瑰保湿面霜").performClick();
        opensDetail(act, "g-cream");

        // the second tab (面部, toCatalog cat-face) lists that catalogue's VIP goods
        TabLayout tabs = (TabLayout) act.findViewById(R.id.tabLayout);
        assertEquals("面部", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        final Fragment out = act.getSupportFragmentManager().findFragmentById(R.id.vip_content_frame);
        // The wait needs both the fragment and its 清洁泥膜 row, and other(out) is looked up again on
        // every check.
        waitFor(() -> other(out) != null && rowWith(other(out).getView(), "清洁泥膜") != null);
        String shown = ShownText.of(other(out).getView());
        // The shown text doubles as the failure message, so a failing run shows what the tab
        // listed.
        assertTrue(shown, shown.contains("美白精华") && !shown.contains("丝绒口红"));
        rowWith(other(out).getView(), "清洁泥膜").performClick();
        opensDetail(act, "g-mask");

        act.findViewById(R.id.txtSearch).performClick();
        Intent search = shadowOf(act).getNextStartedActivity();
        assertEquals(SearchInitActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("7", search.getStringExtra("status"));
    }
}
