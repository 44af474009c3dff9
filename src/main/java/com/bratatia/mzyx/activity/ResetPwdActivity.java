/*
 * Lets a user reset a password through an SMS verification code. sendMobile checks the phone
 * number and calls PreSetPwd. On success it starts a 60-second countdown on the send control and
 * keeps the returned token. updateFinish checks every field and sends the phone, token, MD5 hash
 * of the new password and the code through DoneSetPwd. An SmsReceiver, registered from onResume to
 * onPause, fills in the code field when a code arrives. The resend flag and mToken are the state
 * shared between the two requests.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.MD5Util;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.util.RegexUtils;
import com.bratatia.mzyx.helper.SIMCardInfo;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.service.SmsReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity {
	
	public static final String TAG = "ResetPwdActivity";
	private ImageView imgBarBack;
	private TextView txtBarBack, txtBarTitle;
	public EditText mUsername;
	public EditText mConfirmNewPwd;
	public EditText mMobileVerifyCode;
	public EditText mNewPwd;
	private Button btn_finish;
	private Dialog mLoadingDialog;
	private TextView txt_send;
	/**
	 * True from the moment a code request is sent until that request fails or the countdown ends;
	 * while it is true, sendMobile does nothing, so at most one request or countdown runs at a
	 * time.
	 */
	private boolean resend;
	
	private SmsReceiver smsReceiver;
	/**
	 * Broadcast action used in onResume to filter what smsReceiver gets.
	 */
	private String SMS_RECEIVED="android.provider.Telephony.SMS_RECEIVED";
	
	/**
	 * Token from a successful PreSetPwd response; DoneSetPwd sends it back with the phone and
	 * code.
	 */
	private String mToken;
	
	/**
	 * Kept so onDestroy can cancel the running countdown; otherwise its ticks and onFinish would
	 * keep updating the send control after the activity is gone.
	 */
	private CountDownTimer mCountDownTimer;
	
    PublicLogic mPublicLogic = new PublicLogic();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_reset_pwd);
		__initView();
		__initEvent();
		mUsername.requestFocus();
		
		// Only receiverCode is handled: each code the receiver extracts replaces the verification
		// field's text, and privilege codes are ignored.
		smsReceiver = new SmsReceiver(new SmsReceiver.ReceiverCode() {
			
			@Override
			public void receiverCode(String code) {
				mMobileVerifyCode.setText(code);
			}

			@Override
			public void receiverPrivilegeCode(String code) {
			}
		});
		
		// Prefills the phone field with the device's own number as read by SIMCardInfo.
		SIMCardInfo siminfo = new SIMCardInfo(this);
		if (siminfo != null) {
			mUsername.setText(siminfo.getNativePhoneNumber());
		}
	}

	private void __initView() {
		imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
		txtBarBack = (TextView) findViewById(R.id.txtBarBack);
		txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
		mUsername = (EditText) findViewById(R.id.edt_username);
		mMobileVerifyCode = (EditText) findViewById(R.id.edt_mobile_verify_code);
		
		mNewPwd = (EditText) findViewById(R.id.edt_new_password);
		mConfirmNewPwd = (EditText) findViewById(R.id.edt_confirm_new_password);
		
		btn_finish = (Button) findViewById(R.id.btn_finish);
		txt_send = (TextView) findViewById(R.id.txt_send);
		txtBarTitle.setText("找回密码");
	}

	private void __initEvent() {
		imgBarBack.setOnClickListener(mListener);
		txtBarBack.setOnClickListener(mListener);
		btn_finish.setOnClickListener(mListener);
		
		txt_send.setOnClickListener(mListener);
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.txtBarBack:
				case R.id.imgBarBack:
					finish();
					break;
				case R.id.txt_send:{
					sendMobile(v);
				}break;
				case R.id.btn_finish:{
					updateFinish();
				}
			}
		}
	};

	/**
	 * Checks run in order and only the first failing one shows a toast: empty phone, not a mobile
	 * number, empty code, either password empty, new password under 6 characters, then a mismatch;
	 * for example "abc12" typed twice stops at the length check.
	 */
	public void updateFinish(){
		if(TextUtils.isEmpty(mUsername.getText().toString())){
			PandaUtils.showCustomToast(this, "四大皆空，手机号不能为空!", true);
		}else if( ! RegexUtils.isMobile(mUsername.getText().toString().trim())){
			PandaUtils.showCustomToast(this, "这不是手机号..吧！", true);
		}else if(TextUtils.isEmpty(mMobileVerifyCode.getText().toString())){
			PandaUtils.showCustomToast(this, "请输入验证码!", true);
 		}else if(TextUtils.isEmpty(mNewPwd.getText().toString()) 
 				|| TextUtils.isEmpty(mConfirmNewPwd.getText().toString())) {
 			PandaUtils.showCustomToast(this, "请输入密码!", true);
 		}else if(mNewPwd.getText().toString().length() < 6) {
 			PandaUtils.showCustomToast(this, "请填写6位以上的密码!", true);
 		}else if(!mNewPwd.getText().toString().equals(mConfirmNewPwd.getText().toString())){
 			PandaUtils.showCustomToast(this, "确认密码不一致!", true);
 		}else{
 			
			Map<String , String> reqParams = new HashMap<String , String>();
			reqParams.put("phone", mUsername.getText().toString().trim());
			reqParams.put("token", mToken);
			// The request carries only the MD5 hash of the trimmed password, not the plain text.
			reqParams.put("str_pwd", MD5Util.getMD5String(mNewPwd.getText().toString().trim()));
			reqParams.put("type", "str");
			reqParams.put("validate_code", mMobileVerifyCode.getText().toString().trim());
			
			// The loading dialog stays up until the callback's finally block dismisses it and
			// clears the field; its own dismiss listener does nothing.
			mLoadingDialog = PandaUtils.showLoadingDialog(this, getResources().getString(R.string.loading), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
				}
			});
			// Hides the soft keyboard using the window token of whichever view currently has
			// focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			mPublicLogic.DoneSetPwd(getNetcallTag(), prepareCallBack(new ICallback() {
				public void handle(int retCode, boolean error, JSONObject response,
						boolean fromCache) throws JSONException {
					try {
						// Success shows a toast and closes the screen; an error shows the server's
						// "msg" text.
						if( ! error){
							PandaUtils.showCustomToast(ResetPwdActivity.this, "重置密码成功!", true);
							finish();
						}
						else{
							String hintStr = response.optString("msg");
							PandaUtils.showCustomToast((ResetPwdActivity.this), hintStr, true);
						}
					} catch(Exception e) {
						Logger.error(Setting.LOGLEVEL, TAG, e);
					} finally {
						mLoadingDialog.dismiss();
						mLoadingDialog = null;
					}
				}					
			}), reqParams);
 		}
	}
	
	/**
	 * Sends a request only when no request or countdown is running and the phone is non-empty and
	 * passes RegexUtils.isMobile; user_uuid comes from the stored "userId" setting.
	 */
	public void sendMobile(final View view){
		if ( ! resend) {
			if(!TextUtils.isEmpty(mUsername.getText().toString())){
				if(RegexUtils.isMobile(mUsername.getText().toString().trim())){
					Map<String , String> reqParams = new HashMap<String , String>();
					reqParams.put("user_uuid", Setting.getItem("userId"));
					reqParams.put("phone", mUsername.getText().toString().trim());
					// Set before the network call so repeated taps are ignored while it runs; the
					// error branch resets it so the user can try again.
					resend = true;
					mPublicLogic.PreSetPwd(getNetcallTag(), prepareCallBack(new ICallback() {
						public void handle(int retCode, boolean error, JSONObject response,
								boolean fromCache) throws JSONException {
							try {
								if (error) {
									resend = false;
									PandaUtils.showCustomToast(ResetPwdActivity.this, response.optString("msg"), true);
									return;
								}
								view.setEnabled(false);
								// Counts 60000 ms in 1000 ms ticks; each tick shows the seconds
								// left by integer division, for example 59500 ms gives 59, and
								// onFinish restores the label, clears resend and re-enables the
								// view.
								CountDownTimer countDownTimer = new CountDownTimer (60000,1000){
				                    @Override
				                    public void onTick(long millisUntilFinished){
				                    	((TextView)view).setText("重发"+millisUntilFinished/1000);
				                    }
				                    @Override
				                    public void onFinish(){
				                    	((TextView)view).setText("点击重发");
				                    	resend = false;
				                    	view.setEnabled(true);
				                    }
				                };
				                countDownTimer.start();
				                mCountDownTimer = countDownTimer;
								mToken = response.optString("token");
								resend = true;
							} catch(Exception e) {
								Logger.error(Setting.LOGLEVEL, TAG, e);
							}
						}					
					}), reqParams);
				}else
					PandaUtils.showCustomToast(this, "这不是手机号..吧!", true);
			}else
				PandaUtils.showCustomToast(this, "手机号不能为空!", true);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(smsReceiver != null){
	        // Priority 999 places this receiver high among the ordered receivers of SMS_RECEIVED.
	        IntentFilter intentFilter=new IntentFilter(SMS_RECEIVED);
	        intentFilter.setPriority(999);
	        this.registerReceiver(smsReceiver, intentFilter);
        }
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Unregistered on pause to match the registration in onResume, so codes are filled in only
		// while the screen is in the foreground.
		if(smsReceiver != null)
            unregisterReceiver(smsReceiver);
	}
	
	@Override
	public void onDestroy(){
		if(mCountDownTimer != null)
			mCountDownTimer.cancel();
		super.onDestroy();
	}
}
