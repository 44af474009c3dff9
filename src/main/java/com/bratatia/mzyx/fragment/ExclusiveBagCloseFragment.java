/*
 * Loads an order list through PublicLogic and shows it in a pull-to-refresh list, or shows a
 * no-data view when the list is empty. onActivityCreated sets the layout, binds the views, wires
 * the pull-down listener, then makes the first request. Pulling down repeats the same request. The
 * parsed orders go into a static array that is shared across instances.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.ExclusiveBagActivity;
import com.bratatia.mzyx.adapter.ExclusiveBagAdapter;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.base.BaseProgressFragment;
import com.bratatia.mzyx.helper.Logger;
import com.bratatia.mzyx.helper.Setting;
import com.bratatia.mzyx.http.JsonParse;
import com.bratatia.mzyx.logic.PublicLogic;
import com.bratatia.mzyx.model.OrderGold;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveBagCloseFragment extends BaseProgressFragment{

	public static final String TAG = ExclusiveBagCloseFragment.class.getSimpleName();
	
	private ExclusiveBagActivity mActivity;
	
	private ExclusiveBagAdapter mAdapter;
	
	@InjectView(R.id.listOrder)
	public PullToRefreshListView mListView;
	
	@InjectView(R.id.layNoData)
	public View layNoData;
	
	public static OrderGold[] orderArray;
	
	PublicLogic mPublicLogic = new PublicLogic();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(R.layout.exclusive_bag_waitpay);
		ButterKnife.inject(this, getContentView());
		// The host activity must be an ExclusiveBagActivity, because it supplies the request tag
		// and wraps the callback.
		mActivity = ((ExclusiveBagActivity)getActivity());
		__initEvent();
		__initData();
	}
	
	private void __initEvent() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				__initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
		});
	}
	
	private void __initData() {
		mPublicLogic.QueryOrderZhuanxiang(mActivity.getNetcallTag(), mActivity.prepareCallBack(new BaseActivity.ICallback() {
			
			@Override
			public void handle(int retCode, boolean bError, JSONObject obj,
					boolean isLocalCache) throws JSONException {
				try{
					// On an error response the list and the no-data view stay as they were, and
					// only the finally block runs.
					if(!bError){
						orderArray = JsonParse.getOrderGold(obj.getJSONArray("order_list"));
						// A null or zero-length array hides the list and shows the no-data view
						// instead.
						if(orderArray != null && orderArray.length > 0){
							mAdapter = new ExclusiveBagAdapter(orderArray, mActivity, false, null);
							mListView.setAdapter(mAdapter);
						}else{
							layNoData.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}
				}catch (Exception e) {
					// A missing "order_list" key or a parse failure is logged here rather than
					// thrown.
					Logger.error(Setting.LOGLEVEL, TAG, e);
				}finally {
					mListView.onRefreshComplete();
					setContentShown(true);
				}
			}
		}), 6, true);
	}
}
