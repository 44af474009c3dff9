/*
 * Base fragment that inflates the layout whose resource id comes in the "layout" argument and
 * keeps the host activity as a BaseActivity. onActivityCreated calls the init hook first and then
 * restoreInstanceState only when saved state exists, so subclasses can rely on init having run
 * before restoring.
 */
package com.bratatia.mzyx.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.mzyx.helper.Logger;

public abstract class BaseFragment extends Fragment
{
    private static final String TAG = "BaseFragment";
    private static final int LOGLEVEL = 4;
    protected LayoutInflater mInflater;
    protected BaseActivity mActivity;
    protected int mLayoutId;
    protected View mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The host activity must be a BaseActivity or this cast fails.
        mActivity = (BaseActivity) getActivity();
        // Arguments carrying a "layout" id must be set before the fragment is shown.
        mLayoutId = getArguments().getInt("layout");
        mLayout = inflater.inflate(mLayoutId, container, false);
        mInflater = inflater;
        return mLayout;
    }

    protected void restoreInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        init();
        if (savedInstanceState != null)
        {
            restoreInstanceState(savedInstanceState);
        }
    }

    protected void init()
    {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns null when called before onCreateView has inflated the layout.
     */
    public View getViewById(int id)
    {
        if (mLayout != null)
            return mLayout.findViewById(id);
        else
        {
            Logger.info(LOGLEVEL, TAG, "mLayout is null");
            return null;
        }
    }
    
    public void personDataChange() {}

}
