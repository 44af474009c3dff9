/*
 * Builds the app's dialogs: two loading dialogs inflated from layouts and given custom styles,
 * plus AlertDialog confirm and alert prompts with fixed Chinese button labels. Each show method
 * only calls its create method, shows the result and returns it, so the caller keeps the handle to
 * dismiss it later. Button handlers report back through IHttpCallback with the arguments 0 and
 * null; confirm passes true for both buttons, while alertCallback passes false.
 */
package com.bratatia.mzyx.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;

public class DialogUtil {

    /**
     * The dialog stays up until the caller dismisses it or the user presses the back key, which is
     * allowed because the dialog is set cancelable.
     */
    public static Dialog showLoadingDialog(Context context, String msg) {
        Dialog dialog = createLoadingDialog(context, msg);
        dialog.show();
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        // The content view set below is the view found by this id, not the inflated root v.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.load_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息

        // The style R.style.loading_dialog supplies the window's look, and the content is sized
        // below to fill the parent in both directions.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));// 设置布局
         return loadingDialog;
    }

    public static Dialog showLoadingDialog01(Context context) {
        Dialog dialog = createLoadingDialog01(context);
        dialog.show();
        return dialog;
    }

    /**
     * Works like createLoadingDialog, but sets no message and starts no animation here; the whole
     * inflated view becomes the content under the style loading_dialog01.
     */
    public static Dialog createLoadingDialog01(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.fragment_progress_new, null);// 得到加载view
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog01);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Shows a two-button prompt without blocking; the caller learns the choice only through the
     * callback of the button that was pressed.
     */
    public static void confirm(
            Context activity,
            String title,
            String msg,
            final IHttpCallback callbackOk,
            final IHttpCallback callbackCancel) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(String.format("%s", msg))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Either callback may be null, and the button then only closes the
                                // dialog.
                                if (callbackOk != null) {
                                    callbackOk.handle(0, null, true);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (callbackCancel != null) {
                            callbackCancel.handle(0, null, true);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows a single OK button that moves focus to the given field, for example to send the user
     * back to an input. Unlike the other prompts, it does not call dismiss itself.
     */
    public static void alert(Context activity, String title, String msg, final EditText view) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(String.format("%s", msg))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (view != null) {
                                    // The field is made focusable first, because requestFocus
                                    // fails on a view that cannot take focus.
                                    view.setFocusable(true);
                                    view.requestFocus();
                                }
                            }
                        })
                .show();
    }

    /**
     * Shows a one-button notice; its callback gets false as the third argument, where confirm
     * passes true.
     */
    public static void alertCallback(Context activity, String title, String msg, final IHttpCallback callbackOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(String.format("%s", msg))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (callbackOk != null) {
                                    callbackOk.handle(0, null, false);
                                }
                                dialog.dismiss();
                            }
                        })
                .show();
    }


    public static void alert(Context activity, String title, String msg) {
        // Passing null makes the OK handler skip the focus step.
        alert(activity, title, msg, null);
    }
}
