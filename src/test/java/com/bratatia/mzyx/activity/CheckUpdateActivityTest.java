/*
 * Covers the update and rating paths. CheckUpdateActivity and MainActivity each find a newer
 * version, and accepting it must end in an ACTION_VIEW intent typed as an Android package archive.
 * On the first path, that intent's data must also be a downloaded zip containing classes.dex. The
 * rating test turns on activity checking so the market intent has no handler and the screen toasts
 * instead.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

public class CheckUpdateActivityTest extends ShopTestBase {

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // External storage is marked mounted so the download has somewhere to write; each download
        // test sets this itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        TextView update = (TextView) check.findViewById(R.id.txt_need_update);
        waitFor(() -> "发现新版本，点击更新".equals(update.getText().toString()));
        update.performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent install = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the file as a zip proves a complete archive was saved, not just a named file;
        // try-with-resources closes it even when the assertion fails.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertTrue(apk.getEntry("classes.dex") != null);
        }
    }

    @Test
    public void mainOffersUpdateAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text must match the release notes exactly, including the newline between the
        // two items.
        assertEquals("1. 修复已知问题\n2. 优化购物车", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
    }

    @Test
    public void rateWithoutMarketSaysSo() throws Exception {
        // With checking on, Robolectric's startActivity throws when no activity resolves the
        // intent, so the screen must handle that and show the toast below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        check.findViewById(R.id.txt_comment).performClick();
        assertEquals("您没有安装应用市场", ShadowToast.getTextOfLatestToast());
    }
}
