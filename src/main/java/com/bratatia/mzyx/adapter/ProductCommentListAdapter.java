/*
 * List adapter for product comments held in a JSONArray of objects. Each row shows the object's
 * "content" and "nick" values, plus its "created" number turned into a date string by
 * DateTimeFormatUtils. Rows are reused through a holder tag. initData swaps the array and
 * refreshes the list.
 */
package com.bratatia.mzyx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.DateTimeFormatUtils;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCommentListAdapter extends BaseAdapter {
    private static final String TAG = "ProductCommentListAdapter";
    private JSONArray mArray;
    public ProductCommentListAdapter(JSONArray array) {
        mArray = array;
    }

    @Override
    public int getCount() {
        return mArray == null ? 0 : mArray.length();
    }

    @Override
    public Object getItem(int i) {
        try {
            // A null array, a negative index or an element that is not a JSON object makes the
            // lookup throw; it is logged and null is returned, as for an index past the end.
            if(mArray.length() > i)
                return mArray.getJSONObject(i);
        }catch (Exception ex){
            Logger.error(Setting.LOGLEVEL,TAG,ex);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_details_topicitem, null);
            viewHolder.txtMsgs = (TextView)convertView.findViewById(R.id.txtMsgs);
            viewHolder.txtUsername = (TextView)convertView.findViewById(R.id.txtUsername);
            viewHolder.txtDateTime = (TextView)convertView.findViewById(R.id.txtDateTime);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // optString gives an empty string when a key is missing, but getLong throws if
            // "created" is missing or not a number. The exception is logged, and the date view
            // keeps whatever a reused row showed.
            JSONObject data = mArray.getJSONObject(position);
            viewHolder.txtMsgs.setText(data.optString("content"));
            viewHolder.txtUsername.setText(data.optString("nick"));
            String datetime = DateTimeFormatUtils.getYMDByTime1(data.getLong("created"));
            viewHolder.txtDateTime.setText(datetime);
        }catch (Exception ex){
            Logger.error(Setting.LOGLEVEL,TAG,ex);
        }
        return convertView;
    }

    /**
     * Null empties the list.
     */
    public void initData(JSONArray array) {
        mArray = array;
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView txtMsgs;
        TextView txtUsername;
        TextView txtDateTime;
    }
}
