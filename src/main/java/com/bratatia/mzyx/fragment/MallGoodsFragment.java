/*
 * Shows a two-column grid of mall products under header rows, with pull-to-refresh and paging as
 * the user scrolls. On creation it builds the views, wires the listeners, then asks for rebate
 * settings; when that call ends, whether it succeeds or fails, it adds a tab header and starts
 * both the today's-selection request and the first product page. Product pages are appended to the
 * adapter. The scroll listener, the refresh listener and the search callback share mPage, block,
 * isLoading and hasPage so that only one page request runs at a time. Refresh clears this state
 * and restarts the same chain.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.CategoryBrandListActivity;
import com.bratatia.mzyx.adapter.RvMallGoodsAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.model.MallSelectGoods;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.api.personal.HomeApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.ui.recyclerviewDecoration.MallFlagshipDecoration;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.Navigator;

import java.util.Map;

import org.json.JSONObject;

public class MallGoodsFragment extends RetrofitBaseFragment {
    public final String TAG = "MallGoodsFragment";
    private SwipeRefreshLayout mRefreshMallGoods;
    private RecyclerView mRvMallGoods;
    HomeApi mallGoodsModel;
    /**
     * Number of product pages already appended; a request asks for mPage + 1, the count rises only
     * on an OK response, and refresh resets it to 0.
     */
    private int mPage;
    /**
     * Set to 20 in initData; it is the rows per request, the threshold for a full page and part of
     * the to-top threshold.
     */
    private int page_size;
    /**
     * Set by getTmallGoods and cleared by every search callback and by refresh; while true,
     * further page requests return at once.
     */
    private boolean block;
    private GridLayoutManager mLayoutManager;
    RvMallGoodsAdapter mRvMallGoodsAdapter;
    private MallSelectGoods[] mallSelectGoods;
    private Goods2[] mTmallProductAry;
    private int SpanCount = 2;
    private ImageView mImgMallGoodsTotop;
    GeneralApi commonModel;

    /**
     * True only when the last page came back with at least page_size items; scroll paging stops
     * while it is false.
     */
    private boolean hasPage = false;
    /**
     * Mirrors the to-top button's visibility so it is toggled only when the threshold is crossed.
     */
    private boolean showToTop = false;
    private boolean isLoading = false;

    /**
     * Falls back to 0.05 whenever the rebate request fails or returns no usable data.
     */
    private double rebateRatio;

    /**
     * Falls back to 100 in the same cases; later callbacks pass it to the adapter with each header
     * and page.
     */
    private int maxRebate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_mall_goods,container, false);

        // Order matters: initView creates the adapter, layout manager and button that initEvent
        // and the callbacks started by initData use.
        initView();
        initEvent();
        initData();
        return mLayout;
    }

    private void initView()
    {
        mRefreshMallGoods = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_mall_goods);

        mRvMallGoods = (RecyclerView) mLayout.findViewById(R.id.rv_mall_goods);
        mLayoutManager = new GridLayoutManager(getContext(), SpanCount);

        mRvMallGoods.setLayoutManager(mLayoutManager);

        mRvMallGoods.setHasFixedSize(true);
        mRvMallGoods.setNestedScrollingEnabled(false);

        mRvMallGoods.addItemDecoration(new MallFlagshipDecoration(getResources().getDimension(R.dimen.mall_margin_5)));

        // Both arrays are still null at this point; 350 matches the image size that searchCallback
        // uses for the first pages.
        mRvMallGoodsAdapter = new RvMallGoodsAdapter(getContext(), mallSelectGoods, mTmallProductAry, mListener, 350);
        mRvMallGoodsAdapter.setOnItemClickLitener(new RvMallGoodsAdapter.OnMallGoodsTmallGoodsItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                EventTracker.trackMallProductClick(getContext());
                Goods2 product = mRvMallGoodsAdapter.getItem(position);
                Navigator.dispatchByCode(getActivity(), product.getProductId(), product.getProductType());
            }
        });

        mRvMallGoodsAdapter.setmFragment(this);

        mRvMallGoods.setAdapter(mRvMallGoodsAdapter);

        // Header rows take the full width of both columns; every other row takes one column.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return (mRvMallGoodsAdapter.isPositionHeader(i)) ? mLayoutManager.getSpanCount() : 1;
            }
        });

        mImgMallGoodsTotop = (ImageView) mLayout.findViewById(R.id.img_mall_goods_totop);
    }

    private void initEvent()
    {
        mRvMallGoods.addOnScrollListener(rvScrollListener);
        mImgMallGoodsTotop.setOnClickListener(mListener);
        mRefreshMallGoods.setOnRefreshListener(onRefreshListener);
        mRvMallGoods.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                // Called each time a row is recycled. Pending page requests keep running.
            }
        });
    }

    /**
     * Creates each model when the page becomes visible, reusing any instance that already exists,
     * and releases both when the page is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser)
        {
            mallGoodsModel = (mallGoodsModel == null)? new HomeApi(getContext()) : mallGoodsModel;
            commonModel = (commonModel == null)?new GeneralApi(getContext()):commonModel;
        }
        else
        {
            releaseModel(mallGoodsModel, commonModel);
        }
    }

    /**
     * Runs on creation and on every refresh, building new models each time and then starting the
     * load chain with the rebate request.
     */
    private void initData()
    {
        mallGoodsModel = new HomeApi(getMyApplicationContext());
        commonModel = new GeneralApi(getMyApplicationContext());
        page_size = 20;

        getRebates();
    }

    /**
     * When the data is null or not OK it uses the defaults, and a response without "rebatesRatio"
     * still gets 0.05 from optDouble; afterwards it always adds the tab header and starts both
     * content requests so the list loads anyway.
     */
    private LrlzApiCallback rebateCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject data, boolean isOK) {
            if(isRemoving()) return;

            if(data != null)
            {
                if(isOK)
                {
                    rebateRatio = data.optDouble("rebatesRatio", 0.05);
                    maxRebate = data.optInt("maxMoney", 100);
                }
                else
                {
                    rebateRatio = 0.05;
                    maxRebate = 100;
                }
            }
            else
            {
                rebateRatio = 0.05;
                maxRebate = 100;
            }

            // maxRebate is set before both requests start, so their callbacks read the final
            // value.
            mRvMallGoodsAdapter.addTabHeader(rebateRatio, maxRebate);
            getSelectGoods();

            getTmallGoods();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);

            rebateRatio = 0.05;
            maxRebate = 100;

            mRvMallGoodsAdapter.addTabHeader(rebateRatio, maxRebate);
            getSelectGoods();

            getTmallGoods();
        }
    };

    private void getRebates()
    {
        mallGoodsModel.getHomeData(rebateCallback);
    }

    /**
     * Every path ends in addHeader, with null when the request failed, so the header slot is
     * filled either way; dismissDialog closes the dialog opened in getSelectGoods.
     */
    private LrlzApiCallback selectGoodsCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject data, boolean isOK) {
            if(isRemoving()) return;

            if(data != null)
            {
                if(isOK)
                {
                    if (isRemoving()) return;
                    mallSelectGoods = ModelParser.parseFavoriteGoods(data, "list");
                }
                else
                {
                    mallSelectGoods = null;
                    String message = data.optString("msg");
                    showServerErrorInfo(message);
                }
            }
            else
            {
                mallSelectGoods = null;
            }

            mRvMallGoodsAdapter.addHeader(mallSelectGoods, maxRebate);

            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);

            mallSelectGoods = null;
            mRvMallGoodsAdapter.addHeader(mallSelectGoods, maxRebate);

            dismissDialog();
        }
    };

    /**
     * Fetches up to 1000 selection rows in a single request, with no paging.
     */
    private void getSelectGoods()
    {
        showDialog();

        ArrayMap<String, String>parameters = new ArrayMap<>();
        parameters.put("type", "todaySelection");
        parameters.put("rows", "1000");

        commonModel.requestWithParams(parameters, selectGoodsCallback);
    }

    /**
     * With page_size 20, a page of 20 rows keeps hasPage true, while 13 rows or an empty list set
     * it false; the flags are cleared at the end of every path so scrolling can request again.
     */
    private LrlzApiCallback searchCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject data, boolean isOK) {
            if(isRemoving()) return;

            if(data != null)
            {
                if(isOK)
                {
                    if (isRemoving()) return;

                    mTmallProductAry = ModelParser.parseGoodsList(data, "list");
                    if(ArrayUtils.hasElements(mTmallProductAry))
                    {
                        if(mTmallProductAry.length < page_size)
                            hasPage = false;
                        else
                            hasPage = true;

                        // image size shrinks as more pages are loaded
                        if (mPage <= 5) {
                            mRvMallGoodsAdapter.addItems(mTmallProductAry, 350, maxRebate);
                        } else if (mPage > 5 && mPage <= 20) {
                            mRvMallGoodsAdapter.addItems(mTmallProductAry, 320, maxRebate);
                        } else if (mPage > 20 && mPage <= 30) {
                            mRvMallGoodsAdapter.addItems(mTmallProductAry, 310, maxRebate);
                        } else
                        {
                            mRvMallGoodsAdapter.addItems(mTmallProductAry, 290, maxRebate);
                        }
                    }
                    else
                    {
                        hasPage = false;
                    }

                    // Not reached on a non-OK response, so the same page number is requested again
                    // next time.
                    mPage++;
                }
                else
                {

                    String message = data.optString("msg");
                    showServerErrorInfo(message);
                }
            }

            mRefreshMallGoods.setRefreshing(false);
            isLoading = false;
            block = false;

            dismissDialog();
        }

        @Override
        public void onFailure(String msg) {
            toastInfo(msg);

            mRefreshMallGoods.setRefreshing(false);
            isLoading = false;
            block = false;

            dismissDialog();
        }
    };

    /**
     * The block check makes a call while a page is pending do nothing. Pages are numbered from 1
     * on the server side: mPage 0 sends "page" 1.
     */
    private synchronized void getTmallGoods()
    {
        if(block) return;

        block = true;

        showDialog();

        Map<String, String> parameters = new ArrayMap<>();
        parameters.put("page", (mPage + 1) + "");//页码
        parameters.put("rows", page_size + ""); //每页的数量
        parameters.put("sidx", "weight");
        parameters.put("sord", "desc");
        parameters.put("from",getClass().getSimpleName());
        parameters.put("status", "3");

        commonModel.requestWithQuery(parameters, searchCallback);
    }

    /**
     * Subscriptions are dropped and flags cleared before the reload; if block were left true by a
     * page still in flight, getTmallGoods would return early and the first page would never load.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            unCompositeSubscription(commonModel, mallGoodsModel);
            isLoading = false;
            block = false;

            mPage = 0; //reset page
            mImgMallGoodsTotop.setVisibility(View.GONE);
            releaseResources();
            mRvMallGoodsAdapter.removeItemsAndHeader();

            initData();

            pauseRefresh(mRefreshMallGoods);
        }
    };

    private void releaseResources()
    {
        mTmallProductAry = null;
        mallSelectGoods = null;
    }

    /**
     * Clears data, callbacks and models before the adapter and layout manager are emptied and
     * super runs.
     */
    @Override
    public void onDestroy() {
        releaseResources();
        releaseLrlzApiCallback(rebateCallback, searchCallback, selectGoodsCallback);
        releaseModel(commonModel, mallGoodsModel);

        mRvMallGoodsAdapter.removeItemsAndHeader();
        mLayoutManager.removeAllViews();

        super.onDestroy();
    }

    RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Image loading is paused during any scroll where the first fully visible item is not
            // position 0; it resumes when scrolling stops.
            super.onScrolled(recyclerView, dx, dy);
            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                pauseGlideRequests();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                resumeGlideRequests();

                int count = mRvMallGoodsAdapter.getItemCount();
                // Loads the next page only when the last adapter item is visible: with 42 items
                // the last visible position must be 41, and isLoading and hasPage must allow it.
                if (!isLoading && count == mLayoutManager.findLastVisibleItemPosition() + 1 &&
                        hasPage) {
                    isLoading = true;
                    getTmallGoods();
                }
            }

            // These checks run on every state change, not only when idle; with page_size 20 the
            // button appears once position 22 is the first fully visible item and hides again
            // below it.
            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() >= page_size + 2 &&
                    !showToTop) {
                mImgMallGoodsTotop.setVisibility(View.VISIBLE);
                showToTop = true;
            }

            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() < page_size + 2 &&
                    showToTop) {
                mImgMallGoodsTotop.setVisibility(View.GONE);
                showToTop = false;
            }
    }
};

    /**
     * Shared by the adapter, which got it at construction, and by the to-top button, so clicks
     * from inside list rows arrive here as well.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.lay_selectgoods_all_out:
                {
                    EventTracker.trackMallSelectionClick(getContext());
                    // The row index is stored as a tag object under R.id.position and read back
                    // through toString.
                    int index = Integer.parseInt(v.getTag(R.id.position).toString());

                    MallSelectGoods selectGoods = mallSelectGoods[index];
                    Navigator.dispatchByCode(getActivity(), selectGoods.getGoodsId(), selectGoods.getGoodsType());

                    break;
                }
                case R.id.img_mall_goods_totop: {
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    mImgMallGoodsTotop.setVisibility(View.GONE);
                    break;
                }
                case R.id.lay_tmall_goods_tip:{
                    EventTracker.trackHomeClassifyClick(getContext());
                    startActivity(new Intent(getContext(), CategoryBrandListActivity.class));
                    break;
                }
                case R.id.img_tmalltip_close: {
                    mRvMallGoodsAdapter.setShowTip(false);
                    break;
                }
            }
        }
    };
}
