/*
 * Fetches product detail by passing productId to one ApiClient call run through the inherited
 * execute, with the result reaching the callback on the main thread.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

public class ProductApi extends BaseRequest {

    private Context context;

    public ProductApi(Context context) {
        this.context = context;
    }

    public void getProductDetail(String productId, LrlzApiCallback callback) {
        // productId is forwarded unchanged to findBrandsByType.
        execute(ApiClient.getInstance(context).findBrandsByType(productId), callback);
    }


}
