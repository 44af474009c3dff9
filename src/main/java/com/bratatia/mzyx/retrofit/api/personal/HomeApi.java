/*
 * Loads the home data with one argument-free ApiClient call, run through the inherited execute so
 * that the parsed JSON reaches the callback on the main thread.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class HomeApi extends BaseRequest {

    private Context context;

    public HomeApi(Context context) {
        this.context = context;
    }

    public void getHomeData(LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getTmallRebates(), callback);
    }
}
