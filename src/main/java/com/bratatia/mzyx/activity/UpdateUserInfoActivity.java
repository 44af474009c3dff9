/*
 * Shows the current user's avatar and nickname and lets the user replace the avatar or open a
 * nickname editor. A new avatar comes either from the camera, written into a timestamped file, or
 * from the gallery through the Crop library. Either source is cropped square into a "cropped"
 * folder on external storage; the cropped picture is then shown and uploaded as a multipart form
 * with the user id and file name. The camera file Uri is kept in the saved-state bundle, because
 * the camera result arrives in onActivityResult after the activity may have been recreated. On a
 * successful upload, the returned picture path, stripped of backslashes, is stored in preferences.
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

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.User;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.PayApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.util.DialogUtils;
import com.bratatia.mzyx.util.UriPathResolver;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoActivity extends RetrofitBaseActivity {
    //返回 标题  头像 昵称
    public TextView txtBarBack, txtBarTitle, mName;
    public ImageView imgBarBack, mProfileAvatar;

    // 布局布局、
    private View mLayoutAvatar;//头像
    private View mLayoutUsername;//昵称

    //圖片
    private static final int REQUEST_OPEN_CAMERA = 1000;

    /**
     * Type codes for getOutputMediaFile: 1 gives IMG_*.jpg and 2 gives VID_*.mp4; any other value
     * yields null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * File the camera writes into, read back in onActivityResult and saved in onSaveInstanceState.
     */
    private Uri mFileUri;
    /**
     * Kept so the item click handler can close the list dialog it came from.
     */
    private android.app.Dialog mDialog;

    /**
     * Model whose requestPayment call carries the avatar upload.
     */
    PayApi uploadModel;


    /**
     * One listener serves the back image, back text, avatar row and username row, dispatching on
     * view id.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBarBack:
                case R.id.txtBarBack:
                    // 点击 返回 结束
                    UpdateUserInfoActivity.this.finish();
                    break;

                case R.id.layout_avatar:
                    // 改变头像
                    mDialog = DialogUtils
                            .showActionListDialog(
                                    UpdateUserInfoActivity.this,
                                    "更新头像",
                                    R.array.pic_select,
                                    new android.widget.AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent, View v,
                                                int which, long id) {
                                            // The dialog is closed before acting. Indexes follow
                                            // R.array.pic_select: 0 opens the camera, 1 opens the
                                            // gallery, and any other index is ignored.
                                            mDialog.dismiss();
                                            switch (which) {
                                                case 0:// 拍照
                                                    openCamera();
                                                    break;
                                                case 1:// 从相册中选择
                                                    openPhotoGallery();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });

                    break;

                // On return, onResume reloads "nick" from preferences, so an edited nickname shows
                // here.
                case R.id.layout_username:
                    //更改昵称
                    startActivity(new Intent(UpdateUserInfoActivity.this,
                            ProfileEditeActivity.class));

                    break;
            }
        }
    };


    /**
     * isSuccess false only closes the loading dialog. A missing "user_pic" throws JSONException,
     * which is printed, and the dialog is still closed.
     */
    LrlzApiCallback uploadHeaderCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject result, boolean isSuccess) {

            if (isSuccess) {
                try {
                    toastInfo("上传成功！");
                    PrefsHelper.putValue("userHeadPhoto", result.getString("user_pic").replaceAll(
                            "\\\\", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String reason) {
            toastInfo(reason);
            dismissDialog();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_profile);
        // Restores the camera target if the activity was recreated while the camera was open.
        // Without it, the REQUEST_OPEN_CAMERA branch would crop a null Uri.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("camera_file_uri");
        }

        uploadModel = new PayApi(getMyApplicationContext());

        mProfileAvatar = (ImageView) findViewById(R.id.profile_image);
        mName = (TextView) findViewById(R.id.txt_name);

        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);

        // 布局
        mLayoutAvatar = findViewById(R.id.layout_avatar);
        mLayoutUsername = findViewById(R.id.layout_username);


        // 返回按钮
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        txtBarBack = (TextView) findViewById(R.id.txtBarBack);

        __initData();
        initEvent();
    }


    /**
     * 加载数据
     */
    private void __initData() {
        txtBarTitle.setText("个人资料");

        // 頭像 暱稱 信息

        User user = PrefsHelper.buildCurrentUser();

        // Avatar and nickname are applied only when non-empty, so the layout's defaults stay
        // otherwise; the avatar load passes 190 as its size.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader.loadResizedImage(this, user.getAvatar(), mProfileAvatar, 190);
        }

        if (!TextUtils.isEmpty(user.getNickName())) {
            mName.setText(user.getNickName());
        }
    }


    private void initEvent() {
        imgBarBack.setOnClickListener(mListener);
        mLayoutAvatar.setOnClickListener(mListener);
        mLayoutUsername.setOnClickListener(mListener);
        txtBarBack.setOnClickListener(mListener);
    }

    //打開相機
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        mFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // getOutputMediaFileUri returns null when the Pictures subdirectory cannot be created; the
        // camera is then never started.
        if (mFileUri == null) {
            Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
        startActivityForResult(intent, REQUEST_OPEN_CAMERA);
    }

    //  选择头像
    private void openPhotoGallery() {
        // Starts the gallery pick with Crop.REQUEST_PICK, which onActivityResult routes to
        // beginCrop.
        Crop.pickImage(this);
    }

    /**
     * 设置头像 请求后台
     */
    public void setAvatar(Uri photoUri) {
        // 代表 imageView中的图像，是否保留在内存中，当下次使用时，可以不用重新加载图片
        mProfileAvatar.setDrawingCacheEnabled(true);
        // The picture is shown before the upload starts and stays shown even if the upload fails.
        mProfileAvatar.setImageURI(photoUri);

        // 根据uri获取图像的实际路径，进行上传
        String imgPath = UriPathResolver.getPath(this, photoUri);
        File file = new File(imgPath);

        // 创建 RequestBody 用于封装构建 RequestBody
        RequestBody requestFile = RequestBody.create(MediaType
                .parse("application/octet-stream"), file);
        // MultipartBody.Part 代表 一个部分，表示表单的一个字段，使用该类构建Part
        MultipartBody.Part body = MultipartBody.Part.createFormData("image",
                file.getName(), requestFile);

        // Form fields: the user id from preferences and the file name as plain text, plus the file
        // itself under "image".
        RequestBody usercode =
                RequestBody.create(MediaType.parse("text/plain"), PrefsHelper.getValue("userId"));

        RequestBody imgName =
                RequestBody.create(MediaType.parse("text/plain"), file.getName());

        //显示对话框
        showDialog();
        // showDialog comes before the request, and both callback branches dismiss it.
        uploadModel.requestPayment(usercode, imgName, body, uploadHeaderCallback);
    }

    /**
     * A gallery pick crops the picked Uri, and a camera capture crops the file it wrote. A crop
     * result goes to handleCrop whatever its result code; a cancelled pick or capture does
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(intent.getData());
        } else if (requestCode == REQUEST_OPEN_CAMERA
                && resultCode == RESULT_OK) {
            beginCrop(mFileUri);
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, intent);
        }
    }

    /**
     * Create a file Uri for saving an image or video
     */
    private static Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        // A null file stays null, and openCamera checks for that.
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Create a File for saving an image or video
     */
    private static File getOutputMediaFile(int type) {

        // Files go into an "LrlzApp" folder under the public Pictures directory, which is created
        // on first use.
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LrlzApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("LrlzApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // The timestamp has one-second resolution, so two captures in the same second get the same
        // name.
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    private void beginCrop(Uri source) {
        // Output goes to a "cropped" folder at the external storage root, named by milliseconds
        // since the epoch. asSquare fixes a 1:1 aspect ratio, and start returns through
        // Crop.REQUEST_CROP.
        File outCropDir = new File(Environment.getExternalStorageDirectory() + "/cropped");
        if (!outCropDir.exists()) {
            outCropDir.mkdir();
        }
        Uri outputUri = Uri.fromFile(new File(outCropDir.getAbsolutePath()
                + "/" + new Date().getTime() + ".jpg"));
        Crop.of(source, outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // RESULT_OK passes the cropped Uri to setAvatar, with any exception printed. RESULT_ERROR
        // toasts the crop error message, and a cancel does nothing.
        if (resultCode == RESULT_OK) {
            Uri photoUri = Crop.getOutput(result);

            try {
                setAvatar(photoUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putParcelable("camera_file_uri", mFileUri);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first, so the "nick" preference replaces whatever
        // __initData set.
        mName.setText(PrefsHelper.getValue("nick"));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With no fragment on the back stack, back finishes with RESULT_OK instead of the default
        // cancel result.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
