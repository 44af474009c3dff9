/*
 * Binds a ViewPager to pages supplied by an IFragmentFactory. The inner adapter asks the factory
 * for the page count and for each fragment. Every page change, whether by swipe or through
 * setCurrFragment, is reported back through changeFragmentTitle so the host can update its title.
 */
package com.bratatia.mzyx.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class FragmentViewPager {
    /**
     * The host implements this; getFragmentManager must already return a working manager when the
     * constructor runs, because the adapter is built from it there.
     */
    public interface IFragmentFactory {
        public Fragment getFragmentByPos(int pos);

        public int getFragmentCount();

        public FragmentManager getFragmentManager();

        public void changeFragmentTitle(int pos);
    }

    IFragmentFactory mFactory;
    ViewPager mViewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;

    public FragmentViewPager(IFragmentFactory factory, ViewPager vewPager) {
        this.mFactory = factory;
        this.mViewPager = vewPager;
        mSectionsPagerAdapter = new SectionsPagerAdapter(mFactory.getFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setOnPageChangeListener keeps a single listener, so this replaces any listener set on
        // the pager earlier.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mFactory.changeFragmentTitle(position);
            }
        });
    }

    /**
     * Calls changeFragmentTitle directly because onPageSelected does not fire when pos is already
     * the current page. When the page does change, the title callback runs twice.
     */
    public void setCurrFragment(int pos) {
        mViewPager.setCurrentItem(pos);
        mFactory.changeFragmentTitle(pos);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Logger.info(Setting.LOGLEVEL, "SectionsPagerAdapter", "getItem_" + "%d", position);
            return mFactory.getFragmentByPos(position);
        }

        @Override
        public int getCount() {
            return mFactory.getFragmentCount();
        }
    }
}
