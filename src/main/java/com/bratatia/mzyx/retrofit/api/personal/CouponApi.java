/*
 * Coupon requests that forward a path string to one ApiClient call each and run it through the
 * inherited execute, with results reaching the callback on the main thread.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class CouponApi extends BaseRequest {

    private Context context;

    public CouponApi(Context context) {
        this.context = context;
    }

    public void getCoupons(String path, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).panicBuying(path), callback);
    }

    public void getCouponDetail(String path, LrlzApiCallback callback) {
        // Same path-only form as getCoupons, routed to findCheckStatus.
        execute(ApiClient.getInstance(context).findCheckStatus(path), callback);
    }
}
