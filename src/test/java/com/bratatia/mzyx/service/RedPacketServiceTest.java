/*
 * Tests the red packet rain that starts once MainActivity is set up while the server's rain is
 * running. A logged-in user on a locked screen gets RedPacketActivity with the rain's extras. A
 * logged-out user gets LoginActivity titled with a rain prompt. started finds the screen launched
 * for a given class among the application's started intents.
 */
package com.bratatia.mzyx.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.activity.LoginActivity;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.activity.MainActivity;
import com.bratatia.mzyx.activity.RedPacketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RedPacketServiceTest extends ShopTestBase {

    private static Intent started(final Class<?> screen) throws Exception {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each run of the condition takes the next started intent off the application shadow.
            // Intents for other screens, and implicit ones with no component, are dropped while
            // searching.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void rainOpensOnLockedScreenWhenLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric is told that binding to RedPacketService yields the binder of a service
        // instance set up here, so a bindService call for it gets a connected binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RedPacketService.class),
                Robolectric.setupService(RedPacketService.class).onBind(null));
        // The keyguard is marked locked so the screen counts as locked when the rain arrives.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The rain is started, and the user logged in, before MainActivity is set up, so its
        // start-up already sees both.
        server.startRedPacketRain(10);
        logInSeedUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent rain = started(RedPacketActivity.class);
        assertEquals(30, rain.getIntExtra("hbCount", 0));
        assertEquals(3, rain.getIntExtra("maxHbNumber", 0));
        assertEquals("hb-rule-1", rain.getStringExtra("acUuid"));
    }

    @Test
    public void rainAsksLoginWhenLoggedOut() throws Exception {
        // Login info is cleared first, so the rain must route to LoginActivity instead of the rain
        // screen.
        PrefsHelper.clearLoginInfo();
        server.startRedPacketRain(10);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent login = started(LoginActivity.class);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("红包雨即将开始，马上登录抢！", ((TextView) screen.findViewById(R.id.txtBarTitle)).getText().toString());
    }
}
