/*
 * Binds SkuInfoFragment's views and click handlers. inject looks up each id through the
 * ButterKnife Finder, casts the view to the field's type, stores it on the target, and attaches
 * listeners that call toBuy, toCart, toBag, increase and subsraction. reset later clears the
 * stored view fields for the same target and leaves the listeners on the views.
 */
package com.bratatia.mzyx.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class SkuInfoFragment$$ViewInjector<T extends com.bratatia.mzyx.fragment.SkuInfoFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout missing any of these ids fails here with an
   * error naming the field or method from the description string, instead of leaving a null field.
   * The target parameter is final because the anonymous listeners capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layShowSku, "field 'layShowSku'");
    target.layShowSku = view;
    view = finder.findRequiredView(source, R.id.layout_want01, "field 'layout_want01'");
    target.layout_want01 = view;
    view = finder.findRequiredView(source, R.id.txt_color_sku, "field 'txt_color_sku'");
    target.txt_color_sku = finder.castView(view, R.id.txt_color_sku, "field 'txt_color_sku'");
    view = finder.findRequiredView(source, R.id.layout_want, "field 'layout_want'");
    target.layout_want = view;
    // This view is both a field and a click source, so it is cast and stored first and then given
    // the listener that forwards to toBuy.
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'toBuy'");
    target.btn_buy = finder.castView(view, R.id.btn_buy, "field 'btn_buy'");
    // DebouncingOnClickListener runs doClick only while its shared enabled flag is set. It then
    // blocks clicks on every such listener until a re-enable posted to the main thread runs, so a
    // rapid double tap reaches the target once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toBuy();
        }
      });
    view = finder.findRequiredView(source, R.id.txtPPrice, "field 'txtPPrice'");
    target.txtPPrice = finder.castView(view, R.id.txtPPrice, "field 'txtPPrice'");
    view = finder.findRequiredView(source, R.id.txt_gg_sku, "field 'txt_gg_sku'");
    target.txt_gg_sku = finder.castView(view, R.id.txt_gg_sku, "field 'txt_gg_sku'");
    view = finder.findRequiredView(source, R.id.btn_tocart, "field 'btn_tocart' and method 'toCart'");
    target.btn_tocart = finder.castView(view, R.id.btn_tocart, "field 'btn_tocart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toCart();
        }
      });
    view = finder.findRequiredView(source, R.id.txtStock_count, "field 'txtStock_count'");
    target.txtStock_count = finder.castView(view, R.id.txtStock_count, "field 'txtStock_count'");
    view = finder.findRequiredView(source, R.id.group_color_sku, "field 'group_color_sku'");
    target.group_color_sku = finder.castView(view, R.id.group_color_sku, "field 'group_color_sku'");
    view = finder.findRequiredView(source, R.id.imgProduct, "field 'imgProduct'");
    target.imgProduct = finder.castView(view, R.id.imgProduct, "field 'imgProduct'");
    view = finder.findRequiredView(source, R.id.txt_goods_count, "field 'txt_goods_count'");
    target.txt_goods_count = finder.castView(view, R.id.txt_goods_count, "field 'txt_goods_count'");
    view = finder.findRequiredView(source, R.id.txtZGPrice, "field 'txtZGPrice'");
    target.txtZGPrice = finder.castView(view, R.id.txtZGPrice, "field 'txtZGPrice'");
    // The id btn_buy01 is stored in the field but_buy01. Because the names differ, renaming either
    // one needs the matching change here and in reset.
    view = finder.findRequiredView(source, R.id.btn_buy01, "field 'but_buy01' and method 'toBag'");
    target.but_buy01 = finder.castView(view, R.id.btn_buy01, "field 'but_buy01'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toBag();
        }
      });
    view = finder.findRequiredView(source, R.id.group_gg_sku, "field 'group_gg_sku'");
    target.group_gg_sku = finder.castView(view, R.id.group_gg_sku, "field 'group_gg_sku'");
    view = finder.findRequiredView(source, R.id.imgMoney, "field 'imgMoney'");
    target.imgMoney = finder.castView(view, R.id.imgMoney, "field 'imgMoney'");
    view = finder.findRequiredView(source, R.id.txtProductMoneyPrice, "field 'txtProductMoneyPrice'");
    target.txtProductMoneyPrice = finder.castView(view, R.id.txtProductMoneyPrice, "field 'txtProductMoneyPrice'");
    view = finder.findRequiredView(source, R.id.txtSales, "field 'txtSales'");
    target.txtSales = finder.castView(view, R.id.txtSales, "field 'txtSales'");
    // img_increase and img_subtraction are looked up only to attach listeners. They have no
    // fields, which is why reset has no lines for them.
    view = finder.findRequiredView(source, R.id.img_increase, "method 'increase'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.increase();
        }
      });
    view = finder.findRequiredView(source, R.id.img_subtraction, "method 'subsraction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.subsraction();
        }
      });
  }

  /**
   * Sets every field that inject assigned back to null, so the target keeps no views after its
   * view hierarchy is gone. The click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.layShowSku = null;
    target.layout_want01 = null;
    target.txt_color_sku = null;
    target.layout_want = null;
    target.btn_buy = null;
    target.txtPPrice = null;
    target.txt_gg_sku = null;
    target.btn_tocart = null;
    target.txtStock_count = null;
    target.group_color_sku = null;
    target.imgProduct = null;
    target.txt_goods_count = null;
    target.txtZGPrice = null;
    target.but_buy01 = null;
    target.group_gg_sku = null;
    target.imgMoney = null;
    target.txtProductMoneyPrice = null;
    target.txtSales = null;
  }
}
