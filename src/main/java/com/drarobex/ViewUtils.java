/*
 * Static helpers for Android views, gathered in a class that cannot be instantiated. They show or
 * hide views while tolerating null and skipping redundant setVisibility calls, and they enlarge a
 * child's touch area through a TouchDelegate on its parent. They also convert between dp and
 * pixels using display density and measure the screen, trying reflective calls that give the full
 * size. Finally, they fix a ListView or GridView height to the summed height of measured items, so
 * the list itself never has to scroll.
 */
package com.drarobex;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
    /**
     * setVisibility is called only when the state differs, and a null view is returned unchanged
     * so calls can be chained; gone=true also turns an INVISIBLE view into GONE.
     */
    public static <V extends View> V setGone(V view, boolean gone) {
        if (view != null) {
            if (gone) {
                if (android.view.View.GONE != view.getVisibility()) {
                    view.setVisibility(View.GONE);
                }
            }
            else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Same pattern as setGone, except the hidden view keeps its layout space; gone=true turns a
     * GONE view into INVISIBLE.
     */
    public static <V extends View> V setInvisible(V view, boolean gone) {
        if (view != null) {
            if (gone) {
                if (android.view.View.INVISIBLE != view.getVisibility()) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Expands all four sides by the same amount, which is scaled by screen density.
     */
    public static void expandTouchArea(final int expandPixels, final View childView) {
        ViewUtils.expandTouchArea(expandPixels, expandPixels, expandPixels, expandPixels, childView);
    }

    /**
     * Does nothing if the child has no parent or context; each amount is multiplied by density
     * before it is applied.
     */
    public static void expandTouchArea(final int expandTop, final int expandLeft, final int expandBottom, final int expandRight, final View childView) {
        final View parentView = (View) childView.getParent();
        if (parentView != null && childView.getContext() != null) {
            // Posting defers the work to a later turn of the UI thread, so the hit rect is read
            // after the current layout pass instead of at call time.
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    Context context = childView.getContext();
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    // This is the density scale, so at 480 dpi (scale 3) an expand of 2
                    // becomes 6 pixels.
                    float density = displayMetrics.density;
                    Rect touchable = new Rect();
                    // The hit rect is in the parent's coordinates, which is what a TouchDelegate
                    // set on that parent compares touches against.
                    childView.getHitRect(touchable);
                    touchable.top -= scaleForDensity(expandTop, density);
                    touchable.left -= scaleForDensity(expandLeft, density);
                    touchable.bottom += scaleForDensity(expandBottom, density);
                    touchable.right += scaleForDensity(expandRight, density);
                    // A parent holds one TouchDelegate, so expanding a second child of the same
                    // parent replaces the first expansion.
                    parentView.setTouchDelegate(new TouchDelegate(touchable, childView));
                }
            });
        }
    }

    public static int scaleForDensity(int pixels, DisplayMetrics displayMetrics) {
        return ViewUtils.scaleForDensity(pixels, displayMetrics.density);
    }

    public static int scaleForDensity(int pixels, float density) {
        // Truncates toward zero: 5 at density 1.5 gives 7.5, stored as 7.
        return (int) (pixels * density);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 3 dp at density 1.75 is
        // 5.25, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 3 is 33.33, plus 0.5, giving 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Up to three sources are tried in turn and each one that succeeds overwrites the last, so
     * getRealSize wins whenever it can be called.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        /**
         * Without considering the navigation bar and default to get the width
         */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        /**
         * Try to get the real screen width (with navigation bar)
         */
        try {
            // If the method cannot be found or invoked, the exception is swallowed and the earlier
            // width is kept.
            Method mRawWidth = Display.class.getMethod("getRawWidth");
            screenWidth = (Integer)mRawWidth.invoke(display);
        } catch (Exception e) {
            // ignore
        }

        /**
         * Try to get the real screen width (with navigation bar)
         */
        try {
            Point point = new Point();
            Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
            mGetRealSize.invoke(display, point);
            screenWidth = point.x;
        } catch (Exception e) {
            // ignore
        }

        return screenWidth;
    }

    /**
     * Same three-step fallback as getScreenWidth, using heights.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        /**
         * Without considering the navigation bar and default to get the height
         */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;

        /**
         * Try to get the real screen height (with navigation bar)
         */
        try {
            Method mRawHeight = Display.class.getMethod("getRawHeight");
            screenHeight = (Integer)mRawHeight.invoke(display);
        } catch (Exception e) {
            // ignore
        }

        /**
         * Try to get the real screen height (with navigation bar)
         */
        try {
            Point point = new Point();
            Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
            mGetRealSize.invoke(display, point);
            screenHeight = point.y;
        } catch (Exception e) {
            // ignore
        }

        return screenHeight;
    }

    /**
     * Sets the ListView height to the sum of its item heights plus dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Each item is created fresh with a null convertView and measured with an unconstrained
        // spec (0 is UNSPECIFIED with size 0), giving its natural height.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount() 返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n items have n-1 dividers: 4 items of 50px with a 2px divider give 206, and an empty
        // adapter gives 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // Passing the params back triggers a relayout at the new fixed height.
        listView.setLayoutParams(params);
    }

    /**
     * Sets the GridView height from its row count, item heights and spacing.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Column count and spacing are read by reflection from declared fields of the grid's
        // runtime class; any failure prints the trace and leaves columns at 0.
        Class clazz = gridView.getClass();
        int mRequestedNumColumns = 0;
        int mRequestedHorizontalSpacing = 0;

        try {
            Field field = clazz.getDeclaredField("mRequestedNumColumns");
            field.setAccessible(true);
            mRequestedNumColumns = (int) field.get(gridView);

            field = clazz.getDeclaredField("mRequestedHorizontalSpacing");
            field.setAccessible(true);
            mRequestedHorizontalSpacing = (int) field.get(gridView);
        }catch (Exception e){
            e.printStackTrace();
        }
        int rows;
        int columns = mRequestedNumColumns;
        // This also covers a failed reflective read, and it guards the division and modulo below.
        if (columns == 0) {
            return;
        }
        int horizontalSpacing = mRequestedHorizontalSpacing;
        // 获取listAdapter的数量
        int count = listAdapter.getCount();
        // 计算GridView行数
        if (count % columns > 0) {
            // Ceiling division: 7 items in 3 columns leave remainder 1, so 7/3+1 gives 3 rows,
            // while 6 items give exactly 2 in the else branch.
            rows = count / columns + 1;
        } else {
            rows = count / columns;
        }
        int totalHeight = 0;
        // Measures adapter positions 0 through rows-1, one per row, and sums their unconstrained
        // heights; an empty adapter gives 0 rows and height 0.
        for (int i = 0; i < rows; i++) {
            // 获取GridView的第i个item
            View listItem = listAdapter.getView(i, null, gridView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 累加子项的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Vertical spacing is added between rows. For example, 3 rows of 120px with 8px spacing
        // give 376.
        params.height = totalHeight+gridView.getVerticalSpacing()* Math.max(0, rows -1);
        gridView.setLayoutParams(params);
    }

    /**
     * Only static methods are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private ViewUtils() {
    }
}
