/*
 * Builds and shows the app's custom-layout dialogs: a two-button alert (default or given button
 * labels), a list picker fed by a string-array resource, and a not-logged-in prompt. Each method
 * inflates its layout with no parent, fills in texts and hooks the caller's listeners onto fixed
 * view ids. It then creates a Dialog in the dialog_action_list style, calls show(), and only after
 * that sets the inflated view as content filling the window. The shown code never dismisses a
 * dialog on a click, so a listener has to call dismiss() on the returned Dialog.
 */
package com.bratatia.mzyx.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.drarobex.ViewUtils;

/**
 * 弹出框显示工具类
 */
public class DialogUtils
{

	/**
	 * 弹出框
	 * @param context 上下文
	 * @param content 显示内容
	 * @param confirmListener 确认点击监听器
	 * @param cancelListener 取消点击监听器
	 * @param dismissListener 消失监听器
	 * @return Dialog对象
	 */
	public static Dialog showAlertDialog(Context context, String content,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener)
	{
		// Inflating with a null parent drops the root's layout params, so the size comes from the
		// LayoutParams given to setContentView below.
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

		((TextView) view.findViewById(R.id.title)).setText(content);
		// The cancel listener goes on btn_cancel and the confirm listener on btn_call. A null
		// listener leaves that button with no click action.
		view.findViewById(R.id.btn_cancel).setOnClickListener(cancelListener);
		view.findViewById(R.id.btn_call).setOnClickListener(confirmListener);

		// Minimum width is 80% of the screen width from com.drarobex.ViewUtils, truncated to int:
		// a width of 1080 gives 864.
		view.setMinimumWidth((int) (ViewUtils.getScreenWidth(context) * 0.8));
		Dialog dialog = new Dialog(context, R.style.dialog_action_list);
		dialog.show();
		// Set only after show(). A null dismissListener leaves the dialog without one.
		if (dismissListener != null)
		{
			dialog.setOnDismissListener(dismissListener);
		}
		// Content is attached after show() and fills the parent in both directions. The returned
		// Dialog is the caller's only handle for dismissing it.
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * 列表弹出框
	 * @param context 上下文
	 */
	public static Dialog showActionListDialog(Context context, String title, int resId, AdapterView.OnItemClickListener listener)
	{

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_list, null);

		((TextView) view.findViewById(R.id.txt_title)).setText(title);
		ListView listView = ((ListView) view.findViewById(R.id.list_view));
		// Items are the strings of the array resource resId, so the position the listener receives
		// indexes into that same array. ArrayAdapter needs the root of list_item_1 to be a
		// TextView.
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.list_item_1, context.getResources().getStringArray(resId)));
		listView.setSelector(R.drawable.list_item_selector);
		listView.setOnItemClickListener(listener);

		view.setMinimumWidth((int) (ViewUtils.getScreenWidth(context) * 0.8));
		Dialog dialog = new Dialog(context, R.style.dialog_action_list);
		dialog.show();
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * 未登录用户提示框
	 */
	public static Dialog showUnLoginDialog(Context context, String content, View.OnClickListener loginListener,
			View.OnClickListener cancelListener, View.OnClickListener closeListener)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.dialog_un_login, null);

		((TextView) view.findViewById(R.id.txt_content)).setText(Html.fromHtml(content));
		view.findViewById(R.id.btn_login).setOnClickListener(loginListener);
		// cancelListener is wired to btn_code and closeListener to the img_close view. Unlike the
		// other dialogs, this one sets no minimum width.
		view.findViewById(R.id.btn_code).setOnClickListener(cancelListener);
		view.findViewById(R.id.img_close).setOnClickListener(closeListener);

		Dialog dialog = new Dialog(context, R.style.dialog_action_list);
		dialog.show();
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * 弹出框
	 * @param context 上下文
	 * @param title 显示内容
	 * @param btn1Text 取消按钮文字
	 * @param btn2Text 确认按钮文字
	 * @param confirmListener 确认点击监听器
	 * @param cancelListener 取消点击监听器
	 * @param dismissListener 消失监听器
	 * @return Dialog对象
	 */
	public static Dialog showAlertDialogWithButtons(Context context, String title, String btn1Text, String btn2Text,
													View.OnClickListener confirmListener, View.OnClickListener cancelListener, DialogInterface.OnDismissListener dismissListener)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

		((TextView) view.findViewById(R.id.title)).setText(title);

		// Reuses the alert_dialog layout but relabels its buttons: btn1Text goes on btn_cancel
		// with cancelListener, and btn2Text on btn_call with confirmListener.
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btnOK = (Button) view.findViewById(R.id.btn_call);

		btnOK.setText(btn2Text);
		btnCancel.setText(btn1Text);

		btnCancel.setOnClickListener(cancelListener);
		btnOK.setOnClickListener(confirmListener);

		view.setMinimumWidth((int) (ViewUtils.getScreenWidth(context) * 0.8));
		Dialog dialog = new Dialog(context, R.style.dialog_action_list);
		dialog.show();
		if (dismissListener != null)
		{
			dialog.setOnDismissListener(dismissListener);
		}
		dialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		return dialog;
	}

}
