/*
 * Walks through the settings screen as reached from the personal tab. It covers the cache size
 * line, clearing the cache, the rows that open web pages and the update check, and logout through
 * its confirm dialog. openFromMeTab replays the intent MainActivity starts. opened taps a row and
 * returns the started screen's short class name and its "URL" extra as one string.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends ShopTestBase {

    private static SettingsActivity openFromMeTab() throws Exception {
        // The stored versionCode is written before MainActivity starts. The settings icon is
        // awaited because the personal tab's view appears only after the tab click.
        PrefsHelper.putValue("versionCode", "50");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_personal).performClick();
        waitFor(() -> main.findViewById(R.id.img_personal_setting) != null);
        main.findViewById(R.id.img_personal_setting).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String opened(Activity from, int row) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // getShortClassName is relative to the package, which is why it starts with ".activity". A
        // screen started without a URL extra reads as "null", as with the update check.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("URL");
    }

    @Test
    public void pagesCacheAndLogout() throws Exception {
        logInSeedUser();
        // Creating and destroying a settings screen first stands for an earlier visit before the
        // cache file is written.
        Robolectric.buildActivity(SettingsActivity.class).setup().destroy(); // an earlier visit
        // A 2000-byte file in the cache directory makes the size read in kB. The pattern requires
        // a non-zero leading digit, so a reading of 0 kB fails.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache").toPath(), new byte[2000]);
        SettingsActivity settings = openFromMeTab();
        assertTrue(((TextView) settings.findViewById(R.id.txt_img_cache)).getText().toString().matches("已使用[1-9][0-9.]* kB"));
        settings.findViewById(R.id.lay_setting_clearcache).performClick();
        assertEquals("已使用0 B", ((TextView) settings.findViewById(R.id.txt_img_cache)).getText().toString());
        // Clearing must empty the cache directory itself, not just reset the label.
        assertEquals(0, settings.getCacheDir().list().length);
        assertEquals(".activity.WebActivityJSBridge http://m.shop.example/h5/app_web/version_1_3/about/index.html",
                opened(settings, R.id.lay_about_me));
        assertEquals(".activity.WebActivityJSBridge http://m.shop.example/h5/app_web/version_1_3/about/jianyi.html",
                opened(settings, R.id.lay_setting_feedback));
        assertEquals(".activity.CheckUpdateActivity null", opened(settings, R.id.lay_setting_check_update));

        // An openId is set on the Alibc session so that logout can be seen to clear it.
        AlibcLogin.getInstance().getSession().openId = "taobao-open-1";
        settings.findViewById(R.id.btn_logout).performClick();
        assertEquals("您确定要退出账号吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // btn_call is the confirm button of the logout prompt. Confirming shows a toast, drops the
        // login, nulls the session openId and sets RESULT_OK for the caller.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        assertEquals("已退出账号", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.isLoggedIn());
        assertNull(AlibcLogin.getInstance().getSession().openId);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
