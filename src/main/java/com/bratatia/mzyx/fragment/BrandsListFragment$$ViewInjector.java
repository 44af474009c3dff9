/*
 * Binds the fragment's letter text, side bar and list view from the given source into its public
 * fields by resource id, and routes list item clicks to the fragment's itemSelected with the
 * clicked position; reset clears those fields again.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.view.sortlistview.SideBar;

public class BrandsListFragment$$ViewInjector<T extends BrandsListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_letter, "field 'mLetterTxt'");
    target.mLetterTxt = finder.castView(view, R.id.txt_letter, "field 'mLetterTxt'");
    view = finder.findRequiredView(source, R.id.sidebar, "field 'mSideBar'");
    target.mSideBar = finder.castView(view, R.id.sidebar, "field 'mSideBar'");
    // The description names both the field and the click method, because this one view supplies
    // both.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView' and method 'itemSelected'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the parent, row view and id are ignored.
        target.itemSelected(p2);
      }
    });
  }

  @Override public void reset(T target) {
    target.mLetterTxt = null;
    target.mSideBar = null;
    target.mListView = null;
  }
}
