/*
 * Binds the view with id functions_list_view to the target's mFunctionExpandableView in inject,
 * failing if that view is missing, and sets the field back to null in reset.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.bratatia.mzyx.R;

public class FunctionListFragment$$ViewInjector<T extends FunctionListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.functions_list_view, "field 'mFunctionExpandableView'");
    target.mFunctionExpandableView = (ExpandableListView) finder.castView(view, R.id.functions_list_view, "field 'mFunctionExpandableView'");
  }

  @Override public void reset(T target) {
    target.mFunctionExpandableView = null;
  }
}
