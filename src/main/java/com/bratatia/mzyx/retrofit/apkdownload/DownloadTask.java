/*
 * Base class for a download that writes a response body to saveDir/fileName and reports progress
 * through subclass callbacks. The constructor subscribes at once to LongPair events on the shared
 * RxBus, observed on the Android main thread, so progress from any ProgressResponseBody read in
 * the process reaches onProgress. The subscription ends when onFileSaved runs or a write failure
 * is caught; subclasses overriding onFileSaved should call super to stop updates.
 */
package com.bratatia.mzyx.retrofit.apkdownload;

import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.LongPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public abstract class DownloadTask {

    private String saveDir;
    private String fileName;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public DownloadTask(String savePath, String fileName) {
        this.saveDir = savePath;
        this.fileName = fileName;

        subscribe();
    }

    public abstract void onProgress(long bytesRead, long totalBytes);
    public abstract void onDownloadError(Throwable e);
    public void onFileSaved(File file){
        cancel();
    }

    /**
     * On a write failure the subscription is cancelled before onDownloadError runs, so no further
     * progress callbacks follow the error.
     */
    public void handleResponse(ResponseBody okHttpResponseBody){
        try {
            writeToFile(okHttpResponseBody);
        } catch (IOException e){
            e.printStackTrace();
            cancel();
            onDownloadError(e);
        }
    }

    public File writeToFile(ResponseBody body) throws IOException {
        InputStream is = null;
        // Copies in 2048-byte chunks; read returns -1 at end of stream, which ends the loop.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = body.byteStream();
            File file = new File(saveDir, fileName);
            // FileOutputStream creates the file or truncates an existing one, and throws if
            // saveDir does not exist.
            fos = new FileOutputStream(file);
            while((len = is.read(buf)) != -1){
                fos.write(buf, 0, len);
            }
            fos.flush();
            //文件保存完毕 回调
            onFileSaved(file);
            return file;
        } finally {
            // Close errors are swallowed so they cannot replace an exception from the copy.
            try{
                if(is != null){
                    is.close();
                }
            } catch (IOException e){}

            try {
                if(fos != null){
                    fos.close();
                }
            } catch (IOException e){}
        }
    }

    private void subscribe() {
        subscriptions.add(
                RxBus.getInstance().observe(LongPair.class)
                        .onBackpressureBuffer()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<LongPair>() {
                            @Override
                            public void onCompleted() {
                                subscriptions.add(this);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(LongPair longPair) {
                                updateProgress(longPair);
                            }

                            public void updateProgress(LongPair pair){
                                // ProgressResponseBody builds each pair with the content length as
                                // the first argument and the running count as the second, so here
                                // the second value becomes bytesRead and the first totalBytes.
                                onProgress(pair.getSecond(), pair.getFirst());
                            }
                        })
        );
    }

    private void cancel(){
        // The isUnsubscribed check makes a second call a no-op.
        if (subscriptions != null && !subscriptions.isUnsubscribed()){
            subscriptions.unsubscribe();
            if(subscriptions.hasSubscriptions()){
                subscriptions.clear();
            }
        }
    }
}
