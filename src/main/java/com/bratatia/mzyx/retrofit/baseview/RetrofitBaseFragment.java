/*
 * Base fragment that inflates its layout from the int argument "layout", warns by toast when
 * offline, and offers the same request, subscriber, refresh-timer and loading-dialog helpers as
 * the activity base. onActivityCreated calls init first and then restoreInstanceState when saved
 * state exists, so subclasses set up views before state is applied. isAttached is set in
 * onAttach(Activity) and cleared in onDetach; while it is true, setUserVisibleHint pauses or
 * resumes image loading. Unlike the activity, showDialog has no visibility check. onDestroy
 * dismisses the dialog, cancels the refresh timer and releases the Alibaba trade SDK.
 */
package com.bratatia.mzyx.retrofit.baseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RetrofitBaseFragment extends Fragment {

    //程序的Layout
    protected View mLayout;

    // a LayoutInflater to get layout
    protected LayoutInflater mInflater;

    /**
     * 布局id
     */
    protected int mLayoutId;

    /**
     * setUserVisibleHint ignores visibility changes while this is false.
     */
    protected boolean isAttached = false;

    protected Dialog loadingDialog;

    /**
     * Pending re-enable timer from pauseRefresh; each new call replaces it after cancelling the
     * old one.
     */
    protected Subscription mTimeSubscription = null;

    /**
     * 渲染布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Requires arguments holding an int under "layout": getArguments() is null without
        // arguments, and a missing key gives Bundle's default of 0.
        mLayoutId = getArguments().getInt("layout");
        mLayout = inflater.inflate(mLayoutId, container, false);
        mInflater = inflater;
        // Only shows a toast when offline; the view is returned either way.
        checkNetwork();
        return mLayout;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    /**
     * 为每个fragment预留的恢复状态方法
     *
     * @param savedInstanceState
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
    }

    protected void releaseLrlzApiCallback(LrlzApiCallback... apis) {
        for (LrlzApiCallback api : apis) {
        }
    }

    /**
     * Cancels each non-null request and skips null entries.
     */
    protected void releaseModel(BaseRequest... models) {
        for (BaseRequest model : models) {
            if (model != null) {
                model.cancel();
            }
        }
    }

    protected void setNull(Object... os) {
        for (Object o : os) {
        }
    }

    /**
     * Takes the same steps as releaseModel, cancelling each non-null request.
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
     * Fragment当变成可见的状态时
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A call made before attach or after detach only updates the hint in super and leaves
        // image loading alone.
        if (isAttached) {
            if (isVisibleToUser) {
                //相当于Fragment的onResume
                resumeGlideRequests();
            } else {
                //相当于Fragment的onPause
                pauseGlideRequests();
            }
        }
    }


    /**
     * Pauses image loads tied to this fragment, but only when they are not already paused.
     */
    protected void pauseGlideRequests() {
        if (!ImageLoader.isLoadingPaused(this)) {
            ImageLoader.pauseLoads(this);
        }
    }

    protected void resumeGlideRequests() {
        if (ImageLoader.isLoadingPaused(this)) {
            ImageLoader.cancelLoads(this);
        }
    }

    /**
     * Does nothing when no timer exists or the timer has already fired.
     */
    protected void unTimeSubscription() {
        if (mTimeSubscription != null && !mTimeSubscription.isUnsubscribed()) {
            mTimeSubscription.unsubscribe();
        }
    }

    /**
     * Disables pull-to-refresh and re-enables it 1500 ms after the latest call, on the main
     * thread: calls at 0 ms and 1000 ms re-enable it at 2500 ms. Call it from the main thread
     * because the view is changed directly.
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
     * 创建View后的初始化
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs before restoreInstanceState, and restore is skipped on first creation, when
        // savedInstanceState is null.
        init();
        if (null != savedInstanceState) {
            restoreInstanceState(savedInstanceState);
        }
    }


    protected void toastInfo(String info) {
        try {
            // getContext() is null once detached; any exception from the toast is swallowed.
            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Fragment具体的初始化工作
     */
    protected void init() {
    }

    /**
     * Fragment的onResume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据id查找布局中的View
     */
    public View getViewById(int resId) {
        // Returns null until onCreateView has assigned mLayout.
        return mLayout != null ? mLayout.findViewById(resId) : null;
    }


    // 当个人资料改变时，需要重新加载资源
    public void personDataChange() {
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

    /**
     * Tries the host activity's application first, then the context's application context, then
     * the static MyApplication.getInstance(); the casts assume the app's Application is a
     * MyApplication.
     */
    protected MyApplication getMyApplicationContext() {
        final MyApplication app;
        if (getActivity() != null) {
            app = (MyApplication) (getActivity().getApplication());
        } else {
            app = getContext() != null ? (MyApplication) (getContext().getApplicationContext()) : null;
        }
        return app != null ? app : MyApplication.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    protected boolean hasNetWork() {
        // Needs an attached fragment, because the context goes straight to isNetworkAvailable,
        // which calls getSystemService on it.
        return (NetworkUtils.isNetworkAvailable(getContext()));
    }

    protected void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // 网络未连接
            toastInfo(getResources().getString(R.string.network_unavailable));
        }
    }

    /**
     * Being offline takes priority: with no network the generic unavailable text is shown instead
     * of errorMsg.
     */
    protected void showServerErrorInfo(String errorMsg) {

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // 网络未连接
            toastInfo(getResources().getString(R.string.network_unavailable));
        } else {
            // 连接服务器失败
            toastInfo(errorMsg);
        }

    }

    /***************************************
     * ProgessDialog Functions Start
     ********************************************/
    protected void showDialog() {
        // prevent duplicate ProgessDialog here
        dismissDialog();
        // The dialog is built from getContext() on first use and reused; it shows even when the
        // fragment is not visible.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.createLoadingDialog(getContext());
        }
        if (loadingDialog != null)
            loadingDialog.show();
    }

    protected void dismissDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Only drops the reference; dismissDialog must run first if the dialog may still be showing.
     */
    protected void releaseDialog() {
        loadingDialog = null;
    }
    /***************************************
     * ProgessDialog Functions End
     ********************************************/


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before its reference is dropped, and then any pending refresh
        // timer is cancelled.
        dismissDialog();
        releaseDialog();
        unTimeSubscription();
        AlibcTradeSDK.destory();//释放阿里百川资源
        super.onDestroy();
    }

}
