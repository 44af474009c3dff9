/*
 * Product detail screen. onCreate reads the CART, TITLE and ID extras, loads
 * ExclusiveDetailsFragment into the main frame, wires the bar and buy controls, and registers a
 * login broadcast receiver. The fragment reports back through onViewSelected: goods_loaded stores
 * sku, sales, picture and buy mode and decides whether the buy bar slides in, and sku_selected
 * reloads the fragment for another goods id. A buy click while logged in opens the sku overlay and
 * posts WishRunnable, which loads SkuInfoFragment into it from the stored fields. When logged out,
 * it shows a login dialog instead, and a successful login result reloads the page and repeats the
 * click recorded in redirect.
 */
package com.bratatia.mzyx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragmentActivity;
import com.bratatia.mzyx.fragment.ExclusiveDetailsFragment;
import com.bratatia.mzyx.fragment.SkuInfoFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.service.LoginBroadcastReceiver;
import com.bratatia.mzyx.share.ShareSDKAnalytics;
import com.bratatia.mzyx.ui.BadgeView;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.drarobex.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveDetailsActivity extends BaseFragmentActivity implements OnViewSelected, LoginBroadcastReceiver.LoginCallback {
	
	public static final String	TAG	= "GoodsDetailActivity";
	public Button intoCart;
	/**
	 * Read from the same ID extra as mGoodsId but not changed by sku_selected, so sharing passes
	 * the id of the product first opened.
	 */
	String productUuid;
	boolean isShowCart;
	int redirect;				//后续跳转Activity
	String _tempTitle;
	private ImageView imgBarAction;	//分享
	View mLayout;
	public TextView mTxtBarTitle;//标题	
	BadgeView mBadge;

	LoginBroadcastReceiver mLoginReceiver;// 登陆成功后操作广播
	
	public View mWantLayout;	
	Dialog mDialog;
	String skuinfo;//规格
	int buy_mode;
	String allSales;//总销量，即已拢人数
	String product_pic;//商品图片
	FrameLayout mLayoutShowSku;
	String mShareUrl;//分享Url
	String mShareTitle;
	String mShareDesc;
	String mSharePic;
	
	private Animation showLayanimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_exclusive_detail);
		// The launching intent must carry extras that include TITLE. getString returns null for a
		// missing key, and the replace call would then throw.
		isShowCart = this.getIntent().getExtras().getBoolean("CART");
		_tempTitle = this.getIntent().getExtras().getString("TITLE");
		productUuid = this.getIntent().getExtras().getString("ID");
		// The raw title stays in _tempTitle because goods_loaded later checks it for the marker.
		// For example, "Lipstick_CART_ORDER" is shown as "Lipstick".
		mTitle = _tempTitle.replace("_CART_ORDER", "");
		init();
		__initView();
		__initEvent();
		// The receiver is registered once here and unregistered in finish() or onDestroy().
		if (mLoginReceiver == null) {
			mLoginReceiver = new LoginBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter(
					"com.bratatia.pandamakeup.service.LoginBroadcastReceiver");
			registerReceiver(mLoginReceiver, filter);
		}
	}


	/**
	 * Runs after init has already committed the fragment. mTxtBarTitle gets the same title view so
	 * goods_loaded can update the title later.
	 */
	private void __initView() {
		TextView txtBarTitle = (TextView)this.findViewById(R.id.txtBarTitle);
		txtBarTitle.setText(mTitle);
		imgBarAction = (ImageView)this.findViewById(R.id.imgBarAction);
		imgBarAction.setImageResource(R.drawable.detail_share);
		imgBarAction.setVisibility(View.VISIBLE);
		
		mWantLayout = this.findViewById(R.id.layout_want);
		intoCart = (Button)this.findViewById(R.id.btn_buy);
		showLayanimation = AnimationUtils.loadAnimation(this,
				R.anim.translate_visible_up);
		mLayoutShowSku = (FrameLayout)this.findViewById(R.id.frame_layout_sku);
		mTxtBarTitle = (TextView)this.findViewById(R.id.txtBarTitle);
	}
	
	private void __initEvent() {
		this.findViewById(R.id.imgBarBack).setOnClickListener(mListener);
		this.findViewById(R.id.txtBarBack).setOnClickListener(mListener);
		imgBarAction.setOnClickListener(mListener);
		intoCart.setOnClickListener(mListener);
		// A touch that reaches the sku overlay itself hides it. Returning false leaves the event
		// unconsumed.
		mLayoutShowSku.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layout_sku_hidden(v);
				return false;
			}
			
		});
	}
	
	/**
	 * Hides the overlay and empties its container. The next WishRunnable replaces the panel
	 * fragment again.
	 */
	private void layout_sku_hidden(View v) {
		v.setVisibility(View.GONE);
		((FrameLayout)v).removeAllViews();
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBarBack:
			case R.id.txtBarBack:
				ExclusiveDetailsActivity.this.finish();
				break;
				
			case R.id.btn_buy:
				buyClicked(v);
				break;
				
			case R.id.imgBarAction://分享
				// The callback splits pic_url on commas and shares the first entry, so
				// "a.jpg,b.jpg" shares "a.jpg". An empty pic_url still yields one empty element,
				// so index 0 exists. Any exception is logged rather than thrown.
				mPublicLogic.GetProDetail(ExclusiveDetailsActivity.this
						.getNetcallTag(), ExclusiveDetailsActivity.this
						.prepareCallBack(new BaseActivity.ICallback() {

							@Override
							public void handle(int retCode, boolean error,
									JSONObject response, boolean fromCache)
									throws JSONException {
								if (!error && response != null) {
									try {
										JSONObject goodsObj = response;
										String[] ImgArray = goodsObj.optString(
												"pic_url").split(",");
										ShareSDKAnalytics.getInstance(ExclusiveDetailsActivity.this).showGoodsShare(mTitle,productUuid,ImgArray[0]);
										UmsAnalytics.VIPShareGoodsButtonClickID(ExclusiveDetailsActivity.this);
									} catch (Exception e) {
										Logger.error(Setting.LOGLEVEL, TAG, e);
									}
								}
							}
						}), mGoodsId,false);
				break;
			}
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		// Unregistering happens both here and in onDestroy. Setting the field to null after the
		// first unregister stops the second path from doing it again.
		if (mLoginReceiver != null) {
			this.unregisterReceiver(mLoginReceiver);
			mLoginReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (mLoginReceiver != null) {
			this.unregisterReceiver(mLoginReceiver);
			mLoginReceiver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Goods id sent with share requests and to the sku panel. Both init and sku_selected set it.
	 */
	String mGoodsId;
	String mTitle;
	PublicLogic mPublicLogic = new PublicLogic();
	/**
	 * Reads the goods id from the current intent extras and replaces the main frame with a new
	 * details fragment built from those extras. onActivityResult calls it again after login to
	 * reload the page.
	 */
	private void init() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Bundle bundle = this.getIntent().getExtras();
		mGoodsId= bundle.getString("ID");
		Fragment mFragment = ExclusiveDetailsFragment.instantiate(this,
				ExclusiveDetailsFragment.class.getName(), bundle);
		ft.replace(R.id.frame_layout, mFragment);
		ft.commit();
	}
	// 滑动展现购买按钮
		private void toggle(boolean isShow) {
			if (isShow) {
				// Moves the buy bar from 48dp below its place up into position over 800 ms. The
				// bar is set VISIBLE only when the animation ends, and setFillAfter keeps the
				// final position.
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						ViewUtils.dpToPx(this, 48), 0);
				animation.setDuration(800);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mWantLayout.setVisibility(View.VISIBLE);

					}
				});
				mWantLayout.startAnimation(animation);
			} else {
				// Reverse movement: slides the bar 48dp down, then sets it GONE when the animation
				// ends.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
						ViewUtils.dpToPx(this, 48));
				animation.setDuration(800);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mWantLayout.setVisibility(View.GONE);

					}
				});
				mWantLayout.startAnimation(animation);
			}
		}


	@Override
	public void onViewSelected(int viewId) {
		
	}


	@Override
	public void onViewSelected(int viewId, Bundle bundle) {
		switch (viewId) {
			case R.id.sku_selected://选中goods商品
				// Merges the chosen sku into the activity's intent extras, so a later init (after
				// login) reloads this goods id instead of the first one.
				getIntent().putExtras(bundle);
				mGoodsId = getIntent().getExtras().getString("ID");
				FragmentTransaction ft0 = getSupportFragmentManager()
						.beginTransaction();
				Fragment mFragment0 = ExclusiveDetailsFragment.instantiate(this,
						ExclusiveDetailsFragment.class.getName(), bundle);
				ft0.replace(R.id.frame_layout, mFragment0);
				ft0.commit();
				break;
				
			case R.id.goods_loaded:
				if (bundle != null) {
					skuinfo = bundle.getString("skuinfo");
					allSales = bundle.getString("allSales");
					product_pic = bundle.getString("product_pic");
					bundle.getInt("stock_count");
					buy_mode = bundle.getInt("buy_mode");
					mTitle = bundle.getString("title");
					mTxtBarTitle.setText(mTitle);
				}
				// Three outcomes. Without CART, the bar slides in unchanged. With CART and no
				// _CART_ORDER marker in the raw title, the buy button gets the sold-out text, is
				// disabled and slides in. With CART and the marker, the bar is hidden.
				if (!isShowCart) {//只显示详情
					toggle(true);
				} else {
					if (_tempTitle.indexOf("_CART_ORDER") == -1) {
						Button btn = (Button) mWantLayout.findViewById(R.id.btn_buy);
						btn.setText("已抢光");
						btn.setEnabled(false);
						toggle(true);
					} else {
						mWantLayout.setVisibility(View.GONE);
					}
				}
				break;
				
			case R.id.share_goods_loaded:
				mShareTitle = bundle.getString("SHARE_TITLE");
				mSharePic = bundle.getString("SHARE_PIC");
				mShareUrl = bundle.getString("SHARE_URL");
				mShareDesc = bundle.getString("SHARE_DESC");
				break;
				
			case R.id.btn_buy01://去购买按钮事件
				// The buy button inside the sku panel closes the overlay in the same way a touch
				// does.
				layout_sku_hidden(mLayoutShowSku);
				break;
		}
	}
	
	
	
	public void buyClicked(View view) {
		// 2 records a pending buy click, so that after a login result onActivityResult clicks
		// btn_buy again.
		redirect = 2;
		if (Setting.isLoggined()) {//已登录
			mLayoutShowSku.setVisibility(View.VISIBLE);
			// Removing before posting means several taps within the 10 ms delay run WishRunnable
			// only once.
			view.removeCallbacks(clickRunnable);
			view.postDelayed(clickRunnable, 10);
		} else {// 未登录提示登陆
			// Any dialog still open is dismissed first, so only one login prompt is shown and
			// mDialog refers to it.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = PandaUtils.showUnLogin(this, getResources().getString(R.string.dialog_unlogin),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							mDialog = null;
							Intent intent = new Intent(ExclusiveDetailsActivity.this, LoginActivity.class);
							// onActivityResult matches request code 1000 to reload the page and
							// repeat the pending click.
							startActivityForResult(intent, 1000);
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							mDialog = null;
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							mDialog = null;
						}
					});
		}
	}
	
	/**
	 * Runs on the UI thread after the 10 ms post. The bundle uses the fields that goods_loaded
	 * fills, so before that callback they are null or 0. inType and fromType are fixed at 0.
	 */
	class WishRunnable implements Runnable {
		public void run() {
			if (ExclusiveDetailsActivity.this != null) {
				Bundle bundle = new Bundle();
				bundle.putString("product_uuid", mGoodsId);
				bundle.putString("product_title", mTitle);
				bundle.putString("skuinfo", skuinfo);
				bundle.putString("allSales", allSales);
				bundle.putString("product_pic", product_pic);
				bundle.putInt("buy_mode", buy_mode);
				bundle.putInt("inType", 0);
				bundle.putInt("fromType", 0);
				
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				// instantiate here is the inherited static Fragment.instantiate, so the class name
				// decides the type: a SkuInfoFragment is placed in the overlay frame.
				Fragment mFragment = ExclusiveDetailsFragment.instantiate(ExclusiveDetailsActivity.this,
						SkuInfoFragment.class.getName(), bundle);
				ft.replace(R.id.frame_layout_sku, mFragment);
				ft.commit();

				HashMap<String, Object> reqParams = new HashMap<String, Object>();
				reqParams.put("goods_sku_id",mGoodsId);
				reqParams.put("goods_number", 1);
			}
		}

	}
	
	public WishRunnable clickRunnable = new WishRunnable();
	/**
	 * The receiver's callbacks leave this screen unchanged; login is instead handled through
	 * request code 1000 in onActivityResult.
	 */
	@Override
	public void notifyLogin() {
	}
	
	@Override
	public void notifyCartCount() {
		
	}
	

	@Override
	public void notifyLogout() {
		
	}


	@Override
	public void onBackPressed() {
		// init and sku_selected both put an ExclusiveDetailsFragment in the main frame. The
		// default back action runs only when that fragment's onBackPressed returns true.
		ExclusiveDetailsFragment fragment = ((ExclusiveDetailsFragment)this.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
		if(fragment.onBackPressed())
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// After a successful login, init reloads the details, then redirect chooses which
			// button to click again: 1 clicks btn_tocart and 2 clicks btn_buy. It is reset to 0 so
			// a later result does not repeat the click.
			if (resultCode == BaseActivity.RESULT_OK) {
				init();
				if (redirect == 1) {
					findViewById(R.id.btn_tocart).performClick();
				} else if (redirect == 2) {
					findViewById(R.id.btn_buy).performClick();
				}
				redirect = 0;
			}
			break;
		}
	}
	
	

}
