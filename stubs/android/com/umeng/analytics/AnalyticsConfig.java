// Stand-in for the Umeng analytics SDK: AnalyticsConfig. getChannel reads the channel name
// from the manifest's <meta-data android:name="UMENG_CHANNEL">, or returns null without one.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("UMENG_CHANNEL");
                return value == null ? null : String.valueOf(value);
            }
        } catch (Exception e) {
            // no manifest entry: no channel
        }
        return null;
    }
}
