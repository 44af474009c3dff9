/*
 * Binds the goods detail screen's views and click handlers onto a GoodsDetailActivity and later
 * clears them. inject looks up each id in the source through the Finder, casts and stores the view
 * in the target's public field, and attaches click listeners that call the matching target method.
 * reset undoes only the field assignments. inject has to run after the activity's layout is set,
 * because every lookup here is a required one.
 */
package com.bratatia.mzyx.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;

public class GoodsDetailActivity$$ViewInjector<T extends com.bratatia.mzyx.activity.GoodsDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a missing id fails inside the Finder, and the quoted text names
   * the field or method in that failure. The listeners capture the final target and call it on
   * every click.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtBarTitle, "field 'txtBarTitle'");
    target.txtBarTitle = finder.castView(view, R.id.txtBarTitle, "field 'txtBarTitle'");
    view = finder.findRequiredView(source, R.id.btn_tocart, "field 'intoCart' and method 'but_toCart'");
    target.intoCart = finder.castView(view, R.id.btn_tocart, "field 'intoCart'");
    // The click goes through ButterKnife's debouncing listener, which then calls doClick, and
    // doClick forwards to the target method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.but_toCart();
        }
      });
    // mWantLayout is declared as a plain View, so the found view is assigned directly without
    // castView.
    view = finder.findRequiredView(source, R.id.layout_want, "field 'mWantLayout'");
    target.mWantLayout = view;
    view = finder.findRequiredView(source, R.id.layTaeDetailMask, "field 'mLayTaeDetailMask'");
    target.mLayTaeDetailMask = finder.castView(view, R.id.layTaeDetailMask, "field 'mLayTaeDetailMask'");
    view = finder.findRequiredView(source, R.id.img_cart, "field 'mCart' and method 'cartClicked'");
    target.mCart = finder.castView(view, R.id.img_cart, "field 'mCart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cartClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.imgBarAction, "field 'imgBarAction' and method 'goodsShare'");
    target.imgBarAction = finder.castView(view, R.id.imgBarAction, "field 'imgBarAction'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goodsShare();
        }
      });
    view = finder.findRequiredView(source, R.id.frame_layout_sku, "field 'mLayoutShowSku'");
    target.mLayoutShowSku = finder.castView(view, R.id.frame_layout_sku, "field 'mLayoutShowSku'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'buyClicked'");
    target.btn_buy = finder.castView(view, R.id.btn_buy, "field 'btn_buy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // buyClicked is the only handler here that is passed the clicked view.
          target.buyClicked(p0);
        }
      });
    // The customer service view and both back controls are not kept in fields; they are only bound
    // to click methods.
    view = finder.findRequiredView(source, R.id.img_customer_service, "method 'customerService'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.customerService();
        }
      });
    view = finder.findRequiredView(source, R.id.imgBarBack, "method '_back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target._back();
        }
      });
    // The back text and the back image both route to _back, so either one goes through the
    // activity's back handling.
    view = finder.findRequiredView(source, R.id.txtBarBack, "method '_back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target._back();
        }
      });
  }

  /**
   * Only the eight stored fields are nulled; the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.txtBarTitle = null;
    target.intoCart = null;
    target.mWantLayout = null;
    target.mLayTaeDetailMask = null;
    target.mCart = null;
    target.imgBarAction = null;
    target.mLayoutShowSku = null;
    target.btn_buy = null;
  }
}
