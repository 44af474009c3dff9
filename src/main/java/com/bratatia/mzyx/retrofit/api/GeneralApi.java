/*
 * Each method forwards its arguments to one ApiClient call and hands the returned call object,
 * together with the caller's callback, to the execute method inherited from BaseRequest. The
 * public names are generic, so the ApiClient method decides the request: requestByName calls
 * getAcColumnList, requestByPair calls getServerTime and requestWithSort calls authorizedLogin.
 * ApiClient.getInstance is looked up with the stored context on every request.
 */
package com.bratatia.mzyx.retrofit.api;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import java.util.Map;

public class GeneralApi extends BaseRequest {

    /**
     * Context passed to ApiClient.getInstance on every call and held for the object's lifetime.
     */
    private Context context;

    public GeneralApi(Context context) {
        this.context = context;
    }

    public void requestByName(String name, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getAcColumnList(name), callback);
    }

    public void requestByCode(String id, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getSimpleAcItemList(id), callback);
    }

    /**
     * The params map is handed on to getMoreDetailAcItemList as given, with no checks here.
     */
    public void requestWithParams(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getMoreDetailAcItemList(params), callback);
    }

    public void requestWithQuery(Map<String, String> query, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).search(query), callback);
    }

    /**
     * Both ids go to getServerTime in the order received.
     */
    public void requestByPair(String id1, String id2, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getServerTime(id1, id2), callback);
    }

    public void requestByKeyValue(String key, String value, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getUserInfo(key, value), callback);
    }

    public void requestByRange(String start, String end, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).findHbyRule(start, end), callback);
    }

    public void requestById(String item, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getProvincialCityInfo(item), callback);
    }

    /**
     * saveUserAddress receives the body map as is; this class adds no fields of its own.
     */
    public void requestWithBody(Map<String, String> body, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).saveUserAddress(body), callback);
    }

    /**
     * The three values are forwarded by position to getUserAddressList, so argument order matters.
     */
    public void requestWithTriple(String value1, String value2, String value3, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getUserAddressList(value1, value2, value3), callback);
    }

    public void requestWithFilter(String type, String value, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).deleteUserAddress(type, value), callback);
    }

    public void requestWithOptions(Map<String, String> options, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).bindUser(options), callback);
    }

    public void requestWithSort(Map<String, String> params, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).authorizedLogin(params), callback);
    }
}
