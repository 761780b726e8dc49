/*
 * Stand-in for xUtils 2's response (not served): the result (text or downloaded file), the status
 * code and whether it came from a cache.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;
    public final boolean resultFormCache;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
        this.resultFormCache = false;
    }

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.result = result;
        this.statusCode = response != null && response.getStatusLine() != null ? response.getStatusLine().getStatusCode() : 0;
        this.resultFormCache = resultFormCache;
    }
}
