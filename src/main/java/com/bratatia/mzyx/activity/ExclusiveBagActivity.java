/*
 * Member order screen with five tabs, one fragment class for each order state, run by TabManager
 * inside the inflated exclusive_bag layout. onCreate inflates the layout, builds the tabs, wires
 * the back controls and then hands the saved state to TabManager. Save, restore and destroy are
 * forwarded to TabManager so the tabs keep their state when the activity is recreated.
 */
package com.bratatia.mzyx.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.fragment.ExclusiveBagCloseFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagSeccessFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagSendFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagWaitPayFragment;
import com.bratatia.mzyx.fragment.ExclusiveBagWaitSendFragment;
import com.bratatia.mzyx.helper.TabManager;

public class ExclusiveBagActivity extends BaseActivity {
	/**
	 * Order-state codes 0 to 7; the tabs below are chosen by their fragment classes, not by these
	 * values.
	 */
	public final static int ORDER_ALL = 0; // 全部
	public final static int ORDER_WAITPAY = 1; // 待支付
	public final static int ORDER_WAITSEND = 2; // 待发货
	public final static int ORDER_SEND = 3; // 待收货
	public final static int ORDER_REFUND = 4; // 退款
	public final static int ORDER_SUCCESS = 5; // 已完成
	public final static int ORDER_CLOSE = 6; // 已关闭
	public final static int ORDER_CLOSE2 = 7;
	public static final String TAG = "ExclusiveBagActivity";

	TabHost mTabHost;
	TabManager mTabManager;

	View mLayout;

	ImageView imgBarBack;

	TextView txtBarBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The root view is kept because it is handed to TabManager.handleCreateView, which returns
		// the TabHost.
		mLayout = getLayoutInflater().inflate(R.layout.exclusive_bag, null);
		setContentView(mLayout);

		__initView();
		__initEvent();

		// Called only after every tab is added; on a first start the bundle is null.
		mTabManager.handleViewStateRestored(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	private void __initView() {

		imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
		txtBarBack = (TextView) findViewById(R.id.txtBarBack);
		TextView mTxtBarTitle = (TextView) findViewById(R.id.txtBarTitle);
		mTxtBarTitle.setText("会员订单");

		mTabManager = new TabManager(this, getSupportFragmentManager(), R.id.realtabcontent);

		// mTabHost must be set before any setupIndicator call, since each indicator is inflated
		// against its TabWidget.
		mTabHost = mTabManager.handleCreateView(mLayout);

		// Five tabs tagged tab01 to tab05 in display order, each pairing a title with its fragment
		// class and null arguments.
		mTabManager.addTab(mTabHost.newTabSpec("tab01").setIndicator(setupIndicator("待支付", getLayoutInflater())),
				ExclusiveBagWaitPayFragment.class, null);

		mTabManager.addTab(mTabHost.newTabSpec("tab02").setIndicator(setupIndicator("待发货", getLayoutInflater())),
				ExclusiveBagWaitSendFragment.class, null);

		mTabManager.addTab(mTabHost.newTabSpec("tab03").setIndicator(setupIndicator("待收货", getLayoutInflater())),
				ExclusiveBagSendFragment.class, null);

		mTabManager.addTab(mTabHost.newTabSpec("tab04").setIndicator(setupIndicator("已完成", getLayoutInflater())),
				ExclusiveBagSeccessFragment.class, null);

		mTabManager.addTab(mTabHost.newTabSpec("tab05").setIndicator(setupIndicator("已关闭", getLayoutInflater())),
				ExclusiveBagCloseFragment.class, null);

		mTabHost.getTabWidget().setDividerDrawable(R.color.tab_indicator_divider);
		// setShowDividers exists only from API level 11, so older devices keep the default divider
		// drawing.
		if (Build.VERSION.SDK_INT >= 11)
			mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);

	}

	private void __initEvent() {
		imgBarBack.setOnClickListener(mListener);
		txtBarBack.setOnClickListener(mListener);
	}

	/**
	 * A field initializer runs before onCreate, so the listener already exists when __initEvent
	 * attaches it.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBarBack:
			case R.id.txtBarBack:
				finish();
				break;
			}
		}
	};

	private View setupIndicator(String name, LayoutInflater inflater) {
		// Inflated with the TabWidget as parent but not attached, so the view gets that parent's
		// layout parameters while the tab host adds the view itself.
		View view = inflater.inflate(R.layout.tab_category_indicator, mTabHost.getTabWidget(), false);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(name);

		return view;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Applies the saved state again at the framework's restore step, which comes after
		// onStart.
		mTabManager.handleViewStateRestored(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mTabManager.handleSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTabManager.handleDestroyView();
	}
}
