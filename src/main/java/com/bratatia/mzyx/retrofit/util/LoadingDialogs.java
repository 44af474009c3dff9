/*
 * Builds a cancelable dialog with a fixed loading layout and style, and returns null if inflating
 * or setting it up throws, so callers must check for null.
 */
package com.bratatia.mzyx.retrofit.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bratatia.mzyx.R;

public class LoadingDialogs {

    public static Dialog createLoadingDialog(Context context) {

        Dialog loadingDialog;
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.loading_empty_lrlz, null);// 得到加载view
            loadingDialog = new Dialog(context, R.style.loading_dialog01);// 创建自定义样式dialog
            // Lets the back key dismiss the dialog.
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(v);// 设置布局
        } catch (Exception e) {
            return null;
        }
        return loadingDialog;
    }

}
