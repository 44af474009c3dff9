/*
 * Looks up the list and title views by id, casts them into the activity's fields, and sets both
 * the image and text back controls to call back0, all through ButterKnife's Finder.
 * findRequiredView is used for all four ids, so a layout without any one of them makes inject
 * fail. reset nulls only the two view fields; the click listeners stay on their views.
 */
package com.bratatia.mzyx.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class ExclusiveBagOrderDetailsActivity$$ViewInjector<T extends ExclusiveBagOrderDetailsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myList, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.myList, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'mTxtBarTitle'");
    target.mTxtBarTitle = finder.castView(view, R.id.txtBarTitle, "field 'mTxtBarTitle'");
    // Both back controls call the same target method. DebouncingOnClickListener ignores clicks
    // that come in quick succession, so a double tap does not run back0 twice.
    view = finder.findRequiredView(source, R.id.imgBarBack, "method 'back0'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back0();
        }
      });
    view = finder.findRequiredView(source, R.id.txtBarBack, "method 'back0'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back0();
        }
      });
  }

  @Override public void reset(T target) {
    target.mListView = null;
    target.mTxtBarTitle = null;
  }
}
