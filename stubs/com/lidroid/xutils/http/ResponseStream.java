/* Stand-in for xUtils 2's synchronous response (not served): the status code and the body stream, which close() closes. */
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;

public class ResponseStream {
    private final int statusCode;
    private final InputStream baseStream;

    public ResponseStream(int statusCode, InputStream baseStream) {
        this.statusCode = statusCode;
        this.baseStream = baseStream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getBaseStream() {
        return baseStream;
    }

    public void close() throws IOException {
        if (baseStream != null) baseStream.close();
    }
}
