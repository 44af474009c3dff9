/*
 * Binds seven views of the address form into the target fragment's public fields by id, and clears
 * them again. inject is the first step in the sequence: it runs when the fragment's layout is
 * inflated, before any of these fields are used. reset is the second step: it clears every binding
 * that inject set.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.bratatia.mzyx.R;

public class AddDeliveryAddressFragment$$ViewInjector<T extends AddDeliveryAddressFragment> implements ButterKnife.Injector<T> {
  /**
   * Each required view is looked up by id in source and then cast to the field's type. The quoted
   * field description goes into the finder's error if the view is absent or has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_city, "field 'mCity'");
    target.mCity = (Spinner) finder.castView(view, R.id.spinner_city, "field 'mCity'");
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'mMobile'");
    target.mMobile = (EditText) finder.castView(view, R.id.edt_mobile, "field 'mMobile'");
    view = finder.findRequiredView(source, R.id.edt_detail_address, "field 'mAddress'");
    target.mAddress = (EditText) finder.castView(view, R.id.edt_detail_address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.spinner_province, "field 'mProvince'");
    target.mProvince = (Spinner) finder.castView(view, R.id.spinner_province, "field 'mProvince'");
    view = finder.findRequiredView(source, R.id.spinner_district, "field 'mDistrict'");
    target.mDistrict = (Spinner) finder.castView(view, R.id.spinner_district, "field 'mDistrict'");
    view = finder.findRequiredView(source, R.id.edt_zip, "field 'medt_zip'");
    target.medt_zip = (EditText) finder.castView(view, R.id.edt_zip, "field 'medt_zip'");
    view = finder.findRequiredView(source, R.id.edt_delivery, "field 'mDelivery'");
    target.mDelivery = (EditText) finder.castView(view, R.id.edt_delivery, "field 'mDelivery'");
  }

  /**
   * Sets to null exactly the seven fields that inject assigns, so the fragment keeps no references
   * to the released views.
   */
  @Override public void reset(T target) {
    target.mCity = null;
    target.mMobile = null;
    target.mAddress = null;
    target.mProvince = null;
    target.mDistrict = null;
    target.medt_zip = null;
    target.mDelivery = null;
  }
}
