/*
 * Checks the version flags and, when a newer version is flagged, asks for confirmation through
 * DialogUtil before opening the update URL; every path that reports back passes
 * Version.versionHint() to the callback.
 */
package com.bratatia.mzyx.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 旧的版本更新：Version 查到新版本（HAS_NEW）时询问用户，确定后用浏览器下载 Setting 中的 UPDATE_URL。
 * 之后回调 callback，retCode 为 Version.versionHint()
 */
public class UpdateManager {
    private final Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void checkUpdate(IHttpCallback callback) {
        // HAS_NEW is tested as a bit, so other flags in the hint do not affect the choice.
        if ((Version.versionHint() & Version.HAS_NEW) != 0) {
            askForUpdate(callback);
        } else if (callback != null) {
            callback.handle(Version.versionHint(), null, false);
        }
    }

    public void checkUpdateForFirst(IHttpCallback callback) {
        // Behaves exactly like checkUpdate.
        checkUpdate(callback);
    }

    private void askForUpdate(final IHttpCallback callback) {
        DialogUtil.confirm(mContext, "发现新版本", "是否现在更新？", new IHttpCallback() {
            @Override
            public void handle(int retCode, Object response, boolean fromCache) {
                String url = Setting.getItem("UPDATE_URL");
                // An empty URL skips the browser, but the callback is still told the version hint.
                if (url.length() > 0) {
                    // FLAG_ACTIVITY_NEW_TASK lets the browser start even when mContext is not an
                    // Activity.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                if (callback != null) {
                    callback.handle(Version.versionHint(), null, false);
                }
            }
        }, callback);
    }
}
