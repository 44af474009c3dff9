/*
 * Binds this fragment's views for ButterKnife: inject looks up the required listOrder and
 * layNoData views in the source and stores them on the target, and reset nulls both fields again.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;

public class ExclusiveBagWaitSendFragment$$ViewInjector<T extends ExclusiveBagWaitSendFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listOrder, "field 'mListView'");
    // castView converts the found view to the field's declared PullToRefreshListView type.
    target.mListView = finder.castView(view, R.id.listOrder, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.layNoData, "field 'layNoData'");
    target.layNoData = view;
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.layNoData = null;
  }
}
