/*
 * Builds the home tab: a pull-to-refresh list whose header (banners, quick entries, limited-time
 * buys) and brand-sale items come from several requests, plus a floating icon and a title bar that
 * fades in on scroll. getHomePageTabMain fetches the section list, and its callback starts one
 * request per recognized entry and marks absent sections as received. Each section callback stores
 * parsed arrays in fields and sets an arrival flag. showContents0 pushes the header once all four
 * header flags are true, showContents1 pushes the brand sales, and both reset their flags. Click
 * listeners map view tags to stored entries and dispatch them through Navigator.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.CategoryBrandListActivity;
import com.bratatia.mzyx.activity.LoginActivity;
import com.bratatia.mzyx.activity.SearchInitActivity;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.adapter.IndexMainTabAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.NetworkUtil;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.BrandProduct;
import com.bratatia.mzyx.model.DetailList;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.LimitBuyItem;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.personal.CouponApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.BooleanFlag;
import com.bratatia.mzyx.util.Navigator;
import com.drarobex.ViewUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class IndexMainTabFragment extends RetrofitBaseFragment {
    public final String TAG = "IndexMainTabFragment";

    //广告位类型常量
    public static final int GET_BANNER_DATA = 0;
    /**
     * Type codes passed to getAppointActivityData and kept by each ActivityDataCallback; they pick
     * which fields are filled and which arrival flag is set. The values 1 and 4 are also the
     * header slot numbers passed to addOrChangeOneHeaderData when those sections are absent.
     */
    public static final int GET_QUICK_ENTRY_DATA = 1;
    public static final int GET_SPARE_BANNER_DATA = 4;

    //签到页面的请求码
    private static final int WEB_SING = 10000;
    //是否已签到
    private boolean hasSign = false;

    /**
     * Entry opened by the floating icon; suspendedCallback sets it to the last item of the
     * floating section, and it stays null until that callback succeeds with at least one item.
     */
    private OrderDetail suspendedAcItem = null;
    /**
     * Parsed item arrays per section. They are null until their callback succeeds and go back to
     * null on failure; the adapter first receives them, all null, in initView, and later through
     * its addOrChange methods.
     */
    private OrderDetail[] bannerAcItems;
    private OrderDetail[] quickEntryAcItems;
    private OrderDetail[] spareBannerAcItems;
    private LimitBuyItem[] limitBuyAcs;
    private Goods[] brandSpecialSellAcItems;
    private OrderDetail[] suspendedAcItems;
    /**
     * Section headers parsed alongside the items and passed to Navigator with the chosen entry.
     * The error paths clear only the item arrays, so a header from an earlier success stays set.
     */
    private Item bannerAcList;
    private Item quickEntryAcList;
    private Item spareBannerAcList;
    private Item brandSpecialSellAcList;
    private Item suspendedAcList;
    /**
     * Entries of the homePageTabMain response; their type codes decide which section requests
     * start.
     */
    private Item[] indexMainTabAcList;

    /**
     * Arrival flags: each becomes true when its section answers, whether by success or by failure,
     * or when the section is missing from the list. showContents0 and showContents1 clear them
     * after pushing, so each reload must set them all again.
     */
    private boolean hasGetBannerData = false;
    private boolean hasGetQuickEntryData = false;
    private boolean hasGetBrandSpecialSellData = false;
    private boolean hasGetLimitBuyData = false;
    private boolean hasGetSpareBannerData = false;

    //尝试把滑动的高度和和banner的高度相对应
    private int bannerHeight;
    /**
     * Running sum of the vertical scroll deltas from onScrolled, never reset here; divided by
     * bannerHeight it sets the title bar alpha.
     */
    private int scrollheight = 0;
    //屏幕宽度
    private int screenWidth;

    //由服务器获取的时间与本地获取的时间差值
    private long timeDiffService = 0;

    /**
     * Request helpers created in initData and recreated in setUserVisibleHint when null; released
     * when the tab is hidden and in onDestroy.
     */
    CouponApi indexMainTabModel;
    GeneralApi commonModel;

    /**
     * Holds the RxBus subscription added in initEvent so onDestroy can cancel it.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public IndexMainTabFragment() {
    }

    private ImageView mImgIndexCategory;
    private View mLayIndexAb;
    private View mLayIndexSearch;
    /**
     * Kept so onScrollStateChanged can ask for the first fully visible position.
     */
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerIndexMainTab;
    private IndexMainTabAdapter mIndexMainTabAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * initView must run before initData, because initData starts the section request whose
     * callbacks write to the adapter and views built there; initEvent then attaches the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_index_maintab, container, false);
        initView();
        initData();
        initEvent();

        return mLayout;
    }

    private void initView() {
        mLayIndexAb = mLayout.findViewById(R.id.lay_index_bar);
        // The title bar background starts fully transparent; the scroll listener raises its alpha
        // as the list moves.
        mLayIndexAb.getBackground().setAlpha(0);
        mLayIndexSearch = mLayout.findViewById(R.id.lay_index_search);
        mImgIndexCategory = (ImageView) mLayout.findViewById(R.id.img_index_category);
        mRefreshLayout = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_layout);
        mRecyclerIndexMainTab = (RecyclerView) mLayout
                .findViewById(R.id.recycler_index_main_tab);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerIndexMainTab.setLayoutManager(mLayoutManager);
        // The adapter is built with the still-null section arrays and gets data later through its
        // addOrChange methods; the three listeners are handed over so it can attach them to the
        // views it binds.
        mIndexMainTabAdapter = new IndexMainTabAdapter(getContext(), bannerAcItems,
                bannerAcList, quickEntryAcItems, spareBannerAcItems, limitBuyAcs, brandSpecialSellAcItems,
                brandSpecialSellAcList, mListener, quickEntryClickListener,
                brandSpecialSellProductClickListener);
        mIndexMainTabAdapter.setmFragment(this);
        mRecyclerIndexMainTab.setAdapter(mIndexMainTabAdapter);
        mRecyclerIndexMainTab.setHasFixedSize(true);
        mImgSuspendedActivity = (ImageView) mLayout.findViewById(R.id.img_suspendedActivity);

        mFrgSearchNonet = mLayout.findViewById(R.id.frg_search_nonet);
        // An opaque white background makes the no-network overlay hide the list beneath it;
        // homePageTabMainCallback shows it on failure and hides it on success.
        mFrgSearchNonet.setBackgroundColor(Color.WHITE);

    }

    private void initData() {
        // Both helpers here are built with the application context, unlike the ones recreated in
        // setUserVisibleHint.
        indexMainTabModel = new CouponApi(getMyApplicationContext());
        commonModel = new GeneralApi(getMyApplicationContext());
        try {
            // The stored difference is multiplied by 1000, so it is read as seconds and kept in
            // milliseconds; e.g. a stored 5 gives 5000. Any value Long.parseLong rejects lands in
            // the catch and leaves the offset at zero.
            timeDiffService = Long.parseLong(PrefsHelper.getValue("webTimeDiff")) * 1000l;
        } catch (Exception e) {
            timeDiffService = 0l;
        }
        screenWidth = ViewUtils.getScreenWidth(MyApplication.getInstance());
        // The default banner height is 54% of screen width, e.g. 1080 px wide gives 583 (583.2
        // truncated); getCorrectActivityData may replace it with the banner section's own ratio.
        bannerHeight = (int) (screenWidth * 0.54);
        // Three header flags are cleared before the first request; the limited-buy and
        // spare-banner flags keep their false field defaults.
        hasGetBannerData = false;
        hasGetQuickEntryData = false;
        hasGetBrandSpecialSellData = false;
        getHomePageTabMain();
    }

    private void initEvent() {

        // Both views share mListener, which tells them apart by view id.
        mImgIndexCategory.setOnClickListener(mListener);
        mLayIndexSearch.setOnClickListener(mListener);
        mRecyclerIndexMainTab.addOnScrollListener(recyclerViewScrollListener);
        mRefreshLayout.setOnRefreshListener(refreshListener);
        mRecyclerIndexMainTab.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Called each time a list holder is recycled. Pending section requests keep running.
            }
        });
        // Subscribes to BooleanFlag events from RxBus; a true flag makes the adapter refresh its
        // account info.
        compositeSubscription.add(RxBus.getInstance().observe(BooleanFlag.class).subscribe(updateAccountInfoSubscriber));
        // Touching the no-network overlay retries the whole load.
        mFrgSearchNonet.setOnTouchListener(touchListener);
    }

    /**
     * 更新用户信息
     */
    @SuppressWarnings("unchecked")
    Subscriber updateAccountInfoSubscriber = new Subscriber() {
        // Each event is cast to BooleanFlag before it is handled.
        @Override

        public void onNext(Object o) {
            handleAccountUpdate((BooleanFlag) o);
        }

        // Completion and errors of the bus stream are ignored.
        @Override

        public void onCompleted() {
        }

        @Override

        public void onError(Throwable e) {
        }

        // Only a true flag refreshes the account info; a false one is ignored.
        public void handleAccountUpdate(BooleanFlag mBooleanFlag) {
            if (mBooleanFlag.getFlag()) {
                mIndexMainTabAdapter.updataAccountInfo();
            }
        }
    };

    /**
     * Every touch on the overlay starts a full refresh; returning false leaves the event
     * unconsumed by this listener.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // 如果没网，触屏刷新
            refresh();
            return false;
        }
    };

    /**
     * Becoming visible recreates any released helper and refreshes the account header; becoming
     * hidden releases both helpers through releaseModel.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (indexMainTabModel == null) {
                indexMainTabModel = new CouponApi(getContext());
            }
            if (commonModel == null) {
                commonModel = new GeneralApi(getContext());
            }
            // The adapter is null until initView runs, so this check skips the account refresh on
            // calls made before the view exists.
            if (mIndexMainTabAdapter != null) {
                mIndexMainTabAdapter.updataAccountInfo();
            }
        } else {
            releaseModel(indexMainTabModel, commonModel);

        }
    }

    /**
     * 头部各部分数据都返回后设置adapter的头部内容
     */
    private void showContents0() {
        // All four header sections must have answered before the header is pushed, so one slow
        // request holds back the rest; e.g. banner, quick entry and spare banner done but
        // limited-buy pending leaves the header unchanged until limitBuyCallback runs.
        if (hasGetBannerData && hasGetQuickEntryData
                && hasGetLimitBuyData && hasGetSpareBannerData) {
            mIndexMainTabAdapter.addOrChangeHeaderData(bannerAcItems, bannerAcList, quickEntryAcItems, spareBannerAcItems, limitBuyAcs);
            // 每次更新数据后，状态置为初始
            hasGetBannerData = false;
            hasGetQuickEntryData = false;
            hasGetLimitBuyData = false;
            hasGetSpareBannerData = false;
        }
    }

    /**
     * 设置adapter中的品牌特卖列表内容
     */
    private void showContents1() {
        // Brand sales have their own flag, so the item list can update apart from the header.
        if (hasGetBrandSpecialSellData) {
            mIndexMainTabAdapter.addOrChangeItemData(brandSpecialSellAcItems, brandSpecialSellAcList);
            // 每次更新数据后，状态置为初始
            hasGetBrandSpecialSellData = false;
        }
    }

    private ImageView mImgSuspendedActivity;
    /**
     * abAlpha is the last alpha given to the title bar; isDark records which search background is
     * set.
     */
    private int abAlpha;
    private boolean isDark;

    RecyclerView.OnScrollListener recyclerViewScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //根据滑动距离调整标题栏背景透明度
            scrollheight = scrollheight + dy;
            // Alpha grows 1.2 times faster than the scroll-to-banner ratio and is capped at 255.
            // E.g. bannerHeight 583 and scrollheight 243 give 243/583*255*1.2 = 127, which keeps
            // the light search box, while 300 gives 157 and switches to the dark one.
            abAlpha = (int) (((double) scrollheight / bannerHeight) * 255 * 1.2);
            if (abAlpha > 255) {
                abAlpha = 255;
            }
            mLayIndexAb.getBackground().setAlpha(abAlpha);
            // isDark makes the drawable swap only when alpha crosses 128, not on every scroll
            // event.
            if (abAlpha > 128) {
                if (!isDark) {
                    mLayIndexSearch.setBackgroundResource(R.drawable.bg_index_search_dark);
                    isDark = true;
                }
            } else {
                if (isDark) {
                    mLayIndexSearch.setBackgroundResource(R.drawable.bg_index_search_light);
                    isDark = false;
                }
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops, image loading resumes, and it pauses again during any drag or
            // fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                resumeGlideRequests();
                final int findFirstCompletelyVisibleItemPosition = mLayoutManager
                        .findFirstCompletelyVisibleItemPosition();
                // Pull-to-refresh is enabled only when position 0 is fully visible, or when no
                // item is fully visible, which gives -1.
                boolean rv = findFirstCompletelyVisibleItemPosition <= 0;
                mRefreshLayout.setEnabled(rv);
            } else {
                pauseGlideRequests();
            }
        }
    };

    /**
     * Reads the position tag the adapter set on the tapped view; after tracking, a null array or
     * an out-of-range position is ignored.
     */
    View.OnClickListener quickEntryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(v.getTag(R.id.position).toString());
            EventTracker.trackHomeCircleEntryClick(getContext(), position);
            if (quickEntryAcItems != null && position < quickEntryAcItems.length) {
                OrderDetail mData = quickEntryAcItems[position];
                // The entry whose name equals the sign-in label goes through acJumpForResult, so a
                // web page can be opened for a result; every other entry goes straight to
                // Navigator.
                if ("签到".equals(mData.getName())) {
                    acJumpForResult(mData);
                } else {
                    Navigator.dispatchAction(getActivity(), mData, quickEntryAcList);
                }
            }
        }
    };


    /**
     * Needs an outer index for the brand sale and an inner index for the product in it; neither is
     * range-checked here, so the tags must match the arrays the adapter was last given.
     */
    View.OnClickListener brandSpecialSellProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int outPosition = Integer.parseInt(v.getTag(R.id.outPosition).toString());
            int inPosition = Integer.parseInt(v.getTag(R.id.inPosition).toString());
            EventTracker.trackHomeSaleProductClick(getContext());
            BrandProduct brandProduct = brandSpecialSellAcItems[outPosition]
                    .getProducts()[inPosition];
            Navigator.dispatchSection(getActivity(), brandProduct);
        }
    };
    private View mFrgSearchNonet;


    /**
     * Shared click handler for the header, the floating icon, search and category views, chosen by
     * view id.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_suspendedActivity:
                    EventTracker.trackHomeShakeClick(getContext());
                    acJumpForResult(suspendedAcItem);
                    break;
                // The periodical row, the brand image and the see-all link all index
                // brandSpecialSellAcItems with the same position tag.
                case R.id.lay_index_main_tab_item_periodical:
                {
                    int position = Integer.parseInt(v.getTag(R.id.position).toString());
                    EventTracker.trackHomeSaleClick(getContext(), position);
                    Navigator.dispatchItem(getActivity(),
                            brandSpecialSellAcItems[position], brandSpecialSellAcList);
                }
                break;
                case R.id.img_brand_sale:
                case R.id.img_see_all:
                {
                    int position = Integer.parseInt(v.getTag(R.id.position).toString());
                    EventTracker.trackHomeSaleClick(getContext(), position);
                    Navigator.dispatchItem(getActivity(),
                            brandSpecialSellAcItems[position], brandSpecialSellAcList);
                }
                break;
                case R.id.view_ac_countdown:
                    EventTracker.trackHomeBuyOnTimeClick(getContext());
                    // A network type of 0 is handled as no connection and only shows a toast.
                    if (NetworkUtil.getNetworkType() == 0) {
                        Toast.makeText(getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(new Intent(getContext(), WebActivityJSBridge.class)
                                .putExtra("URL",
                                        "http://m.shop.example/h5/activity/buyLimit/index.html"));
                    }
                    break;
                case R.id.imgAdsPicGlide:
                {
                    int position = Integer.parseInt(v.getTag(R.id.position).toString());
                    EventTracker.trackHomeBannerClick(getContext(), position);
                    // A null banner array or an out-of-range position returns after tracking, so a
                    // tap during a reload does nothing.
                    if (bannerAcItems == null || position >= bannerAcItems.length) {
                        return;
                    }
                    OrderDetail mData = bannerAcItems[position];
                    Navigator.dispatchAction(getActivity(), mData, bannerAcList);
                }
                break;
                // Always opens the first spare banner entry.
                case R.id.img_spare_banner:
                    Navigator.dispatchAction(getActivity(),
                            spareBannerAcItems[0], spareBannerAcList);
                    break;
                case R.id.lay_index_search:
                    EventTracker.trackHomeSearchClick(getContext());
                    startActivity(new Intent(getContext(), SearchInitActivity.class));
                    break;
                case R.id.img_index_category:
                    EventTracker.trackHomeClassifyClick(getContext());
                    startActivity(new Intent(getContext(), CategoryBrandListActivity.class));
                    break;
                case R.id.lay_index_main_tab_header_accountinfo_unlogin://未登录
                    EventTracker.trackHomeEntryClick(getContext());
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                // The logged-in header opens the page with request code WEB_SING, so
                // onActivityResult re-checks sign-in status on return.
                case R.id.lay_index_main_tab_header_accountinfo_login://已登录
                    if (NetworkUtil.getNetworkType() == 0) {
                        Toast.makeText(getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivityForResult(new Intent(getContext(), WebActivityJSBridge.class)
                                .putExtra("URL",
                                        "http://m.shop.example/h5/activity/fulishe/fulishe.html"), WEB_SING);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * refresh restarts the load and pauseRefresh is then handed the layout;
     * homePageTabMainCallback later calls setRefreshing(false).
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
            pauseRefresh(mRefreshLayout);
        }
    };
    /**
     * On success it starts one request per recognized section entry and fills empty data for each
     * missing type so the arrival flags can still all become true. On failure, or with an empty
     * list, the adapter gets null header and item data directly.
     */
    LrlzApiCallback homePageTabMainCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (success) {
                // Returning here also skips setRefreshing(false) and dismissDialog at the end.
                if (isRemoving()) {
                    return;
                }

                mFrgSearchNonet.setVisibility(View.GONE);
                // Each entry's type field holds the section code that decides which request is
                // made below.
                indexMainTabAcList = ModelParser.parseAdvertEntries(response, "list");
                // Concatenated type codes, searched after the loop to find which sections are
                // missing.
                StringBuilder codes = new StringBuilder();
                if (indexMainTabAcList != null && indexMainTabAcList.length > 0) {
                    for (int i = 0; i < indexMainTabAcList.length; i++) {
                        codes.append(indexMainTabAcList[i].getType());
                    }
                    for (int i = 0; i < indexMainTabAcList.length; i++) {
                        Item mItem = indexMainTabAcList[i];
                        // Matching is by suffix and the first matching branch wins; an entry with
                        // a null or unknown type starts no request.
                        if (mItem.getType() != null && mItem.getType().endsWith("homePageBanner_V30")) {
                            getAppointActivityData(mItem.getType(), GET_BANNER_DATA);
                        } else if (mItem.getType() != null && mItem.getType().endsWith("homePageQuickEntry_V30")) {
                            getAppointActivityData(mItem.getType(), GET_QUICK_ENTRY_DATA);
                        } else if (mItem.getType() != null && mItem.getType().endsWith("homePageSpareBanner")) {
                            getAppointActivityData(mItem.getType(), GET_SPARE_BANNER_DATA);
                        } else if (mItem.getType() != null && mItem.getType().endsWith("brandSpecialSelling")) {
                            getBrrandSpecialSellData(mItem.getType());
                        } else if (mItem.getType() != null && mItem.getType().endsWith("homePage_suspendedActivity")) {
                            findCheckStatus();
                        }
                    }
                    String codesStr = codes.toString();
                    // Missing sections are marked received and their adapter slots cleared at
                    // once; e.g. a list without a spare banner sets hasGetSpareBannerData, so
                    // showContents0 can still fire once the other three answer.
                    if (codesStr.indexOf("homePageBanner_V30") < 0) {//没有
                        hasGetBannerData = true;
                        mIndexMainTabAdapter.addOrChangeBannerData(null, null);
                    }
                    if (codesStr.indexOf("homePageQuickEntry_V30") < 0) {
                        hasGetQuickEntryData = true;
                        mIndexMainTabAdapter.addOrChangeOneHeaderData(1, null);
                    }
                    if (codesStr.indexOf("brandSpecialSelling") < 0) {
                        hasGetBrandSpecialSellData = true;
                        mIndexMainTabAdapter.addOrChangeItemData(null, null);
                    }
                    if (codesStr.indexOf("homePageSpareBanner") < 0) {
                        hasGetSpareBannerData = true;
                        mIndexMainTabAdapter.addOrChangeOneHeaderData(4, null);
                    }
                    if (codesStr.indexOf("homePage_suspendedActivity") < 0) {//没有则隐藏此部分
                        mImgSuspendedActivity.setVisibility(View.GONE);
                    }
                    // Limited-buy data is requested whenever the list is non-empty, whatever its
                    // entries, so its flag is the only header flag that always waits on a request.
                    getLimitBuyData();
                } else {
                    // A null or empty list clears header and items without starting any section
                    // request.
                    mIndexMainTabAdapter.addOrChangeHeaderData(null, null, null, null, null);
                    mIndexMainTabAdapter.addOrChangeItemData(null, null);
                }
            } else {
                // A server-side failure shows the msg field and clears the content; the no-network
                // overlay keeps its current visibility.
                showServerErrorInfo(response.optString("msg"));
                mIndexMainTabAdapter.addOrChangeHeaderData(null, null, null, null, null);
                mIndexMainTabAdapter.addOrChangeItemData(null, null);
            }
            // Reached on every path but the early return, so the spinner and dialog close once the
            // list is handled while section requests may still be running.
            mRefreshLayout.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            // A transport failure also shows the no-network overlay, whose touch listener retries.
            toastInfo(message);
            mIndexMainTabAdapter.addOrChangeHeaderData(null, null, null, null, null);
            mIndexMainTabAdapter.addOrChangeItemData(null, null);
            mRefreshLayout.setRefreshing(false);
            mFrgSearchNonet.setVisibility(View.VISIBLE);
            dismissDialog();
        }
    };

    /**
     * 一次请求获取多个广告位的数据
     */
    public void getHomePageTabMain() {
        // Used for both the first load and every refresh.
        showDialog();
        commonModel.requestByName("homePageTabMain", homePageTabMainCallback);
    }

    /**
     * 获取一个广告位的数据
     *
     * @param code 不同广告位对应的不同code
     */
    public void getAppointActivityData(String code, int activityType) {
        // Each section type keeps one lazily created callback that is reused across refreshes; any
        // other activityType shows the dialog but starts no request.
        showDialog();
        switch (activityType) {
            case GET_BANNER_DATA:
                if (bannerCallback == null) {
                    bannerCallback = new ActivityDataCallback(activityType);
                }
                commonModel.requestByCode(code, bannerCallback);
                break;
            case GET_QUICK_ENTRY_DATA:
                if (quickEntryCallback == null) {
                    quickEntryCallback = new ActivityDataCallback(activityType);
                }
                commonModel.requestByCode(code, quickEntryCallback);
                break;
            case GET_SPARE_BANNER_DATA:
                if (spareBannerCallback == null) {
                    spareBannerCallback = new ActivityDataCallback(activityType);
                }
                commonModel.requestByCode(code, spareBannerCallback);
                break;
        }
    }

    /**
     * Created on first use in getAppointActivityData and released in onDestroy.
     */
    LrlzApiCallback bannerCallback;
    LrlzApiCallback quickEntryCallback;
    LrlzApiCallback spareBannerCallback;
    LrlzApiCallback hotActivityCallback;

    /**
     * Routes one section's answer by its type code: success parses into fields, a false success
     * flag clears them, and a failure toasts and clears. Every path but the early return marks the
     * section received.
     */
    class ActivityDataCallback implements LrlzApiCallback {
        int activityType;

        public ActivityDataCallback(int activityType) {
            this.activityType = activityType;
        }

        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (success) {
                // A fragment being removed returns before its flag is set, so no header update
                // follows from this answer.
                if (isRemoving()) {
                    return;
                }
                getCorrectActivityData(activityType, response);
            } else {
                setErrorActivityData(activityType);
            }
            // Must run after the fields are set or cleared, because showContents0 may push them to
            // the adapter right away.
            setActivityDataGetResult(activityType);
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            setErrorActivityData(activityType);
            setActivityDataGetResult(activityType);
            dismissDialog();
        }
    }

    /**
     * Parsed wrappers kept alongside the items and headers taken from them.
     */
    private OrderList bannerAcItemList;
    private OrderList quickEntryAcItemList;
    private DetailList brandSpecialSellAcItemList;
    private OrderList spareBannerAcItemList;
    private OrderList suspendedAcItemList;

    /**
     * 解析返回的广告位数据
     */
    public void getCorrectActivityData(int type, JSONObject response) {
        // Each section is parsed from the response's list and channel data, then split into items
        // for the adapter and a header for Navigator.
        switch (type) {
            case GET_BANNER_DATA:
                bannerAcItemList = ModelParser.parseAdSection(response, "list", "channel");
                bannerAcItems = bannerAcItemList.getItems();
                bannerAcList = bannerAcItemList.getHeader();
                // The header ratio of the banner section overrides the default 0.54 height ratio.
                // Example: 0.5 with width 1080 gives bannerHeight 540, which then drives the title
                // bar fade. The comparison is an exact double match.
                if (bannerAcList.getRatio() != 0.54) {
                    bannerHeight = (int) (screenWidth * bannerAcList.getRatio());
                }
                break;
            case GET_QUICK_ENTRY_DATA:
                quickEntryAcItemList = ModelParser.parseAdSection(response, "list", "channel");
                quickEntryAcItems = quickEntryAcItemList.getItems();
                quickEntryAcList = quickEntryAcItemList.getHeader();
                break;
            case GET_SPARE_BANNER_DATA:
                spareBannerAcItemList = ModelParser.parseAdSection(response, "list", "channel");
                spareBannerAcItems = spareBannerAcItemList.getItems();
                spareBannerAcList = spareBannerAcItemList.getHeader();
                break;
        }
    }

    /**
     * 当请求各页数据失败时置为null
     */
    public void setErrorActivityData(int type) {
        // Clears only the wrapper and the item array; the header from an earlier success stays.
        switch (type) {
            case GET_BANNER_DATA:
                bannerAcItemList = null;
                bannerAcItems = null;
                break;
            case GET_QUICK_ENTRY_DATA:
                quickEntryAcItemList = null;
                quickEntryAcItems = null;
                break;
            case GET_SPARE_BANNER_DATA:
                spareBannerAcItemList = null;
                spareBannerAcItems = null;
                break;
        }
    }

    /**
     * 标记是否有结果返回
     */
    public void setActivityDataGetResult(int type) {
        // Sets the section's flag and then tries showContents0, so the last of the four header
        // sections to answer is the one that pushes the header.
        switch (type) {
            case GET_BANNER_DATA:
                hasGetBannerData = true;
                showContents0();
                break;
            case GET_QUICK_ENTRY_DATA:
                hasGetQuickEntryData = true;
                showContents0();
                break;
            case GET_SPARE_BANNER_DATA:
                hasGetSpareBannerData = true;
                showContents0();
                break;
        }
    }

    /**
     * Has no isRemoving check, so it always sets its flag; a false success flag or a failure
     * leaves limitBuyAcs null, which is then passed to the adapter.
     */
    LrlzApiCallback limitBuyCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (success) {
                limitBuyAcs = ModelParser.parseChannelItems(response, "panicBuyings");
            } else {
                limitBuyAcs = null;
            }
            hasGetLimitBuyData = true;
            showContents0();
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            limitBuyAcs = null;
            hasGetLimitBuyData = true;
            showContents0();
            dismissDialog();
        }
    };

    /**
     * 获取限时抢数据
     */
    public void getLimitBuyData() {
        showDialog();
        // Limited-buy data goes through the CouponApi helper, while the other sections use
        // GeneralApi.
        indexMainTabModel.getCoupons("limitBuying", limitBuyCallback);
    }

    LrlzApiCallback brandSpecialSellCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (success) {
                if (isRemoving()) {
                    return;
                }
                // The parse time is the local clock plus timeDiffService; e.g. a stored difference
                // of 5 adds 5000 ms to System.currentTimeMillis().
                brandSpecialSellAcItemList =
                        ModelParser.parseSectionAt(response, "list", "channel", System.currentTimeMillis() + timeDiffService);
                brandSpecialSellAcItems = brandSpecialSellAcItemList.getDetails();
                brandSpecialSellAcList = brandSpecialSellAcItemList.getHeader();
            } else {
                brandSpecialSellAcItemList = null;
                brandSpecialSellAcItems = null;
            }
            hasGetBrandSpecialSellData = true;
            showContents1();
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            brandSpecialSellAcItemList = null;
            brandSpecialSellAcItems = null;
            hasGetBrandSpecialSellData = true;
            showContents1();
            dismissDialog();
        }
    };

    /**
     * 获取品牌特卖数据
     *
     * @param type brandSpecialSelling
     */
    public void getBrrandSpecialSellData(String type) {
        showDialog();
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("type", type);
        // Same request shape as getSuspendedActivity: the section type plus a fixed rows value of
        // 1000.
        params.put("rows", "1000");
        commonModel.requestWithParams(params, brandSpecialSellCallback);
    }

    /**
     * 获取签到状态
     */
    public void findCheckStatus() {
        // Called when the floating section is listed and again after returning from the sign-in
        // page; logged-in users have their status checked first.
        if (PrefsHelper.isLoggedIn()) {
            showDialog();
            indexMainTabModel.getCouponDetail(PrefsHelper.getValue("userId"), checkStatusCallback);
        } else {
            getSuspendedActivity("homePage_suspendedActivity");
        }
    }

    LrlzApiCallback checkStatusCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (success) {
                if (isRemoving()) {
                    return;
                }
                // Only a status of exactly 1 counts as signed in; a missing field defaults to 0.
                int sign = response.optInt("status", 0);
                hasSign = sign == 1;
            } else {
                hasSign = false;
            }
            if (!hasSign) {//未签到则获取悬浮图标
                getSuspendedActivity("homePage_suspendedActivity");
            } else {//已签到则隐藏悬浮图标
                if (mImgSuspendedActivity != null) {
                    mImgSuspendedActivity.setVisibility(View.GONE);
                }
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            // The check uses hasSign from the previous answer before resetting it, so a failure
            // after a signed-in answer hides the icon, and the next failure requests it.
            toastInfo(message);
            if (!hasSign) {//未签到则获取悬浮图标
                getSuspendedActivity("homePage_suspendedActivity");
            } else {//已签到则隐藏悬浮图标
                if (mImgSuspendedActivity != null) {
                    mImgSuspendedActivity.setVisibility(View.GONE);
                }
            }
            hasSign = false;
            dismissDialog();
        }
    };

    /**
     * 获取悬浮图标的参数
     *
     * @param type homePage_suspendedActivity
     */
    public void getSuspendedActivity(String type) {
        // Sends its answer to suspendedCallback, which shows or hides the floating icon.
        showDialog();
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("type", type);
        params.put("rows", "1000");
        commonModel.requestWithParams(params, suspendedCallback);
    }

    LrlzApiCallback suspendedCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (success) {
                if (isRemoving()) {
                    return;
                }
                // The icon uses the last item of the section; a null or empty item array hides it.
                suspendedAcItemList = ModelParser.parseAdSection(response, "list", "channel");
                suspendedAcItems = suspendedAcItemList.getItems();
                suspendedAcList = suspendedAcItemList.getHeader();

                if (suspendedAcItems != null && suspendedAcItems.length > 0) {
                    mImgSuspendedActivity.setVisibility(View.VISIBLE);
                    suspendedAcItem = suspendedAcItems[suspendedAcItems.length - 1];

                    FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) mImgSuspendedActivity.getLayoutParams();
                    // The icon is square at 20% of screen width, e.g. 216 px on a 1080 px screen;
                    // the cast requires the view's parent to use FrameLayout layout params.
                    l.height = l.width = (int) (screenWidth * 0.2);
                    mImgSuspendedActivity.setLayoutParams(l);
                    ImageLoader.loadImageWithoutAnimation(
                            IndexMainTabFragment.this, suspendedAcItem.getImageUrl(), mImgSuspendedActivity);
                    // The click reaches mListener, whose floating icon case passes suspendedAcItem
                    // to acJumpForResult.
                    mImgSuspendedActivity.setOnClickListener(mListener);
                } else {
                    mImgSuspendedActivity.setVisibility(View.GONE);
                }
            } else {
                mImgSuspendedActivity.setVisibility(View.GONE);
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String message) {
            toastInfo(message);
            mImgSuspendedActivity.setVisibility(View.GONE);
            dismissDialog();
        }
    };

    private void acJumpForResult(OrderDetail data) {
        // Entries marked "toHTML5_URL" carry a URL in their value, except for the listed values,
        // which go through Navigator like ordinary entries.
        if ("toHTML5_URL".equals(data.getAction())) {
            if ("vipEnjoy".equals(data.getValue())
                    || "profileAddress".equals(data.getValue())
                    || "profileService".equals(data.getValue())
                    || "vipCatalog".equals(data.getValue())
                    ) {
                Navigator.dispatchAction(getActivity(), data, quickEntryAcList);
            } else if ("toLrCommunity".equals(data.getValue())
                    || "toBrandCommunity".equals(data.getValue())
                    || "toTopCommunity".equals(data.getValue())
                    ) {
                Navigator.dispatchAction(getActivity(), data, quickEntryAcList);
            } else {
                // Other values are taken as URLs: with no network a toast shows, links accepted by
                // Navigator's store link check open through PublicFunction, and any other URL
                // opens in the web page with request code WEB_SING after a second network check.
                if (NetworkUtil.getNetworkType() == 0) {
                    Toast.makeText(getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    String url = data.getValue();
                    if (Navigator.isTaobaoOrTmallLink(url)) {
                        PublicFunction.openTaobaoLink(getActivity(), url);
                    } else {
                        if (hasNetWork()) {
                            startActivityForResult(new Intent(getContext(), WebActivityJSBridge.class)
                                    .putExtra("TITLE", data.getName())
                                    .putExtra("URL", url), WEB_SING);
                        } else {
                            toastInfo(getResources().getString(R.string.network_unavailable));
                        }
                    }
                }

            }
        } else {
            // Non-URL actions always pass the quick entry header, also when called for the
            // floating icon.
            Navigator.dispatchAction(getActivity(), data, quickEntryAcList);
        }
    }

    /**
     * 从签到页面返回后重新获取签到状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for WEB_SING, whatever resultCode is, re-runs the sign-in check so the
        // floating icon follows the new status.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WEB_SING) {
            findCheckStatus();
        }
    }

    /**
     * Pending requests on both helpers are unsubscribed before the reload; the arrival flags are
     * not cleared here, only by showContents0 and showContents1 after a push.
     */
    private void refresh() {
        EventTracker.trackHomeTopPullClick(getContext());
        unCompositeSubscription(indexMainTabModel, commonModel);
        getHomePageTabMain();
    }

    /**
     * Empties the adapter and drops the parsed arrays; headers and wrapper lists stay referenced.
     */
    private void releaseResources() {
        mIndexMainTabAdapter.removeItems();
        indexMainTabAcList = null;
        brandSpecialSellAcItems = null;
        releaseAcItems(bannerAcItems, quickEntryAcItems, spareBannerAcItems);
        limitBuyAcs = null;
    }

    @Override
    public void onDestroy() {
        // Data is released first, then every listener, helper and callback, and then the bus
        // subscription is cancelled; super.onDestroy runs last.
        releaseResources();
        recyclerViewScrollListener=null;
        refreshListener=null;
        releaseClickListener(quickEntryClickListener, brandSpecialSellProductClickListener,mListener);

        releaseModel(indexMainTabModel, commonModel);
        releaseLrlzApiCallback(bannerCallback, brandSpecialSellCallback, checkStatusCallback, homePageTabMainCallback,
                hotActivityCallback, limitBuyCallback, quickEntryCallback, spareBannerCallback, suspendedCallback);

        if (compositeSubscription!=null&&!compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            // After unsubscribe, clear runs only if subscriptions are still held.
            if (compositeSubscription.hasSubscriptions())
                compositeSubscription.clear();
        }
        touchListener=null;
        releaseSubscriber(updateAccountInfoSubscriber);
        super.onDestroy();

    }

}
