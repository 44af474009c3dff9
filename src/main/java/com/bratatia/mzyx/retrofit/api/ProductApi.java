/*
 * Each method sends its arguments to one ApiClient call and hands the resulting call, with the
 * callback, to the inherited execute. The ApiClient method, not the product-style name, decides
 * what is sent: requestProductsByFilter reaches signOrder, requestProductsByTag reaches
 * deleteOrder, requestProductsByStock reaches shake and requestProductBySku reaches restoreCart.
 * Every call looks up ApiClient.getInstance with the stored context.
 */
package com.bratatia.mzyx.retrofit.api;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import java.util.Map;

public class ProductApi extends BaseRequest {

    /**
     * Context used for the ApiClient lookup on each request.
     */
    private Context context;

    public ProductApi(Context context) {
        this.context = context;
    }

    /**
     * page, pageSize and code stay strings while type stays an int; all four go to
     * queryOrderZhuanxiang in this order.
     */
    public void requestProductPage(String page, String pageSize, String code, int type, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .queryOrderZhuanxiang(page, pageSize, code, type), callback);
    }

    public void requestProductsByFilter(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .signOrder(params), callback);
    }

    public void requestProductsByCategory(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .returnGold(params), callback);
    }

    /**
     * key and value are passed to getExpressInfo in that order.
     */
    public void requestProductsByPair(String key, String value, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .getExpressInfo(key, value), callback);
    }

    /**
     * productId reaches findGroupOrderDetail untouched.
     */
    public void requestProductById(String productId, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .findGroupOrderDetail(productId), callback);
    }

    public void requestProductsByBrand(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .createOrderPromotion(params), callback);
    }

    public void requestProductsByPrice(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .cancelConfirmOrder(params), callback);
    }

    /**
     * The params map goes to deleteOrder as given; nothing here inspects it first.
     */
    public void requestProductsByTag(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .deleteOrder(params), callback);
    }

    public void requestProductsByRating(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .createVipOrder(params), callback);
    }

    public void requestProductsByStock(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .shake(params), callback);
    }

    /**
     * The single id is handed to restoreCart unchanged.
     */
    public void requestProductBySku(String skuId, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context)
                .restoreCart(skuId), callback);
    }
}
