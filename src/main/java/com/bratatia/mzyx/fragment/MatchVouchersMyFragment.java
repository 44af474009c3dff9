/*
 * Shows a voucher tab that is always empty: it reuses the gift-pack layout and its list id,
 * attaches an adapter built on an empty array with pull-to-refresh turned off, then hides the list
 * and shows the no-data panel with its own message. Views are looked up in onCreateView and
 * configured in onActivityCreated.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.adapter.MatchVouchersMyAdapter;
import com.bratatia.mzyx.base.BaseFragment;

/**
 * 优惠页的“匹配券”Tab，与礼包Tab同一布局。匹配券没有数据来源（MatchVouchersMyAdapter 也不绑定数据），
 * 列表为空，显示无数据提示。
 */
public class MatchVouchersMyFragment extends BaseFragment {
	public static final String TAG = "MatchVouchersMyFragment";

	private View mLayNoData;
	private PullToRefreshListView mListMyMatchVouchers;
	private MatchVouchersMyAdapter mMatchVouchersMyAdapter;
	private TextView txtNoDataMsg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.giftpeck_my_fragment, container, false);
		mListMyMatchVouchers = (PullToRefreshListView) mLayout.findViewById(R.id.listMyGiftsPeck);
		mLayNoData = mLayout.findViewById(R.id.layNoData);
		txtNoDataMsg = (TextView) mLayout.findViewById(R.id.txtNoDataMsg);
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pull gestures are turned off because there is nothing to reload.
		mListMyMatchVouchers.setMode(PullToRefreshBase.Mode.DISABLED);
		// The empty array and null third argument give an adapter with no rows.
		mMatchVouchersMyAdapter = new MatchVouchersMyAdapter(new String[0], getActivity(), null);
		mListMyMatchVouchers.setAdapter(mMatchVouchersMyAdapter);
		// 列表为空：显示无数据提示
		mListMyMatchVouchers.setVisibility(View.GONE);
		// Shown because the list is known to be empty; the message replaces the layout's default
		// text.
		mLayNoData.setVisibility(View.VISIBLE);
		txtNoDataMsg.setText("目前没有匹配券~");
	}
}
