/*
 * Switches fragments for a TabHost found in a given view. handleCreateView must run before any
 * addTab, since addTab uses mTabHost. Each tab shows an empty placeholder view, while onTabChanged
 * adds or attaches the tab's Fragment into mContainerId and detaches the previous one.
 * handleSaveInstanceState and handleViewStateRestored round-trip the current tag, and
 * handleDestroyView drops the view-bound references.
 */
package com.bratatia.mzyx.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * 用布局里的 TabHost（android:id/tabhost）切换 Fragment：每个标签一个 Fragment 类，
 * 选中的标签显示在 containerId 中，未选中的 detach
 */
public class TabManager implements TabHost.OnTabChangeListener {
    private static final String STATE_TAB = "tab";

    private final Context mContext;
    private final FragmentManager mManager;
    private final int mContainerId;
    /**
     * Tab tag to its fragment class, arguments and, once created or found, its Fragment.
     */
    private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
    private TabHost mTabHost;
    /**
     * The tab whose fragment is currently attached; null before the first switch and after
     * handleDestroyView.
     */
    private TabInfo mLastTab;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until the tab is first shown, unless a fragment with the same tag already exists in
         * the FragmentManager.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public TabManager(Context context, FragmentManager manager, int containerId) {
        mContext = context;
        mManager = manager;
        mContainerId = containerId;
    }

    public TabHost handleCreateView(View root) {
        mTabHost = (TabHost) root.findViewById(android.R.id.tabhost);
        // A TabHost found by id rather than hosted by a TabActivity needs setup() before tabs can
        // be added.
        mTabHost.setup();
        mTabHost.setOnTabChangedListener(this);
        return mTabHost;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The TabHost's own content is a zero-size view; the visible page is the fragment placed
        // in mContainerId.
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // 重建时先 detach 已存在的 Fragment，由 onTabChanged 再 attach
        info.fragment = mManager.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            mManager.beginTransaction().detach(info.fragment).commitAllowingStateLoss();
        }
        // The tab must be in mTabs before the next line: adding the first tab makes the TabHost
        // select it, which calls onTabChanged for this tag.
        mTabs.put(tag, info);
        mTabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = mTabs.get(tabId);
        // An unknown tag is ignored, and reselecting the shown tab does nothing.
        if (newTab == null || mLastTab == newTab) {
            return;
        }
        FragmentTransaction ft = mManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            // The fragment is created once by class name with the tab's arguments; later visits
            // only reattach it.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        mLastTab = newTab;
        // commitAllowingStateLoss lets a switch that happens after state was saved go through
        // instead of throwing; executePendingTransactions makes the new fragment present before
        // this method returns.
        ft.commitAllowingStateLoss();
        mManager.executePendingTransactions();
    }

    public void handleViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null && mTabHost != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString(STATE_TAB));
        }
    }

    public void handleSaveInstanceState(Bundle outState) {
        if (mTabHost != null) {
            outState.putString(STATE_TAB, mTabHost.getCurrentTabTag());
        }
    }

    public void handleDestroyView() {
        // With mLastTab cleared, the first switch after a new handleCreateView does not try to
        // detach a fragment from the old view.
        mTabHost = null;
        mLastTab = null;
    }
}
