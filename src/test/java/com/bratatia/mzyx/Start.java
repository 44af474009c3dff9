/*
 * Drives the app from the welcome screen to the main screen under Robolectric and prints each
 * screen's visible texts. It builds WelcomeActivity, waits for its guide pager, jumps to page
 * index 2 and clicks a page image. It then starts MainActivity with the intent that click
 * produced. It clicks each of the five bottom tabs in turn, printing the screen's texts and any
 * activity the tab started.
 */
package com.bratatia.mzyx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README): starts the replacement server, launches the launcher through MyApplication
 * as Android would, follows it to MainActivity and prints what each screen shows. Not part of the test run.
 */
public class Start extends ShopTestBase {

    @Test
    public void start() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final ViewPager guide = (ViewPager) welcome.findViewById(R.id.vpFirstTime);
        // The guide adapter arrives asynchronously; the wait also ends if the welcome screen
        // finishes instead.
        waitFor(() -> guide.getAdapter() != null || welcome.isFinishing());
        show("WelcomeActivity (first run: " + guide.getAdapter().getCount() + " guide pages)", welcome);
        // Jumps to page index 2 without animation.
        guide.setCurrentItem(2, false);
        // At least two page views must be laid out before the last child view is used.
        waitFor(() -> guide.getChildCount() >= 2);
        guide.getChildAt(guide.getChildCount() - 1).findViewById(R.id.img_welcome_page).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.lay_menu_index, R.id.lay_menu_category, R.id.lay_menu_findpage, R.id.lay_menu_cart,
                R.id.lay_menu_personal};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            // Moves the main looper's clock two seconds ahead so posts delayed by the tab switch
            // run. The waitFor that follows idles once more and returns at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> true);
            // Takes the oldest started intent not yet read from Robolectric's queue, or null when
            // there is none.
            Intent started = shadowOf(main).getNextStartedActivity();
            show("MainActivity, tab " + main.getResources().getResourceEntryName(tab)
                    + (started != null ? " -> opens " + started.getComponent().getShortClassName() : ""), main);
        }
    }

    private static void show(String title, Activity activity) {
        System.out.println("==== " + title);
        StringBuilder line = new StringBuilder();
        collect(activity.getWindow().getDecorView(), line);
        System.out.println(line.toString().trim());
    }

    private static void collect(View view, StringBuilder out) {
        // isShown also checks every ancestor's visibility, unlike ShownText, which checks only the
        // view itself and descends from there.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces, so each screen prints on one line.
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
