/*
 * Its single method, requestPayment, calls ApiClient.uploadImage with two request-body parts and
 * one file part, then passes that call and the callback to the inherited execute.
 */
package com.bratatia.mzyx.retrofit.api;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PayApi extends BaseRequest {

    private Context context;

    public PayApi(Context context) {
        this.context = context;
    }
    public void requestPayment(RequestBody type, RequestBody address, MultipartBody.Part file, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .uploadImage(type, address, file), callback);
    }
}
