/*
 * Shows software-update prompts through one shared instance and reports the user's choices on an
 * RxBus event bus. In showUpdateDialog, confirming posts a BooleanStringPair of true and the
 * download url. showProgressDialog shows a bar that setProgress drives, and its cancel button
 * posts false with a null url. The progress dialog and bar are kept in fields, so only one is
 * tracked at a time.
 */
package com.bratatia.mzyx.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanStringPair;
import com.bratatia.mzyx.util.ArrayUtils;

public class SoftUpdateDialog {
    private static volatile SoftUpdateDialog instance = null;

    private ProgressBar progressBar;

    private Dialog progressDialog;

    /**
     * Double-checked locking on the volatile field creates the instance once, even when threads
     * race.
     */
    public static SoftUpdateDialog getInstance() {
        if (instance == null)
            synchronized (SoftUpdateDialog.class) {
                if (instance == null)
                    instance = new SoftUpdateDialog();
            }

        return instance;
    }

    public void showUpdateDialog(Context context, final String url, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_update_title);

        // Uses the default message resource when ArrayUtils.isValidString rejects the given text.
        if (ArrayUtils.isValidString(info))
            builder.setMessage(info);
        else
            builder.setMessage(R.string.soft_update_info);

        builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RxBus.getInstance().post(new BooleanStringPair(true, url));
            }

        });

        // Choosing later only closes the dialog and posts no event.
        builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        AlertDialog updateDialog = builder.create();
        updateDialog.show();
    }

    public void showProgressDialog(Context context) {
        // Dismissing first means a repeated call replaces the earlier dialog instead of leaving it
        // open and untracked.
        dismissProgressDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);

        View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);

        builder.setView(v);
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RxBus.getInstance().post(new BooleanStringPair(false, null));
            }
        });

        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void setProgress(int p) {
        // Before showProgressDialog, or after dismissProgressDialog, the bar is null and this call
        // does nothing.
        if (progressBar != null)
            progressBar.setProgress(p);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (progressBar != null)
            progressBar = null;
    }
}
