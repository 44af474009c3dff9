/*
 * Hosts a BridgeWebView that loads the page from the "URL" extra with user and device parameters
 * appended, and answers two JavaScript bridge calls. One opens LoginActivity when the page sends
 * no ux; the other hands a title, content, image and link to ShareHelper. After a successful
 * login, onActivityResult turns JavaScript back on. If the current page has the loaded URL's
 * scheme, host and port, it then sends the new credentials through the "bridge_login_callback"
 * handler. JavaScript is on from onResume until onStop, and the bar shows the "TITLE" extra until
 * the page reports a title of its own.
 */
package com.bratatia.mzyx.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.share.ShareHelper;
import com.umeng.socialize.UMShareAPI;
import com.drarobex.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivityJSBridge extends RetrofitBaseActivity {
    private final String TAG = "WebActivityJSBridge";

    public ImageView imgBarBack;
    public TextView txtBarTitle;
    public ImageView imgBarAction;

    private String url;
    private String ogTitle;

    private BridgeWebView webView;
    /**
     * Request code marking a result that returns from the login screen the page asked for.
     */
    public final int H5_LOGIN_REG_CODE = 1000;
    /**
     * Set once from the TITLE extra and restored when going back inside the page.
     */
    private String preTitle; // 保存上页面的title

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_jsbridge);
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        imgBarAction = (ImageView) findViewById(R.id.imgBarAction);

        // Both the extras and the "URL" extra must be present, since url.indexOf below runs on the
        // value without a null check.
        Bundle bundle = getIntent().getExtras();

        url = bundle.getString("URL");
        ogTitle = bundle.getString("TITLE");

        preTitle = ogTitle;

        String deviceCode = PublicFunction.getDeviceCode();
        String uc = PublicFunction.generateUserCode();
        String token = "";
        // token stays an empty string when none is stored.
        if (PrefsHelper.getValue("token").length() > 0) {
            token = PrefsHelper.getValue("token");
        }
        // Uses '?' when the URL has no query yet and '&' otherwise, so "page" becomes "page?ux=…"
        // while "page?a=1" becomes "page?a=1&ux=…". isSameOrigin later compares against this
        // extended URL, but only its scheme, host and port count.
        if (url.indexOf("?") == -1) {
            url += "?ux=" + uc + "&token=" + token + "&appVer=3.4.1&platform=android&identifier=" + deviceCode + "&appKey=YOUR_APP_KEY";
        } else {
            url += "&ux=" + uc + "&token=" + token + "&appVer=3.4.1&platform=android&identifier=" + deviceCode + "&appKey=YOUR_APP_KEY";
        }

        // _initData loads url, so the parameters must be appended before it runs.
        _initView();
        _initEvent();
        _initData();
    }

    private void _initView() {
        imgBarBack.setImageResource(R.drawable.bar_return_web);
        imgBarAction.setImageResource(R.drawable.icon_web_exit);
        imgBarAction.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams txtTitleLayoutParams = (RelativeLayout.LayoutParams) txtBarTitle.getLayoutParams();
        imgBarBack.measure(0, 0);
        imgBarAction.measure(0, 0);
        // Title width = screen width minus the measured widths of both bar icons, e.g. 1080 − 120
        // − 120 = 840 pixels.
        txtTitleLayoutParams.width = ViewUtils.getScreenWidth(getMyApplicationContext()) - imgBarBack.getMeasuredWidth() - imgBarAction.getMeasuredWidth();

        webView = (BridgeWebView) findViewById(R.id.JsBridgeWebView);

        txtBarTitle.setText(ogTitle);
    }

    private void _initEvent() {

        imgBarBack.setOnClickListener(mListener);
        imgBarAction.setOnClickListener(mListener);
    }

    private void _initData() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        //缓存
        webView.getSettings().setDomStorageEnabled(true);
        // 8 × 1024 × 1024 = 8,388,608 bytes of application cache.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.bratatia.mzyx/cache/";
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure content such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // Handles bridge messages that name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());
        // 监听title变化
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored so the TITLE extra stays shown until the page supplies
                // a real one.
                if (title != null && title.length() > 0 && txtBarTitle != null) {
                    txtBarTitle.setText(title);
                }
            }
        });
        // The bridge handlers are registered only when a URL is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);

            /**
             * js请求android登录与注册
             */
            webView.registerHandler("bridge_login_with_callback", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        // A body that is not JSON throws JSONException, which is only printed, so
                        // no login starts.
                        JSONObject jsonObject = new JSONObject(data);
                        // optString returns an empty string when ux is absent, so a missing ux and
                        // an empty one both open the login screen; the reply function is never
                        // called.
                        String ux = jsonObject.optString("ux");
                        if (ux == null || ux.length() <= 0) {
                            startActivityForResult(new Intent(WebActivityJSBridge.this, LoginActivity.class), H5_LOGIN_REG_CODE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * js请求Android分享
             */
            webView.registerHandler("bridge_share_with_callback", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        // Each missing field becomes an empty string, so ShareHelper can receive
                        // empty values.
                        JSONObject jsonObject = new JSONObject(data);
                        String shareTitle = jsonObject.optString("title");
                        String shareContent = jsonObject.optString("content");
                        String imageUrl = jsonObject.optString("imageUrl");
                        String shareUrl = jsonObject.optString("url");

                        new ShareHelper(WebActivityJSBridge.this).shareUrl(shareTitle, shareContent, imageUrl, shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with onStop, this limits JavaScript to the time between onResume and onStop.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 关闭js执行
        webView.getSettings().setJavaScriptEnabled(false);
    }

    /**
     * Decodes percent-escapes as UTF-8, then turns each "/u" plus four hex digits into that
     * character. E.g. "/u0041" builds 0x0<<12 | 0x0<<8 | 0x4<<4 | 0x1 = 0x41, giving "A".
     * Sequences with a non-hex digit, too few characters or the value 0 are copied unchanged.
     * URLDecoder also turns '+' into a space and throws IllegalArgumentException on a malformed
     * '%' escape.
     */
    public String decode(String input) throws UnsupportedEncodingException {
        String resultStr = URLDecoder.decode(input, "utf-8");

        StringBuilder sb = new StringBuilder(resultStr.length());
        char[] charArray = resultStr.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            // i + 5 < length guarantees that the four digits at i+2 to i+5 exist.
            if (c == '/' && i + 5 < charArray.length && charArray[i + 1] == 'u') {  //还原形如 /u7f51 的字符
                char code = 0;
                for (int j = 0; j < 4; j++) {
                    char chj = Character.toLowerCase(charArray[i + 2 + j]);
                    if ('0' <= chj && chj <= '9' || 'a' <= chj && chj <= 'f') {//字符是0到9或者a到f
                        code |= (0xf & Character.digit(chj, 16)) << (3 - j) * 4;
                    } else {
                        code = 0;
                        break;
                    }
                }
                // A zero code can't be told apart from an invalid sequence, so both fall back to
                // copying the slash.
                if (code > 0) {
                    char rc = (char) code;
                    sb.append(rc);
                    // With the loop's own i++, this skips all six characters of the escape.
                    i += 5;
                } else {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void reloadWebView() {
        // clearCache(true) also removes the disk cache files before the page reloads.
        webView.clearCache(true);
        webView.reload();
    }

    public void synCookies(Context context, String cookie) {
    }

    /**
     * Compares only the scheme, host and port of pageUrl with the loaded URL, ignoring paths and
     * queries. Uri.getPort returns -1 when no port is written, so a page with an explicit 443
     * doesn't match one without a port. A null on either side gives false.
     */
    private boolean isSameOrigin(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri origin = Uri.parse(url);
        return TextUtils.equals(page.getScheme(), origin.getScheme())
                && TextUtils.equals(page.getHost(), origin.getHost())
                && page.getPort() == origin.getPort();
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBarBack:
                    // Back steps through page history first and restores the TITLE extra as the
                    // bar title; only when there is no history does it close the activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        if (webView != null && preTitle != null && preTitle.length() > 0) {
                            txtBarTitle.setText(preTitle);
                        }
                    } else {
                        finish();
                        finish();
                    }
                    break;
                // The exit icon closes the activity whatever the page history.
                case R.id.imgBarAction:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        releaseClickListener(mListener);
        // Stops any load in progress before the WebView is destroyed; the view must not be used
        // afterwards.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, and onStop turned JavaScript off while the login
        // screen covered this one, so it is enabled here for the callback below to reach the page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Every result goes to UMShareAPI, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Credentials are sent only after a successful login and only while the page still has the
        // loaded URL's origin.
        if (requestCode == H5_LOGIN_REG_CODE && resultCode == RESULT_OK && isSameOrigin(webView.getUrl())) { //若H5登录返回成功，通知H5
            String deviceCode = PublicFunction.getDeviceCode();
            String uc = PublicFunction.generateUserCode();
            String token = "";
            if (PrefsHelper.getValue("token").length() > 0) {
                token = PrefsHelper.getValue("token");
            }
            // Carries the same values that were appended to the URL, plus success = true; the
            // page's reply is ignored.
            JSONObject callBackJsonObject = new JSONObject();
            try {
                callBackJsonObject.put("ux", uc);
                callBackJsonObject.put("token", token);
                callBackJsonObject.put("appVer", "3.4.1");
                callBackJsonObject.put("identifier", deviceCode);
                callBackJsonObject.put("appKey", "YOUR_APP_KEY");
                callBackJsonObject.put("success", true);
                webView.callHandler("bridge_login_callback", callBackJsonObject.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
