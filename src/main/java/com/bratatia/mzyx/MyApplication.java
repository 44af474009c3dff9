/*
 * Application subclass that publishes itself through getInstance, runs one-time setup, keeps a
 * list of live activities so closeAll can finish them together, and assembles a Device record from
 * build, package, display, telephony and network data. The static fields stay null until onCreate
 * has run, so nothing may read them earlier. Activities join the list from the lifecycle callback
 * when created and leave it when destroyed.
 */
package com.bratatia.mzyx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存实例、初始化一次、记录打开的界面（双击返回时全部关闭）
 */
public class MyApplication extends Application {

    /**
     * Set from getPackageName in onCreate; null before that.
     */
    public static String PACKAGE_NAME;

    /**
     * Assigned in onCreate, so getInstance returns null if called before the application object is
     * created.
     */
    private static MyApplication instance;

    /** init() 之前为 true，避免多次初始化 */
    public boolean isFirstApplication = true;

    /**
     * Cleared by the first isFirstOpenHomePage call.
     */
    private boolean firstOpenHomePage = true;

    /**
     * Live activities in creation order, kept free of duplicates by addActivity.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PACKAGE_NAME = getPackageName();
        // Registered before init so every activity created afterwards is tracked; removing on
        // destroy keeps finished screens from being held by the list.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) { addActivity(activity); }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
            public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
        });
        init();
    }

    public void init() {
        // Later calls return here, so Setting.init runs once per process.
        if (!isFirstApplication) {
            return;
        }
        isFirstApplication = false;
        Setting.init();
    }

    /** 第一次调用返回 true，之后返回 false */
    public boolean isFirstOpenHomePage() {
        // Reads the flag and then clears it, so one caller sees true and every later call sees
        // false.
        boolean first = firstOpenHomePage;
        firstOpenHomePage = false;
        return first;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** 关闭所有界面，退出应用 */
    public void closeAll() {
        // Iterates a copy because finish can lead to onActivityDestroyed removing entries from the
        // same list while the loop is running.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared at once so activities whose onDestroy has not yet run are no longer referenced.
        activities.clear();
    }

    public String getDeviceID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public Device loadDeviceInfo() {
        Device device = new Device();
        device.setPackageName(getPackageName());
        device.setPlatform("android");
        device.setPlatformVersion(Build.VERSION.RELEASE);
        device.setModel(Build.MODEL);
        // The imei field receives the ANDROID_ID from getDeviceID, not a telephony identifier.
        device.setImei(getDeviceID());
        // If the package lookup fails, the version and install-time fields stay unset and the rest
        // of the record is still filled.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            device.setVersionName(info.versionName);
            device.setVersionCode(info.versionCode);
            device.setFirstInstallTime(String.valueOf(info.firstInstallTime));
            device.setLastUpdateTime(String.valueOf(info.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width and height in pixels joined by an asterisk, e.g. 1080*1920.
        device.setResolution(dm.widthPixels + "*" + dm.heightPixels);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        device.setOperatorName(tm == null ? "" : tm.getNetworkOperatorName());
        NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Empty when there is no active network; otherwise the type name reported by NetworkInfo,
        // such as WIFI or MOBILE.
        device.setNetwork(net == null ? "" : net.getTypeName());
        device.setChannel("");
        return device;
    }

    public static String getDeviceInfo(Context context) {
        // Model, OS release and package name separated by single spaces, e.g. model X1 on release
        // 10 gives "X1 10 com.bratatia.mzyx".
        return Build.MODEL + " " + Build.VERSION.RELEASE + " " + context.getPackageName();
    }
}
