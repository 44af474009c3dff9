/*
 * Grid adapter for one brand group. Cell 0 shows a fixed icon chosen by brandType, and the cells
 * after it show brand logos, so the count is one more than the array length. Logo cells carry the
 * group type and the zero-based array index as view tags and share one click listener. Cells are a
 * quarter of the screen width wide, with a height of 0.78 of that width.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Shipment;
import com.bumptech.glide.Glide;
import com.drarobex.ViewUtils;

/**
 * Grid adapter for one brand group; the first cell shows the group icon
 *
 */
public class BrandListGridAdapter extends BaseAdapter {
    private final String TAG = "BrandListGridAdapter";

    private Context mContext;
    private Shipment[] brandNews;
    private View.OnClickListener mListener;

    private int brandType;

    public BrandListGridAdapter(Shipment[] array, int type,  Context context, View.OnClickListener clickListener) {
        brandNews = array;

        mContext = context;
        mListener = clickListener;
        brandType = type;
    }

    @Override
    public int getCount() {
        // Three brands give four cells. A null or empty array gives none, so the icon never
        // appears alone.
        return (brandNews != null) && (brandNews.length > 0) ? brandNews.length + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0; per-cell data lives in the
        // view tags set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_brand_list_recycler_grid_item, parent, false);

            int screenWidth = ViewUtils.getScreenWidth(MyApplication.getInstance());
            // A screen width of 1080 gives cells 270 wide and 210 high, since 270 * 0.78 = 210.6
            // is truncated.
            int viewItemWidth = screenWidth / 4;
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = (int) (viewItemWidth * 0.78);
            layoutParams.width = (int) (viewItemWidth);
            convertView.setLayoutParams(layoutParams);

            holder = new GridItemViewHolder();
            holder.brandImage = (ImageView) convertView.findViewById(R.id.grid_brand_list_item);

            convertView.setTag(holder);
        } else {
            holder = (GridItemViewHolder) convertView.getTag();
        }

        try {
            // A recycled view may have shown a logo, so cell 0 cancels any Glide load and clears
            // the image, tags and listener before setting the icon as background. This leaves the
            // icon cell unclickable.
            if (position == 0){
                Glide.clear(holder.brandImage);
                holder.brandImage.setImageDrawable(null);
                holder.brandImage.setTag(R.id.brandType, null);
                holder.brandImage.setTag(R.id.brandPosition, null);
                holder.brandImage.setOnClickListener(null);
                switch (brandType){
                    case 1:
                        holder.brandImage.setBackgroundResource(R.drawable.icon_ea_brand);
                        break;
                    case 2:
                        holder.brandImage.setBackgroundResource(R.drawable.icon_js_brand);
                        break;
                    case 3:
                        holder.brandImage.setBackgroundResource(R.drawable.icon_c_brand);
                        break;
                    default:break;
                }
            } else {
                // Shifted by one because cell 0 is the icon: grid position 3 reads brandNews[2].
                int mPosition = position - 1;
                Shipment brand = brandNews[mPosition];
                // The image URL is taken from getLogoUrl().
                ImageLoader.loadResizedImageWithPlaceholder(mContext, brand.getLogoUrl(), holder.brandImage, 270);

                // The tags hold the group type and the array index, not the grid position.
                holder.brandImage.setTag(R.id.brandType, brandType);
                holder.brandImage.setTag(R.id.brandPosition, mPosition);
                holder.brandImage.setOnClickListener(mListener);
            }
        } catch (Exception ex){
            // 显示出错时忽略
        }

        return convertView;
    }

    private class GridItemViewHolder{

        ImageView brandImage;
    }
}
