/*
 * Wraps an RxJava subscriber of raw Gson JsonObject results so each request reports its lifecycle
 * to a Handler: message 1000 when subscribed, message 1001 after completion or error. Errors
 * optionally show the default_response toast before the onNetworkError hook runs, and each value
 * received while still subscribed goes to the abstract onSuccess.
 */
package com.obdevo.chailv.net;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.obdevo.chailv.R;

import rx.Subscriber;

public abstract class CommonSubscriber extends Subscriber<JsonObject> {

    protected Context context;

    protected Handler handler;

    /**
     * When false, onError skips the toast but still sends message 1001 and calls onNetworkError.
     */
    protected boolean enable;

    private static final String TAG = "CommonSubscriber";

    public CommonSubscriber(Context context, Handler handler) {
        this(context, handler, true);
    }

    public CommonSubscriber(Context context, Handler handler, boolean enable) {
        this.context = context;
        this.handler = handler;
        this.enable = enable;
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.sendEmptyMessage(1000);
    }

    @Override
    public void onError(Throwable e) {
        if (enable) {
            Toast.makeText(context, R.string.default_response, Toast.LENGTH_SHORT).show();
        }
        handler.sendEmptyMessage(1001);
        onNetworkError(e);
    }

    @Override
    public void onNext(JsonObject o) {
        if (!isUnsubscribed()) {
            onSuccess(o);
        }
    }

    @Override
    public void onCompleted() {
        handler.sendEmptyMessage(1001);
    }

    protected void onNetworkError(Throwable e) {
    }

    protected abstract void onSuccess(JsonObject result);
}
