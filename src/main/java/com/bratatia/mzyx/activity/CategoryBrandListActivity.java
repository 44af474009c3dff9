/*
 * Two-tab screen built on a ViewPager: page 0 holds CategoryListFragment and page 1 holds
 * BrandListFragment, with two header text views acting as tab buttons. Tapping a tab calls
 * changeTxt and moves the pager. Swiping reaches changeTxt through
 * MyOnPageChangeListener.onPageSelected. Both paths therefore keep the header colours matched to
 * the visible page. onCreate runs initView before initEvent, because the listeners are attached to
 * the views that initView looks up.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.fragment.BrandListFragment;
import com.bratatia.mzyx.fragment.CategoryListFragment;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;

public class CategoryBrandListActivity extends RetrofitBaseActivity {
    
	private ViewPager mViewpagerCategoryList;
	CategoryListFragmentAdapter mCategoryListFragmentAdapter;
	public static final String TAG = "CategoryBrandListActivity";
	private TextView mTxtCategoryList,mTxtBrandList;
	private ImageView mImgBack,mImgSearch;
	
	View.OnClickListener mlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The brand tab is the only case that reports to EventTracker. Swiping to the brand
			// page is not tracked.
			switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.txt_category_list:
				// setCurrentItem also triggers onPageSelected when the page actually changes, so
				// changeTxt can run twice with the same position. It only sets fixed colours, so
				// repeating it leaves the same result.
				changeTxt(0);
				mViewpagerCategoryList.setCurrentItem(0);
				break;
			case R.id.txt_brand_list:
				changeTxt(1);
				mViewpagerCategoryList.setCurrentItem(1);
				EventTracker.trackCategoryBrandClick(CategoryBrandListActivity.this);
				break;
            case R.id.img_search:
				startActivity(new Intent(CategoryBrandListActivity.this, SearchInitActivity.class));
				break;	
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		initData();
		initView();
		// Order matters here: initEvent attaches listeners to fields that initView assigns, so
		// calling it first would dereference null views.
		initEvent();
	}
	
	private void initView(){
		mImgBack = (ImageView) findViewById(R.id.img_back);
		mImgSearch = (ImageView) findViewById(R.id.img_search);
		mViewpagerCategoryList = (ViewPager) findViewById(R.id.viewpager_category_list);
		mTxtCategoryList = (TextView)findViewById(R.id.txt_category_list);
		mTxtBrandList = (TextView)findViewById(R.id.txt_brand_list);
		initFragment();
	}
	
	private void initData(){
	}
	
	private void initEvent(){
		mTxtCategoryList.setOnClickListener(mlistener);
		mTxtBrandList.setOnClickListener(mlistener);
		mImgBack.setOnClickListener(mlistener);
		mImgSearch.setOnClickListener(mlistener);
	}

	private void initFragment() {
		// Clears any child views already in the pager before the adapter is attached.
		mViewpagerCategoryList.removeAllViews();
		mViewpagerCategoryList.setOffscreenPageLimit(0);
		mCategoryListFragmentAdapter = new CategoryListFragmentAdapter(getSupportFragmentManager()); 
		mViewpagerCategoryList.setAdapter(mCategoryListFragmentAdapter);
		mViewpagerCategoryList.addOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Only onPageSelected does anything. It passes the new page index to changeTxt.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			changeTxt(arg0);
		}
	}
	
	
	/**
	 * Position 0 highlights the category tab (white text, enabled left drawable) and dims the
	 * brand tab. Any other value does the reverse; for example, 1 highlights the brand tab.
	 */
	private void changeTxt(int position){
		if(position==0){
			mTxtCategoryList.setTextColor(getResources().getColor(R.color.white));
			mTxtCategoryList.setBackground(getResources().getDrawable(R.drawable.catetory_list_actionbar_left_enable));
			mTxtBrandList.setTextColor(getResources().getColor(R.color.index_actionbar_red));
			mTxtBrandList.setBackground(getResources().getDrawable(R.drawable.catetory_list_actionbar_right_unenable));
		}else{
			mTxtCategoryList.setTextColor(getResources().getColor(R.color.index_actionbar_red));
			mTxtCategoryList.setBackground(getResources().getDrawable(R.drawable.catetory_list_actionbar_left_unenable));
			mTxtBrandList.setTextColor(getResources().getColor(R.color.white));
			mTxtBrandList.setBackground(getResources().getDrawable(R.drawable.catetory_list_actionbar_right_enable));
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mViewpagerCategoryList != null) {
			mViewpagerCategoryList.removeAllViews();
		}
		super.onDestroy();
	}

	/**
	 * Because it extends FragmentStatePagerAdapter, page fragments are built on demand by getItem,
	 * and their state is saved when a page is removed.
	 */
	class CategoryListFragmentAdapter extends FragmentStatePagerAdapter {

		public CategoryListFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			RetrofitBaseFragment fragment;

			if (position == 0) {
				fragment = (CategoryListFragment) CategoryListFragment.instantiate(CategoryBrandListActivity.this,
						CategoryListFragment.class.getName(), null);
			} else if(position == 1){
				fragment = (BrandListFragment) BrandListFragment.instantiate(CategoryBrandListActivity.this,
						BrandListFragment.class.getName(), null);
			}else{
				fragment = null;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public int getItemPosition(Object object){
		    // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so the
		    // pager destroys those pages and asks getItem for new ones.
		    return android.support.v4.view.PagerAdapter.POSITION_NONE;
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
	}
}
