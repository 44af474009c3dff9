/*
 * Shows a list of community circle entries. onCreate builds the RecyclerView with its adapter,
 * then requests entries through GeneralApi with type "lrCommunity" and rows set to 1000. A
 * successful response is parsed into a DetailList, and its Goods array is both pushed into the
 * adapter and kept so a tapped row can be turned into a Navigator.dispatchItem call with the list
 * header. Pull to refresh repeats the request, and both callback outcomes stop the spinner and
 * dismiss the dialog. onDestroy releases the model, callback and back listener, tells the adapter
 * to release its resources and drops the remaining listeners.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.RvCommunityLrCircleAdapter;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.DetailList;
import com.bratatia.mzyx.model.Goods;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.ui.recyclerviewDecoration.BottomDecoration;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.Navigator;

import org.json.JSONObject;

public class CommunityLrCircleActivity extends RetrofitBaseActivity {

    GeneralApi commonModel;

    private ImageView imgBarBack;
    private TextView txtBarTitle;

    private SwipeRefreshLayout mRefreshLayoutCommunityLrCircle;
    private RecyclerView mRvCommunityLrCircle;
    private LinearLayoutManager mLayoutManager;
    private RvCommunityLrCircleAdapter rvCommunityLrCircleAdapter;

    /**
     * Kept after each successful load so a row index from the adapter can be mapped back to its
     * Goods and header; cleared on an unsuccessful response or a failure.
     */
    private DetailList lrCircleAcItemList;
    private Goods[] lrCircleAcItems;

    LrlzApiCallback lrCircleCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject result, boolean isSuccess) {
            // An unsuccessful flag clears the stored data without showing a message, while the
            // rows already in the adapter stay, since addItems is not called.
            if (isSuccess) {
                lrCircleAcItemList = ModelParser.parseSection(result, "list", "channel");
                lrCircleAcItems = lrCircleAcItemList.getDetails();
                // Every successful load hands the new array to the adapter, including after a pull
                // to refresh.
                rvCommunityLrCircleAdapter.addItems(lrCircleAcItems);
            } else {
                lrCircleAcItemList = null;
                lrCircleAcItems = null;
            }
            // Runs on both branches, so the spinner and the dialog shown by getLrCircleData always
            // close once a response arrives.
            mRefreshLayoutCommunityLrCircle.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String errorString) {
            toastInfo(errorString);
            lrCircleAcItemList = null;
            lrCircleAcItems = null;
            mRefreshLayoutCommunityLrCircle.setRefreshing(false);
            dismissDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_lrcircle);
        commonModel = new GeneralApi(getMyApplicationContext());

        // initView comes first because the callback of the request started in initData uses the
        // adapter and the refresh layout.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        getLrCircleData();
    }

    private void initView() {
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        txtBarTitle.setText(getResources().getString(R.string.txt_community_lrcircle_title));
        mRefreshLayoutCommunityLrCircle = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_community_lrcirlce);
        mRvCommunityLrCircle = (RecyclerView) findViewById(R.id.rv_community_lrcirlce);
        mRvCommunityLrCircle.addItemDecoration(new BottomDecoration(getResources().getDimension(R.dimen.community_margin_15)));
        mRvCommunityLrCircle.setAnimation(null);
        mLayoutManager = new LinearLayoutManager(this);
        mRvCommunityLrCircle.setLayoutManager(mLayoutManager);
        // lrCircleAcItems is still null at this point, since no request has run yet; rows arrive
        // later through addItems.
        rvCommunityLrCircleAdapter = new RvCommunityLrCircleAdapter(this, lrCircleAcItems);
        rvCommunityLrCircleAdapter.setmActivity(this);
        rvCommunityLrCircleAdapter.setOnItemClickLitener(rvOnItemClickListener);
        mRvCommunityLrCircle.setAdapter(rvCommunityLrCircleAdapter);
    }

    private void initEvent() {
        imgBarBack.setOnClickListener(mListener);
        mRefreshLayoutCommunityLrCircle.setOnRefreshListener(refreshListener);
    }

    private void getLrCircleData() {
        showDialog();
        // Request parameters are all strings: the section type and a row count of 1000.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type","lrCommunity");
        params.put("rows", "1000");
        commonModel.requestWithParams(params,lrCircleCallback);
    }

    RvCommunityLrCircleAdapter.OnCommunityLrCircleClickLitener rvOnItemClickListener = new RvCommunityLrCircleAdapter.OnCommunityLrCircleClickLitener() {
        @Override
        public void onItemClick(int itemPosition) {
            // Guards against an index from a row drawn before a later response replaced or cleared
            // the array.
            if (ArrayUtils.hasElements(lrCircleAcItems) && itemPosition < lrCircleAcItems.length) {
                Goods goodsItem = lrCircleAcItems[itemPosition];
                Navigator.dispatchItem(CommunityLrCircleActivity.this,goodsItem,lrCircleAcItemList.getHeader());
            }
        }
    };

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgBarBack:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Issues a fresh request; the callback stops the spinner once it answers.
            refresh();
            pauseRefresh(mRefreshLayoutCommunityLrCircle);
        }
    };

    private void refresh() {
        getLrCircleData();
    }

    @Override
    protected void onDestroy() {
        // Releases the model, callback and back listener through the base class helpers before the
        // adapter and listener fields are dealt with.
        releaseModel(commonModel);
        releaseLrlzApiCallback(lrCircleCallback);
        releaseClickListener(mListener);
        // The adapter gets its own releaseResource call here, before the refresh and item listener
        // fields are set to null and super.onDestroy runs.
        rvCommunityLrCircleAdapter.releaseResource();
        refreshListener = null;
        rvOnItemClickListener = null;
        super.onDestroy();
    }
}
