/*
 * Wraps a download's response body so that each read from its source reports three things: the
 * bytes read so far, the total taken from the wrapped body's contentLength, and whether the end
 * was reached. FileInterceptor puts it on responses.
 */
package com.obdevo.chailv.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载时报告进度的响应体
 */
public class FileResponseBody extends ResponseBody {

    public interface ProgressListener {
        void onProgress(long progress, long total, boolean done);
    }

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public FileResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The progress source is built once and cached, so repeated source() calls share one
        // counter and one buffer; building it again would restart the count at zero.
        if (source == null) {
            source = Okio.buffer(progress(body.source()));
        }
        return source;
    }

    private Source progress(Source source) {
        return new ForwardingSource(source) {
            long read = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // A read of -1 marks end of stream and adds nothing, so the last callback repeats
                // the final count with done set to true; total is -1 when the length is unknown.
                read += n != -1 ? n : 0;
                if (listener != null) listener.onProgress(read, body.contentLength(), n == -1);
                return n;
            }
        };
    }
}
