/*
 * Hosts a VipOutFragment in vip_content_frame, added by one replace transaction in onCreate. The
 * transaction and fragment are kept in fields for onDestroy.
 */
package com.bratatia.mzyx.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.fragment.VipOutFragment;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;

public class VipActivity extends RetrofitBaseActivity {
    public final String TAG = VipActivity.class.getSimpleName();

    FragmentTransaction ft;
    VipOutFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        //freagment切换
        ft = getSupportFragmentManager().beginTransaction();

        mFragment = new VipOutFragment();

        // replace removes any fragment already in the frame before adding this one.
        ft.replace(R.id.vip_content_frame, mFragment);// 替换
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ft.remove(mFragment);
    }
}
