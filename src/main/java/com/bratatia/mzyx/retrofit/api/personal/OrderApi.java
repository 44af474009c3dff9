/*
 * Order requests, each forwarding its arguments unchanged to one ApiClient call run through the
 * inherited execute. All of them share this instance's subscriptions, so one cancel() stops every
 * call still pending.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class OrderApi extends BaseRequest {

    private Context context;

    public OrderApi(Context context) {
        this.context = context;
    }

    public void getCategory(String url, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getMyCart(url), callback);
    }

    public void getBrand(String path, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).delCart(path), callback);
    }

    public void submitOrder(String path, String parmas, String tmalllink, LrlzApiCallback callback){
        // path, parmas and tmalllink go to updateCount in that order.
        execute(ApiClient.getInstance(context).updateCount(path, parmas, tmalllink),callback);
    }

    public void queryOrders(String path, int page, LrlzApiCallback callback) {
        // page is passed as given; no range check is made here.
        execute(ApiClient.getInstance(context).addCheck(path, page),callback);
    }
}
