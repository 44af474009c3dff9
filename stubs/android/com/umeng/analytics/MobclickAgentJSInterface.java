// Stand-in for the Umeng analytics SDK: MobclickAgentJSInterface. The real one lets a page's
// script report analytics events; this one leaves the WebView untouched and only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView) {
        Log.d("MobclickAgent", "JS interface for " + (webView == null ? "null" : webView.getClass().getSimpleName()));
    }
}
