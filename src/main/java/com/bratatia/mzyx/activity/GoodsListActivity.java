/*
 * Hosts the goods list fragment in R.id.frame_layout, built from the intent extras, plus two
 * overlay frames for SKU info and sort items that the onViewSelected callback fills and a click on
 * the frame hides again. A GestureDetector receives every touch through dispatchTouchEvent and
 * calls onBackPressed on a mostly horizontal rightward fling. Picking a sort name rebuilds the
 * list fragment from the intent extras merged with the selection bundle.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragmentActivity;
import com.bratatia.mzyx.fragment.ExclusiveDetailsFragment;
import com.bratatia.mzyx.fragment.GoodsListFragment;
import com.bratatia.mzyx.fragment.SkuInfoFragment;
import com.bratatia.mzyx.fragment.SortSelectItemFragment;
import com.bratatia.mzyx.helper.OnViewSelected;

/**
 * 商品列表
 */
public class GoodsListActivity extends BaseFragmentActivity  implements OnViewSelected{

	GoodsListFragment mFragment;
	GestureDetector detector;
	
	public FrameLayout frame_layout_sku;
	public FrameLayout frame_layout_sortitem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fragment);

		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction(); 
		// The intent extras become the fragment's arguments, so the list is built from whatever
		// the caller put in the starting intent.
		mFragment = (GoodsListFragment) GoodsListFragment.instantiate(this,GoodsListFragment.class.getName(), getIntent().getExtras());
		// replace removes whatever fragment already sits in frame_layout, including one restored
		// after recreation, so only this fresh instance stays.
		ft.replace(R.id.frame_layout, mFragment);
		ft.commit();
		
		// 滑动返回
		detector = new GestureDetector(this, new OnGestureListener() {
			// These coordinates are overwritten at the start of every onFling and only read inside
			// it.
			private float _x; // 第一个触摸点的x坐标
			private float _y; // 第一个触摸点的y坐标
			private float x; // 第二个触摸点的x坐标
			private float y; // 第二个触摸点的y坐标

			@Override
			public boolean onDown(MotionEvent e) {
				// dispatchTouchEvent ignores the detector's result, so these return values never
				// stop touches from reaching the views.
				return false;
			}

			// 触发条件 ：
			// X轴向右位移大于150像素，且纵向位移与横向位移之比小于0.4
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				_x = e1.getX();
				_y = e1.getY();
				x = e2.getX();
				y = e2.getY();
				// Back fires only when the rightward move exceeds 150 px and vertical/horizontal
				// is under 0.4; e.g. from (100,200) to (300,250) gives dx=200 and ratio
				// 50/200=0.25, so back runs, while (100,200) to (300,300) gives 0.5 and does not.
				// The nonzero check keeps the divisor from being zero.
				if (x - _x > 150 && (_x - x != 0) && (Math.abs(_y - y)/(Math.abs((_x - x))) < 0.4)) { //向右挥动
					onBackPressed();
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});
		
		//SKU
		frame_layout_sku = (FrameLayout) findViewById(R.id.frame_layout_sku);
		// Only a click that reaches the frame itself closes the overlay.
		frame_layout_sku.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_sku_hidden();
			}
		});
		frame_layout_sortitem = (FrameLayout) findViewById(R.id.frame_layout_sortitem);
        frame_layout_sortitem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	layout_sortitem_hidden();
            }
        });
	}
	/**
	 * Hiding also drops the child views; the next open replaces the fragment in this frame anyway.
	 */
	private void layout_sku_hidden(){
    	frame_layout_sku.setVisibility(View.GONE);
    	frame_layout_sku.removeAllViews();
    }
    // 隐藏二级菜单
    private void layout_sortitem_hidden(){
    	frame_layout_sortitem.setVisibility(View.GONE);
    	frame_layout_sortitem.removeAllViews();
    }
	@Override
	public void onViewSelected(int viewId) {
	}

	@Override
	public void onViewSelected(int viewId, Bundle bundle) {
		switch (viewId) {
		case R.id.list_item_selected:
			// bundle must not be null and should carry ID and TITLE for the detail screen.
			GoodsDetailActivity.startActivity(this, bundle.getString("ID"), bundle.getString("TITLE"), false);
			break;
		case R.id.layout_cart:
			// The frame is made visible first so the SKU fragment appears as soon as the
			// transaction commits.
			frame_layout_sku.setVisibility(View.VISIBLE);
			FragmentManager fm1 = this.getSupportFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction(); 
			Fragment mFragment1 = ExclusiveDetailsFragment.instantiate(this,SkuInfoFragment.class.getName(), bundle);
			ft1.replace(R.id.frame_layout_sku, mFragment1);
			ft1.commit();
			break;
		case R.id.imgBarSort:
			frame_layout_sortitem.setVisibility(View.VISIBLE);
			
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment mFragment = ExclusiveDetailsFragment.instantiate(this,SortSelectItemFragment.class.getName(), bundle);
			ft.replace(R.id.frame_layout_sortitem, mFragment);
			ft.commit();
			break;
		case R.id.txt_sort_name:
			layout_sortitem_hidden();
			FragmentManager fm01 = this.getSupportFragmentManager();
			FragmentTransaction ft01 = fm01.beginTransaction(); 
			// The activity must have been started with extras, because putAll needs a bundle to
			// copy.
			Bundle tempData = getIntent().getExtras();
			Bundle data = new Bundle();
			data.putAll(tempData);
			// The selection is copied after the extras, so its keys win: extras {cat:5, sort:a}
			// plus bundle {sort:b} give {cat:5, sort:b}.
			data.putAll(bundle);
			Fragment mFragment01 = (GoodsListFragment) GoodsListFragment.instantiate(this,GoodsListFragment.class.getName(), data);
			ft01.replace(R.id.frame_layout, mFragment01);
			ft01.commit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes to the detector before normal dispatch, and its result is ignored, so
		// child views still get the full event stream.
		detector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
