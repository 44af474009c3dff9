/*
 * Opens CommunityActivity, waits until its entry container holds exactly one entry, and checks
 * that entry's label and the bar title.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommunityTest extends ShopTestBase {

    @Test
    public void showsTheCommunityEntries() throws Exception {
        final CommunityActivity screen = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        final ViewGroup entries = (ViewGroup) screen.findViewById(R.id.lay_community_ac);
        // Entries are added after loading, so the count is waited on instead of read right after
        // setup.
        waitFor(() -> entries.getChildCount() == 1);
        assertEquals("达人说", ((TextView) entries.getChildAt(0).findViewById(R.id.txt_community_ac)).getText().toString());
        assertEquals("精选", ((TextView) screen.findViewById(R.id.txtBarTitle)).getText().toString());
    }
}
