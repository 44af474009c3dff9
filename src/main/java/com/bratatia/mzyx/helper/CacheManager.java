/*
 * Each uncached call starts its own thread that runs request and hands the outcome to deliver,
 * which posts it to the main-thread handler. Cached GET hits skip the thread but are still posted,
 * so the callback never runs inside getJson itself. The cache map is shared by all callers, locked
 * on itself for each access, and entries are replaced but never removed.
 */
package com.bratatia.mzyx.helper;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 旧接口的请求：地址为 prefix + url。postKeyValue 不为 null 时以表单 POST，否则 GET。
 * GET 的结果按地址缓存在内存中，forceUpdate 为 false 且有缓存时直接回调缓存（fromCache 为 true）。
 * 回调在主线程，失败时返回 {"code":"-1","msg":...}
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final Map<String, String> sCache = new HashMap<String, String>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void getJson(String prefix, String url, final boolean forceUpdate, final IHttpCallback callback,
                               final Map<String, String> postKeyValue) {
        // A null prefix counts as empty, so the url is used alone.
        final String fullUrl = (prefix == null ? "" : prefix) + url;
        // Only GETs read the cache; POSTs and forced requests always go to the network.
        if (!forceUpdate && postKeyValue == null) {
            String cached;
            synchronized (sCache) {
                cached = sCache.get(fullUrl);
            }
            if (cached != null) {
                // Posted rather than called directly, so the callback still runs after getJson
                // returns.
                deliver(callback, 0, cached, true);
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = request(fullUrl, postKeyValue);
                    // Only successful GETs are stored; a forced GET overwrites the older entry,
                    // and errors never enter the cache.
                    if (postKeyValue == null) {
                        synchronized (sCache) {
                            sCache.put(fullUrl, result);
                        }
                    }
                    deliver(callback, 0, result, false);
                } catch (Exception e) {
                    Logger.error(Setting.LOGLEVEL, TAG, e);
                    deliver(callback, -1, "{\"code\":\"-1\",\"msg\":\"网络异常，请重试\"}", false);
                }
            }
        }).start();
    }

    private static String request(String url, Map<String, String> post) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 6 seconds to connect and 20 seconds for data; a timeout throws and becomes
        // the -1 reply.
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(20000);
        try {
            if (post != null) {
                Uri.Builder body = new Uri.Builder();
                for (Map.Entry<String, String> entry : post.entrySet()) {
                    // Entries with null values are left out, e.g. {a="1", b=null} sends "a=1".
                    if (entry.getValue() != null) {
                        body.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                String query = body.build().getEncodedQuery();
                // An empty map still sends a POST, with an empty body.
                byte[] bytes = (query == null ? "" : query).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // A status of 400 or above makes getInputStream throw, which getJson turns into the -1
            // reply.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            in.close();
            // Always decoded as UTF-8, whatever charset the server declares.
            return buffer.toString("UTF-8");
        } finally {
            // Runs on both success and exception so the connection is released either way.
            conn.disconnect();
        }
    }

    private static void deliver(final IHttpCallback callback, final int retCode, final String response, final boolean fromCache) {
        // With a null callback the request still runs and a GET result is still cached.
        if (callback == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.handle(retCode, response, fromCache);
            }
        });
    }
}
