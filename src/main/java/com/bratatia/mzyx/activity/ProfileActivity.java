/*
 * Shows the signed-in user's avatar and nickname and lets the user replace the avatar. A tap on
 * the avatar row opens a two-item dialog that leads to the camera or the gallery picker. Either
 * result comes back through onActivityResult, goes to beginCrop for a square crop, and the cropped
 * image reaches handleCrop and then setAvatar, which displays it and uploads it with the user id.
 * mFileUri carries the camera's output location from openCamera to the camera result, and mDialog
 * holds whichever dialog is currently open.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.util.UriPathResolver;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.AHttpCallback;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.Result;
import com.bratatia.mzyx.model.User;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
public class ProfileActivity extends BaseActivity {

    @InjectView(R.id.profile_image)
    public ImageView mProfileAvatar;
    @InjectView(R.id.txtBarTitle)
    public TextView txtBarTitle;
    private Dialog mDialog;
    @InjectView(R.id.txt_name)
    public TextView mName;

    PublicLogic mPublicLogic = new PublicLogic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_profile);
        ButterKnife.inject(this, this);
        // Runs after inject because it writes into the injected views.
        __initData();
    }

    private void __initData(){
        txtBarTitle.setText("个人资料");
        User tempUser = Setting.getAccount();
        // The avatar and nickname are applied only when non-empty; otherwise the layout's defaults
        // stay.
        if(!TextUtils.isEmpty(tempUser.getAvatar())){
            ImageLoader.loadImage(this, tempUser.getAvatar(), mProfileAvatar);
        }
        if(!TextUtils.isEmpty(tempUser.getNickName())){
            mName.setText(tempUser.getNickName());
        }
    }

    @OnClick(R.id.layout_avatar)
    public void avatarClick() {
        mDialog = PandaUtils.showActionDialog(this, "更新头像", R.array.pic_select, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the switch, so it also closes for any position
                // other than 0 and 1, which do nothing else.
                mDialog.dismiss();
                switch (position) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openPhotoGallery();
                        break;
                }
            }
        });
    }

    @OnClick(R.id.layout_username)
    public void loadEditFragment(){
        Intent intent = new Intent(this,ProfileEditeActivity.class);
        startActivity(intent);
    }
    /**
     * onActivityResult matches this code alongside Crop's own request codes to find the camera
     * result.
     */
    private static final int REQUEST_OPEN_CAMERA = 1000;

    /*
     * 打开相机
    */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // create a file to save the image
        mFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // The URI is null when the pictures directory cannot be created, and in that case the
        // camera is not launched.
        if (mFileUri == null) {
            Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // set the image file name
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
        startActivityForResult(intent, REQUEST_OPEN_CAMERA);
    }

    /**
     * 打开图库
     */
    private void openPhotoGallery() {
        Crop.pickImage(this);
    }

    /**
     * Because it is static, the URI belongs to the class and not to one activity instance.
     */
    private static Uri mFileUri;

    /**
     * 设置头像
     */
    public void setAvatar(Uri source) {
        mProfileAvatar.setDrawingCacheEnabled(true);
        mProfileAvatar.setImageURI(source);

        // The cropped URI is resolved to a file path so that the file itself can be posted as the
        // image part.
        File file = new File(UriPathResolver.getPath(this, source));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("image", file);
        params.put("uuid", Setting.getItem("userId"));
        String[] temp = source.toString().split("\\/");
        params.put("imageFileName",temp[temp.length-1]);

        // mDialog now holds the loading dialog, and onFinished dismisses it.
        mDialog = PandaUtils.showLoadingDialog(this, "正在上传头像...", null);
        HttpClient.newInstance(this).doPost("http://app-host.example/app/inter/uploadedPic.ss", params, null, new AHttpCallback(this) {
            @Override
            public void success(Result result) {
                super.success(result);
                try{
                    PandaUtils.showCustomToast(ProfileActivity.this, "上传成功！", false);
                    // Backslashes are stripped from the returned picture path before it is stored.
                    // For example, a\/b.jpg becomes a/b.jpg. A missing key or result is caught and
                    // logged, so the success toast has already been shown.
                    Setting.setItem("userHeadPhoto",result.getResult().getString("user_pic").replaceAll("\\\\",""));
                }catch (Exception e){
                    Logger.error(Log.INFO,"ProfileActivity", e);
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                mDialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Both the gallery pick and the camera capture go to cropping only on RESULT_OK, so a
        // cancelled pick or capture does nothing. The crop result is passed on whatever its code
        // is, so handleCrop can report errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == REQUEST_OPEN_CAMERA && resultCode == RESULT_OK) {
            beginCrop(mFileUri);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private static Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    private static File getOutputMediaFile(int type) {
        // Images go into a subfolder of the shared public Pictures directory, which is created on
        // first use.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LrlzApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("LrlzApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    private void beginCrop(Uri source) {
        File cachePath = new File(Environment.getExternalStorageDirectory() + "/cropped");
        if (!cachePath.exists()) {
            cachePath.mkdir();
        }
        // Each crop output is named by the current epoch milliseconds, for example 12345.jpg in
        // the cropped folder on external storage.
        Uri output = Uri.fromFile(new File(cachePath.getAbsolutePath() + "/" + new Date().getTime() + ".jpg"));
        // asSquare fixes the crop frame to a 1:1 aspect ratio.
        Crop.of(source, output).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            Uri uri = Crop.getOutput(result);

            try {
                // Any exception from setAvatar, such as a failure while resolving the path or
                // preparing the upload, is only printed, and the user gets no message.
                setAvatar(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Only RESULT_ERROR shows a toast; a cancelled crop falls through silently.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // The nickname is read from Setting again on every resume, so a change made in
        // ProfileEditeActivity shows here on return.
        mName.setText(Setting.getItem("nick"));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With no fragment on the back stack, the activity finishes with RESULT_OK for its caller.
        // Otherwise the default handling pops the top fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.txtBarBack)
    public void back02(){
        // Both toolbar back controls finish without calling setResult, unlike onBackPressed.
        finish();
    }

    @OnClick(R.id.imgBarBack)
    public void back01(){
        finish();
    }

}
