/*
 * Base class for the API requests. execute subscribes to a String observable on the IO scheduler
 * and delivers its results on the Android main thread. Each emitted body goes through
 * handleResponse and each error through handleError to the caller's LrlzApiCallback. Each
 * subscriber is also kept in one CompositeSubscription per instance, so that cancel can
 * unsubscribe every request this instance has started.
 */
package com.bratatia.mzyx.retrofit.api.base;

import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.util.ResponseChecker;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BaseRequest {

    /**
     * Created lazily by addSubscription and set back to null by cancel; shared by every request
     * started through this instance.
     */
    private CompositeSubscription subscriptions;

    /**
     * A body that is not JSON, or one the checker throws on, is reported as onSuccess(null,
     * false), so callbacks must check for null; network failures never arrive here. For example
     * the body "abc" makes the JSONObject constructor throw and ends in onSuccess(null, false).
     */
    protected void handleResponse(String response, LrlzApiCallback callback) {

        JSONObject object;
        boolean success;
        try {
            object = new JSONObject(response);
            success = ResponseChecker.isResponseSuccess(object);
        } catch (Exception e) {
            callback.onSuccess(null, false);
            return;
        }
        if (success) {
            callback.onSuccess(object, true);
        } else {
            callback.onSuccess(object, false);
        }
    }

    protected void handleError(Throwable e, LrlzApiCallback callback) {
        callback.onFailure(ErrorMessages.getErrorMessage(e));
    }

    /**
     * Subscribing starts the request at once, and every callback method runs on the main thread,
     * so callers may update views from them.
     */
    protected void execute(Observable<String> observable
            , final LrlzApiCallback callback) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onStart() {
                        addSubscription(this);
                    }

                    @Override
                    public void onCompleted() {
                        // Subscribers are recorded when they start and again after they
                        // terminate, whether by completion or error.
                        addSubscription(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e, callback);
                        addSubscription(this);
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        // The qualifier is needed because this one-argument handleResponse hides
                        // the outer two-argument method by name, so an unqualified two-argument
                        // call would not compile.
                        BaseRequest.this.handleResponse(response, callback);
                    }
                });
    }


    private void addSubscription(Subscription subscription) {
        // An unsubscribed CompositeSubscription unsubscribes anything added to it, so after cancel
        // a fresh one is made.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Acts only when the composite holds subscriptions; afterwards the field is null, and the next
     * request builds a new composite.
     */
    public void cancel() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            if (subscriptions.hasSubscriptions()) {
                subscriptions.unsubscribe();
                subscriptions.clear();
                subscriptions = null;
            }
        }

    }
}
