/*
 * Product detail tab on top of BaseProgressFragment. In onActivityCreated it creates a WebView as
 * the content, reads ID from the arguments and requests the detail through PublicLogic, using the
 * host activity's net-call tag and wrapped callback. A non-empty detail field is loaded as HTML;
 * an error, a null response, an empty detail or a missing ID shows the empty message instead. Each
 * of these outcomes ends by replacing the spinner with the content frame. The host activity must
 * be a BaseActivity for the casts to succeed.
 */
package com.bratatia.mzyx.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.logic.PublicLogic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情——图文详情Tab：用参数里的 ID 请求 getMoreProductDetail.ss，把返回的 detail（HTML）
 * 显示在 WebView 里；没有内容时显示空页面。
 */
public class WebGoodsDetailFragment extends BaseProgressFragment {

    public static final String TAG = "WebGoodsDetailFragment";
    private WebView webView;
    PublicLogic mPublicLogic = new PublicLogic();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again for the same fragment, so the old WebView is destroyed
        // before it is replaced.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Relies on the base onCreateView having built the content frame.
        setContentView(webView);

        String goodsId = getArguments() == null ? null : getArguments().getString("ID");
        // Without an ID no request is made and the empty message is shown at once.
        if (TextUtils.isEmpty(goodsId)) {
            //内容为空显示错误
            setContentEmpty(true);
            setContentShown(true);
            return;
        }
        mPublicLogic.GetMoreProductDetail(((BaseActivity) getActivity()).getNetcallTag(), ((BaseActivity) getActivity()).prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
                // Responses that arrive during removal or after onDestroy are ignored.
                if (isRemoving() || webView == null) return;
                // An error, a null response and a missing detail all become an empty string, which
                // selects the empty branch.
                String detail = (!error && response != null) ? response.optString("detail") : "";
                if (!TextUtils.isEmpty(detail)) {
                    webView.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
                } else {
                    setContentEmpty(true);
                }
                // Runs after either branch so the spinner never stays up once a response arrives.
                setContentShown(true);
            }
        }), goodsId, false);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
