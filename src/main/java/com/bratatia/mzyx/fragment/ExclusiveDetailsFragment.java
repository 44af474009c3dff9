/*
 * Shows one goods item as a two-page vertical pager: page 0 is a native summary built by
 * GoodsDetailPFragment, and page 1 is WebGoodsDetailFragment. Both pages receive the same
 * arguments bundle. The summary requests the product detail through PublicLogic. It fills in
 * prices, sales, title, an image carousel and a property list, then hands a bundle to the host
 * activity through the static _onViewSelected callback. Two static fields link the outer and
 * nested fragments, so onAttach and onActivityCreated must run before the summary loads. A back
 * press first returns to page 0.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkImageView;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.WebActivity;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.ViewInScrollViewTouchHelper;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.ui.VerticalViewPager;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.drarobex.ViewUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveDetailsFragment extends BaseFragment {

	public static final String	TAG			= ExclusiveDetailsFragment.class.getSimpleName();

	VerticalViewPager			mVerticalViewPager;
	/**
	 * Static so the static nested fragment can reach it; the host activity must implement
	 * OnViewSelected or the cast in onAttach throws ClassCastException.
	 */
	static OnViewSelected		_onViewSelected;
	/**
	 * Shared with GoodsDetailPFragment, which reads it in its own onActivityCreated; it is written
	 * before the adapter, and so the child, is created.
	 */
	public static boolean		isShowCart	= false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_onViewSelected = (OnViewSelected) activity;
	}

	@Override
	public void onDetach() {
		// Clears the callback only if it still belongs to this fragment's activity, so a newer
		// instance attached elsewhere keeps its own.
		if (_onViewSelected == getActivity()) {
			_onViewSelected = null;
		}
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_exclusive_view_pager, container, false);
		mVerticalViewPager = (VerticalViewPager) rootView
				.findViewById(R.id.vertical_view_pager);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here; a missing "CART" key reads as false.
		isShowCart = getArguments().getBoolean("CART");
		mVerticalViewPager.setOffscreenPageLimit(0);
		mVerticalViewPager.setAdapter(new DummyAdapter(getChildFragmentManager(), getArguments(), mVerticalViewPager));
	}

	/**
	 * Returns true only on page 0, leaving the back press to the caller; otherwise it jumps to
	 * page 0 and reports the press as consumed.
	 */
	public boolean onBackPressed() {
		boolean backFlag = false;
		if (mVerticalViewPager.getCurrentItem() == 0) {
			backFlag = true;
		} else {
			mVerticalViewPager.setCurrentItem(0);
		}

		return backFlag;
	}

	public class DummyAdapter extends FragmentPagerAdapter {
		GoodsDetailPFragment	mGoodsDetailFragment;
		WebGoodsDetailFragment	mWebGoodsDetailFragment;

		public DummyAdapter(FragmentManager fm, Bundle bundle, VerticalViewPager viewPager) {
			super(fm);
			// Both pages are built once, up front, from the same bundle, and getItem hands back
			// these instances.
			mGoodsDetailFragment = (GoodsDetailPFragment) Fragment.instantiate(getActivity(), GoodsDetailPFragment.class.getName(), bundle);
			// Lets the summary page switch the pager to page 1 from goodsMoreClicked.
			mGoodsDetailFragment.setViewPager(viewPager);
			mWebGoodsDetailFragment = (WebGoodsDetailFragment) Fragment.instantiate(getActivity(), WebGoodsDetailFragment.class.getName(), bundle);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// When the fragment manager already holds a fragment for this position, super returns
			// it without calling getItem, so the constructor's setViewPager never reached it.
			Object item = super.instantiateItem(container, position);
			// A fragment restored by the fragment manager also needs the pager.
			if (item instanceof GoodsDetailPFragment) {
				((GoodsDetailPFragment) item).setViewPager(mVerticalViewPager);
			}
			return item;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;
			// Only positions 0 and 1 map to fragments; getCount keeps the pager within that range.
			switch (i) {
			case 0:
				fragment = mGoodsDetailFragment;
				break;
			case 1:
				fragment = mWebGoodsDetailFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return null;
		}
	}

	public static class GoodsDetailPFragment extends BaseProgressFragment {

		public static final String	TAG			= GoodsDetailPFragment.class.getSimpleName();
		@InjectView(R.id.txtCounterSupply)
		public TextView				txtCounterSupply;
		@InjectView(R.id.txtYTH)
		public TextView				txtYTH;
		@InjectView(R.id.txtProductMoneyPrice)
		public TextView				txtProductMoneyPrice;
		@InjectView(R.id.txtProductPrice)
		public TextView				txtProductPrice;
		@InjectView(R.id.viewpager_ads)
		public ViewPager			mViewPager;
		@InjectView(R.id.txt_goods_title)
		public TextView				mGoodsTitle;
		@InjectView(R.id.imgMoney)
		public ImageView			imgMoney;
		@InjectView(R.id.scroll_view)
		public ParallaxScrollView		mScrollView;
		@InjectView(R.id.indicator_ads)
		public CirclePageIndicator	mIndicator;
		@InjectView(R.id.layout_goods_props)
		public LinearLayout			mGoodsProps;
		@InjectView(R.id.txt_og_price)
		public TextView				txt_og_price;

		public View					mUnView;

		PublicLogic					mPublicLogic	= new PublicLogic();
		/**
		 * Null until the adapter calls setViewPager; goodsMoreClicked depends on it.
		 */
		VerticalViewPager mVerticalViewPager;

		public void setViewPager(VerticalViewPager mViewPager) {
			mVerticalViewPager = mViewPager;
		}

		public void scrollToTop() {
			mScrollView.scrollTo(0, 0);
		}


		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The content view must be set and injected before anything touches the annotated
			// fields or looks up txt_goods_more.
			setContentView(R.layout.fragment_exclusive_detail);
			ButterKnife.inject(this, getContentView());
			if(!isShowCart ){
				LinearLayout.LayoutParams valuesParams = (LinearLayout.LayoutParams) getView().findViewById(R.id.txt_goods_more).getLayoutParams();
				// Changes the existing layout params in place, adding a 48dp bottom gap under the
				// "more" view when no cart is shown.
				valuesParams.setMargins(0, 0, 0, ViewUtils.dpToPx(getActivity(), 48));
			}
			updateExclusiveProductDetail();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Runs again on every resume, so each return to the fragment re-requests the detail
			// and rebuilds the lists below.
			updateExclusiveProductDetail();
		}

		public void updateExclusiveProductDetail() {

			mViewPager.setOnTouchListener(new ViewInScrollViewTouchHelper(mViewPager));
			mViewPager.setOffscreenPageLimit(2);
			// Concatenating "" makes a missing ID reach the analytics call as the text "null".
			mGoodsId = getArguments().getString("ID");
			/**
			 * GoodsDetailPageAnalytics
			 */
			UmsAnalytics.goodsDetailPageAnalytics(MyApplication.getInstance(), mGoodsId + "");

			// Sets the frame's height equal to the screen width.
			getView().findViewById(R.id.layout_frame).getLayoutParams().height = ViewUtils.getScreenWidth(MyApplication.getInstance());
			mPublicLogic.GetProDetail(((BaseActivity) getActivity()).getNetcallTag(), ((BaseActivity) getActivity()).prepareCallBack(new BaseActivity.ICallback() {

				@Override
				public void handle(int anState, boolean abNetworkConnected, JSONObject aoResponse, boolean abFromCache) throws JSONException {
					try {
						// Only state 0 with a response fills the page; any other result leaves the
						// content hidden.
						if (anState == 0 && aoResponse != null) {
							JSONObject json = aoResponse;
							int status = json.optInt("status");
							// A status other than 1 reports goods_removed, but the page is still
							// filled from the same response.
							if (status != 1) {
								_onViewSelected.onViewSelected(R.id.goods_removed);
							}
							json.optString("id");
							// og_price may be a range such as "199-299"; only the part before the
							// first '-' is shown.
							txt_og_price.setText("专柜价: ￥" + json.optString("og_price").split("-")[0] + "元");
							txt_og_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							// Paint.setFlags replaces every flag, dropping antialiasing, so it is
							// switched back on after the strike-through is set.
							txt_og_price.getPaint().setAntiAlias(true);
							
							int totalSales =  json.optInt("sales");
							String totalSalesStr = totalSales + "";
							// Example: 12345 gives "1.2万", 1500 gives "1,500", and 999 stays
							// "999"; the separators follow the device's default locale.
							if(totalSales > 9999){
								totalSalesStr = String.format("%.1f", totalSales / (double)10000) + "万";
							}else if(totalSales > 999){
								NumberFormat sf = new DecimalFormat("#,###");
								totalSalesStr = sf.format(totalSales);
							}
							txtYTH.setText("销量: " + totalSalesStr);
							
							
							int buy_mode = json.optInt("buy_mode");

							// buy_mode 1 is money only, 2 is points only and 3 is both; any other
							// value leaves the price views untouched.
							switch (buy_mode) {
							case 1:
								// money
								double moneyPrice = Double.parseDouble(json.optString("cur_price").split("-")[0]);

								txtProductMoneyPrice.setText("￥" + moneyPrice);
								// A money-only item hides the point text and its icon.
								txtProductPrice.setVisibility(View.GONE);
								imgMoney.setVisibility(View.GONE);
								break;

							case 2:
								// point
								int point = Integer.parseInt(json.optString("point").split("-")[0].split("\\.")[0]);
								txtProductPrice.setText(point + "");
								break;

							case 3:
								// point and money
								String pAndM = json.getString("pointAndMoney");
								// Example: "9.9+100-200" splits on '+' into "9.9" (money 9.9) and
								// "100-200" (point 100). A missing key makes getString throw,
								// which the catch below logs.
								moneyPrice = Double.parseDouble(pAndM.split("\\+")[0].split("-")[0]);
								point = Integer.parseInt(pAndM.split("\\+")[1].split("-")[0].split("\\.")[0]);

								txtProductMoneyPrice.setText("￥" + moneyPrice + "+");
								txtProductPrice.setText(point + "");

								break;

							default:
								break;
							}

							// goods title
							String goodsTitle = json.optString("title");
							mGoodsTitle.setText(goodsTitle);

							// pic_url
							String[] ImgArray = json.optString("pic_url").split(",");
							if (ImgArray != null && ImgArray.length > 0) {
								AdsAdapter adsAdapter = new AdsAdapter(ImgArray);
								// The adapter and indicator are replaced on each refresh, so the
								// carousel restarts at its first image.
								mViewPager.setAdapter(adsAdapter);
								mIndicator.setViewPager(mViewPager);
							}

							// goods props
							String[] propsArray = json.optString("prop").split(",");
							if (propsArray != null && propsArray.length > 0) {
								// Cleared first so that repeated refreshes do not stack duplicate
								// rows.
								mGoodsProps.removeAllViews();
								for (int i = 0; i < propsArray.length; i++) {
									// Example: "color:red" gives label "color：" and value "red";
									// an entry without ':' is skipped, and text after a second ':'
									// is dropped.
									String[] props = propsArray[i].split(":");
									if (props.length > 1) {
										View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_goods_props, null);
										TextView goodsLabelTxt = (TextView) view.findViewById(R.id.txt_goods_title_label);
										TextView goodsTxt = (TextView) view.findViewById(R.id.txt_goods_title);
										goodsLabelTxt.setText(props[0] + "：");
										goodsTxt.setText(props[1]);
										mGoodsProps.addView(view);
									}
								}
							}

							// The content is shown before the bundle is built, so an exception
							// below still leaves the filled page visible.
							setContentShown(true);
							// pass message
							Bundle bundle = new Bundle();
							bundle.putString("skuinfo", json.optJSONObject("skuinfo").toString());
							bundle.putString("allSales", json.optString("sales"));
							bundle.putInt("stock_count", json.optInt("stock_count"));
							bundle.putInt("buy_mode", buy_mode);
							if (ImgArray != null && ImgArray.length > 0) {
								bundle.putString("product_pic", ImgArray[0]);
							}
							bundle.putString("title", json.optString("title"));

							String csupply = "本商品由星河优品官方旗舰店提供";
							SpannableString sp = new SpannableString(csupply);
							// The span runs from index 4 to two characters before the end, leaving
							// the first four and last two characters unlinked and uncoloured.
							sp.setSpan(new TextViewClickable("https://flagship-store.example/"), 4, csupply.length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)), 4, csupply.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txtCounterSupply.setText(sp);
							// LinkMovementMethod is needed for the ClickableSpan to receive taps.
							txtCounterSupply.setMovementMethod(LinkMovementMethod.getInstance());

							// Hands sku, sales, stock, buy mode, first image and title to the host
							// activity.
							_onViewSelected.onViewSelected(R.id.goods_loaded, bundle);

						}

					} catch (Exception e) {
						// Any parsing or view error lands here and is only logged.
						Logger.error(Setting.LOGLEVEL, TAG, e);
					}

				}
			}), mGoodsId, true);

		}

		/**
		 * Opens WebActivity with a fixed title and the span's URL when the linked text is tapped.
		 */
		class TextViewClickable extends ClickableSpan {
			String	url;

			public TextViewClickable(String url) {
				this.url = url;
			}

			@Override
			public void onClick(View widget) {
				startActivity(new Intent(getActivity(), WebActivity.class).putExtra("TITLE", "专柜货源").putExtra("URL", url));
			}
		}

		Dialog	mDialog;

		String	mGoodsId;

		public void unViewClicked() {
			/*
			 * 商品详情-统计用户点击购买过程
			 */
			UmsAnalytics.goodsDetailPagePriceCoverClient(MyApplication.getInstance());
			// show unlogin hint
			mDialog = PandaUtils.showUnLogin(getActivity(), getResources().getString(R.string.dialog_unlogin), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					mDialog = null;
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					mDialog = null;
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					mDialog = null;
				}
			});
		}

		/**
		 * One NetworkImageView per image URL, created on demand.
		 */
		class AdsAdapter extends PagerAdapter {

			String[]	mImages	= new String[] {};

			AdsAdapter(String[] images) {
				this.mImages = images;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Matches by identity because instantiateItem returns the page view itself.
				return view.equals(object);
			}

			@Override
			public int getCount() {
				return mImages.length;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final NetworkImageView imageView = new NetworkImageView(getActivity());
				// Throws ClassCastException unless the container's parent gives it
				// FrameLayout.LayoutParams; the same params are set back unchanged.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
				container.setLayoutParams(layoutParams);
				// The image load is posted to run after the view has been added below, rather than
				// immediately.
				imageView.post(new Runnable() {
					@Override
					public void run() {
						HttpClient.loadImageInVolley(getActivity(), mImages[position], imageView, 0, 0, 336);
					}
				});
				// Inserted at index 0; the pager positions its children itself, so child order
				// does not set page order.
				container.addView(imageView, 0);
				return imageView;
			}
		}

		/**
		 * Reached through the injector's debouncing listener; switches the vertical pager to the
		 * web detail page.
		 */
		@OnClick(R.id.txt_goods_more)
		public void goodsMoreClicked() {
			mVerticalViewPager.setCurrentItem(1);
		}

	}

}
