/*
 * Hosts the delivery address list and reacts to events its fragments post on RxBus. onCreate
 * subscribes three subscriber fields to event types, then shows a DeliveryListFragment built from
 * the launching intent's extras. onDestroy passes the same three subscribers to releaseSubscriber.
 * A save-success event closes the screen with RESULT_OK, and an add event opens an address form
 * over the list. An edit event either returns the address to the caller or opens a prefilled form,
 * chosen by isReq.
 */
package com.bratatia.mzyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bratatia.mzyx.R;
import com.bratatia.mzyx.fragment.AddDeliveryAddressFromServerFragment;
import com.bratatia.mzyx.fragment.DeliveryListFragment;
import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.baseview.RetrofitBaseActivity;
import com.bratatia.mzyx.retrofit.event.EditDeliveryEvent;
import com.bratatia.mzyx.retrofit.event.IntPair;
import com.bratatia.mzyx.retrofit.rx.event.SaveAddressSuccessEvent;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 收货地址列表界面
 */
public class DeliveryListActivity extends RetrofitBaseActivity
{
    /**
     * Picks how an edit event is handled: true returns the address to the caller, false opens the
     * edit form. It starts true and no code shown here assigns it.
     */
    private boolean isReq = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The subscriber fields are set during construction, before onCreate runs, so each is
        // non-null when subscribed here.
        compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(RxBus.getInstance().observe(SaveAddressSuccessEvent.class)
                .subscribe(saveAddressSuccessSubscriber));

        compositeSubscription.add(RxBus.getInstance().observe(IntPair.class)
                .subscribe(addAddressEventSubscriber));

        compositeSubscription.add(RxBus.getInstance().observe(EditDeliveryEvent.class)
                .subscribe(editDeliveryEventSubscriber));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The launcher's extras become the list fragment's arguments unchanged; they are null if
        // the intent carried none.
        DeliveryListFragment deliveryListFragment = (DeliveryListFragment) DeliveryListFragment.instantiate(
                this, DeliveryListFragment.class.getName(), getIntent().getExtras());
        // The list is placed with replace and not added to the back stack, so Back from the list
        // closes the activity rather than leaving an empty container.
        fragmentTransaction.replace(R.id.frame_layout, deliveryListFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy()
    {
        // The three subscribers registered in onCreate are handed over before the superclass
        // teardown runs.
        releaseSubscriber(addAddressEventSubscriber, editDeliveryEventSubscriber
        , saveAddressSuccessSubscriber);
        super.onDestroy();
    }

    /**
     * On a save event the screen finishes with RESULT_OK and no data; the event's contents are not
     * read.
     */
    Subscriber saveAddressSuccessSubscriber = new Subscriber()
    {
        @Override
        public void onCompleted()
        {

        }

        // Errors from the bus are ignored by all three subscribers.
        @Override
        public void onError(Throwable throwable)
        {

        }

        @Override
        public void onNext(Object o)
        {
            handleSaveAddressSuccess((SaveAddressSuccessEvent) o);
        }

        public void handleSaveAddressSuccess(SaveAddressSuccessEvent saveAddressSuccessEvent)
        {
            setResult(RESULT_OK);
            finish();
        }
    };

    Subscriber addAddressEventSubscriber = new Subscriber()
    {
        @Override
        public void onCompleted()
        {

        }

        @Override
        public void onError(Throwable throwable)
        {

        }

        @Override
        public void onNext(Object o)
        {
            // The cast matches IntPair, the type this subscriber was registered for in onCreate.
            handleAddAddressEvent((IntPair) o);
        }

        public void handleAddAddressEvent(IntPair intPair)
        {
            Bundle args = new Bundle();
            // The first value becomes isDefault and the second becomes type, so IntPair(1, 0)
            // yields isDefault=1, type=0.
            args.putInt("isDefault", intPair.getFirst());
            args.putInt("type", intPair.getSecond());
            Fragment fragment = AddDeliveryAddressFromServerFragment.instantiate(DeliveryListActivity.this,
                    AddDeliveryAddressFromServerFragment.class.getName(), args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The form is added over the list under the back-stack name "add_address", so Back
            // pops the form and shows the list again.
            fragmentTransaction.add(R.id.frame_layout, fragment);
            fragmentTransaction.addToBackStack("add_address").commit();
        }
    };

    Subscriber editDeliveryEventSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onNext(Object o) {
            handleEditDeliveryEvent((EditDeliveryEvent) o);
        }

        public void handleEditDeliveryEvent(EditDeliveryEvent editDeliveryEvent) {
            // These keys, including the upper-case IS_DEFAULT, are what the caller or the form
            // receives, so renaming one breaks whichever side reads it.
            Bundle bundle = new Bundle();
            bundle.putString("receiver_district", editDeliveryEvent.getReceiverDistrict());
            bundle.putInt("IS_DEFAULT", editDeliveryEvent.getIsDefault());
            bundle.putString("receiver_city", editDeliveryEvent.getReceiverCity());
            bundle.putLong("create_time", editDeliveryEvent.getCreateTime());
            bundle.putString("receiver_address", editDeliveryEvent.getReceiverAddress());
            bundle.putString("user_label", editDeliveryEvent.getUserLabel());
            bundle.putString("receiver_uuid", editDeliveryEvent.getReceiverUuid());
            bundle.putString("receiver_mobile", editDeliveryEvent.getReceiverMobile());
            bundle.putString("receiver_state", editDeliveryEvent.getReceiverState());
            bundle.putString("receiver_name", editDeliveryEvent.getReceiverName());
            bundle.putDouble("free_postage", editDeliveryEvent.getFreePostage());
            bundle.putInt("post_fee", editDeliveryEvent.getPostFee());
            // Edits always send type 1, while the add path takes type from the IntPair's second
            // value.
            bundle.putInt("type", 1);
            // In the returning branch the bundle goes back as the result intent's extras, and the
            // activity finishes.
            if (isReq) {
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                // The same form class as the add path, but it gets the prefilled address bundle
                // instead of only isDefault and type.
                Fragment fragment = AddDeliveryAddressFromServerFragment.instantiate(DeliveryListActivity.this,
                        AddDeliveryAddressFromServerFragment.class.getName(), bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.frame_layout, fragment);
                fragmentTransaction.addToBackStack("add_address").commit();
            }
        }
    };
}
