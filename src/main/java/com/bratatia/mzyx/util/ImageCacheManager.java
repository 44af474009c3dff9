/*
 * A lazily created singleton that measures and empties the app's internal and external cache
 * directories by walking them recursively; getCacheSize and clearAllCache cover the same two
 * roots.
 */
package com.bratatia.mzyx.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 应用缓存目录（含图片缓存）的大小与清理
 */
public class ImageCacheManager {
    private static ImageCacheManager instance;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * 如 "1.20 MB"
     */
    public String getCacheSize(Context context) {
        // An unavailable external cache directory comes back null and counts as 0 bytes.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    public void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        // Depth-first: a subdirectory is emptied before its own delete, and the two roots
        // themselves are kept. A failed delete is skipped without stopping the loop.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
