/*
 * Asks an update endpoint, whose address comes from a string resource, for the latest release,
 * sending the installed version code, version name and package name read from the device info. The
 * reply's apkURL is saved as the UPDATE_URL setting, and the hint becomes HAS_NEW only when both
 * the server's version code and its dotted name are higher. check always hands over to
 * UpdateManager.checkUpdate, while checkForFirst does so only when a newer release was found.
 */
package com.bratatia.mzyx.helper;

import android.content.Context;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.model.Device;

import org.json.JSONObject;

/**
 * 版本检测
 *
 */
public class Version {

    public static final String TAG = "version";

    // 版本信息
    public static final int OK = 0;
    public static final int HAS_NEW = 1;
    public static final int FORCE_UPDATE = 2;
    public static final int LOGLEVEL = 4;

    public static String nowVersionTitle;
    public static String nowVersionMessage;
    private static int nowVersionCode = 0;
    private static String nowVersionName;
    private static String packageName;
    
    /**
     * Read through versionHint(); it starts at OK, and the callbacks only ever set it to HAS_NEW.
     */
    private static int sVersionHint = OK;

    /**
     * 检查最新版本
     */
    public static void check(final Context context, final IHttpCallback callback) {
        final Device mDevice = MyApplication.getInstance().loadDeviceInfo();
        nowVersionCode = mDevice.getVersionCode();
        nowVersionName = mDevice.getVersionName();
        packageName = mDevice.getPackageName();

        CacheManager.getJson(context.getString(R.string.lrlz_update_url), "?versionCode=" + nowVersionCode
                + "&versionName=" + nowVersionName + "&packageName=" + packageName, true, new IHttpCallback() {
            @Override
            public void handle(int retCode, Object obj, boolean fromCache) {
                try {
                    JSONObject object = new JSONObject(obj.toString());
                    String versionName = object.getString("versionname");
                    int versionCode = object.getInt("versioncode");
                    String updateUrl = object.getString("apkURL");
                    // Saved before the comparison, so the stored URL follows the server reply even
                    // when no newer version exists.
                    Setting.setItem("UPDATE_URL", updateUrl);
                    // Example: installed 11 "1.2.5" against server 12 "1.3.0" gives HAS_NEW;
                    // server 12 "1.2.5" does not, since the names compare equal.
                    if (versionCode > nowVersionCode  && compareVersions(versionName, nowVersionName) == 1) {
                    	sVersionHint = Version.HAS_NEW;
                    }
                }catch (Exception e) {
                    Logger.error(LOGLEVEL, TAG, e);
                }

                UpdateManager manager = new UpdateManager(context);
                manager.checkUpdate(callback);
            }
        }, null);
    }
    
    /**
     * 首次检查最新版本
     */
    public static void checkForFirst(final Context context, final IHttpCallback callback) {
        final Device mDevice = MyApplication.getInstance().loadDeviceInfo();
        nowVersionCode = mDevice.getVersionCode();
        nowVersionName = mDevice.getVersionName();
        packageName = mDevice.getPackageName();

        CacheManager.getJson(context.getString(R.string.lrlz_update_url), "?versionCode=" + nowVersionCode
                + "&versionName=" + nowVersionName + "&packageName=" + packageName, true, new IHttpCallback() {
            @Override
            public void handle(int retCode, Object obj, boolean fromCache) {
                try {
                    JSONObject object = new JSONObject(obj.toString());
                    String versionName = object.getString("versionname");
                    int versionCode = object.getInt("versioncode");
                    String updateUrl = object.getString("apkURL");
                    Setting.setItem("UPDATE_URL", updateUrl);
                    if (versionCode > nowVersionCode  && compareVersions(versionName, nowVersionName) == 1) {
                    	sVersionHint = Version.HAS_NEW;
                    	
                    	// Unlike check, the update manager is reached only when a newer release
                    	// was found.
                    	UpdateManager manager = new UpdateManager(context);
                        manager.checkUpdateForFirst(callback);
                    }
                }catch (Exception e) {
                    Logger.error(LOGLEVEL, TAG, e);
                }
            }
        }, null);
    }
    
    public static int versionHint() {
    	return sVersionHint;
    }

    private static int checkVersionRelation(String curVersion, String nowVersion, String baseVersion) {
        int retCode = OK;
        // A version below baseVersion yields FORCE_UPDATE alone; otherwise one below nowVersion
        // yields HAS_NEW, so at most one flag is set.
        if (compareVersions(baseVersion, curVersion) == 1) {
            retCode |= FORCE_UPDATE;// 用户版本低于强制更新版本
        } else if (compareVersions(nowVersion, curVersion) == 1) {
            retCode |= HAS_NEW;// 用户版本低于最新版本
        }
        return retCode;
    }

    /**
     * 比较两个版本号的大小，前者大则返回1，相等则返回0，后者大则返回-1
     */
    private static int compareVersions(String firstVersion, String secondVersion) {
        if (firstVersion == null || firstVersion.length() == 0 || secondVersion == null || secondVersion.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }

        int index1 = 0;
        int index2 = 0;
        // Each pass compares one numeric segment: "1.2.10" against "1.2.9" matches 1 and 2, then
        // 10 > 9 returns 1.
        while (index1 < firstVersion.length() && index2 < secondVersion.length()) {
            int[] outcome1 = parseSegment(firstVersion, index1);
            int[] outcome2 = parseSegment(secondVersion, index2);

            if (outcome1[0] < outcome2[0]) {
                return -1;
            } else if (outcome1[0] > outcome2[0]) {
                return 1;
            } else {
                index1 = outcome1[1] + 1;
                index2 = outcome2[1] + 1;
            }
        }

        // When one string runs out first, the one with segments left counts as larger, so "1.2"
        // compares below "1.2.0".
        if (index1 >= firstVersion.length() && index2 >= secondVersion.length()) {
            return 0;
        } else if (index1 < firstVersion.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    private static int[] parseSegment(String version, int index) {
        int[] valueAndIndex = new int[2];
        StringBuilder sb = new StringBuilder();
        // Collects characters up to the next dot or the end; the returned index points at that
        // dot, or equals the length when none remains.
        while (index < version.length() && version.charAt(index) != '.') {
            sb.append(version.charAt(index));
            index++;
        }
        // Throws NumberFormatException for an empty segment, as in "1..2", or for non-digit
        // characters.
        valueAndIndex[0] = Integer.parseInt(sb.toString());
        valueAndIndex[1] = index;
        return valueAndIndex;
    }
}
