package com.bratatia.mzyx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.Setting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Runs the app under Robolectric against the replacement server (stubs/server), reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    protected static ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(80);
        server.reset();
        // Setting keeps the first Application's preferences in a static field; each test has a new one.
        Field settings = Setting.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, null);
        // a device has an ANDROID_ID (MyApplication.getDeviceID); Robolectric leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Replies still on their way belong to this test's screens, not to the next test's. */
    @After
    public void drainReplies() throws Exception {
        letRepliesLand();
    }

    /** Idles the main looper for a second, so that replies on their way land. */
    public static void letRepliesLand() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The seeded user (stubs/server/seed.json), logged in as the login screens save a user. */
    public static final String SEED_PHONE = "13800000001";

    protected static JSONObject logInSeedUser() throws Exception {
        JSONObject user = server.user(SEED_PHONE);
        user.put("user_uuid", user.getString("uuid"));
        PrefsHelper.saveUserInfo(user, false);
        return user;
    }

    /** Lets the main looper run network replies until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
