/*
 * Builds a category screen with three tabs, for brands, category types and effects, each backed by
 * its own child fragment. A TabManager switches these tabs inside the child fragment manager. The
 * constructor puts the layout id into the arguments. init fills the title bar, hides the back
 * controls and registers the tabs. The view-state restore, save and destroy callbacks forward to
 * the TabManager.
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

public class CategoriesFragment extends BaseFragment {

    public static final String TAG = "CategoriesFragment";
    TabHost mTabHost;
    TabManager mTabManager;

    public CategoriesFragment() {
        // The layout id is passed in the arguments under the key "layout" when the fragment is
        // constructed.
        Bundle args = new Bundle();
        args.putInt("layout", R.layout.fragment_category_tabs_fragment);
        setArguments(args);
    }

    @Override
    protected void init() {
        TextView barTitle = (TextView) mLayout.findViewById(R.id.txtBarTitle);
        barTitle.setText("分类");
        mLayout.findViewById(R.id.imgBarBack).setVisibility(View.GONE);
        mLayout.findViewById(R.id.txtBarBack).setVisibility(View.GONE);
        // Uses the child fragment manager, so the tab fragments are nested in this fragment and
        // placed in realtabcontent.
        mTabManager = new TabManager(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        // Must run before the tabs are added: addTab needs mTabHost for newTabSpec, and
        // setupIndicator inflates into mTabHost's TabWidget.
        mTabHost = mTabManager.handleCreateView(mLayout);
        // The strings "brand", "category" and "function" are the tab tags; the tabs appear in the
        // order they are added.
        mTabManager.addTab(mTabHost.newTabSpec("brand").setIndicator(setupIndicator("品牌", mInflater)), BrandsListFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("category").setIndicator(setupIndicator("类型", mInflater)), CatListFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("function").setIndicator(setupIndicator("功效", mInflater)), FunctionListFragment.class, null);
        mTabHost.getTabWidget().setDividerDrawable(R.color.tab_indicator_divider);
        // setShowDividers exists only from API 11, so on older versions only the divider drawable
        // is set.
        if (Build.VERSION.SDK_INT >= 11)
            mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
    }


    private View setupIndicator(String name, LayoutInflater inflater) {
        // Passing the TabWidget as parent with attachToRoot false gives the view layout params
        // without adding it, and the next line depends on those params.
        View view = inflater.inflate(R.layout.tab_category_indicator, mTabHost
                        .getTabWidget(),
                false);
        // Sets a fixed height of 40dp, converted to pixels for the current display.
        view.getLayoutParams().height = ViewUtils.dpToPx(getActivity(), 40f);
        ((TextView) view.findViewById(R.id.text)).setText(name);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // mTabManager is created in init, so these callbacks rely on init having run first.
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
