/*
 * Pages through an array of image URLs, one ImageView per page, loading each image through the
 * owning Fragment at a size of 640. addItems replaces the whole array and refreshes the pager, and
 * releaseItems drops the Fragment reference.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.util.ArrayUtils;

public class VipGoodPicAdapter extends RecyclingPagerAdapter {
	private Context mContext;
	private Fragment mFragment;

	private String[] mImages;

    public VipGoodPicAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public Fragment getmFragment() {
		return mFragment;
	}

	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

    public void addItems(final String[] imagesUrl) {
		this.mImages = imagesUrl;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty array gives no pages.
		return ArrayUtils.hasElements(mImages) ? mImages.length : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		View imageView;

		if (convertView == null) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_image_glide, null);
			imageView = itemView.findViewById(R.id.imgAdsPicGlide);

			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// A recycled view is the ImageView returned by an earlier call, so it is reused as is.
			imageView = convertView;
		}

		// Stores the page index on the view under R.id.position.
		imageView.setTag(R.id.position, position);

		if (ArrayUtils.hasElements(mImages)) {
			// The loader gets the fragment set through setmFragment rather than the context.
			ImageLoader.loadResizedImageWithPlaceholder(getmFragment(), mImages[position], (ImageView) imageView, 640);
		}

		return imageView;
	}

	public void releaseItems() {
		this.setmFragment(null);
	}

}
