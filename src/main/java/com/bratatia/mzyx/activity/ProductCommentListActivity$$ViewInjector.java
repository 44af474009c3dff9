/*
 * Binds ProductCommentListActivity's list and title fields to views found in source, and hooks
 * both back controls to target._back() through debouncing click listeners. findRequiredView fails
 * when an id is absent, and the string names the field or method for that error message. reset
 * clears the two fields but leaves the click listeners on the views.
 */
package com.bratatia.mzyx.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;

public class ProductCommentListActivity$$ViewInjector<T extends ProductCommentListActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is looked up and then cast to the field's type, so a wrong view type also
        // fails with the field named.
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = (PullToRefreshListView) finder.castView(view, R.id.list_view, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'txtBarTitle'");
        target.txtBarTitle = (TextView) finder.castView(view, R.id.txtBarTitle, "field 'txtBarTitle'");

        view = finder.findRequiredView(source, R.id.imgBarBack, "method '_back'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target._back();
                    }
                });
        // The back text gets its own listener calling the same _back as the back image.
        view = finder.findRequiredView(source, R.id.txtBarBack, "method '_back'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target._back();
                    }
                });
    }

    @Override
    public void reset(T target) {
        // Only the field references are cleared; the listeners set in inject stay attached.
        target.mListView = null;
        target.txtBarTitle = null;
    }
}
