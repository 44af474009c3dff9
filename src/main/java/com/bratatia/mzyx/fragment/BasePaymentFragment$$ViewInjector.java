/*
 * Butter Knife binder that finds the payment RadioGroup by id, stores it in the fragment's field
 * and clears that field again on reset.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.bratatia.mzyx.R;

public class BasePaymentFragment$$ViewInjector<T extends BasePaymentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, if the layout lacks radio_group_payment.
    view = finder.findRequiredView(source, R.id.radio_group_payment, "field 'mPaymentRadioGroup'");
    target.mPaymentRadioGroup = finder.castView(view, R.id.radio_group_payment, "field 'mPaymentRadioGroup'");
  }

  @Override public void reset(T target) {
    target.mPaymentRadioGroup = null;
  }
}
