/*
 * Logout request: the ApiClient observable takes no arguments, and it runs through the inherited
 * execute, so the result reaches the callback on the main thread.
 */
package com.bratatia.mzyx.retrofit.api.common;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class LogoutApi extends BaseRequest {

    private Context context;

    public LogoutApi(Context context) {
        this.context = context;
    }

    public void logout(LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getAppWelcomePage(), callback);
    }

}
