package com.bratatia.mzyx.retrofit.upload;

/**
 * Receives upload progress. totalBytes is -1 when the body length is unknown.
 */
public interface OkHttpProgressListener {
    /**
     * 监听回调
     *
     * @param totalBytesSent 已经发送的字节数
     * @param totalBytes     总的字节数
     */
    void onProgress(long totalBytesSent, long totalBytes);
}
