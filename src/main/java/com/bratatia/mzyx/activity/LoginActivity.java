/*
 * Runs a login screen that signs in with a phone number and SMS code, or through Weibo, QQ or
 * WeChat authorization. On creation it sends device details in a registration request. The reply's
 * timestamp is combined with a local random string to give uuidPwd, which the send-code, SMS-login
 * and third-party lookup requests all carry as uuid_pwd. A successful SMS login, or a third-party
 * user the server already knows, saves the user info, posts BooleanFlag(true) on RxBus, returns
 * RESULT_OK and finishes. An unknown third-party user goes to OtherLoginUserAuthActivity, and an
 * OK result from it is passed back the same way.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.ShopApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.util.RandomUtils;
import com.bratatia.mzyx.util.RegexUtils;
import com.drarobex.ViewUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends RetrofitBaseActivity {

    public final String TAG = "LoginActivity";

    /**
     * Request code for OtherLoginUserAuthActivity; onActivityResult compares against it to decide
     * whether to finish with RESULT_OK.
     */
    public static final int REQ_OTHER_LOGIN_USER_AUTH_CODE = 1001;

    /**
     * Obtained in initData and used for the install checks, for starting OAuth, and for receiving
     * activity results so the SDK can finish an authorization.
     */
    UMShareAPI mShareAPI;
    private ImageView mImgUsernameDelete;
    private ImageView mImgVerificationCodeDelete;
    private LoginTextWatcher editTextWatcher;
    private EditText mEditUserName;
    private Button mBtnLogin;
    ShopApi loginModel;
    private EditText mEditVerificationCode;
    private TextView mTxtSendCode;
    private View mLayLoginWeixin, mLayLoginQQ, mLayLoginWeibo;
    /**
     * Taken from the registration reply and combined with uuidb to derive uuidPwd.
     */
    private String timestamp;
    private String uuidb;
    /**
     * Stays null until the registration request succeeds, so requests sent before then carry a
     * null uuid_pwd.
     */
    private String uuidPwd;
    // 验证码倒计时中，暂不可重发
    private boolean resend;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;
    String title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created before registerValidated needs it, and released in onDestroy.
        loginModel = new ShopApi(getMyApplicationContext());

        // The order matters: initData sets title before initView reads it, and initView finds the
        // views before initEvent attaches listeners to them.
        initData();

        initView();

        initEvent();

        registerValidated();
    }

    public void initData() {
        mShareAPI = UMShareAPI.get(this);
        editTextWatcher = new LoginTextWatcher();
        // Only when the "ogFrom" extra equals "redpacketRain" is "ogTitle" used. Putting the
        // literal first keeps a missing ogFrom extra from throwing.
        title = "redpacketRain".equals(getIntent().getStringExtra("ogFrom")) ? getIntent().getStringExtra("ogTitle") : "登录";
    }

    public void initView() {
        TextView txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        txtBarTitle.setText(title);
        mEditUserName = (EditText) findViewById(R.id.edit_username);
        mEditUserName.requestFocus();
        mEditVerificationCode = (EditText) findViewById(R.id.edit_verification_code);
        mImgUsernameDelete = (ImageView) findViewById(R.id.img_username_delete);
        mImgVerificationCodeDelete = (ImageView) findViewById(R.id.img_verification_code_delete);
        mTxtSendCode = (TextView) findViewById(R.id.txt_send_code);
        mLayLoginWeixin = findViewById(R.id.lay_login_weixin);
        mLayLoginQQ = findViewById(R.id.lay_login_qq);
        mLayLoginWeibo = findViewById(R.id.lay_login_weibo);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
    }

    public void initEvent() {
        findViewById(R.id.layBarBack).setOnClickListener(mlistener);

        // One watcher serves both fields, so the button and icon state is recomputed whichever
        // field changes.
        mEditUserName.addTextChangedListener(editTextWatcher);
        mEditVerificationCode.addTextChangedListener(editTextWatcher);

        mTxtSendCode.setOnClickListener(mlistener);
        mImgUsernameDelete.setOnClickListener(mlistener);
        mImgVerificationCodeDelete.setOnClickListener(mlistener);
        mLayLoginWeixin.setOnClickListener(mlistener);
        mLayLoginQQ.setOnClickListener(mlistener);
        mLayLoginWeibo.setOnClickListener(mlistener);
        mBtnLogin.setOnClickListener(mlistener);
    }

    /**
     * A single listener handles every clickable view and dispatches on the view id.
     */
    View.OnClickListener mlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layBarBack:
                    finish();
                    break;
                case R.id.img_username_delete:
                    mEditUserName.setText("");
                    break;
                case R.id.img_verification_code_delete:
                    mEditVerificationCode.setText("");
                    break;
                case R.id.txt_send_code:
                    sendVerificationCode();
                    break;
                case R.id.btn_login:
                    login();
                    break;
                case R.id.lay_login_weixin:
                    // WeChat authorization starts only when the client is installed; otherwise the
                    // click has no effect.
                    if (mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
                        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                        mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
                    }
                    break;
                case R.id.lay_login_qq:
                    // QQ gets the same install check, but shows a toast when the client is
                    // missing.
                    if (mShareAPI.isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
                        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                        mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
                    } else {
                        Toast.makeText(LoginActivity.this, "请先安装QQ客户端！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.lay_login_weibo:
                    // Weibo has no install check and goes straight to authorization.
                    SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                    mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
                    break;
            }
        }
    };

    public void registerValidated() {
        // A random 10-character string, sent as uuid and later used as the input for uuidPwd.
        uuidb = RandomUtils.randomMixed(10);

        // 第一步验证
        String appkey = "YOUR_APP_KEY";
        String phone_device_num = getMyApplicationContext().getDeviceID();
        String app_version = "3.4.1";
        String phone_carrieroperator = PublicFunction.getCarrierName(this);
        String phone_os = Build.VERSION.RELEASE;
        String phone_version = getMyApplicationContext().getDeviceName();
        // Formatted as width*height, for example 1080*1920.
        String phone_resolution = ViewUtils.getScreenWidth(this) + "*" + ViewUtils.getScreenHeight(this);
        String user_address = "";

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("uuid", uuidb);
        params.put("appkey", appkey);
        params.put("phone_device_num", phone_device_num);
        params.put("app_version", app_version);
        params.put("phone_carrieroperator", phone_carrieroperator);
        params.put("phone_os", phone_os);
        params.put("phone_version", phone_version);
        params.put("phone_resolution", phone_resolution);
        params.put("user_address", user_address);

        // The dialog is dismissed in both branches of saveUserRegisterMonitorCallback.
        showDialog();
        loginModel.requestShopList(params, saveUserRegisterMonitorCallback);
    }

    LrlzApiCallback saveUserRegisterMonitorCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject body, boolean success) {
            // When success is false the dialog closes with no message, and timestamp and uuidPwd
            // are left unchanged.
            if (success) {
                timestamp = body.optString("timestamp");
                // uuidPwd is derived from the random uuidb and the server timestamp.
                uuidPwd = RandomUtils.encode(uuidb, timestamp);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            dismissDialog();
        }
    };

    public void sendVerificationCode() {

        // This blocks a second request while the 60-second countdown is still running.
        if (resend) {
            // 已经点击过发送验证码，等待一分钟
            return;
        }

        // Spaces are stripped before checking, so "123 4567" becomes "1234567". The same
        // normalization is applied to the value that is sent.
        if (TextUtils.isEmpty(mEditUserName.getText().toString().replace(" ", "").trim())) {
            Toast.makeText(LoginActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
            return;
        } else if (!RegexUtils.isMobile(mEditUserName.getText().toString().replace(" ", "").trim())) {
            Toast.makeText(LoginActivity.this, "这不是手机号..吧!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 发送验证码接口
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("phone", mEditUserName.getText().toString().replace(" ", "").trim());
        // This is null if the registration reply has not arrived or did not succeed.
        params.put("uuid_pwd", uuidPwd);

        showDialog();
        loginModel.requestShopDetail(params, sendVerificationCodeCallback);
    }

    LrlzApiCallback sendVerificationCodeCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject body, boolean success) {
            if (success) {
                try {
                    // The label is disabled for the whole countdown and re-enabled in onFinish.
                    mTxtSendCode.setEnabled(false);
                    // The timer runs for 60000 ms and ticks every 1000 ms.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division drops the fraction, so 42500 ms remaining shows
                            // "42s".
                            mTxtSendCode.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            mTxtSendCode.setText("发送验证码");
                            resend = false;
                            mTxtSendCode.setEnabled(true);
                        }
                    }.start();
                    // Set only after start() returns, so an exception in the block leaves resend
                    // false.
                    resend = true;
                } catch (Exception e) {
                }
            } else {
                // When success is false, the server's "msg" text is shown.
                String errorInfo = body.optString("msg");
                Toast.makeText(LoginActivity.this, errorInfo, Toast.LENGTH_SHORT).show();

            }
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            dismissDialog();
        }
    };


    public void login() {
        // Disabled so the request cannot be sent twice; both callback paths enable it again.
        mBtnLogin.setEnabled(false);
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("phone", mEditUserName.getText().toString().replace(" ", "").trim());
        // The code field is normalized the same way as the phone number.
        params.put("checkCode", mEditVerificationCode.getText().toString().replace(" ", "").trim());
        params.put("uuid_pwd", uuidPwd);

        showDialog();
        loginModel.requestShopOrders(params, smsLoginCallback);
    }


    LrlzApiCallback smsLoginCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject body, boolean success) {
            if (success) {
                try {
                    // Passes false here; the third-party path passes true.
                    PrefsHelper.saveUserInfo(body, false);
                    // Tells RxBus subscribers that the user is now logged in.
                    RxBus.getInstance().post(new BooleanFlag(true));
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (Exception e) {
                }
            } else {
                String errorInfo = body.optString("msg");
                Toast.makeText(LoginActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
            dismissDialog();
            // This also runs after finish() on success, which is harmless because the activity is
            // already closing.
            mBtnLogin.setEnabled(true);
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            mBtnLogin.setEnabled(true);
            dismissDialog();
        }
    };

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Picks the identity key per platform: "uid" for Weibo and "openid" for QQ and WeChat.
            // The login type comes from string resources.
            if (platform.equals(SHARE_MEDIA.SINA)) {
                // 微博
                queryUserAuth(getResources().getString(R.string.loginTypeWeibo), data.get("uid"));
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                // QQ
                queryUserAuth(getResources().getString(R.string.loginTypeQQ), data.get("openid"));
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                // 微信
                queryUserAuth(getResources().getString(R.string.loginTypeWeixin), data.get("openid"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors and cancellations only show a toast and leave the screen
            // unchanged.
            Toast.makeText(LoginActivity.this, "授权登陆失败，请重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "授权登陆取消，请重试！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Holds the most recent lookup callback so onDestroy can release it; it stays null if no
     * third-party lookup ran.
     */
    LrlzApiCallback queryUserAuthCallback;

    // 查询第三方授权用户是否已存在
    private void queryUserAuth(String loginType, String openId) {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", loginType);
        params.put("openid", openId);
        params.put("uuid_pwd", uuidPwd);

        showDialog();
        // A new callback is made for each lookup so it keeps the loginType needed if the user must
        // be sent to OtherLoginUserAuthActivity.
        queryUserAuthCallback = new QueryUserAuthCallback(loginType);
        loginModel.requestShopCart(params, queryUserAuthCallback);
    }

    /**
     * Handles the reply to the check of whether a third-party user exists. It either logs in
     * directly or opens the extra verification screen.
     */
    class QueryUserAuthCallback implements LrlzApiCallback {
        private String loginType;

        public QueryUserAuthCallback(String loginType) {
            this.loginType = loginType;
        }

        @Override
        public void onSuccess(JSONObject body, boolean success) {
            if (success) {
                // optBoolean returns false when "exist" is absent, so a reply without the flag
                // takes the new-user path.
                if (body.optBoolean("exist")) {
                    // 用户已存在，直接登录
                    PrefsHelper.saveUserInfo(body, true);
                    RxBus.getInstance().post(new BooleanFlag(true));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // 跳转到其他登陆方式验证页面
                    Intent intent = new Intent(LoginActivity.this, OtherLoginUserAuthActivity.class);
                    intent.putExtra("loginType", loginType);
                    // The result comes back in onActivityResult under
                    // REQ_OTHER_LOGIN_USER_AUTH_CODE.
                    startActivityForResult(intent, REQ_OTHER_LOGIN_USER_AUTH_CODE);
                }
            }
            // When success is false, the dialog closes with no message.
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            dismissDialog();
        }
    }

    class LoginTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The login button is enabled only when both fields are non-blank after trimming, so a
            // field holding only spaces counts as empty.
            if ((mEditUserName.getText().toString().trim().length() > 0)
                    && (mEditVerificationCode.getText().toString().trim().length() > 0)) {
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setEnabled(false);
            }
            // Each delete icon is shown only while its own field has text.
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
    protected void onDestroy() {
        // Cancelled so no further ticks or onFinish run against the views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        releaseClickListener(mlistener);

        // queryUserAuthCallback may be null here if no third-party lookup ran.
        releaseLrlzApiCallback(queryUserAuthCallback, saveUserRegisterMonitorCallback, sendVerificationCodeCallback, smsLoginCallback);
        releaseModel(loginModel);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so that UMShareAPI can complete a pending authorization and
        // deliver it to umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // An OK result from OtherLoginUserAuthActivity is passed on to this activity's caller, and
        // the screen closes.
        if (requestCode == REQ_OTHER_LOGIN_USER_AUTH_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
