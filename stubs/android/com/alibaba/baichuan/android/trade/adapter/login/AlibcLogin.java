// Stand-in for the Alibaba Baichuan login service: AlibcLogin. Nobody is ever signed in to
// Taobao here, so the session's openId stays empty; logout always calls back onSuccess.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.util.Log;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;

public class AlibcLogin {
    private static AlibcLogin instance;

    private final Session session = new Session();

    public static synchronized AlibcLogin getInstance() {
        if (instance == null) {
            instance = new AlibcLogin();
        }
        return instance;
    }

    public Session getSession() {
        return session;
    }

    public void logout(Activity activity, LogoutCallback callback) {
        Log.d("AlibcLogin", "logout");
        session.openId = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
