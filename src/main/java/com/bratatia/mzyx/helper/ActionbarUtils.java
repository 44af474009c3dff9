/*
 * Static helpers that replace an activity's action bar content with one of four inflated layouts,
 * each stretched to full width and wrapping its height. Each call enables custom display, inflates
 * a fresh view, fills in its title, images and click listeners from the arguments, and installs it
 * with setCustomView, so a later call replaces an earlier one. The activity must have an action
 * bar, since getActionBar() is used without a null check.
 */
package com.bratatia.mzyx.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;

public class ActionbarUtils {

	/**
	 * Builds the index bar: a checkable title whose right-hand drawable, text and click listener
	 * are each applied only when supplied.
	 */
	public static void restoreActionbarIndex(final Activity context,String title,int drawableRight,View.OnClickListener titleListener){
		final ActionBar actionBar = context.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		View view = LayoutInflater.from(context).inflate(R.layout.actionbar_index, null);
		
		CheckedTextView titleTxt = (CheckedTextView)view.findViewById(R.id.c_txt_title);
		// Resource ids are positive, so a value of 0 or less means no drawable and the layout's
		// own appearance is kept.
		if(drawableRight > 0){
			titleTxt.setCompoundDrawablesWithIntrinsicBounds(null,
					null,	context.getResources()
					.getDrawable(drawableRight),null);
		}
		
		// An empty or null title keeps whatever text the layout defines.
		if(!TextUtils.isEmpty(title)){
			titleTxt.setText(title);
		}
		
		if(titleListener != null){
			titleTxt.setOnClickListener(titleListener);
		}
		
		// All four helpers use these params: match parent width, wrap content height.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		actionBar.setCustomView(view,params);
	}
	
	/**
	 * Builds a bar with a back image, a title and a menu image; unlike the index bar, all three
	 * listeners are set as given, including null ones.
	 */
	public static void restoreActionbarWithBack(final Activity context,View.OnClickListener actionListener,String title,
			View.OnClickListener titleListener,int drawableMenu,View.OnClickListener menuLister){

		final ActionBar actionBar = context.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		View view = LayoutInflater.from(context).inflate(R.layout.actionbar_back, null);
		
		ImageView backImage = (ImageView)view.findViewById(R.id.img_action);
		backImage.setOnClickListener(actionListener);
		
		ImageView menuImgView = (ImageView)view.findViewById(R.id.img_menu);

		if(drawableMenu > 0){
			menuImgView.setImageDrawable(context.getResources().getDrawable(drawableMenu));
		}
		menuImgView.setOnClickListener(menuLister);
		
		TextView titleTxt = (TextView)view.findViewById(R.id.txt_title);
		if(!TextUtils.isEmpty(title)){
			titleTxt.setText(title);
		}
		titleTxt.setOnClickListener(titleListener);
		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		actionBar.setCustomView(view,params);
	}
	
	/**
	 * Builds a bar whose back control always calls onBackPressed on the activity, with a text menu
	 * button hidden when its label is empty.
	 */
	public static void restoreActionbarWithIndexBack(final Activity context,String title,View.OnClickListener titleListener,String menu,View.OnClickListener menuLister){

		final ActionBar actionBar = context.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		View view = LayoutInflater.from(context).inflate(R.layout.actionbar_add_address, null);
		
		TextView titleTxt = (TextView)view.findViewById(R.id.actionbar_title);
		// The title is set unconditionally here, so a null title leaves the view with empty text.
		titleTxt.setText(title);
		titleTxt.setOnClickListener(titleListener);
		
		TextView backTxt = (TextView)view.findViewById(R.id.actionbar_action);
		backTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.onBackPressed();
			}
		});
		
		TextView button = (TextView)view.findViewById(R.id.actionbar_menu);
		if(!TextUtils.isEmpty(menu)){
			button.setText(menu);
		}else{
			// The listener is still attached below, but a GONE button receives no taps.
			button.setVisibility(View.GONE);
		}
		button.setOnClickListener(menuLister);
		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		actionBar.setCustomView(view,params);
	}
	
	/**
	 * Builds a bar with a title carrying an optional left drawable and a menu image whose listener
	 * is attached only when non-null.
	 */
	public static void restoreActionbarWithTitle(final Activity context,int titleDrawable,String title,View.OnClickListener titleListener,int drawableMenu,View.OnClickListener listener){

		final ActionBar actionBar = context.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		View view = LayoutInflater.from(context).inflate(R.layout.actionbar_title, null);
		
		TextView titleTxt = (TextView)view.findViewById(R.id.txt_action);
		if(titleDrawable > 0){
			titleTxt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(titleDrawable),null,null,null);
		}
		titleTxt.setOnClickListener(titleListener);
		
		ImageView menuImgView = (ImageView)view.findViewById(R.id.img_menu);
		if(drawableMenu > 0){
			menuImgView.setImageDrawable(context.getResources().getDrawable(drawableMenu));
		}
		// A null listener leaves the menu image without a click handler from this call.
		if(listener != null){
		menuImgView.setOnClickListener(listener);
		}
		
		if(!TextUtils.isEmpty(title)){
			titleTxt.setText(title);
		}
		
		if(titleListener != null){
			titleTxt.setOnClickListener(titleListener);
		}
		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		actionBar.setCustomView(view,params);
	}
}
