/*
 * Feeds a recycling view pager of banner images from an array of Goods. A new image view is
 * inflated only when the pager offers none to reuse, and the shared click listener is attached at
 * that moment. Each call stamps the position tag and loads that item's image through the fragment.
 * changeItems swaps the data, and POSITION_NONE from getItemPosition forces every page to be
 * rebuilt afterwards.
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
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.util.ArrayUtils;

public class GlideBannerMoreDataAdapter extends RecyclingPagerAdapter {

    Context mContext;

    View.OnClickListener mListener;

    private Fragment mFragment;

    private Goods[] mImages;

    public GlideBannerMoreDataAdapter( Fragment fragment, Context context,  Goods[] images, View.OnClickListener listener) {
        mFragment = fragment;
        mContext = context;

        mListener = listener;

        mImages =images;
    }

    @Override
    public int getCount() {
        return ArrayUtils.hasElements(mImages) ? mImages.length: 0;
    }

    public void changeItems( Goods[] images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View imageView;
        if (convertView == null) {
            // Only the inner image view is kept; the inflated root around it is dropped.
            imageView = LayoutInflater.from(mContext).inflate(R.layout.item_image_glide, null).findViewById(R.id.imgAdsPicGlide);
            imageView.setOnClickListener(mListener);
        } else {
            imageView = convertView;
        }

        // Refreshed each time because recycled views carry the position of the page they showed
        // before.
        imageView.setTag(R.id.position, Integer.valueOf(position));

        // No image load is attempted for a null or empty array.
        if (ArrayUtils.hasElements(mImages)) {
            ImageLoader.loadImage(mFragment,mImages[position].getImageUrl(), (ImageView) imageView);
        }

        return imageView;
    }
}
