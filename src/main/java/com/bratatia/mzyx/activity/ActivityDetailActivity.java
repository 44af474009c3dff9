/*
 * Hosts ActivityDetailFragment in R.id.frame_layout, passing the launching intent's extras to it
 * as arguments.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.base.BaseFragmentActivity;
import com.bratatia.mzyx.fragment.ActivityDetailFragment;
import com.bratatia.mzyx.helper.OnViewSelected;

public class ActivityDetailActivity extends BaseFragmentActivity implements OnViewSelected {

	private ActivityDetailFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Fragment.instantiate builds the fragment from its class name and sets the bundle as its
		// arguments, so the fragment reads the same extras that started the activity.
		mFragment = (ActivityDetailFragment) ActivityDetailFragment.instantiate(this,
				ActivityDetailFragment.class.getName(), getIntent().getExtras());
		ft.replace(R.id.frame_layout, mFragment);
		ft.commit();

	}

	@Override
	public void onViewSelected(int viewId) {
		
	}

	@Override
	public void onViewSelected(int viewId, Bundle bundle) {
		
	}
}
