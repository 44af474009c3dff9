/*
 * Checks the pop-up frame on the main screen. The home pop-up appears, and its close button shows
 * up after a delay. Tapping the image hides the frame, opens its link in the web activity and
 * saves the pop-up's uuid in PrefsHelper. The mall tab then shows its own pop-up, which, once
 * closed, must stay hidden when the user leaves that tab and comes back.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class MainPopupTest extends ShopTestBase {

    @Test
    public void homePopupShowsOnceAndTapOpensItsLink() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View frame = main.findViewById(R.id.frame_homePage_popActivity);
        waitFor(() -> frame.getVisibility() == View.VISIBLE);
        // Advancing the main looper by one second runs the delayed step that shows the close
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_popactivity_close).getVisibility());
        main.findViewById(R.id.img_popActivity).performClick();
        assertEquals(View.GONE, frame.getVisibility());
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivityJSBridge.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.shop.example/h5/lingquan.html", web.getStringExtra("URL"));
        // The shown pop-up's uuid is saved under homepagePopActivityUuid.
        assertEquals("pop-home", PrefsHelper.getValue("homepagePopActivityUuid"));

        // the mall tab shows its own pop-up; closed, it stays hidden when the tab comes back
        main.findViewById(R.id.lay_menu_category).performClick();
        waitFor(() -> frame.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.img_popactivity_close).performClick();
        assertEquals(View.GONE, frame.getVisibility());
        main.findViewById(R.id.lay_menu_index).performClick();
        main.findViewById(R.id.lay_menu_category).performClick();
        // Here waitFor serves only as a 1.5 s wall-clock delay: its condition turns true once the
        // clock passes the mark. This gives any asynchronous reload of the tab's pop-up time to
        // run before the frame is checked.
        final long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, frame.getVisibility());
    }
}
