/*
 * Base for request classes: builds a URL with common query parameters, fetches it through
 * CacheManager, and sends the response as a local broadcast whose action is the caller's tag,
 * which is how BaseActivity's receiver gets it. getData and postData use mPrefixUrl, which stays
 * null unless assigned outside this class.
 */
package com.bratatia.mzyx.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.helper.CacheManager;
import com.bratatia.mzyx.helper.IHttpCallback;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.retrofit.util.NetworkUtils;
import com.bratatia.mzyx.model.Device;

import java.util.Map;

public class BaseLogic {
    protected LocalBroadcastManager mBroadcast;
    protected String mPrefixUrl;
    public static final String TAG = "BaseLogic";
    public static final int LOGLEVEL = 4;

    public BaseLogic() {
        mBroadcast = LocalBroadcastManager.getInstance(MyApplication.getInstance());
    }
  
    protected void fetchData(final String prefix, final String caller, final int callBackId, String url, String parameter, final boolean forceUpdate, Map<String, String> postKeyValue) {
        // The url must already end in "?" or "&"; e.g. "list?" with "page=2" becomes
        // "list?page=2&" before the common parameters are appended.
        if (parameter != null && !parameter.trim().equals("")) {
            url = url + parameter + "&";
        }
        
        // 加入通用的参数
        Device mDevice = MyApplication.getInstance().loadDeviceInfo();
        // Every request carries a time token, the app version name and the platform.
        url += String.format("seq=%s&appVer=%s&platform=%s&appKey=YOUR_APP_KEY", NetworkUtils.generateTimeToken(MyApplication.getInstance()), mDevice.getVersionName(),mDevice.getPlatform());
        CacheManager.getJson(prefix, url, forceUpdate, new IHttpCallback() {
            @Override
            public void handle(int retCode, Object response, boolean fromCache) {
            	try {
                    // The extra keys match those read by BaseActivity's receiver: callbackId,
                    // result and fromCache.
                    Bundle b = new Bundle();
                    b.putInt("callbackId", callBackId);
                    b.putString("result", response.toString());
                    b.putBoolean("fromCache", fromCache);
                    mBroadcast.sendBroadcast(new Intent(caller).putExtras(b));
                } catch(Exception e) {
                	Logger.error(LOGLEVEL, TAG, e);
                }
            }
        }, postKeyValue);
    }
  
    protected void getData(final String caller, final int callBackId, String url, String parameter, final boolean forceUpdate) {
        fetchData(mPrefixUrl, caller, callBackId, url, parameter, forceUpdate, null);
    }
    
    protected void postData(final String caller, final int callBackId, String url, String parameter, Map<String, String> postKeyValue) {
    	// Posts always pass forceUpdate as true.
    	fetchData(mPrefixUrl, caller, callBackId, url, parameter, true, postKeyValue);
    }
}
