/*
 * Follows app start from WelcomeActivity. On a first run it shows the three-page guide; tapping
 * the image on the last page stores hasLaunchLoaded and starts MainActivity, whose five bottom
 * tabs must all be shown. With a stored versionCode the guide stays hidden and the welcome image
 * shows. The screen then moves on to MainActivity by itself after a delay.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends ShopTestBase {

    @Test
    public void firstRunShowsGuideThenMainTabs() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final ViewPager pager = (ViewPager) welcome.findViewById(R.id.vpFirstTime);
        waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to the last page without smooth scrolling makes the pager build it. The test
        // then takes the pager's last child as that page's view once at least two children exist.
        pager.setCurrentItem(2, false);
        waitFor(() -> pager.getChildCount() >= 2);
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.img_welcome_page).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", PrefsHelper.getValue("hasLaunchLoaded"));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        for (int id : new int[]{R.id.lay_menu_index, R.id.lay_menu_category, R.id.lay_menu_findpage,
                R.id.lay_menu_cart, R.id.lay_menu_personal}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void laterRunShowsWelcomeImageThenMain() throws Exception {
        // A stored versionCode is what turns this into a later run without the guide.
        PrefsHelper.putValue("versionCode", "50");
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final View image = welcome.findViewById(R.id.img_network_page);
        final View guide = welcome.findViewById(R.id.vpFirstTime);
        waitFor(() -> guide.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, image.getVisibility());
        waitFor(() -> {
            // The main looper is advanced 500 ms on each check so the welcome delay's messages
            // run; without this, the timed finish would never be reached.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return welcome.isFinishing();
        });
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
