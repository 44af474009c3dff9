/*
 * Splits the query part of a URL into a key-to-value map and returns an empty map for a null URL
 * or one without '?'.
 */
package com.bratatia.mzyx.helper;

import java.util.HashMap;
import java.util.Map;

public class URLParams {

    /**
     * 取出 url 中 ? 之后的参数，值保持编码（由调用方解码）。没有的参数取出为 null
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<String, String>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // Example: "a?x=1&&y=&=z&x=2" gives x="2" and y=""; empty pieces and "=z" are skipped
        // because eq must be above 0, and a repeated key keeps its last value.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
