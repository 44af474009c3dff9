/*
 * Loads a paged two-column grid of VIP goods, filtered by the catalog, function or brand id found
 * in the arguments, and appends each page to RvVipOtherAdapter. getVipCategoryGoods builds the
 * query and sends it. searchGoodsCallback parses the reply, decides whether more pages follow,
 * appends the goods, advances mPage and clears the block flag. Scrolling to the last item while
 * idle asks for the next page, pull-to-refresh empties the list and starts again at page 1, and a
 * to-top button appears once the list is scrolled past page_size + 2 items. The block flag stops
 * getVipCategoryGoods from sending another request until a callback clears it.
 */
package com.bratatia.mzyx.fragment;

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
import com.bratatia.mzyx.adapter.RvVipOtherAdapter;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Goods2;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.ui.recyclerviewDecoration.VipOtherDecoration;
import com.bratatia.mzyx.util.Navigator;

import java.util.Map;

import org.json.JSONObject;

public class VipOtherFragment extends RetrofitBaseFragment {
    private GridLayoutManager mLayoutManager;
    private ImageView mImgVipTotop;
    /**
     * Counts the pages loaded with a true status; the request asks for mPage + 1, so the server's
     * pages start at 1.
     */
    private int mPage;
    private RecyclerView mRvVipOther;
    RvVipOtherAdapter mRvVipOtherAdapter;
    private SwipeRefreshLayout mRefreshLayoutVipOther;
    private int SpanCount = 2;
    /**
     * Set to 20 in initData only when arguments exist; it is also the base of the to-top
     * threshold.
     */
    private int page_size;
    GeneralApi commonModel;
    /**
     * True when the last reply held a full page, which lets the scroll listener ask for more.
     */
    private boolean hasPage = false;
    /**
     * Set when a request is sent and cleared in both callback paths.
     */
    private boolean block;
    private Goods2[] mVipProductAry;
    private boolean showToTop = false;
    private String cataId;
    private String funcId;
    private String brandId;
    /**
     * Set by the scroll listener before a load-more request so further idle events don't trigger
     * another one.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_vip_in, container, false);
        commonModel = new GeneralApi(getMyApplicationContext());
        initView();
        // Runs after initView because the request's callback uses the adapter and the refresh
        // layout.
        initData();
        initEvent();
        return mLayout;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and page_size stays 0.
        if (bundle != null) {
            mPage = 0;
            page_size = 20;
            // Missing keys default to an empty string; VipOutFragment puts at most one of the
            // three keys, so the other two ids go out empty.
            cataId = bundle.getString("toCatalog","");
            funcId = bundle.getString("toFunc","");
            brandId = bundle.getString("toBrand","");
            getVipCategoryGoods();
        }
    }

    private void initView() {
        mRefreshLayoutVipOther = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_layout_vipin);
        mRvVipOther = (RecyclerView) mLayout.findViewById(R.id.rv_vipin);
        mLayoutManager = new GridLayoutManager(getContext(), SpanCount);
        mRvVipOther.setLayoutManager(mLayoutManager);
        mRvVipOther.addItemDecoration(new VipOtherDecoration(getResources().getDimension(R.dimen.vip_margin_5)));
        mRvVipOther.setHasFixedSize(true);
        mRvVipOther.setNestedScrollingEnabled(false);
        mRvVipOtherAdapter = new RvVipOtherAdapter(getContext());
        mRvVipOtherAdapter.setmFragment(this);
        mRvVipOther.setAdapter(mRvVipOtherAdapter);
        mImgVipTotop = (ImageView) mLayout.findViewById(R.id.img_vip_totop);
    }

    private void initEvent() {
        mRvVipOther.addOnScrollListener(rvScrollListener);
        mRefreshLayoutVipOther.setOnRefreshListener(onRefreshListener);
        mImgVipTotop.setOnClickListener(mListener);
        mRvVipOtherAdapter.setOnItemClickLitener(rvOnItemClickListener);
    }

    public synchronized void getVipCategoryGoods() {
        if (!block) {
            block = true;
            Map<String, String> query = new ArrayMap<>();
            // Example: on the first call mPage is 0, so the query asks for page 1 with rows 20.
            query.put("page", "" + (mPage + 1));
            query.put("rows", "" + page_size);
            query.put("sidx", "weight");
            query.put("sord", "desc");
            query.put("status", "7");
            query.put("catUuid", cataId);
            query.put("funUuid", funcId);
            query.put("brandUuid", brandId);
            showDialog();
            commonModel.requestWithQuery(query, searchGoodsCallback);
        }
    }

    LrlzApiCallback searchGoodsCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean status) {
            if (status) {
                // Returns before any state changes when the fragment is being removed, so the list
                // is not touched.
                if (isRemoving()) {
                    return;
                }
                mVipProductAry = ModelParser.parseGoodsList(response, "list");
                if (!(mVipProductAry == null || mVipProductAry.length <= 0)) {
                    // Example: with page_size 20, a reply of 20 goods sets hasPage true, and a
                    // reply of 13 sets it false.
                    if (mVipProductAry.length < page_size) {
                        hasPage = false;
                    } else {
                        hasPage = true;
                    }
                    // The second argument to addItems depends on how many pages have loaded: mPage
                    // 0–5 gives 350, 6–20 gives 320, 21–30 gives 310, and anything higher gives
                    // 290; for example, mPage 7 gives 320.
                    if (mPage <= 5) {
                        mRvVipOtherAdapter.addItems(mVipProductAry, 350);
                    } else if (mPage > 5 && mPage <= 20) {
                        mRvVipOtherAdapter.addItems(mVipProductAry, 320);
                    } else if (mPage > 20 && mPage <= 30) {
                        mRvVipOtherAdapter.addItems(mVipProductAry, 310);
                    } else {
                        mRvVipOtherAdapter.addItems(mVipProductAry, 290);
                    }
                } else {
                    hasPage = false;
                }
                // Advances on every true-status reply, including an empty one.
                mPage++;
            }
            // These flags and the refresh spinner are reset whatever the status was.
            isLoading = false;
            block = false;
            mRefreshLayoutVipOther.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String errDesc) {
            // mPage is left unchanged, so the next request asks for the same page again.
            toastInfo(errDesc);
            isLoading = false;
            block = false;
            mRefreshLayoutVipOther.setRefreshing(false);
            dismissDialog();
        }
    };

    OnRecyclerViewItemClickLitener rvOnItemClickListener = new OnRecyclerViewItemClickLitener() {
        @Override
        public void onItemClick(int position) {
            // The adapter position maps straight to the goods item that is opened.
            Goods2 detail = mRvVipOtherAdapter.getItem(position);
            EventTracker.trackVipProductClick(getContext());
            Navigator.dispatchGood(getActivity(), detail);
        }
    };

    private void releaseResources() {
        mVipProductAry = null;
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_vip_totop:
                    //回到顶部
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    mImgVipTotop.setVisibility(View.GONE);
                    break;
            }
        }
    };

    RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int startRow = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Pull-to-refresh is enabled only when the first fully visible item is position 0, or
            // when there is none (-1).
            mRefreshLayoutVipOther.setEnabled(startRow <= 0);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Image requests are paused while the list moves and resumed once it is idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                resumeGlideRequests();
                int startRow = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                mRefreshLayoutVipOther.setEnabled(startRow <= 0);
            } else {
                pauseGlideRequests();
            }
            if (!isLoading) {
                // newState 0 is the idle state. Example: with 40 items loaded, a last visible
                // position of 39 triggers the next page, but only if the previous page was full.
                if (newState == 0 && mRvVipOtherAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1 && hasPage) {
                    isLoading = true;
                    getVipCategoryGoods();
                }
            }
            // With page_size 20 the threshold is item 22; showToTop makes the visibility change
            // only when the list crosses it.
            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() >= page_size + 2 && !showToTop) {
                mImgVipTotop.setVisibility(View.VISIBLE);
                showToTop = true;
            }
            if (mLayoutManager.findFirstCompletelyVisibleItemPosition() < page_size + 2 && showToTop) {
                mImgVipTotop.setVisibility(View.GONE);
                showToTop = false;
            }

        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Cancels pending requests through the base helper, then empties the list and resets
            // mPage so the next request asks for page 1.
            unCompositeSubscription(commonModel);
            mImgVipTotop.setVisibility(View.GONE);
            releaseResources();
            mRvVipOtherAdapter.removeItems();
            mPage = 0;
            getVipCategoryGoods();
            pauseRefresh(mRefreshLayoutVipOther);
        }
    };

    @Override
    public void onDestroy() {
        // Releases the adapter, the cached array, the layout manager's views, the callback, the
        // API model and the click listener before the superclass teardown.
        mRvVipOtherAdapter.releaseResource();
        releaseResources();
        mLayoutManager.removeAllViews();
        releaseLrlzApiCallback(searchGoodsCallback);
        releaseModel(commonModel);
        releaseClickListener(mListener);
        super.onDestroy();
    }
}
