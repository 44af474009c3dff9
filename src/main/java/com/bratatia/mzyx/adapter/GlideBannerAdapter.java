/*
 * Feeds a recycling view pager of banner images from an array of OrderDetail. getView creates an
 * image view from the layout only when none is recycled and attaches the shared click listener
 * once. It then tags the view with its position and loads the item's image through the fragment.
 * changeItems swaps the array, and because getItemPosition answers POSITION_NONE for every page,
 * the pager rebuilds all pages instead of keeping stale ones.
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
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.util.ArrayUtils;

public class GlideBannerAdapter extends RecyclingPagerAdapter {

    Context mContext;

    View.OnClickListener mListener;

    private Fragment mFragment;

    private OrderDetail[] mImages;

    public GlideBannerAdapter( Fragment fragment, Context context,  OrderDetail[] images, View.OnClickListener listener) {
        mFragment = fragment;
        mContext = context;

        mListener = listener;

        mImages =images;
    }

    @Override
    public int getCount() {
        return ArrayUtils.hasElements(mImages) ? mImages.length: 0;
    }

    public void changeItems( OrderDetail[] images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View imageView;
        if (convertView == null) {
            // The inflated layout's root is discarded; only the inner image view is returned and
            // recycled.
            imageView = LayoutInflater.from(mContext).inflate(R.layout.item_image_glide, null).findViewById(R.id.imgAdsPicGlide);
            imageView.setOnClickListener(mListener);
        } else {
            imageView = convertView;
        }

        // Reset on every call so the listener reads the current position even from a recycled
        // view.
        imageView.setTag(R.id.position, Integer.valueOf(position));

        // Skips loading when the array has no elements, which matches getCount reporting 0.
        if (ArrayUtils.hasElements(mImages)) {
            ImageLoader.loadImage(mFragment,mImages[position].getImageUrl(), (ImageView) imageView);
        }

        return imageView;
    }
}
