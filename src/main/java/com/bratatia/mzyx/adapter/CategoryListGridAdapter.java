/*
 * Backs a grid of category cells from an array of OrderDetail, each cell showing a square image
 * and a name. getView inflates a cell only when no recycled view is offered, sizes its image once
 * at that point, and keeps the child views in a holder stored as the view tag. Every call then
 * rebinds the image, the name and the click tags for the requested position. The shared click
 * listener can read the category type and position tags on the image to tell which cell was
 * tapped.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.OrderDetail;
import com.drarobex.ViewUtils;

public class CategoryListGridAdapter extends BaseAdapter {
    private final String TAG = "CategoryListGridAdapter";
    /**
     * May be null; getCount then reports zero, so getView is never asked for a position.
     */
    private OrderDetail[] acItems;
    private Context mContext;
    /**
     * Attached unchanged to every cell's image as the categoryType tag.
     */
    private int categoryType;
    private View.OnClickListener mListener;

    public CategoryListGridAdapter(OrderDetail[] acItems, int categoryType, Context context, View.OnClickListener listener) {
        this.acItems = acItems;
        this.categoryType = categoryType;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return(acItems != null) ? acItems.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so click handling gets the position only from the image's tags.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CategoryHolder holder;

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_category_list_recycler_grid_item, parent, false);
            view.setBackgroundColor(Color.WHITE);
            holder = new CategoryHolder();
            holder.image = (ImageView)view.findViewById(R.id.img_grid_category);
            // The image is made square at 70% of a third of the screen width; a width of 1000
            // gives 1000/3 = 333 by integer division, then (int)(333 × 0.7) = 233 on each side.
            int width = ViewUtils.getScreenWidth(MyApplication.getInstance())/3;
            int imageWidth = (int)((float)width * 0.7);
            // The cast assumes the image's parent in this layout is a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.image.getLayoutParams();
            lp.height = imageWidth;
            lp.width = imageWidth;
            holder.image.setLayoutParams(lp);

            holder.name = (TextView)view.findViewById(R.id.txt_grid_category_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CategoryHolder)view.getTag();
        }

        // If any step throws, the rest of the binding is skipped and a recycled cell keeps the
        // image and name it showed before.
        try {
            ImageLoader.loadResizedImage(mContext, acItems[position].getImageUrl(), holder.image, 270);
            // Both tags are reset on every bind because a recycled cell still carries the tags of
            // the position it last showed.
            holder.image.setTag(R.id.categoryType, Integer.valueOf(categoryType));
            holder.image.setTag(R.id.categoryPosition, Integer.valueOf(position));
            holder.image.setOnClickListener(mListener);

            holder.name.setText(acItems[position].getName());
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Holds the cell's two views so a recycled cell skips the findViewById lookups.
     */
    private class CategoryHolder {
        ImageView image;
        TextView name;
    }
}
