// Stand-in for the JsBridge library: DefaultHandler, used for script messages that name no
// registered handler. It logs the message and answers with an empty string.
package com.github.lzyzsd.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d("BridgeWebView", "message without handler: " + data);
        if (function != null) {
            function.onCallBack("");
        }
    }
}
