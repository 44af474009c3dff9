/*
 * Feedback screen that takes a suggestion and a contact, confirms in an alert, posts both to the
 * giveFeedBack endpoint, shows the server's msg and closes one second later. mDialog is reused:
 * first for the confirm alert, then for the loading dialog, which onFinished dismisses. The
 * feedbackInfo and contactInfo fields carry the typed values from the submit click to the confirm
 * button.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.http.AHttpCallback;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.Result;

import java.util.HashMap;
import java.util.Map;

public class UserFeedbackActivity extends BaseActivity {
	@InjectView(R.id.contact_info)
	public EditText eContactInfo;
	@InjectView(R.id.txtBarBack)
	public TextView txtBarBack;
	@InjectView(R.id.feedback_content)
	public EditText eFeedbackContent;
	@InjectView(R.id.btn_submit)
	public Button btnSubmit;
	@InjectView(R.id.txtBarTitle)
	public TextView txtBarTitle;
	private String feedbackInfo;
	private String contactInfo;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback);
		// Injection must follow setContentView so the views exist; txtBarTitle is still null
		// before this call.
		ButterKnife.inject(this, this);
		txtBarTitle.setText("意见反馈");
	}

	/*
	 * 发送反馈意见
	 */
	public void submitInfo(String feedbackInfo, String contactInfo) {
		Map<String, Object> reqParams = new HashMap<String, Object>();
		reqParams.put("suggestion", feedbackInfo);
		reqParams.put("contact", contactInfo);
		// mDialog now holds the loading dialog, replacing the confirm alert that was already
		// dismissed.
		mDialog = PandaUtils.showLoadingDialog(this, "正在提交反馈内容...", null);
		HttpClient.newInstance(this).doPost("http://api.example/app/inter/giveFeedBack.ss", reqParams, null, new AHttpCallback(this) {
			@Override
			public void success(Result result) {
				super.success(result);
				try {
					// If reading msg fails, the exception is logged and the page stays open with
					// no toast.
					String msg = result.getResult().getString("msg");
					Logger.toast(msg);
					// 延迟关闭页面，让提示先显示
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				} catch (Exception e) {
					Logger.error(Setting.LOGLEVEL, "UserFeedbackActivity", e);
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Closes the loading dialog kept in mDialog.
				mDialog.dismiss();
			}
		});
	}

	@OnClick(R.id.btn_submit)
	public void submitInfoClick() {
		// Values are trimmed and kept in fields so the confirm button's listener submits exactly
		// what was checked here.
		feedbackInfo = eFeedbackContent.getText().toString().trim();
		contactInfo = eContactInfo.getText().toString().trim();

		// Both inputs must be non-empty after trimming; a contact of only spaces counts as empty
		// and shows the warning toast.
		if (feedbackInfo.length() > 0 && contactInfo.length() > 0) {

			mDialog = PandaUtils.showAlertDialog(UserFeedbackActivity.this, "提交反馈内容", new View.OnClickListener() {
																				@Override
																				public void onClick(View v) {
																					// The confirm alert is dismissed before submitInfo,
																					// because submitInfo overwrites mDialog with the
																					// loading dialog.
																					mDialog.dismiss();
																					submitInfo(feedbackInfo, contactInfo);
																				}
																			}, new View.OnClickListener() {
																				@Override
																				public void onClick(View v) {
																					mDialog.dismiss();
																				}}, null);

		} else {
			Logger.toast("您输入的信息不完整，请输入反馈内容或者联系方式！");
		}
	}

	@OnClick(R.id.txtBarBack)
	public void _back() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything yields an empty options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
