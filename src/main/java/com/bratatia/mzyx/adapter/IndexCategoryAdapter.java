/*
 * Grid adapter that shows one image per Ads entry, laid out in rows of four square cells. Each new
 * cell is sized from the item-height and padding dimensions and the number of rows. It also gets
 * the shared click listener and a holder for reuse. Every bind stores the position on the image
 * and loads that entry's image, and initData swaps the array and refreshes the grid.
 */
package com.bratatia.mzyx.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.model.Ads;

public class IndexCategoryAdapter extends BaseAdapter {

    private static final String TAG = "IndexCategoryAdapter";

    /**
     * Source entries; null gives an empty grid, and initData replaces them.
     */
    Ads[] mArray;
    View.OnClickListener mListener;
    int imgHeight;
    BaseActivity mContext;
    private LayoutInflater inflater;

    /**
     * The listener is set on every cell image, which carries its position in the R.id.position tag
     * so the listener can find the tapped entry.
     */
    public IndexCategoryAdapter(Ads[] array, BaseActivity context, View.OnClickListener listener) {
        mArray = array;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mArray != null ? mArray.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // A null array or a negative index throws inside the try and is logged; that case and any
        // index past the end return null.
        try {
            if(mArray.length > i)
                return mArray[i];
        }catch (Exception ex){
            Logger.error(Setting.LOGLEVEL,TAG,ex);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    public void initData(Ads[] array) {
        mArray = array;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_image_fitcenter, parent, false);
            holder = new ViewHolder();
            holder.imgPublicPic = (ImageView)convertView.findViewById(R.id.imgPublicPic);
            Resources resource = mContext.getResources();
            // square cell: height spread over the rows of four, minus the row padding
            int imgHeight = (int)((((resource.getDimension(R.dimen.index_category_item_height) * ((mArray.length -1)/ 4 + 1)) + resource.getDimension(R.dimen.gv_behaviour_padding_t_b)*2) / ((mArray.length -1)/ 4 + 1)) - resource.getDimension(R.dimen.gv_behaviour_padding_t_b));
            // Worked sizes: with rows = (length-1)/4+1 the side is itemHeight + 2*padding/rows -
            // padding, so 5 entries (2 rows) give exactly itemHeight and 3 entries (1 row) give
            // itemHeight + padding.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(imgHeight,imgHeight);
            holder.imgPublicPic.setLayoutParams(params);
            holder.imgPublicPic.setOnClickListener(mListener);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The tag is rewritten on every bind because a reused cell may have shown another
            // position.
            holder.imgPublicPic.setTag(R.id.position, position);
            HttpClient.loadImage(mContext, mArray[position].getImg(),holder.imgPublicPic, 0, 0, 250);
        }catch (Exception ex){
            Logger.error(Setting.LOGLEVEL,TAG,ex);
        }
        return convertView;
    }

   private class ViewHolder{
       ImageView imgPublicPic;
   }
}
