/*
 * Shows selectable conditions from a SparseArray of CartItem as a grid, each cell with a name and
 * a check icon. getView reuses cells through a holder stored as the view tag. The shared click
 * listener is attached once to each cell's container, and the container's position tag is
 * refreshed on every bind so the listener can find the condition. Selected items are drawn red
 * with the icon shown, others black with it hidden. changeItems replaces the whole collection and
 * refreshes.
 */
package com.bratatia.mzyx.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.model.cart.CartItem;
import com.bratatia.mzyx.util.ViewUtils;

public class GridSearchSelectConditionAdapter extends BaseAdapter {
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * Addressed by index through valueAt, not by key, so positions follow ascending keys; keys 5,
     * 2 and 9 map to positions 1, 0 and 2.
     */
    private SparseArray<CartItem> conditions;

    public GridSearchSelectConditionAdapter(SparseArray<CartItem> conditions, Context context, View.OnClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.conditions = conditions;
    }

    @Override
    public int getCount() {
        return(conditions != null) ? conditions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; click handling gets the position from the container's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void changeItems(SparseArray<CartItem> conditions) {
        this.conditions = conditions;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ConditionHolder holder;

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_select_conditon, parent, false);
            holder = new ConditionHolder();
            holder.text = (TextView)view.findViewById(R.id.txt_select_one_condtion);
            holder.icon = (ImageView)view.findViewById(R.id.img_select_one_condtion);
            holder.container = view.findViewById(R.id.lay_select_one_condtion);
            holder.container.setOnClickListener(mListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ConditionHolder)view.getTag();
        }

        try {
            // Set before the lookup so the tag matches the current position even if binding then
            // fails.
            holder.container.setTag(R.id.position, position);
            // Any failure in this block leaves the cell's text, colour and icon as they were last
            // bound.
            CartItem item = conditions.valueAt(position);
            // Both branches set the colour, text and icon state, so a recycled cell never keeps
            // the look of its previous condition.
            if (item.isSelected()) {
                holder.text.setTextColor(mContext.getResources().getColor(R.color.main_tab_red));
                holder.text.setText(item.getProductName());
                ViewUtils.show(holder.icon);
            } else {
                holder.text.setTextColor(mContext.getResources().getColor(R.color.black_title));
                holder.text.setText(item.getProductName());
                ViewUtils.hide(holder.icon);
            }

        } catch (Exception e) {}

        return view;
    }

    /**
     * Cached cell views; container is the clickable area that carries the position tag.
     */
    private class ConditionHolder {
        TextView text;
        ImageView icon;
        View container;
    }
}
