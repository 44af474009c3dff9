/*
 * Builds the member-exclusive screen: an auto-scrolling banner pager, a row of category icons, a
 * paged product list, an event countdown and the user's coin balance. init finds the views,
 * attaches listeners and then loads data; pulling down reloads the same data. The load issues
 * three requests that share one loading dialog, and each callback dismisses it and ends the
 * pull-to-refresh. The full product array is kept in mProductlist and handed to the adapter in
 * slices of mPageSize each time the scroll view reports the bottom. Clicks are dispatched by view
 * id, ad taps go through adsTo by type code, and a HotTask on mTimer redraws the countdown every
 * second.
 */
package com.bratatia.mzyx.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ActivityDetailActivity;
import com.bratatia.mzyx.activity.ExclusiveDetailsActivity;
import com.bratatia.mzyx.activity.GoodsListActivity;
import com.bratatia.mzyx.activity.LoginActivity;
import com.bratatia.mzyx.activity.WebActivity;
import com.bratatia.mzyx.adapter.ExclusiveAdsAdapter;
import com.bratatia.mzyx.adapter.VIPGoodsAdatper;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.DateTimeFormatUtils;
import com.bratatia.mzyx.helper.DialogUtil;
import com.bratatia.mzyx.util.ListHeightUtil;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.HttpClient;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.Ads;
import com.bratatia.mzyx.model.Daily;
import com.bratatia.mzyx.model.GoodsPart;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.bratatia.mzyx.ui.AutoScrollViewPager;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;
import com.drarobex.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "ExclusiveFragment";
	/**
	 * Static, so it is shared by every instance of this fragment and holds the host activity of
	 * whichever instance ran init last.
	 */
	static OnViewSelected _onViewSelected;
	private ListView mListExclusive;
	private TextView txtjjs;
	private TextView mTxtShowCoins;
	private View mLayShowUserCoins;
	private TextView mTxtZXTimer;
	private ImageView imgZXTimer;
	private AutoScrollViewPager mExclusiveAdsViewPager;
	private CirclePageIndicator mExclusiveAdsIndicator;
	private TextView mTxtMyGolds;
	private Button btnZxLogin;
	private LinearLayout mExclusiveAdsCategoryLayout;
	private PullToRefreshScrollView mLayExclusiveAdPage;
	PublicLogic mPublicLogic = new PublicLogic();
	/**
	 * Banner ads, indexed by the R.id.position tag of a tapped imgExclusivePic view.
	 */
	Ads[] mExAdsAry;
	/**
	 * Category ads, indexed by the R.id.position tag set on each inflated icon.
	 */
	Ads[] mExAds_Category;
	Daily mExAds_daily;
	/**
	 * Number of pages already given to the adapter; the next page starts at index mPage *
	 * mPageSize.
	 */
	private int mPage;
	private int mPageSize;
	private int mLastPageSize;
	private ImageView imgScreening;
	View mExclusiveCountdownScreen;
	/**
	 * At most one countdown runs at a time, because the product callback cancels the previous
	 * timer before it schedules a new one.
	 */
	Timer mTimer;

	int buyMode;
	int productType;

	private GoodsPart[] mProductlist;
	private VIPGoodsAdatper mVIPGoodsAdatper;
	/**
	 * Android recreates fragments through this no-argument constructor, so the defaults are stored
	 * in the arguments: buy mode 0 and product type 2.
	 */
	public ExclusiveFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("layout",R.layout.fragment_exclusive);
		bundle.putInt("buy_mode",0);
		bundle.putInt("product_type",2);//默认传2
		setArguments(bundle);
	}
	public ExclusiveFragment(int buyMode,int productType) {
		Bundle bundle = new Bundle();
		bundle.putInt("layout",R.layout.fragment_exclusive);
		bundle.putInt("buy_mode", buyMode);
		bundle.putInt("product_type",productType);
		setArguments(bundle);
	}
	@Override
	protected void init() {
		_onViewSelected = (OnViewSelected) getActivity();
		ButterKnife.inject(this, mLayout);
		mPageSize =10;
		mPage =0;
		__initView();
		__initEvent();
		__initZXActivityData();
	}
	/**
	 * Runs inside __initZXActivityData before the product request, because that request and the
	 * filter button read buyMode and productType.
	 */
	private void parseBundle(){
		Bundle bundle = getArguments();
		buyMode=bundle.getInt("buy_mode");
		productType=bundle.getInt("product_type");
	}
	private void __initView(){
		((TextView)mLayout.findViewById(R.id.txtBarTitle)).setText("会员");
		mListExclusive = (ListView)mLayout.findViewById(R.id.listExclusive);
		mTxtShowCoins = (TextView) mLayout.findViewById(R.id.txtShowCoins);
		mLayShowUserCoins = mLayout.findViewById(R.id.layShowUserCoins);
		mTxtZXTimer = (TextView)mLayout.findViewById(R.id.txtZXTimer);
		imgZXTimer = (ImageView)mLayout.findViewById(R.id.imgZXTimer);
		txtjjs = (TextView)mLayout.findViewById(R.id.txtjjs);
		mExclusiveAdsViewPager = (AutoScrollViewPager) mLayout.findViewById(R.id.exclusivepager_ad);
		mExclusiveAdsIndicator = (CirclePageIndicator) mLayout.findViewById(R.id.exclusiveindicator_ad);
		mTxtMyGolds = (TextView)mLayout.findViewById(R.id.txtMyGolds);
		btnZxLogin = (Button) mLayout.findViewById(R.id.btn_zx_login);
		mExclusiveAdsCategoryLayout =  (LinearLayout)mLayout.findViewById(R.id.lay_exclusive_ads);
		mLayExclusiveAdPage = (PullToRefreshScrollView)mLayout.findViewById(R.id.layExclusiveAdPage);
		imgScreening = (ImageView)mLayout.findViewById(R.id.imgScreening);
		mExclusiveCountdownScreen=mLayout.findViewById(R.id.exclusiveCountdownScreen);
	}
	private void __initEvent(){
		imgScreening.setOnClickListener(this);
		// Only pull-from-start is enabled, which is why the pull-up callback below is empty.
		mLayExclusiveAdPage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLayExclusiveAdPage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {


			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				UmsAnalytics.homePageDownRefreshClick(getActivity());
				// A pull reloads banners, categories and products together, and the product
				// callback resets paging to page 1.
				__initZXActivityData();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		mListExclusive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// CART is sent as true when the item has no stock or when both its price and its
				// points are zero. For example, stock 3 with price "0" and point "0" gives true,
				// and stock 3 with price "9.9" gives false.
				if (mProductlist.length>= position){
					boolean noshow = true;
					GoodsPart goodPart = mProductlist[position];
					boolean stockCount = goodPart.getStock_count() > 0 ?true:false;
					boolean i=(Double.parseDouble(goodPart.getCur_price()) > 0
							||  Integer.parseInt(goodPart.getPoint()) > 0)?true:false;
					if (!stockCount||!i){
						noshow=true;
					}else{
						noshow=false;
					}
					UmsAnalytics.exclusiveGoodsDetailsClick(getActivity());
					startActivity(new Intent(mActivity,ExclusiveDetailsActivity.class)
							.putExtra("ID", goodPart.getUuid())
							.putExtra("TITLE", goodPart.getGoodsTitle())
							.putExtra("CART",noshow)
					);
				}
			}
		});

		mLayExclusiveAdPage.setOnScrollToBottomLintener(new PullToRefreshScrollView.OnScrollToBottomListener() {

			@Override
			public void onScrollBottomListener(boolean isBottom) {

				if (isBottom) {
					// Trace with 25 products after the first page (mPage 1): 10 < 25, so mPage
					// becomes 2 and 20 <= 25 copies items 10 to 19. On the next bottom, 20 < 25,
					// so mPage becomes 3 and 30 > 25 copies the last 5 items, 20 to 24. After that
					// 30 < 25 is false and nothing is added.
					if (mPage * mPageSize< mProductlist.length) {
						mPage++;
						if (mPage*mPageSize<=mProductlist.length) {
							GoodsPart[] mTempProductlist = new GoodsPart[mPageSize];
							System.arraycopy(mProductlist, (mPage -1) * mPageSize, mTempProductlist,
									0, mPageSize);

							mVIPGoodsAdatper.addItems(mTempProductlist);
						}else {
							mLastPageSize = mProductlist.length - (mPage -1) * mPageSize;

							GoodsPart[] mTempProductlist = new GoodsPart[mLastPageSize];
							System.arraycopy(mProductlist, (mPage -1)*mPageSize, mTempProductlist,
									0, mLastPageSize);
							mVIPGoodsAdatper.addItems(mTempProductlist);
						}
						// Runs after every change to the adapter's rows so that the list's height
						// follows its new child count.
						ListHeightUtil.setListViewHeightBasedOnChildren2(mListExclusive);
					}
				}
			}
		});
		btnZxLogin.setOnClickListener(this);

	}
	private void __initZXActivityData() {
		// One dialog is shared by all three callbacks, and each callback dismisses it in its
		// finally block.
		final Dialog MyDialog = DialogUtil.showLoadingDialog01(mActivity);
		mPublicLogic.GetActivityList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {

			@Override
			public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
				try {
					if (!error) {
						mExAdsAry = JsonParse.getAds(response, "activity_list");
						if (mExAdsAry != null) {
							ExclusiveAdsAdapter mAdsAdapter = new ExclusiveAdsAdapter(mActivity, mExAdsAry, ExclusiveFragment.this);
							mExclusiveAdsViewPager.setAdapter(mAdsAdapter);
							mExclusiveAdsViewPager.setOffscreenPageLimit(2);
							mExclusiveAdsIndicator.setViewPager(mExclusiveAdsViewPager);
							// The pager pages every 5000 ms.
							mExclusiveAdsViewPager.startAutoScroll(5000);
							mExclusiveAdsViewPager.setInterval(5000);
							View mFrameLayout = mLayout.findViewById(R.id.frame_layout_exad);
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
							// The banner frame is 20% of the screen height; for example, 1920 px
							// gives 384 px.
							layoutParams.height = (int) (Setting.sScreenHeightPix * 0.2);
							mFrameLayout.setLayoutParams(layoutParams);
						}
					}
				} catch (Exception e) {
					Logger.error(Setting.LOGLEVEL,TAG, e);
				}finally{
					MyDialog.dismiss();
					mLayExclusiveAdPage.onRefreshComplete();
				}
			}
		}),"ads_list_zhuanxiang", 1, true);

		mPublicLogic.GetActivityList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {

			@Override
			public void handle(int retCode, boolean error, JSONObject response, boolean fromCache)throws JSONException {
				try {
					if (!error) {
						mExAds_Category = JsonParse.getAds(response, "activity_list");
						if (mExAds_Category != null) {
							//先清除viewgroup集合内的所有view
							mExclusiveAdsCategoryLayout.removeAllViews();
							//动态改变分类的高度
							ViewGroup.LayoutParams params = mExclusiveAdsCategoryLayout.getLayoutParams();
							int itemHeight = (int) getResources().getDimension(R.dimen.index_category_item_height);
							// Rows are (n - 1) / 4 + 1, which is n/4 rounded up for n >= 1. For
							// example, 4 icons give 1 row and 5 icons give 2 rows, and the height
							// is that row count times itemHeight.
							int heigth = itemHeight * ((mExAds_Category.length - 1) / 4 + 1);
							params.height = heigth;
							mExclusiveAdsCategoryLayout.setLayoutParams(params);
							//4分布
							int margin = (ViewUtils.getScreenWidth(MyApplication.getInstance()) - itemHeight * 4) / 5;
							int width = itemHeight;
							//循环添加子控件
							for (int i = 0; i < mExAds_Category.length; i++) {
								Ads ads = mExAds_Category[i];
								View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_exclusive_image, mExclusiveAdsCategoryLayout, false);
								ImageView imgEcAds = (ImageView) view.findViewById(R.id.imgExclusiveAdsPic);//广告
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
								layoutParams.rightMargin = margin;
								// Only the first icon gets a left margin, so four icons on a row
								// have five gaps in total.
								if (i == 0) layoutParams.leftMargin = margin;
								view.setLayoutParams(layoutParams);//设置图片布局属性
								HttpClient.loadImage(mActivity, ads.getImg(), imgEcAds, 0, 0, 400);//加载图片
								// onClick reads this tag to pick the matching entry of
								// mExAds_Category.
								imgEcAds.setTag(R.id.position, i);
								imgEcAds.setOnClickListener(ExclusiveFragment.this);
								mExclusiveAdsCategoryLayout.addView(view);

							}
						}

					}

				} catch (Exception e) {
					Logger.error(Setting.LOGLEVEL,TAG, e);
				}finally{
					MyDialog.dismiss();
					mLayExclusiveAdPage.onRefreshComplete();
				}
			}
		}),"category_zhuanxiang", 1, true);
		// Must run before the request below so that the request receives the values from the
		// arguments.
		parseBundle();
		mPublicLogic.GetPointProductList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {

			@Override
			public void handle(int retCode,boolean error, JSONObject response, boolean fromCache)throws JSONException {
				try {
					if (!error) {
						Daily d =JsonParse.getDaily(response, "zhuanxiang_select_list");
						mProductlist = d.getGoodsPart();
						if (mProductlist!= null && mProductlist.length > 0) {
							// The first page replaces the adapter's items through setItems, and
							// later pages are appended through addItems by the scroll listener.
							mPage =1;
							mVIPGoodsAdatper =new VIPGoodsAdatper(getActivity(), R.layout.fragment_exclusive_item, mListener);
							if (mPage*mPageSize<=mProductlist.length) {
								GoodsPart[] mTempProductlist = new GoodsPart[mPageSize];
								System.arraycopy(mProductlist, (mPage -1) * mPageSize, mTempProductlist,
										0, mPageSize);
								mVIPGoodsAdatper.setItems(mTempProductlist);
							}else {
								mLastPageSize = mProductlist.length - (mPage -1) * mPageSize;
								GoodsPart[] mTempProductlist = new GoodsPart[mLastPageSize];
								System.arraycopy(mProductlist, (mPage -1)*mPageSize, mTempProductlist,
										0, mLastPageSize);
								mVIPGoodsAdatper.setItems(mTempProductlist);
							}
							mListExclusive.setAdapter(mVIPGoodsAdatper);
						}
						// Without this cancel, a pull-to-refresh would leave the old task running
						// next to the new one.
						if (mTimer != null) mTimer.cancel();
						// The countdown runs only while the current time lies strictly inside the
						// event window; otherwise the timer text is greyed.
						if (System.currentTimeMillis() < d.getActivityEndTime() &&
								System.currentTimeMillis() > d.getActivityStartTime()) {
							mTimer = new Timer();
							// The first tick runs immediately and later ticks follow every 1000 ms
							// on the timer thread.
							mTimer.schedule(new HotTask(System.currentTimeMillis(), d.getActivityEndTime()), 0l, 1000);
						} else {
							mTxtZXTimer.setTextColor(getResources().getColor(R.color.grey2));
						}
						ListHeightUtil.setListViewHeightBasedOnChildren2(mListExclusive);

					}
				} catch (Exception e) {
					Logger.error(Setting.LOGLEVEL,TAG, e);
				}finally{
					MyDialog.dismiss();
					mLayExclusiveAdPage.onRefreshComplete();
					// These run whether or not the request succeeded, so the coin area and the
					// countdown area always appear once the product load ends.
					mLayShowUserCoins.setVisibility(View.VISIBLE);
					mExclusiveCountdownScreen.setVisibility(View.VISIBLE);
				}
			}
		}), buyMode, productType, true);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the coin display updates after returning from the login screen.
		updateUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) mTimer.cancel();
	}

	/**
	 * Sets the button text that onClick later branches on. When logged in, it stores the fetched
	 * points in Setting and shows them; when not, it hides the coin count and shows a login
	 * prompt.
	 */
	public void updateUserInfo() {
		if (Setting.isLoggined()) {
			PublicFunction.getUserInfo(new BaseActivity.ICallback() {
				@Override
				public void handle(int retCode, boolean error, JSONObject response, boolean fromCache) throws JSONException {
					if (error) return;
					Setting.setItem("points", response.optString("point"));
					mTxtMyGolds.setText("我的金币 : ");
					mTxtShowCoins.setVisibility(View.VISIBLE);
					mTxtShowCoins.setText(Setting.getItem("points"));
					btnZxLogin.setText("赚取金币");
				}
			});
		} else {
			mTxtMyGolds.setText("登录查看金币");
			mTxtShowCoins.setVisibility(View.GONE);
			btnZxLogin.setText("登    录");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//商品选择栏
		case R.id.imgScreening:
			UmsAnalytics.VIPSiftGoodsButtonClick(getActivity());
			Bundle bundle = new Bundle();
			bundle.putInt("buy_mode", buyMode);
			bundle.putInt("product_type", productType);
			int[] location = new int[2];
			imgScreening.getLocationInWindow(location);
			bundle.putInt("locationY", location[1]);
			// Passes the filter icon's Y position in the window, together with the buy mode and
			// product type, to the host activity.
			_onViewSelected.onViewSelected(R.id.imgScreening, bundle);
			break;
		case R.id.imgExclusiveAdsPic:
			//分类位置
			UmsAnalytics.VIPAdsClick(getActivity());
			adsTo(mExAds_Category[((Integer)v.getTag(R.id.position)).intValue()]);
			break;
		case R.id.btn_zx_login:
			// Compares against the exact texts set in updateUserInfo; trim removes only outer
			// spaces, so the inner spaces of the login text must match.
			if("登    录".equals(((Button)v).getText().toString().trim())) {
				if(!Setting.isLoggined()) {
					mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
				}
			}else if("赚取金币".equals(((Button)v).getText().toString().trim())) {
				startActivity(new Intent(mActivity,WebActivity.class)
						.putExtra("TITLE", "赚取金币")
						.putExtra("URL", "http://m.shop.example/h5/app_web/version_1_3/suject/index.html"));
			}
			break;
		case R.id.imgExclusivePic:
			UmsAnalytics.VIPBannerClick(getActivity());
			// Views with this id carry a position tag that indexes mExAdsAry.
			adsTo(mExAdsAry[((Integer)v.getTag(R.id.position)).intValue()]);
			break;
		default:break;
		}
	}
	/**
	 * Dispatches on the ad's type code: 3 opens product details, 2 opens a filtered goods list, 4
	 * opens a web page and 5 opens an activity detail. Type 1 and any unlisted code do nothing.
	 */
	private void adsTo(Ads mAds) {
		String type = mAds.getType();
		if("1".equals(type)){
			// type 1 opens nothing
		}else if("3".equals(type)){
			UmsAnalytics.exclusiveGoodsDetailsClick(getActivity());
			startActivity(new Intent(mActivity,ExclusiveDetailsActivity.class)
					.putExtra("ID", mAds.getProductUuid())
					.putExtra("TITLE", mAds.getTitle())
					.putExtra("CART", false)
			);
		}else if("2".equals(type)){
			getActivity().startActivity(new Intent(getActivity(),GoodsListActivity.class)
					.putExtras(GoodsListFragment.buildBundle(mAds.getCategoryId(), null, mAds.getBrandId(), null, mAds.getFunctionId(), null, null, null, null, null)));
		}else if("4".equals(type)){
			startActivity(new Intent(mActivity,WebActivity.class)
					.putExtra("TITLE", mAds.getTitle())
					.putExtra("URL", mAds.getUrl()));
		}else if("5".equals(type)){
			Intent intent = new Intent(mActivity, ActivityDetailActivity.class);
			Bundle data = new Bundle();
			data.putString("activity_uuid", mAds.getActivityUuid());
			intent.putExtras(data);
			startActivity(intent);
		}
	}
	/**
	 * 倒计时计算剩余时间
	 */
	class HotTask extends TimerTask {

		/**
		 * time is the number of whole seconds remaining, and it is decremented once per tick.
		 */
		long time,days,oneDayTime;
		String finalTime;
		public HotTask(long _startTime, long _endTime) {
			//计算出剩余秒数是多少？
			this.time=(_endTime -_startTime)/1000;
		}

		@Override
		public void run() {
			// The decrement happens on the timer thread before the UI update is posted, so the
			// first value displayed is one second less than the computed span.
			time--;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (time > 0) {
							// Trace: 200000 s gives days 2 and a remainder of 27200, so the
							// countdown is hidden and the timer is cancelled. 100000 s gives "1天
							// " followed by the H:M:S of 13600, and 3600 s shows only the H:M:S of
							// 3600.
							days =(time /(24*60*60));//计算出总天数
							oneDayTime=(time%(24*60*60));
							txtjjs.setVisibility(View.VISIBLE);
							imgZXTimer.setVisibility(View.VISIBLE);
							mTxtZXTimer.setVisibility(View.VISIBLE);
							// The countdown stays visible only when less than two days remain, or
							// exactly two days with no remainder.
							if (days>=2&&oneDayTime>0){
								mTimer.cancel();
								txtjjs.setVisibility(View.GONE);
								imgZXTimer.setVisibility(View.GONE);
								mTxtZXTimer.setVisibility(View.GONE);
							}else if(days>0){
								finalTime = days+ "天  " + DateTimeFormatUtils.getHMSBySeconds(oneDayTime);
							}else{
								finalTime = DateTimeFormatUtils.getHMSBySeconds(time);
							}
							mTxtZXTimer.setText(finalTime);
						} else {
							// When the count reaches zero, the timer stops and the text is fixed
							// at zeros.
							mTimer.cancel();
							mTxtZXTimer.setText("00:00:00");
						}
					} catch (Exception e) {
						Logger.error(Setting.LOGLEVEL, TAG,e);
					}
				}
			});
		}
	}
	/**
	 * Passed to VIPGoodsAdatper for its row buttons. A user who is not logged in is sent to login
	 * before any id is handled.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!Setting.isLoggined()) {
				mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				return;
			}
			switch (v.getId()) {
			case R.id.imgVIPToCart:
				UmsAnalytics.exclusiveDirectToCartClick(getActivity());
				// Pages are appended in order, so the row position tag is also the index into the
				// full mProductlist.
				int p = (Integer) v.getTag(R.id.position);
				GoodsPart obj = mProductlist[p];
				Bundle b = new Bundle();
				b.putString("item_id", obj.getItem_id());
				b.putString("product_uuid", obj.getUuid());
				b.putString("product_title", obj.getGoodsTitle());
				b.putString("allSales", obj.getSales());
				b.putString("product_pic", obj.getPic_url());
				b.putInt("inType", 1);
				b.putInt("fromType", 0);
				b.putInt("buy_mode",obj.getBuy_mode());
				// The item's details are forwarded to the host activity under the imgToCart id,
				// not the id of the tapped view.
				_onViewSelected.onViewSelected(R.id.imgToCart, b);
				break;
			default:
				break;
			}
		}
	};
}
