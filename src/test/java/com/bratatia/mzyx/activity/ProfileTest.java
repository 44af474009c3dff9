/*
 * Walks an avatar change from start to finish. The avatar row opens a chooser dialog, the pick
 * result leads the screen to start a crop, and the crop's output file is uploaded. Each result is
 * fed back with receiveResult in the order the screen starts the activities. The test then checks
 * the uploaded bytes and the stored photo URL.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class ProfileTest extends ShopTestBase {

    @Test
    public void uploadsThePickedAndCroppedAvatar() throws Exception {
        logInSeedUser();
        ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        screen.findViewById(R.id.layout_avatar).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        // Item 1 of the chooser has started the picker; its intent is taken so the result can be
        // delivered to it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        // The picked file only has to exist for the screen to go on to cropping; its three bytes
        // are never checked.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4x4 PNG encoded with ImageIO is written where the crop intent asked for its output;
        // these bytes are what the upload must carry.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] cropped = png.toByteArray();
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        // The upload is asynchronous, so the wait holds until the saved photo is a server path
        // containing "/files/".
        waitFor(() -> Setting.getItem("userHeadPhoto") != null && Setting.getItem("userHeadPhoto").contains("/files/"));
        String name = Setting.getItem("userHeadPhoto").substring(Setting.getItem("userHeadPhoto").lastIndexOf('/') + 1);
        // The server received the cropped bytes, not the picked ones, under the last path segment
        // of the saved URL.
        assertArrayEquals(cropped, server.uploadedFile(name));
        assertEquals(Setting.getItem("userHeadPhoto"), server.user("u-1001").getString("user_pic"));
    }
}
