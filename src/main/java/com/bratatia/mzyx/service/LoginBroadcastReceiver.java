/*
 * Uses one broadcast action whose int extra separates login, logout and cart-count changes. The
 * static senders build that Intent, and a registered instance turns it into one call on the
 * LoginCallback it got at construction. The class registers nothing itself, so whoever creates it
 * must register it for ACTION.
 */
package com.bratatia.mzyx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 登录、退出和购物车数量变化的广播，转给注册它的页面
 */
public class LoginBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.bratatia.pandamakeup.service.LoginBroadcastReceiver";
    private static final String EXTRA_TYPE = "type";
    private static final int TYPE_LOGOUT = 0;
    private static final int TYPE_LOGIN = 1;
    private static final int TYPE_CART = 2;

    public interface LoginCallback {
        void notifyLogin();

        void notifyLogout();

        void notifyCartCount();
    }

    private LoginCallback mCallback;

    public LoginBroadcastReceiver(LoginCallback callback) {
        mCallback = callback;
    }

    /**
     * login 为 true 表示登录，false 表示退出
     */
    public static void sendBroadcast(Context context, boolean login) {
        context.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_TYPE, login ? TYPE_LOGIN : TYPE_LOGOUT));
    }

    public static void sendNotifyCartBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_TYPE, TYPE_CART));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null callback ignores every broadcast.
        if (mCallback == null) {
            return;
        }
        // A missing extra defaults to login, and any unknown type also falls to the default
        // branch, so only 0 and 2 map elsewhere.
        switch (intent.getIntExtra(EXTRA_TYPE, TYPE_LOGIN)) {
            case TYPE_LOGOUT:
                mCallback.notifyLogout();
                break;
            case TYPE_CART:
                mCallback.notifyCartCount();
                break;
            default:
                mCallback.notifyLogin();
                break;
        }
    }
}
