package com.bratatia.mzyx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.fragment.GoodsListFragment;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.drarobex.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";
    private ImageView imgBarBack;
    private TextView txtBarBack;
    private TextView txtBarTitle,actionbar_menu;
    /**
     * url starts as the URL extra and gains the appended parameters in onCreate; the webview
     * branch of the link handler later reads this field to compare hosts.
     */
    private String title, url;
    private WebView webView;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity);

        // The launching intent must carry extras with a non-null URL string, because url.indexOf
        // below dereferences it; TITLE may be absent and then shows as empty text.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("URL");
        title = bundle.getString("TITLE");

        // 添加参数
        String fromDevice = PublicFunction.getDeviceCode();
        String ux = PublicFunction.generateUserCode();

        String token = "";
        // token stays the empty string unless a stored token exists, so the query then carries
        // "token=" with no value.
        if (Setting.getItem("token").length() > 0) {
            token = Setting.getItem("token");
        }
        if (url.indexOf("?") == -1)
            url += "?ux=" + ux + "&token=" + token + "&appVer="
                    + Setting.getVersion() + "&platform="
                    + MyApplication.getInstance().loadDeviceInfo().getPlatform()
                    + "&identifier=" + fromDevice;
        else
            url += "&ux=" + ux + "&token=" + token + "&appVer="
                    + Setting.getVersion() + "&platform="
                    + MyApplication.getInstance().loadDeviceInfo().getPlatform()
                    + "&identifier=" + fromDevice;

        // Order matters: views must be bound before listeners are attached, and _initData needs
        // both webView and the finished url.
        _initView();

        _initEvent();

        _initData();

    }

    /**
     * Binds the title bar and WebView, shows the passed title, and turns the right-hand menu text
     * into a visible refresh button.
     */
    private void _initView() {

        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        txtBarBack = (TextView) findViewById(R.id.txtBarBack);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        actionbar_menu = (TextView)findViewById(R.id.actionbar_menu);
        webView = (WebView) findViewById(R.id.webView);

        txtBarTitle.setText(title);
        actionbar_menu.setText("刷新");
        actionbar_menu.setVisibility(View.VISIBLE);
    }

    private void _initEvent() {

        txtBarBack.setOnClickListener(mListener);
        imgBarBack.setOnClickListener(mListener);
        actionbar_menu.setOnClickListener(mListener);
    }

    /**
     * One listener serves all three title-bar views and dispatches on view id.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_menu:
                    reloadWebView();
                    break;
                case R.id.imgBarBack:
                case R.id.txtBarBack:
                    // Back walks the WebView history first, and closes the activity only when no
                    // earlier page remains.
                    if (webView.canGoBack()) {
                        webView.goBack();// 返回前一个页面
                    } else {
                        finish();
                        finish();
                    }
                    break;
            }

        }
    };

    /**
     * Configures the WebView, adds the overlay progress bar, and installs the chrome and
     * navigation clients; the page loads only when url is non-empty.
     */
    private void _initData() {

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);// 自适应图片宽度
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setDomStorageEnabled(true);

        // The app cache limit is 8 * 1024 * 1024 = 8388608 bytes.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // The cache directory is built as <external storage>/Android/data/<package name>/cache/
        // under the external storage root.
        String appCachePath = Environment.getExternalStorageDirectory()
                .toString() + "/Android/data/" + MyApplication.PACKAGE_NAME
                + "/cache/";

        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // 友盟JS统计
        new MobclickAgentJSInterface(this, webView);

        // 创建并添加样式为横向的进度条
        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        // Full width and 2 dp tall, with dp converted to pixels for this screen's density.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this, 2)));
        Drawable drawable = getResources().getDrawable(
                R.drawable.progress_horizontal_holo_no_background_light);
        progressBar.setProgressDrawable(drawable);
        // The bar goes into the window's decor view rather than the content layout, so it floats
        // over the page; the cast assumes the decor view is a FrameLayout.
        final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(progressBar);

        // The content container has no position until the first layout pass, so the bar is moved
        // only once layout has completed.
        ViewTreeObserver viewTreeObserver = progressBar.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        View container = decorView
                                .findViewById(android.R.id.content);
                        // Aligns the bar's top with the top of the content area inside the decor
                        // view.
                        progressBar.setY(container.getY());
                        ViewTreeObserver viewTreeObserver = progressBar
                                .getViewTreeObserver();
                        // Removing the listener makes this a one-time placement instead of
                        // repeating on every later layout pass.
                        viewTreeObserver.removeGlobalOnLayoutListener(this);

                    }
                });
        // Mirrors load progress on the bar and shows it only while a load is partway done.
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // For example, 45 shows the bar at 45 percent, while 0 or 100 hides it.
                if (newProgress > 0 && newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

        };
        webView.setWebChromeClient(webChromeClient);

        if (!TextUtils.isEmpty(url)) {
            synCookies(this, url);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {

                // Every branch returns true, so the WebView never navigates on its own. In-place
                // loads happen only through view.loadUrl at the end of this method.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // surl is a URL-decoded copy used only to find lrlz_* keys. Scheme checks and
                    // loading use the raw url, and surl stays raw if decoding throws.
                    String surl = url;
                    try {
                        surl = URLDecoder.decode(url, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Mail, map and phone links are handed to whatever app handles ACTION_VIEW for
                    // that URI.
                    if (url.startsWith("mailto:") || url.startsWith("geo:")
                            || url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.toLowerCase().startsWith("lrlzpanda://cart")) {// 加入购物车
                        // lrlzpanda://cart?{"callback":"window.location.refresh();","goods_id":"12","number":"2"}
                        if (url.indexOf("{") == -1) return true;
                        String json = url.substring(url.indexOf("{"),
                                url.length());
                        JSONObject json_row = null;
                        try {
                            json_row = new JSONObject(new String(json));
                            String type = json_row.optString("type");
                            switch (0) {
                                case 0:// 加入购物车
                                    // optString gives "" and optInt gives 0 when a key is missing
                                    // or, for optInt, not numeric.
                                    String callback = json_row
                                            .optString("callback");// 回调函数
                                    Integer goods_id = json_row
                                            .optInt("goods_id");
                                    Integer number = json_row.optInt("number");
                                    HashMap<String, Object> cartParams = new HashMap<String, Object>();
                                    cartParams.put("goods_sku_id", goods_id);
                                    cartParams.put("goods_number", number);
                                    break;
                            } // end of switch
                        } catch (Exception ex) {
                        }
                        // A cart link is consumed whether or not its JSON parsed.
                        return true;
                    } // end of lrlzpanda://cart
                    else if (url.toLowerCase().startsWith(
                            "lrlzpanda://goods_detail")) {// 打开商品详情、进入礼品详情
                        // A goods_detail link without "{" is consumed with no action.
                        if (url.indexOf("{") == -1) return true;
                        String json = url.substring(url.indexOf("{"),
                                url.length());
                        JSONObject json_row = null;
                        try {
                            json_row = new JSONObject(new String(json));
                            // A missing goods_id becomes "" and is still sent as the ID extra; the
                            // detail screen opens with a null title and CART set to true.
                            String goods_id = json_row.optString("goods_id");

                            Bundle bundle = new Bundle();
                            bundle.putString("ID", goods_id);
                            bundle.putString("TITLE", null);

                            bundle.putBoolean("CART", true);

                            Intent intent = new Intent(MyApplication
                                    .getInstance(), GoodsDetailActivity.class);
                            intent.putExtras(bundle);
                            // The intent is built on the application context, and the flag starts
                            // it as a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } catch (Exception ex) {
                        }
                        // A goods_detail link is consumed even when its JSON fails to parse.
                        return true;
                    } else if (url.toLowerCase().startsWith(
                            "lrlzpanda://webview")) {// 新开网页

                        // A webview link without "{" is consumed with no action.
                        if (url.indexOf("{") == -1) return true;
                        String json = url.substring(url.indexOf("{"),
                                url.length());
                        JSONObject json_row = null;
                        try {
                            json_row = new JSONObject(new String(json));
                            String mUrl = json_row.optString("url");
                            String title = json_row.optString("title");
                            // The host of the payload url is compared with the host of this page's
                            // own url.
                            String host = Uri.parse(mUrl).getHost();
                            // WebActivity.this.url names the field, because the parameter url
                            // shadows it. A payload url with no host, or with another host
                            // (compared ignoring case), goes to an external viewer. For example, a
                            // page on a.example linking to b.example/x opens outside the app.
                            if (host == null || !host.equalsIgnoreCase(Uri.parse(WebActivity.this.url).getHost())) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                                return true;
                            }
                            Intent intent = null;
                            Bundle bundle = null;
                            intent = new Intent(MyApplication.getInstance(),
                                    WebActivity.class);
                            bundle = new Bundle();
                            // decode can throw UnsupportedEncodingException; the surrounding catch
                            // swallows it, and then no screen opens.
                            bundle.putString("TITLE", decode(title));
                            bundle.putString("URL", mUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } catch (Exception ex) {
                        }
                        // A webview link is consumed whether a screen opened or not.
                        return true;
                    } else {
                        // The lrlz_* keys are tested in a fixed order against the lowercased
                        // decoded URL, and the first one found wins. The key lookup inside each
                        // branch is case-sensitive.
                        if (surl.toLowerCase().indexOf("lrlz_vip_uuid") != -1) {// 跳转到专享详情
                            String lrlz_good_id = null;
                            String futmp[] = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                            for (int i = 0; i < futmp.length; i++) {
                                String tmp[] = futmp[i].split("=");
                                // The key must match exactly and have a value, so "lrlz_vip_uuid="
                                // yields a one-element array and is skipped.
                                if ("lrlz_vip_uuid".equals(tmp[0]) && tmp.length > 1) {
                                    lrlz_good_id = tmp[1];
                                    break;
                                }
                            }

                            // Opens the exclusive-detail screen with an empty title and CART
                            // false.
                            if (lrlz_good_id != null
                                    && lrlz_good_id.length() > 0) {
                                startActivity(new Intent(WebActivity.this,
                                        ExclusiveDetailsActivity.class).putExtra(
                                        "ID", lrlz_good_id).putExtra("TITLE",
                                        "").putExtra("CART", false));
                            }

                            // Consumed even when no id was found, so such a link never loads in
                            // the WebView.
                            return true;
                        } else if (surl.toLowerCase().indexOf("lrlz_uuid") != -1) {// 跳转到普通宝贝
                            // The same query scan as above, here for lrlz_uuid.
                            String lrlz_tae_id = null;
                            String futmp[] = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                            for (int i = 0; i < futmp.length; i++) {
                                String tmp[] = futmp[i].split("=");
                                if ("lrlz_uuid".equals(tmp[0]) && tmp.length > 1) {
                                    lrlz_tae_id = tmp[1];
                                    break;
                                }
                            }

                            // A found id opens the goods detail screen through its static starter,
                            // with an empty title and false as the last argument.
                            if (lrlz_tae_id != null && lrlz_tae_id.length() > 0) {
                                GoodsDetailActivity.startActivity(
                                        WebActivity.this, lrlz_tae_id, "", false);
                            }

                            return true;
                        } else if (surl.toLowerCase().indexOf(
                                "lrlz_function_uuid") != -1) {// 跳转到功能列表
                            String function_id = null;
                            String futmp[] = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                            for (int i = 0; i < futmp.length; i++) {
                                String tmp[] = futmp[i].split("=");
                                if ("lrlz_function_uuid".equals(tmp[0]) && tmp.length > 1) {
                                    function_id = tmp[1];
                                    break;
                                }
                            }
                            // The function id goes in the fifth buildBundle slot, with "0" in the
                            // first and third.
                            if (function_id != null && function_id.length() > 0) {
                                final Intent intent = new Intent(
                                        WebActivity.this,
                                        GoodsListActivity.class);
                                intent.putExtras(GoodsListFragment.buildBundle("0",
                                        null, "0", null, function_id, null,
                                        null, null, null, null));
                                startActivity(intent);
                            }
                            return true;
                        } else if (surl.toLowerCase().indexOf("lrlz_brand_uuid") != -1) {// 跳转到品牌列表
                            String brand_id = null;
                            String futmp[] = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                            for (int i = 0; i < futmp.length; i++) {
                                String tmp[] = futmp[i].split("=");
                                if ("lrlz_brand_uuid".equals(tmp[0]) && tmp.length > 1) {
                                    brand_id = tmp[1];
                                    break;
                                }
                            }
                            // The brand id goes in the third buildBundle slot, with "0" in the
                            // first and fifth.
                            if (brand_id != null && brand_id.length() > 0) {
                                final Intent intent = new Intent(
                                        WebActivity.this,
                                        GoodsListActivity.class);
                                intent.putExtras(GoodsListFragment.buildBundle("0",
                                        null, brand_id, null, "0", null,
                                        null, null, null, null));
                                startActivity(intent);
                            }
                            return true;
                        } else if (surl.toLowerCase().indexOf(
                                "lrlz_category_uuid") != -1) {// 跳转到分类列表
                            String category_id = null;
                            String futmp[] = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                            for (int i = 0; i < futmp.length; i++) {
                                String tmp[] = futmp[i].split("=");
                                if ("lrlz_category_uuid".equals(tmp[0]) && tmp.length > 1) {
                                    category_id = tmp[1];
                                    break;
                                }
                            }

                            // The category id goes in the first buildBundle slot, with "0" in the
                            // third and fifth.
                            if (category_id != null && category_id.length() > 0) {
                                final Intent intent = new Intent(
                                        WebActivity.this,
                                        GoodsListActivity.class);
                                intent.putExtras(GoodsListFragment.buildBundle(
                                        category_id,
                                        null, "0", null, "0", null, null, null,
                                        null, null));
                                startActivity(intent);
                            }
                            return true;
                        } else if (surl.toLowerCase().indexOf(
                                "lrlz_activity_uuid") != -1) {// 跳转到活动详情
                            String activity_id = null;
                            String futmp[] = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                            for (int i = 0; i < futmp.length; i++) {
                                String tmp[] = futmp[i].split("=");
                                if ("lrlz_activity_uuid".equals(tmp[0]) && tmp.length > 1) {
                                    activity_id = tmp[1];
                                    break;
                                }
                            }

                            // The activity detail screen receives the id under the "activity_uuid"
                            // key.
                            if (activity_id != null && activity_id.length() > 0) {
                                Intent intent = new Intent(WebActivity.this,
                                        ActivityDetailActivity.class);
                                Bundle data = new Bundle();
                                data.putString("activity_uuid", activity_id);
                                intent.putExtras(data);
                                startActivity(intent);
                            }
                            return true;
                        } else if (surl.toLowerCase().indexOf("lrlz_skey") != -1) {// 跳转到搜索列表
                            String skey = null;
                            String futmp[] = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                            for (int i = 0; i < futmp.length; i++) {
                                String tmp[] = futmp[i].split("=");
                                if ("lrlz_skey".equals(tmp[0]) && tmp.length > 1) {
                                    skey = tmp[1];
                                    break;
                                }
                            }

                            // The search key goes in the eighth buildBundle slot, with "0" in the
                            // first, third and fifth; it has been URL-decoded once, because it
                            // comes from surl.
                            if (skey != null && skey.length() > 0) {
                                final Intent intent = new Intent(
                                        WebActivity.this,
                                        GoodsListActivity.class);
                                intent.putExtras(GoodsListFragment.buildBundle("0",
                                        null, "0", null, "0", null,
                                        null, skey, null, null));
                                startActivity(intent);
                            }
                            return true;
                        } else if (url.toLowerCase().indexOf("tmallclient") > 0) {
                            // A url with this client keyword after index 0 is consumed without
                            // loading.
                            return true;
                        }
                    }

                    // Because the test uses "> 0", a keyword at index 0 does not count. Urls with
                    // either marketplace keyword go to the PublicFunction helper, and every other
                    // url loads in this same WebView.
                    if (url.toLowerCase().indexOf("tmall") > 0
                            || url.toLowerCase().indexOf("taobao") > 0) {
                        PublicFunction.openTaobaoLink(WebActivity.this, url);
                    } else {
                        view.loadUrl(url);
                    }

                    return true;

                }


                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // 加载错误
                }

                @Override
                public void onPageFinished(final WebView view, String url) {

                }
            });

        }

    }

    /**
     * 先做URL解码，再把 /uXXXX 形式的转义还原为字符
     */
    public String decode(String unicodeStr)
            throws UnsupportedEncodingException {
        // First URL-decodes the whole string, so "+" becomes a space and %XX sequences become
        // characters. Then it scans for the six-character form "/u" plus four hex digits.
        String str = URLDecoder.decode(unicodeStr, "utf-8");
        char[] tmp = str.toCharArray();
        StringBuilder out = new StringBuilder(str.length());
        for (int i = 0; i < tmp.length; i++) {
            char c = tmp[i];
            // i + 5 < tmp.length ensures indices i through i + 5 all exist before the four digits
            // are read.
            if (c == '/' && i + 5 < tmp.length && tmp[i + 1] == 'u') {
                char d = 0;
                for (int j = 0; j < 4; j++) {
                    char cc = Character.toLowerCase(tmp[i + 2 + j]);
                    // Any non-hex character resets d to 0 and stops the scan, so the "/" is kept
                    // as a literal; "/u00zz" therefore passes through unchanged.
                    if (('0' > cc || cc > '9') && ('a' > cc || cc > 'f')) {
                        d = 0;
                        break;
                    }
                    // Each digit shifts the value left by four bits: "0041" goes 0, 0, 4, 0x41 =
                    // 65, so "x/u0041y" becomes "xAy".
                    d = (char) (d << 4 | Character.digit(cc, 16));
                }

                // A value of 0 is never substituted, so "/u0000" is also kept as literal text.
                if (d > 0) {
                    c = d;
                    // Adding 5 here, plus the loop's own increment, moves past all six characters
                    // of the escape.
                    i += 5;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    public void synCookies(Context context, String url) {
    }

    public void reloadWebView() {
        // Passing true also clears the cache files on disk, so the reload fetches the page again
        // instead of using stored copies.
        webView.clearCache(true);
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown and must not be used
        // afterward.
        webView.destroy();
        super.onDestroy();
    }

}
