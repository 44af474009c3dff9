// Stand-in for the SwipeMenuListView library: SwipeMenuItem, one button of a row's swipe menu
// (background resource, width in px, icon resource).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    private final Context context;
    private int background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** A color or drawable resource id. */
    public void setBackground(int resId) {
        this.background = resId;
    }

    public int getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /** A drawable resource id. */
    public void setIcon(int resId) {
        this.icon = resId;
    }

    public int getIcon() {
        return icon;
    }
}
