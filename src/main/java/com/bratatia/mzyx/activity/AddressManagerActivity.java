/*
 * Manages the user's delivery addresses. A DeliveryListFragment is always placed in the frame
 * first, and an AddDeliveryAddressFromServerFragment form is added over it on the back stack when
 * needed. The HAS_ADDRESS and IS_REQ extras set by startActivity decide two things: whether the
 * form opens at once, and whether an edit hands its data back to the caller instead of opening the
 * form. Three RxBus event types (save success, add request, edit request) drive the changes
 * between screens. Their subscriptions are collected in onCreate and released in onDestroy.
 */
package com.bratatia.mzyx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.fragment.AddDeliveryAddressFromServerFragment;
import com.bratatia.mzyx.fragment.DeliveryListFragment;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.EditDeliveryEvent;
import com.bratatia.mzyx.retrofit.event.IntPair;
import com.bratatia.mzyx.retrofit.rx.event.SaveAddressSuccessEvent;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AddressManagerActivity extends RetrofitBaseActivity{

	/**
	 * False when the caller has no saved address. In that case the form is pushed as soon as the
	 * activity is created, and the first successful save ends the activity with RESULT_OK instead
	 * of going back to the list.
	 */
	private boolean hasAddress;
	/**
	 * Read from the IS_REQ extra. When true, and the launch intent carried extras, an edit event
	 * returns the address fields to the caller as the result rather than opening the form.
	 */
	private boolean isReq;
	/**
	 * Request code that startActivity passes to startActivityForResult, so the caller's
	 * onActivityResult can tell this result apart.
	 */
	public static final int REQ_CODE=1000;

	Subscriber saveAddressSuccessSubscriber = new Subscriber() {
		@Override
		public void onNext(Object o) {
			handleSaveAddressSuccess((SaveAddressSuccessEvent) o);
		}

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {

		}

		// If there is no earlier address, the save closes the activity with RESULT_OK. Otherwise
		// onBackPressed pops the form off the back stack, and a new DeliveryListFragment replaces
		// the frame content under the same "address_list" tag.
		public void handleSaveAddressSuccess(SaveAddressSuccessEvent info) {
			if(!hasAddress) {
				setResult(RESULT_OK);
				finish();
			}else{
				 onBackPressed();
				Fragment newFragment = DeliveryListFragment.instantiate(AddressManagerActivity.this, DeliveryListFragment.class.getName());
			    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,newFragment,"address_list").commit();
			}
		}
	};

	Subscriber addAddressEventSubscriber = new Subscriber() {
		@Override
		public void onNext(Object o) {
			handleAddAddressEvent((IntPair) o);
		}

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {

		}

		// Gets the first value of the pair as isDefault and the second as type. The form is added
		// over the list and recorded under "add_address", so Back returns to the list.
		public void handleAddAddressEvent(IntPair intPair) {
			Bundle bundle = new Bundle();
			bundle.putInt("isDefault", intPair.getFirst());
			bundle.putInt("type",intPair.getSecond());
			Fragment newFragment = AddDeliveryAddressFromServerFragment.instantiate(AddressManagerActivity.this, AddDeliveryAddressFromServerFragment.class.getName(),bundle);
		    getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,newFragment).addToBackStack("add_address").commit();
		}
	};

	Subscriber editDeliveryEventSubscriber = new Subscriber() {
		@Override
		public void onNext(Object o) {
			handleEditDeliveryEvent((EditDeliveryEvent) o);
		}

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {

		}

		// Copies every field of the edit event into the bundle and fixes type at 1, unlike the add
		// path, which takes type from the pair. With isReq set and extras on the launch intent,
		// the bundle goes back to the caller as the result and the activity finishes early. In
		// every other case the same bundle opens the form for editing.
		public void handleEditDeliveryEvent(EditDeliveryEvent editEvent) {
			Bundle bundle = new Bundle();
			bundle.putString("receiver_district", editEvent.getReceiverDistrict());
			bundle.putInt("IS_DEFAULT",editEvent.getIsDefault());
			bundle.putString("receiver_city",editEvent.getReceiverCity());
			bundle.putLong("create_time",editEvent.getCreateTime());
			bundle.putString("receiver_address", editEvent.getReceiverAddress());
			bundle.putString("user_label",editEvent.getUserLabel());
			bundle.putString("receiver_uuid", editEvent.getReceiverUuid());
			bundle.putString("receiver_mobile", editEvent.getReceiverMobile());
			bundle.putString("receiver_state", editEvent.getReceiverState());
			bundle.putString("receiver_name",editEvent.getReceiverName());
			bundle.putDouble("free_postage",editEvent.getFreePostage());
			bundle.putInt("post_fee", editEvent.getPostFee());
			bundle.putInt("type",1);
			if(isReq){
				Intent intent = getIntent();
				if(intent!=null&&intent.getExtras()!=null){
					Intent intent1 = new Intent();
			    	intent1.putExtras(bundle);
			    	setResult(RESULT_OK, intent1);
					finish();
					return;
				}
			}
			Fragment newFragment = AddDeliveryAddressFromServerFragment.instantiate(AddressManagerActivity.this, AddDeliveryAddressFromServerFragment.class.getName(), bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, newFragment).addToBackStack("add_address").commit();
		}
	};

	/**
	 * The Activity parameter is needed because the launch uses startActivityForResult with
	 * REQ_CODE. The isRep argument is stored under the IS_REQ key.
	 */
	public static void startActivity(Activity context,boolean hasAddress,boolean isRep){
		Intent intent = new Intent(context,AddressManagerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("HAS_ADDRESS", hasAddress);
		bundle.putBoolean("IS_REQ", isRep);
		intent.putExtras(bundle);
		context.startActivityForResult(intent,REQ_CODE);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		
		// Must be created before the three subscriptions are added at the end of onCreate.
		compositeSubscription=new CompositeSubscription();  
	    
		// The list is committed with replace and is not on the back stack, so the back-stack count
		// stays 0 while only the list is showing.
		Fragment newFragment = DeliveryListFragment.instantiate(this, DeliveryListFragment.class.getName());
	    getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout,newFragment,"address_list").commit();

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			hasAddress = bundle.getBoolean("HAS_ADDRESS");
			isReq=bundle.getBoolean("IS_REQ");
			// With no extras at all, both flags stay false, but no form is pushed, because this
			// check only runs inside the null test.
			if(!hasAddress){
				Fragment newFragment1 = AddDeliveryAddressFromServerFragment.instantiate(this, AddDeliveryAddressFromServerFragment.class.getName());
			    getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,newFragment1).addToBackStack("add_address").commit();
			}
		}
		compositeSubscription.add(RxBus.getInstance().observe(SaveAddressSuccessEvent.class).subscribe(saveAddressSuccessSubscriber));
		compositeSubscription.add(RxBus.getInstance().observe(IntPair.class).subscribe(addAddressEventSubscriber));
		compositeSubscription.add(RxBus.getInstance().observe(EditDeliveryEvent.class).subscribe(editDeliveryEventSubscriber));
	}
	
	@Override
	public void onBackPressed() {
		// Count 0 means only the list is showing, so Back closes the activity. Otherwise the
		// default handling pops the top form and shows the list again.
		if(getSupportFragmentManager().getBackStackEntryCount()<1){
			finish();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases all three bus subscribers before the superclass teardown.
		releaseSubscriber(addAddressEventSubscriber, editDeliveryEventSubscriber, saveAddressSuccessSubscriber);
		super.onDestroy();
	}
}
