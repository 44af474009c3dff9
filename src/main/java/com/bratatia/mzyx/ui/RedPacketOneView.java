/*
 * A single red-packet tile made of a background layer, an image and a result text, plus an opened
 * flag. RedPacketRainView uses that flag to decide which tiles to reset. The setters change one
 * part each, and setOgStatus puts an opened tile back to its closed look.
 */
package com.bratatia.mzyx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

public class RedPacketOneView extends LinearLayout {
	private TextView mTxtRpResult;
	private ImageView mImgRp;
	private View mLayOneRp;
	private Context mContext;
	
	/**
	 * Changes only through setOpened and setOgStatus; the visuals are updated separately by the
	 * setters.
	 */
	private boolean isOpened;

	public RedPacketOneView(Context context) {
		this(context, null);
	}

	public RedPacketOneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedPacketOneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.view_one_redpacket,
				this, true);
		mLayOneRp = findViewById(R.id.lay_one_rp);
		mTxtRpResult = (TextView) findViewById(R.id.txt_rp_result);
		mImgRp = (ImageView) findViewById(R.id.img_rp);
	}
	
	/**
	 * 0 removes the background with setBackground(null) instead of passing 0 as a resource.
	 */
	public void setLayOneRpBg(int bgRes){
		if (bgRes == 0) {
			mLayOneRp.setBackground(null);
		} else {
			mLayOneRp.setBackgroundResource(bgRes);
		}
	}
	
	/**
	 * An invalid string hides the text with makeInvisible rather than hide; a valid one shows it
	 * and sets it.
	 */
	public void setTxtRpResult(String txtRes){
		if (ArrayUtils.isValidString(txtRes)) {
			ViewUtils.show(mTxtRpResult);
			mTxtRpResult.setText(txtRes);
		} else {
			ViewUtils.makeInvisible(mTxtRpResult);
		}
	}
	
	/**
	 * 0 is ignored, leaving the current image in place.
	 */
	public void setImgRpSrc(int imgRes){
		if (imgRes != 0) {
			mImgRp.setImageResource(imgRes);
		}
	}
	
	/**
	 * Acts only on an opened tile and clears the flag, so a second call does nothing. It does not
	 * re-enable clicks; the caller does that.
	 */
	public void setOgStatus(){
		if (isOpened()) {
			mLayOneRp.setBackground(null);
			mImgRp.setImageResource(R.drawable.icon_rp_noopen);
			ViewUtils.makeInvisible(mTxtRpResult);
			setOpened(false);
		}
	}
	
	public boolean isOpened() {
		return isOpened;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
