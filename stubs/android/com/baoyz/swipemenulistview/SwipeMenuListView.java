// Stand-in for the SwipeMenuListView library: SwipeMenuListView, a working ListView whose rows
// slide left under a horizontal swipe to show the buttons made by the SwipeMenuCreator. A click
// on a button calls OnMenuItemClickListener with the row's adapter position and button index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private int touchSlop;
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    private float startOffset;
    private SwipeRow touchRow;
    private SwipeRow openRow;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipeStart(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE && checkSwipeStart(ev)) {
                    // the list stops treating this gesture as a press or a scroll
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (touchState == TOUCH_SWIPE) {
                    touchRow.setOffset(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    if (touchRow.settle()) {
                        openRow = touchRow;
                    } else if (openRow == touchRow) {
                        openRow = null;
                    }
                    return true;
                }
                touchState = TOUCH_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        if (openRow != null && openRow != touchRow) {
            openRow.close();
            openRow = null;
        }
        startOffset = touchRow == null ? 0 : touchRow.getOffset();
    }

    /** True when this move turns the gesture into a horizontal swipe of a row. */
    private boolean checkSwipeStart(MotionEvent ev) {
        if (touchState != TOUCH_NONE) {
            return touchState == TOUCH_SWIPE;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            touchState = TOUCH_SCROLL;
            return false;
        }
        if (dx > touchSlop && dx > dy && touchRow != null && touchRow.hasMenu()) {
            touchState = TOUCH_SWIPE;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void onMenuButtonClick(SwipeRow row, int index) {
        row.close();
        if (openRow == row) {
            openRow = null;
        }
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
    }

    /** One list row: the menu buttons at the right edge, the adapter's view laid over them. */
    private class SwipeRow extends FrameLayout {
        final SwipeMenu menu;
        final LinearLayout menuView;
        final int menuWidth;
        View content;
        int position;
        float offset;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            int width = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                FrameLayout button = new FrameLayout(context);
                if (item.getBackground() != 0) {
                    button.setBackgroundResource(item.getBackground());
                }
                if (item.getIcon() != 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(item.getIcon());
                    button.addView(icon, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(SwipeRow.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(
                        item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            addView(menuView, new FrameLayout.LayoutParams(
                    width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            setOffset(0);
        }

        boolean hasMenu() {
            return menuWidth > 0;
        }

        void bind(View newContent, int newPosition) {
            position = newPosition;
            if (newContent != content) {
                if (content != null) {
                    removeView(content);
                }
                if (newContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) newContent.getParent()).removeView(newContent);
                }
                ViewGroup.LayoutParams lp = newContent.getLayoutParams();
                int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
                addView(newContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                content = newContent;
            }
            close();
        }

        float getOffset() {
            return offset;
        }

        /** offset runs from -menuWidth (menu fully shown) to 0 (closed). */
        void setOffset(float value) {
            offset = Math.max(-menuWidth, Math.min(0, value));
            if (content != null) {
                content.setTranslationX(offset);
            }
            menuView.setTranslationX(menuWidth + offset);
        }

        /** Snaps open or closed after a swipe; true when left open. */
        boolean settle() {
            // The row snaps to fully open or closed at once in this stub, unlike the library's
            // SwipeMenuLayout, which scrolls the menu open or shut with its open and close
            // Scrollers.
            if (menuWidth > 0 && offset < -menuWidth / 2f) {
                setOffset(-menuWidth);
                return true;
            }
            close();
            return false;
        }

        void close() {
            setOffset(0);
        }
    }

    /** Wraps the caller's adapter so each row comes inside a SwipeRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                // The menu built here is not given the row's view type, unlike the library's
                // adapter, which sets it on SwipeMenu so a SwipeMenuCreator can give each row type
                // its own buttons.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
            }
            if (row == openRow) {
                openRow = null;
            }
            row.bind(content, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
