/*
 * Drives the checkout screen: it shows order totals and address fields, lets the user choose an
 * address and a payment method, and assembles an order request when pay is tapped. The host
 * activity must implement OnViewSelected, and address taps are forwarded to it with a HAS_ADDRESS
 * flag. Cart item ids arrive in the arguments under "IDS"; init reads them and puts them, together
 * with the chosen address id, into a parameter map. Pay taps are delayed 500 ms through
 * PayRunnable. PayRunnable requires a delivery on mOrder and one of two payment buttons to be
 * checked. It then either calls rePayment for an existing order number or builds order parameters
 * and shows a loading dialog.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.helper.ActionbarUtils;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.model.Delivery;
import com.bratatia.mzyx.model.Order;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckingFragment extends BasePaymentFragment {
    /**
     * Set in onAttach; the cast throws ClassCastException if the activity does not implement
     * OnViewSelected.
     */
    OnViewSelected _onViewSelected;
    /**
     * Cart item ids from the "IDS" argument; PayRunnable sends them again as cart_ids[].
     */
    ArrayList<Integer> mIds;
    /**
     * Checked for null before every use; whether it has a delivery decides HAS_ADDRESS and whether
     * pay goes ahead.
     */
    Order mOrder;

    @InjectView(R.id.txt_payment_desc_label)
    public TextView mPaymentDescLabel;

    @InjectView(R.id.txt_total_amount)
    public TextView mTotalAmount;

    @InjectView(R.id.txt_consignee)
    public TextView mConsignee;

    @InjectView(R.id.txt_empty_address)
    public TextView mEmptyAddress;

    @InjectView(R.id.layout_order_info)
    public LinearLayout mOrderInfo;

    @InjectView(R.id.edt_remark)
    public EditText mPostScript;

    @InjectView(R.id.txt_shipping_fee)
    public TextView mShippingFee;

    @InjectView(R.id.txt_address)
    public TextView mAddress;

    @InjectView(R.id.txt_total_goods_price)
    public TextView mTotalGoodsPrice;

    @InjectView(R.id.btn_post_pay)
    public Button mPostPay;

    @InjectView(R.id.txt_total_price_label)
    public TextView mTotalPriceLabel;
    @InjectView(R.id.txt_division)
    public TextView mDivision;

    @InjectView(R.id.radio_group_payment)
    public RadioGroup mPaymentRadioGroup;

    /**
     * Chosen address id; 0 means none was chosen, and init adds address_id only when the id is
     * above 0.
     */
    int aId = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _onViewSelected = (OnViewSelected) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The action bar gets a back control that calls the activity's onBackPressed, with the
        // title "结算".
        ActionbarUtils.restoreActionbarWithBack(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        }, "结算", null, 0, null);
        super.onActivityCreated(savedInstanceState);

        setContentView(R.layout.fragment_checking);

        // Runs after setContentView so every required id can be found in the content view.
        ButterKnife.inject(this, getContentView());

        // The first init runs with aId 0, so no address_id goes into the map.
        init(aId);
    }

    private void init(int aId) {

        HashMap<String, Object> reqParams = new HashMap<String, Object>();
        // The arguments must hold "IDS"; a missing list gives null, and toArray on the next line
        // then throws.
        mIds = getArguments().getIntegerArrayList("IDS");
        // The ids are stored as an Integer[] under a key ending in [].
        reqParams.put("cart_ids[]", mIds.toArray(new Integer[0]));
        if (aId > 0) {
            reqParams.put("address_id", aId);
        }

    }

    public void changeAddress(int aId) {
        // -1 and the current id are both ignored: with aId at 7, changeAddress(7) does nothing,
        // while changeAddress(8) stores 8 and runs init again.
        if (-1 == aId) {
            return;
        }
        if (aId == this.aId) {
            return;
        }
        this.aId = aId;
        init(this.aId);
    }

    public void reloadAddress() {
        // Runs init again with the current id, even when it has not changed.
        init(this.aId);
    }

    @OnClick(R.id.layout_address)
    public void addressClicked() {
        Bundle bundle = new Bundle();
        // With no order yet, HAS_ADDRESS is false. HAS_ADDRESS tells the receiver
        // whether a delivery already exists.
        if (mOrder != null && mOrder.getDelivery() != null) {
            bundle.putBoolean("HAS_ADDRESS", true);
        } else {
            bundle.putBoolean("HAS_ADDRESS", false);
        }
        // The layout_address id tells the activity which view was tapped.
        _onViewSelected.onViewSelected(R.id.layout_address, bundle);
    }

    /**
     * A single instance is shared so removeCallbacks can cancel the one pending run.
     */
    public PayRunnable runnable = new PayRunnable();

    @OnClick(R.id.btn_post_pay)
    public void payClicked(View v) {
        v.removeCallbacks(runnable);
        // Each tap cancels the pending run and restarts the 500 ms delay, so taps at 0 ms and 300
        // ms lead to one run at 800 ms.
        v.postDelayed(runnable, 500);
    }

    class PayRunnable implements Runnable {

        @Override
        public void run() {
            if (mOrder == null || mOrder.getDelivery() == null) {
                PandaUtils.showCustomToast(getActivity(), "亲,请先添加收货地址!", true);
                return;
            }
            int checkId = mPaymentRadioGroup.getCheckedRadioButtonId();
            // Only the two listed payment buttons pass; getCheckedRadioButtonId returns -1 when
            // nothing is checked, which fails here.
            if (checkId != R.id.alipay_mobile_app_id && checkId != R.id.alipay_mobile_quick_id) {
                PandaUtils.showCustomToast(getActivity(), "亲，请选择一种支付方式!", true);
                return;
            }
            // Also requires at least one good; with no goods the method returns without any toast.
            if (mOrder != null && mOrder.getDelivery() != null && mOrder.getGoods() != null && mOrder.getGoods().length > 0) {
                // mOrderSN is not declared in this class, so it comes from a superclass; a
                // non-empty value sends the existing order through rePayment instead of building a
                // new request.
                if (!TextUtils.isEmpty(mOrderSN)) {
                    rePayment();
                    return;
                }

                HashMap<String, Object> reqParams = new HashMap<String, Object>();
                try {

                    JSONArray jsonArray = new JSONArray();
                    // Each good becomes an object with its id, quantity and privilege price; the
                    // array is sent as one JSON string under order_goods.
                    for (int i = 0; i < mOrder.getGoods().length; i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("goods_id", mOrder.getGoods()[i].getId());
                        jsonObject.put("goods_number", mOrder.getGoods()[i].getNumber());
                        jsonObject.put("price", mOrder.getGoods()[i].getPrivilegePrice());
                        jsonArray.put(jsonObject);
                    }

                    reqParams.put("order_goods", jsonArray.toString());
                    reqParams.put("cart_ids[]", mIds.toArray(new Integer[0]));

                    // The address fields are copied from the order's delivery, which was
                    // null-checked above.
                    Delivery delivery = mOrder.getDelivery();
                    reqParams.put("consignee", delivery.getConsignee());
                    reqParams.put("address_id", delivery.getId());
                    reqParams.put("province", delivery.getProvince());
                    reqParams.put("city", delivery.getCity());
                    reqParams.put("area", delivery.getArea());
                    reqParams.put("address", delivery.getAddress());
                    reqParams.put("mobile", delivery.getMobile());
                    // The postcode is always sent as an empty string.
                    reqParams.put("postcode", "");
                    // The postscript is the user's remark text as typed.
                    reqParams.put("postscript", mPostScript.getText().toString());

                    // progressDialog is inherited and holds the loading dialog shown while the
                    // order is created.
                    progressDialog = PandaUtils.showLoadingDialog(getActivity(), "创建订单中...", null);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
