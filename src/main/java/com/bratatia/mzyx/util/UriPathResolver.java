/*
 * Turns an image Uri from the gallery or camera into a filesystem path. A file Uri gives its own
 * path. Documents-provider Uris from the media or downloads providers are mapped to a MediaStore
 * or public-downloads row, and any other content Uri is queried as it is. Each content lookup goes
 * through getDataColumn, which reads the _data column of the first row. Every case it can't handle
 * ends in null.
 */
package com.bratatia.mzyx.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册、相机返回的 Uri 转成文件路径，取不到时返回 null
 */
public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // DocumentsContract exists only from API 19, so older devices go straight to the plain
        // content branch.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.providers.media.documents".equals(authority)) {
                // Media document ids have the form type:id, for example image:42, so the last
                // piece (42) is the row id. The lookup is always made in the external Images
                // table.
                String[] split = docId.split(":");
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[split.length - 1]});
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // A download document id is parsed as a number; a non-numeric id throws
                    // NumberFormatException and gives null.
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested, so the path is column 0 of the first row. A null
            // cursor, an empty result or a thrown query all give null, and the finally block
            // closes any cursor that was opened.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // 无权限或没有 _data 列
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
