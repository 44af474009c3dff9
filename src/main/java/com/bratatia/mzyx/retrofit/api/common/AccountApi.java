/*
 * Account requests, where each method hands its arguments to one ApiClient call and runs the
 * observable through the inherited execute. Results reach the callback on the main thread, and
 * cancel() stops them.
 */
package com.bratatia.mzyx.retrofit.api.common;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import java.util.Map;

public class AccountApi extends BaseRequest {

    private Context context;

    public AccountApi(Context context) {
        this.context = context;
    }

    public void changePassword(String oldPassword, String newPassword, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getProDetail(oldPassword, newPassword), callback);
    }

    public void verifyAccount(String verifyCode, String phone, LrlzApiCallback callback) {
        // verifyCode is passed before phone, in the order favorAndShoppingNum takes them.
        execute(ApiClient.getInstance(context).favorAndShoppingNum(verifyCode, phone), callback);
    }

    public void updateProfile(Map<String, String> map, LrlzApiCallback callback) {
        // The map is passed through unchanged as the only argument.
        execute(ApiClient.getInstance(context).addOrDelFavor(map), callback);
    }

    public void getAccount(String path, LrlzApiCallback callback) {
        // path is forwarded as given; nothing here checks it for null or empty.
        execute(ApiClient.getInstance(context).getMoreProductDetail(path), callback);
    }
}
