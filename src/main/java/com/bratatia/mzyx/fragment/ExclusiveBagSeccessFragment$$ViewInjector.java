/*
 * Binds the two views the ExclusiveBagSeccessFragment needs. inject looks up the list and the
 * empty-state view by id in source and casts the list to PullToRefreshListView; reset sets both
 * fields back to null.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;

public class ExclusiveBagSeccessFragment$$ViewInjector<T extends ExclusiveBagSeccessFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws, naming the field in its message, if source holds no view with
        // this id.
        view = finder.findRequiredView(source, R.id.listOrder, "field 'mListView'");
        target.mListView = (PullToRefreshListView) finder.castView(view, R.id.listOrder, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.layNoData, "field 'layNoData'");
        target.layNoData = view;
    }

    @Override
    public void reset(T target) {
        target.mListView = null;
        target.layNoData = null;
    }
}
