/*
 * Binds the views and click handlers of ExclusiveBagPayFragment after the base payment injector
 * has bound the inherited ones. Each required lookup fails with the given description when its id
 * is missing, and castView checks the view against the field's type. Two clicks are routed: the
 * pay button calls payClicked with the clicked view, and the address layout calls addressClicked.
 * reset undoes the bindings in the same split, base class first.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class ExclusiveBagPayFragment$$ViewInjector<T extends ExclusiveBagPayFragment> extends BasePaymentFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // This is called first so the base fields are bound before this subclass adds its own; reset
    // keeps the same order.
    super.inject(finder, target, source);

    View view;
    // The description names both the field and the method, because this one view serves as the
    // mPostPay field and as the payClicked trigger.
    view = finder.findRequiredView(source, R.id.btn_post_pay, "field 'mPostPay' and method 'payClicked'");
    target.mPostPay = finder.castView(view, R.id.btn_post_pay, "field 'mPostPay'");
    // DebouncingOnClickListener drops rapid repeated clicks, and payClicked adds its own 500 ms
    // delay on top of that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.payClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_order_info, "field 'mOrderInfo'");
    target.mOrderInfo = finder.castView(view, R.id.layout_order_info, "field 'mOrderInfo'");
    view = finder.findRequiredView(source, R.id.txt_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.txt_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.txt_total_goods_price, "field 'mTotalGoodsPrice'");
    target.mTotalGoodsPrice = finder.castView(view, R.id.txt_total_goods_price, "field 'mTotalGoodsPrice'");
    view = finder.findRequiredView(source, R.id.edt_remark, "field 'mPostScript'");
    target.mPostScript = finder.castView(view, R.id.edt_remark, "field 'mPostScript'");
    view = finder.findRequiredView(source, R.id.txt_consignee, "field 'mConsignee'");
    target.mConsignee = finder.castView(view, R.id.txt_consignee, "field 'mConsignee'");
    view = finder.findRequiredView(source, R.id.txt_total_amount, "field 'mTotalAmount'");
    target.mTotalAmount = finder.castView(view, R.id.txt_total_amount, "field 'mTotalAmount'");
    view = finder.findRequiredView(source, R.id.txt_empty_address, "field 'mEmptyAddress'");
    target.mEmptyAddress = finder.castView(view, R.id.txt_empty_address, "field 'mEmptyAddress'");
    view = finder.findRequiredView(source, R.id.txt_shipping_fee, "field 'mShippingFee'");
    target.mShippingFee = finder.castView(view, R.id.txt_shipping_fee, "field 'mShippingFee'");
    view = finder.findRequiredView(source, R.id.txt_division, "field 'mDivision'");
    target.mDivision = finder.castView(view, R.id.txt_division, "field 'mDivision'");
    view = finder.findRequiredView(source, R.id.txt_payment_desc_label, "field 'mPaymentDescLabel'");
    target.mPaymentDescLabel = finder.castView(view, R.id.txt_payment_desc_label, "field 'mPaymentDescLabel'");
    view = finder.findRequiredView(source, R.id.txt_total_price_label, "field 'mTotalPriceLabel'");
    target.mTotalPriceLabel = finder.castView(view, R.id.txt_total_price_label, "field 'mTotalPriceLabel'");
    view = finder.findRequiredView(source, R.id.radio_group_payment, "field 'mPaymentRadioGroup'");
    target.mPaymentRadioGroup = finder.castView(view, R.id.radio_group_payment, "field 'mPaymentRadioGroup'");
    // The address layout has no field. It is looked up only to attach the listener, so its
    // description names just the method for the error message.
    view = finder.findRequiredView(source, R.id.layout_address, "method 'addressClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addressClicked();
      }
    });
  }

  /**
   * Each of the thirteen fields bound above is set back to null after the base class has cleared
   * its own.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mPostPay = null;
    target.mOrderInfo = null;
    target.mAddress = null;
    target.mTotalGoodsPrice = null;
    target.mPostScript = null;
    target.mConsignee = null;
    target.mTotalAmount = null;
    target.mEmptyAddress = null;
    target.mShippingFee = null;
    target.mDivision = null;
    target.mPaymentDescLabel = null;
    target.mTotalPriceLabel = null;
    target.mPaymentRadioGroup = null;
  }
}
