/*
 * Shows whether a linked account exists, based on the stored "taobao_name" setting, and switches
 * between two panels accordingly. __initView runs both on create and on resume, so the panels
 * reflect the setting again after returning from TaoBaoOauthActivity. Unbinding calls
 * PublicLogic.UnboundTaoBaoAccount with the host's network tag and callback wrapper, which
 * requires the host activity to be a BaseActivity. On success, the stored id and name are cleared
 * and the not-linked panel is shown; on error, an alert shows the server's "msg" and offers to
 * open the IM chat.
 */
package com.bratatia.mzyx.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.TaoBaoOauthActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.ums.UmsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthTaoBaoFragment extends Fragment {
	public final String TAG = "OauthTaoBaoFragment";
	@InjectView(R.id.txtTaoBaoName)
	public TextView txtTaoBaoName;
	@InjectView(R.id.layNoTaoBao)
	public View layNoTaoBao;
	@InjectView(R.id.txtBarTitle)
	public TextView mBarTitle;
	@InjectView(R.id.layHasTaoBao)
	public View layHasTaoBao;
	/**
	 * Holds the alert currently shown for an unbind error, and is nulled whenever that alert is
	 * dismissed.
	 */
	Dialog mDialog;
	PublicLogic mPublicLogic = new PublicLogic();

	protected View mLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.setting_oauthtaobao, container,
				false);
		ButterKnife.inject(this, mLayout);

		// Must run after ButterKnife.inject, because it uses the injected fields.
		__initView();

		return mLayout;
	}

	private void __initView() {
		mBarTitle.setText("账户关联");
		// Treats a missing value, an empty string and the literal text "null" all as no linked
		// account.
		if (Setting.getItem("taobao_name") == null
				|| Setting.getItem("taobao_name").equals("")
				|| Setting.getItem("taobao_name").equals("null")) {
			layHasTaoBao.setVisibility(View.GONE);
			layNoTaoBao.setVisibility(View.VISIBLE);
		} else {
			layNoTaoBao.setVisibility(View.GONE);
			txtTaoBaoName.setText(Setting.getItem("taobao_name"));
			layHasTaoBao.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.imgBarBack)
	public void back1() {
		getActivity().onBackPressed();
	}

	@OnClick(R.id.txtBarBack)
	public void back2() {
		getActivity().onBackPressed();
	}

	@OnClick(R.id.btn_taobaobd)
	public void setTaoBaobd() {
		// Linking happens in TaoBaoOauthActivity; onResume re-reads the setting when the user
		// comes back.
		getActivity().startActivity(
				new Intent(getActivity(), TaoBaoOauthActivity.class));
	}

	@OnClick(R.id.btn_taobaojd)
	public void setTaoBaojd() {
		UmsAnalytics.TaobaoAccountUnbundClick(getActivity());
		// pd is final so the callback can close it; the finally block below always dismisses it,
		// on success, on error and on exception alike.
		final Dialog pd = PandaUtils.showLoadingDialog(getActivity(), "解绑中...",
				null);
		// Both casts throw ClassCastException if the host activity is not a BaseActivity.
		mPublicLogic.UnboundTaoBaoAccount(((BaseActivity) getActivity())
				.getNetcallTag(), ((BaseActivity) getActivity()).prepareCallBack(
				new BaseActivity.ICallback() {
					@Override
					public void handle(int code, boolean error,
							JSONObject response, boolean isInCache)
							throws JSONException {
						try {
							if (!error) {
								pd.dismiss();
								// Clears both stored values, so __initView shows the not-linked
								// panel from now on.
								Setting.setItem("taobao_id", "");
								Setting.setItem("taobao_name", "");
								layNoTaoBao.setVisibility(View.VISIBLE);
								layHasTaoBao.setVisibility(View.GONE);
							} else {
								String msg = response.optString("msg");
								// Dismisses any earlier error alert before creating a new one, so
								// alerts never stack.
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
								mDialog = PandaUtils.showAlertDialog(
										getActivity(), msg,
										new View.OnClickListener() {
											@Override
											public void onClick(View which) {
												// Both buttons close the alert; this first one also
												// opens the IM chat through
												// PublicFunction.openImChat.
												mDialog.dismiss();
												mDialog = null;
												PublicFunction
														.openImChat(getActivity());
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View which) {
												mDialog.dismiss();
												mDialog = null;
											}
										}, null);
							}
						} catch (Exception e) {
							// Exceptions from the response handling are logged here and not
							// rethrown.
							Logger.error(Log.INFO, TAG, e);
						} finally {
							pd.dismiss();
						}
					}
				}), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluates the stored name every time the fragment resumes.
		__initView();
	}
}
