package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ActivityDetailActivity;
import com.bratatia.mzyx.activity.ExclusiveDetailsActivity;
import com.bratatia.mzyx.activity.GoodsDetailActivity;
import com.bratatia.mzyx.activity.GoodsListActivity;
import com.bratatia.mzyx.activity.WebActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.drarobex.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Builds its WebView and progress bar in code in onActivityCreated, not from a layout, and hands
 * the WebView to BaseProgressFragment through setContentView.
 */
public class IndexWebFragment extends BaseProgressFragment{
    private static final String TAG = "IndexWebFragment";
    private Activity mActivity;
    /**
     * Created in onActivityCreated; onDestroyView detaches and destroys it, so reloadWebView is
     * only usable between those two callbacks.
     */
    private WebView webView;
    /**
     * Lives in the activity's decor view, outside this fragment's view tree, so the fragment has
     * to remove it itself.
     */
    private ProgressBar progressBar;
    private View mLayout;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentView.setBackgroundResource(R.color.window_background);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(true);  //适应手机分辨率

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true); //适应手机分辨率
        webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
        webView.getSettings().setDomStorageEnabled(true);
        // The cap is 1024 * 1024 * 8 = 8,388,608 bytes (8 MiB).
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        // Resolves to <external storage>/Android/data/<package>/cache/, using
        // MyApplication.PACKAGE_NAME for the package segment.
        String appCachePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + MyApplication.PACKAGE_NAME + "/cache/";
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Registers the analytics library's JavaScript bridge on this WebView; JavaScript was
        // enabled above.
        new MobclickAgentJSInterface(this.getActivity(), webView);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // The bar is as wide as its parent and 2 dp high, converted to pixels for the current
        // screen density.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(getActivity(), 2.0F)));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_horizontal_holo_no_background_light);
        progressBar.setProgressDrawable(drawable);

        // Casts the decor view to FrameLayout so the bar can be added as an overlay on top of the
        // whole window, including the area above the content.
        final FrameLayout decorView = (FrameLayout)getActivity().getWindow().getDecorView();
        decorView.addView(progressBar);

        ViewTreeObserver observer = progressBar.getViewTreeObserver();
        // The content view's Y is only known after layout, so the bar is moved in the first
        // global-layout pass.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                View view = decorView.findViewById(android.R.id.content);
                // Aligns the bar's top with the top of android.R.id.content, so it sits just below
                // any title or action bar.
                progressBar.setY(view.getY());
                ViewTreeObserver observer = progressBar.getViewTreeObserver();
                // Unregisters itself so the bar is positioned only once, not on every later layout
                // pass.
                observer.removeGlobalOnLayoutListener(this);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is visible only while progress is strictly between 0 and 100; at 0 and
                // at 100 it is hidden, so it disappears once a page finishes loading.
                if (newProgress > 0 && newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // With no argument bundle at all the fragment shows its empty state; otherwise "URL" is
        // read from the arguments.
        if(getArguments() != null){
            String url = getArguments().getString("URL");
            String identifier = PublicFunction.getDeviceCode();
            String ux = PublicFunction.generateUserCode();
            // If no token is stored, the parameter is still sent with an empty value, as "token=".
            String token = "";
            if(Setting.getItem("token").length() > 0){
                token = Setting.getItem("token");
            }
            if(url.indexOf("?") == -1) {
                url += "?ux="+ux+"&token="+token+"&appVer="+Setting.getVersion()+"&platform="+MyApplication.getInstance().loadDeviceInfo().getPlatform()+"&identifier="+identifier;
            } else {
                url += "&ux="+ux+"&token="+token+"&appVer="+Setting.getVersion()+"&platform="+MyApplication.getInstance().loadDeviceInfo().getPlatform()+"&identifier="+identifier;
            }
            if (!TextUtils.isEmpty(url)) {
                synCookies(getActivity(), url);
                final String pageHost = Uri.parse(url).getHost();
                webView.loadUrl(url);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The decoded copy surl is used only for the lrlz_* key checks; the scheme
                        // checks and the final load use the raw url. If decoding fails, surl stays
                        // equal to url.
                        String surl = url;
                        try {
                            surl = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        // Hands mail, map and phone links to the system as ACTION_VIEW intents;
                        // returning true stops the WebView from loading them.
                        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.toLowerCase().startsWith("lrlzpanda://cart")){
                            try {
                                String json = url.substring(url.indexOf("{"), url.length());
                                JSONObject jsonObject = new JSONObject(new String(json));
                                jsonObject.optString("type");
                                int type = 0;
                                switch(type) {
                                    case 1:
                                        break;
                                }
                            } catch (Exception e) {
                            }
                            return true;
                        }else if (url.toLowerCase().startsWith("lrlzpanda://goods_detail")){
                            try {
                                // The JSON payload is everything from the first '{' to the end. If
                                // there is no '{', substring(-1) throws; the empty catch swallows
                                // it and the URL is still consumed.
                                String json = url.substring(url.indexOf("{"), url.length());
                                JSONObject jsonObject = new JSONObject(new String(json));
                                // optInt returns 0 when goods_id is missing or not a number, so
                                // such a link opens the detail screen with ID 0.
                                Integer goods_id = jsonObject.optInt("goods_id");
                                Bundle bundle = new Bundle();
                                bundle.putInt("ID", goods_id);
                                bundle.putString("TITLE", null);
                                bundle.putBoolean("CART", true);
                                Intent intent = new Intent(MyApplication.getInstance(),GoodsDetailActivity.class);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            return true;
                        }else if (url.toLowerCase().startsWith("lrlzpanda://webview")){
                            try {
                                String json = url.substring(url.indexOf("{"), url.length());
                                JSONObject jsonObject = new JSONObject(new String(json));
                                String u = jsonObject.optString("url");
                                String title = jsonObject.optString("title");
                                String host = Uri.parse(u).getHost();
                                if (host == null || !host.equalsIgnoreCase(pageHost)) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
                                    return true;
                                }
                                Intent intent = new Intent(MyApplication.getInstance(), WebActivity.class);
                                Bundle bundle = new Bundle();
                                // The title goes through decode below, which URL-decodes it and
                                // expands /uXXXX sequences.
                                bundle.putString("TITLE", decode(title));
                                bundle.putString("URL", u);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            return true;
                        }else {
                            // Each lrlz_* branch below triggers on its key appearing anywhere in
                            // the lowercased decoded URL, then extracts the value from the query
                            // string. Once a branch triggers, it returns true even when no usable
                            // value is found.
                            if(surl.toLowerCase().indexOf("lrlz_vip_uuid") != -1){//商品
                                // Takes the text between the first and second '?' and splits it on
                                // '&'. For "x?lrlz_uuid=42&y=1" the parts are "lrlz_uuid=42" and
                                // "y=1". The -1 limit keeps a trailing empty part, so "x?" still
                                // yields index 1.
                                String[] futmp = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                                String lrlzGoodId = null;
                                for(int i=0;i<futmp.length;i++){
                                    String[] tmp = futmp[i].split("=");
                                    // The key must match exactly and case-sensitively, and a pair
                                    // without '=' is skipped. Only the text between the first and
                                    // second '=' is used as the value, and the first match wins.
                                    if("lrlz_vip_uuid".equals(tmp[0]) && tmp.length > 1){
                                        lrlzGoodId = tmp[1];
                                        break;
                                    }
                                }
                                if(lrlzGoodId != null && lrlzGoodId.length() > 0){
                                    startActivity(new Intent(getActivity(), ExclusiveDetailsActivity.class).
                                            putExtra("ID", lrlzGoodId).putExtra("TITLE", "").putExtra("CART", false));
                                }
                                return true;
                            }else if(surl.toLowerCase().indexOf("lrlz_uuid") != -1){//商品
                                String[] futmp = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                                String lrlzTaeId = null;
                                for(int i=0;i<futmp.length;i++){
                                    String[] tmp = futmp[i].split("=");
                                    if("lrlz_uuid".equals(tmp[0]) && tmp.length > 1){
                                        lrlzTaeId = tmp[1];
                                        break;
                                    }
                                }
                                if(lrlzTaeId != null && lrlzTaeId.length() > 0){
                                    GoodsDetailActivity.startActivity(getActivity(), lrlzTaeId, "", false);
                                }
                                return true;
                            }else if(surl.toLowerCase().indexOf("lrlz_function_uuid") != -1){//函数列表
                                String[] futmp = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                                String functionId = null;
                                for(int i=0;i<futmp.length;i++){
                                    String[] tmp = futmp[i].split("=");
                                    if("lrlz_function_uuid".equals(tmp[0]) && tmp.length > 1){
                                        functionId = tmp[1];
                                        break;
                                    }
                                }
                                if(functionId != null && functionId.length() > 0){
                                    Intent intent = new Intent(getActivity(),GoodsListActivity.class);
                                    // The id's position in buildBundle decides the list: a
                                    // category goes first, a brand third, a function fifth and a
                                    // search key eighth, with "0" filling the other id slots.
                                    intent.putExtras(GoodsListFragment.buildBundle(
                                            "0", null, "0", null, functionId, null, null, null, null, null));
                                    startActivity(intent);
                                }
                                return true;
                            }else if(surl.toLowerCase().indexOf("lrlz_brand_uuid") != -1){//品牌
                                String[] futmp = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                                String brandId = null;
                                for(int i=0;i<futmp.length;i++){
                                    String[] tmp = futmp[i].split("=");
                                    if("lrlz_brand_uuid".equals(tmp[0]) && tmp.length > 1){
                                        brandId = tmp[1];
                                        break;
                                    }
                                }
                                if(brandId != null && brandId.length() > 0){
                                    Intent intent = new Intent(getActivity(),GoodsListActivity.class);
                                    intent.putExtras(GoodsListFragment.buildBundle(
                                            "0", null, brandId, null, "0", null, null, null, null, null));
                                    startActivity(intent);
                                }
                                return true;
                            }else if(surl.toLowerCase().indexOf("lrlz_category_uuid") != -1){//分类
                                String[] futmp = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                                String categoryId = null;
                                for(int i=0;i<futmp.length;i++){
                                    String[] tmp = futmp[i].split("=");
                                    if("lrlz_category_uuid".equals(tmp[0]) && tmp.length > 1){
                                        categoryId = tmp[1];
                                        break;
                                    }
                                }
                                if(categoryId != null && categoryId.length() > 0){
                                    Intent intent = new Intent(getActivity(),GoodsListActivity.class);
                                    intent.putExtras(GoodsListFragment.buildBundle(
                                            categoryId, null, "0", null, "0", null, null, null, null, null));
                                    startActivity(intent);
                                }
                                return true;
                            }else if(surl.toLowerCase().indexOf("lrlz_activity_uuid") != -1){//活动
                                String[] futmp = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                                String activityId = null;
                                for(int i=0;i<futmp.length;i++){
                                    String[] tmp = futmp[i].split("=");
                                    if("lrlz_activity_uuid".equals(tmp[0]) && tmp.length > 1){
                                        activityId = tmp[1];
                                        break;
                                    }
                                }
                                if(activityId != null && activityId.length() > 0){
                                    Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // ActivityDetailActivity receives the id under the key
                                    // "activity_uuid", not "ID" as the other screens do.
                                    bundle.putString("activity_uuid", activityId);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                                return true;
                            }else if (surl.toLowerCase().indexOf("lrlz_skey") != -1){//搜索
                                String[] futmp = surl.indexOf("?") != -1 ? surl.split("\\?", -1)[1].split("&") : new String[0];
                                String skey = null;
                                for(int i=0;i<futmp.length;i++){
                                    String[] tmp = futmp[i].split("=");
                                    if("lrlz_skey".equals(tmp[0]) && tmp.length > 1){
                                        skey = tmp[1];
                                        break;
                                    }
                                }
                                if(skey != null && skey.length() > 0){
                                    Intent intent = new Intent(getActivity(),GoodsListActivity.class);
                                    intent.putExtras(GoodsListFragment.buildBundle(
                                            "0", null, "0", null, "0", null, null, skey, null, null));
                                    startActivity(intent);
                                }
                                return true;

                            }else if(url.toLowerCase().indexOf("tmallclient") > 0){
                                return true;
                            }
                        }
                        String temt = url.toLowerCase();
                        if((temt.indexOf("tmall") > 0 || temt.indexOf("taobao") > 0)){
                            PublicFunction.openTaobaoLink(getActivity(), url);
                        }else{
                            // Loads the link in the same WebView itself and still returns true, so
                            // the WebView's own default navigation is always bypassed.
                            view.loadUrl(url);
                        }

                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        isVisible();
                    }
                });
            } else {
                //内容为空显示错误
                setContentEmpty(true);
            }
        } else {
            //内容为空显示错误
            setContentEmpty(true);
        }

        //加载内容
        setContentView(webView);
        setContentShown(true);
    }

    /**
     *  <p>Description: unicode转中文方法</p>
     */
    public String decode(String string) throws UnsupportedEncodingException{
        //utf-8转码
        string = URLDecoder.decode(string, "utf-8");
        //unicode转码
        int len = string.length();
        // First URL-decodes the whole string, then copies it character by character, replacing
        // each "/u" followed by four hex digits with the character of that code.
        StringBuilder sb = new StringBuilder(len);
        char[] cs = string.toCharArray();
        for(int i=0;i<cs.length;i++){
            char c = cs[i];
            // i + 5 < length guarantees that the four digit positions i+2 through i+5 exist.
            if(c == '/' && i + 5 < cs.length && cs[(i+1)] == 'u') {
                char cc = 0;
                for(int j=0;j<4;j++){
                    char ch = Character.toLowerCase(cs[(2+i+j)]);
                    if('0'<= ch && ch<='9' || 'a'<= ch && ch<='f'){
                        // Builds the code from the most significant digit down, with shifts of 12,
                        // 8, 4 and 0; "/u0041" gives 0x41, which is 'A'.
                        cc |= (Character.digit(ch, 16) << (3-j)*4);
                    } else {
                        cc = 0;
                        break;
                    }
                }
                // A non-hex digit resets cc to 0. So does "/u0000", so either way the '/' is
                // copied literally and scanning goes on from the next character.
                if(cc > 0) {
                    // Skips the 'u' and the four digits; the loop's i++ then moves past the
                    // sequence's last digit.
                    i += 5;
                    sb.append(cc);
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 重新加载webview
     */
    public void reloadWebView(){
        // Passing true also deletes the on-disk cache files, so the reload fetches from the
        // network.
        webView.clearCache(true);
        webView.reload();
    }

    public void synCookies(Context context, String url) {
    }
    @Override
    public void onDestroyView() {
        // The bar was added to the decor view, so without this it would stay on the activity
        // window after the fragment's view is gone.
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            // Destroys the WebView only after removing it from its parent, so no view tree still
            // holds it.
            webView.destroy();
        }
        super.onDestroyView();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the bar when the fragment leaves its activity; this relies on progressBar having
        // been created in onActivityCreated.
        progressBar.setVisibility(View.GONE);
    }

}
