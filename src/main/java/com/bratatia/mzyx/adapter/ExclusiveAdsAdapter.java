/*
 * Pages through ad images: each page is the image view taken from a small layout and loaded from
 * the ad at that position. All pages share one height, derived from the first ad's aspect ratio
 * scaled to the screen width. Page clicks go to the caller's listener, which can read the page's
 * position from its tag.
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

public class ExclusiveAdsAdapter extends RecyclingPagerAdapter {

    private Ads[] mImages = new Ads[0];
    BaseActivity mActivity;
    int mWidthPixels;
    int mHeightPixels;
    View.OnClickListener mListener;

    public ExclusiveAdsAdapter(Context context, Ads[] array, View.OnClickListener onClickListener) {
        // The context must be a BaseActivity, otherwise the cast throws.
        mActivity = (BaseActivity)context;
        mListener = onClickListener;

        mImages = array;
        if(mImages != null && mImages.length>0) {
            // Height is the screen width scaled by the first ad's height/width ratio: a 1080 px
            // screen and a 750x300 ad give 432. A null or empty array leaves it 0.
            mHeightPixels = (int)(Setting.sScreenWidthPix * ((double)mImages[0].getHeight()/mImages[0].getWidth()));
        }
    }

    public int getHeight() {
        return mHeightPixels;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // 每一页只使用布局中的图片控件
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_image2, null)
                    .findViewById(R.id.imgExclusivePic);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeightPixels));
            convertView.setOnClickListener(mListener);
        }
        // Set on every call because a recycled page may now show another position.
        convertView.setTag(R.id.position, position);
        HttpClient.loadImage(mActivity, mImages[position].getImg(), (ImageView) convertView, 0, 0, 600);
        return convertView;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.length;
    }
}
