/*
 * Registers a user by passing phone, code, password, username and sex, in that order, to one
 * ApiClient call run through the inherited execute.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class RegisterApi extends BaseRequest {

    private Context context;

    public RegisterApi(Context context) {
        this.context = context;
    }

    public void register(String phone, String code, String password, String username, String sex, LrlzApiCallback callback) {
        // The five strings are passed unchanged; nothing here checks them for null or empty
        // values.
        execute(ApiClient.getInstance(context).searchMyPreferentialList(phone, code, password, username, sex), callback);
    }

}
