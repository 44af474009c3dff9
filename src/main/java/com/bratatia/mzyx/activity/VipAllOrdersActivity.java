/*
 * Shows VIP orders in five tabs, each a VipOrdersListFragment in a ViewPager, with an underline
 * bar under the selected tab. The pager's page count is the size of titleViewMap. initView
 * therefore has to create the map (through initFragment), fill it with the five tab labels and
 * notify the adapter before any page exists. Tab clicks and page swipes both end in selectMode,
 * which recolors the labels and sizes the underline. Scroll events pass through a Handler to
 * initStartAnimation, which moves the underline by changing its left margin. The starting tab
 * comes from the "initPosition" intent extra.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.fragment.VipOrdersListFragment;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.drarobex.ViewUtils;

public class VipAllOrdersActivity extends RetrofitBaseActivity {

	public final String TAG = "VipAllOrdersActivity";

	private TextView mTxtWaitPayOrder;
	private TextView mTxtWaitSendOrder;
	private TextView mTxtSendOrder;
	private TextView mTxtSuccessOrder;
	private TextView mTxtCloseOrder;
	private ViewPager mViewpagerViporderContents;
	VipOrdersFragmentAdapter mVipOrdersFragmentAdapter;

	private TextView barBottomLine;
	private LinearLayout.LayoutParams barBottomLineParams;
	/**
	 * Gap between a tab slot's left edge and the underline that centers the underline in the slot;
	 * it stays 0 until selectMode first runs.
	 */
	private double marginLAR;

	/**
	 * Tab labels keyed 0 to 4 in page order; its size is also the adapter's page count.
	 */
	SparseArray<TextView> titleViewMap;

	/**
	 * Width in pixels of one of the five equal tab slots, e.g. 216 on a 1080-pixel-wide screen;
	 * every underline offset is a multiple of it.
	 */
	private double mtabItemMarginLeft = (ViewUtils.getScreenWidth(MyApplication.getInstance()) / 5.0);
	/**
	 * Tab to open first, read in initData; defaults to 0.
	 */
	private int initPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viporders);
		// initData must run first so initPosition is known when initView selects the start tab,
		// and initView must come before initEvent because the listeners go on the views it finds.
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Shared by the back area, the action text and all five tab labels; each tab case moves the
	 * pager and recolors the labels at once instead of waiting for onPageSelected.
	 */
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layBarBack:
					finish();
					break;
				case R.id.txtBarAction:
					EventTracker.trackCustomerServiceClick(VipAllOrdersActivity.this);
					PublicFunction.openImChat(VipAllOrdersActivity.this);
					break;
				case R.id.txt_waitPayOrder:
					mViewpagerViporderContents.setCurrentItem(0);
					selectMode(0);
					break;
				case R.id.txt_waitSendOrder:
					mViewpagerViporderContents.setCurrentItem(1);
					selectMode(1);
					break;
				case R.id.txt_sendOrder:
					mViewpagerViporderContents.setCurrentItem(2);
					selectMode(2);
					break;
				case R.id.txt_successOrder:
					mViewpagerViporderContents.setCurrentItem(3);
					selectMode(3);
					break;
				case R.id.txt_closeOrder:
					mViewpagerViporderContents.setCurrentItem(4);
					selectMode(4);
					break;
				default:
					break;
			}
		}
	};

	public TextView txtBarAction;
	public ImageView imgBarBack;
	public View layBarBack;

	public void initView() {
		txtBarAction = (TextView) findViewById(R.id.txtBarAction);
		imgBarBack = (ImageView) findViewById(R.id.imgBarBack);
		layBarBack = findViewById(R.id.layBarBack);

		// Measures the back icon with no size limits so its natural width can be read before
		// layout; the back touch area is then set to three times that width.
		imgBarBack.measure(0, 0);
		RelativeLayout.LayoutParams txtLayoutParams = (RelativeLayout.LayoutParams) layBarBack.getLayoutParams();
		txtLayoutParams.width = imgBarBack.getMeasuredWidth() * 3;
		layBarBack.setLayoutParams(txtLayoutParams);

		// 设置白色背景
		findViewById(R.id.lay_tab_out).setBackgroundColor(0xffffffff);

		mViewpagerViporderContents = (ViewPager) findViewById(R.id.viewpager_viporder_contents);
		// Must run before the titleViewMap.put calls below, because it is what creates the map.
		initFragment();

		mTxtWaitPayOrder = (TextView) findViewById(R.id.txt_waitPayOrder);
		mTxtWaitSendOrder = (TextView) findViewById(R.id.txt_waitSendOrder);
		mTxtSendOrder = (TextView) findViewById(R.id.txt_sendOrder);
		mTxtSuccessOrder = (TextView) findViewById(R.id.txt_successOrder);
		mTxtCloseOrder = (TextView) findViewById(R.id.txt_closeOrder);

		titleViewMap.put(0, mTxtWaitPayOrder);
		titleViewMap.put(1, mTxtWaitSendOrder);
		titleViewMap.put(2, mTxtSendOrder);
		titleViewMap.put(3, mTxtSuccessOrder);
		titleViewMap.put(4, mTxtCloseOrder);

		barBottomLine = (TextView) findViewById(R.id.line_vip_tab);
		// Kept so later width and margin changes are made on this same params object.
		barBottomLineParams = (LinearLayout.LayoutParams) barBottomLine.getLayoutParams();

        // Until now the map was empty and the adapter reported zero pages; this makes the pager
        // pick up the five pages.
        mVipOrdersFragmentAdapter.notifyDataSetChanged();
	   	// Skips selecting a start tab when the extra points past the last page, e.g. initPosition
	   	// 7 with 5 pages, leaving the pager on page 0.
	   	if(mVipOrdersFragmentAdapter.getCount() > initPosition){
	   		mViewpagerViporderContents.setCurrentItem(initPosition);
			selectMode(initPosition);
	   	}
	}

	public void initEvent() {
		mTxtWaitPayOrder.setOnClickListener(mListener);
		mTxtWaitSendOrder.setOnClickListener(mListener);
		mTxtSendOrder.setOnClickListener(mListener);
		mTxtSuccessOrder.setOnClickListener(mListener);
		mTxtCloseOrder.setOnClickListener(mListener);

		txtBarAction.setOnClickListener(mListener);
		layBarBack.setOnClickListener(mListener);
	}

	public void initData() {
		initPosition = getIntent().getIntExtra("initPosition", 0);
	}

	/**
	 * onPageScrolled posts scroll positions here, with the page in arg1 and the offset as a boxed
	 * Float in obj, which the cast unboxes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			initStartAnimation(msg.arg1, (float) msg.obj);
		}
	};

	protected void onDestroy() {
		if (mViewpagerViporderContents != null)
			mViewpagerViporderContents.removeAllViews();
		if (titleViewMap != null)
			titleViewMap.clear();
		// Drops pending scroll messages so initStartAnimation is not called after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Creates the empty title map and the adapter and attaches the page-change listener; the
	 * adapter has no pages until the map is filled.
	 */
	private void initFragment() {
		titleViewMap = new SparseArray<TextView>();

		mViewpagerViporderContents.removeAllViews();
		mViewpagerViporderContents.setOffscreenPageLimit(0);
		mVipOrdersFragmentAdapter = new VipOrdersFragmentAdapter(this.getSupportFragmentManager());
		mViewpagerViporderContents.setAdapter(mVipOrdersFragmentAdapter);
		mViewpagerViporderContents.addOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Left margin = (position + positionOffset) × slot width + marginLAR. With 216-pixel slots,
	 * marginLAR 45, position 1 and offset 0.5 this gives 1.5 × 216 + 45 = 369 pixels; at rest on
	 * page 2 (offset 0) it gives 477.
	 */
	private void initStartAnimation(int position, float positionOffset) {

		if (titleViewMap.size() == 0) {
            barBottomLine.setVisibility(View.GONE);
        } else {
            barBottomLine.setVisibility(View.VISIBLE);
        }

        if (positionOffset == 0) {
            barBottomLineParams.setMargins((int) (position * mtabItemMarginLeft + marginLAR), 0, 0, 0);
        } else {
            //滑动时的margin计算
            barBottomLineParams.setMargins((int) ((position + positionOffset) * mtabItemMarginLeft + marginLAR), 0, 0, 0);
        }
		barBottomLine.setLayoutParams(barBottomLineParams);
		barBottomLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Greys every label, then colors the one at position and sets the underline width to three
	 * times that label's text size, centered in its slot. E.g. text size 42 gives an underline 126
	 * wide and marginLAR (216 − 126) / 2 = 45. A position outside 0–4 leaves all labels grey and
	 * the underline unchanged.
	 */
	private void selectMode(int position) {
		if (titleViewMap.size() == 0)
			return;

		for (int i = 0; i < titleViewMap.size(); i++) {
			// The valueAt index equals the tab number because keys 0 to 4 were inserted in order.
			TextView textView = titleViewMap.valueAt(i);
			textView.setTextColor(getResources().getColor(R.color.txtgrey3));
			if (i == position) {
				textView.setTextColor(getResources().getColor(R.color.personal_order_num));
				double orderItemTextWidth = 3 * textView.getTextSize();
				barBottomLineParams.width = (int) (orderItemTextWidth);
				//计算bottomline的margin
				marginLAR = (mtabItemMarginLeft - orderItemTextWidth) / 2;
				// Only the width is applied here; the new marginLAR takes effect when
				// initStartAnimation next sets the margin.
				barBottomLine.setLayoutParams(barBottomLineParams);
				barBottomLine.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds each page on demand from its tab index; as a FragmentStatePagerAdapter it keeps saved
	 * state for pages it removes instead of holding every fragment.
	 */
	class VipOrdersFragmentAdapter extends FragmentStatePagerAdapter {

		public VipOrdersFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Any index outside 0–4 returns null.
			VipOrdersListFragment fragment = null;
			switch (index) {
				case 0:
					fragment = (VipOrdersListFragment) Fragment.instantiate(VipAllOrdersActivity.this, VipOrdersListFragment.class.getName(), VipOrdersListFragment.buildBundle(0));
					break;
				case 1:
					fragment = (VipOrdersListFragment) Fragment.instantiate(VipAllOrdersActivity.this, VipOrdersListFragment.class.getName(), VipOrdersListFragment.buildBundle(1));
					break;
				case 2:
					fragment = (VipOrdersListFragment) Fragment.instantiate(VipAllOrdersActivity.this, VipOrdersListFragment.class.getName(), VipOrdersListFragment.buildBundle(2));
					break;
				case 3:
					fragment = (VipOrdersListFragment) Fragment.instantiate(VipAllOrdersActivity.this, VipOrdersListFragment.class.getName(), VipOrdersListFragment.buildBundle(3));
					break;
				case 4:
					fragment = (VipOrdersListFragment) Fragment.instantiate(VipAllOrdersActivity.this, VipOrdersListFragment.class.getName(), VipOrdersListFragment.buildBundle(5));
					break;
				default:
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Zero until initView fills titleViewMap, and zero again once onDestroy clears it.
			return titleViewMap.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged discard and rebuild all current
            // pages.
            return POSITION_NONE;
        }
    }

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Message.obtain reuses a pooled message; the float offset is autoboxed into obj.
			Message message = Message.obtain();
			message.arg1 = position;
			message.obj = positionOffset;
			handler.sendMessage(message);
		}

		@Override
		public void onPageSelected(int position) {
			// Fires on swipes and on setCurrentItem calls that actually change the page.
			selectMode(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
