/*
 * Hosts the coupon list fragment and returns the coupon the user picks to the calling screen as a
 * result. onCreate subscribes to CouponData events on the RxBus, then places the fragment and
 * passes on this activity's intent extras as its arguments. Each CouponData event copies its
 * fields into result extras, sets RESULT_OK and finishes the activity. onDestroy releases the
 * subscriber.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.fragment.CouponsMyFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.event.CouponData;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class OrderCouponsChooseActivity extends RetrofitBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        compositeSubscription = new CompositeSubscription();
        // Subscribes before the fragment is committed, so a choice posted by the fragment is
        // caught here.
        compositeSubscription.add(RxBus.getInstance().observe(CouponData.class).subscribe(choiceOrderCouponSubscriber));

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment gets this activity's intent extras unchanged as its arguments.
        CouponsMyFragment mCouponsMyFragment = (CouponsMyFragment) CouponsMyFragment.instantiate(this,
                CouponsMyFragment.class.getName(), getIntent().getExtras());
        mFragmentTransaction.replace(R.id.frame_layout, mCouponsMyFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Raw subscriber. onNext casts each item to CouponData, which matches the
     * observe(CouponData.class) stream it is attached to. Completion and errors do nothing.
     */
    Subscriber choiceOrderCouponSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {}

        @Override
        public void onError(Throwable e) { }

        @Override
        public void onNext(Object observableData) {
            returnChosenCoupon((CouponData) observableData);
        }

        // Copies the chosen coupon into result extras under fixed keys: three strings and two
        // ints. The caller reads them back by the same keys.
        public void returnChosenCoupon(CouponData couponsData) {
            Intent mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("couponsUuid", couponsData.getCouponsUuid());
            bundle.putString("couponsNum", couponsData.getCouponsNum());
            bundle.putString("couponsName", couponsData.getCouponsName());
            bundle.putInt("preferentialMoneyCount", couponsData.getPreferentialMoneyCount());
            bundle.putInt("preferentialCodeListId", couponsData.getPreferentialCodeListId());
            mIntent.putExtras(bundle);
            // The result is set before finish() so the caller receives RESULT_OK with these
            // extras.
            setResult(RESULT_OK, mIntent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        releaseSubscriber(choiceOrderCouponSubscriber);
        super.onDestroy();
    }

}
