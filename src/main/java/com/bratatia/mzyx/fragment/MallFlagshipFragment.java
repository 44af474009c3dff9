/*
 * Shows a mall flagship screen: a refreshable two-column grid whose header holds banner ads and a
 * row of brand tabs, with brand cards below. Loading runs as a chain: getMallFlagship requests the
 * column list, and its callback chooses by type suffix whether to request banner data or tab data.
 * The tab callback then picks a default tab and requests that tab's brand content. Each callback
 * stores its result in a field and pushes it into the adapter, which builds the banner header, the
 * tab header and the item rows. A floating copy of the tab row follows the same selected index,
 * brandTabPos, and uses the same click listener as the adapter's tab header.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.WebActivityJSBridge;
import com.bratatia.mzyx.adapter.RvMallFlagShipAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.BrandLink;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.ui.recyclerviewDecoration.MallFlagshipDecoration;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.Navigator;
import com.drarobex.ViewUtils;

import org.json.JSONObject;

/**
 * mLayout and the dialog, toast, error and release helpers used below come from
 * RetrofitBaseFragment, since this class does not declare them.
 */
public class MallFlagshipFragment extends RetrofitBaseFragment {
    public final String TAG = "MallFlagshipFragment";
    private SwipeRefreshLayout mRefreshMallFlagship;
    private RecyclerView mRvMallFlagship;
    private GridLayoutManager mLayoutManager;//网格布局
    /**
     * Brand cards take one span each, so two fit per row; header rows take every span through the
     * lookup set in initView.
     */
    private int SpanCount = 2;//设置为2列
    /**
     * Records whether the to-top button is showing, so its visibility changes only when the scroll
     * position crosses the threshold.
     */
    private boolean showToTop = false;
    /**
     * Set to 6 in initData; the to-top threshold is pageSize + 2, which is position 8.
     */
    private int pageSize;
    /**
     * True while the floating tab row is visible; brandTabClickListener recolors that row only in
     * this state.
     */
    private boolean showTabLay = false;

    private ImageView mImgMallFlagshipTotop;
    private View mLayMallshipHeaderTab;

    /**
     * Column entries from the first request; only their types are read, to choose the follow-up
     * requests.
     */
    private Item[] mallFlagshipAcList = null;
    /**
     * Tab entries; an index into this array is what brandTabPos, the view tags and
     * headerMallFlagCateTabs keys refer to.
     */
    private Item[] mallFlagshipTabAcLists = null;
    /**
     * bannerAcItems feed the banner header, and bannerAcList is the section header passed along
     * when a banner is clicked.
     */
    private OrderList bannerAcItemList = null;
    private OrderDetail[] bannerAcItems = null;
    private Item bannerAcList = null;
    /**
     * Brands of the selected tab; a clicked card's adapter position is used directly as an index
     * here.
     */
    private BrandLink[] mallFlagshipBrands = null;
    GeneralApi commonModel;
    private int screenWidth;
    private HorizontalScrollView mLayMallflagshipTabOut;
    private LinearLayout mLayMallflagshipTab;
    /**
     * Index of the selected tab. It starts at 0 and releaseResources resets it to 0.
     */
    private int brandTabPos = 0;
    /**
     * Maps each tab index to its TextView in the floating row; addTabs fills keys 0..n-1 and
     * showTabs reads them in that order.
     */
    private SparseArray<TextView> headerMallFlagCateTabs;
    /**
     * True while a brand request is in flight; getBrandContent drops calls while it is set, and
     * brandCallback or a refresh clears it.
     */
    private boolean block;


    /**
     * 栏目列表的回调
     */
    private LrlzApiCallback acColumnCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject jsonObject, boolean f) {
            // f is the request's success flag. The isRemoving check skips all UI work once the
            // fragment is being removed.
            if (!isRemoving()) {
                if (jsonObject != null) {
                    if (f) {
                        mallFlagshipAcList = ModelParser.parseAdvertEntries(jsonObject, "list");
                        // Joins every column type into one string so the fallback below can tell
                        // whether any column carries a banner or tab type.
                        StringBuilder buffer = new StringBuilder();
                        if (ArrayUtils.hasElements(mallFlagshipAcList)) {
                            for (int i = 0; i < mallFlagshipAcList.length; i++) {
                                buffer.append(mallFlagshipAcList[i].getType());
                            }
                            for (int i = 0; i < mallFlagshipAcList.length; i++) {
                                Item mallFlagshipAc = mallFlagshipAcList[i];

                                // The type is matched by suffix, and the full type string is
                                // passed on as the banner code or the tab name.
                                if (mallFlagshipAc.getType() != null && mallFlagshipAc.getType().endsWith("flagshipStoreBanner")) {
                                    getBannerData(mallFlagshipAc.getType());//加载广告图栏目
                                } else if (mallFlagshipAc.getType() != null && mallFlagshipAc.getType().endsWith("flagshipTabContent")) {
                                    getTabData(mallFlagshipAc.getType());//加载tab栏目
                                } else {
                                    // For a column of any other type: if no column is a banner, an
                                    // empty banner header is added; else if no column is tabs, an
                                    // empty tab header is added. When neither exists, only the
                                    // banner placeholder is added, once per such column.
                                    String tag = buffer.toString();
                                    if (tag.indexOf("flagshipStoreBanner") < 0) {
                                        mRvMallFlagShipAdapter.addHeader(null);
                                    } else if (tag.indexOf("flagshipTabContent") < 0) {
                                        mRvMallFlagShipAdapter.addTabHeader(null, 0);
                                    }
                                }
                            }
                        } else {
                            // An empty column list still gives the adapter both header slots, as
                            // empty placeholders.
                            mRvMallFlagShipAdapter.addHeader(null);
                            mRvMallFlagShipAdapter.addTabHeader(null, 0);
                        }
                    } else {
                        // On a server-reported failure the message is shown and no placeholder
                        // header is added.
                        showServerErrorInfo(jsonObject.optString("msg"));
                    }
                } else {
                    mRvMallFlagShipAdapter.addHeader(null);
                    mRvMallFlagShipAdapter.addTabHeader(null, 0);
                }
                // Only this first callback stops the refresh spinner; the banner, tab and brand
                // callbacks leave it alone.
                mRefreshMallFlagship.setRefreshing(false);
                dismissDialog();
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
            // A failed column request falls back to the same two empty headers as an empty list.
            mRvMallFlagShipAdapter.addHeader(null);
            mRvMallFlagShipAdapter.addTabHeader(null, 0);
            mRefreshMallFlagship.setRefreshing(false);
            dismissDialog();
        }
    };

    /**
     * 广告图栏目的回调
     */
    private LrlzApiCallback bannerCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject, boolean f) {
            if (!isRemoving()) {
                if (jsonObject != null) {
                    if (f) {
                        // The parsed section holds the banner items and a header entry; the header
                        // is kept for Navigator.dispatchAction in mListener.
                        bannerAcItemList = ModelParser.parseAdSection(jsonObject, "list", "channel");
                        bannerAcItems = bannerAcItemList.getItems();
                        bannerAcList = bannerAcItemList.getHeader();
                    } else {
                        showServerErrorInfo(jsonObject.optString("msg"));
                    }
                } else {
                    bannerAcItemList = null;
                    bannerAcItems = null;
                }
                // On a server failure this passes whatever bannerAcItems already held, which is
                // null after a refresh or on the first load.
                mRvMallFlagShipAdapter.addHeader(bannerAcItems);
                dismissDialog();
            }

        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
            bannerAcItemList = null;
            bannerAcItems = null;
            mRvMallFlagShipAdapter.addHeader(bannerAcItems);
            dismissDialog();
        }
    };

    private LrlzApiCallback tabCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject jsonObject, boolean f) {
            if (!isRemoving()) {
                if (jsonObject != null) {
                    if (f) {
                        mallFlagshipTabAcLists = ModelParser.parseAdvertEntries(jsonObject, "list");
                        if (ArrayUtils.hasElements(mallFlagshipTabAcLists)) {
                            // Tabs are built before the default index is chosen, so their first
                            // highlight uses the current brandTabPos (0 on the first load or after
                            // a refresh); showTabs recolors them later.
                            addTabs();
                            boolean isFind = false;
                            // The tab typed "hotBrand" is preferred. For example, types ["new",
                            // "hotBrand", "sale"] give brandTabPos 1 and load "hotBrand".
                            for (int i = 0; i < mallFlagshipTabAcLists.length; i++) {
                                if ("hotBrand".equals(mallFlagshipTabAcLists[i].getType())) {//默认加载热门品牌
                                    getBrandContent("hotBrand");
                                    brandTabPos = i;
                                    isFind = true;
                                    break;
                                }
                            }
                            // With no "hotBrand" tab, the first tab becomes the selection and its
                            // content is loaded.
                            if (!isFind) {//若是没有找到默认加载第一个
                                brandTabPos = 0;
                                getBrandContent(mallFlagshipTabAcLists[0].getType());
                            }
                        } else {
                            // An empty array becomes null, so the adapter and the scroll listener
                            // treat it as no tabs.
                            mallFlagshipTabAcLists = null;
                        }
                    } else {
                        showServerErrorInfo(jsonObject.optString("msg"));
                    }
                } else {
                    mallFlagshipTabAcLists = null;
                }
                // The adapter's tab header gets the list together with the chosen index so it can
                // mark the selection.
                mRvMallFlagShipAdapter.addTabHeader(mallFlagshipTabAcLists, brandTabPos);
                dismissDialog();
            }

        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
            mallFlagshipTabAcLists = null;
            mRvMallFlagShipAdapter.addTabHeader(mallFlagshipTabAcLists, brandTabPos);
            dismissDialog();
        }
    };

    /**
     * 品牌内容的回调
     */
    private LrlzApiCallback brandCallback = new LrlzApiCallback() {

        @Override
        public void onSuccess(JSONObject jsonObject, boolean f) {
            if (!isRemoving()) {
                if (jsonObject != null) {
                    if (f) {
                        // A server-reported failure keeps the previous brands, and they are passed
                        // to addItems again below.
                        mallFlagshipBrands = ModelParser.parseBrandLinks(jsonObject, "list");
                    } else {
                        showServerErrorInfo(jsonObject.optString("msg"));
                    }
                } else {
                    mallFlagshipBrands = null;
                }
                mRvMallFlagShipAdapter.addItems(mallFlagshipBrands);
                // Releases the lock, so the next tab click can start a new brand request.
                block = false;
                dismissDialog();
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
            // On a network failure, null is passed to the adapter in place of the previous brands,
            // and the lock is still released.
            mallFlagshipBrands = null;
            mRvMallFlagShipAdapter.addItems(mallFlagshipBrands);
            block = false;
            dismissDialog();
        }
    };
    RvMallFlagShipAdapter mRvMallFlagShipAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData starts the request whose callbacks
        // use the adapter and refresh layout that initView creates.
        mLayout = inflater.inflate(R.layout.fragment_mall_flagship, container, false);//开始创建Fragment布局
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    private void initView() {
        mRefreshMallFlagship = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_mall_flagship);
        mRvMallFlagship = (RecyclerView) mLayout.findViewById(R.id.rv_mall_flagship);
        mLayoutManager = new GridLayoutManager(getContext(), SpanCount);
        mRvMallFlagship.setLayoutManager(mLayoutManager);
        mRvMallFlagship.setHasFixedSize(true);
        mRvMallFlagship.setNestedScrollingEnabled(false);
        mRvMallFlagship.addItemDecoration(new MallFlagshipDecoration(getResources().getDimension(R.dimen.mall_margin_5)));
        // The arrays passed here are still null; content reaches the adapter later through
        // addHeader, addTabHeader and addItems. mListener handles banner clicks and
        // brandTabClickListener handles the adapter's tabs.
        mRvMallFlagShipAdapter = new RvMallFlagShipAdapter(getContext(), bannerAcItems, mallFlagshipTabAcLists, mallFlagshipBrands, mListener, brandTabClickListener);
        mRvMallFlagShipAdapter.setOnItemClickLitener(new RvMallFlagShipAdapter.OnMallFlagShipItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                EventTracker.trackMallShopClick(getContext());
                BrandLink brandLink = mallFlagshipBrands[position];
                // Without a network, a message is shown instead of opening the web page for the
                // brand's uuid.
                if (hasNetWork()) {
                    startActivity(new Intent(getContext(), WebActivityJSBridge.class)
                            .putExtra("TITLE", "")
                            .putExtra("URL", "https://m.mall.example/h5/app_web/version_1_3/requirebands/activitydetails.html?branduuid=" + brandLink.getUuid()));
                } else {
                    toastInfo(getResources().getString(R.string.network_unavailable));
                }
            }
        });
        mRvMallFlagShipAdapter.setmFragment(this);
        mRvMallFlagship.setAdapter(mRvMallFlagShipAdapter);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions span the full row; every other position takes one column.
                boolean isHeaderOfFooter = mRvMallFlagShipAdapter.isPositionHeader(position);
                return isHeaderOfFooter ? mLayoutManager.getSpanCount() : 1;
            }
        });
        // Without an animator, adapter updates swap rows in place with no change animation.
        mRvMallFlagship.setItemAnimator(null);
        //tab
        mLayMallshipHeaderTab = mLayout.findViewById(R.id.lay_mallship_header_tab);
        mLayMallflagshipTabOut = (HorizontalScrollView) mLayMallshipHeaderTab.findViewById(R.id.lay_mallflagship_tab_out);
        mLayMallflagshipTab = (LinearLayout) mLayMallshipHeaderTab.findViewById(R.id.lay_mallflagship_tab);
        mImgMallFlagshipTotop = (ImageView) mLayout.findViewById(R.id.img_mall_flagship_totop);
    }

    private void initData() {
        // The screen width sizes each tab to a quarter of the screen in addTabs.
        screenWidth = ViewUtils.getScreenWidth(getContext());
        commonModel = new GeneralApi(getMyApplicationContext());
        pageSize = 6;
        headerMallFlagCateTabs = new SparseArray<TextView>();
        // Starts the load chain; its callbacks issue the banner, tab and brand requests.
        getMallFlagship();
    }

    public void getMallFlagship() {
        // Each request shows the dialog, and each callback dismisses it on success or failure.
        showDialog();
        commonModel.requestByName("flagshipStore", acColumnCallback);//加载商城旗舰店栏目,获取栏目名称
    }

    /**
     * 加载广告图的数据
     */
    private void getBannerData(String code) {
        showDialog();
        commonModel.requestByCode(code, bannerCallback);//根据栏目code加载广告图
    }

    /**
     * 加载tab的数据
     */
    private void getTabData(String name) {
        showDialog();
        commonModel.requestByName(name, tabCallback);//根据栏目名称加载tab栏目
    }

    /**
     * 添加tab
     */
    private void addTabs() {
        if (ArrayUtils.hasElements(mallFlagshipTabAcLists)) {
            // Clears tabs from an earlier load so that a reload does not add them twice.
            mLayMallflagshipTab.removeAllViews();
            mLayMallflagshipTabOut.setVisibility(View.VISIBLE);
            for (int i = 0; i < mallFlagshipTabAcLists.length; i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_mallflagship_header_tab_selector, null);
                TextView tabText = (TextView) view.findViewById(R.id.txt_mallflagship_tab_content);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabText.getLayoutParams();
                // A quarter of the screen per tab, so four tabs fill a screen width; on a 1080 px
                // screen each tab is 270 px wide.
                layoutParams.width = (int) (screenWidth / 4.0);
                tabText.setLayoutParams(layoutParams);
                tabText.setText(mallFlagshipTabAcLists[i].getName());
                headerMallFlagCateTabs.put(i, tabText);
                // The index stored in the tag is what brandTabClickListener parses to learn which
                // tab was clicked.
                view.setTag(R.id.position, i);
                view.setOnClickListener(brandTabClickListener);
                mLayMallflagshipTab.addView(view);
                if (i == brandTabPos) {//选中的变色
                    tabText.setTextColor(getResources().getColor(R.color.main_tab_red));
                }
                view.setOnClickListener(brandTabClickListener);
            }
            // Posted so it runs after layout. For example, brandTabPos 6 with 270 px tabs scrolls
            // by 270 × (6 − 4) = 540 px.
            if (brandTabPos > 4) {//若是选中的大于第4个,则滚动,让选中的显示出来
                mLayMallflagshipTabOut.post(new Runnable() {
                    @Override
                    public void run() {
                        mLayMallflagshipTabOut.scrollTo((int) (screenWidth / 4.0 * (brandTabPos - 4)), 0);
                    }
                });
            }
        } else {
            mLayMallflagshipTabOut.setVisibility(View.GONE);
        }
    }

    /**
     * 显示tab,变换色值
     */
    private void showTabs() {
        if (headerMallFlagCateTabs != null && headerMallFlagCateTabs.size() > 0) {
            // valueAt(i) matches tab index i because addTabs used the consecutive keys 0..n-1.
            for (int i = 0; i < headerMallFlagCateTabs.size(); i++) {
                TextView textView = headerMallFlagCateTabs.valueAt(i);
                if (i == brandTabPos) {
                    textView.setTextColor(getResources().getColor(R.color.main_tab_red));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.black_title));
                }
            }
            // Uses the same scroll offset as addTabs, so the floating row lines up with the new
            // selection.
            if (brandTabPos > 4) {//若是选中的大于第4个,则滚动,让选中的显示出来
                mLayMallflagshipTabOut.post(new Runnable() {
                    @Override
                    public void run() {
                        mLayMallflagshipTabOut.scrollTo((int) (screenWidth / 4.0 * (brandTabPos - 4)), 0);
                    }
                });
            }
        }
    }

    /**
     * 加载内容
     */
    private synchronized void getBrandContent(String type) {
        // Calls made while a request is in flight are dropped, not queued: a tab clicked during a
        // load updates brandTabPos and the tab header, but its content is not requested.
        if (!block) {
            block = true;
            showDialog();
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("type", type);
            // Asks for up to 1000 rows in one page, because brand content is loaded only once and
            // never paged.
            params.put("rows", "1000");
            commonModel.requestWithParams(params, brandCallback);//加载品牌内容
        }

    }


    /**
     * 加载品牌内容点击事件
     */
    View.OnClickListener brandTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The tab index comes from the view tag set in addTabs, or presumably by the
                // adapter for its own tabs.
                brandTabPos = Integer.parseInt(view.getTag(R.id.position).toString());
                mRvMallFlagShipAdapter.addTabHeader(mallFlagshipTabAcLists, brandTabPos);
                getBrandContent(mallFlagshipTabAcLists[brandTabPos].getType());
                // The floating row is recolored only while it is showing; otherwise the scroll
                // listener calls showTabs when the row reappears.
                if (showTabLay) {
                    showTabs();
                }
            } catch (ArrayIndexOutOfBoundsException | NullPointerException n) {
            } catch (Exception e) {
                // Any other exception reruns the same three steps, this time without recoloring
                // the floating row.
                brandTabPos = Integer.parseInt(view.getTag(R.id.position).toString());
                mRvMallFlagShipAdapter.addTabHeader(mallFlagshipTabAcLists, brandTabPos);
                getBrandContent(mallFlagshipTabAcLists[brandTabPos].getType());
            }

        }
    };


    private void initEvent() {
        // The scroll listener drives pull-to-refresh enabling, the floating tab row, Glide pausing
        // and the to-top button.
        mRvMallFlagship.addOnScrollListener(rvScrollListener);
        mRefreshMallFlagship.setOnRefreshListener(onRefreshListener);
        mImgMallFlagshipTotop.setOnClickListener(mListener);
        mRvMallFlagship.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Called each time any row is recycled. Pending requests keep running.
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//显示
            // releaseModel cannot null this field, because Java passes the reference. A new
            // GeneralApi is made only while the field is still null, for example when visibility
            // is set before initData has run.
            commonModel = commonModel == null ? new GeneralApi(getContext()) : commonModel;
        } else {//隐藏
            releaseModel(commonModel);
        }
    }

    /**
     * 刷新监听
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Cancels pending requests first, so late callbacks from the old load do not mix with
            // the new one.
            unCompositeSubscription(commonModel);
            // Clears the lock, because a cancelled brand request never reaches brandCallback to
            // clear it.
            block = false;
            mImgMallFlagshipTotop.setVisibility(View.GONE);
            releaseResources();//释放资源
            // Empties the adapter before reloading; the callbacks then rebuild the headers and
            // items from the start.
            mRvMallFlagShipAdapter.removeItemsAndHeader();
            getMallFlagship();
            pauseRefresh(mRefreshMallFlagship);
        }
    };


    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_mall_flagship_totop:
                    // Jumps to the first row without animation and hides the button at once.
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    mImgMallFlagshipTotop.setVisibility(View.GONE);
                    break;
                case R.id.imgAdsPicGlide:
                    int position = Integer.parseInt(view.getTag(R.id.position).toString());
                    // The banner index is checked against the current items, because a refresh can
                    // clear or shrink them while views remain on screen.
                    if (bannerAcItems != null && position < bannerAcItems.length) {
                        Navigator.dispatchAction(getActivity(), bannerAcItems[position],bannerAcList);
                    }
                    break;
            }
        }
    };

    /**
     * recyclerView滑动监听
     */
    RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleColumn = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Pull-to-refresh is enabled only while position 0 is fully visible, or when nothing
            // is fully visible (-1).
            mRefreshMallFlagship.setEnabled(firstVisibleColumn <= 0);
            // Once the first row has scrolled partly out of view, the floating tab row is shown,
            // provided tabs exist.
            if (mLayoutManager.findFirstVisibleItemPosition() > 0) {
                if (showTabLay == false) {
                    if (ArrayUtils.hasElements(mallFlagshipTabAcLists)) {
                        try {
                            showTabLay = true;
                            mLayMallshipHeaderTab.setVisibility(View.VISIBLE);
                            showTabs();
                        } catch (Exception e) {
                            showTabLay = false;
                            mLayMallshipHeaderTab.setVisibility(View.GONE);
                        }
                    } else {
                        showTabLay = false;
                        mLayMallshipHeaderTab.setVisibility(View.GONE);
                    }
                }
            } else {
                showTabLay = false;
                mLayMallshipHeaderTab.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Glide image requests pause while the list moves and resume when it settles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                resumeGlideRequests();
            } else {
                pauseGlideRequests();
            }
            int firstCompletelyVisibleColumn = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // With pageSize 6, the button appears once position 8 or later is the first fully
            // visible item, and hides again below that.
            if (firstCompletelyVisibleColumn >= (pageSize + 2) && !showToTop) {
                mImgMallFlagshipTotop.setVisibility(View.VISIBLE);
                showToTop = true;
            }
            if (firstCompletelyVisibleColumn < (pageSize + 2) && showToTop) {
                mImgMallFlagshipTotop.setVisibility(View.GONE);
                showToTop = false;
            }
        }
    };

    /**
     * 资源释放
     */
    private void releaseResources() {
        // Resets the selection to the first tab and drops every loaded array; the adapter's own
        // content is cleared separately through removeItemsAndHeader.
        brandTabPos = 0;
        mallFlagshipAcList = null;
        mallFlagshipTabAcLists = null;
        bannerAcItems = null;
        mallFlagshipBrands = null;
        bannerAcItemList = null;
    }




    @Override
    public void onDestroy() {
        releaseResources();
        // All four callbacks are passed to the base class before the model is released.
        releaseLrlzApiCallback(acColumnCallback, bannerCallback, brandCallback, tabCallback);
        releaseModel(commonModel);
        if (headerMallFlagCateTabs != null) {
            // Drops the TextView references to the floating tabs so the map no longer holds those
            // views.
            headerMallFlagCateTabs.clear();
            headerMallFlagCateTabs = null;
        }
        mRvMallFlagShipAdapter.removeItemsAndHeader();
        // Detaches the rows still held by the layout manager before the fragment is destroyed.
        mLayoutManager.removeAllViews();
        super.onDestroy();
    }

}
