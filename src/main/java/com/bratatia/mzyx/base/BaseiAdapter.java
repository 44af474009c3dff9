/*
 * List adapter base backed by a JSONArray: the count and the items come from the array, getView
 * returns null here, and initData swaps in a new array and refreshes the list. RemoveJSONArray
 * builds a copy of an array without one index.
 */
package com.bratatia.mzyx.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.helper.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseiAdapter extends BaseAdapter {
    protected JSONArray mArray;
    protected final Context mContext;
    protected android.view.View.OnClickListener mListener;
    protected LayoutInflater mInflater = (LayoutInflater)MyApplication.getInstance().getSystemService("layout_inflater");
    private static final String TAG = "BaseiAdapter";
    private static final int LOGLEVEL = 4;
    
    public BaseiAdapter(JSONArray mArray, Context mContext, android.view.View.OnClickListener listener)
    {
        this.mArray = mArray;
        this.mContext = mContext;
        this.mListener = listener;
    }

    public BaseiAdapter(JSONArray jsonarray, Context context)
    {
        // The context must also implement View.OnClickListener, or this cast fails.
        this(jsonarray, context, (android.view.View.OnClickListener)context);
    }

    public int getCount()
    {
        // A null array counts as an empty list.
        return mArray == null ? 0 : mArray.length();
    }

    public Object getItem(int i)
    {
        try {
            // An index past the end returns null; an element that is not an object is logged and
            // also gives null.
            if (mArray.length() > i)
            {
                return mArray.getJSONObject(i);
            }
        } catch (JSONException e)
        {
           Logger.error(LOGLEVEL, TAG, e);
        }
        return null;
    }

    public long getItemId(int i)
    {
        // All items report id 0.
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        return null;
    }
    
    /**
     * Returns a new array and leaves the input unchanged; e.g. [a,b,c] with pos 1 gives [a,c], and
     * an out-of-range pos gives a full copy.
     */
    public static JSONArray RemoveJSONArray(JSONArray jarray, int pos) { 
        JSONArray remaining = new JSONArray();
        try {
            for (int i = 0; i < jarray.length(); i++) { 
             if (i == pos)
             continue;
                 remaining.put(jarray.get(i)); 
            } 
        } catch (Exception e) {
             e.printStackTrace();
        }
        return remaining;
    }
    
    public void initData(JSONArray jData)
    {
    	mArray = jData;
    	// Notifying makes the attached list redraw with the new data.
    	notifyDataSetChanged();
    }
}
