/*
 * Base activity that locks the screen to portrait, toasts a warning when offline, and starts the
 * push agent when it is created. An isActive flag is set in onStart and cleared in onStop, and
 * showDialog checks it so the loading dialog is not shown while the activity is stopped; the
 * dialog is created lazily and reused. Helpers cancel requests, unsubscribe Rx subscribers and
 * briefly disable a SwipeRefreshLayout through a timer subscription. onResume and onPause forward
 * to Umeng analytics and image loading, and onDestroy dismisses the dialog, unsubscribes the
 * composite and timer subscriptions, and releases the Alibaba trade SDK.
 */
package com.bratatia.mzyx.retrofit.baseview;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.bratatia.mzyx.MyApplication;
import com.bratatia.mzyx.R;
import com.bratatia.mzyx.image.ImageLoader;
import com.bratatia.mzyx.model.OrderDetail;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;
import com.bratatia.mzyx.retrofit.util.LoadingDialogs;
import com.bratatia.mzyx.retrofit.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 封装了网络访问、统一请求效果、统一UI显示风格的Activity父类，继承这个类可以进行一个网络访问和界面的刷新
 */
public class RetrofitBaseActivity extends FragmentActivity {

    /**
     * showDialog creates this on first use and reuses it after that; onDestroy dismisses it before
     * dropping the reference.
     */
    protected Dialog loadingDialog;

    /**
     * Nothing in this class assigns it; if a subclass sets it, onDestroy unsubscribes and clears
     * it, then sets it back to null.
     */
    protected CompositeSubscription compositeSubscription = null;

    /**
     * Holds the pending re-enable timer from pauseRefresh; each new call unsubscribes the old
     * timer before replacing it.
     */
    protected Subscription mTimeSubscription = null;

    /**
     * Starts true, stays true between onStart and onStop, and is false after onStop.
     */
    private boolean isActive = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only shows a toast when offline; creation goes on either way.
        checkNetwork();

        //PUSH初始化
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }


    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    public MyApplication getMyApplicationContext() {
        return (MyApplication) (getApplication());
    }

    /***************************
     * Generic Function Start
     ***************************/

    protected void restoreInstanceState(Bundle savedInstanceState) {
    }

    protected void releaseLrlzApiCallback(LrlzApiCallback... apis) {
        for (LrlzApiCallback api : apis) {
        }
    }

    /**
     * Cancels each non-null request and skips null entries, so callers can pass fields that were
     * never set.
     */
    protected void releaseModel(BaseRequest... models) {
        for (BaseRequest model : models) {
            if (model != null) {
                model.cancel();
            }
        }
    }

    /**
     * Disables pull-to-refresh and re-enables it 1500 ms later on the main thread. The earlier
     * timer is cancelled first, so calls do not stack: calls at 0 ms and 1000 ms re-enable the
     * layout at 2500 ms, not at 1500 ms. It touches the view directly, so call it from the main
     * thread.
     */
    protected void pauseRefresh(final SwipeRefreshLayout refreshLayout) {
        unTimeSubscription();
        refreshLayout.setEnabled(false);
        // 1500 毫秒后重新启用下拉刷新
        mTimeSubscription = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        stopRefreshing(aLong);
                    }

                    public void stopRefreshing(Long aLong) {
                        refreshLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Does nothing when no timer was started or the timer has already fired.
     */
    protected void unTimeSubscription() {
        if (mTimeSubscription != null && !mTimeSubscription.isUnsubscribed()) {
            mTimeSubscription.unsubscribe();
        }
    }

    /**
     * Takes the same steps as releaseModel, cancelling each non-null request; it does not touch
     * compositeSubscription.
     */
    protected void unCompositeSubscription(BaseRequest... models) {
        for (BaseRequest model : models) {
            if (model != null) {
                model.cancel();
            }
        }
    }

    protected void releaseAcItems(OrderDetail[]... ms) {
        for (OrderDetail[] m : ms) {
        }
    }

    protected void releaseClickListener(View.OnClickListener... ocs) {
        for (View.OnClickListener oc : ocs) {
        }
    }

    /**
     * Unsubscribes each non-null subscriber and skips null entries.
     */
    protected void releaseSubscriber(Subscriber... ss) {
        for (Subscriber s : ss) {
            if (s != null) {
                s.unsubscribe();
            }
        }
    }
    /***************************
     * Generic Function End
     ***************************/

    protected void pauseGlideRequests() {
        // Pauses image loads tied to this activity, but only when they are not already paused;
        // onPause calls it.
        if (!ImageLoader.isLoadingPaused(this)) {
            ImageLoader.pauseLoads(this);
        }
    }

    protected void resumeGlideRequests() {
        if (ImageLoader.isLoadingPaused(this)) {
            ImageLoader.cancelLoads(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics session; onPause ends it.
        MobclickAgent.onResume(this);
        resumeGlideRequests();
    }

    @Override
    protected void onPause() {
        // An exception from the analytics pause is printed and swallowed, so pausing images and
        // super.onPause still run.
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pauseGlideRequests();
        super.onPause();
    }


    /***************************************
     * Network Error Handler Functions Start
     ********************************************/

    protected void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // 网络未连接
            toastInfo(getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * Makes the same connectivity check as checkNetwork but shows no toast, for callers that
     * branch on the result.
     */
    protected boolean hasNetWork() {
        return (NetworkUtils.isNetworkAvailable(this));
    }

    /**
     * Being offline takes priority: with no network the generic unavailable text is shown and
     * errorMsg is ignored.
     */
    protected void showServerErrorInfo(String errorMsg) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // 网络未连接
            toastInfo(getResources().getString(R.string.network_unavailable));
        } else {
            // 连接服务器失败
            toastInfo(errorMsg);
        }

    }

    protected void showNoNetErrorInfo() {
        toastInfo(getResources().getString(R.string.network_unavailable));
    }

    /**
     * Any exception from building or showing the toast is dropped and never reaches the caller.
     */
    protected void toastInfo(String info) {
        try {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /***************************************
     * Network Error Handler Functions End
     ********************************************/



    /***************************************
     * ProgessDialog Functions Start
     ********************************************/
    protected void showDialog() {
        // prevent duplicate ProgessDialog here
        dismissDialog();
        // The dismiss call just above keeps repeated calls down to one visible dialog.
        // createLoadingDialog returns null when setup fails, which is why the second null check is
        // needed.
        if (isActive) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogs.createLoadingDialog(this);
            }
            if (loadingDialog != null)
                loadingDialog.show();
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Only drops the reference without dismissing the dialog; onDestroy calls dismissDialog first
     * for that reason.
     */
    protected void releaseDialog() {
        loadingDialog = null;
    }
    /***************************************
     * ProgessDialog Functions End
     ********************************************/

    // 当个人资料改变时，需要重新加载资源
    public void personDataChange() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        releaseDialog();

        // Acts only when a subclass set the composite and it is still subscribed.
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            if (compositeSubscription.hasSubscriptions()) {
                compositeSubscription.clear();
            }
            compositeSubscription = null;
        }

        // Cancels a pending pauseRefresh timer so it cannot touch the layout after destruction.
        unTimeSubscription();
        AlibcTradeSDK.destory();//释放阿里百川资源
        super.onDestroy();
    }
}
