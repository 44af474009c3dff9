/*
 * Caches the child views of a list or grid item so each later bind can reach them by index instead
 * of calling findViewById again. bindViews looks the views up once and stores the array both in
 * the root view's tag and in this holder. bind re-points the holder at a view prepared earlier by
 * reading that tag back. Each getter and setter comes in two forms: one works on the views last
 * bound to the holder, and the other reads a given view's tag directly. The handleId argument is
 * always a position in the viewIds array given to bindViews, not a resource id.
 */
package com.drarobex;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;

public class ViewHolder {
    /**
     * The view most recently passed to bindViews or bind.
     */
    public View rootView;

    /**
     * Static formatter that uses the default locale as it was when the class loaded, so in an
     * English locale 1234567 is shown as 1,234,567.
     */
    public static final NumberFormat INTEGER_FORMAT = NumberFormat.getIntegerInstance();

    /**
     * Indexed by handleId in the same order as viewIds; an entry is null when its id was not
     * found.
     */
    public View[] views;

    // Looks up the child views once and caches them in the root view's tag
    public View bindViews(View view, int[] viewIds) {
        View[] views = new View[viewIds.length];
        for (int i = 0; i < views.length; i++) {
            // findViewById searches the view and its descendants; a missing id leaves null, which
            // the getters return as is and the text or checked setters then dereference.
            View childView = view.findViewById(viewIds[i]);
            views[i] = childView;
        }
        // This replaces any earlier tag; bind and the view-taking overloads cast the tag back to
        // View[] and throw ClassCastException if it holds anything else.
        view.setTag(views);
        rootView = view;
        this.views = views;
        return view;
    }

    /**
     * Does no lookup, so the view must have been through bindViews before.
     */
    public void bind(View view) {
        rootView = view;
        views = getTagViews(view);
    }

    public View[] getTagViews(View view) {
        return (View[])view.getTag();
    }

    /**
     * With viewIds {idA, idB}, handle 1 gives the view found for idB; an index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public TextView getTextView(int handleId) {
        return (TextView)views[handleId];
    }

    /**
     * The view-taking overloads leave views and rootView untouched, so they work on any prepared
     * view without rebinding the holder.
     */
    public TextView getTextView(View paramView, int handleId) {
        return (TextView)getTagViews(paramView)[handleId];
    }

    public ImageView getImageView(int handleId) {
        return (ImageView)views[handleId];
    }

    public ImageView getImageView(View paramView, int handleId) {
        return (ImageView)getTagViews(paramView)[handleId];
    }

    /**
     * An unchecked cast, so a wrong type only fails with ClassCastException where the caller
     * assigns the result.
     */
    public <V extends View> V getView(int handleId) {
        return (V)views[handleId];
    }

    public <V extends View> V getView(View paramView, int handleId) {
        return (V)getTagViews(paramView)[handleId];
    }

    public TextView setText(int handleId, CharSequence text) {
        TextView textView = getTextView(handleId);
        textView.setText(text);
        return textView;
    }

    public TextView setText(View paramView, int handleId, CharSequence text) {
        TextView textView = getTextView(paramView, handleId);
        textView.setText(text);
        return textView;
    }

    /**
     * Java picks this overload for an int, which TextView reads as a string resource id, not as
     * text.
     */
    public TextView setText(int handleId, int resId) {
        TextView textView = getTextView(handleId);
        textView.setText(resId);
        return textView;
    }

    public TextView setText(View paramView, int handleId, int resId) {
        TextView textView = getTextView(paramView, handleId);
        textView.setText(resId);
        return textView;
    }

    /**
     * The number is passed through the shared locale formatter, so grouping separators appear in
     * the text.
     */
    public TextView setNumber(int handleId, long number) {
        TextView textView = getTextView(handleId);
        textView.setText(INTEGER_FORMAT.format(number));
        return textView;
    }

    public TextView setNumber(View paramView, int handleId, long number) {
        TextView textView = getTextView(paramView, handleId);
        textView.setText(INTEGER_FORMAT.format(number));
        return textView;
    }

    /**
     * clazz only fixes T for the compiler and is never checked against the view.
     */
    public <T> T getViewAs(int handleId, Class<T> clazz) {
        return (T)views[handleId];
    }

    public <T> T getViewAs(View paramView, int handleId, Class<T> clazz) {
        return (T)getTagViews(paramView)[handleId];
    }

    /**
     * ViewUtils.setGone ignores a null view, so a handle whose id was not found is skipped here
     * instead of failing.
     */
    public View setGone(int handleId, boolean gone) {
        return ViewUtils.setGone(getView(handleId), gone);
    }

    public View setGone(View paramView, int handleId, boolean gone) {
        return ViewUtils.setGone(getView(paramView, handleId), gone);
    }

    public CompoundButton setChecked(int handleId, boolean checked) {
        CompoundButton checkedBox = getView(handleId);
        checkedBox.setChecked(checked);
        return checkedBox;
    }

    public CompoundButton setChecked(View paramView, int handleId, boolean checked) {
        CompoundButton checkedBox = getView(paramView, handleId);
        checkedBox.setChecked(checked);
        return checkedBox;
    }

    /**
     * The text is set even when empty; the view is then GONE for null or zero-length text and
     * VISIBLE otherwise.
     */
    public TextView setTextHideIfEmpty(int handleId, CharSequence text) {
        TextView textView = getTextView(handleId);
        textView.setText(text);
        ViewUtils.setGone(textView, TextUtils.isEmpty(text));
        return textView;
    }

    public TextView setTextHideIfEmpty(View paramView, int handleId, CharSequence text) {
        TextView textView = getTextView(paramView, handleId);
        textView.setText(text);
        ViewUtils.setGone(textView, TextUtils.isEmpty(text));
        return textView;
    }

    private CharSequence getRelativeTime(long deltaTime) {
        // The value is read as a time in milliseconds and described against the current time, so a
        // time one hour before now gives text like "1 hour ago".
        return DateUtils.getRelativeTimeSpanString(deltaTime);
    }

    public TextView setRelativeTime(int handleId, long deltaTime) {
        return setText(handleId, getRelativeTime(deltaTime));
    }

    public TextView setRelativeTime(View paramView, int handleId, long deltaTime) {
        return setText(paramView, handleId, getRelativeTime(deltaTime));
    }
}
