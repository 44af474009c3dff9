/*
 * Binds the checkout fragment's views and click handlers through ButterKnife, after the
 * BasePaymentFragment injector has bound the inherited fields. Each id is looked up with
 * findRequiredView, so a missing view fails with the quoted description. Two handlers are wired:
 * btn_post_pay calls payClicked with the clicked view, and layout_address calls addressClicked.
 * reset calls the parent reset and then nulls only the fields; the click listeners stay on the
 * views.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class CheckingFragment$$ViewInjector<T extends com.bratatia.mzyx.fragment.CheckingFragment> extends com.bratatia.mzyx.fragment.BasePaymentFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The parent binds its fields first, so every field declared in BasePaymentFragment is set
    // before this class's own fields.
    super.inject(finder, target, source);

    // One local is reused for every lookup; each view is cast to its field's type by castView.
    View view;
    view = finder.findRequiredView(source, R.id.txt_payment_desc_label, "field 'mPaymentDescLabel'");
    target.mPaymentDescLabel = finder.castView(view, R.id.txt_payment_desc_label, "field 'mPaymentDescLabel'");
    view = finder.findRequiredView(source, R.id.txt_total_amount, "field 'mTotalAmount'");
    target.mTotalAmount = finder.castView(view, R.id.txt_total_amount, "field 'mTotalAmount'");
    view = finder.findRequiredView(source, R.id.txt_consignee, "field 'mConsignee'");
    target.mConsignee = finder.castView(view, R.id.txt_consignee, "field 'mConsignee'");
    view = finder.findRequiredView(source, R.id.txt_empty_address, "field 'mEmptyAddress'");
    target.mEmptyAddress = finder.castView(view, R.id.txt_empty_address, "field 'mEmptyAddress'");
    view = finder.findRequiredView(source, R.id.layout_order_info, "field 'mOrderInfo'");
    target.mOrderInfo = finder.castView(view, R.id.layout_order_info, "field 'mOrderInfo'");
    view = finder.findRequiredView(source, R.id.edt_remark, "field 'mPostScript'");
    target.mPostScript = finder.castView(view, R.id.edt_remark, "field 'mPostScript'");
    view = finder.findRequiredView(source, R.id.txt_shipping_fee, "field 'mShippingFee'");
    target.mShippingFee = finder.castView(view, R.id.txt_shipping_fee, "field 'mShippingFee'");
    view = finder.findRequiredView(source, R.id.txt_address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.txt_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.txt_total_goods_price, "field 'mTotalGoodsPrice'");
    target.mTotalGoodsPrice = finder.castView(view, R.id.txt_total_goods_price, "field 'mTotalGoodsPrice'");
    // A single lookup serves both the field and the click handler, which is why the description
    // names both.
    view = finder.findRequiredView(source, R.id.btn_post_pay, "field 'mPostPay' and method 'payClicked'");
    target.mPostPay = finder.castView(view, R.id.btn_post_pay, "field 'mPostPay'");
    // ButterKnife's DebouncingOnClickListener drops further clicks that arrive in the same frame,
    // before passing the click on to doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed through because payClicked posts its delayed runnable on
          // that view.
          target.payClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_total_price_label, "field 'mTotalPriceLabel'");
    target.mTotalPriceLabel = finder.castView(view, R.id.txt_total_price_label, "field 'mTotalPriceLabel'");
    view = finder.findRequiredView(source, R.id.txt_division, "field 'mDivision'");
    target.mDivision = finder.castView(view, R.id.txt_division, "field 'mDivision'");
    view = finder.findRequiredView(source, R.id.radio_group_payment, "field 'mPaymentRadioGroup'");
    target.mPaymentRadioGroup = finder.castView(view, R.id.radio_group_payment, "field 'mPaymentRadioGroup'");
    // layout_address has only a click handler and no field, so its description names just the
    // method.
    view = finder.findRequiredView(source, R.id.layout_address, "method 'addressClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // addressClicked takes no argument, so the clicked view is dropped.
          target.addressClicked();
        }
      });
  }

  @Override public void reset(T target) {
    // Parent fields are cleared as well as the ones below.
    super.reset(target);

    target.mPaymentDescLabel = null;
    target.mTotalAmount = null;
    target.mConsignee = null;
    target.mEmptyAddress = null;
    target.mOrderInfo = null;
    target.mPostScript = null;
    target.mShippingFee = null;
    target.mAddress = null;
    target.mTotalGoodsPrice = null;
    target.mPostPay = null;
    target.mTotalPriceLabel = null;
    target.mDivision = null;
    // layout_address is absent here because it has no field to clear.
    target.mPaymentRadioGroup = null;
  }
}
