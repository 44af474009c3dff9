/*
 * Binds the OauthTaoBaoFragment's views after its layout is inflated. inject looks up four views
 * by id and stores them in the target's fields, casting the two TextViews. It also attaches
 * debouncing click listeners that call the target's back1, back2, setTaoBaobd and setTaoBaojd.
 * reset nulls only the four fields and leaves the click listeners attached.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class OauthTaoBaoFragment$$ViewInjector<T extends com.bratatia.mzyx.fragment.OauthTaoBaoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source; the quoted description names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.txtTaoBaoName, "field 'txtTaoBaoName'");
    // castView checks the view's type and names the same field if the view is not a TextView.
    target.txtTaoBaoName = (TextView) finder.castView(view, R.id.txtTaoBaoName, "field 'txtTaoBaoName'");
    view = finder.findRequiredView(source, R.id.layNoTaoBao, "field 'layNoTaoBao'");
    target.layNoTaoBao = view;
    view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'mBarTitle'");
    target.mBarTitle = (TextView) finder.castView(view, R.id.txtBarTitle, "field 'mBarTitle'");
    view = finder.findRequiredView(source, R.id.layHasTaoBao, "field 'layHasTaoBao'");
    target.layHasTaoBao = view;
    view = finder.findRequiredView(source, R.id.btn_taobaojd, "method 'setTaoBaojd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.setTaoBaojd();
        }
      });
    view = finder.findRequiredView(source, R.id.txtBarBack, "method 'back2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.back2();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_taobaobd, "method 'setTaoBaobd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.setTaoBaobd();
        }
      });
    view = finder.findRequiredView(source, R.id.imgBarBack, "method 'back1'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.back1();
        }
      });
  }

  /**
   * Clears only the fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.txtTaoBaoName = null;
    target.layNoTaoBao = null;
    target.mBarTitle = null;
    target.layHasTaoBao = null;
  }
}
