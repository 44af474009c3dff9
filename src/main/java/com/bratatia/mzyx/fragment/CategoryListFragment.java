/*
 * Builds a category page in two stages of requests. The catalog request returns a list of column
 * entries, and their types are then requested one after another, each request sent only after the
 * previous one has returned. Each detail result, or null on failure, is stored in
 * cateListAcItemList under the running index acItemIndex. The showAllCategory handler hands the
 * whole sparse array to the adapter once the index equals the number of entries. A click on a
 * category cell maps its type and position tags to a section item and dispatches it through
 * Navigator.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.CategoryListAdapter;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.model.OrderList;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.ui.recyclerviewDecoration.TopDecoration;
import com.bratatia.mzyx.util.Navigator;

import org.json.JSONObject;

public class CategoryListFragment extends RetrofitBaseFragment {
    public static final String TAG = "CategoryListFragment";
    GeneralApi commonModel;
    private RecyclerView mRecyclerCategoryLsit;
    private CategoryListAdapter mCategoryListAdapter;
    private LinearLayoutManager mCategoryLsitLayoutMananger;
    /**
     * Number of detail requests answered so far, used as the storage key for the next result;
     * reset to 0 after publishing.
     */
    private int acItemIndex = 0;
    /**
     * Column entries from the catalog request, in parsed order.
     */
    private SparseArray<Item> cateListAcList = null;
    /**
     * Detail sections keyed 0..n-1 in request order; a failed request leaves null under its key.
     */
    private SparseArray<OrderList> cateListAcItemList = null;
    private final Handler showAllCategory = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (CategoryListFragment.this.cateListAcList != null && CategoryListFragment.this.cateListAcList.size() > 0) {
                // Publishing waits until every entry has a result. Example with 3 entries: results
                // land at indexes 0, 1 and 2, the index reaches 3 after the last, and 3 equals the
                // size, so the array is published and the index goes back to 0.
                if (CategoryListFragment.this.acItemIndex == CategoryListFragment.this.cateListAcList.size()) {
                    CategoryListFragment.this.acItemIndex = 0;
                    CategoryListFragment.this.mCategoryListAdapter.addOrChangeItems(CategoryListFragment.this.cateListAcItemList);
                }
            }
        }
    };
    /**
     * First stage. Each parsed entry's getType() value is sent in turn as a detail request, and
     * all of them share moreDetailAcItemsCallback.
     */
    LrlzApiCallback acColumnCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject obj, boolean isSuccess) {
            if (isSuccess) {
                if (CategoryListFragment.this.isRemoving()) return;
                // Replaces any earlier entry list; the chain then starts from the entry at
                // position 0.
                CategoryListFragment.this.cateListAcList = ModelParser.parseAdvertSparse(obj, "list");
                if (CategoryListFragment.this.cateListAcList != null
                        && CategoryListFragment.this.cateListAcList.size() > 0) {
                    CategoryListFragment.this.getAppointCateListData(((Item) CategoryListFragment.this.cateListAcList.valueAt(0)).getType());
                }
            }
            // The dialog shown by getCateListAcList is dismissed here while the detail chain keeps
            // running.
            CategoryListFragment.this.dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            // On catalog failure no detail request is sent, so the handler is never signalled and
            // the adapter keeps what it had.
            CategoryListFragment.this.toastInfo(error);
            CategoryListFragment.this.dismissDialog();
        }
    };
    /**
     * Results are stored under acItemIndex, which matches entry order because requests are issued
     * one at a time. An early return during removal does not advance the counter.
     */
    LrlzApiCallback moreDetailAcItemsCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject obj, boolean isSuccess) {
            if (isSuccess) {
                if (CategoryListFragment.this.isRemoving()) return;
                // Stores the parsed section at the current index; setCateListDataGetResult then
                // moves the index on.
                CategoryListFragment.this.getCorrectCateListData(obj);
            } else {
                CategoryListFragment.this.setErrorgetCorrectCateListDataData();
            }
            // The index advances on both success and error responses, so one failed type does not
            // stall the chain.
            CategoryListFragment.this.setCateListDataGetResult();
            CategoryListFragment.this.dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            CategoryListFragment.this.toastInfo(error);
            // A request failure is stored as null at the current index and the chain moves on, as
            // with an error response.
            CategoryListFragment.this.setErrorgetCorrectCateListDataData();
            CategoryListFragment.this.setCateListDataGetResult();
            CategoryListFragment.this.dismissDialog();
        }
    };
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int categoryType = Integer.parseInt(v.getTag(R.id.categoryType).toString());
            int categoryPosition = Integer.parseInt(v.getTag(R.id.categoryPosition).toString());
            // categoryType is a position in the sparse array; since keys 0..n-1 are inserted in
            // order, position and key match.
            OrderList orderList = (OrderList) cateListAcItemList.valueAt(categoryType);
            // categoryPosition indexes the section's items, and the section header is passed along
            // with the chosen item.
            Navigator.dispatchAction(getActivity(), orderList.getItems()[categoryPosition], orderList.getHeader());
            EventTracker.trackCategoryEffectClick(getContext());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_category_list, container, false);
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        mRecyclerCategoryLsit = (RecyclerView) mLayout.findViewById(R.id.recycler_category_lsit);
        mCategoryLsitLayoutMananger = new LinearLayoutManager(getContext());
        mRecyclerCategoryLsit.setLayoutManager(mCategoryLsitLayoutMananger);

        mRecyclerCategoryLsit.addItemDecoration(new TopDecoration(getResources().getDimension(R.dimen.category_list_margin_20)));
        // The adapter is built while cateListAcItemList is still null, because initData runs
        // afterwards.
        mCategoryListAdapter = new CategoryListAdapter(getContext(), cateListAcItemList, mListener);
        mRecyclerCategoryLsit.setAdapter(mCategoryListAdapter);
        mRecyclerCategoryLsit.setHasFixedSize(true);
        mRecyclerCategoryLsit.setNestedScrollingEnabled(false);
    }

    private void initData() {
        commonModel = new GeneralApi(getMyApplicationContext());
        // Created before the first request so every result has a container to land in.
        cateListAcItemList = new SparseArray<>();
        getCateListAcList();
    }

    private void initEvent() {
    }

    public void getCateListAcList() {
        showDialog();
        // Starts stage one; the named request catalogList returns the column entries.
        commonModel.requestByName("catalogList", acColumnCallback);
    }

    /**
     * 获取指定列表数据数据
     */
    public void getAppointCateListData(String appointACColumnId) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", appointACColumnId);
        // Each entry type is sent with rows fixed at 1000 in one request; no paging follows.
        map.put("rows", "1000");

        commonModel.requestWithParams(map, moreDetailAcItemsCallback);
    }

    public void getCorrectCateListData(JSONObject obj) {
        // put on an existing key overwrites, so a repeated index replaces the earlier section.
        this.cateListAcItemList.put(this.acItemIndex, ModelParser.parseAdSection(obj, "list", "channel"));
    }

    public void setErrorgetCorrectCateListDataData() {
        this.cateListAcItemList.put(this.acItemIndex, null);
    }

    public void setCateListDataGetResult() {
        this.acItemIndex++;
        // The next request goes out only after this result is recorded, which keeps acItemIndex in
        // step with entry order.
        if (this.cateListAcList != null && this.acItemIndex < this.cateListAcList.size()) {
            getAppointCateListData(((Item) this.cateListAcList.valueAt(this.acItemIndex)).getType());
        }
        // The handler is signalled after every result but publishes only once the index equals the
        // entry count.
        this.showAllCategory.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        // The stored arrays are cleared and nulled before the listener, callbacks and model are
        // released.
        if (cateListAcList != null) {
            cateListAcList.clear();
            cateListAcList = null;
        }
        if (cateListAcItemList != null) {
            cateListAcItemList.clear();
            cateListAcItemList = null;
        }
        if (mCategoryListAdapter != null) mCategoryListAdapter.removeItems();
        releaseClickListener(mListener);
        releaseLrlzApiCallback(acColumnCallback, moreDetailAcItemsCallback);
        releaseModel(commonModel);
        // Drops any pending publish message so the handler cannot touch the adapter after
        // teardown.
        showAllCategory.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
