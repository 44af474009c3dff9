/*
 * Shows a list of brand community entries. onCreate builds the RecyclerView with its adapter, then
 * requests entries through GeneralApi with type "brandCommunity" and rows set to 1000. A
 * successful response is parsed into a DetailList, and its Goods array is both pushed into the
 * adapter and kept for click handling. Tapping a row sends the matching Goods and the list header
 * to Navigator.dispatchItem. Pull to refresh repeats the request, and both callback outcomes stop
 * the spinner and dismiss the dialog. onDestroy releases the model, callback and back listener and
 * drops the other listeners.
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
import com.bratatia.mzyx.adapter.RvCommunityBrandAdapter;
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

public class CommunityBrandActivity extends RetrofitBaseActivity {

    GeneralApi commonModel;

    private ImageView imgBarBack;
    private TextView txtBarTitle;

    private SwipeRefreshLayout mRefreshLayoutCommunityBrand;
    private RecyclerView mRvCommunityBrand;
    private LinearLayoutManager mLayoutManager;
    private RvCommunityBrandAdapter rvCommunityBrandAdapter;

    /**
     * Kept after each successful load so a row index from the adapter can be mapped back to its
     * Goods and header; cleared on an unsuccessful response or a failure.
     */
    private DetailList lrBrandAcItemList;
    private Goods[] lrBrandAcItems;
    LrlzApiCallback lrBrandCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject result, boolean isSuccess) {
            // An unsuccessful flag clears the stored data without showing a message, while the
            // rows already in the adapter stay, since addItems is not called.
            if (isSuccess) {
                lrBrandAcItemList = ModelParser.parseSection(result, "list", "channel");
                lrBrandAcItems = lrBrandAcItemList.getDetails();
                // Every successful load hands the new array to the adapter, including after a pull
                // to refresh.
                rvCommunityBrandAdapter.addItems(lrBrandAcItems);
            } else {
                lrBrandAcItemList = null;
                lrBrandAcItems = null;
            }
            mRefreshLayoutCommunityBrand.setRefreshing(false);
            dismissDialog();
        }

        @Override
        public void onFailure(String errorString) {
            toastInfo(errorString);
            lrBrandAcItemList = null;
            lrBrandAcItems = null;
            mRefreshLayoutCommunityBrand.setRefreshing(false);
            dismissDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_brand);
        commonModel = new GeneralApi(getMyApplicationContext());

        // initView comes first because the callback of the request started in initData uses the
        // adapter and the refresh layout.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        getBrandData();
    }

    private void initView() {
        imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
        txtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
        txtBarTitle.setText(getResources().getString(R.string.txt_community_brand_title));
        mRefreshLayoutCommunityBrand = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_community_brand);
        mRvCommunityBrand = (RecyclerView) findViewById(R.id.rv_community_brand);
        mRvCommunityBrand.addItemDecoration(new BottomDecoration(getResources().getDimension(R.dimen.community_margin_15)));
        mRvCommunityBrand.setAnimation(null);
        mLayoutManager = new LinearLayoutManager(this);
        mRvCommunityBrand.setLayoutManager(mLayoutManager);
        // lrBrandAcItems is still null at this point, since no request has run yet; rows arrive
        // later through addItems.
        rvCommunityBrandAdapter = new RvCommunityBrandAdapter(this, lrBrandAcItems);
        rvCommunityBrandAdapter.setmActivity(this);
        rvCommunityBrandAdapter.setOnItemClickLitener(rvOnItemClickListener);
        mRvCommunityBrand.setAdapter(rvCommunityBrandAdapter);
    }

    private void initEvent() {
        imgBarBack.setOnClickListener(mListener);
        mRefreshLayoutCommunityBrand.setOnRefreshListener(refreshListener);
    }

    private void getBrandData() {
        showDialog();
        // Request parameters are all strings: the section type and a row count of 1000.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", "brandCommunity");
        params.put("rows", "1000");
        commonModel.requestWithParams(params,lrBrandCallback);
    }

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

    RvCommunityBrandAdapter.OnCommunityBrandClickLitener rvOnItemClickListener = new RvCommunityBrandAdapter.OnCommunityBrandClickLitener() {
        @Override
        public void onItemClick(int itemPosition) {
            // Guards against an index from a row drawn before a later response replaced or cleared
            // the array.
            if (ArrayUtils.hasElements(lrBrandAcItems) && itemPosition < lrBrandAcItems.length) {
                Goods goodsItem = lrBrandAcItems[itemPosition];
                Navigator.dispatchItem(CommunityBrandActivity.this,goodsItem,lrBrandAcItemList.getHeader());
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Issues a fresh request; the callback stops the spinner once it answers.
            refresh();
            pauseRefresh(mRefreshLayoutCommunityBrand);
        }
    };

    private void refresh() {
        getBrandData();
    }

    @Override
    protected void onDestroy() {
        // Releases the model, callback and back listener through the base class helpers, then
        // nulls the refresh and item listeners before super.onDestroy.
        releaseModel(commonModel);
        releaseLrlzApiCallback(lrBrandCallback);
        releaseClickListener(mListener);
        refreshListener = null;
        rvOnItemClickListener = null;
        super.onDestroy();
    }
}
