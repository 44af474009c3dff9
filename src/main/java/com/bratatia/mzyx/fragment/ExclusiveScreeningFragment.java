/*
 * Builds a filter panel with two single-choice groups, one row per string from the exchange-way
 * and goods-spec resource arrays. It pre-selects a row in each group from the buy_mode and
 * product_type arguments and sends the chosen strings to the host activity when the confirm button
 * is pressed. onAttach stores the host, onCreateView reads the arguments and inflates the rows
 * into both containers and the view lists, and initEvent then wires the listeners. Each
 * selected-list holds at most one view, and the confirm handler reads that view.
 */
package com.bratatia.mzyx.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragment;
import com.bratatia.mzyx.helper.OnViewSelected;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveScreeningFragment extends BaseFragment {
	public static final String TAG = "ExclusiveScreeningFragment";

	/**
	 * Root view inflated in onCreateView; every child lookup in this fragment goes through it.
	 */
	private View mLayout;
	
	private LinearLayout ExchangeWayLayout;
	private LinearLayout GoodsGGLayout;
	private Button btnScreenOk;
	private LinearLayout layExclusiveScreen;
	
	/**
	 * Host activity cast in onAttach; the cast throws ClassCastException if the host does not
	 * implement OnViewSelected.
	 */
	private OnViewSelected _OnViewSelected;
	
	/**
	 * Every row inflated for each group, kept so a click can deselect all of its siblings.
	 */
	private List<View> exchangeWayViewList = new ArrayList<View>();
	private List<View> goodsGGViewList = new ArrayList<View>();
	String[] screenExchangeWayArr ;
	String[] screenGoodsGGArr ;
	
	/**
	 * Holds the currently selected row of each group, at most one entry each; it stays empty if no
	 * label matched the argument and nothing was clicked.
	 */
	private List<View> ewselectedViewList = new ArrayList<View>();
	private List<View> ggselectedViewList = new ArrayList<View>();
	/**
	 * Read from the arguments; 0, 1, 2 and 3 pre-select the rows labelled 全部, 钱, 金币 and 金币+钱, and
	 * any other value leaves no exchange-way row selected.
	 */
	private int buyMode;
	private int productType;
	/**
	 * Top margin in pixels for the panel, taken from the locationY argument.
	 */
	private int locationY;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_OnViewSelected = (OnViewSelected) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_exclusive_screen, container, false);
		
		/**//* 接收传递过来的参数 */   
		initBundle();
		
		ExchangeWayLayout = (LinearLayout) mLayout.findViewById(R.id.layExchangeWay);
		GoodsGGLayout = (LinearLayout) mLayout.findViewById(R.id.layGoodsGG);
		btnScreenOk = (Button) mLayout.findViewById(R.id.btn_screen_ok);
		layExclusiveScreen = (LinearLayout) mLayout.findViewById(R.id.lay_exclusive_screen);
		
		/**//* 设置layExclusiveScreen的top边距 */   
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// initBundle has already run, so locationY holds the argument; for example, 200 places the
		// panel 200 px below the top of its container.
		params.topMargin = locationY;
		layExclusiveScreen.setLayoutParams(params);
		
		/**//* 得到排他筛选项 */
		if(screenExchangeWayArr == null || screenExchangeWayArr.length < 0)
			screenExchangeWayArr  =getResources().getStringArray(R.array.screen_exchange_way);
		if(screenGoodsGGArr == null || screenGoodsGGArr.length < 0)
			screenGoodsGGArr  =getResources().getStringArray(R.array.screen_goods_gg);
		
		int i;
		// All four lists are cleared before rebuilding so that rows from an earlier onCreateView
		// call on this instance do not remain in them.
		exchangeWayViewList.clear();
		goodsGGViewList.clear();
		ewselectedViewList.clear();
		ggselectedViewList.clear();
		/**//* 数据驱动 */
		for (i = 0; i < screenExchangeWayArr.length; i++) {
			// Inflating against the container without attaching keeps the container's layout
			// params and returns the row itself, which is then added explicitly.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.exclusive_screen_item, ExchangeWayLayout, false);
			TextView key = (TextView) v.findViewById(R.id.txt_screen_item);
			key.setText(screenExchangeWayArr[i]);
			// The R.id.key tag tells the shared click listener which group the row belongs to, and
			// the second tag holds the label that confirm sends.
			v.setTag(R.id.key, "兑换方式");
			v.setTag(R.id.screen_exchange_way, screenExchangeWayArr[i]);
			
			ExchangeWayLayout.addView(v);
			exchangeWayViewList.add(v);
			
			// Example: with buyMode 2, only the row labelled 金币 is selected and becomes the sole
			// entry; clearing first keeps the list at one entry even if labels repeat, and the
			// last match wins.
			if(buyMode == 0 && "全部".equals(screenExchangeWayArr[i])){
				v.setSelected(true);
				
				ewselectedViewList.clear();
				ewselectedViewList.add(v);
			}
			
			if(buyMode == 1 && "钱".equals(screenExchangeWayArr[i])){
				v.setSelected(true);
				
				ewselectedViewList.clear();
				ewselectedViewList.add(v);
			}
			
			if(buyMode == 2 && "金币".equals(screenExchangeWayArr[i])){
				v.setSelected(true);
				
				ewselectedViewList.clear();
				ewselectedViewList.add(v);
			}
			
			if(buyMode == 3 && "金币+钱".equals(screenExchangeWayArr[i])){
				v.setSelected(true);
				
				ewselectedViewList.clear();
				ewselectedViewList.add(v);
			}
		}
		
		for (i = 0; i < screenGoodsGGArr.length; i++) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.exclusive_screen_item, GoodsGGLayout, false);
			TextView key = (TextView) v.findViewById(R.id.txt_screen_item);
			key.setText(screenGoodsGGArr[i]);
			v.setTag(R.id.key, "商品规格");
			v.setTag(R.id.screen_goods_gg,screenGoodsGGArr[i]);
			
			GoodsGGLayout.addView(v);
			goodsGGViewList.add(v);
			
			// productType 0, 1 and 2 pre-select the rows labelled 正妆, 小样 and 全部; any other value
			// leaves no goods-spec row selected.
			if(productType == 0 && "正妆".equals(screenGoodsGGArr[i])){
				v.setSelected(true);
				
				ggselectedViewList.clear();
				ggselectedViewList.add(v);
			}
			
			if(productType == 1 && "小样".equals(screenGoodsGGArr[i])){
				v.setSelected(true);
				
				ggselectedViewList.clear();
				ggselectedViewList.add(v);
			}
			
			if(productType == 2 && "全部".equals(screenGoodsGGArr[i])){
				v.setSelected(true);
				
				ggselectedViewList.clear();
				ggselectedViewList.add(v);
			}
		}
		// Listeners are registered only after both loops so that every row is already in the
		// lists.
		initEvent();
		return  mLayout;
	}

	/**
	 * One listener serves the rows of both groups and picks the group from the R.id.key tag, so
	 * each group behaves like a radio group.
	 */
	View.OnClickListener mScreenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ("兑换方式".equals(v.getTag(R.id.key))) {
				
				// Every row in the group is deselected before the clicked one is selected, so
				// clicking the already selected row leaves it selected.
				ewselectedViewList.clear();
				for (View _v : exchangeWayViewList) {
					_v.setSelected(false);
				}
				v.setSelected(true);
				
				ewselectedViewList.add(v);
				
				return;
			}

			if ("商品规格".equals(v.getTag(R.id.key))) {
				
				ggselectedViewList.clear();
				for (View _v : goodsGGViewList) {
					_v.setSelected(false);
				}
				v.setSelected(true);
				
				ggselectedViewList.add(v);
				
				return;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	public void initBundle(){
		Bundle bundle =  getArguments();
		
		// Bundle.getInt returns 0 for a missing key, so absent arguments select 全部 for exchange
		// way and 正妆 for goods spec, with no top margin.
		buyMode = bundle.getInt("buy_mode");
		productType = bundle.getInt("product_type");
		locationY = bundle.getInt("locationY");
	}
	
	public void initEvent(){
		/**//* 注册view的事件 */
		for (View _v : exchangeWayViewList) {
			 _v.setOnClickListener(mScreenListener);
		}
		
		for (View _v : goodsGGViewList) {
			 _v.setOnClickListener(mScreenListener);
		}
		
		btnScreenOk.setOnClickListener(mListener);
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case  R.id.btn_screen_ok: 
				// The bundle keys are the same group strings used as R.id.key tags; a group with
				// nothing selected is left out of the bundle.
				Bundle bundle = new Bundle();
				if(ewselectedViewList.size()>0)
					bundle.putString("兑换方式", ewselectedViewList.get(0).getTag(R.id.screen_exchange_way).toString());
				
				if(ggselectedViewList.size()>0)
					bundle.putString("商品规格", ggselectedViewList.get(0).getTag(R.id.screen_goods_gg).toString());
				
				// The button id is passed so the host can tell this event apart from other
				// selections.
				_OnViewSelected.onViewSelected(R.id.btn_screen_ok, bundle);
				break;
			
			}
		}
	};
}
