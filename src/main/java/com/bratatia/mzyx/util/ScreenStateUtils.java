/*
 * Queries system services for three facts: whether the app's process is in the foreground, whether
 * the screen is on and whether the keyguard is locked. Each method works on its own and keeps no
 * state.
 */
package com.bratatia.mzyx.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.util.List;

/**
 * 屏幕状态工具类
 */
public class ScreenStateUtils {

    /**
     * 判断当前App在前台还是后台,若无法判断情况,默认在前台
     */
    public static boolean isAppInForeground(Context context) {
        // Starts at true, so an exception such as a null context reports foreground; a null
        // process list instead reports false.
        boolean isInForeropund = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
                    // Matches only the process named com.bratatia.mzyx at IMPORTANCE_FOREGROUND. Any
                    // other process name does not count.
                    if (appProcess.processName.equals("com.bratatia.mzyx")
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
                // A list with no matching foreground entry gives false.
                return false;
            }
            isInForeropund = false;
        } catch (Exception e) {
        }
        return isInForeropund;
    }

    /**
     * Judge screen is ON  or OFF.if can't judge,will be default ON
     */
    public static boolean isScreenOn(Context context) {
        boolean isScreenOn = true;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // API 20 and later use isInteractive, and earlier levels use the older isScreenOn; any
            // exception keeps the default true.
            if (Build.VERSION.SDK_INT >= 20) {
                if (pm.isInteractive()) {
                    isScreenOn = true;
                } else {
                    isScreenOn = false;
                }
            } else {
                if (pm.isScreenOn()) {
                    isScreenOn = true;
                } else {
                    isScreenOn = false;
                }
            }
        } catch (Exception e) {
        }
        return isScreenOn;
    }

    /**
     * 是否处于锁屏状态
     */
    public static boolean isKeyguardLocked(Context context) {
        // There is no try block here, so a null context throws, while a null KeyguardManager gives
        // false.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
