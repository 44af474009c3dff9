/*
 * Binds the views of GoodsDetailPFragment. inject looks up each required view by id in source,
 * casts it to its field's type and stores it on target. It also gives the txt_goods_more view a
 * debouncing click listener that calls target.goodsMoreClicked(). reset nulls the same fields
 * afterwards. The quoted descriptions name the field or method in the error ButterKnife raises
 * when a view is missing or has the wrong type.
 */
package com.bratatia.mzyx.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

public class ExclusiveDetailsFragment$GoodsDetailPFragment$$ViewInjector<T extends ExclusiveDetailsFragment.GoodsDetailPFragment> implements ButterKnife.Injector<T>
{

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		// findRequiredView throws instead of returning null, so every id below must be present in
		// the inflated layout or injection stops at the first missing one.
		view = finder.findRequiredView(source, R.id.txtCounterSupply, "field 'txtCounterSupply'");
		// castView checks the runtime type, so a layout element of another class fails here with
		// the field name in the message rather than later with a plain ClassCastException.
		target.txtCounterSupply = (TextView) finder.castView(view, R.id.txtCounterSupply, "field 'txtCounterSupply'");
		view = finder.findRequiredView(source, R.id.txtYTH, "field 'txtYTH'");
		target.txtYTH = (TextView) finder.castView(view, R.id.txtYTH, "field 'txtYTH'");
		view = finder.findRequiredView(source, R.id.txtProductMoneyPrice, "field 'txtProductMoneyPrice'");
		target.txtProductMoneyPrice = (TextView) finder.castView(view, R.id.txtProductMoneyPrice, "field 'txtProductMoneyPrice'");
		view = finder.findRequiredView(source, R.id.txtProductPrice, "field 'txtProductPrice'");
		target.txtProductPrice = (TextView) finder.castView(view, R.id.txtProductPrice, "field 'txtProductPrice'");
		view = finder.findRequiredView(source, R.id.viewpager_ads, "field 'mViewPager'");
		target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpager_ads, "field 'mViewPager'");
		view = finder.findRequiredView(source, R.id.txt_goods_title, "field 'mGoodsTitle'");
		target.mGoodsTitle = (TextView) finder.castView(view, R.id.txt_goods_title, "field 'mGoodsTitle'");
		view = finder.findRequiredView(source, R.id.imgMoney, "field 'imgMoney'");
		target.imgMoney = (ImageView) finder.castView(view, R.id.imgMoney, "field 'imgMoney'");
		view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
		target.mScrollView = (ParallaxScrollView) finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
		view = finder.findRequiredView(source, R.id.indicator_ads, "field 'mIndicator'");
		target.mIndicator = (CirclePageIndicator) finder.castView(view, R.id.indicator_ads, "field 'mIndicator'");
		view = finder.findRequiredView(source, R.id.layout_goods_props, "field 'mGoodsProps'");
		target.mGoodsProps = (LinearLayout) finder.castView(view, R.id.layout_goods_props, "field 'mGoodsProps'");
		view = finder.findRequiredView(source, R.id.txt_og_price, "field 'txt_og_price'");
		target.txt_og_price = (TextView) finder.castView(view, R.id.txt_og_price, "field 'txt_og_price'");
		view = finder.findRequiredView(source, R.id.txt_goods_more, "method 'goodsMoreClicked'");
		// The debouncing listener drops a second click that arrives before the first has been
		// handled, so a double tap calls goodsMoreClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.goodsMoreClicked();
			}
		});
	}

	@Override
	public void reset(T target) {
		// Only fields are cleared; the click listener set in inject stays on the view, which still
		// refers to target until the view itself is released.
		target.txtCounterSupply = null;
		target.txtYTH = null;
		target.txtProductMoneyPrice = null;
		target.txtProductPrice = null;
		target.mViewPager = null;
		target.mGoodsTitle = null;
		target.imgMoney = null;
		target.mScrollView = null;
		target.mIndicator = null;
		target.mGoodsProps = null;
		target.txt_og_price = null;
	}
}
