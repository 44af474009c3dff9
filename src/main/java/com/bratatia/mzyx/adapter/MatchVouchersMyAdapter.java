/*
 * List adapter backed by a String array. The count and getItem come from that array, and initData
 * replaces it and refreshes the list. Each row is an inflated matchvouchers_my_listitem view,
 * reused through convertView.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.model.CouponsDetail;

public class MatchVouchersMyAdapter extends BaseAdapter {
    private final Context mContext;
    private static final String TAG = "MatchVouchersMyAdapter";
    /**
     * Null gives an empty list.
     */
    String[] mArray;
    private View.OnClickListener mListener;


    public MatchVouchersMyAdapter(String[] array, Context context, View.OnClickListener listener) {
        mArray = array;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mArray == null ? 0 : mArray.length;
    }

    @Override
    public Object getItem(int position) {
        try {
            // A null array or a negative index throws inside the try and is logged; that case and
            // any index past the end return null.
            if(mArray.length > position)
                return mArray[position];
        }catch (Exception ex){
            Logger.error(Setting.LOGLEVEL,TAG,ex);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets an empty holder as its tag; a reused row is returned as it is.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.matchvouchers_my_listitem,null);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        return convertView;
    }

    /**
     * Null empties the list.
     */
    public void initData(String[] array) {
        mArray = array;
        notifyDataSetChanged();
    }

    /**
     * Returns a new array with the current items (strings) followed by cds. mArray is left as it
     * is and the list is not refreshed. A null mArray or cds throws.
     */
    public Object[] addItems(CouponsDetail[] cds) {
        Object[] _temp = new Object[mArray.length + cds.length];
        System.arraycopy(mArray,0,_temp,0,mArray.length);
        System.arraycopy(cds,0,_temp,mArray.length,cds.length);
        return _temp;
    }

    class ViewHolder {
    }
}
