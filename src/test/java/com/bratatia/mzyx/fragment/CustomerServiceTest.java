/*
 * From MainActivity's personal tab, taps the second cell of the function grid and checks that the
 * logged-in user's uuid and name reach ImChat as one "uuid|name" string, after which the app shows
 * a toast saying online service is unavailable.
 */
package com.bratatia.mzyx.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.bratatia.im.ImChat;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CustomerServiceTest extends ShopTestBase {

    @Test
    public void serviceEntryHandsUserToIm() throws Exception {
        logInSeedUser();
        PrefsHelper.putValue("versionCode", "50");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_personal).performClick();
        waitFor(() -> main.findViewById(R.id.grid_personal_func) != null
                && ((GridView) main.findViewById(R.id.grid_personal_func)).getAdapter() != null);
        GridView grid = (GridView) main.findViewById(R.id.grid_personal_func);
        // The cell is drawn from the adapter with no recycled view, and the click on
        // layPersonalFunc reaches the fragment's listener.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.layPersonalFunc).performClick();
        assertEquals("u-1001|小美", ImChat.lastVisitor);
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
