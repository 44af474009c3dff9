/*
 * Builds the app's home screen. One scrolling, pull-to-refresh page is filled by five independent
 * server requests: a banner carousel, a category grid, a daily-activity carousel with a countdown,
 * a stack of image tiles and a two-column hot-goods grid. Two other tabs each load a web page into
 * a child fragment. Each request callback stores its parsed array in a field, and the shared
 * onClick later indexes those same arrays with the Integer position tag carried by the clicked
 * view. A Timer runs HotTask to rewrite the countdown text once per second on the UI thread, and
 * it is replaced whenever another daily activity is shown.
 */
package com.bratatia.mzyx.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ActivityDetailActivity;
import com.bratatia.mzyx.activity.GoodsDetailActivity;
import com.bratatia.mzyx.activity.GoodsListActivity;
import com.bratatia.mzyx.activity.LoginActivity;
import com.bratatia.mzyx.activity.SearchableActivity;
import com.bratatia.mzyx.activity.WebActivity;
import com.bratatia.mzyx.adapter.IndexAdsAdapter;
import com.bratatia.mzyx.adapter.IndexBrandAdapter;
import com.bratatia.mzyx.adapter.IndexCategoryAdapter;
import com.bratatia.mzyx.adapter.IndexDailyAdapter;
import com.bratatia.mzyx.adapter.IndexHotAdapter;
import com.bratatia.mzyx.adapter.IndexHotRecyclerAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.DateTimeFormatUtils;
import com.bratatia.mzyx.helper.DensityUtil;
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
import com.bratatia.mzyx.model.Brand;
import com.bratatia.mzyx.model.Daily;
import com.bratatia.mzyx.model.GoodsPart;
import com.bratatia.mzyx.ums.UmsAnalytics;
import com.bratatia.mzyx.ui.AutoScrollViewPager;
import com.bratatia.mzyx.view.indicator.CirclePageIndicator;
import com.drarobex.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for its own tabs and search bar, and passed as the listener to
 * the adapters and the inflated tiles, so every clickable item on the page ends up in onClick.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "IndexFragment";

    /**
     * Issues every network request in this class; each call passes the activity's net-call tag and
     * a callback wrapped by the activity's prepareCallBack.
     */
    PublicLogic mPublicLogic = new PublicLogic();

    private PullToRefreshListView mListBrand;
    private IndexBrandAdapter mIndexBrandAdapter;
    /**
     * Starts as null and is handed to the brand adapter in that state; __initData02 builds a new
     * list when page 1 arrives and appends the brands of later responses.
     */
    List<Brand> mBrandAry = null;

    private CirclePageIndicator mAdsIndicator;
    private AutoScrollViewPager mAdsViewPager;

    /**
     * Banner items, null until the first successful banner response; imgAdsPic clicks index it by
     * the clicked view's position tag.
     */
    Ads[] mAdsAry;
    /**
     * Filled by the tile request and read by imgAdsTilePic clicks, using the index that the tile
     * loop stores on each image.
     */
    Ads[] mAdsTileAry;               //更多活动
    private TextView txtHomePage, txtBrand, lineHomePage, lineBrand, txtJfTimer,
                     txtLodding, txtJFName, txtPh, linePh;
    private ImageView imgJftimer;
    private CirclePageIndicator mJfIndicator;
    private AutoScrollViewPager mJfViewPager;
    private GridView mGv_behaviour;
    private IndexCategoryAdapter mIndexCategoryAdapter;
    /**
     * Category grid items; imgPublicPic clicks index this array.
     */
    Ads[] mAds_Category;             //分类
    /**
     * The hosting activity, cast in init; cart clicks forward a bundle to it. Being static, one
     * value is shared by every instance and holds whichever activity was assigned last.
     */
    static OnViewSelected _onViewSelected;
    private LinearLayout mLayActivityTile;    //更多活动
    private LinearLayout mLayActivityTileOut;    //更多活动
    private LinearLayout mLayJFOut;
    private LinearLayout lay_search;

    /**
     * The countdown timer for the daily carousel. Every place that starts a new one cancels the
     * old one first, so only one task ticks at a time, and onDestroy cancels the last.
     */
    Timer mTimer;
    /**
     * Daily activities; entry 0 drives the name and countdown first, and
     * JfIndicatorOnPageChangedListener switches to the selected page's entry.
     */
    Daily[] mAds_daily;

    private PullToRefreshScrollView mLayHomePage;
    /**
     * A value of 1 tells the brand callback to start a fresh list instead of appending.
     */
    private int mPage_brand;    //品牌页
    private int mPageSize;

    private IndexHotAdapter mIndexHotAdapter;
    private IndexHotRecyclerAdapter mIndexHotRecyclerAdapter;
    private FrameLayout mFrameLayout;
    private FrameLayout layIndexGoods;
    private FrameLayout layIndexWeb;

    /**
     * Hot goods; recycler item clicks and the layShowDetails and imgToCart cases of onClick all
     * index this array.
     */
    GoodsPart[] mHotListAry;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Column count of the hot-goods grid.
     */
    private static int SpanCount = 2;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. The layout
     * resource id goes into the arguments bundle under "layout", and that bundle survives
     * recreation.
     */
    public IndexFragment() {
        Bundle b = new Bundle();
        b.putInt("layout", R.layout.fragment_mindex);
        this.setArguments(b);
    }


    @Override
    protected void init() {
        // Brand requests start on page 1 and ask for 10 items per page.
        mPage_brand = 1;
        mPageSize = 10;

        // The hosting activity must implement OnViewSelected, or this cast throws
        // ClassCastException.
        _onViewSelected = (OnViewSelected) getActivity();

        // Views must be looked up before __initEvent attaches listeners to them and before any
        // request callback writes to them.
        __initView();
        __initEvent();
        PublicFunction.getUserInfo(null);
        // First load of every home section; a pull-down on the home page later calls the same
        // method.
        __initData01();
    }

    /**
     * Every lookup reads from mLayout, and each cast assumes the layout declares that view with
     * the matching type.
     */
    private void __initView() {
        mLayHomePage = (PullToRefreshScrollView)mLayout.findViewById(R.id.layHomePage);
        mAdsViewPager = (AutoScrollViewPager)mLayout.findViewById(R.id.viewpager_ads);
        mAdsIndicator = (CirclePageIndicator)mLayout.findViewById(R.id.indicator_ads);
        mGv_behaviour = (GridView)mLayout.findViewById(R.id.gv_behaviour);
        mJfViewPager = (AutoScrollViewPager)mLayout.findViewById(R.id.viewpager_jf);
        mJfIndicator = (CirclePageIndicator)mLayout.findViewById(R.id.indicator_jf);

        mListBrand = (PullToRefreshListView)mLayout.findViewById(R.id.listBrand);
        txtHomePage = (TextView) mLayout.findViewById(R.id.txtHomePage);
        txtBrand = (TextView) mLayout.findViewById(R.id.txtPp);

        lineHomePage = (TextView) mLayout.findViewById(R.id.lineHomePage);
        lineBrand = (TextView) mLayout.findViewById(R.id.linePp);
        txtJfTimer = (TextView) mLayout.findViewById(R.id.txtJfTimer);
        txtLodding = (TextView) mLayout.findViewById(R.id.txtLodding);
        txtPh = (TextView) mLayout.findViewById(R.id.txtph);
        txtJFName = (TextView) mLayout.findViewById(R.id.txtJFName);
        imgJftimer = (ImageView) mLayout.findViewById(R.id.imgJftimer);
        lay_search = (LinearLayout)mLayout.findViewById(R.id.lay_search);
        linePh = (TextView)mLayout.findViewById(R.id.lineph);
        layIndexWeb = (FrameLayout)mLayout.findViewById(R.id.lay_index_web);
        layIndexGoods = (FrameLayout)mLayout.findViewById(R.id.lay_index_goods);

        mLayActivityTile = (LinearLayout) mLayout.findViewById(R.id.lay_activity_tile);
        mLayActivityTileOut = (LinearLayout) mLayout.findViewById(R.id.lay_activity_tile_out);
        mLayJFOut = (LinearLayout)mLayout.findViewById(R.id.lay_JF_out);
        mFrameLayout = (FrameLayout) mLayout.findViewById(R.id.frame_layout);
        //get the recyclerView
        mRecyclerView = (RecyclerView)mLayout.findViewById(R.id.recyclerGridHot);
        // layoutmanager
        mLayoutManager = new GridLayoutManager(getActivity(), SpanCount);
        // The two-column grid manager is set here; the adapter is only attached later, when the
        // hot-goods response arrives.
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void __initEvent() {
        txtHomePage.setOnClickListener(this);
        txtBrand.setOnClickListener(this);
        txtPh.setOnClickListener(this);

        // Only pulling down from the top triggers a refresh, so the pull-up callback below stays
        // empty.
        mLayHomePage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLayHomePage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //首页下拉刷新的umeng统计
                UmsAnalytics.homePageDownRefreshClick(getActivity());
                // Re-runs all five home requests, and each one redraws its own section.
                __initData01();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        mListBrand.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListBrand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page so the callback replaces the brand list instead of
                // appending to it.
                mPage_brand = 1;
                __initData02();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The adapter is created while mBrandAry is still null; __initData02 passes it the real
        // list later through initData.
        mIndexBrandAdapter = new IndexBrandAdapter(mBrandAry, mActivity, this);
        mListBrand.setAdapter(mIndexBrandAdapter);
        //搜索
        lay_search.setOnClickListener(this);
    }

    /**
     * A single loading dialog is shared by the five requests below. Every callback dismisses it in
     * its finally block, so it closes when the first response arrives, whether that response
     * succeeded or failed.
     */
    private void __initData01() {
        final Dialog MyDialog = DialogUtil.showLoadingDialog01(mActivity);
        /**首页活动轮播图*/
        mPublicLogic.GetActivityList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject data, boolean fromCache) throws JSONException {
                try {
                    if (!error) {
                        // The banner area is shown only when the response parses to a non-empty
                        // array; an empty array, null or an error response hides it.
                        mAdsAry = JsonParse.getAds(data, "activity_list");
                        if(mAdsAry != null && mAdsAry.length > 0) {
                            mFrameLayout.setVisibility(View.VISIBLE);
                            IndexAdsAdapter mAdsAdapter = new IndexAdsAdapter(
                                    mActivity, mAdsAry, IndexFragment.this);
                            mAdsViewPager.setAdapter(mAdsAdapter);
                            // Keeps two pages on each side of the current banner alive.
                            mAdsViewPager.setOffscreenPageLimit(2);
                            mAdsIndicator.setViewPager(mAdsViewPager);
                            // Pages advance automatically every 5000 ms.
                            mAdsViewPager.startAutoScroll(5000);
                            mAdsViewPager.setInterval(5000);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
                            // The banner is 20% of the screen height; for example, a 1920 px tall
                            // screen gives int(384.0) = 384 px. The cast above requires the
                            // frame's parent to be a LinearLayout.
                            layoutParams.height = (int)(Setting.sScreenHeightPix * 0.2);
                            mFrameLayout.setLayoutParams(layoutParams);
                        }else {
                            mFrameLayout.setVisibility(View.GONE);
                        }
                    }else {
                       mFrameLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, so the finally block below still resets the page
                    // state.
                    Logger.error(Setting.LOGLEVEL, TAG, e);
                }finally{
                    // Every callback repeats these steps: hide the brand list and the loading
                    // text, end the pull-to-refresh animation and dismiss the dialog.
                    mListBrand.setVisibility(View.GONE);
                    mLayHomePage.onRefreshComplete();
                    txtLodding.setVisibility(View.GONE);
                    MyDialog.dismiss();
                }
            }
        }), "ads_list", 1, true);

        /**首页类目*/
        mPublicLogic.GetActivityList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject data, boolean fromCache) throws JSONException {
                try {
                    if (!error) {
                        mAds_Category = JsonParse.getAds(data, "activity_list");
                        if(mAds_Category != null && mAds_Category.length > 0){
                            mGv_behaviour.setVisibility(View.VISIBLE);
                            mIndexCategoryAdapter = new IndexCategoryAdapter(mAds_Category, mActivity, IndexFragment.this);
                            mGv_behaviour.setAdapter(mIndexCategoryAdapter);
                            ViewGroup.LayoutParams params = mGv_behaviour.getLayoutParams();
                            Resources r = getResources();
                            // Rows are counted as (n - 1) / 4 + 1, which gives four items per row.
                            // For example, 9 items give 8 / 4 + 1 = 3 rows of item height, plus
                            // the vertical padding counted twice for top and bottom.
                            params.height = (int)(r.getDimension(R.dimen.index_category_item_height) *
                                    ((mAds_Category.length - 1)/4 + 1)
                                    + r.getDimension(R.dimen.gv_behaviour_padding_t_b) * 2);
                            mGv_behaviour.setLayoutParams(params);
                        }else {
                            mGv_behaviour.setVisibility(View.GONE);
                        }
                   }else {
                        mGv_behaviour.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logger.error(Setting.LOGLEVEL, TAG, e);
                }finally{
                    mListBrand.setVisibility(View.GONE);
                    mLayHomePage.onRefreshComplete();
                    txtLodding.setVisibility(View.GONE);
                    MyDialog.dismiss();
                }
            }
        }), "category_list", 1, true);

        /**首页聚惠三活动*/
        mPublicLogic.GetActivityList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject data, boolean fromCache) throws JSONException {
                try {
                    if (!error) {
                            mAds_daily = JsonParse.getDailyArr(data,"activity_list");
                            if(mAds_daily != null && mAds_daily.length > 0){
                                // Stops a running countdown before the carousel is rebuilt on
                                // refresh.
                                if(mTimer != null){
                                    mTimer.cancel();
                                }
                                mLayJFOut.setVisibility(View.VISIBLE);
                                IndexDailyAdapter mAdsAdapter = new IndexDailyAdapter(
                                mActivity, mAds_daily, IndexFragment.this);
                                mJfViewPager.setAdapter(mAdsAdapter);
                                mJfViewPager.setOffscreenPageLimit(2);
                                mJfViewPager.startAutoScroll(5000);
                                mJfViewPager.setInterval(5000);

                                // The indicator and the page listener are attached only when there
                                // is more than one page; with a single page, the name and
                                // countdown set below stay on item 0.
                                if (mAdsAdapter.getCount() > 1) {
                                    mJfIndicator.setViewPager(mJfViewPager);
                                    mJfIndicator.setOnPageChangeListener(new JfIndicatorOnPageChangedListener());
                                }

                                View mFrameLayout_jf = mLayout.findViewById(R.id.frame_layout_jf);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFrameLayout_jf.getLayoutParams();
                                layoutParams.height = mAdsAdapter.getHeight();
                                // The height that is finally applied is 20% of the screen height,
                                // the same rule the banner uses.
                                layoutParams.height = (int)(Setting.sScreenHeightPix * 0.2);
                                mFrameLayout_jf.setLayoutParams(layoutParams);

                                // The first activity's name and countdown are shown at first; page
                                // changes later update them through
                                // JfIndicatorOnPageChangedListener.
                                txtJFName.setText(mAds_daily[0].getActivityName());
                                if(mTimer != null){
                                    mTimer.cancel();
                                }
                                // A countdown starts only when the current time lies strictly
                                // between the activity's start and end times, compared as
                                // milliseconds; otherwise the timer text turns grey and no timer
                                // runs.
                                if(System.currentTimeMillis() < mAds_daily[0].getActivityEndTime() && System.currentTimeMillis() > mAds_daily[0].getActivityStartTime()){
                                    mTimer = new Timer();
                                    // HotTask receives the remaining time, which it turns into
                                    // whole seconds. The first run comes with no delay, then one
                                    // run every 1000 ms.
                                    mTimer.schedule(new HotTask(System.currentTimeMillis(), mAds_daily[0].getActivityEndTime()), 0, 1000);
                                }else {
                                    txtJfTimer.setTextColor(getResources().getColor(R.color.grey2));
                                }
                            }else {
                                mLayJFOut.setVisibility(View.GONE);
                            }
                   }else {
                        mLayJFOut.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Logger.error(Setting.LOGLEVEL, TAG, e);
                }finally{
                    mListBrand.setVisibility(View.GONE);
                    mLayHomePage.onRefreshComplete();
                    txtLodding.setVisibility(View.GONE);
                    MyDialog.dismiss();
                }

            }
        }), "daily_list1_3", 0, true);


        /**首页更多活动*/
        mPublicLogic.GetActivityList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
                    @Override                                                  
                    public void handle(int ret, boolean error, JSONObject data, boolean fromCache) throws JSONException {
                        try {
                            if (!error) {
                                // Old tiles are cleared first so that a refresh does not stack
                                // duplicates.
                                mLayActivityTile.removeAllViews();
                                mAdsTileAry = JsonParse.getAds(data, "activity_list");
                                if(null != mAdsTileAry && mAdsTileAry.length > 0){
                                    mLayActivityTileOut.setVisibility(View.VISIBLE);
                                    for(int i = 0; i < mAdsTileAry.length; i++){
                                        Ads mAdsTile = mAdsTileAry[i];
                                        // Inflated against the container so the layout gets proper
                                        // parameters, but not attached here; addView below adds
                                        // it.
                                        View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_image_tile, mLayActivityTile, false);
                                        ImageView imgAdsTile = (ImageView)v.findViewById(R.id.imgAdsTilePic);

                                        // The width is the screen width minus 16 dp, and the
                                        // height keeps a 640:238 ratio. For example, a width of
                                        // 1064 px gives 1064 * 238 / 640 = 253232 / 640, which
                                        // truncates to 395 px.
                                        int with = (ViewUtils.getScreenWidth(MyApplication.getInstance())) - DensityUtil.dip2px(16);
                                        int height = with * 238 / 640;
                                        int diameter_other =  DensityUtil.dip2px(8);

                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
                                        // Every tile except the last gets an 8 dp gap below it.
                                        if(i < mAdsTileAry.length - 1){
                                            layoutParams.bottomMargin = diameter_other;
                                        } 
                                        v.setLayoutParams(layoutParams);

                                        HttpClient.loadImage(mActivity, mAdsTile.getImg(), imgAdsTile, 0, 0, 350);
                                        // Stores the tile's index so onClick can find the matching
                                        // entry of mAdsTileAry.
                                        imgAdsTile.setTag(R.id.position, i);
                                        imgAdsTile.setOnClickListener(IndexFragment.this);
                                        mLayActivityTile.addView(v);
                                    }
                                }else {
                                    mLayActivityTileOut.setVisibility(View.GONE);
                                }
                            }else{
                                mLayActivityTile.removeAllViews();
                                mLayActivityTileOut.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Logger.error(Setting.LOGLEVEL, TAG, e);
                        }finally{
                            mListBrand.setVisibility(View.GONE);
                            mLayHomePage.onRefreshComplete();
                            txtLodding.setVisibility(View.GONE);
                            MyDialog.dismiss();
                        }
                    }
                }), "carousel_list", 1, true);

        //获取热卖商品信息
        mPublicLogic.GetHotSalesList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject data, boolean fromCache) throws JSONException {
                try {
                    if (!error) {
                            // This callback has no error branch, so after a failed request the
                            // previous grid stays as it was.
                            mHotListAry = JsonParse.getIndexHotList(data, "hot_list");
                            //设置recyclerView适配器
                            mIndexHotRecyclerAdapter = new IndexHotRecyclerAdapter(getActivity(), mHotListAry);
                            mRecyclerView.setAdapter(mIndexHotRecyclerAdapter);
                            //处理嵌套所导致的height内容过长问题
                            ListHeightUtil.setRecyclerViewHeightBasedOnChildren(mRecyclerView);
                            // 设置固定大小
                            mRecyclerView.setHasFixedSize(true);
                            // 设置Item增加、移除动画
                            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            //设置recyclerView监听事件
                            mIndexHotRecyclerAdapter.setOnItemClickLitener(new IndexHotRecyclerAdapter.OnHotItemClickLitener() {
                                // A long press and a normal click do the same thing: log the
                                // analytics event and open goods detail for the item. The item is
                                // read from the field mHotListAry when the click happens, not when
                                // the listener was created.
                                @Override
                                public void onItemLongClick(int position) {
                                    GoodsPart hot = mHotListAry[position];
                                    String goodsUUid = hot.getUuid();
                                    String goodsTitle = hot.getGoodsTitle();
                                    //点击首页每一项统计
                                    UmsAnalytics.homePageTopListClick(IndexFragment.this.getActivity());
                                    //跳转到商品详情
                                    GoodsDetailActivity.startActivity(IndexFragment.this.getActivity(), goodsUUid, goodsTitle, false);
                                }

                                @Override
                                public void onItemClick(int position) {
                                    GoodsPart hot = mHotListAry[position];
                                    String goodsUUid = hot.getUuid();
                                    String goodsTitle = hot.getGoodsTitle();
                                    //点击首页每一项统计
                                    UmsAnalytics.homePageTopListClick(IndexFragment.this.getActivity());
                                    //跳转到商品详情
                                    GoodsDetailActivity.startActivity(IndexFragment.this.getActivity(), goodsUUid, goodsTitle, false);
                                }
                            });
                            mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                                @Override
                                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                                    IndexHotRecyclerAdapter.IndexHotRecyclerViewHolder viewHolder = (IndexHotRecyclerAdapter.IndexHotRecyclerViewHolder)holder;
                                }
                            });
                    }
                } catch (Exception e) {
                    Logger.error(Setting.LOGLEVEL, TAG, e);
                }finally{
                    mListBrand.setVisibility(View.GONE);
                    mLayHomePage.onRefreshComplete();
                    txtLodding.setVisibility(View.GONE);
                    MyDialog.dismiss();
                }
            }
        }), true);
    }

    /**
     * Loads page mPage_brand of size mPageSize. Page 1 builds a new list; other pages append to
     * the existing one. The adapter is refreshed only when parsing returns a non-null array.
     */
    private void __initData02(){
        final Dialog MyDialog = DialogUtil.showLoadingDialog01(mActivity);
        mPublicLogic.GetBrandList(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
            @Override
            public void handle(int ret, boolean error, JSONObject data, boolean fromCache) throws JSONException {
                try {
                    if (!error) {
                        Brand[] _data = JsonParse.getBrands(data, false);
                        if (mPage_brand == 1) {
                            mBrandAry = new ArrayList<Brand>();
                        }
                        if( _data != null) {
                            for (Brand b : _data) {
                                mBrandAry.add(b);
                            }
                            mIndexBrandAdapter.initData(mBrandAry);
                        }
                    }

                } catch (Exception e) {
                    Logger.error(Setting.LOGLEVEL, TAG, e);
                }finally{
                    // The brand list's refresh animation ends and the dialog closes whatever the
                    // outcome.
                    mListBrand.onRefreshComplete();
                    MyDialog.dismiss();
                }
            }
        }), mPage_brand, mPageSize, true);
    }

    /**
     * Routes by the ad's type string. Type "3" opens goods detail with an empty title; "2" opens a
     * goods list filtered by category, brand and function ids; "4" opens a web page; "5" opens
     * activity detail. Type "1" and any other value, including null, do nothing, because each
     * comparison calls equals on the literal.
     */
    private void adsTo(Ads mAds){
        String type = mAds.getType();
        if("1".equals(type)){
        }else if ("3".equals(type)){
            GoodsDetailActivity.startActivity(getActivity(), mAds.getProductUuid(), "", false);
        }else if ("2".equals(type)){
            getActivity().startActivity(new Intent(getActivity(), GoodsListActivity.class)
                    .putExtras(GoodsListFragment.buildBundle(mAds.getCategoryId(), null,
                            mAds.getBrandId(), null, mAds.getFunctionId(), null, null, null, null, null)));
        }else if ("4".equals(type)){
            // The URL is compared with the four-letter text "null", not with a null reference.
            if (!"null".equals(mAds.getUrl())){
                startActivity(new Intent(mActivity, WebActivity.class)
                        .putExtra("TITLE", mAds.getTitle()).putExtra("URL", mAds.getUrl()));
            }
        }else if ("5".equals(type)){
            Intent intent = new Intent(mActivity, ActivityDetailActivity.class);
            Bundle b = new Bundle();
            b.putString("activity_uuid", mAds.getActivityUuid());
            intent.putExtras(b);
            startActivity(intent);
        }
    }
    
    /**
     * One handler serves the tabs, the search bar and every item view created by the adapters and
     * the tile loop. The item cases unbox the Integer stored under R.id.position, so those views
     * must carry that tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击后的操作
            case R.id.txtHomePage:

                // Home tab: its label turns red and its underline appears, the other tabs go grey,
                // and the scroll page is shown again and scrolled to the top, with the goods area
                // visible and the web area hidden.
                txtHomePage.setTextColor(getResources().getColor(R.color.red1));
                lineHomePage.setVisibility(View.VISIBLE);
                mListBrand.setVisibility(View.GONE);
                mLayHomePage.setVisibility(View.VISIBLE);
                mLayHomePage.getRefreshableView().scrollTo(0, 0);

                linePh.setVisibility(View.INVISIBLE);
                txtBrand.setTextColor(getResources().getColor(R.color.grey5));
                lineBrand.setVisibility(View.INVISIBLE);
                txtPh.setTextColor(getResources().getColor(R.color.grey5));

                layIndexGoods.setVisibility(View.VISIBLE);
                layIndexWeb.setVisibility(View.GONE);
                break;
            case R.id.txtPp:
                //首页品牌button统计
                UmsAnalytics.BrandListClick(this.getActivity());

                linePh.setVisibility(View.INVISIBLE);
                txtPh.setTextColor(getResources().getColor(R.color.grey5));

                txtHomePage.setTextColor(getResources().getColor(R.color.grey5));
                lineHomePage.setVisibility(View.INVISIBLE);
                txtBrand.setTextColor(getResources().getColor(R.color.red1));
                lineBrand.setVisibility(View.VISIBLE);
                mLayHomePage.setVisibility(View.GONE);

                layIndexGoods.setVisibility(View.GONE);
                layIndexWeb.setVisibility(View.VISIBLE);

                // Each tap builds a new IndexWebFragment and replaces whatever lay_index_web
                // holds, so switching between the two web tabs reloads the page.
                Bundle b2 = new Bundle();
                b2.putString("URL", "http://m.shop.example/h5/app_web/version_1_3/zhuangui/index.html");
                FragmentTransaction transaction2 = getChildFragmentManager() .beginTransaction();
                Fragment fragment2 = IndexWebFragment.instantiate(getActivity(), IndexWebFragment.class.getName(),b2);
                transaction2.replace(R.id.lay_index_web, fragment2);
                transaction2.commit();
                break;
            case R.id.txtph:
                //首页口碑button统计
                UmsAnalytics.HomePageBrandButtonClick(getActivity());
                linePh.setVisibility(View.VISIBLE);
                txtPh.setTextColor(getResources().getColor(R.color.red1));

                txtHomePage.setTextColor(getResources().getColor(R.color.grey5));
                lineHomePage.setVisibility(View.INVISIBLE);
                txtBrand.setTextColor(getResources().getColor(R.color.grey5));
                lineBrand.setVisibility(View.INVISIBLE);

                mLayHomePage.setVisibility(View.GONE);
                layIndexWeb.setVisibility(View.VISIBLE);
                layIndexGoods.setVisibility(View.GONE);

                layIndexWeb.setVisibility(View.VISIBLE);
                Bundle b1 = new Bundle();
                b1.putString("URL", "http://m.shop.example/h5/app_web/version_1_3/rank/index.html");
                FragmentTransaction transaction = getChildFragmentManager() .beginTransaction();
                Fragment fragment = IndexWebFragment.instantiate(getActivity(), IndexWebFragment.class.getName(),b1);
                transaction.replace(R.id.lay_index_web, fragment);
                transaction.commit();
                break;
            case R.id.layShowDetails:
                 int _position = (Integer) v.getTag(R.id.position);
                final GoodsPart hot = mHotListAry[_position];
                String goodsUUid = hot.getUuid();
                String goodsTitle = hot.getGoodsTitle();
                //点击首页每一项统计
                UmsAnalytics.homePageTopListClick(this.getActivity());
                GoodsDetailActivity.startActivity(getActivity(), goodsUUid, goodsTitle, false);
                break;

            case R.id.imgToCart:
                // A user who is not logged in is sent to the login screen, and the case ends
                // before the analytics event and the cart step.
                if(!Setting.isLoggined()){
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    break;
                }
                UmsAnalytics.taeCoodsListPageCartClick(getActivity());
                //淘宝加入购物车
                 int p = (Integer) v.getTag(R.id.position);
                 final GoodsPart obj = mHotListAry[p];
                 // The cart bundle is built from the clicked goods and forwarded, with the view
                 // id, to the hosting activity, which decides how to add the item.
                 Bundle bundle = new Bundle();
                 bundle.putString("skuinfo", obj.getSkuJson());
                 bundle.putString("item_id", obj.getItem_id());
                                                    
                 bundle.putString("product_uuid", obj.getUuid());
                 bundle.putString("product_title", obj.getGoodsTitle());
                 bundle.putString("allSales", obj.getSales());
                 bundle.putString("product_pic", obj.getPic_url());
                 bundle.putInt("inType", 1);
                 bundle.putInt("fromType", 1);
                 _onViewSelected.onViewSelected(R.id.imgToCart, bundle);
                break;
            case R.id.imgBrandPic:
                int position = (Integer) v.getTag(R.id.position);
                // Opens the goods list filtered by the brand's uuid, with "0" passed for the
                // category and function ids.
                Brand b = mBrandAry.get(position);
                getActivity().startActivity(new Intent(getActivity(), GoodsListActivity.class)
                        .putExtras(GoodsListFragment.buildBundle("0", null, b.getBrand_uuid()
                                , null, "0", null, null, null, null, null)));
                break;
            case R.id.imgAdsPic:
                // Logs the banner analytics event, then routes the banner through adsTo.
                UmsAnalytics.homePageBannerClick(getActivity(), "1", "1");
                adsTo(mAdsAry[(Integer) v.getTag(R.id.position)]);
                break;

            case R.id.imgGoodsPartPic:
                //首页金币动画 统计
                UmsAnalytics.homePageDoubleGoldClick(getActivity());
                Intent intent = new Intent(mActivity, ActivityDetailActivity.class);
                Bundle b4 = new Bundle();
                // The position tag on the daily image indexes mAds_daily, and that entry's
                // activity uuid opens its detail screen.
                b4.putString("activity_uuid", mAds_daily[(Integer) v.getTag(R.id.position)].getActivityUuid());
                intent.putExtras(b4);
                startActivity(intent);
                break;
            case R.id.imgPublicPic :
                adsTo(mAds_Category[(Integer) v.getTag(R.id.position)]);
                break;
            case R.id.imgAdsTilePic:
                adsTo(mAdsTileAry[(Integer) v.getTag(R.id.position)]);
                break;
            case R.id.lay_search:
                //首页点击搜索快捷区域统计
                UmsAnalytics.SearchLBClick(getActivity());
                //跳转到搜索页面
                startActivity(new Intent(mActivity, SearchableActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops further ticks from posting text updates after the fragment is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Keeps the name and countdown in step with the visible daily page, cancelling the previous
     * timer before starting one for the new page.
     */
    class JfIndicatorOnPageChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            
            txtJFName.setText(mAds_daily[position].getActivityName());
            if(mTimer != null){
                mTimer.cancel();
            }
            // As in the first load, the countdown restarts only inside the activity's start and
            // end window; otherwise the text turns grey.
            if(System.currentTimeMillis() < mAds_daily[position].getActivityEndTime() &&
                    System.currentTimeMillis() > mAds_daily[position].getActivityStartTime()){
                mTimer = new Timer();
                mTimer.schedule(new HotTask(System.currentTimeMillis(), mAds_daily[position].getActivityEndTime()), 0, 1000);
            }else {
                txtJfTimer.setTextColor(getResources().getColor(R.color.grey2));
            }
            
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int position2) {
        }
      
    }
    
    /**
     * Counts down whole seconds on the Timer thread and formats the display on the UI thread. The
     * remaining time is computed once, in the constructor.
     */
    class HotTask extends TimerTask{
        long time;
        long days;
        long oneDayTime;
        String finalTime;
        public HotTask(long _startTime, long _endTime){
            // Integer division drops leftover milliseconds; for example, 90,061,500 ms becomes
            // 90061 s.
            time = (_endTime - _startTime) /1000;
        }
        @Override
        public void run() {
            // The count drops before each display, so the first text shown is one second below the
            // starting value. For example, 90061 becomes 90060, which is 1 day and 3660 s.
            time--; 
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        if(time > 0){
                            // Splits the seconds into whole days and the seconds left over; for
                            // example, 90060 gives 1 day and 3660 s.
                            days = time / 86400;
                            oneDayTime = time % 86400;
                            // With two or more days left and a non-zero remainder, the timer stops
                            // and the countdown text and icon are hidden. An exact multiple of a
                            // day, such as 172800 s, still shows.
                            if(days >= 2 && oneDayTime > 0){
                                mTimer.cancel();
                                txtJfTimer.setVisibility(View.GONE);
                                imgJftimer.setVisibility(View.GONE);
                            }else {
                                txtJfTimer.setVisibility(View.VISIBLE);
                                imgJftimer.setVisibility(View.VISIBLE);
                                // With at least one day left, the text is the day count followed
                                // by the remainder as hours, minutes and seconds. With less than a
                                // day left, the whole remaining time is formatted that way.
                                if (days > 0){ 
                                    finalTime = days + "天  " + DateTimeFormatUtils.getHMSBySeconds(oneDayTime);
                                }else {
                                    finalTime = DateTimeFormatUtils.getHMSBySeconds(time);
                                }
                            }
                            txtJfTimer.setText(finalTime);
                            
                        }else {
                            // When the count reaches zero or below, the timer stops and the text
                            // shows all zeros.
                            mTimer.cancel();
                            txtJfTimer.setText("00:00:00");
                        }
                    } catch (Exception e) {
                        Logger.error(Setting.LOGLEVEL, TAG, e);
                    }
                }
            });
        }
        
    }

}
