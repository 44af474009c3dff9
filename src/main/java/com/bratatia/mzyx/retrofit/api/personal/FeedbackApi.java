/*
 * Submits feedback by passing phone, content and image, in that order, to one ApiClient call run
 * through the inherited execute, with the result reaching the callback on the main thread.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class FeedbackApi extends BaseRequest {

    private Context context;

    public FeedbackApi(Context context) {
        this.context = context;
    }

    public void submitFeedback(String phone, String content, String image, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getHbPrice(phone, content, image), callback);
    }

}
