/*
 * Address requests: the save call sends a map, and the get and delete calls send a path string.
 * Each runs through the inherited execute, so cancel() stops all of them.
 */
package com.bratatia.mzyx.retrofit.api.personal;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;

import java.util.Map;

public class AddressApi extends BaseRequest {

    private Context context;

    public AddressApi(Context context) {
        this.context = context;
    }

    public void saveAddress(Map<String, String>map, LrlzApiCallback callback) {
        // The map is passed as given to getPreferentialCount.
        execute(ApiClient.getInstance(context).getPreferentialCount(map), callback);
    }

    public void getAddress(String path, LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).getTmallOrderNum(path), callback);
    }

    public void deleteAddress(String path, LrlzApiCallback callback) {
        // Shares the path-only form of getAddress but calls getOrderCount instead.
        execute(ApiClient.getInstance(context).getOrderCount(path), callback);
    }
}
