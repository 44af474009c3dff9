/*
 * Reads and writes string values in the preferences returned by Setting.getSettings, and each
 * write calls commit, which blocks until the write is stored. saveUserInfo maps a login response
 * onto fixed keys with fallbacks through first; buildCurrentUser reads those keys back into a
 * User; clearLoginInfo removes the same keys in one edit. getString, putString and isLogin only
 * forward to getValue, putValue and isLoggedIn.
 */
package com.bratatia.mzyx.helper;

import android.content.SharedPreferences;

import com.bratatia.mzyx.model.User;

import org.json.JSONObject;

/**
 * 键值存储。与 Setting 共用同一个 SharedPreferences（"lrlz"），两边写的值互相读得到。
 * 未设置的键读出为 ""。
 */
public class PrefsHelper {

    /** 登录信息的键，退出登录时一起清掉 */
    private static final String[] LOGIN_KEYS = {"userId", "token", "nick", "phone", "userHeadPhoto",
            "points", "money", "deductionRatio", "isOtherLogin"};

    private static SharedPreferences prefs() {
        return Setting.getSettings();
    }

    public static String getValue(String key) {
        return prefs().getString(key, "");
    }

    public static void putValue(String key, String value) {
        // commit's success result is ignored.
        prefs().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return getValue(key);
    }

    public static void putString(String key, String value) {
        putValue(key, value);
    }

    /**
     * 有 token 即为已登录（同 Setting.isLoggined）
     */
    public static boolean isLoggedIn() {
        return Setting.isLoggined();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * 保存登录接口返回的用户信息。服务端的键名不统一，依次取第一个存在的：
     * userId ← user_uuid / userId / uuid；nick ← nick / phone；userHeadPhoto ← userHeadPhoto / headPhoto / user_pic；
     * points ← points / point；deductionRatio ← payment_wallet_ratio（空时为 "1"）。
     * 返回里没有的字段保留原值。isOtherLogin 记录是否第三方登录。
     */
    public static void saveUserInfo(JSONObject json, boolean isOtherLogin) {
        // optString returns "" for a missing key, so a missing or empty ratio stores "1".
        String ratio = json.optString("payment_wallet_ratio");
        // All nine keys go out in one commit. In each first call, the first name is the stored key
        // used as the fallback and the rest are the response names tried in order; e.g. with
        // user_uuid and userId absent and uuid "42", userId becomes "42". isOtherLogin is stored
        // as the text "true" or "false".
        prefs().edit()
                .putString("userId", first(json, "userId", "user_uuid", "userId", "uuid"))
                .putString("token", first(json, "token", "token"))
                .putString("phone", first(json, "phone", "phone"))
                .putString("nick", first(json, "nick", "nick", "phone"))
                .putString("userHeadPhoto", first(json, "userHeadPhoto", "userHeadPhoto", "headPhoto", "user_pic"))
                .putString("points", first(json, "points", "points", "point"))
                .putString("money", first(json, "money", "money"))
                .putString("deductionRatio", ratio.length() > 0 ? ratio : "1")
                .putString("isOtherLogin", String.valueOf(isOtherLogin))
                .commit();
    }

    /**
     * A present, non-null name wins even if its value is empty; when none match, the stored value
     * for key is returned, which is "" if it was never set.
     */
    private static String first(JSONObject json, String key, String... names) {
        for (String name : names) {
            // isNull skips explicit JSON nulls so they fall through to the next name.
            if (json.has(name) && !json.isNull(name)) {
                return json.optString(name);
            }
        }
        return getValue(key);
    }

    public static User buildCurrentUser() {
        // Only four stored fields are copied into the User; other User fields keep their defaults.
        User user = new User();
        user.setAvatar(getValue("userHeadPhoto"));
        user.setMobile(getValue("phone"));
        user.setNickName(getValue("nick"));
        user.setPoints(getValue("points"));
        return user;
    }

    public static void clearLoginInfo() {
        SharedPreferences.Editor editor = prefs().edit();
        // Only the login keys are removed; other keys in the same preferences, such as those
        // Setting writes, stay.
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
