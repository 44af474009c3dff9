/*
 * Opens a Taobao OAuth authorize page in a WebView and, when a redirect URL carries
 * taobao_user_nick, binds that nick to the logged-in app user through
 * PublicLogic.BoundTaoBaoAccount. onCreate sets the layout, wires the back controls, then
 * __getDetail configures and loads the WebView. URLs without the nick are loaded in the same view,
 * so the whole login flow stays on screen. On a successful bind the points and nick are saved in
 * Setting and the activity closes; on an error the server message is shown in an alert held in
 * mDialog. mLoadingDialog is shared between the redirect handler and the network callback, which
 * dismisses it.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.URLParams;
import com.bratatia.mzyx.logic.PublicLogic;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoBaoOauthActivity extends BaseActivity {
    private static final String TAG = "TaoBaoOauthActivity";
    PublicLogic mPublicLogic = new PublicLogic();						
    private WebView web;
    Dialog mDialog;
    private static final String T_state = "demo100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taobaologin);
        // _initView runs before __getDetail; the back listener reads web, which __getDetail
        // assigns in this same onCreate call.
        _initView();
        __getDetail();
    }
    
    
    private void _initView() {
        ((TextView) findViewById(R.id.txtBarTitle)).setText("淘宝账户绑定");
        ((TextView) findViewById(R.id.txtBarBack)).setOnClickListener(mListener);
        ((ImageView) findViewById(R.id.imgBarBack)).setOnClickListener(mListener);
    }

	/**
	 * Both back controls first walk the WebView's history and close the activity only when there
	 * is no earlier page.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtBarBack:
                case R.id.imgBarBack:
                    if (web.canGoBack())
                    	web.goBack();
                    else
                        finish();
                    break;
            }
        }
    };

	/**
	 * Created when the nick redirect arrives; closed either in the callback's finally block or at
	 * once when the nick is empty.
	 */
	private Dialog mLoadingDialog;

    private void __getDetail() {
		Calendar cal = Calendar.getInstance();
		// response_type=token asks for the token in the redirect rather than a code, and view=wap
		// requests the mobile login page.
		String oauth_url = String.format(
				"https://oauth.taobao.com/authorize?response_type=token&client_id=%s&view=wap",
				"YOUR_TAOBAO_APP_KEY");
		web = (WebView) findViewById(R.id.webView);
		web.setAnimationCacheEnabled(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A plain substring test, so any URL containing the text taobao_user_nick anywhere
				// counts as the redirect.
				if (url.indexOf("taobao_user_nick") != -1) {
					
					mLoadingDialog = PandaUtils.showLoadingDialog(TaoBaoOauthActivity.this, "绑定中...", null);
					
					String t_name = (String) URLParams.URLRequest(url).get("taobao_user_nick");
					if (t_name != null && !t_name.equals("")) {
						final Map<String,String> tmpMap = new HashMap<String,String>();
						try {
							// The nick arrives percent-encoded; if decoding threw, taobao_nick
							// would be missing from the map but the request would still be sent.
							tmpMap.put("taobao_nick", URLDecoder.decode(t_name, "UTF-8"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// userId and token from Setting identify the app user to whom the Taobao
						// nick is bound.
						tmpMap.put("user_label", Setting.getItem("userId"));
						tmpMap.put("token", Setting.getItem("token"));						
						mPublicLogic.BoundTaoBaoAccount(getNetcallTag(),
								prepareCallBack(new ICallback() {
									@Override
									public void handle(int actionId,
											boolean hasError,
											JSONObject response,
											boolean fromCache)
											throws JSONException {
										try {
											if (hasError == false) {
												// optString gives an empty string when the response
												// has no points field, so that value is stored
												// instead.
												Setting.setItem("points",
														response.optString("points"));
												Setting.setItem("taobao_name",
														tmpMap.get("taobao_nick"));
												PandaUtils.showCustomToast(TaoBaoOauthActivity.this, "绑定成功!", true);
												finish();
											} else {
												String err_msg = response
														.optString("msg");
												// An earlier error alert is dismissed before a new
												// one replaces it, so only one alert is open and
												// referenced.
												if (null != mDialog) {
													mDialog.dismiss();
													mDialog = null;
												}
												// Both buttons only close the alert, leaving the
												// user on the WebView to retry.
												mDialog = PandaUtils.showAlertDialog(
														TaoBaoOauthActivity.this,
														err_msg,
														// 确定按钮
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																mDialog
																		.dismiss();
																mDialog = null;
															}
														},
														// 取消按钮
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																mDialog
																		.dismiss();
																mDialog = null;
															}
														}, null);
											}
										} catch (Exception e) {
											Logger.error(
													4,
													TAG,
													e);
										} finally {
											// Runs after success, error or an exception, so the
											// loading dialog closes once a response is handled.
											mLoadingDialog.dismiss();
										}
									}
								}), tmpMap);
					} else {						
						// With no usable nick the user is told they are not logged in and the
						// activity closes; returning false lets the WebView handle the URL itself.
						mLoadingDialog.dismiss();
						PandaUtils.showCustomToast(TaoBaoOauthActivity.this, "未登录!", true);
						finish();
						return false;
					}
				} else {
					// Every other URL is loaded in this same WebView, and the true returned below
					// marks it handled.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The progress overlay is hidden only when a page reports 100 percent.
				if (newProgress == 100) {
					findViewById(R.id.layProgress).setVisibility(View.GONE);
				}
			}
		});
		web.loadUrl(oauth_url);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
