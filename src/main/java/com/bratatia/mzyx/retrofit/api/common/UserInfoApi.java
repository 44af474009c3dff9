/*
 * User information requests, each a single ApiClient call run through the inherited execute, with
 * results delivered to the callback on the main thread.
 */
package com.bratatia.mzyx.retrofit.api.common;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class UserInfoApi extends BaseRequest {

    private Context context;

    public UserInfoApi(Context context) {
        this.context = context;
    }

    public void getUserInfo(LrlzApiCallback callback) {
        // Takes no parameters; everything comes from the ApiClient call.
        execute(ApiClient.getInstance(context).hotSearchWords(), callback);
    }

    public void getUserDetail(String path, LrlzApiCallback callback) {
        // path is forwarded unchanged; getUserHistory below uses the same pattern with
        // findSearchType.
        execute(ApiClient.getInstance(context).findKeyWords(path), callback);
    }

    public void getUserHistory(String path, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).findSearchType(path), callback);
    }
}
