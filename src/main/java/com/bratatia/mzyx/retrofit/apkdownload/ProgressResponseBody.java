/*
 * Wraps a response, delegating type and length to its body and counting bytes as they are read,
 * posting a LongPair of content length and running total to RxBus after every read.
 */
package com.bratatia.mzyx.retrofit.apkdownload;

import com.bratatia.mzyx.retrofit.bus.RxBus;
import com.bratatia.mzyx.retrofit.event.LongPair;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    Response response;

    public ProgressResponseBody(Response response) {
        this.response = response;
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(response.body().source()) {

            // Running count for one source() call; each new source starts from zero.
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                // End of stream returns -1, counted as zero, so the final post repeats the full
                // total instead of lowering it: reads of 1000, 500 and -1 post 1000, 1500, 1500.
                bytesRead += bytes == -1 ? 0 : bytes;
                RxBus.getInstance().post(new LongPair(contentLength(), bytesRead));
                return bytes;
            }
        });
    }
}
