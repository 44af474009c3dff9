/*
 * Drives the checkout screen for an exclusive bag order. The host activity must implement
 * OnViewSelected: address taps are handed to it along with a flag that tells whether a delivery
 * exists, and changeAddress or reloadAddress rerun init with the chosen address id. Cart ids come
 * from the "IDS" argument. A pay tap is delayed 500 ms and then handled by PayRunnable. It checks
 * for a delivery and an Alipay option, then either calls rePayment for an existing order serial or
 * builds order parameters from mOrder's goods and delivery and shows a loading dialog.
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
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.helper.PandaUtils;
import com.bratatia.mzyx.model.Delivery;
import com.bratatia.mzyx.model.Order;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 专享袋支付
 */
public class ExclusiveBagPayFragment extends BasePaymentFragment {
	
	@InjectView(R.id.btn_post_pay)
	public Button mPostPay;
	
	@InjectView(R.id.layout_order_info)
	public LinearLayout mOrderInfo;
	
	@InjectView(R.id.txt_address)
	public TextView mAddress;
	
	@InjectView(R.id.txt_total_goods_price)
	public TextView mTotalGoodsPrice;
	
	@InjectView(R.id.edt_remark)
	public EditText mPostScript;
	
	@InjectView(R.id.txt_consignee)
	public TextView mConsignee;
	
	@InjectView(R.id.txt_total_amount) 
	public TextView mTotalAmount;
	
	@InjectView(R.id.txt_empty_address) public TextView mEmptyAddress;
	@InjectView(R.id.txt_shipping_fee) public TextView mShippingFee;
	@InjectView(R.id.txt_division) public TextView mDivision;
	@InjectView(R.id.txt_payment_desc_label) public TextView mPaymentDescLabel;
	@InjectView(R.id.txt_total_price_label) public TextView mTotalPriceLabel;
	@InjectView(R.id.radio_group_payment) public RadioGroup mPaymentRadioGroup;
	
	/**
	 * This is the current address id. 0 means none has been chosen, and init sends it only when it
	 * is positive.
	 */
	int aId = 0;
	
	Order mOrder;
	
	ArrayList<Integer> mIds;
	
	/**
	 * A single shared instance, so removeCallbacks in payClicked can cancel the pending run.
	 */
	public PayRunnable runnable = new PayRunnable();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This throws ClassCastException if the host activity does not implement OnViewSelected.
		_onViewSelected = (OnViewSelected) activity;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(R.layout.fragment_checking);
		ButterKnife.inject(this, getContentView());
		init(aId);
	}
	
	/**
	 * 
	 * @param aId address id, only added to the request when greater than 0
	 */
	private void init(int aId){
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		
		// The arguments must hold an "IDS" list, because without it mIds is null and toArray
		// throws.
		mIds = getArguments().getIntegerArrayList("IDS");
		mapParams.put("cart_ids[]", mIds.toArray(new Integer[]{}));
		
		if(aId>0){
			mapParams.put("address_id", aId);
		}
		
	}
	
	OnViewSelected _onViewSelected;

	public void changeAddress(int aID){
		// -1 and the current id are ignored. For example, with aId 0, changeAddress(5) sets 5 and
		// reruns init, and a second changeAddress(5) does nothing.
		if(-1 != aID && aID!=this.aId){
			this.aId = aID;
			init(this.aId);
		}
	}
	
	public void reloadAddress(){
		init(this.aId);
	}
	
	@OnClick(R.id.layout_address)
	public void addressClicked(){
		
		Bundle data = new Bundle();
		
		// Without a loaded mOrder, HAS_ADDRESS is false. HAS_ADDRESS tells the receiver whether a
		// delivery already exists.
		if(null != mOrder && null != mOrder.getDelivery()){
			data.putBoolean("HAS_ADDRESS", true);
		}else{
			data.putBoolean("HAS_ADDRESS", false);
		}
		
		_onViewSelected.onViewSelected(R.id.layout_address,data);
	}
	
	
	@OnClick(R.id.btn_post_pay)
	public void payClicked(View view){
		// Removing before posting restarts the delay on every tap. Three taps 200 ms apart
		// therefore run the payment once, 500 ms after the last tap.
		view.removeCallbacks(runnable);
		view.postDelayed(runnable, 500);
	}
	 
	class PayRunnable implements Runnable{

		@Override
		public void run() {
			
			// A missing delivery is checked before the payment method, so only the address toast
			// shows when both are missing.
			if(null == mOrder || null == mOrder.getDelivery()){
				PandaUtils.showCustomToast(getActivity(), "亲,请先添加收货地址!", true);
				
			}
			
			else if(mPaymentRadioGroup.getCheckedRadioButtonId() != R.id.alipay_mobile_app_id && 
					mPaymentRadioGroup.getCheckedRadioButtonId() != R.id.alipay_mobile_quick_id){
				PandaUtils.showCustomToast(getActivity(), "亲，请选择一种支付方式!", true);
				return;
			}
			
			else if((null != mOrder) && (null != mOrder.getDelivery()) && 
					(null != mOrder.getGoods()) && (mOrder.getGoods().length > 0)){
				// A non-empty mOrderSN goes to rePayment, and otherwise a new order request is
				// built. A null or empty goods array skips both.
				if(!TextUtils.isEmpty(mOrderSN)){
					rePayment();
				}else {
					HashMap<String, Object> mapParams = new HashMap<String, Object>();
					try {

						// Builds one JSON object per goods item, holding its id, number and
						// privilege price. Two items give a two-element array, which is sent as a
						// string under order_goods.
						JSONArray jsonArray = new JSONArray();
						for(int i=0; i<mOrder.getGoods().length; i++){
							JSONObject json = new JSONObject();
							json.put("goods_id", mOrder.getGoods()[i].getId());
							json.put("goods_number", mOrder.getGoods()[i].getNumber());
							json.put("price", mOrder.getGoods()[i].getPrivilegePrice());
							jsonArray.put(json);
						}
						
						mapParams.put("order_goods", jsonArray.toString());
						mapParams.put("cart_ids[]", mIds.toArray(new Integer[]{}));

						Delivery delivery = mOrder.getDelivery();
						mapParams.put("consignee", delivery.getConsignee());
						mapParams.put("address_id",delivery.getId());
						mapParams.put("province", delivery.getProvince());
						mapParams.put("city",delivery.getCity());
						mapParams.put("area", delivery.getArea());
						mapParams.put("address", delivery.getAddress());
						mapParams.put("mobile", delivery.getMobile());
						mapParams.put("postcode","");
						mapParams.put("postscript", mPostScript.getText().toString());
						
						// 提示用户
						progressDialog = PandaUtils.showLoadingDialog(getActivity(), "创建订单中...", null);
						
					} catch (JSONException e) {
						// A JSONException thrown while building the parameters skips the loading
						// dialog.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
