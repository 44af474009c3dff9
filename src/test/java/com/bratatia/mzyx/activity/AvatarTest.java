/*
 * Drives the avatar flow of UpdateUserInfoActivity under Robolectric. pickFromGallery opens the
 * avatar chooser and picks its gallery row. It then feeds a temporary picture back as the gallery
 * result and returns the crop intent that the activity starts next. croppedPictureIsUploaded
 * writes a real 4×4 JPEG where that crop intent asks for output and returns it as a successful
 * crop. It then checks that the server's user_pic, the stored userHeadPhoto preference, the
 * uploaded byte count and the shown image agree. cropErrorIsToasted returns the crop with
 * Crop.RESULT_ERROR and expects the exception's message as a toast.
 */
package com.bratatia.mzyx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.ShopTestBase;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class AvatarTest extends ShopTestBase {

    /** Taps 更新头像 → 从相册, answers the gallery with a picture and returns the crop screen's intent. */
    private static Intent pickFromGallery(UpdateUserInfoActivity activity) throws Exception {
        activity.findViewById(R.id.layout_avatar).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Position and id 1 select the second row of the chooser list, which the javadoc above
        // names as the gallery choice.
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The temp file is empty; only its URI is handed back, and the activity is expected to
        // answer it by starting the crop screen.
        File picture = File.createTempFile("gallery", ".jpg");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void croppedPictureIsUploaded() throws Exception {
        String uuid = logInSeedUser().getString("uuid");
        UpdateUserInfoActivity activity = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        Intent crop = pickFromGallery(activity);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Nothing performs the crop here, so the test creates the output directory and file itself
        // at the path the activity named in EXTRA_OUTPUT.
        new File(cropped.getPath()).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", new File(cropped.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        String pic = server.user(uuid).getString("user_pic");
        assertEquals(pic, PrefsHelper.getValue("userHeadPhoto"));
        // The uploaded file is looked up by the last path segment of user_pic, e.g. ".../x/a.jpg"
        // gives "a.jpg". It must have as many bytes as the JPEG written above.
        assertEquals(new File(cropped.getPath()).length(), server.uploadedFile(pic.substring(pic.lastIndexOf('/') + 1)).length);
        assertNotNull(((ImageView) activity.findViewById(R.id.profile_image)).getDrawable());
    }

    @Test
    public void cropErrorIsToasted() throws Exception {
        logInSeedUser();
        UpdateUserInfoActivity activity = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
        Intent crop = pickFromGallery(activity);
        shadowOf(activity).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("图片太大")));
        assertEquals("图片太大", ShadowToast.getTextOfLatestToast());
    }
}
