/*
 * Version lookups go through execute and reach the callback as parsed JSON on the main thread. The
 * APK download instead streams each ResponseBody to a DownloadTask. That download is not observed
 * on the main thread and is not added to the inherited subscriptions, so cancel() does not stop
 * it.
 */
package com.bratatia.mzyx.retrofit.api.common;

import android.content.Context;

import com.bratatia.mzyx.retrofit.ApiClient;
import com.bratatia.mzyx.retrofit.LrlzApiCallback;
import com.bratatia.mzyx.retrofit.api.base.BaseRequest;
import com.bratatia.mzyx.retrofit.apkdownload.ApkDownloadClient;
import com.bratatia.mzyx.retrofit.apkdownload.DownloadTask;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AppUpdateApi extends BaseRequest {

    private Context context;

    public AppUpdateApi(Context context) {
        this.context = context;
    }

    /**
     * 获取服务器上最新版本信息
     */
    public void getLatestVersion(LrlzApiCallback callback) {
        execute(ApiClient.getInstance(context).checkAppVersion(), callback);
    }

    /**
     * 下载app
     */
    public void downloadApk(final String url, final DownloadTask task) {
        // Both subscribing and observing use the IO scheduler, so the task's handleResponse and
        // onDownloadError run off the main thread: work on the body there does not stall the UI,
        // but views must not be touched directly.
        ApkDownloadClient.getInstance()
                .download(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Each item emitted by the download is passed on to the task as a ResponseBody.
                        handleResponse((ResponseBody) o);
                    }

                    // Completion is not forwarded; errors go to the task's onDownloadError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        task.onDownloadError(e);
                    }

                    public void handleResponse(ResponseBody response) {
                        task.handleResponse(response);
                    }
                });
    }

    public void getVersionInfo(String url, LrlzApiCallback callback) {
        // Unlike downloadApk, this goes through execute, so url feeds getShoppingNum and the
        // callback gets parsed JSON on the main thread.
        execute(ApiClient.getInstance(context).getShoppingNum(url), callback);
    }

}
