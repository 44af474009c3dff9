/*
 * Shows the details of one order. onCreate reads the order number ("id") and the status from the
 * launching intent. __initData then picks the static order array of the list fragment that matches
 * the status, finds the order with that number, and shows it alone in the list through
 * ExclusiveBagAdapter. When the adapter reports a selection with extras, the screen closes with
 * RESULT_OK. If the status matches none of the constants, or the chosen array is null, no adapter
 * is set and the list stays empty.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.ExclusiveBagAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.fragment.ExclusiveBagCloseFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagSeccessFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagSendFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagWaitPayFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagWaitSendFragment;
import com.bratatia.mzyx.helper.OnViewSelected;
import com.bratatia.mzyx.model.OrderGold;

public class ExclusiveBagOrderDetailsActivity extends BaseActivity{
	@InjectView(R.id.myList)
	public ListView mListView;
	@InjectView(R.id.txtBarTitle)
	public TextView mTxtBarTitle;				//标题
	
	private OrderGold mOrderGold;
	private String orderNo; //订单编号
    private int status; // 状态
    
    private ExclusiveBagAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclusive_bag_order_details);
		ButterKnife.inject(this);
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("id");
        // -1 is the default when the intent has no status extra. Unless one of the status
        // constants equals -1, __initData then finds no array.
        status = intent.getIntExtra("status", -1);
		mTxtBarTitle.setText("订单详情");
        __initData();
	}
	
	OnViewSelected _OnViewSelected = new OnViewSelected() {
		
		// The one-argument callback does nothing here; only the two-argument form reacts.
		@Override
		public void onViewSelected(int viewId) {
			
		}
		
		@Override
		public void onViewSelected(int viewId, Bundle extras) {
			// viewId and extras are ignored, so any two-argument selection from the adapter ends
			// this screen with RESULT_OK.
			setResult(Activity.RESULT_OK);
			finish();
		}
	};
	
	private void __initData() {
		OrderGold[] orderArray = null;
		if (status == ExclusiveBagActivity.ORDER_WAITPAY) {
			orderArray = ExclusiveBagWaitPayFragment.orderArray;
		}else if (status == ExclusiveBagActivity.ORDER_WAITSEND) {
			orderArray = ExclusiveBagWaitSendFragment.orderArray;
		}else if (status == ExclusiveBagActivity.ORDER_SEND) {
			orderArray = ExclusiveBagSendFragment.orderArray;
		}else if (status == ExclusiveBagActivity.ORDER_SUCCESS) {
			orderArray = ExclusiveBagSeccessFragment.orderArray;
		}else if (status == ExclusiveBagActivity.ORDER_CLOSE) {
			orderArray = ExclusiveBagCloseFragment.orderArray;
		}else if (status == ExclusiveBagActivity.ORDER_CLOSE2) {
			orderArray = ExclusiveBagCloseFragment.orderArray;
		}
		
		if (orderArray != null) {
			// If no order number matches, mOrderGold keeps its earlier value (null on the first
			// call), and the one-element array passed to the adapter holds that value. A null
			// orderNo never matches.
			for (OrderGold go : orderArray) {
				if (go.getOrderNo().equals(orderNo)) {
					mOrderGold = go;
					break;
				}
			}
			OrderGold[] _orderArray = new OrderGold[1];
			_orderArray[0] = mOrderGold;
			mListView.setAdapter(new ExclusiveBagAdapter(_orderArray,
							this, true, _OnViewSelected));
		}
	}
	
	@OnClick({R.id.imgBarBack, R.id.txtBarBack})
	public void back0() {
		finish();
	}
}
