/*
 * Settings requests: the save call sends a map and the get call a path. Both run through the
 * inherited execute, so results reach the callback on the main thread.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import java.util.Map;

public class SettingsApi extends BaseRequest{

    private Context context;

    public SettingsApi(Context context) {
        this.context = context;
    }

    public void saveSettings(Map<String, String> map, LrlzApiCallback callback) {
        // The map is handed unchanged to addCart.
        execute(ApiClient.getInstance(context).addCart(map), callback);
    }

    public void getSetting(String path, LrlzApiCallback callback) {
        // path is forwarded unchanged to goToGetSkuInfo.
        execute(ApiClient.getInstance(context).goToGetSkuInfo(path), callback);
    }
}
