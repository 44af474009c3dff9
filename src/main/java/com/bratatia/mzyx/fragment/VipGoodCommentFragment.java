/*
 * Shows the comments of one good in a vertical list. onCreateView reads "goodId" from the
 * arguments and sends a single request for page 1 with 1000 rows. The response's "commentLists" is
 * parsed into ProductBrief entries and handed to the adapter. No request is sent when goodId is
 * not a valid string, and onDestroy releases the API, the callback and the adapter's items.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.RvCommentsAdapter;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.comment.ProductBrief;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.personal.ReportApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.util.ArrayUtils;
import com.bratatia.mzyx.util.ViewUtils;

import org.json.JSONObject;

public class VipGoodCommentFragment extends RetrofitBaseFragment {
    private RecyclerView mRvComments;
    private LinearLayoutManager mLayoutManager;
    private RvCommentsAdapter mRvCommentsAdapter;
    private ReportApi vipGoodsCommentsModel;
    private String goodId;
    private ProductBrief[] vgdComments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_vipgood_detail_comment, container, false);
        vipGoodsCommentsModel = new ReportApi(getMyApplicationContext());
        initView();
        initData();
        initEvent();
        return mLayout;
    }

    private void initData() {
        // The arguments Bundle must be set before the view is created; getString returns null when
        // "goodId" is absent, and getProductRateList then skips the request.
        goodId = getArguments().getString("goodId");
        getProductRateList();
    }

    private void initView() {
        mRvComments = (RecyclerView) mLayout.findViewById(R.id.rv_comments);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRvComments.setLayoutManager(mLayoutManager);
        mRvCommentsAdapter = new RvCommentsAdapter(getContext());
        mRvCommentsAdapter.setFragment(this);
        mRvComments.setAdapter(mRvCommentsAdapter);
        mRvComments.setHasFixedSize(true);

        ViewUtils.setWhiteBackground(mRvComments);
    }
    private void initEvent() {
    }

    private void getProductRateList() {
        if (ArrayUtils.isValidString(goodId)) {
            // Fetches page 1 with up to 1000 comments in one call; no later pages are requested.
            vipGoodsCommentsModel.getReportPage(goodId, 1, 1000, getRateCallback);
        }
    }

    LrlzApiCallback getRateCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject result, boolean ok) {
            // Checked before anything else, so a removing fragment neither updates the adapter nor
            // dismisses the dialog.
            if (isRemoving()) return;
            if (ok) {
                vgdComments = ModelParser.parseRateComments(result, "commentLists");
                mRvCommentsAdapter.addItems(vgdComments);
            } else {
                // On a not-ok response the server's "msg" is shown when a body exists; optString
                // gives an empty string if that key is missing.
                if (result != null) {
                    toastInfo(result.optString("msg"));
                }
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String errorMsg) {
            toastInfo(errorMsg);
            dismissDialog();
        }
    };

    @Override
    public void onDestroy() {
        // Releases the API and callback before the adapter items, then calls super.onDestroy last.
        releaseModel(vipGoodsCommentsModel);
        releaseLrlzApiCallback(getRateCallback);
        mRvCommentsAdapter.releaseItems();
        super.onDestroy();
    }
}
