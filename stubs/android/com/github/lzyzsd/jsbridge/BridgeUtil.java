// Stand-in for the JsBridge library: BridgeUtil, the URL protocol shared by BridgeWebView,
// BridgeWebViewClient and the page's script, and the loader of that script.
//
// Protocol: the script queues its messages and navigates a hidden frame to "yy://..." ;
// BridgeWebViewClient then calls flushMessageQueue, which runs _fetchQueue(); the script answers
// by navigating to "yy://return/_fetchQueue/<url-encoded JSON array of messages>", which comes
// back to BridgeWebView.handlerReturnData. Java sends a message by running
// _handleMessageFromNative('<message JSON>').
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String SPLIT_MARK = "/";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public static final String JAVASCRIPT_STR = "javascript:";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

    /** The page side of the bridge, used when the app ships no script file of that name. */
    static final String BRIDGE_JS =
            "(function() {\n"
            + "  if (window.WebViewJavascriptBridge) { return; }\n"
            + "  var frame = document.createElement('iframe');\n"
            + "  frame.style.display = 'none';\n"
            + "  document.documentElement.appendChild(frame);\n"
            + "  var outbox = [], handlers = {}, callbacks = {}, pending = [], seq = 0, kick = 0, started = false;\n"
            + "  function post(msg, onAnswer) {\n"
            + "    if (onAnswer) { msg.callbackId = 'cb_' + (++seq) + '_' + Date.now(); callbacks[msg.callbackId] = onAnswer; }\n"
            + "    outbox.push(msg);\n"
            + "    frame.src = 'yy://__QUEUE_MESSAGE__/' + (++kick);\n"
            + "  }\n"
            + "  function deliver(msg) {\n"
            + "    if (msg.responseId) {\n"
            + "      var cb = callbacks[msg.responseId];\n"
            + "      delete callbacks[msg.responseId];\n"
            + "      if (cb) { cb(msg.responseData); }\n"
            + "      return;\n"
            + "    }\n"
            + "    var answer = function(data) {\n"
            + "      if (msg.callbackId) { post({responseId: msg.callbackId, responseData: data}); }\n"
            + "    };\n"
            + "    var h = msg.handlerName ? handlers[msg.handlerName] : bridge._messageHandler;\n"
            + "    if (h) { h(msg.data, answer); }\n"
            + "  }\n"
            + "  var bridge = {\n"
            + "    init: function(defaultHandler) {\n"
            + "      bridge._messageHandler = defaultHandler;\n"
            + "      started = true;\n"
            + "      var held = pending; pending = [];\n"
            + "      for (var i = 0; i < held.length; i++) { deliver(held[i]); }\n"
            + "    },\n"
            + "    send: function(data, onAnswer) { post({data: data}, onAnswer); },\n"
            + "    registerHandler: function(name, fn) { handlers[name] = fn; },\n"
            + "    callHandler: function(name, data, onAnswer) { post({handlerName: name, data: data}, onAnswer); },\n"
            + "    _fetchQueue: function() {\n"
            + "      var text = JSON.stringify(outbox);\n"
            + "      outbox = [];\n"
            + "      frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(text);\n"
            + "    },\n"
            + "    _handleMessageFromNative: function(json) {\n"
            + "      var msg = JSON.parse(json);\n"
            + "      if (!started && !msg.responseId && !(msg.handlerName && handlers[msg.handlerName])) { pending.push(msg); return; }\n"
            + "      deliver(msg);\n"
            + "    }\n"
            + "  };\n"
            + "  window.WebViewJavascriptBridge = bridge;\n"
            + "  var ready = document.createEvent('Events');\n"
            + "  ready.initEvent('WebViewJavascriptBridgeReady', false, false);\n"
            + "  ready.bridge = bridge;\n"
            + "  document.dispatchEvent(ready);\n"
            + "})();\n";

    /** "yy://return/_fetchQueue/[...]" gives "[...]"; "yy://return/name/data" gives "data". */
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.substring(YY_FETCH_QUEUE.length());
        }
        String rest = url.substring(YY_RETURN_DATA.length());
        int split = rest.indexOf(SPLIT_MARK);
        return split < 0 ? null : rest.substring(split + 1);
    }

    /** "yy://return/name/data" gives "name". */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int split = rest.indexOf(SPLIT_MARK);
        return split < 0 ? rest : rest.substring(0, split);
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);?", "");
    }

    /** Runs the named asset script in the page, or the built-in bridge script if there is none. */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = assetFile2Str(view.getContext(), path);
        if (js == null) {
            js = BRIDGE_JS;
        }
        runScript(view, js);
    }

    public static String assetFile2Str(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs script text in the page. The text is not URL-decoded on the way, so '%' is safe. */
    static void runScript(WebView view, String js) {
        if (js.startsWith(JAVASCRIPT_STR)) {
            js = js.substring(JAVASCRIPT_STR.length());
        }
        if (Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(js, null);
        } else {
            view.loadUrl(JAVASCRIPT_STR + js);
        }
    }
}
