package com.bratatia.mzyx.retrofit.api.common;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import java.util.Map;

public class PostParamsApi extends BaseRequest {

    private Context context;

    public PostParamsApi(Context context) {
        this.context = context;
    }

    public void postParams(Map<String, String> map, LrlzApiCallback callback) {
        // The map is handed unchanged to modifyNick, and the result comes back through execute's
        // JSON handling.
        execute(ApiClient.getInstance(context).modifyNick(map), callback);
    }
}
