/*
 * On any broadcast, sends the current local time, formatted as yyyyMMddHHmmss, to a server time
 * service and stores the returned diff string in preferences under webTimeDiff.
 */
package com.bratatia.mzyx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class SystemDataChangeReceiver extends BroadcastReceiver {


    private static GeneralApi apiClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The client is static and built from the application context, so every receiver instance
        // shares it and it holds no short-lived context.
        if (apiClient == null) {
            apiClient = new GeneralApi(context.getApplicationContext());
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = new String(sdf.format(System.currentTimeMillis()));
        apiClient.requestByPair("http://z.shop.example/time.py", date, timeCallback);
    }

    /**
     * 获取服务器时间回调
     */
    static LrlzApiCallback timeCallback = new LrlzApiCallback() {

        @Override
        public void onFailure(String msg) {
        }

        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (response != null && success) {
                // optString gives an empty string when diff is absent, and that empty string is
                // still stored.
                String webTimeDiff = response.optString("diff");
                PrefsHelper.putValue("webTimeDiff", webTimeDiff);
            }
        }

    };
}
