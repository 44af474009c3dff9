/*
 * Hosts CouponsTabFragment in R.id.frame_layout of the coupons layout, passing the intent extras
 * to it as arguments.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseActivity;
import com.bratatia.mzyx.fragment.CouponsTabFragment;
import com.bratatia.mzyx.helper.OnViewSelected;

public class CouponsActivity extends BaseActivity implements OnViewSelected {
    private static final String TAG = "CouponsActivity"; 
    CouponsTabFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_activity_fragment);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // instantiate sets the extras as the fragment's arguments; when the intent has no extras,
        // the fragment gets no arguments.
        mFragment = (CouponsTabFragment) CouponsTabFragment.instantiate(this,
                CouponsTabFragment.class.getName(), getIntent().getExtras());
        ft.replace(R.id.frame_layout, mFragment);
        ft.commit();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both onViewSelected overloads ignore every view ID, since each switch has only a default
     * branch that returns.
     */
    @Override
    public void onViewSelected(int viewId) {
        switch (viewId){
            default:
                return;
        }
    }


	@Override
	public void onViewSelected(int viewId, Bundle bundle) {
		switch (viewId){
		default:
			return;
		}
	}
}
