/*
 * Binds the views of a GoodsDetailPFragment to its fields and click handlers. inject looks up each
 * id under source, casts the view to the field's type and stores it on the target. Two ids also
 * get click listeners that forward to the target's methods. reset nulls every field that inject
 * set.
 */
package com.bratatia.mzyx.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

// Generated code from Butter Knife. Do not modify!
public class GoodsDetailFragment$GoodsDetailPFragment$$ViewInjector<T extends GoodsDetailFragment.GoodsDetailPFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found under source, so the layout must contain
    // every id listed here. The string names the field in that error.
    view = finder.findRequiredView(source, R.id.layout_goods_props, "field 'mGoodsProps'");
    target.mGoodsProps = finder.castView(view, R.id.layout_goods_props, "field 'mGoodsProps'");
    view = finder.findRequiredView(source, R.id.txt_goods_shop_price_label, "field 'shopPriceLabel'");
    target.shopPriceLabel = finder.castView(view, R.id.txt_goods_shop_price_label, "field 'shopPriceLabel'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.txtGivePoint, "field 'txtGivePoint'");
    target.txtGivePoint = finder.castView(view, R.id.txtGivePoint, "field 'txtGivePoint'");
    // layTopicAction is both a field and a click target. The field is a plain View, so the view is
    // stored without a cast.
    view = finder.findRequiredView(source, R.id.layTopicAction, "field 'layTopicAction' and method 'layTopicAction'");
    target.layTopicAction = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // then calls doClick. The clicked view passed to doClick is not used.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.layTopicAction();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_goods_price_label, "field 'txt_goods_price_label'");
    target.txt_goods_price_label = finder.castView(view, R.id.txt_goods_price_label, "field 'txt_goods_price_label'");
    view = finder.findRequiredView(source, R.id.txt_goods_title, "field 'mGoodsTitle'");
    target.mGoodsTitle = finder.castView(view, R.id.txt_goods_title, "field 'mGoodsTitle'");
    view = finder.findRequiredView(source, R.id.viewpager_ads, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager_ads, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.layTopic, "field 'layTopic'");
    target.layTopic = finder.castView(view, R.id.layTopic, "field 'layTopic'");
    view = finder.findRequiredView(source, R.id.txtYTH, "field 'txtYTH'");
    target.txtYTH = finder.castView(view, R.id.txtYTH, "field 'txtYTH'");
    view = finder.findRequiredView(source, R.id.indicator_ads, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator_ads, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.txtCounterSupply, "field 'txtCounterSupply'");
    target.txtCounterSupply = finder.castView(view, R.id.txtCounterSupply, "field 'txtCounterSupply'");
    // txt_goods_more has only a click binding and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.txt_goods_more, "method 'goodsMoreClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goodsMoreClicked();
        }
      });
  }

  /**
   * Only the field references are dropped. The click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.mGoodsProps = null;
    target.shopPriceLabel = null;
    target.mScrollView = null;
    target.txtGivePoint = null;
    target.layTopicAction = null;
    target.txt_goods_price_label = null;
    target.mGoodsTitle = null;
    target.mViewPager = null;
    target.layTopic = null;
    target.txtYTH = null;
    target.mIndicator = null;
    target.txtCounterSupply = null;
  }
}
