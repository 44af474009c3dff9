/*
 * Registration screen: the user enters a phone number, requests an SMS verification code, and
 * submits the phone number, password, code and an optional invitation code. sendMobile calls
 * PublicLogic.PreReg and, on success, runs a 60-second countdown on the send button, with the
 * resend flag blocking repeat requests until it ends. An SMS receiver, registered between onResume
 * and onPause, fills in the code field when it reports one. register checks the inputs locally,
 * sends an MD5 hash of the password through DoneRegister, and on success stores the login,
 * broadcasts it and asks whether to open the authorization screen.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.helper.IHttpCallback;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.MD5Util;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.util.RegexUtils;
import com.bratatia.mzyx.helper.SIMCardInfo;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.service.LoginBroadcastReceiver;
import com.bratatia.mzyx.service.SmsReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    public static final String TAG = "RegisterActivity";

    @InjectView(R.id.edt_username)              public EditText mUsername;
    @InjectView(R.id.edt_password)              public EditText mPwd;
    @InjectView(R.id.edt_mobile_verify_code)    public EditText mMobileVerifyCode;
    @InjectView(R.id.edt_invitation_code)       public EditText mEdtInvitationCode;
    @InjectView(R.id.pwd_see)                   public CheckBox mPwdSee;
    @InjectView(R.id.txt_invitation_coderule)   public TextView mTxtInvitationCoderule;
    @InjectView(R.id.txtBarTitle)               public TextView mTxtBarTitle;

    PublicLogic mPublicLogic = new PublicLogic();
    /**
     * Filled from the token field of a successful send-code response.
     */
    private String mToken;
    /**
     * True from the moment a code request is sent until the countdown finishes or the request
     * fails; while it is true, sendMobile ignores taps.
     */
    private boolean resend;
    /**
     * Kept so onDestroy can cancel a running countdown, whose callbacks write to the send button.
     */
    private CountDownTimer mCountDownTimer;

    private Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user);
        // Must follow setContentView, because the injector finds views in the inflated layout;
        // every field above stays null until this call.
        ButterKnife.inject(this);

        mUsername.requestFocus();

        // One watcher class serves both fields and picks its behaviour by the id of the view it
        // was given.
        mUsername.addTextChangedListener(new RegisterActivity.UsernameTextWatcher(mUsername));
        mPwd.addTextChangedListener(new RegisterActivity.UsernameTextWatcher(mPwd));
        mTxtInvitationCoderule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        // Only the action name is stored here; the receiver is registered with a filter for it in
        // onResume.
        mSMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
        smsReceiver = new SmsReceiver(new SmsReceiver.ReceiverCode() {

            @Override
            public void receiverCode(String code) {
                mMobileVerifyCode.setText(code);
            }

            @Override
            public void receiverPrivilegeCode(String code) {

            }
        });

        // Prefills the phone field with the number read from the SIM. The watcher is already
        // attached at this point, so the prefilled number gets grouped with spaces.
        SIMCardInfo siminfo = new SIMCardInfo(this);
        if(siminfo != null) {
            mUsername.setText(siminfo.getNativePhoneNumber());
        }
        mTxtBarTitle.setText("注册");
    }

    @OnClick(R.id.imgBarBack)
    public void back01() {
        this.finish();
    }

    @OnClick(R.id.txtBarBack)
    public void back02() {
        this.finish();
    }

    private SmsReceiver smsReceiver;
    private String mSMS_RECEIVED;
    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with unregistration in onPause, so the receiver is active only
        // while the screen is in the foreground.
        if(smsReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(mSMS_RECEIVED);
            intentFilter.setPriority(999);
            registerReceiver(smsReceiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the send button after the activity is
        // gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_finish)
    public void register() {
        // Spaces inserted by the phone formatter are stripped before each check and before
        // sending, so "138 1234 5678" is checked and sent as 13812345678.
        if(TextUtils.isEmpty(mUsername.getText().toString().replace(" ", "").trim())) {
            PandaUtils.showCustomToast(RegisterActivity.this, "四大皆空，手机号不能为空!", true);
            return;
        }

        if(!RegexUtils.isMobile(mUsername.getText().toString().replace(" ", "").trim())) {
            PandaUtils.showCustomToast(RegisterActivity.this, "这不是手机号..吧！", true);
            return;
        }

        if(TextUtils.isEmpty(mMobileVerifyCode.getText().toString())) {
            PandaUtils.showCustomToast(RegisterActivity.this, "请输入验证码!", true);
            return;
        }

        if(TextUtils.isEmpty(mPwd.getText().toString())) {
            PandaUtils.showCustomToast(RegisterActivity.this, "请输入密码!", true);
            return;
        }

        // The password checks run in order: empty, shorter than 6, then characters.
        if(mPwd.getText().toString().length() < 6) {
            PandaUtils.showCustomToast(RegisterActivity.this, "请填写6位以上的密码!", true);
            return;
        }

        // Only ASCII letters and digits pass the whole-string match. For example, "abc123" passes,
        // while "abc_123" or "abc 123" fail.
        if(!mPwd.getText().toString().matches("^[0-9a-zA-Z]+$")){
            PandaUtils.showCustomToast(RegisterActivity.this, "您好！密码请输入位字母与数字组合！",true,true);
            return;
        }

        final Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("phone", mUsername.getText().toString().replace(" ", "").trim());
        // The request carries the MD5 hash of the password, not the typed text. The invitation
        // code is sent even when empty.
        reqParams.put("str_pwd", MD5Util.getMD5String(mPwd.getText().toString().trim()));
        reqParams.put("validate_code", mMobileVerifyCode.getText().toString().trim());
        reqParams.put("invite_code", mEdtInvitationCode.getText().toString().trim());

        // Held in a field so the callback's finally block can dismiss it.
        mLoadingDialog = PandaUtils.showLoadingDialog(this, "注册中...", null);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of whichever view has focus before the request goes out.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        mPublicLogic.DoneRegister(getNetcallTag(), prepareCallBack(new ICallback() {

            @Override
            public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                try {
                    if (!error) {
                        // On success the session and phone number are saved first, then the login
                        // and cart broadcasts are sent, and RESULT_OK is set for the caller before
                        // the dialog appears.
                        Setting.login(response);
                        Setting.setItem("phone", reqParams.get("phone"));
                        LoginBroadcastReceiver.sendBroadcast(MyApplication.getInstance(), true);
                        LoginBroadcastReceiver.sendNotifyCartBroadcast(MyApplication.getInstance());
                        RegisterActivity.this.setResult(RESULT_OK);
                        // Both dialog choices finish this activity; the first also opens
                        // TaoBaoOauthActivity before finishing.
                        DialogUtil.confirm(RegisterActivity.this, "提示", getResources().getString(R.string.taobao_nologin_msg),
                                new IHttpCallback() {
                                    @Override
                                    public void handle(int retCode, Object response, boolean fromCache) {
                                        startActivity(new Intent(RegisterActivity.this,TaoBaoOauthActivity.class));
                                        finish();
                                    }
                                },
                                new IHttpCallback() {
                                    @Override
                                    public void handle(int retCode, Object response, boolean fromCache) {
                                        finish();
                                    }
                                });
                    }else {
                        // On failure the server's msg text is shown and the screen stays open for
                        // another attempt.
                        String hintStr = response.optString("msg");
                        PandaUtils.showCustomToast(RegisterActivity.this, hintStr, true);
                    }
                } catch (Exception e) {
                    Logger.error(Setting.LOGLEVEL,TAG,e);
                } finally {
                    // The finally block runs on success, on failure and after a logged exception,
                    // so the loading dialog is closed whenever a response is handled.
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        }), reqParams);
    }

    @OnClick(R.id.txt_send)
    public void sendMobile(final View view) {
        // While resend is true, taps do nothing, so only one code request or countdown runs at a
        // time.
        if(!resend) {
            if(!TextUtils.isEmpty(mUsername.getText().toString().replace(" ", "").trim())) {
                if(RegexUtils.isMobile(mUsername.getText().toString().replace(" ", "").trim())) {
                    final Map<String, String> reqParams = new HashMap<String, String>();
                    reqParams.put("phone", mUsername.getText().toString().replace(" ", "").trim());
                    // Set before the request so taps made while it is in flight are ignored; the
                    // failure branch clears it again.
                    resend = true;
                    mPublicLogic.PreReg(getNetcallTag(), prepareCallBack(new ICallback() {
                        @Override
                        public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                            if (!error) {
                                try {
                                    view.setEnabled(false);
                                    // The countdown lasts 60000 ms and ticks every 1000 ms. The
                                    // button shows the whole seconds left, so 45000 ms left shows
                                    // 45. On finish it shows the retry text, clears resend and
                                    // re-enables the button.
                                    CountDownTimer t = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            ((TextView) view).setText("重发" + (millisUntilFinished / 1000));
                                        }

                                        @Override
                                        public void onFinish() {
                                            ((TextView) view).setText("点击重发");
                                            resend = false;
                                            view.setEnabled(true);
                                        }
                                    };
                                    t.start();
                                    mCountDownTimer = t;
                                    resend = true;
                                    mToken = response.optString("token");
                                }catch (Exception e) {
                                    Logger.error(Setting.LOGLEVEL,TAG,e);
                                }
                            }else {
                                // Clearing resend lets the user tap send again right away, since
                                // no countdown was started.
                                resend = false;
                                String hintStr = response.optString("msg");
                                PandaUtils.showCustomToast(RegisterActivity.this, hintStr, true);
                            }
                        }
                    }), reqParams);
                }else {
                    PandaUtils.showCustomToast(RegisterActivity.this, "这不是手机号..吧!", true);
                }
            }else {
                PandaUtils.showCustomToast(RegisterActivity.this, "四大皆空，手机号不能为空!", true);
            }

        }
    }

    @OnClick(R.id.pwd_see)
    public void seePwd() {
        // Switches the password field between two input types, chosen by whether the checkbox is
        // checked.
        if(mPwdSee.isChecked()) {
            mPwd.setInputType(0x90);
        }else {
            mPwd.setInputType(0x81);
        }
    }

    @OnClick(R.id.txt_invitation_coderule)
    public void showInvitationCoderule() {
        // Opens WebActivity with a title and the rules page address passed as extras.
        startActivity(new Intent(this,WebActivity.class).putExtra("TITLE","邀请码规则说明").putExtra("URL","http://m.app.example/h5/app_web/version_1_3/share/guize.html"));
    }

    /**
     * Attached to both the phone and the password field; onTextChanged branches on the watched
     * view's id.
     */
    class UsernameTextWatcher implements TextWatcher {

        private EditText ed;
        public UsernameTextWatcher(EditText ed) {
            this.ed = ed;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Default cursor position: just after the character that was changed.
            int index = start + 1;
            StringBuilder sb = new StringBuilder();
            switch (ed.getId()) {
                case R.id.edt_username:
                    if (s == null || s.length() == 0) return;

                    // Groups the phone number as "xxx xxxx xxxx" and keeps the cursor in place
                    for (int i = 0; i < s.length(); i++) {
                        // Spaces are kept only at input positions 3 and 8, and any other space is
                        // dropped. A space is inserted before the 4th and 9th characters of the
                        // rebuilt text. For example, typing "1381234" rebuilds it as "138 1234".
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                    // The text is rewritten only when it differs. setText calls back into this
                    // watcher, and on that second pass the text already matches, which ends the
                    // recursion.
                    if (!sb.toString().equals(s.toString())) {
                        // For example, typing "1" after "138" gives s "1381" with start 3 and
                        // before 0, so index is 4. The rebuilt "138 1" has a space at 3, so index
                        // becomes 5, after the new digit. Deleting the space in "138 12" gives
                        // start 3 and before 1, so index becomes 3, before the reinserted space.
                        if (sb.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        ed.setText(sb.toString());
                        ed.setSelection(index);
                    }
                    break;

                case R.id.edt_password:
                    if(s == null || s.length() == 0) return;
                    // Shows the toast on every edit while the password holds any character other
                    // than an ASCII letter or digit; the text itself is left unchanged.
                    if(!s.toString().matches("^[0-9a-zA-Z]+$")){
                        PandaUtils.showCustomToast(RegisterActivity.this, "您好！密码请输入6-12位字母与数字组合！",true,true);
                    }
                    break;
                default:break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }
}
