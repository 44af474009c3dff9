/*
 * Shows Goods as grid cells, each with an image and a title. Items start out absent, so the grid
 * is empty until changeItems supplies an array and asks for a refresh. getView reuses cells
 * through a holder stored as the view tag. It attaches the shared listener once to each cell's
 * layout and refreshes its position tag on every bind, then loads the image and sets the title. A
 * failure while binding is logged, and the cell's title and image are cleared so a recycled cell
 * does not keep another item's content.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.util.ArrayUtils;

public class GridVipActivityAdapter extends BaseAdapter {
    private Context mContext;
    private Goods[] items;
    private View.OnClickListener mListener;

    /**
     * Takes no items, so getCount reports 0 until changeItems runs.
     */
    public GridVipActivityAdapter(Context context, View.OnClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty array both give a count of 0.
        return ArrayUtils.hasElements(items) ? items.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void changeItems(Goods[] data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        VipActivityHolder holder;

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_activity, parent, false);
            holder = new VipActivityHolder();
            holder.image = (ImageView)view.findViewById(R.id.img_vip_activity);
            holder.title = (TextView)view.findViewById(R.id.txt_vip_activity);
            holder.layout = view.findViewById(R.id.lay_vip_activity);
            holder.layout.setOnClickListener(mListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VipActivityHolder)view.getTag();
        }

        try {
            // Set first so the tag points at the current position even if the lines after it
            // throw.
            holder.layout.setTag(R.id.position, position);

            Goods goods = items[position];

            ImageLoader.loadImage(mContext, goods.getImageUrl(), holder.image);

            holder.title.setText(goods.getTitle());
        } catch (Exception e) {
            // Clearing both views here stops a recycled cell from showing the goods it was last
            // bound to.
            Log.e("GridVipActivityAdapter", "Failed to bind item at position " + position, e);
            holder.title.setText(null);
            holder.image.setImageDrawable(null);
        }

        return view;
    }

    /**
     * Cached cell views; layout is the clickable area carrying the position tag.
     */
    private class VipActivityHolder {
        private ImageView image;
        private TextView title;
        private View layout;
    }
}
