/*
 * Shows the ranking screen of the community section as a row of tabs over swipeable pages.
 * onCreate builds the API model, binds the views, asks the server for the tab list named
 * "topCommunity" and hooks up the back button. The pager gets its adapter only after that request
 * succeeds with at least one entry, so until then it has no pages. The parsed tabList is shared by
 * the callback, which fills it, and the inner adapter, which reads it for the page count, the
 * titles and each page fragment's type. onDestroy releases the listener, model and callback before
 * the superclass runs.
 */
package com.bratatia.mzyx.activity;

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
import com.bratatia.mzyx.fragment.CommunityRanklistFragment;
import com.bratatia.mzyx.image.ModelParser;
import com.bratatia.mzyx.model.Item;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.GeneralApi;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.util.ArrayUtils;

import org.json.JSONObject;

/**
 * 社区里面的排行页面
 *
 */
public class CommunityRanklistActivity extends RetrofitBaseActivity {
    public final String TAG = CommunityRanklistActivity.class.getSimpleName();

    private ImageView imgBarBack;

    private TextView txtBarTitle;

    private TabLayout mTabLayout;
    private ViewPager mViewpagerViporderContents;

    /**
     * Created in onCreate before initData, because getTabData sends its request through it.
     * Released in onDestroy.
     */
    GeneralApi commonModel;

    /**
     * Stays null until the tab request succeeds. The adapter indexes it by page position, so every
     * position it is given must be below its length.
     */
    private Item[] tabList;

    CommunityRanklistFragmentAdapter mCommunityRanklistFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_ranklist);
        // Must exist before initData runs, since the tab request is issued through this model.
        commonModel = new GeneralApi(getMyApplicationContext());
        // The views are looked up first because initEvent attaches its listener to imgBarBack
        // directly.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        imgBarBack = findViewById(R.id.imgBarBack);
        txtBarTitle = findViewById(R.id.txtBarTitle);
        txtBarTitle.setText(getResources().getString(R.string.txt_community_ranklist_title));
        mTabLayout = findViewById(R.id.tabLayout);
        mViewpagerViporderContents = findViewById(R.id.viewpager_viporder_contents);
    }

    /**
     * Called only from the success callback, after tabList is known to have elements. Each call
     * makes a fresh adapter and puts it on the pager.
     */
    private void initFragment() {
        mCommunityRanklistFragmentAdapter = new CommunityRanklistFragmentAdapter(getSupportFragmentManager());
        mViewpagerViporderContents.setAdapter(mCommunityRanklistFragmentAdapter);
    }

    private void initData() {
        getTabData();
    }

    private void initEvent() {
        imgBarBack.setOnClickListener(mListener);
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgBarBack:
                    finish();
                    break;
            }
        }
    };

    /**
     * Handles the tab list response. Tabs are built only when the server reports success and the
     * parsed array is non-empty.
     */
    LrlzApiCallback tabCallback = new LrlzApiCallback() {
        @Override
        public void onSuccess(JSONObject response, boolean success) {
            if (success) {
                // Reads the entries under the "list" key of the response into tabList.
                tabList = ModelParser.parseAdvertEntries(response, "list");
                // With no entries, no adapter is set and the tab row stays empty, but the dialog
                // below is still dismissed.
                if (ArrayUtils.hasElements(tabList)) {
                    initFragment();
                    // Must come after initFragment has set the adapter, so the TabLayout makes one
                    // tab per page and takes its labels from getPageTitle.
                    mTabLayout.setupWithViewPager(mViewpagerViporderContents);
                }
            }
            // Runs whether or not the server reported success, so the progress dialog never stays
            // open after a reply.
            dismissDialog();
        }

        @Override
        public void onFailure(String failureMessage) {
            toastInfo(failureMessage);
            dismissDialog();
        }
    };

    private void getTabData() {
        // The dialog opened here is closed in both onSuccess and onFailure of tabCallback.
        showDialog();
        commonModel.requestByName("topCommunity", tabCallback);
    }

    @Override
    protected void onDestroy() {
        releaseClickListener(mListener);
        // Clears the pager's child views before the activity is torn down.
        if (mViewpagerViporderContents != null) {
            mViewpagerViporderContents.removeAllViews();
        }

        releaseModel(commonModel);
        releaseLrlzApiCallback(tabCallback);
        super.onDestroy();
    }

    /**
     * 加载每个主题
     */
    class CommunityRanklistFragmentAdapter extends FragmentStatePagerAdapter {

        public CommunityRanklistFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Each page's fragment receives its tab's type as the "acType" argument.
            args.putString("acType", tabList[position].getType());
            return (CommunityRanklistFragment) CommunityRanklistFragment.instantiate(CommunityRanklistActivity.this
                    , CommunityRanklistFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            // Returns 0 while tabList is null or empty, so the pager asks for no pages before the
            // data arrives. With three tabs it returns 3, for positions 0 to 2.
            return ArrayUtils.hasElements(tabList) ? tabList.length : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale whenever the data set changes, so the pager rebuilds each
            // page instead of reusing it.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabList directly, so it relies on position being below getCount().
            return tabList[position].getName();
        }
    }

}
