/*
 * Shows a two-column grid of VIP goods under three header sections (banner, activity entries and
 * information entries), and loads more goods as the user scrolls to the bottom. Each header
 * request has its own ActivityDataCallback tagged with a type code. Every outcome, success or
 * error, sets that type's done flag, and the headers go to the adapter together only once all
 * three flags are set. Goods pages are requested one at a time behind the block and isLoading
 * guards, and the callback appends items and advances mPage. Pull-to-refresh clears the adapter
 * and data, resets the page and repeats both loads.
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
import com.bratatia.mzyx.adapter.RvVipIndexAdapter;
import com.bratatia.mzyx.adapter.rvhelper.OnRecyclerViewItemClickLitener;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.DetailList;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.model.goods.StatusInfo;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.ui.recyclerviewDecoration.VipIndexDecoration;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.Navigator;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class VipFragment extends RetrofitBaseFragment {
    private SwipeRefreshLayout mRefreshLayoutVipIndex;
    private RecyclerView mRvVipIndex;
    private GridLayoutManager mLayoutManager;
    private RvVipIndexAdapter mRvVipIndexAdapter;
    GeneralApi commonModel;
    private LinkedList<StatusInfo> vipGoods; //在线上的货品列表
    /**
     * Detail arrays taken from the parsed DetailList of each header; they are null after an error
     * response or releaseResources, and mListener indexes straight into them.
     */
    private Goods[] vipBannerAcItems, vipActivityAcItems, vipInformationAcItems;
    private DetailList vipBannerAcItemList, vipActivityAcItemList, vipInformationAcItemList;

    //与加载更多有关
    private int page_size;
    /**
     * Number of goods pages loaded so far; each request asks for mPage + 1, so the first request
     * is for page 1.
     */
    private int mPage;

    private ImageView mImgVipTotop;
    /**
     * The three hasGet flags count finished header requests for showHeader; hasPage says whether
     * another goods page may exist; showToTop mirrors the to-top button's visibility so it is only
     * toggled on a change.
     */
    private boolean hasGetVipBannerData = false, hasGetActivityData = false, hasGetInformationData = false, hasPage = false, showToTop = false;
    /**
     * Set by the scroll listener before a load-more request and cleared in both outcomes of
     * searchGoodsCallback, so an idle scroll event does not start a second load.
     */
    private boolean isLoading = false;
    /**
     * Type codes used to pick the request's callback field and, later, which fields and flag a
     * result updates.
     */
    private static final int HAS_GET_VIP_BANNER_DATA = 0;
    private static final int HAS_GET_ACTIVITY_DATA = 1;
    private static final int HAS_GET_INFORMATION_DATA = 2;
    /**
     * Set by getVipGoods while a goods request is in flight; further calls are dropped until the
     * callback clears it.
     */
    private boolean block;

    /**
     * Kept as fields so onDestroy can release them along with searchGoodsCallback.
     */
    ActivityDataCallback bannerCallback, activityCallback, informationCallback;


    /**
     * Handles the response of one header request; type selects which parsed fields and done flag
     * it updates.
     */
    class ActivityDataCallback implements LrlzApiCallback {
        private int type;//0:vip_banner 1:vip_activity 2:vip_information

        public ActivityDataCallback(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(JSONObject result, boolean ok) {
            if (ok) {
                // Returning here while the fragment is being removed also skips marking the type
                // done and dismissing the dialog.
                if (isRemoving()) return;
                getCorrectActivityData(type, result);
            } else {
                setErrorActivityData(type);
            }
            // Runs after both success and a not-ok response, so a failed section still counts
            // toward showHeader and is passed on as null.
            setActivityDataGetResult(type);
            dismissDialog();
        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
            setErrorActivityData(type);
            setActivityDataGetResult(type);
            dismissDialog();
        }
    }

    /**
     * Handles each goods page: parses it, appends it to the adapter and updates the paging state.
     */
    LrlzApiCallback searchGoodsCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject result, boolean ok) {
            if (ok) {
                if (isRemoving()) return;
                // Holds only the page just received; the adapter keeps the accumulated list.
                vipGoods = ModelParser.parseFeedEntries(result, "list", "itemList");
                if (ArrayUtils.hasItems(vipGoods)) {
                    // A short page marks the end: with page_size 10, a page of 7 items sets
                    // hasPage to false, while a full page of 10 keeps it true.
                    if (vipGoods.size() < page_size) hasPage = false;
                    else hasPage = true;
                    // mPage here is the count of pages loaded before this one, so pages 0 through
                    // 5 use 350, 6 through 20 use 320, 21 through 30 use 310 and later pages use
                    // 290.
                    if(mPage <= 5){//小于5页面用350的延迟加载图片
                        mRvVipIndexAdapter.addItems(vipGoods,350);
                    }else if(mPage > 5 && mPage <= 20){
                        mRvVipIndexAdapter.addItems(vipGoods,320);
                    }else if( mPage > 20 && mPage <=30){
                        mRvVipIndexAdapter.addItems(vipGoods,310);
                    }else{
                        mRvVipIndexAdapter.addItems(vipGoods,290);
                    }
                }else {
                    hasPage = false;
                }
                // Advances only on an ok response, even when the page was empty; a not-ok response
                // or a failure leaves mPage alone, so the next request asks for the same page.
                mPage++;
            }
            // Cleared whether or not the page was ok; the early return for a removing fragment
            // skips these resets.
            isLoading = false;
            block = false;
            dismissDialog();
            mRefreshLayoutVipIndex.setRefreshing(false);
        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
            isLoading = false;
            block = false;
            dismissDialog();
            mRefreshLayoutVipIndex.setRefreshing(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_vip_in, container, false);
        commonModel = new GeneralApi(getMyApplicationContext());
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    private int SpanCount = 2;

    private void initView() {
        mRefreshLayoutVipIndex = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_layout_vipin);
        mRvVipIndex = (RecyclerView) mLayout.findViewById(R.id.rv_vipin);
        // SpanCount is 2, giving two goods per row.
        mLayoutManager = new GridLayoutManager(getContext(), SpanCount);
        mRvVipIndex.setLayoutManager(mLayoutManager);
        mRvVipIndex.addItemDecoration(new VipIndexDecoration(getResources().getDimension(R.dimen.vip_margin_5)));
        mRvVipIndex.setHasFixedSize(true);
        mRvVipIndex.setNestedScrollingEnabled(false);
        mRvVipIndexAdapter = new RvVipIndexAdapter(getContext(), mListener);
        mRvVipIndexAdapter.setmFragment(this);
        mRvVipIndex.setAdapter(mRvVipIndexAdapter);
        // Header positions span the whole row and goods take one column each, so headers never sit
        // beside a good.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mRvVipIndexAdapter.isPositionHeader(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        //回到顶部
        mImgVipTotop = (ImageView) mLayout.findViewById(R.id.img_vip_totop);
    }

    private void initData() {
        //vipin商品加载页
        mPage = 0;
        // page_size also sets the row count of each request and the scroll threshold for the
        // to-top button.
        page_size = 10;
        getHeaderData();
        getVipGoods();
    }

    /**
     * Starts three independent requests; their responses may arrive in any order, and showHeader
     * waits for all of them.
     */
    private void getHeaderData() {
        //vipin活动相关Banner
        getAppointActivityData("vipBanner", HAS_GET_VIP_BANNER_DATA);
        getAppointActivityData("vipActivityEntry", HAS_GET_ACTIVITY_DATA);
        getAppointActivityData("vipInformationEntry", HAS_GET_INFORMATION_DATA);
    }

    private void initEvent() {
        // mListener is also handed to the adapter in initView, so header views and the to-top
        // button share one click handler.
        mRvVipIndex.addOnScrollListener(rvScrollListener);
        mRefreshLayoutVipIndex.setOnRefreshListener(refreshListener);
        mImgVipTotop.setOnClickListener(mListener);
        mRvVipIndexAdapter.setOnItemClickLitener(rvOnItemClickListener);
    }

    //获取活动折扣页的活动数据
    public void getAppointActivityData(String type, int resultCode) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", type);
        // Asks for up to 1000 entries per header type in a single request.
        params.put("rows", "1000");
        // A fresh callback is stored per type before sending; a code outside the three constants
        // sends nothing.
        switch (resultCode) {
            case HAS_GET_VIP_BANNER_DATA://vip_banner
                bannerCallback = new ActivityDataCallback(resultCode);
                showDialog();
                commonModel.requestWithParams(params, bannerCallback);
                break;
            case HAS_GET_ACTIVITY_DATA://vip_entry_activity
                activityCallback = new ActivityDataCallback(resultCode);
                showDialog();
                commonModel.requestWithParams(params, activityCallback);
                break;
            case HAS_GET_INFORMATION_DATA:
                informationCallback = new ActivityDataCallback(resultCode);
                showDialog();
                commonModel.requestWithParams(params, informationCallback);
                break;
        }
    }


    /**
     * Parses the "list"/"channel" section into a DetailList and keeps both it and its details
     * array; the list's header is needed later when navigating from a header tap.
     */
    public void getCorrectActivityData(int resultCode, JSONObject result) {
        switch (resultCode) {
            case HAS_GET_VIP_BANNER_DATA:
                vipBannerAcItemList = ModelParser.parseSection(result, "list", "channel");
                vipBannerAcItems = vipBannerAcItemList.getDetails();
                break;
            case HAS_GET_ACTIVITY_DATA:
                vipActivityAcItemList = ModelParser.parseSection(result, "list", "channel");
                vipActivityAcItems = vipActivityAcItemList.getDetails();
                break;
            case HAS_GET_INFORMATION_DATA:
                vipInformationAcItemList = ModelParser.parseSection(result, "list", "channel");
                vipInformationAcItems = vipInformationAcItemList.getDetails();
                break;
        }

    }

    /**
     * Clears both fields for the type, so a section from an earlier load is not shown after a
     * failed reload.
     */
    public void setErrorActivityData(int resultCode) {
        switch (resultCode) {
            case HAS_GET_VIP_BANNER_DATA:
                vipBannerAcItemList = null;
                vipBannerAcItems = null;
                break;
            case HAS_GET_ACTIVITY_DATA:
                vipActivityAcItemList = null;
                vipActivityAcItems = null;
                break;
            case HAS_GET_INFORMATION_DATA:
                vipInformationAcItemList = null;
                vipInformationAcItems = null;
                break;
        }
    }

    /**
     * Marks the type as finished and asks showHeader to check whether all three are now done.
     */
    public void setActivityDataGetResult(int resultCode) {
        switch (resultCode) {
            case HAS_GET_VIP_BANNER_DATA:
                hasGetVipBannerData = true;
                showHeader();
                break;
            case HAS_GET_ACTIVITY_DATA:
                hasGetActivityData = true;
                showHeader();
                break;
            case HAS_GET_INFORMATION_DATA:
                hasGetInformationData = true;
                showHeader();
                break;
        }
    }


    /**
     * For example, once banner and activity are done with information pending, nothing happens;
     * when information arrives, all three are true, and the flags are reset before addHeaders so
     * the next refresh starts counting from zero.
     */
    private void showHeader() {
        if (hasGetVipBannerData && hasGetActivityData && hasGetInformationData) {
            //都获取完成时将标识符恢复并执行显示头部的方法
            hasGetVipBannerData = false;
            hasGetActivityData = false;
            hasGetInformationData = false;
            //将数据设置到对应的header中
            mRvVipIndexAdapter.addHeaders(vipBannerAcItems, vipActivityAcItems, vipInformationAcItems);
        }
    }

    /**
     * The block flag lets only one goods request run at a time; calls made during a request are
     * ignored, not queued.
     */
    public synchronized void getVipGoods() {
        if (block == false) {
            block = true;
            Map<String, String> params = new ArrayMap<>();
            // The server page is one-based: mPage 0 requests "1" and mPage 3 requests "4".
            params.put("page", "" + (mPage + 1));
            params.put("rows", "" + page_size);
            params.put("sidx", "weight");
            params.put("sord", "desc");
            params.put("status", "7");
            params.put("type", "vip_periodical");
            showDialog();
            commonModel.requestWithQuery(params, searchGoodsCallback);
        }
    }

    RecyclerView.OnScrollListener rvScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Image requests are paused while the list moves and resumed once it settles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                resumeGlideRequests();
                int first = mLayoutManager.findFirstCompletelyVisibleItemPosition(); // may more than 1
                // Pull-to-refresh is enabled only when the first fully visible position is 0, or
                // -1 when none is fully visible, so a downward drag in mid-list scrolls instead of
                // refreshing.
                mRefreshLayoutVipIndex.setEnabled(first <= 0);
            } else {
                pauseGlideRequests();
            }
            if (!isLoading) {
                // The bottom is reached when the last visible position is the final adapter
                // position, e.g. 22 items with position 21 visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mRvVipIndexAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1) {
                    if (hasPage) {
                        isLoading = true;
                        getVipGoods();
                    }
                }
            }
            // With page_size 10 the threshold is 12: the button appears once the first fully
            // visible position reaches 12 and hides again when it drops below.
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
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pending requests are dropped before the data is cleared, so an old response does not
            // land in the emptied list.
            unCompositeSubscription(commonModel);
            mImgVipTotop.setVisibility(View.GONE);
            releaseResources();
            mRvVipIndexAdapter.removeItemsAndHeader();
            mPage = 0;
            getHeaderData();
            getVipGoods();
            pauseRefresh(mRefreshLayoutVipIndex);
        }
    };
    OnRecyclerViewItemClickLitener rvOnItemClickListener = new OnRecyclerViewItemClickLitener() {

        @Override
        public void onItemClick(int position) {
            // The clicked position is shifted down by one before the lookup, so position 1 maps to
            // goods item 0.
            StatusInfo info = mRvVipIndexAdapter.getItem(position - 1);
            EventTracker.trackVipProductClick(getContext());
            Navigator.dispatchBaseAction(getActivity(), info);
        }
    };

    /**
     * Routes taps by view id; header views carry their index as the R.id.position tag, which is
     * parsed back from its string form.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos;
            switch (v.getId()) {
                case R.id.img_vip_totop:
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    mImgVipTotop.setVisibility(View.GONE);
                    break;
                case R.id.imgAdsPicGlide:
                    pos = Integer.parseInt(v.getTag(R.id.position).toString());
                    EventTracker.trackVipBannerClick(getContext(), pos);
                    // Uses the index and the list header stored by getCorrectActivityData; both
                    // must still be set when the banner is tapped.
                    Navigator.dispatchItem(getActivity(), vipBannerAcItems[pos], vipBannerAcItemList.getHeader());
                    break;
                case R.id.lay_vip_activity:
                    pos = Integer.parseInt(v.getTag(R.id.position).toString());
                    Navigator.dispatchItem(getActivity(), vipActivityAcItems[pos], vipActivityAcItemList.getHeader());
                    EventTracker.trackVipClassifyClick(getMyApplicationContext(), pos);
                    break;
                case R.id.img_information_1:
                    // The four information images map to fixed indices 0 through 3 of
                    // vipInformationAcItems.
                    Navigator.dispatchItem(getActivity(), vipInformationAcItems[0], vipInformationAcItemList.getHeader());
                    EventTracker.trackVipArticleClick(getMyApplicationContext(), 0);
                    break;
                case R.id.img_information_2:
                    Navigator.dispatchItem(getActivity(), vipInformationAcItems[1], vipInformationAcItemList.getHeader());
                    EventTracker.trackVipArticleClick(getMyApplicationContext(), 1);
                    break;
                case R.id.img_information_3:
                    Navigator.dispatchItem(getActivity(), vipInformationAcItems[2], vipInformationAcItemList.getHeader());
                    EventTracker.trackVipArticleClick(getMyApplicationContext(), 2);
                    break;
                case R.id.img_information_4:
                    Navigator.dispatchItem(getActivity(), vipInformationAcItems[3], vipInformationAcItemList.getHeader());
                    EventTracker.trackVipArticleClick(getMyApplicationContext(), 3);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Releases the API, data, listeners, adapter and callbacks before calling super.onDestroy.
        releaseModel(commonModel);
        releaseResources();
        releaseClickListener(mListener);
        refreshListener = null;
        rvScrollListener = null;
        mRvVipIndexAdapter.releaseResource();
        mLayoutManager.removeAllViews();
        releaseLrlzApiCallback(activityCallback, bannerCallback, informationCallback, searchGoodsCallback);
        super.onDestroy();
    }

    private void releaseResources() {
        // Empties the current page list in place and drops the header arrays; the DetailList
        // fields keep their values.
        if (vipGoods != null) vipGoods.clear();
        vipBannerAcItems = null;
        vipActivityAcItems = null;
        vipInformationAcItems = null;

    }
}
