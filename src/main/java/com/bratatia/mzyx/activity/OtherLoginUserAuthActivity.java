/*
 * Binds a third-party social login (Weibo, WeChat or QQ, chosen by the "loginType" extra) to a
 * phone number confirmed by an SMS code. On start it sends device details to the server, and the
 * reply's timestamp is combined with a random uuid to make uuidPwd. The code request and the final
 * bind request both carry uuidPwd. Meanwhile umAuthListener collects the platform's openId,
 * nickname and avatar. The bind request sends these together with the phone and code, and on
 * success it stores the user, notifies RxBus subscribers and finishes with RESULT_OK.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.retrofit.api.ShopApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.util.RegexUtils;
import com.bratatia.mzyx.util.RandomUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.drarobex.ViewUtils;

import java.util.Map;

import org.json.JSONObject;

public class OtherLoginUserAuthActivity extends RetrofitBaseActivity {

    private EditText mEditUserName;
    private EditText mEditVerificationCode;
    private ImageView mImgUsernameDelete;
    private ImageView mImgVerificationCodeDelete;
    private TextView mTxtSendCode;
    private Button mBtnLogin;


    /**
     * Random 10-character value made in registerValidated; it is kept so it can be combined with
     * the server timestamp once the reply arrives.
     */
    private String uuidb;

    public final String TAG = "LoginActivity";

    /**
     * Derived from uuidb and the server timestamp; it stays null until
     * saveUserRegisterMonitorCallback succeeds, and both the code request and the bind request
     * send it.
     */
    private String uuidPwd;

    private LoginInputWatcher editTextWatcher;

    /**
     * Posts the device profile to the server; the progress dialog shown here is dismissed in both
     * branches of saveUserRegisterMonitorCallback.
     */
    public void registerValidated() {


        // A new uuidb is drawn on every call, so uuidPwd always pairs the latest uuidb with the
        // timestamp from the reply to that same call.
        uuidb = RandomUtils.randomMixed(10);
        Map<String, String> params = new ArrayMap<>();
        params.put("uuid", uuidb);
        params.put("appkey", "YOUR_APP_KEY");
        params.put("phone_device_num", getMyApplicationContext().getDeviceID());
        params.put("app_version", "3.4.1");
        params.put("platform", "android");
        params.put("phone_carrieroperator", PublicFunction.getCarrierName(this));
        params.put("phone_os", Build.VERSION.RELEASE);
        params.put("phone_version", getMyApplicationContext().getDeviceName());

        // Formatted as width*height, for example "1080*1920".
        params.put("phone_resolution", ViewUtils.getScreenWidth(this) + "*" + ViewUtils.getScreenHeight(this));
        params.put("user_address", "");
        showDialog();

        loginModel.requestShopList(params, saveUserRegisterMonitorCallback);

    }

    /**
     * On success it only derives uuidPwd; a reply with success=false closes the dialog without any
     * message to the user.
     */
    LrlzApiCallback saveUserRegisterMonitorCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                timestamp = json.optString("timestamp");
                uuidPwd = RandomUtils.encode(uuidb, timestamp);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();
        }
    };

    /**
     * One instance is attached to both fields, and every change recomputes the state from both
     * fields, whichever of them was edited.
     */
    class LoginInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Trimming makes whitespace-only input count as empty, so "   " in either field keeps
            // the login button disabled.
            if (mEditUserName.getText().toString().trim().length() > 0 && mEditVerificationCode.getText().toString().trim().length() > 0) {
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setEnabled(false);
            }

            if (mEditUserName.getText().toString().trim().length() > 0) {
                mImgUsernameDelete.setVisibility(View.VISIBLE);
            } else {
                mImgUsernameDelete.setVisibility(View.GONE);
            }

            if (mEditVerificationCode.getText().toString().trim().length() > 0) {
                mImgVerificationCodeDelete.setVisibility(View.VISIBLE);
            } else {
                mImgVerificationCodeDelete.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_login_user_auth);
        // Order matters: loginModel must exist before registerValidated uses it, initData creates
        // the watcher that initEvent attaches, and initView must fill the view fields before
        // initEvent dereferences them.
        loginModel = new ShopApi(getMyApplicationContext());
        initData();
        initView();
        initEvent();
        registerValidated();

    }


    /**
     * A missing or unrecognised loginType requests no platform info, so openId, screenName and
     * profileImageUrl stay null.
     */
    public void initData() {
        editTextWatcher = new LoginInputWatcher();

        Intent intent = getIntent();
        loginType = intent.getStringExtra("loginType");
        mShareAPI = UMShareAPI.get(this);
        // The resource string is the receiver of equals, so a null loginType simply matches
        // nothing.
        if (getResources().getString(R.string.loginTypeWeibo).equals(loginType)) {
            SHARE_MEDIA platform = SHARE_MEDIA.SINA;
            mShareAPI.getPlatformInfo(OtherLoginUserAuthActivity.this, platform, umAuthListener);
        } else if (getResources().getString(R.string.loginTypeWeixin).equals(loginType)) {
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            mShareAPI.getPlatformInfo(OtherLoginUserAuthActivity.this, platform, umAuthListener);
        } else if (getResources().getString(R.string.loginTypeQQ).equals(loginType)) {
            SHARE_MEDIA platform = SHARE_MEDIA.QQ;
            mShareAPI.getPlatformInfo(OtherLoginUserAuthActivity.this, platform, umAuthListener);
        }

    }

    public void initView() {
        ((TextView) findViewById(R.id.txtBarTitle)).setText("绑定");

        mEditUserName = (EditText) findViewById(R.id.edit_username);
        mEditUserName.requestFocus();
        mEditVerificationCode = (EditText) findViewById(R.id.edit_verification_code);
        mImgUsernameDelete = (ImageView) findViewById(R.id.img_username_delete);
        mImgVerificationCodeDelete = (ImageView) findViewById(R.id.img_verification_code_delete);
        mTxtSendCode = (TextView) findViewById(R.id.txt_send_code);
        mBtnLogin = (Button) findViewById(R.id.btn_login);

    }

    public void initEvent() {
        findViewById(R.id.layBarBack).setOnClickListener(mlistener);

        mEditUserName.addTextChangedListener(editTextWatcher);
        mEditVerificationCode.addTextChangedListener(editTextWatcher);
        mTxtSendCode.setOnClickListener(mlistener);
        mImgUsernameDelete.setOnClickListener(mlistener);
        mImgVerificationCodeDelete.setOnClickListener(mlistener);
        mBtnLogin.setOnClickListener(mlistener);

    }

    /**
     * True from a successful code send until the countdown finishes; while it is set, taps on the
     * send-code text do nothing.
     */
    private boolean resend;

    private CountDownTimer countDownTimer;


    /**
     * Checks run in order, empty first and then mobile format, on the text with every space
     * removed, for example "138 0013 8000" becomes "13800138000".
     */
    public void sendVerificationCode() {
        if (resend) {

        } else {
            if (!TextUtils.isEmpty(mEditUserName.getText()
                    .toString().replace(" ", "").trim())) {

                if (RegexUtils.isMobile(mEditUserName.getText().toString()
                        .replace(" ", "").trim())) {

                    Map<String, String> params = new ArrayMap<>();


                    params.put("phone", mEditUserName.getText()
                            .toString().replace(" ", "").trim());
                    params.put("uuid_pwd", uuidPwd);
                    showDialog();
                    loginModel.requestShopDetail(params, sendVerificationCodeCallback);


                } else {
                    toastInfo("这不是手机号..吧!");
                }
            } else {
                toastInfo("手机号不能为空!");
            }

        }
    }

    /**
     * Only a successful reply starts the countdown; a reply with success=false shows the server's
     * "msg".
     */
    LrlzApiCallback sendVerificationCodeCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {

                try {
                    mTxtSendCode.setEnabled(false);
                    // The countdown runs 60 s and ticks every 1 s. The label shows whole seconds
                    // left through integer division, for example 59400 ms shows "59s".
                    countDownTimer = new CountDownTimer(
                            60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                            mTxtSendCode.setText((millisUntilFinished / 1000) + "s");
                        }

                        @Override
                        public void onFinish() {
                            // Restores the label, clears resend and re-enables the text so a new
                            // code can be requested.
                            mTxtSendCode.setText("发送验证码");
                            resend = false;
                            mTxtSendCode.setEnabled(true);
                        }
                    };

                    countDownTimer.start();
                    resend = true;

                } catch (Exception e) {
                }
            } else {
                toastInfo(json.optString("msg"));
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();
        }
    };
    /**
     * The login button is re-enabled in every branch, undoing the disable done in saveUserAuth so
     * that a failed bind can be retried.
     */
    LrlzApiCallback saveUserAuthCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject json, boolean success) {
            if (success) {
                try {
                    PrefsHelper.saveUserInfo(json, true);
                    // Broadcasts BooleanFlag(true) to RxBus subscribers, then reports RESULT_OK to
                    // the calling activity before closing.
                    RxBus.getInstance().post(new BooleanFlag(true));
                    setResult(RESULT_OK);
                    OtherLoginUserAuthActivity.this.finish();
                } catch (Exception e) {
                }
            } else {
                toastInfo(json.optString("msg"));
            }
            dismissDialog();
            mBtnLogin.setEnabled(true);
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);
            dismissDialog();
            mBtnLogin.setEnabled(true);
        }
    };
    private String screenName;

    /**
     * Merges the platform identity captured by umAuthListener with the typed phone and code. The
     * button is disabled first so repeated taps cannot send duplicate bind requests while one is
     * pending.
     */
    private void saveUserAuth() {
        mBtnLogin.setEnabled(false);
        Map<String, String> params = new ArrayMap<>();
        params.put("type", loginType);
        params.put("openid", openId);
        params.put("nick", screenName);
        params.put("headPhoto", profileImageUrl);
        params.put("phone", mEditUserName.getText().toString().replace(" ", "").trim());
        params.put("checkCode", mEditVerificationCode.getText().toString().replace(" ", "").trim());
        params.put("uuid_pwd", uuidPwd);
        showDialog();
        loginModel.requestShopCoupons(params, saveUserAuthCallback);
        // The keyboard is hidden after the request is dispatched, using the window token of
        // whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after destruction;
     * listeners, callbacks and the model are released before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        releaseClickListener(mlistener);
        releaseLrlzApiCallback(saveUserAuthCallback, saveUserRegisterMonitorCallback, sendVerificationCodeCallback);
        releaseModel(loginModel);
        super.onDestroy();
    }

    /**
     * Shared click handler for the back bar, both clear icons, the send-code text and the login
     * button.
     */
    View.OnClickListener mlistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layBarBack: // 返回
                    OtherLoginUserAuthActivity.this.finish();
                    break;
                case R.id.img_username_delete:
                    // Clearing the text fires LoginInputWatcher, which hides this delete icon and
                    // disables the login button.
                    mEditUserName.setText("");
                    break;

                case R.id.img_verification_code_delete:
                    mEditVerificationCode.setText("");
                    break;

                case R.id.txt_send_code:
                    sendVerificationCode();
                    break;
                case R.id.btn_login:
                    saveUserAuth();
                    break;
                default:
                    break;
            }

        }
    };
    ShopApi loginModel;
    private String timestamp;


    private String loginType;
    private String openId;
    private String profileImageUrl;
    UMShareAPI mShareAPI;
    /**
     * Weibo (SINA) returns the user id under "id", while QQ and WeChat use "openid"; all three
     * supply the avatar and nickname under the same keys.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform.equals(SHARE_MEDIA.SINA)) {
                openId = data.get("id");
                profileImageUrl = data.get("profile_image_url");
                screenName = data.get("screen_name");
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                openId = data.get("openid");
                profileImageUrl = data.get("profile_image_url");
                screenName = data.get("screen_name");
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                openId = data.get("openid");
                profileImageUrl = data.get("profile_image_url");
                screenName = data.get("screen_name");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Binding needs the platform identity, so an error or a cancel closes the screen.
            toastInfo("授权登陆绑定失败，请重试！");
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            toastInfo("授权登陆绑定取消，请重试！");
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to mShareAPI so that the platform authorisation started in initData
        // can finish and reach umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
