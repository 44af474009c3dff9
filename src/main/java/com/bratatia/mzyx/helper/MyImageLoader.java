/*
 * Reads bitmaps from, and writes them to, files at the given paths.
 */
package com.bratatia.mzyx.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的磁盘读写（BitmapLruCache 用）
 */
public class MyImageLoader {
    private static final String TAG = "MyImageLoader";

    /**
     * 文件不存在或无法解码时返回 null
     */
    public static Bitmap getFromDisk2(String fileName) {
        // decodeFile also returns null for a file that exists but cannot be decoded.
        return new File(fileName).exists() ? BitmapFactory.decodeFile(fileName) : null;
    }

    public static void setToDisk2(String fileName, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // Always JPEG at quality 90, so transparency is lost and the file name's extension is
            // not consulted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.error(Setting.LOGLEVEL, TAG, e);
        } finally {
            // Errors while closing are swallowed so they do not hide the outcome already logged.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
