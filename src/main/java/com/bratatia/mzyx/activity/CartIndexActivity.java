/*
 * Shows the shopping cart by placing a CartIndexFromServerFragment into the content frame, with a
 * back image that closes the activity. While the activity is alive, it listens on RxBus for
 * JumpToVipEvent and opens VipActivity for each one. onDestroy releases both the subscriber and
 * the click listener.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.fragment.CartIndexFromServerFragment;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.rx.event.JumpToVipEvent;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CartIndexActivity extends RetrofitBaseActivity {

	private ImageView mImgBack;
	
	public  final String TAG = "CartIndexActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_index);
		// Created before the subscription is added to it, and kept for the activity's lifetime.
		compositeSubscription=new CompositeSubscription(); 
		//去VIP页面
		compositeSubscription.add(RxBus.getInstance().observe(JumpToVipEvent.class).subscribe(jumpToVipSubscriber));

		initView();
	}
	
	Subscriber jumpToVipSubscriber=new Subscriber() {
		@Override
		public void onCompleted() {
            
		}
		@Override
		public void onError(Throwable e) {
		}
		@Override
		public void onNext(Object info) {
			handleJumpToVipEvent((JumpToVipEvent)info);		
		}
		// The event's contents are never read. Every event received starts a new VipActivity.
		public void handleJumpToVipEvent(JumpToVipEvent jumpToVipEvent){
			startActivity(new Intent(CartIndexActivity.this,VipActivity.class));
		}
	};
    
	public void initView() {

	    mImgBack = (ImageView)findViewById(R.id.img_back);
	    mImgBack.setOnClickListener(mListener);
	    
		FragmentManager fgManager = getSupportFragmentManager();
	    FragmentTransaction transaction = fgManager.beginTransaction();
	    CartIndexFromServerFragment cartIndexFromServerFragment = new CartIndexFromServerFragment();
	    transaction.replace(R.id.cartindex_content_frame, cartIndexFromServerFragment);
	    // commitAllowingStateLoss lets the commit run even after the activity state has been
	    // saved. If the state is later restored, this transaction may be lost.
	    transaction.commitAllowingStateLoss();
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				finish();			
		} 
	};
	
	@Override
	protected void onDestroy() {
		// Releases the subscriber and listener before super.onDestroy.
		releaseSubscriber(jumpToVipSubscriber);
		releaseClickListener(mListener);
		super.onDestroy();
	}
}
