/*
 * Shows a title bar and three tabs, each hosting a child fragment through a TabManager built on
 * the child fragment manager and the realtabcontent container. init sets the title and back
 * buttons, creates the TabHost, adds the tabs with inflated indicator views, then sets the tab
 * dividers. The lifecycle overrides at the end pass restore, destroy and save events on to that
 * same TabManager, so they rely on init having created it.
 */
package com.bratatia.mzyx.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.TabManager;
import com.drarobex.ViewUtils;

public class CouponsTabFragment extends BaseFragment{
	
	public final static String TAG= CouponsTabFragment.class.getSimpleName();
	TabHost mTabHost;
	TabManager mTabManager;
	
	public CouponsTabFragment() {
		Bundle bundle = new Bundle();
		// The layout resource id goes into the arguments under the key "layout" when the fragment
		// is constructed.
		bundle.putInt("layout", R.layout.coupons_tabs_fragment);
		setArguments(bundle);
	}
	
	@Override
	protected void init() {
		
		((TextView)mLayout.findViewById(R.id.txtBarTitle)).setText("优惠");
		mLayout.findViewById(R.id.imgBarBack).setOnClickListener(mListener);
		mLayout.findViewById(R.id.txtBarBack).setOnClickListener(mListener);
		mTabManager = new TabManager(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		
		// mTabHost must be assigned before the addTab calls, because setupIndicator inflates
		// against mTabHost.getTabWidget().
		mTabHost = mTabManager.handleCreateView(mLayout);
		mTabManager.addTab(mTabHost.newTabSpec("giftsPackage")
						.setIndicator(setupIndicator("礼包", mInflater)),
						GiftsPeckMyFragment.class, null);
		mTabManager.addTab(mTabHost.newTabSpec("coupons")
						.setIndicator(setupIndicator("优惠券", mInflater)),
						CouponsMyFragment.class, CouponsMyFragment.buildBundle("", 1, 0.0, 1000));
		mTabManager.addTab(mTabHost.newTabSpec("matchVouchers")
						.setIndicator(setupIndicator("匹配券", mInflater)),
						MatchVouchersMyFragment.class, null);
		
		
		mTabHost.getTabWidget().setDividerDrawable(R.color.tab_indicator_divider);
		// setShowDividers exists only from API level 11, so older devices get just the divider
		// drawable.
		if(Build.VERSION.SDK_INT>=11){
			mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
		}
	}

	private View setupIndicator(String text,LayoutInflater inflater){
		// Passing the tab widget as parent with attachToRoot false gives the view layout params
		// without adding it to the widget, so the height can be set on the next line.
		View view = inflater.inflate(R.layout.coupons_tabs_indicator, mTabHost.getTabWidget(),false);
		view.getLayoutParams().height = ViewUtils.dpToPx(getActivity(), 40f);
		((TextView)view.findViewById(R.id.text)).setText(text);
		return view;
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtBarBack:
			case R.id.imgBarBack:
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		mTabManager.handleViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTabManager.handleDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mTabManager.handleSaveInstanceState(outState);
	}
}
