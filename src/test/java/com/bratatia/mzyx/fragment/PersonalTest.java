/*
 * Tests the personal tab of MainActivity against the server object of ShopTestBase. openMeTab
 * writes "versionCode" as "50" to PrefsHelper, sets up MainActivity with Robolectric and clicks
 * lay_menu_personal. One test logs in the seed user and checks the name, counts and function grid
 * shown. The other locks that user on the server first and expects the login to be cleared.
 */
package com.bratatia.mzyx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalTest extends ShopTestBase {

    /**
     * The pref is written before setup(), so the activity can already read it while it is created
     * and resumed.
     */
    private static MainActivity openMeTab() throws Exception {
        PrefsHelper.putValue("versionCode", "50");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_personal).performClick();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserCountsAndFunctions() throws Exception {
        logInSeedUser();
        final MainActivity main = openMeTab();
        // The name view is checked for null first because text() casts and reads it without a
        // check. The condition needs the name, the grid adapter, a coupon count and the visible
        // unpaid-order badge all at once before anything is asserted.
        waitFor(() -> main.findViewById(R.id.txt_user_name) != null && "小美".equals(text(main, R.id.txt_user_name))
                && ((GridView) main.findViewById(R.id.grid_personal_func)).getAdapter() != null
                && text(main, R.id.txt_personal_coupon_value).length() > 0
                && main.findViewById(R.id.txt_order_waitpay_num).getVisibility() == View.VISIBLE);
        assertEquals("1,000", text(main, R.id.txt_personal_gold_value));
        assertEquals("50", text(main, R.id.txt_personal_money_value));
        assertEquals("3", text(main, R.id.txt_personal_coupon_value));
        assertEquals("0", text(main, R.id.txt_order_waitpay_num));
        assertTrue(main.findViewById(R.id.img_level).isShown());
        assertTrue(((GridView) main.findViewById(R.id.grid_personal_func)).getAdapter().getCount() > 0);
    }

    @Test
    public void lockedUserIsLoggedOut() throws Exception {
        // The lock is set on the server before the tab opens, so the tab's first load already
        // meets a locked account.
        server.lockUser(logInSeedUser().getString("uuid"));
        final MainActivity main = openMeTab();
        waitFor(() -> !PrefsHelper.isLoggedIn());
        assertFalse(PrefsHelper.isLoggedIn());
    }
}
