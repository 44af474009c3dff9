/*
 * Retrofit download endpoint: @Url supplies the whole address and @Streaming leaves the body
 * unbuffered in memory.
 */
package com.bratatia.mzyx.retrofit.apkdownload;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApkDownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> apkDownload(@Url String url);
}
