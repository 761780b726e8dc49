/*
 * Stand-in for xUtils 2's request callback (not served). Every call comes on the main thread:
 * onStart before sending, onLoading while a download runs, then onSuccess or onFailure, or
 * onCancelled once the request is cancelled.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** the URL the request was sent to */
    public String requestUrl;

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
