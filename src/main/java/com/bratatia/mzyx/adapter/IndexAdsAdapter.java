/*
 * Pages a banner of Ads images, each page being an ImageView that loads its ad image. Every page
 * uses one height derived from the first ad's height-to-width ratio and the screen width. The
 * page's index is stored under R.id.position so the shared click listener can find the ad.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.Ads;

/**
 * 图片焦点适配器
 */
public class IndexAdsAdapter extends RecyclingPagerAdapter {
	/** 图片数组 */
	private Ads[] mImages = new Ads[0];
	/** 上下文对象 */
	BaseActivity mActivity;
	/** 监听对象 */
	View.OnClickListener mListener;

	public IndexAdsAdapter(Context context, Ads[] images, View.OnClickListener listener) {
		mActivity = (BaseActivity) context;
		mListener = listener;
		// A null array becomes empty, so getCount returns 0 and no height is computed.
		mImages = images != null ? images : new Ads[0];

		if (mImages != null && mImages.length > 0) {
			// For example, a 1080-pixel screen and a first ad of 750 by 300 give 1080 × 0.4 = 432
			// pixels. The other ads' sizes are ignored.
			mHeightPixels = (int) (Setting.sScreenWidthPix * ((double) images[0].getHeight() / images[0].getWidth()));
		}
	}

	public int getHeight() {
		return mHeightPixels;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		if (view == null) {
			// Only the ImageView inside the inflated layout is used as the page. Recycled pages
			// skip inflation and keep their size and listener.
			view = LayoutInflater.from(mActivity).inflate(R.layout.layout_image, null).findViewById(R.id.imgAdsPic);
			// 设置每一广告滑动图的高度
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeightPixels));
			view.setOnClickListener(mListener);
		}
		// The tag is updated on every bind because the recycler may give this view to a different
		// position.
		view.setTag(R.id.position, position);
		HttpClient.loadImage(mActivity, mImages[position].getImg(), (ImageView) view, 0, 0, 400);
		return view;
	}

	/**
	 * mHeightPixels stays 0 unless the constructor received at least one ad.
	 */
	int mWidthPixels, mHeightPixels;

}
