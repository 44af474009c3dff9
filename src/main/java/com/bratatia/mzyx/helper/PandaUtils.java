/*
 * Static helpers that show the app's styled dialogs and toasts, and format doubles to one decimal
 * place. The custom dialog builders all follow the same steps. Each inflates a layout, fills in
 * its text and attaches the caller's click listeners to its buttons. It then creates a Dialog with
 * the dialog_action_list style, shows it, and sets the inflated view as the content. Closing these
 * dialogs is left to the caller's listeners or the returned Dialog, because no button handler here
 * dismisses anything itself.
 */
package com.bratatia.mzyx.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatia.mzyx.R;
import com.drarobex.ViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PandaUtils {

	/**
	 * Builds a standard framework AlertDialog with OK and Cancel buttons. show() is called at the
	 * end of the builder chain, so the dialog is already visible when the dismiss listener is
	 * attached. A null dismiss listener is skipped.
	 */
	public static AlertDialog showAlertDialog(Context context, String pTitle, String pMessage, DialogInterface.OnClickListener pOkClickListener, DialogInterface.OnClickListener pCancelClickListener, DialogInterface.OnDismissListener pDismissListener) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(context).setTitle(pTitle).setMessage(pMessage).setPositiveButton(android.R.string.ok, pOkClickListener).setNegativeButton(android.R.string.cancel, pCancelClickListener)
				.show();
		if (pDismissListener != null) {
			mAlertDialog.setOnDismissListener(pDismissListener);
		}

		return mAlertDialog;
	}

	/**
	 * Despite sharing the name with the method above, this overload builds a custom Dialog from
	 * alert_dialog and takes no message. The OK listener goes on the view with id btn_call.
	 */
	public static Dialog showAlertDialog(Context context, String pTitle, View.OnClickListener pOkClickListener, View.OnClickListener pCancelClickListener, DialogInterface.OnDismissListener pDismissListener) {
        View v = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(pTitle);

        v.findViewById(R.id.btn_cancel).setOnClickListener(pCancelClickListener);
        v.findViewById(R.id.btn_call).setOnClickListener(pOkClickListener);

        // Keeps the content at least 80% of the screen width; for example, a 1080 px wide screen
        // gives (int)(1080 * 0.8) = 864 px.
        v.setMinimumWidth((int)(ViewUtils.getScreenWidth(context) * 0.8));

        Dialog dialog = new Dialog(context, R.style.dialog_action_list);
        // The dialog is shown first and gets its content view afterwards, sized MATCH_PARENT in
        // both directions.
        dialog.show();

        if (pDismissListener != null) {
            dialog.setOnDismissListener(pDismissListener);
        }
        dialog.setContentView(v,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
	}

    /**
     * Same steps as the custom showAlertDialog, but inflates call_dialog and writes pTitle into
     * txt_service_tel.
     */
    public static Dialog showCallAlertDialog(Context context, String pTitle, View.OnClickListener pOkClickListener, View.OnClickListener pCancelClickListener, DialogInterface.OnDismissListener pDismissListener) {
        View v = LayoutInflater.from(context).inflate(R.layout.call_dialog, null);
        TextView title = (TextView) v.findViewById(R.id.txt_service_tel);
        title.setText(pTitle);

        v.findViewById(R.id.btn_cancel).setOnClickListener(pCancelClickListener);
        v.findViewById(R.id.btn_call).setOnClickListener(pOkClickListener);
        v.setMinimumWidth((int)(ViewUtils.getScreenWidth(context) * 0.8));

        Dialog dialog = new Dialog(context, R.style.dialog_action_list);
        dialog.show();

        if (pDismissListener != null) {
            dialog.setOnDismissListener(pDismissListener);
        }
        dialog.setContentView(v,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }

	/**
	 * Shows a cancelable loading dialog with the loading_animation running on the img view. When
	 * msg is null, the layout's own tip text stays as it is. Since the dialog can be cancelled,
	 * cancelling it also fires pDismissListener. Unlike the other builders, the listener is set
	 * without a null check.
	 */
	public static ProgressDialog showLoadingDialog(Context context, String msg, DialogInterface.OnDismissListener pDismissListener) {

		// 获取组件对象
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView); // 提示文字

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);

		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		if (msg != null) {
			tipTextView.setText(msg);// 设置加载信息
		}

		ProgressDialog loadingDialog = new ProgressDialog(context,
				R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(true);
		loadingDialog.setOnDismissListener(pDismissListener);
		loadingDialog.show();
		// The content is the inner dialog_view container, not the inflated root v.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		return loadingDialog;
	}
	
	/**
	 * drawable is a resource id that is resolved to the status image. The cancel button's label is
	 * fixed, while the action button shows the caller's text. The dismiss listener is attached
	 * before show().
	 */
	public static Dialog showOrderDialog(Context context, String title, int drawable, String button ,
										 View.OnClickListener onClickListener,
										 View.OnClickListener closeOnClickListener,
										 DialogInterface.OnDismissListener onDismissListener) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_order, null);
        ((TextView) v.findViewById(R.id.txt_title)).setText(title);
        ((TextView) v.findViewById(R.id.btn_cancel)).setText("返回");
        ((TextView) v.findViewById(R.id.btn_action)).setText(button);
        ((ImageView) v.findViewById(R.id.img_status)).setImageDrawable(context.getResources().getDrawable(drawable));
        v.findViewById(R.id.btn_action).setOnClickListener(onClickListener);
        v.findViewById(R.id.btn_cancel).setOnClickListener(closeOnClickListener);
        v.setMinimumWidth((int)(ViewUtils.getScreenWidth(context) * 0.8));

        Dialog dialog = new Dialog(context, R.style.dialog_action_list);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        dialog.setContentView(v,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        return dialog;
    }
	/**
	 * array is a string-array resource id, and each entry becomes one row built from list_item_1.
	 * A tapped row is reported to onItemClickListener with its position. No dismiss listener is
	 * set.
	 */
	public static Dialog showActionDialog(Context context, String title, int array, 
            AdapterView.OnItemClickListener onItemClickListener) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_action_list, null);
        ((TextView) v.findViewById(R.id.txt_title)).setText(title);
        ListView listView = (ListView) v.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item_1, context.getResources().getStringArray(array)));
        listView.setSelector(R.drawable.list_item_selector);
        listView.setOnItemClickListener(onItemClickListener);
        
        v.setMinimumWidth((int)(ViewUtils.getScreenWidth(context) * 0.8));

        Dialog dialog = new Dialog(context, R.style.dialog_action_list);
        dialog.show();
        dialog.setContentView(v,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        return dialog;
    }
	
	/**
	 * msg goes through Html.fromHtml, so any markup in it is rendered rather than shown as text.
	 * Unlike the other custom dialogs, no minimum width is set here.
	 */
	public static Dialog showUnLogin(Context context, String msg ,
										 View.OnClickListener loginOnClickListener,
										 View.OnClickListener codeOnClickListener,
										 View.OnClickListener closeOnClickListener) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_un_login, null);
        ((TextView) v.findViewById(R.id.txt_content)).setText(Html.fromHtml(msg));
        v.findViewById(R.id.btn_login).setOnClickListener(loginOnClickListener);
        v.findViewById(R.id.btn_code).setOnClickListener(codeOnClickListener);
        v.findViewById(R.id.img_close).setOnClickListener(closeOnClickListener);

        Dialog dialog = new Dialog(context, R.style.dialog_action_list);
        dialog.show();
        dialog.setContentView(v,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        return dialog;
    }

    /**
     * Shows a long-duration toast.
     */
    public static Toast showCustomToast(Context context, String msg, boolean err) {
        return showCustomToast(context, msg, err, false);
    }

	/**
	 * Returns null and shows nothing when context is null or msg is null or empty. err only
	 * decides whether the layout background becomes primary_background; the text is white in both
	 * cases. st picks LENGTH_SHORT, otherwise LENGTH_LONG.
	 */
	public static Toast showCustomToast(Context context, String msg, boolean err, boolean st) {
		if (context == null) {
			return null;
		}
		
		if (TextUtils.isEmpty(msg)) {
			return null;
		}
		
		View layout = LayoutInflater.from(context).inflate(R.layout.fragment_toast_dialog, null);
		TextView tipTextView = (TextView) layout.findViewById(R.id.txt_toast);

        if (err) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.primary_background));
            tipTextView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tipTextView.setTextColor(context.getResources().getColor(R.color.white));
        }

		// 为Toast设置新的布局、填充布局
		tipTextView.setText(msg);
		Toast mToast = new Toast(context);
		mToast.setView(layout);
		// Anchored at the bottom, offset 40 dp upward, with the offset converted to pixels for
		// this device.
		mToast.setGravity(Gravity.BOTTOM, 0, ViewUtils.dpToPx(context, 40));

		if (st) {
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
		}

		mToast.show();
		return mToast;
	}
	
	
	/**
	 * Rounds d to one decimal using US symbols, so the separator is always '.', and drops ".0"
	 * only when d is already whole. 3.0 gives "3.0", then dd is 3 and d == dd, so the result is
	 * "3". 2.46 gives "2.5" and dd is 2, so the result is "2.5". 3.04 gives "3.0" and dd is 3, but
	 * 3.04 != 3, so the result is "3.0".
	 */
	public static String charDouble(double d){
		DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
		 
		int dd = Double.valueOf(df.format(d)).intValue();
		 
		return d == dd ? String.valueOf(dd) : String.valueOf(Double.valueOf(df.format(d)));
	}
	
	/**
	 * Same as the double version, but d is parsed with Double.valueOf, so a non-numeric string
	 * throws NumberFormatException.
	 */
	public static String charDouble(String d){
		DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
		 
		int dd = Double.valueOf(df.format(Double.valueOf(d))).intValue();
		
		return Double.valueOf(d) == dd ? String.valueOf(dd) : String.valueOf(Double.valueOf(df.format(Double.valueOf(d))));
	}

}
