/*
 * Shows the shipping trace of one order. The intent extras supply the order number, order id,
 * waybill number and carrier. initData stores them and asks the product API for the trace, then
 * initView binds the views and widens the back button's hit area. If the reply parses to a
 * non-empty trace array, the list is filled and the waybill and carrier rows are shown or hidden
 * one by one. A success flag of false, an empty trace or a failed call each add a "no logistics
 * info" note to the track label and hide the list and logistics sections. onDestroy releases the
 * listener, callback and model.
 */
package com.bratatia.mzyx.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.ExpressInfoAdapter;
import com.bratatia.mzyx.helper.PrefsHelper;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Driver;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.ProductApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.ui.TouchInsideListView;
import com.bratatia.mzyx.util.ArrayUtils;

import org.json.JSONObject;

/**
 * 物流查询
 */
public class ExpressInfoActivity extends RetrofitBaseActivity {

    public final String TAG = ExpressInfoActivity.class.getSimpleName();

    public ImageView imgBarBack;
    public View layBarBack;
    public TextView txtBarTitle;

    public View mLayExpressNo;
    public TextView mTxtExpressinfoOrderNo;
    public TextView mTxtExpressTrack;
    public View mLayExpressList;
    public TouchInsideListView mListExpressInfo;
    public TextView mTxtLogisticsNo;
    public TextView mTxtLogisticsCompany;
    public View mLayLogisticsInfo;

    ProductApi vipOrderModel;

    private String orderNo;
    private String appOrderUuid;

    /**
     * Null until the trace response is parsed. The adapter is built only when it has at least one
     * entry.
     */
    Driver[] expressInfos = null;
    private ExpressInfoAdapter mExpressInfoAdapter;

    /**
     * Optional extras. Each is checked with ArrayUtils.isValidString before it is shown.
     */
    private String logisticsNo;
    private String logisticsCompany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expressinfo);
        // Must exist before initData, which sends the trace request through it.
        vipOrderModel = new ProductApi(getMyApplicationContext());
        // Runs before initView because initView puts orderNo into the order number label.
        initData();
        initView();
        initEvent();
    }

    public void initView() {
        imgBarBack = findViewById(R.id.imgBarBack);
        layBarBack = findViewById(R.id.layBarBack);
        txtBarTitle = findViewById(R.id.txtBarTitle);
        mLayExpressNo = findViewById(R.id.lay_express_no);
        mTxtExpressinfoOrderNo = findViewById(R.id.txt_expressinfo_orderno);
        mTxtExpressTrack = findViewById(R.id.txt_express_track);
        mLayExpressList = findViewById(R.id.lay_express_list);
        mListExpressInfo = findViewById(R.id.list_express_info);
        mTxtLogisticsNo = findViewById(R.id.txt_logistics_no);
        mTxtLogisticsCompany = findViewById(R.id.txt_logistics_company);
        mLayLogisticsInfo = findViewById(R.id.lay_logistics_info);

        // Measuring with spec 0 (unspecified, size 0) gives the icon its natural width before any
        // layout pass, so getMeasuredWidth can be read here.
        imgBarBack.measure(0, 0);
        // The cast requires layBarBack's layout params to be RelativeLayout params. The touch area
        // is set to three icon widths, so a 24px icon gives a 72px wide back area.
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) layBarBack.getLayoutParams();
        mParams.width = imgBarBack.getMeasuredWidth() * 3;
        layBarBack.setLayoutParams(mParams);

        txtBarTitle.setText(getString(R.string.txt_express_info));
        mLayExpressNo.setBackgroundColor(Color.WHITE);
        mTxtExpressinfoOrderNo.setText(getString(R.string.txt_viporder_number) + orderNo);
        mTxtExpressTrack.setBackgroundColor(Color.WHITE);
        mLayExpressList.setBackgroundColor(Color.WHITE);
        mLayLogisticsInfo.setBackgroundColor(Color.WHITE);
    }

    private void initEvent() {
        // The listener goes on the widened container, not the icon, so the whole enlarged area
        // acts as back.
        layBarBack.setOnClickListener(mListener);
    }

    private void initData() {
        // Each value is read by key from the extras, and any key that is absent reads as null.
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString("orderNo");
        appOrderUuid = bundle.getString("appOrderUuid");
        logisticsNo = bundle.getString("logisticsNo");
        logisticsCompany = bundle.getString("logisticsCompany");
        // The request carries the saved "token" preference and the order's id. Its reply goes to
        // expressInfoCallback.
        vipOrderModel.requestProductsByPair(PrefsHelper.getValue("token"), appOrderUuid, expressInfoCallback);
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layBarBack:
                    finish();
                    break;
            }
        }
    };

    LrlzApiCallback expressInfoCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject bodyObject, boolean success) {
            if (success) {
                // Parses the trace entries stored under the "express_info" key.
                expressInfos = ModelParser.parseLogisticsTraces(bodyObject, "express_info");
                if (expressInfos != null && expressInfos.length > 0) {
                    mExpressInfoAdapter = new ExpressInfoAdapter(expressInfos, ExpressInfoActivity.this);
                    mListExpressInfo.setAdapter(mExpressInfoAdapter);
                    // The logistics section is hidden only when both the waybill number and the
                    // carrier are invalid. Otherwise each row is handled on its own: a valid
                    // number with an empty carrier shows "运单编号 : " plus the number and hides the
                    // carrier row.
                    if (!ArrayUtils.isValidString(logisticsNo) && !ArrayUtils.isValidString(logisticsCompany)) {
                        mLayLogisticsInfo.setVisibility(View.GONE);
                    } else {
                        if (ArrayUtils.isValidString(logisticsNo))
                            mTxtLogisticsNo.setText("运单编号 : " + logisticsNo);
                        else
                            mTxtLogisticsNo.setVisibility(View.GONE);
                        if (ArrayUtils.isValidString(logisticsCompany))
                            mTxtLogisticsCompany.setText(logisticsCompany);
                        else
                            mTxtLogisticsCompany.setVisibility(View.GONE);
                    }
                } else {
                    // An empty trace falls back to the same "no info" state as a reply whose
                    // success flag is false.
                    mTxtExpressTrack.setText(getString(R.string.txt_express_track) + " 暂无物流信息");
                    mLayExpressList.setVisibility(View.GONE);
                    mLayLogisticsInfo.setVisibility(View.GONE);
                }
            }else {
                mTxtExpressTrack.setText(getString(R.string.txt_express_track) + " 暂无物流信息");
                mLayExpressList.setVisibility(View.GONE);
                mLayLogisticsInfo.setVisibility(View.GONE);
            }
            // Ends every success-path branch, so the dialog closes whatever the reply held.
            dismissDialog();
        }

        @Override
        public void onFailure(String failureMessage) {
            // Shows the failure message first, then applies the same "no info" layout as the other
            // fallback paths.
            toastInfo(failureMessage);
            mTxtExpressTrack.setText(getString(R.string.txt_express_track) + " 暂无物流信息");
            mLayExpressList.setVisibility(View.GONE);
            mLayLogisticsInfo.setVisibility(View.GONE);
            dismissDialog();
        }
    };

    @Override
    protected void onDestroy() {
        releaseClickListener(mListener);
        releaseLrlzApiCallback(expressInfoCallback);
        // The listener, callback and model are released before the superclass teardown.
        releaseModel(vipOrderModel);
        super.onDestroy();
    }

}
