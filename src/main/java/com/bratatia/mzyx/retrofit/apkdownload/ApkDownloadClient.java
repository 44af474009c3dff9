/*
 * Lazily built singleton owning one Retrofit instance that streams file downloads as RxJava
 * Observables. Its OkHttp client has a network interceptor that replaces each response body with a
 * ProgressResponseBody, so reading a download posts progress events on RxBus, which DownloadTask
 * listens to. An absolute URL passed to download overrides the base URL; a relative one is
 * resolved against it.
 */
package com.bratatia.mzyx.retrofit.apkdownload;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

public class ApkDownloadClient {

    public static final String BASE_URL = "http://m.shop.example/";

    /**
     * Applies only to connecting; no read timeout is set here.
     */
    private static final int TIMEOUT_SECONDS = 5;

    private ApkDownloadService service;
    private Retrofit retrofit;

    private static volatile ApkDownloadClient instance;

    private ApkDownloadClient(){
        retrofit = new Retrofit.Builder()
                .client(createHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        service = retrofit.create(ApkDownloadService.class);
    }

    public Observable<ResponseBody> download(String url){
        return service.apkDownload(url);
    }

    public static ApkDownloadClient getInstance() {
        if(instance == null){
            // Double-checked locking: the volatile field and the second null check keep concurrent
            // first calls from building two clients.
            synchronized (ApkDownloadClient.class){
                if(instance == null){
                    instance = new ApkDownloadClient();
                }
            }
        }

        return instance;
    }

    private OkHttpClient createHttpClient(){
        // Wraps every response body so that download progress is posted to the bus
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse)).build();
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(interceptor)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return builder.build();
    }

}
