package com.bratatia.mzyx.retrofit.api;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import okhttp3.p;
import okhttp3.t;

public class PayApi extends BaseRequest {

    private Context context;

    public PayApi(Context context) {
        this.context = context;
    }
    public void requestPayment(t type, t address, p.b file, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .uploadImage(type, address, file), callback);
    }
}
