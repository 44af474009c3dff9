package com.bratatia.mzyx.retrofit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ApkFileUtils {

    private static final String APK_FILE_NAME = "lrlz.apk";
    /**
     * Built on the first call and reused after that; both caches are plain static fields with no
     * locking.
     */
    private static String internalDataDirCache = null;

    private static String externalDataDirCache = null;


    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
    }

    public static String getExternalDataDir() {
        if (externalDataDirCache == null) {
            externalDataDirCache = Environment.getExternalStorageDirectory().toString() + "/" + "Android/data/com.bratatia.mzyx/";
        }
        return externalDataDirCache;
    }

    public static String getInternalDataDir() {
        if (internalDataDirCache == null) {
            internalDataDirCache = "/data/data/" + "com.bratatia.mzyx" + "/";
        }
        return internalDataDirCache;
    }

    public static String getStorageDir() {
        // The choice is made on each call, so the result follows the current mount state, for
        // example ".../Android/data/com.bratatia.mzyx/temp/" when external storage is mounted.
        String dataDir = isExternalStorageMounted()? getExternalDataDir() : getInternalDataDir();
        return dataDir;
    }

    public static void ensureDirectory(String folderPath) {
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                // failures are ignored and callers still get the path.
                folder.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    public static String getApkFileName() {
        return APK_FILE_NAME;
    }

    public static String getTempDirectory() {
        String cacheDir = getStorageDir();
        String tmpCacheDir = cacheDir + "temp" + "/";
        // ensureDirectory ignores failures, so the returned path may not exist on disk.
        ApkFileUtils.ensureDirectory(tmpCacheDir);
        return tmpCacheDir;
    }

    public static void installApk(Context context, File apkFile) {
        // Does nothing when the file is missing; FLAG_ACTIVITY_NEW_TASK is not set, so the context
        // should be an Activity.
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://"
                            + apkFile.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
