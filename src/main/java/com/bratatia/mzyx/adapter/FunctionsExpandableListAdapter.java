/*
 * Two-level list adapter over an array of Category: each group row shows a category's name, and
 * its children are the categories returned by that category's getFunctions, also shown by name.
 * Both levels render through bindText with built-in single-line Android layouts, reusing a
 * recycled view when one is passed in. Ids are plain positions and hasStableIds returns false, so
 * the list does not rely on them across data changes.
 */
package com.bratatia.mzyx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bratatia.mzyx.model.Category;

/**
 * 功效分类：一级为分类，二级为该分类的 functions
 */
public class FunctionsExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    /**
     * May be null, which gives zero groups; the caller's array is kept as is, so changes to it
     * show on the next refresh.
     */
    private Category[] mCategories;

    public FunctionsExpandableListAdapter(Activity activity, Category[] categories) {
        mInflater = LayoutInflater.from(activity);
        mCategories = categories;
    }

    @Override
    public int getGroupCount() {
        return mCategories == null ? 0 : mCategories.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null functions array counts as zero children.
        Category[] functions = mCategories[groupPosition].getFunctions();
        return functions == null ? 0 : functions.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCategories[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The position must be below getChildrenCount for this group, or the array index throws.
        return mCategories[groupPosition].getFunctions()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group: child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindText(convertView, parent, android.R.layout.simple_expandable_list_item_1,
                mCategories[groupPosition].getName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindText(convertView, parent, android.R.layout.simple_list_item_1,
                ((Category) getChild(groupPosition, childPosition)).getName());
    }

    /**
     * Inflates only when no recycled view is supplied; both layouts used here contain
     * android.R.id.text1, so one lookup serves groups and children.
     */
    private View bindText(View convertView, ViewGroup parent, int layout, String text) {
        if (convertView == null) {
            convertView = mInflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
