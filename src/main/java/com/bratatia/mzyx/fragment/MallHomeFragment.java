/*
 * Hosts two pages in a ViewPager, the flagship list at index 0 and the goods grid at index 1, with
 * two text tabs and an underline bar above them. The constructor stores the layout id in the
 * arguments under "layout". Tab clicks and page selection both go through selectMode, which
 * recolors the tabs and places the underline at itemWidthWithMargin times the page index. While a
 * page is being dragged, initStartAnimation moves the underline in proportion to the swipe.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.SearchInitActivity;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;

import java.lang.reflect.Field;

public class MallHomeFragment extends RetrofitBaseFragment {
    public final String TAG = "MallHomeFragment";
    private ImageView mImgSearch;
    private ImageView mImgCustomerService;
    private ViewPager mViewPagerMall;
    private MallFragmentAdapter mMallFragmentAdapter;
    private TextView mTxtFlagShip;
    private TextView mTxtGoods;
    private TextView barBottomLine;
    private LinearLayout.LayoutParams barBottomLineParams;
    /**
     * Natural width of the goods tab text; every underline is given this width.
     */
    private int itemWidth;
    /**
     * Tab width plus the mall_margin_20 dimension; this is the horizontal step between the two
     * underline positions.
     */
    private int itemWidthWithMargin;

    public MallHomeFragment(){
        Bundle args = new Bundle();
        args.putInt("layout", R.layout.fragment_mall);
        setArguments(args);

    }

    /**
     * Returning POSITION_NONE from getItemPosition makes the pager drop and rebuild its pages on
     * any notifyDataSetChanged; getCount limits requests to indexes 0 and 1, and getItem returns
     * null for any other index.
     */
    class MallFragmentAdapter extends FragmentStatePagerAdapter {

        public MallFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index)
        {
            RetrofitBaseFragment fragment = null;

            if(index == 0)
            {
                // Each page is created without arguments.
                fragment = (MallFlagshipFragment) RetrofitBaseFragment.instantiate(getContext(), MallFlagshipFragment.class.getName(), null);
            }
            else if(index == 1)
            {
                fragment = (MallGoodsFragment) RetrofitBaseFragment.instantiate(getContext(), MallGoodsFragment.class.getName(), null);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }

    /**
     * Views must exist before initEvent attaches listeners to them.
     */
    @Override
    protected void init()
    {
        initView();
        initData();
        initEvent();
    }

    private void initView()
    {
        mImgSearch = (ImageView) mLayout.findViewById(R.id.img_search);
        mImgCustomerService = (ImageView) mLayout.findViewById(R.id.img_customer_service);

        mViewPagerMall = (ViewPager) mLayout.findViewById(R.id.viewpager_mall);
        mMallFragmentAdapter = new MallFragmentAdapter(getChildFragmentManager());
        mViewPagerMall.setAdapter(mMallFragmentAdapter);

        mTxtFlagShip = (TextView) mLayout.findViewById(R.id.txt_flag_ship);
        mTxtGoods = (TextView) mLayout.findViewById(R.id.txt_goods);

        // Zero measure specs are UNSPECIFIED, so this yields the text's natural width before any
        // layout pass.
        mTxtGoods.measure(0, 0);
        itemWidth = mTxtGoods.getMeasuredWidth();

        itemWidthWithMargin = (int) (mTxtGoods.getMeasuredWidth() + getContext().getResources().getDimension(R.dimen.mall_margin_20));

        barBottomLine = (TextView) mLayout.findViewById(R.id.line_tab_content);
        barBottomLineParams = (LinearLayout.LayoutParams) barBottomLine.getLayoutParams();

        // Starts with the first tab highlighted and the underline at offset 0.
        selectMode(0);
    }

    private void initData()
    {
    }

    private void initEvent()
    {
        mViewPagerMall.addOnPageChangeListener(new MyOnPageChangeListener());

        mImgSearch.setOnClickListener(mlistener);
        mImgCustomerService.setOnClickListener(mlistener);
        mTxtFlagShip.setOnClickListener(mlistener);
        mTxtGoods.setOnClickListener(mlistener);
    }

    View.OnClickListener mlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId())
            {
                case R.id.txt_flag_ship:
                {
                    selectMode(0);
                    mViewPagerMall.setCurrentItem(0);
                    break;
                }
                case R.id.txt_goods: {
                    // setCurrentItem on the page already shown does not fire onPageSelected, so
                    // selectMode is called directly only in that case; otherwise onPageSelected
                    // calls it.
                    if (mViewPagerMall.getCurrentItem() == 1) {
                        selectMode(1);
                    }
                    mViewPagerMall.setCurrentItem(1);
                    break;
                }
                case R.id.img_search: {
                    // Passes "3" as the "status" extra, the same value MallGoodsFragment sends
                    // with its page query.
                    startActivity(new Intent(getContext(), SearchInitActivity.class).putExtra("status", "3"));
                    break;
                }
                case R.id.img_customer_service: {
                    PublicFunction.openImChat(getActivity());
                    break;
                }
            }
        }
    };

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int positon, float positionOffset, int arg2) {
            initStartAnimation(positon, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectMode(position);
        }
    }


    /**
     * With itemWidthWithMargin 120, position 0 and an offset of 0.5, the left margin is 60; at
     * rest the offset is 0, so the margin is 120 times the position.
     */
    private void initStartAnimation(int position, float persentScroll)
    {
        if(persentScroll == 0)
            barBottomLineParams.setMargins(itemWidthWithMargin * position, 0, 0, 0);
        else
            barBottomLineParams.setMargins((int)(itemWidthWithMargin * (position + persentScroll)), 0, 0, 0);
        barBottomLine.setLayoutParams(barBottomLineParams);
    }

    /**
     * Only modes 0 and 1 recolor the tabs, and only mode 1 logs a tracking event; any mode still
     * resizes the bar and moves it.
     */
    private void selectMode(int mode)
    {
        if(mode == 0) {

            mTxtFlagShip.setTextColor(getResources().getColor(R.color.main_tab_red));
            mTxtGoods.setTextColor(getResources().getColor(R.color.black_title));

        }else if(mode == 1){

            EventTracker.trackMallShiftClick(getContext());

            mTxtGoods.setTextColor(getResources().getColor(R.color.main_tab_red));
            mTxtFlagShip.setTextColor(getResources().getColor(R.color.black_title));
        }

        barBottomLineParams.width = itemWidth;
        barBottomLineParams.setMargins(itemWidthWithMargin * mode, 0, 0, 0);
        barBottomLine.setLayoutParams(barBottomLineParams);
    }

    /**
     * Clears the support Fragment's private child manager field by reflection so that the next
     * getChildFragmentManager call builds a new one; a missing or inaccessible field is rethrown
     * as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before init has run.
        if(mViewPagerMall != null) {
            mViewPagerMall.removeAllViews();
        }
        super.onDestroy();
    }
}
