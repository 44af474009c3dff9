/*
 * Turns a server error code into a Chinese message for the user, looking the code up in a static
 * table and falling back to a default the caller supplies.
 */
package com.bratatia.mzyx.helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorUtil {

    private static final String TAG = "ErrorUtil";
    private static final int LOGLEVEL = 4;

    /**
     * The table is public and mutable, so other code can add or replace entries; keys are codes
     * stored as strings, such as "701".
     */
    public static Map<String, String> netInfo = new HashMap<>();
    static {
        netInfo.put("999","无效或非法APPKEY");
        netInfo.put("901","APPKEY过期");
        netInfo.put("902","APPKEY被锁定 ");
        netInfo.put("903","APPKEY被拒绝访问");
        netInfo.put("777","无效或非法Token");
        netInfo.put("701","Token过期 ");
        netInfo.put("702","Token被锁定");
        netInfo.put("501","IP被拒绝访问");
        netInfo.put("502","达到访问次数限制");
        netInfo.put("503","当前app版本过低并拒绝访问，升级前无法使用 ");
        netInfo.put("444","远程服务器内部错误");
        netInfo.put("111","服务器判定为不正常或不安全的接入行为，并拒绝访问");
    }
    
    /**
     * Reads the "code" field as a string: a listed code returns its message, while an unlisted
     * code or a missing field returns defaultStr. A missing field raises a JSONException, which is
     * logged. Only JSONException is caught, so obj must not be null.
     */
    public static String getNetError(JSONObject obj, String defaultStr) {
        try {
            String code = obj.getString("code");
            if (netInfo.containsKey(code)) {
                return netInfo.get(code);
            }
        } catch (JSONException e) {
            Logger.error(LOGLEVEL, TAG, e);
        }
        return defaultStr;
    }
}
