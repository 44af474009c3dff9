// Stand-in for the Umeng social sign-in SDK: UMShareAPI. No platform (WeChat, QQ, Weibo) is
// reached. A sign-in or profile request answers onError on the main thread, never success,
// unless a test puts the platform's answer into signInData; then onComplete gets a copy of it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final String TAG = "UMShareAPI";
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    /** What isInstall answers for every platform. */
    public static boolean appsInstalled = true;

    /** Null: every sign-in fails. A test may set the data a platform would send back. */
    public static Map<String, String> signInData = null;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return appsInstalled;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no platform screen is ever started, so there is nothing to finish here
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        Log.d(TAG, "sign-in request " + platform + " action " + action);
        if (listener == null) {
            return;
        }
        final Map<String, String> data = signInData == null ? null : new HashMap<>(signInData);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, action, data);
                } else {
                    listener.onError(platform, action, new IllegalStateException("sign-in service not available"));
                }
            }
        });
    }
}
