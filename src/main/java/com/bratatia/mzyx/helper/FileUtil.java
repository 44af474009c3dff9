/*
 * Builds paths inside the application's private cache and files directories and creates
 * directories on request.
 */
package com.bratatia.mzyx.helper;

import com.bratatia.mzyx.MyApplication;

import java.io.File;

/**
 * 应用的缓存和文件目录，路径以 / 结尾
 */
public class FileUtil {

    public static String getCache() {
        return MyApplication.getInstance().getCacheDir().getAbsolutePath() + "/";
    }

    public static String getFiles() {
        return MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
    }

    public static void createDir(String path) {
        // Existing directories are not an error; the boolean result of mkdirs is ignored.
        new File(path).mkdirs();
    }
}
