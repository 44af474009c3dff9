/*
 * Wraps a request body so that writing it reports upload progress: the type and length come from
 * the wrapped body, and writeTo streams it through a counting sink that calls the listener after
 * each chunk.
 */
package com.bratatia.mzyx.retrofit.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    protected RequestBody requestBody;

    protected ProgressSink progressSink;

    protected OkHttpProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, OkHttpProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        // Stays -1 if the wrapped body throws, so listeners may receive -1 as the total.
        long contentLength = -1;
        try {
            contentLength = requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink is made for each write, so the count restarts at zero if the body is written
        // again.
        progressSink = new ProgressSink(sink);

        BufferedSink bufferedSink = Okio.buffer(progressSink);

        requestBody.writeTo(bufferedSink);

        // Flushing sends the bytes still held in the buffer through the counting sink, so the
        // final chunk is written and reported.
        bufferedSink.flush();

    }

    protected final class ProgressSink extends ForwardingSink {

        /**
         * 已写入到sink的字节数
         */
        private long bytesWritten = 0;

        public ProgressSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // 回调，发送已发送的字节数和总的字节数
            progressListener.onProgress(bytesWritten, contentLength());
        }
    }

}
