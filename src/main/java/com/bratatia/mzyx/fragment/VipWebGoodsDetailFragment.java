/*
 * Shows a product's HTML detail in a WebView built in code. onCreateView creates the view and an
 * AccountApi model, then initData reads goodId from the arguments and, when it is present,
 * requests it through getAccount. The callback loads the returned detail field as HTML, or shows
 * the server's msg or the failure text as a toast. onDestroy releases the model and callback and
 * destroys the WebView, and the callback checks that the view still exists before using it.
 */
package com.bratatia.mzyx.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.common.AccountApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;

import org.json.JSONObject;

/**
 * VIP商品详情——图文详情页：用参数里的 goodId 请求 getMoreProductDetail.hh，把返回的 detail（HTML）
 * 显示在 WebView 里。
 */
public class VipWebGoodsDetailFragment extends RetrofitBaseFragment {
    private WebView mWebView;
    private AccountApi moreDetailModel;
    private String goodId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mLayout = mWebView;
        // Created before initData, which uses it straight away.
        moreDetailModel = new AccountApi(getMyApplicationContext());
        initData();
        return mLayout;
    }

    private void initData() {
        // 没有 goodId 时不请求，页面留白
        goodId = getArguments() == null ? null : getArguments().getString("goodId");
        if (!TextUtils.isEmpty(goodId)) {
            // Asynchronous; the result arrives in moreDetailCallback.
            moreDetailModel.getAccount(goodId, moreDetailCallback);
        }
    }

    LrlzApiCallback moreDetailCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject result, boolean ok) {
            // Results that arrive while the fragment is being removed, or after onDestroy has set
            // the view to null, are dropped.
            if (isRemoving() || mWebView == null) return;
            if (ok && result != null) {
                String detail = result.optString("detail");
                if (!TextUtils.isEmpty(detail)) {
                    // Renders the HTML string itself with a null base URL, so relative links in it
                    // have nothing to resolve against.
                    mWebView.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
                }
            } else if (result != null) {
                toastInfo(result.optString("msg"));
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
        }
    };

    @Override
    public void onDestroy() {
        // Released before the WebView is destroyed so a late response is less likely to reach a
        // dead view.
        releaseModel(moreDetailModel);
        releaseLrlzApiCallback(moreDetailCallback);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
