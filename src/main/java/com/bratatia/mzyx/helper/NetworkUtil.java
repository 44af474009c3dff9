/*
 * Reports the connection as one of three constants, derived from the active network of the system
 * connectivity service.
 */
package com.bratatia.mzyx.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratatia.mzyx.MyApplication;

public class NetworkUtil {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 移动网络（其它已连接的网络也算 2）
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting counts as NONE.
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        // Only TYPE_WIFI maps to WIFI; every other connected type maps to MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
