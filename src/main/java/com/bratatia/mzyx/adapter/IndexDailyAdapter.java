/*
 * Pager adapter for the daily banner: each page is an ImageView of full width and one shared
 * height that loads its entry's activity image. The height is worked out once in the constructor
 * from the first image's height-to-width ratio and the screen width. getHeight exposes it so the
 * caller can size the pager to match. Pages carry their position as a tag for the shared click
 * listener.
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
import com.bratatia.mzyx.model.Daily;

public class IndexDailyAdapter extends RecyclingPagerAdapter {

    BaseActivity mActivity;
    View.OnClickListener mListener;
    private Daily[] mImages = new Daily[] {};
    int mHeightPixels;
    int mWidthPixels;

    public IndexDailyAdapter(Context context, Daily[] images, View.OnClickListener listener) {
        this.mActivity = (BaseActivity) context;
        mListener = listener;
        mImages = images;
        // Only the first image sets the ratio; e.g. a screen width of 1080 px and a 750×300 image
        // give 1080 * 0.4 = 432 px. With no images the height stays 0.
        if (mImages != null && mImages.length > 0) {
            int temWidth = Setting.sScreenWidthPix;
            double temp = (double) images[0].getHeight() / images[0].getWidth();
            mHeightPixels = (int) (temWidth * temp);
        }
    }

    public int getHeight() {
        return mHeightPixels;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.layout_image1, null);
            // The page is the ImageView found inside the inflated layout, not the layout root. Its
            // size and listener are set only when it is created and are kept on reuse.
            convertView = convertView.findViewById(R.id.imgGoodsPartPic);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeightPixels);
            convertView.setLayoutParams(layoutParams);
            convertView.setOnClickListener(mListener);
        }

        convertView.setTag(R.id.position, position);
        HttpClient.loadImage(mActivity, mImages[position].getActivityImageUrl(), (ImageView)convertView, 0, 0, 600);

        return convertView;
    }
}
