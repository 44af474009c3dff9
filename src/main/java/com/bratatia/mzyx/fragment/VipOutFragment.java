/*
 * VIP top-level screen with a search box, a customer-service button, and a tab strip over a
 * ViewPager whose tabs come from a server channel list. init requests the tab list by code.
 * tabCallback creates the adapter and binds the TabLayout to the pager only when that list has
 * elements, so until then the pager has no adapter. Position 0 is always a VipFragment. Every
 * other position gets a VipOtherFragment whose arguments carry the tab's action key and value,
 * which VipOtherFragment reads to filter its goods. Page titles come from the same tabItems array.
 */
package com.bratatia.mzyx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.activity.SearchInitActivity;
import com.bratatia.mzyx.analytics.EventTracker;
import com.bratatia.mzyx.helper.PublicFunction;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseFragment;
import com.bratatia.mzyx.util.ArrayUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * VIP外层页面
 */
public class VipOutFragment extends RetrofitBaseFragment {
    private ImageView mImgCustomerService;
    private TextView txtSearch;
    private TabLayout mTabLayout;
    private ViewPager mVpVipContents;
    private VipOutFragmentAdapter mVipOutFragmentAdapter;
    private OrderDetail[] tabItems;
    private GeneralApi commonModel;

    /**
     * Stores the layout resource id in the arguments under the key "layout".
     */
    public VipOutFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", R.layout.fragment_vip_out);
        setArguments(bundle);
    }

    @Override
    protected void init() {
        commonModel = new GeneralApi(getMyApplicationContext());
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        txtSearch = (TextView) mLayout.findViewById(R.id.txtSearch);
        mImgCustomerService = (ImageView) mLayout.findViewById(R.id.img_customer_service);
        mTabLayout = (TabLayout) mLayout.findViewById(R.id.tabLayout);
        mVpVipContents = (ViewPager) mLayout.findViewById(R.id.vp_vip_contents);
        // Keeps two pages on each side of the current one alive.
        mVpVipContents.setOffscreenPageLimit(2);
    }

    private void initFragment() {
        // The child fragment manager holds the nested pages; the adapter is created only after the
        // tabs arrive.
        mVipOutFragmentAdapter = new VipOutFragmentAdapter(getChildFragmentManager());
        mVpVipContents.setAdapter(mVipOutFragmentAdapter);
    }

    private void initData() {
        showDialog();
        commonModel.requestByCode("VipFuncCateTabContent", tabCallback);
    }

    LrlzApiCallback tabCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean status) {
            if (status) {
                if (isRemoving()) {
                    return;
                }
                tabItems = ModelParser.parseAdSection(response, "list", "channel").getItems();
                // A null or empty list leaves the pager without an adapter and the tab strip
                // empty.
                if (ArrayUtils.hasElements(tabItems)) {
                    initFragment();
                    // setupWithViewPager takes its tab titles from getPageTitle.
                    mTabLayout.setupWithViewPager(mVpVipContents);
                }
            } else {
                // A false status clears tabItems but doesn't rebuild an adapter that is already
                // set.
                tabItems = null;
            }
            dismissDialog();
        }

        @Override
        public void onFailure(String errDesc) {
            toastInfo(errDesc);
            tabItems = null;
            dismissDialog();
        }
    };

    private void initEvent() {
        txtSearch.setOnClickListener(mListener);
        mImgCustomerService.setOnClickListener(mListener);
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtSearch:
                    EventTracker.trackVipSearchClick(getContext());
                    // Opens search with a status extra of "7", the same value VipOtherFragment
                    // sends in its query.
                    startActivity(new Intent(getContext(), SearchInitActivity.class).putExtra("status","7"));
                    break;
                case R.id.img_customer_service:
                    PublicFunction.openImChat(getActivity());
                    break;
            }
        }
    };

    /**
     * Page count equals the tabItems length, and POSITION_NONE makes the pager recreate every page
     * whenever its data set changes.
     */
    class VipOutFragmentAdapter extends FragmentStatePagerAdapter {

        public VipOutFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mVipFragment;
            if (position == 0) {
                mVipFragment = new VipFragment();
            } else {
                // Only the actions toCatalog, toFunc and toBrand put a key into the bundle. For
                // any other action the bundle stays empty but non-null, so VipOtherFragment still
                // loads, with all three ids empty.
                if (ArrayUtils.hasElements(tabItems) && tabItems.length > position - 1) {
                    OrderDetail tab = tabItems[position];
                    Bundle bundle = new Bundle();
                    if ("toCatalog".equals(tab.getAction())) {
                        bundle.putString("toCatalog", tab.getValue());
                    } else if ("toFunc".equals(tab.getAction())) {
                        bundle.putString("toFunc", tab.getValue());
                    } else if ("toBrand".equals(tab.getAction())) {
                        bundle.putString("toBrand", tab.getValue());
                    }
                    mVipFragment =  (VipOtherFragment) VipOtherFragment.instantiate(getContext(), VipOtherFragment.class.getName(), bundle);
                } else {
                    // With null arguments, VipOtherFragment's initData loads nothing.
                    mVipFragment =  (VipOtherFragment) VipOtherFragment.instantiate(getContext(), VipOtherFragment.class.getName(), null);
                }
            }
            return mVipFragment;
        }

        @Override
        public int getCount() {
            return ArrayUtils.hasElements(tabItems) ? tabItems.length : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0's title is the name of the first tab item, even though its page is a
            // VipFragment.
            return tabItems[position].getName();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection after detach; if the field is missing or can't be written, the error is
            // rethrown as a RuntimeException.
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
        // Releases the API model, the click listener and the tab callback before the superclass
        // teardown.
        releaseModel(commonModel);
        releaseClickListener(mListener);
        releaseLrlzApiCallback(tabCallback);
        super.onDestroy();
    }
}
