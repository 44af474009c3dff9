/*
 * Shows a ranked list of goods for the type passed in the acType argument, and opens a
 * multi-select photo picker when an item is clicked. onCreateView creates the API model first,
 * then builds the views and sends one request whose result is parsed into a DetailList and its
 * Goods array. On success the array is added to the adapter; error responses and failures clear
 * the stored fields and leave the adapter as it was. Both callback methods stop the refresh
 * indicator and dismiss the progress dialog.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.RvCommunityRankListAdapter;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.DetailList;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.util.ViewUtils;
import com.bratatia.uploadimage.SelectModel;
import com.bratatia.uploadimage.intent.PhotoPickerIntent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 排行榜展示页面
 */
public class CommunityRanklistFragment extends RetrofitBaseFragment {

    private SwipeRefreshLayout mRefreshLayoutrRanklist;
    private RecyclerView mRvRanklist;
    String acType;
    private RvCommunityRankListAdapter rvCommunityRankListAdapter;
    private LinearLayoutManager mLayoutManager;
    private DetailList rankListAcItemList;
    private Goods[] rankListAcItems;
     GeneralApi commonModel;

    /**
     * Request code given to startActivityForResult so the picker's result can be matched to this
     * launch.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    /**
     * Paths handed to the picker as already selected.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_community_ranklist, container, false);
        // The model must exist before initData, which sends the first request through it.
        commonModel = new GeneralApi(getMyApplicationContext());
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    private void initView() {
        mRefreshLayoutrRanklist = (SwipeRefreshLayout) mLayout.findViewById(R.id.refresh_layout_ranklist);
        mRvRanklist = (RecyclerView) mLayout.findViewById(R.id.rv_ranklist);
        // Clears any view animation set on the list itself; item animations are set separately.
        mRvRanklist.setAnimation(null);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRvRanklist.setLayoutManager(mLayoutManager);
        rvCommunityRankListAdapter = new RvCommunityRankListAdapter(getContext());
        // The adapter gets a reference to this fragment as well as the click listener.
        rvCommunityRankListAdapter.setFragment(this);
        rvCommunityRankListAdapter.setOnItemClickLitener(rvOnItemClickListener);
        mRvRanklist.setAdapter(rvCommunityRankListAdapter);
        ViewUtils.setWhiteBackground(mRvRanklist);
    }

    private void initData() {
        // Needs arguments with an acType entry; a fragment created without arguments gets null
        // from getArguments and throws here.
        acType = getArguments().getString("acType");
        getRankListData();
        imagePaths.add("000000");
    }

    private void getRankListData() {
        showDialog();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", acType);
        // Sends the type with rows fixed at 1000 in a single request.
        map.put("rows", "1000");
        commonModel.requestWithParams(map, randListCallback);
    }

    LrlzApiCallback randListCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject obj, boolean isSuccess) {
            if (isSuccess) {
                // Parses the list entry with the channel key and reads its details array, which is
                // added to the adapter.
                rankListAcItemList = ModelParser.parseSection(obj, "list", "channel");
                rankListAcItems = rankListAcItemList.getDetails();
                rvCommunityRankListAdapter.addItems(rankListAcItems);
            } else {
                // An error response clears the stored list but not the adapter, so rows already
                // shown stay visible.
                rankListAcItemList = null;
                rankListAcItems = null;
            }
            // The refresh indicator and the dialog are reset on both the success and the error
            // path.
            mRefreshLayoutrRanklist.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String error) {
            toastInfo(error);
            rankListAcItemList = null;
            rankListAcItems = null;
            mRefreshLayoutrRanklist.setRefreshing(false);
            dismissDialog();
        }
    };

    private void initEvent() {
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pauseRefresh(mRefreshLayoutrRanklist);
        }
    };

    private void refresh() {
    }

    RvCommunityRankListAdapter.OnCommunityRankListClickLitener rvOnItemClickListener = new RvCommunityRankListAdapter.OnCommunityRankListClickLitener() {
        @Override
        public void onItemClick( int position) {
            PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
            // Multi-select picker with a camera entry, capped at 6 images and preselecting
            // imagePaths; the clicked position is not used.
            intent.setSelectModel(SelectModel.MULTI);
            intent.setShowCamera(true);
            intent.setMaxTotal(6);
            intent.setSelectedPaths(imagePaths);
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }

    };

    @Override
    public void onDestroy() {
        // Releases the API model before the base fragment's own teardown.
        releaseModel(commonModel);
        super.onDestroy();
    }
}
