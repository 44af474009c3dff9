/*
 * Five pass-through methods each send their params map to one ApiClient call
 * (saveUserRegisterMonitor, preReg, smsLogin, queryUserAuth, saveUserAuth) and hand that call with
 * the callback to the inherited execute. The shop-style method names do not describe these calls,
 * so choose by the ApiClient method reached.
 */
package com.bratatia.mzyx.retrofit.api;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import java.util.Map;

public class ShopApi extends BaseRequest {

    /**
     * Context handed to ApiClient.getInstance at each request.
     */
    private Context context;

    public ShopApi(Context context) {
        this.context = context;
    }

    public void requestShopList(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .saveUserRegisterMonitor(params), callback);
    }

    public void requestShopDetail(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .preReg(params), callback);
    }

    /**
     * requestShopOrders sends its map to smsLogin.
     */
    public void requestShopOrders(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .smsLogin(params), callback);
    }

    public void requestShopCart(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .queryUserAuth(params), callback);
    }

    public void requestShopCoupons(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .saveUserAuth(params), callback);
    }
}
