/*
 * Binds the no-data view and the pull-to-refresh list of ExclusiveBagCloseFragment from the given
 * source, and fails when either id is missing. reset clears both fields so the fragment drops its
 * view references.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.bratatia.mzyx.R;

public class ExclusiveBagCloseFragment$$ViewInjector<T extends ExclusiveBagCloseFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layNoData, "field 'layNoData'");
    target.layNoData = view;
    view = finder.findRequiredView(source, R.id.listOrder, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listOrder, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.layNoData = null;
    target.mListView = null;
  }
}
