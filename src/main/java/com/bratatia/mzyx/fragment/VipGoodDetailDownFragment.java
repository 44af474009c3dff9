/*
 * Shows two pages of a VIP product detail in a ViewPager: index 0 holds a comment fragment and
 * index 1 a web detail fragment, with two title TextViews above that switch pages and are
 * recolored to mark the current one. A page change can come from a swipe through the page-change
 * listener, from a title click, or from an IntValue event posted on RxBus, which the subscriber
 * turns into a setCurrentItem call. onCreateView builds the views before adding the bus
 * subscription, because the subscriber uses the ViewPager. The CompositeSubscription holds that
 * subscription until onDestroy unsubscribes it.
 */
package com.bratatia.mzyx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.IntValue;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;

import java.lang.reflect.Field;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * VIP商品详情——下拉两页（商品评价和图文详情，点击标题切换）
 */
public class VipGoodDetailDownFragment extends RetrofitBaseFragment {
    /**
     * Holds the RxBus subscription made in onCreateView; onDestroy unsubscribes it and sets the
     * field to null.
     */
    private CompositeSubscription compositeSubscription;
    private TextView mTxtSelectComment;
    private TextView mTxtSelectDetail;
    private MoreDetailPagerAdapter moreDetailPagerAdapter;
    private ViewPager mVpGoodsDetailMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_vipgood_detail_down, container, false);
        compositeSubscription = new CompositeSubscription();
        initData();
        initView();
        initEvent();
        // Subscribed after initView because the subscriber calls setCurrentItem on
        // mVpGoodsDetailMore, which initView assigns.
        compositeSubscription.add(RxBus.getInstance().observe(IntValue.class).subscribe(vipPageSelectSubscriber));
        return mLayout;
    }

    private void initData() {
    }

    private void initView() {
        //初始化滑动分页
        mVpGoodsDetailMore = (ViewPager) mLayout.findViewById(R.id.vp_goods_detail_more);
        // Uses the child fragment manager because the pages are nested inside this fragment;
        // building the adapter also creates both page fragments from this fragment's arguments.
        moreDetailPagerAdapter = new MoreDetailPagerAdapter(getChildFragmentManager());
        mVpGoodsDetailMore.setAdapter(moreDetailPagerAdapter);

        mTxtSelectComment = (TextView) mLayout.findViewById(R.id.txt_select_comment);
        mTxtSelectDetail = (TextView) mLayout.findViewById(R.id.txt_select_detail);
    }

    private void initEvent() {
        // Swipes reach selectPage through onPageSelected, so the title colors follow the pager.
        mVpGoodsDetailMore.addOnPageChangeListener(onPageChangeListener);
        mTxtSelectDetail.setOnClickListener(mListener);
        mTxtSelectComment.setOnClickListener(mListener);
    }

    /**
     * Raw Subscriber, so onNext receives Object and casts it to IntValue; errors and completion
     * are ignored. For example, an IntValue of 1 moves the pager to the detail page, and the
     * resulting onPageSelected recolors the titles.
     */
    Subscriber vipPageSelectSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
            IntValue pageSelectValue = (IntValue) o;
            scrollToPage(pageSelectValue);
        }

        public void scrollToPage(IntValue pageSelectValue) {
            int PageIndex = pageSelectValue.getValue();
            mVpGoodsDetailMore.setCurrentItem(PageIndex);
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * A title click sets the pager and recolors at once; selectPage is also called here because
     * onPageSelected does not fire when the clicked title's page is already shown.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_select_comment:
                    mVpGoodsDetailMore.setCurrentItem(0);
                    selectPage(0);
                    break;
                case R.id.txt_select_detail:
                    mVpGoodsDetailMore.setCurrentItem(1);
                    selectPage(1);
                    break;
            }
        }
    };

    /**
     * The selected title turns red and the other grey; any position other than 0 or 1 leaves both
     * colors as they are.
     */
    private void selectPage(int position) {
        if (position == 1) {
            mTxtSelectComment.setTextColor(getResources().getColor(R.color.txtgrey3));
            mTxtSelectDetail.setTextColor(getResources().getColor(R.color.main_tab_red));
        } else if (position == 0) {
            mTxtSelectComment.setTextColor(getResources().getColor(R.color.main_tab_red));
            mTxtSelectDetail.setTextColor(getResources().getColor(R.color.txtgrey3));
        }
    }

    @Override
    public void onDestroy() {
        // The null and isUnsubscribed checks make this block run once; clear() then empties
        // whatever the composite still holds, and nulling the field stops a later pass from
        // entering.
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            if (compositeSubscription.hasSubscriptions()) {
                compositeSubscription.clear();
            }
            compositeSubscription = null;
        }
        // Drops the listener and subscriber references through RetrofitBaseFragment helpers before
        // the superclass teardown runs.
        releaseClickListener(mListener);
        onPageChangeListener = null;
        releaseSubscriber(vipPageSelectSubscriber);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection after detach; if the field is missing or can't be written, the checked
            // exception is rethrown unchecked and the app crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fixed two-page adapter whose page fragments are created once as fields, each given this
     * fragment's arguments; getItem hands back these same instances instead of building new ones.
     */
    class MoreDetailPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * getContext and getArguments are read when the adapter is constructed, which happens in
         * initView.
         */
        VipGoodCommentFragment mVipGoodCommentFragment= (VipGoodCommentFragment) VipGoodCommentFragment.instantiate(getContext(), VipGoodCommentFragment.class.getName(), getArguments());
        VipWebGoodsDetailFragment mVipWebGoodsDetailFragment = (VipWebGoodsDetailFragment) VipWebGoodsDetailFragment.instantiate(getContext(), VipWebGoodsDetailFragment.class.getName(), getArguments());
        public MoreDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mFragment = null;
            switch (position) {
                case 0:
                    mFragment = mVipGoodCommentFragment;
                    break;
                case 1:
                    mFragment = mVipWebGoodsDetailFragment;
                    break;
            }
            return mFragment;
        }

        @Override
        public int getCount() {
            // The count of 2 matches the indices 0 and 1 used by mListener and selectPage.
            return 2;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }
}
