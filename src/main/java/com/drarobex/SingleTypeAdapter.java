/*
 * Base ListView adapter that keeps its own list of items, inflates one layout for every row and
 * lets subclasses fill rows through index-based helpers. getView inflates or reuses a row, points
 * the one shared holder at it, and only then calls update. The helpers therefore resolve to
 * whichever row getView bound last, and they are only meaningful inside update.
 */
package com.drarobex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row layout for every item. Subclasses name the child views in getChildViewIds and fill
 * them in update; inside update, the index helpers (textView(i), setText(i, ...)) refer to the
 * row being bound.
 */
public abstract class SingleTypeAdapter<V> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layout;
    private final int[] childIds;
    /**
     * One holder serves every row. getView re-points it at each row instead of keeping a holder
     * per row.
     */
    private final ViewHolder holder = new ViewHolder();
    private final List<V> items = new ArrayList<V>();

    public SingleTypeAdapter(Activity activity, int layoutResourceId) {
        inflater = activity.getLayoutInflater();
        layout = layoutResourceId;
        // getChildViewIds is called from this constructor, before any subclass field initializers
        // have run. The ids it returns are kept and reused for every inflated row.
        childIds = getChildViewIds();
    }

    protected abstract int[] getChildViewIds();

    protected abstract void update(int position, V item);

    /**
     * Replaces the items; null clears the list.
     */
    public void setItems(V[] newItems) {
        items.clear();
        if (newItems != null) {
            // The array's elements are copied into the list, so later changes to the caller's
            // array don't reach the adapter.
            items.addAll(Arrays.asList(newItems));
        }
        notifyDataSetChanged();
    }

    public void addItems(V[] moreItems) {
        if (moreItems != null) {
            items.addAll(Arrays.asList(moreItems));
        }
        notifyDataSetChanged();
    }

    public void removeElements(int position) {
        // An index outside 0 to size-1 makes the list throw IndexOutOfBoundsException before any
        // change is announced.
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public V getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params. The view that bindViews returns becomes this row.
            convertView = holder.bindViews(inflater.inflate(layout, parent, false), childIds);
        } else {
            holder.bind(convertView);
        }
        // update runs after binding, so a recycled row's views are overwritten with this
        // position's item.
        update(position, getItem(position));
        return convertView;
    }

    protected <T extends View> T view(int childViewIndex) {
        return holder.getView(childViewIndex);
    }

    protected TextView textView(int childViewIndex) {
        return holder.getTextView(childViewIndex);
    }

    protected ImageView imageView(int childViewIndex) {
        return holder.getImageView(childViewIndex);
    }

    protected TextView setText(int childViewIndex, CharSequence text) {
        return holder.setText(childViewIndex, text);
    }
}
