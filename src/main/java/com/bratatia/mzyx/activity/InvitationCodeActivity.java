/*
 * Shows two tabs: one to type in another user's invitation code, one showing the user's own code,
 * money earned and share count. A single click listener serves every wired view; opening the
 * second tab queries the server, fills those fields and stores promoCode, which the share button
 * later passes to the share dialog. Submitting a typed code sends it with the stored user id and
 * token and shows either a success toast or the server's msg. Each request shows a loading dialog
 * that the callback's finally block dismisses.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.share.ShareSDKAnalytics;
import com.bratatia.mzyx.ums.UmsAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请码
 *
 */
public class InvitationCodeActivity extends BaseActivity {
	
	private static final String TAG = "InvitationCodeActivity";
	private TextView mTxtBarTitle;
	private ImageView mImgBarBack;
	private TextView mTxtBarBack;
	private TextView txtInputInvitationCode;
	private TextView txtDiscountCode;
	private TextView lineInputInvitationCode;
	private TextView lineDiscountCode;
	private LinearLayout mInputInvitationcode;
	private TextView mTxtInvitationCoderule;
	private LinearLayout mLayDiscountCode;
	private TextView mTxtHaveEarned;
	private TextView mTxtmyRealInvitationcode;
	private TextView mTxtmyShareNum;
	private Button mBtnShareInvitationcode;
	private Button mBtnOk;
	private EditText mEdtInputInvitationcode;
	
	/**
	 * Stays null until the second tab's query succeeds, so sharing before that passes null.
	 */
	private String promoCode; //邀请码
	
	/**
	 * One logic instance serves both the code query and the code submission.
	 */
	PublicLogic mPublicLogic = new PublicLogic();

	/**
	 * 事件列表
	 */
	View.OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBarBack:
				finish();
				break;
			case R.id.txtBarBack:
				finish();
				break;
			case R.id.btn_share_invitationcode:
				// The analytics event is logged before the share dialog opens, even if promoCode
				// has not been loaded yet.
				UmsAnalytics.MyInviteShareButtonClick(InvitationCodeActivity.this);
				ShareSDKAnalytics.getInstance(InvitationCodeActivity.this).showInvitationCodeShare(
						promoCode);
				break;
			case R.id.btn_ok:
				UmsAnalytics.MyInviteHandleButtonClick(InvitationCodeActivity.this);
				// The typed code is checked and sent by __initData02, which returns early on empty
				// input.
				__initData02();
				break;
			case R.id.txt_invitation_coderule:
				startActivity(new Intent(InvitationCodeActivity.this, WebActivity.class)
						.putExtra("TITLE", "邀请码规则说明")
						.putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/share/guize.html"));
				break;
			// Switching tabs recolours the titles, moves the underline and swaps the panels;
			// INVISIBLE hides a panel but keeps its layout space.
			case R.id.txtInputInvitationCode:
				//界面显示
				txtInputInvitationCode.setTextColor(getResources().getColor(R.color.red1));
				txtDiscountCode.setTextColor(getResources().getColor(R.color.grey5));
				//默认显示
				lineInputInvitationCode.setVisibility(View.VISIBLE);
				lineDiscountCode.setVisibility(View.INVISIBLE);
				//输入邀请码
				mInputInvitationcode.setVisibility(View.VISIBLE);
				mLayDiscountCode.setVisibility(View.INVISIBLE);
				break;
			case R.id.txtDiscountCode:
				//界面显示
				txtDiscountCode.setTextColor(getResources().getColor(R.color.red1));
				txtInputInvitationCode.setTextColor(getResources().getColor(R.color.grey5));
				//默认显示
				lineDiscountCode.setVisibility(View.VISIBLE);
				lineInputInvitationCode.setVisibility(View.INVISIBLE);
				//优惠验证码
				mInputInvitationcode.setVisibility(View.INVISIBLE);
				mLayDiscountCode.setVisibility(View.VISIBLE);
				// Every selection of this tab sends a fresh query with its own loading dialog,
				// reloading earnings, code and share count.
				__initData01();
				break;
			}
		}
	};
	
	/**
	 * 进入方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invitation_code);
		// __initView must run first, because __initEvent attaches listeners to the fields it sets.
		__initView();
		__initEvent();
	}
	
	/**
	 * InitView 页面初始化各种控件
	 */
	public void __initView() {
		
		mTxtBarTitle 					= (TextView) findViewById(R.id.txtBarTitle);
		mTxtBarTitle.setText("邀请码");
		mImgBarBack 					= (ImageView) findViewById(R.id.imgBarBack);
		mTxtBarBack 					= (TextView) findViewById(R.id.txtBarBack);
		txtInputInvitationCode 			= (TextView) findViewById(R.id.txtInputInvitationCode);
		txtDiscountCode 				= (TextView) findViewById(R.id.txtDiscountCode);
		lineInputInvitationCode 		= (TextView) findViewById(R.id.lineInputInvitationCode);
		lineDiscountCode				= (TextView) findViewById(R.id.lineDiscountCode);
		
		//输入邀请码
		mInputInvitationcode 			= (LinearLayout) findViewById(R.id.lay_input_invitationcode);
		// Starts on the input tab: input panel shown, code panel hidden.
		mInputInvitationcode.setVisibility(View.VISIBLE);
		mTxtInvitationCoderule 			= (TextView) findViewById(R.id.txt_invitation_coderule);
			//设置下划线
		mTxtInvitationCoderule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			//设置字体时抗锯齿
		mTxtInvitationCoderule.getPaint().setAntiAlias(true);
		//END
		
		//优惠验证码
		mLayDiscountCode 				= (LinearLayout) findViewById(R.id.lay_discount_code);
		mLayDiscountCode.setVisibility(View.INVISIBLE);
		mTxtHaveEarned 					= (TextView) findViewById(R.id.txt_have_earned);
		mTxtmyRealInvitationcode 		= (TextView) findViewById(R.id.txtmy_real_invitationcode);
		mTxtmyShareNum 					= (TextView) findViewById(R.id.txtmy_share_num);
		mBtnShareInvitationcode 		= (Button) findViewById(R.id.btn_share_invitationcode);
		
		//输入邀请码
		mBtnOk 							= (Button) findViewById(R.id.btn_ok);
		mEdtInputInvitationcode 		= (EditText) findViewById(R.id.edt_input_invitationcode);
		
	}

	/**
	 * InitEvent 用来加载用户事件
	 */
	public void __initEvent() {
		mImgBarBack.setOnClickListener(mListener);
		mTxtBarBack.setOnClickListener(mListener);
		txtInputInvitationCode.setOnClickListener(mListener);
		txtDiscountCode.setOnClickListener(mListener);
		mTxtInvitationCoderule.setOnClickListener(mListener);
		mBtnShareInvitationcode.setOnClickListener(mListener);
		mBtnOk.setOnClickListener(mListener);
	}

	/**
	 * 退出方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 邀请码
	 */
	private void __initData01() {
		// The dialog is dismissed in the callback's finally block whether the response parses or
		// not.
		final Dialog MyDialog = DialogUtil.showLoadingDialog01(this);
		
		mPublicLogic.QueryPromoCode(getNetcallTag(), prepareCallBack(new ICallback() {
			@Override
			public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
				try {
					// On error the fields keep their old text; a missing key yields an empty
					// string from optString rather than an exception.
					if (!error) {
						mTxtHaveEarned.setText(response.optString("money"));
						mTxtmyRealInvitationcode.setText(response.optString("invote_code"));
						promoCode = response.optString("invote_code");
						mTxtmyShareNum.setText(response.optString("shareNum"));
					}
				} catch (Exception e) {
					Logger.error(Setting.LOGLEVEL, TAG, e);
				} finally {
					MyDialog.dismiss();
				}
			}
		}), true);
	}
	/**
	 * 输入邀请码
	 */
	private void __initData02() {
		// Spaces anywhere are removed before the check, so "  " counts as empty and shows a toast
		// with no request, while "A B" is sent as "AB".
		if (TextUtils.isEmpty(mEdtInputInvitationcode.getText().toString().replace(" ", "").trim())) {
			PandaUtils.showCustomToast(this,"请填写邀请码!", true, true);
			return;
		}
		
		final Dialog MyDialog = DialogUtil.showLoadingDialog01(this);
		
		Map<String, String> reqParams = new HashMap<String, String>();
		// The user id and token come from Setting storage; the same cleaned code is rebuilt for
		// the request.
		reqParams.put("user_uuid", Setting.getItem("userId"));
		reqParams.put("promoCode", mEdtInputInvitationcode.getText().toString().replace(" ", "").trim());	//邀请码
		reqParams.put("token", Setting.getItem("token"));
		mPublicLogic.InputPromoCode(getNetcallTag(), prepareCallBack(new ICallback() {
			@Override
			public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
				try {
					if (!error) {
						PandaUtils.showCustomToast(InvitationCodeActivity.this,"您已成功领取10块钱红包！", true);
					} else {
						// On error the server's msg is shown as is; if it is absent, optString
						// gives an empty toast text.
						String hintStr = response.optString("msg");
						PandaUtils.showCustomToast(InvitationCodeActivity.this,hintStr, true);
					}
				} catch (Exception e) {
					Logger.error(Setting.LOGLEVEL, TAG, e);
				} finally {
					MyDialog.dismiss();
				}
			}
		}), reqParams);
	}
}
