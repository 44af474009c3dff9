/*
 * Base for activities that make network calls and receive the results as local broadcasts.
 * onCreate builds a per-instance tag from the class name and creation time, then registers a
 * receiver whose intent action is that tag. Callers pass the tag and an id from prepareCallBack to
 * a logic call; the receiver parses the broadcast's "result" JSON and dispatches it to the
 * callback stored under "callbackId". The receiver is unregistered in onDestroy. The class also
 * forces portrait orientation and forwards resume and pause to the analytics agent.
 */
package com.bratatia.mzyx.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.helper.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    protected BroadcastReceiver mReceiver = new DataReadyBroadcastReceiver();
    protected LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Callbacks keyed by id; entries are never removed, so every id stays mapped for the
     * activity's lifetime.
     */
    protected Map<Integer, ICallback> mCallBacks = new HashMap<Integer, ICallback>();
    private long mRandomId;
    protected int mCallBackID;
    protected boolean mIsRegistered;
    private static final String TAG = "BaseActivity";
    private static final int LOGLEVEL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置屏幕强制竖屏
        // Creation time in milliseconds makes the tag differ between instances of the same class,
        // so they do not receive each other's replies.
        mRandomId = System.currentTimeMillis();
        MyApplication.getInstance().addActivity(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Must follow the assignments of mRandomId and mLocalBroadcastManager, since the tag and
        // the registration depend on them.
        register(this.getNetcallTag());
        Logger.info(LOGLEVEL, TAG, "onCreate-------");
		PushAgent.getInstance(this).onAppStart(); // 【友盟推送】
    }

    protected synchronized void register(String broadcast) {
        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(broadcast));
    }

    protected synchronized void unregister() {
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Ids start at 1 and rise by one per call; synchronized so concurrent callers get distinct
     * ids.
     */
    public synchronized int prepareCallBack(ICallback callback) {
        mCallBackID++;
        mCallBacks.put(mCallBackID, callback);
        return mCallBackID;
    }

    public final String getNetcallTag() {
        return this.getClass().getSimpleName() + mRandomId;
    }

    /**
     * type is true on failure and false on success; callBackID receives the reply's numeric code,
     * not the registration id.
     */
    public interface ICallback {
        void handle(int callBackID, boolean type, JSONObject json, boolean fromCache)
                throws JSONException;
    }

    class DataReadyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	int callBackId = intent.getIntExtra("callbackId", 0);
        	boolean _fromCache = intent.getBooleanExtra("fromCache", false);
        	
            Logger.info(LOGLEVEL, TAG, "onReceiveCallBack--" + getNetcallTag() + "_" + callBackId);
            
            try {
                String result = intent.getStringExtra("result");
                JSONObject mJsonObj = null;
                mJsonObj = new JSONObject(result);
                boolean ret_type = true;
                
                // A "code" of "0" or a "success" of true means success; any other code, success
                // false, or neither field counts as failure.
                if (mJsonObj.has("code")) {
                	if (mJsonObj.getString("code").equals("0"))
                		ret_type = false;
                	else
                		ret_type = true;
                } else if (mJsonObj.has("success")) {
                	if (mJsonObj.getBoolean("success"))
                		ret_type = false;
                	else
                		ret_type = true;
                }

                if (ret_type) {
                	Logger.info(LOGLEVEL, TAG, result);
                }
                
                // The callback is found by the intent's id; its first argument is the reply's code
                // parsed as an int, or 0 when the reply has no code.
                mCallBacks.get(callBackId).handle(mJsonObj.has("code") ? Integer.parseInt(mJsonObj.getString("code")) : 0, ret_type, mJsonObj, _fromCache);
            } catch (JSONException e) {
                Logger.error(LOGLEVEL, intent.getAction(), e);
            }
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregister();
        
        Logger.info(LOGLEVEL, TAG, "onDestroy-------");
    }
}
