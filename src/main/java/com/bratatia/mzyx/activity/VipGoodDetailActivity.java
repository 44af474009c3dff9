/*
 * Shows one product as a two-page vertical pager, with a top action bar whose background and icons
 * fade as the user scrolls or swipes between pages. Both page fragments get the "goodId" extra.
 * They report scroll alpha, page jumps, the loaded product and picker requests back to this
 * activity over RxBus. The activity subscribes to these in onCreate and releases the subscribers
 * in onDestroy. Once a product model arrives, it fetches the favorite flag and cart count from the
 * server, which drive the favorite toggle and the cart badge. The add-to-cart and buy buttons open
 * a SKU picker fragment in an overlay frame.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.fragment.SkuInfoToServerCartFragment;
import com.bratatia.mzyx.fragment.VipGoodDetailDownFragment;
import com.bratatia.mzyx.fragment.VipGoodDetailUpFragment;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.model.comment.ShopProduct;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.api.common.AccountApi;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.AlphaChangeEvent;
import com.bratatia.mzyx.retrofit.event.BooleanValue;
import com.bratatia.mzyx.retrofit.event.IntValue;
import com.bratatia.mzyx.retrofit.event.ModelWrapper;
import com.bratatia.mzyx.retrofit.event.PageSelectEvent;
import com.bratatia.mzyx.retrofit.rx.event.SkuToCartOrBuyEvent;
import com.bratatia.mzyx.share.ShareHelper;
import com.bratatia.mzyx.ui.VerticalViewPager;
import com.bratatia.mzyx.ui.VipGoodDetailScrollView;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.DialogUtils;
import com.bratatia.mzyx.util.ViewUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class VipGoodDetailActivity extends RetrofitBaseActivity {

	/**
	 * Pager page indexes. Page 0 holds VipGoodDetailUpFragment and page 1
	 * VipGoodDetailDownFragment. DOWN_DETAIL is also the value posted as IntValue when the lower
	 * page is selected.
	 */
	public static final int DOWN_COMMENTS = 0, DOWN_DETAIL = 1;

	AccountApi vipGoodsDetailModel;

	private ImageView mImgDetailTotop, imgAlphaBarBack, imgAlphaBarAction;

	private VipGoodDetailActivity.DummyAdapter mDummyAdapter;
	private View mLayAlphaActionbar, mLayBottom, mLayToCart,
			viewLineBottom;
	private TextView mTxtTitle, mTxtToService, mTxtToBuy, mTxtToCollection,
			mTxtAddToCart, mTxtCartNum;

	private FrameLayout mLayoutShowSku;

	private VerticalViewPager mVvpGoodDetail;
	private ShopProduct vipGoodDetail;
	private String goodId;

	/**
	 * totalRate is the screen width/height ratio and halfRate is half of it; both are thresholds
	 * for the pager's scroll offset. scrollRate is the last inner-scroll alpha from
	 * AlphaChangeEvent, scaled to 0..1.
	 */
	private double halfRate, scrollRate, totalRate;
	/**
	 * alpha is the bar background alpha, kept in 0..255. picAlpha is the last alpha given to the
	 * back and share icons. collectionFlag is the server's favorite flag, where 0 means not
	 * favorited. cartNum is the cart count shown in the badge.
	 */
	private int alpha, picAlpha, collectionFlag, cartNum;
	/**
	 * isShowUpPic and isShowBottomLine record which state is on screen, so the setters only touch
	 * views when it changes. hasGetCorrectFavorInfo becomes true only after a JSON reply has set
	 * collectionFlag, and it gates the favorite toggle.
	 */
	private boolean isShowUpPic = true, isShowBottomLine = false,
			hasGetCorrectFavorInfo = false;
	private Drawable collectionDrawable;
	private boolean isSkuShowing = false;

	private Dialog mDialog;

	Subscriber vipGoodsAlphaSubscriber = new Subscriber<AlphaChangeEvent>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		}

		@Override
		public void onNext(AlphaChangeEvent event) {
			onAlphaChanged(event);
		}

		// Uses scrollRate = alpha / 255, so 128 gives about 0.502. The icon alpha comes from the
		// clamped field alpha, so the two icon sets cross-fade. When scrolled down, the "down"
		// icons get 2*alpha-255: 255 at a full bar, 1 at 128. Otherwise the "up" icons get
		// 255-2*alpha: 255 at 0, 55 at 100. The title and line follow the event only when scrolled
		// down.
		public void onAlphaChanged(AlphaChangeEvent event) {
			int eventAlpha = event.getAlpha();

			scrollRate = eventAlpha / 255d;
			setLayAlpha(event.getAlpha());

			boolean isDown = !event.isScrolledDown();
			boolean isShowLine = event.isBottomLineVisible();

			if (!isDown) {
				showUpActionBarPic(false);
				if (isShowLine) {
					if (!isShowBottomLine)
						showBottomLine(true);
				} else {
					if (isShowBottomLine)
						showBottomLine(false);
				}

				setPicAlpha(alpha * 2 - 255);
			} else {
				showUpActionBarPic(true);
				setPicAlpha(255 - alpha * 2);
			}
		}
	};
	Subscriber vipPageSelectSubscriber = new Subscriber<PageSelectEvent>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		}

		@Override
		public void onNext(PageSelectEvent event) {
			onPageSelectEvent(event);
		}

		// Moves the pager to the requested page and, for any page other than 0, applies the
		// lower-page bar state. It then forwards the event's value as an IntValue for other
		// listeners.
		public void onPageSelectEvent(PageSelectEvent event) {
			int position = event.getPosition();

			mVvpGoodDetail.setCurrentItem(position);
			if (position != 0)
				setActionbarStatus(position);

			RxBus.getInstance().post(new IntValue(event.getValue()));
		}
	};
	Subscriber vipGoodsLoadSubscriber = new Subscriber<ModelWrapper>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		}

		@Override
		public void onNext(ModelWrapper t) {
			onGoodsLoaded(t);
		}

		// The bottom button bar is shown only once a non-null product arrives, because every
		// button there needs vipGoodDetail. A null model hides the bar again.
		public void onGoodsLoaded(ModelWrapper wrapper) {
			vipGoodDetail = wrapper.getModel();
			if (vipGoodDetail != null) {
				ViewUtils.show(mLayBottom);
				getCartAndFavorInfo();
			} else {
				ViewUtils.hide(mLayBottom);
			}
		}
	};

	Subscriber showSkuSubscriber = new Subscriber<BooleanValue>() {

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {

		}

		@Override
		public void onNext(BooleanValue event) {
			onShowSku(event);
		}

		// true opens the picker in add-to-cart mode (0); false closes it.
		public void onShowSku(BooleanValue event) {
			if (event.getValue())
				showSku(0);
			else
				hiddenSku();
		}
	};

	Subscriber skuToCartOrBuyEventSubscriber = new Subscriber<SkuToCartOrBuyEvent>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		}

		@Override
		public void onNext(SkuToCartOrBuyEvent event) {
			onSkuToCartOrBuy(event);
		}

		// After the picker adds to the cart or buys, it is closed and the cart count and favorite
		// flag are fetched again, so the badge shows the new count.
		public void onSkuToCartOrBuy(SkuToCartOrBuyEvent event) {
			hiddenSku();
			getCartAndFavorInfo();
		}
	};

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgAlphaBarBack:
				finish();
				break;
			case R.id.imgAlphaBarAction:
				if (vipGoodDetail != null) {
					// getPicUrl is a comma-separated list, and its first entry is the share image:
					// "a.jpg,b.jpg" shares "a.jpg". With no product or no pictures, the tap does
					// nothing.
					String[] picUrl = ArrayUtils.isValidString(vipGoodDetail.getPicUrl())
							? vipGoodDetail.getPicUrl().split(",") : null;
					if (ArrayUtils.hasElements(picUrl)) {
						String titlt = VipGoodDetailActivity.this.getResources()
								.getString(R.string.vip_share_title);
						ShareHelper shareHelper = new ShareHelper(VipGoodDetailActivity.this);
						shareHelper.shareProduct(titlt,
								vipGoodDetail.getTitle(),
								vipGoodDetail.getProductUuid(), picUrl[0]);
						EventTracker.trackVipShareClick(VipGoodDetailActivity.this);
					}
				}
				break;
			case R.id.img_detail_totop:
				// Goes back to page 0 and scrolls the pager's child 0 to the top. The cast needs
				// that child to be a VipGoodDetailScrollView.
				mVvpGoodDetail.setCurrentItem(DOWN_COMMENTS);
				((VipGoodDetailScrollView) mVvpGoodDetail.getChildAt(
						DOWN_COMMENTS)).smoothScrollTo(0, 0);
				break;
			case R.id.txt_to_service:
				EventTracker.trackVipServiceClick(VipGoodDetailActivity.this);
				PublicFunction.openImChat(VipGoodDetailActivity.this);
				break;
			case R.id.lay_to_cart:
				EventTracker.trackVipDetailCartClick(VipGoodDetailActivity.this);
				// Opening the cart needs a login; otherwise the login dialog is shown instead.
				if (PrefsHelper.isLogin()) {
					startActivity(new Intent(VipGoodDetailActivity.this,
							CartIndexActivity.class));
				} else {
					showLoginDialog("您当前还未登录，还无法进入购物车! ");
				}
				break;
			case R.id.txt_to_collection:
				// Toggling the favorite needs a login and a loaded product.
				if (PrefsHelper.isLogin()) {
					if (vipGoodDetail != null)
						addOrDeleteFavor();
				} else {
					showLoginDialog("您当前还未登录，无法收藏商品! ");
				}
				break;
			case R.id.txt_addto_cart:
				EventTracker.trackVipAddToCartClick(VipGoodDetailActivity.this);
				// Add-to-cart opens the picker in mode 0 with no login check. Buy goes through
				// buyClicked, which checks the login first.
				showSku(0);
				break;
			case R.id.txt_to_buy:
				EventTracker.trackVipDetailBuyNowClick(VipGoodDetailActivity.this);
				buyClicked();
				break;
			default:
				break;
			}
		}
	};

	LrlzApiCallback favorAndShoppingNumCallback = new LrlzApiCallback() {

		@Override
		public void onSuccess(JSONObject response, boolean isJson) {
			// A JSON reply carries "flag" and "shoppingNum". optInt gives 0 for a missing key, so
			// a missing key reads as not favorited and hides the badge.
			if (isJson) {
				collectionFlag = response.optInt("flag");
				cartNum = response.optInt("shoppingNum");

				// The badge is only made visible and updated when the count is positive. A count
				// of 0 hides it.
				if (cartNum > 0) {
					mTxtCartNum.setVisibility(View.VISIBLE);
					mTxtCartNum.setText(ArrayUtils.intToString(cartNum));
				} else {
					mTxtCartNum.setVisibility(View.GONE);
				}

				// A flag of 0 selects the outline icon and the not-collected label. Any other
				// value counts as collected.
				if (collectionFlag == 0) {
					collectionDrawable = getResources().getDrawable(
							R.drawable.icon_goods_detail_nocollection);
					mTxtToCollection.setText(VipGoodDetailActivity.this
							.getString(R.string.vip_goods_nocollection));
				} else {
					collectionDrawable = getResources().getDrawable(
							R.drawable.icon_goods_detail_hascollection);
					mTxtToCollection.setText(VipGoodDetailActivity.this
							.getString(R.string.vip_goods_hascollection));
				}

				// setCompoundDrawables draws nothing without bounds, so the drawable is given its
				// minimum size. It is placed above the text.
				collectionDrawable.setBounds(0, 0, collectionDrawable
						.getMinimumWidth(), collectionDrawable
						.getMinimumHeight());
				mTxtToCollection.setCompoundDrawables(null,
						collectionDrawable, null, null);
				// Only this path marks the flag as reliable. Non-JSON replies and failures reset
				// it to false, so the next favorite tap fetches again instead of toggling on a
				// guess.
				hasGetCorrectFavorInfo = true;
			} else {
				mTxtCartNum.setVisibility(View.GONE);
				collectionDrawable = getResources().getDrawable(
						R.drawable.icon_goods_detail_nocollection);
				collectionDrawable.setBounds(0, 0, collectionDrawable
						.getMinimumWidth(), collectionDrawable
						.getMinimumHeight());
				mTxtToCollection.setText(VipGoodDetailActivity.this
						.getString(R.string.vip_goods_nocollection));
				mTxtToCollection.setCompoundDrawables(null,
						collectionDrawable, null, null);
				hasGetCorrectFavorInfo = false;
			}

			// Closes the progress dialog that addOrDeleteFavor opens, on every outcome.
			dismissDialog();
		}

		@Override
		public void onFailure(String message) {
			toastInfo(message);
			mTxtCartNum.setVisibility(View.GONE);
			collectionDrawable = getResources().getDrawable(
					R.drawable.icon_goods_detail_nocollection);
			collectionDrawable.setBounds(0, 0, collectionDrawable
					.getMinimumWidth(), collectionDrawable
					.getMinimumHeight());
			mTxtToCollection.setText(VipGoodDetailActivity.this
					.getString(R.string.vip_goods_nocollection));
			mTxtToCollection.setCompoundDrawables(null,
					collectionDrawable, null, null);
			hasGetCorrectFavorInfo = false;
			dismissDialog();
		}
	};

	LrlzApiCallback addOrDelFavorCallback = new LrlzApiCallback() {

		@Override
		public void onSuccess(JSONObject response, boolean isJson) {
			if (isJson) {
				// After a successful toggle, the flag is fetched again rather than flipped
				// locally, so the label follows the server.
				getCartAndFavorInfo();
			}
			dismissDialog();
		}

		@Override
		public void onFailure(String message) {
			toastInfo(message);
			dismissDialog();
		}
	};

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the overlay closes the picker. Returning false leaves the touch
			// unconsumed.
			hiddenSku();
			return false;
		}
	};

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Page 0 compares the drag offset plus scrollRate with totalRate. Example: totalRate
			// 0.5625 and scrollRate 0 with offset 0.1 give bar alpha (int)(0.1*255/0.5625) = 45.
			// Since 0.1 ≤ halfRate 0.28125, the up icons get alpha 255-90 = 165. Once the sum
			// reaches totalRate, the bar is opaque and shows the title and line. Any other
			// position means the lower page is in view.
			if (position == 0) {
				if (positionOffset + scrollRate < totalRate) {
					setLayAlpha((int) ((positionOffset + scrollRate) * 255 / totalRate));
					showBottomLine(false);
					if (positionOffset <= halfRate) {
						showUpActionBarPic(true);
						setPicAlpha(255 - alpha * 2);
					} else {
						showUpActionBarPic(false);
						setPicAlpha(alpha * 2 - 255);
					}
				} else {
					setLayAlpha(255);
					setPicAlpha(255);
					showUpActionBarPic(false);
					showBottomLine(true);
				}
			} else {
				showUpActionBarPic(false);
				showBottomLine(true);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setLayAlpha(position);
			// Page 0 hides the back-to-top button. The lower page shows it and posts DOWN_DETAIL
			// on the bus.
			if (position == 0) {
				ViewUtils.hide(mImgDetailTotop);
			} else {
				ViewUtils.show(mImgDetailTotop);
				RxBus.getInstance().post(new IntValue(DOWN_DETAIL));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_good_detail);

		vipGoodsDetailModel = new AccountApi(getMyApplicationContext());
		initData();
		initView();
		initEvent();
		compositeSubscription = new CompositeSubscription();
		compositeSubscription.add(RxBus.getInstance().observe(AlphaChangeEvent.class)
				.subscribe(vipGoodsAlphaSubscriber));
		compositeSubscription.add(RxBus.getInstance().observe(ModelWrapper.class).subscribe(vipGoodsLoadSubscriber));
		compositeSubscription.add(RxBus.getInstance().observe(PageSelectEvent.class).subscribe(vipPageSelectSubscriber));
		compositeSubscription.add(RxBus.getInstance().observe(BooleanValue.class).subscribe(showSkuSubscriber));
		compositeSubscription.add(RxBus.getInstance().observe(SkuToCartOrBuyEvent.class).subscribe(skuToCartOrBuyEventSubscriber));
	}

	private void initView() {
		// The 1.0d factor forces floating-point division. A 1080x1920 screen gives 0.5625, and
		// halfRate 0.28125.
		totalRate = com.drarobex.ViewUtils.getScreenWidth(getMyApplicationContext())
				* 1.0d / com.drarobex.ViewUtils.getScreenHeight(getMyApplicationContext())
				* 1.0;
		halfRate = totalRate / 2d;

		mVvpGoodDetail = (VerticalViewPager) findViewById(R.id.vvp_good_detail);
		// Built after initData, so the adapter's bundle already holds goodId.
		mDummyAdapter = new DummyAdapter(getSupportFragmentManager());
		mVvpGoodDetail.setAdapter(mDummyAdapter);

		mLayAlphaActionbar = findViewById(R.id.lay_alpha_actionbar);
		imgAlphaBarBack = (ImageView) findViewById(R.id.imgAlphaBarBack);
		imgAlphaBarAction = (ImageView) findViewById(R.id.imgAlphaBarAction);
		viewLineBottom = findViewById(R.id.view_line_bottom);
		// The background is set transparent directly, because setLayAlpha(0) would do nothing
		// while the field alpha already starts at 0.
		mLayAlphaActionbar.getBackground().setAlpha(0);
		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mImgDetailTotop = (ImageView) findViewById(R.id.img_detail_totop);

		mLayBottom = findViewById(R.id.lay_bottom);
		mTxtToService = (TextView) findViewById(R.id.txt_to_service);
		mLayToCart = findViewById(R.id.lay_to_cart);
		mTxtToCollection = (TextView) findViewById(R.id.txt_to_collection);
		mTxtCartNum = (TextView) findViewById(R.id.txt_cart_num);
		mLayoutShowSku = (FrameLayout) findViewById(R.id.frame_layout_sku);
		mTxtAddToCart = (TextView) findViewById(R.id.txt_addto_cart);
		mTxtToBuy = (TextView) findViewById(R.id.txt_to_buy);

		ViewUtils.setWhiteBackground(mLayBottom);
	}

	private void initData() {
		goodId = getIntent().getStringExtra("goodId");
		// Without a valid goodId, the activity shows a toast and finishes.
		if (!ArrayUtils.isValidString(goodId)) {
			toastInfo("找不到商品详情");
			finish();
		}
	}

	private void initEvent() {
		mImgDetailTotop.setOnClickListener(mListener);
		mVvpGoodDetail.setOnPageChangeListener(onPageChangeListener);
		mLayoutShowSku.setOnTouchListener(onTouchListener);
		imgAlphaBarBack.setOnClickListener(mListener);
		imgAlphaBarAction.setOnClickListener(mListener);
		mTxtToService.setOnClickListener(mListener);
		mLayToCart.setOnClickListener(mListener);
		mTxtToCollection.setOnClickListener(mListener);
		mTxtAddToCart.setOnClickListener(mListener);
		mTxtToBuy.setOnClickListener(mListener);
	}

	/**
	 * Icons are fully opaque in both states. DOWN_COMMENTS gets a clear bar with up icons and no
	 * line. Any other status gets an opaque bar with down icons, title and line.
	 */
	private void setActionbarStatus(int status) {
		setPicAlpha(255);
		if (status == DOWN_COMMENTS) {
			setLayAlpha(0);
			showUpActionBarPic(true);
			showBottomLine(false);
		} else {
			setLayAlpha(255);
			showUpActionBarPic(false);
			showBottomLine(true);
		}
	}

	/**
	 * Swaps the back and share backgrounds only when the state changes. A call with the current
	 * state does nothing.
	 */
	private void showUpActionBarPic(boolean isShow) {
		if (isShow && !isShowUpPic) {
			imgAlphaBarBack.setBackgroundResource(R.drawable.goods_alpha_back);
			imgAlphaBarAction
					.setBackgroundResource(R.drawable.goods_alpha_share);
			isShowUpPic = true;
		} else if (!isShow && isShowUpPic) {
			imgAlphaBarBack
					.setBackgroundResource(R.drawable.goods_alpha_back_down);
			imgAlphaBarAction
					.setBackgroundResource(R.drawable.goods_alpha_share_down);
			isShowUpPic = false;
		}
	}

	private void showBottomLine(boolean isShow) {
		if (isShow && !isShowBottomLine) {
			ViewUtils.showAll(mTxtTitle, viewLineBottom);
			isShowBottomLine = true;
		} else if (!isShow && isShowBottomLine) {
			ViewUtils.hideAll(mTxtTitle, viewLineBottom);
			isShowBottomLine = false;
		}
	}

	/**
	 * Skips the call when the value matches picAlpha. Unlike setLayAlpha, it does not clamp, and
	 * the value goes straight to Drawable.setAlpha.
	 */
	private void setPicAlpha(int alpha) {
		if (this.picAlpha != alpha) {
			imgAlphaBarBack.getBackground().setAlpha(alpha);
			imgAlphaBarAction.getBackground().setAlpha(alpha);
			this.picAlpha = alpha;
		}
	}

	/**
	 * Compares the raw argument with the stored value, then clamps to 0..255: 300 stores 255 and
	 * -17 stores 0.
	 */
	private void setLayAlpha(int alpha) {
		if (this.alpha != alpha) {
			if (alpha < 0) {
				this.alpha = 0;
			} else if (alpha > 255) {
				this.alpha = 255;
			} else {
				this.alpha = alpha;
			}
			mLayAlphaActionbar.getBackground().setAlpha(this.alpha);
		}
	}

	/**
	 * A fixed two-page adapter. Both fragments are built once in the constructor with the same
	 * goodId bundle, and getItem returns those same instances.
	 */
	public class DummyAdapter extends FragmentStatePagerAdapter {
		private VipGoodDetailUpFragment mVipGoodDetailUpFragment;
		private VipGoodDetailDownFragment mVipGoodDetailDownFragment;

		public DummyAdapter(FragmentManager fm) {
			super(fm);
			Bundle bundle = new Bundle();
			bundle.putString("goodId", goodId);
			mVipGoodDetailUpFragment = (VipGoodDetailUpFragment) VipGoodDetailUpFragment
					.instantiate(VipGoodDetailActivity.this,
							VipGoodDetailUpFragment.class.getName(), bundle);

			mVipGoodDetailDownFragment = (VipGoodDetailDownFragment) VipGoodDetailDownFragment
					.instantiate(VipGoodDetailActivity.this,
							VipGoodDetailDownFragment.class.getName(), bundle);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case DOWN_COMMENTS:
				return mVipGoodDetailUpFragment;
			case DOWN_DETAIL:
				return mVipGoodDetailDownFragment;
			}
			return null;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
	}

	/**
	 * Clears mDialog after dismissing it, so showLoginDialog can call this first without closing a
	 * dialog twice.
	 */
	private void dismissLoginDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Replaces any open login dialog. Only the first listener opens LoginActivity; the other two
	 * only close the dialog.
	 */
	public void showLoginDialog(String message) {
		dismissLoginDialog();
		mDialog = DialogUtils.showUnLoginDialog(this, message,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissLoginDialog();
						startActivity(new Intent(VipGoodDetailActivity.this,
								LoginActivity.class));
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissLoginDialog();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissLoginDialog();
					}
				});
	}

	/**
	 * Buying needs a login; it opens the picker in mode 1.
	 */
	public void buyClicked() {
		if (PrefsHelper.isLogin()) {
			showSku(1);
		} else {
			showLoginDialog(getResources().getString(R.string.dialog_unlogin));
		}
	}

	/**
	 * Does nothing until a product is loaded. When logged out, it hides the badge and resets the
	 * icon without changing the label or hasGetCorrectFavorInfo.
	 */
	private synchronized void getCartAndFavorInfo() {
		if (vipGoodDetail != null) {
			if (PrefsHelper.isLogin()) {
				vipGoodsDetailModel.verifyAccount(vipGoodDetail.getProductUuid(),
						PrefsHelper.getString("userId"),
						favorAndShoppingNumCallback);
			} else {
				mTxtCartNum.setVisibility(View.GONE);
				collectionDrawable = getResources().getDrawable(
						R.drawable.icon_goods_detail_nocollection);
				collectionDrawable.setBounds(0, 0, collectionDrawable
						.getMinimumWidth(), collectionDrawable
						.getMinimumHeight());
				mTxtToCollection.setCompoundDrawables(null,
						collectionDrawable, null, null);
			}
		}
	}

	private void addOrDeleteFavor() {
		// Sends a toggle only once the flag is known. Otherwise it fetches the flag, so a later
		// tap can toggle.
		if (vipGoodDetail != null && hasGetCorrectFavorInfo) {
			Map<String, String> map = new ArrayMap<String, String>();
			map.put("productUuid", vipGoodDetail.getProductUuid());
			map.put("userUuid", PrefsHelper.getString("userId"));

			String price = "";
			// Mode 1 sends getCurPrice(). Mode 3 sends the first number of the range: "12.5-30+8"
			// splits to "12.5-30", then to "12.5". Every other mode sends an empty price.
			switch (vipGoodDetail.getBuyMode()) {
			case 1:
				price = vipGoodDetail.getCurPrice();
				break;
			case 2:
				break;
			case 3:
				price = vipGoodDetail.getPointAndMoney().split("\\+")[0].split("-")[0];
				break;
			}
			map.put("price", price);
			// A flag of 0 sends deleted "0" to add the favorite, and only this case is tracked.
			// Any other flag sends "1" to remove it.
			if (collectionFlag == 0) {
				map.put("deleted", "0");
				EventTracker.trackVipDetailCollectClick(getApplicationContext());
			} else {
				map.put("deleted", "1");
			}

			// addOrDelFavorCallback closes this dialog on success and on failure.
			showDialog();
			vipGoodsDetailModel.updateProfile(map, addOrDelFavorCallback);
		} else if (!hasGetCorrectFavorInfo) {
			getCartAndFavorInfo();
		}
	}

	public void showSku(int toCartOrBuy) {
		// With no product loaded, nothing opens. replace() swaps out any earlier picker fragment
		// in the frame, so opening the picker again does not stack them.
		if (vipGoodDetail != null) {
			ViewUtils.show(mLayoutShowSku);
			isSkuShowing = true;

			Bundle bundle = new Bundle();
			bundle.putString("product_uuid", vipGoodDetail.getProductUuid());
			bundle.putString("product_title", vipGoodDetail.getTitle());
			bundle.putString("skuinfo", vipGoodDetail.getSkuInfoJson());
			bundle.putString("allSales", vipGoodDetail.getSales());
			String[] picUrl;
			if (ArrayUtils.isValidString(vipGoodDetail.getPicUrl())) {
				picUrl = vipGoodDetail.getPicUrl().split(",");
			} else {
				picUrl = null;
			}
			// The first picture URL, or an empty string when there is none.
			bundle.putString("product_pic",
					ArrayUtils.hasElements(picUrl) ? picUrl[0] : "");
			bundle.putInt("buy_mode", vipGoodDetail.getBuyMode());
			bundle.putInt("salesRestriction", vipGoodDetail.getSalesRestriction());
			bundle.putInt("inType", 0);
			bundle.putInt("fromType", 0);
			bundle.putInt("toCartOrBuy", toCartOrBuy);

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			SkuInfoToServerCartFragment fragment = new SkuInfoToServerCartFragment();
			fragment.setArguments(bundle);
			ft.replace(R.id.frame_layout_sku, fragment);
			// commit() is asynchronous: the fragment is attached when the transaction runs, after
			// this method returns.
			ft.commit();
		}
	}

	private void hiddenSku() {
		ViewUtils.hide(mLayoutShowSku);
		isSkuShowing = false;
		mLayoutShowSku.removeAllViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// While the picker is showing, any key closes it and returns false. Otherwise the key gets
		// the default handling.
		if (isSkuShowing) {
			result = false;
			hiddenSku();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to the UMeng share SDK, which needs it to finish its share
		// flows.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases listeners, callbacks, the model and all five subscribers before
		// super.onDestroy.
		releaseClickListener(mListener);
		onPageChangeListener = null;
		collectionDrawable = null;
		onTouchListener = null;
		dismissDialog();
		releaseModel(vipGoodsDetailModel);
		releaseLrlzApiCallback(addOrDelFavorCallback, favorAndShoppingNumCallback);
		releaseSubscriber(vipPageSelectSubscriber,
				vipGoodsAlphaSubscriber, vipGoodsLoadSubscriber, showSkuSubscriber, skuToCartOrBuyEventSubscriber);
		super.onDestroy();
	}
}
