/*
 * Binds the fragment's expandable list field to the view with id expandable_list_view through
 * ButterKnife's finder, and reset sets that field back to null.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.bratatia.mzyx.R;

public class CatListFragment$$ViewInjector<T extends com.bratatia.mzyx.fragment.CatListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.expandable_list_view, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.expandable_list_view, "field 'mExpandableListView'");
  }

  @Override public void reset(T target) {
    target.mExpandableListView = null;
  }
}
