/*
 * Binds the ExclusiveBagSendFragment's empty-state view and its order list by id from source. The
 * list is cast to PullToRefreshListView before it is assigned, and reset nulls both fields.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;

public class ExclusiveBagSendFragment$$ViewInjector<T extends ExclusiveBagSendFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layNoData, "field 'layNoData'");
        target.layNoData = view;
        view = finder.findRequiredView(source, R.id.listOrder, "field 'mListView'");
        // castView throws, naming mListView, if the view under listOrder is not a
        // PullToRefreshListView.
        target.mListView = (PullToRefreshListView) finder.castView(view, R.id.listOrder, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        target.layNoData = null;
        target.mListView = null;
    }
}
