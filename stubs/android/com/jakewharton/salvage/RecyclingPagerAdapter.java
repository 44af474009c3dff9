// Stand-in for the salvage library: RecyclingPagerAdapter, a working PagerAdapter that keeps the
// page views ViewPager destroys, per view type, and hands one back to getView as convertView.
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private static final int IGNORE_ITEM_VIEW_TYPE = AdapterView.ITEM_VIEW_TYPE_IGNORE;

    /** Destroyed pages waiting to be reused, by view type. */
    private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<>();
    /** The view type of every page now shown, taken when the page was made. */
    private final Map<View, Integer> activeTypes = new IdentityHashMap<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View convertView = null;
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            ArrayList<View> scrap = scrapViews.get(viewType);
            if (scrap != null && !scrap.isEmpty()) {
                convertView = scrap.remove(scrap.size() - 1);
            }
        }
        View view = getView(position, convertView, container);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        activeTypes.put(view, viewType);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Integer viewType = activeTypes.remove(view);
        if (viewType != null && viewType != IGNORE_ITEM_VIEW_TYPE
                && viewType >= 0 && viewType < getViewTypeCount()) {
            ArrayList<View> scrap = scrapViews.get(viewType);
            if (scrap == null) {
                scrap = new ArrayList<>();
                scrapViews.put(viewType, scrap);
            }
            scrap.add(view);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** How many kinds of page view getView makes; types run from 0 to this count - 1. */
    public int getViewTypeCount() {
        return 1;
    }

    /** The kind of page view for this position; views are only reused within one kind. */
    public int getItemViewType(int position) {
        return 0;
    }

    /** Makes the page for position, filling convertView when it is given (same view type). */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
