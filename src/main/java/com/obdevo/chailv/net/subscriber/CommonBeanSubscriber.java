/*
 * Simpler subscriber for CommonBean results. With useDefaultProgress it sends 1000 when the
 * subscription starts and 1001 when it completes or fails. Each result goes to onSuccess unless
 * the subscriber has unsubscribed. Each error either shows a fixed default toast or goes to the
 * subclass's onException, never both.
 */
package com.obdevo.chailv.net.subscriber;

import android.content.Context;
import android.os.Handler;

import com.coder.zzq.smartshow.a.c_2;
import com.obdevo.chailv.R;
import com.obdevo.chailv.net.CommonBean;

import rx.Subscriber;

/**
 * 普通格式的Subscriber
 * 网络请求结果封装处理Subscriber
 */
public abstract class CommonBeanSubscriber extends Subscriber<CommonBean> {
    protected Context context;
    protected boolean autoHandleExp, useDefaultProgress;
    protected Handler handler;

    public CommonBeanSubscriber(Context context, Handler handler) {
        // Both flags default to true, so errors get the default toast and onException is not
        // called.
        this(context, handler, true, true);
    }

    public CommonBeanSubscriber(Context context, Handler handler, boolean autoHandleExp, boolean useDefaultProgress) {
        this.context = context;
        this.handler = handler;
        this.autoHandleExp = autoHandleExp;
        this.useDefaultProgress = useDefaultProgress;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (useDefaultProgress) {
            handler.sendEmptyMessage(1000);
        }
    }

    @Override
    public void onCompleted() {
        if (useDefaultProgress) {
            handler.sendEmptyMessage(1001);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (useDefaultProgress) {
            handler.sendEmptyMessage(1001);
        }
        if (autoHandleExp) {
            // With autoHandleExp the Throwable is not passed anywhere; only the default response
            // text is shown.
            c_2.i(context.getString(R.string.default_response));
        } else {
            onException(e);
        }
    }

    public abstract void onException(Throwable e);


    @Override
    public void onNext(CommonBean result) {
        // Results arriving after unsubscribe are dropped.
        if (!isUnsubscribed()) {
            onSuccess(result);
        }
    }

    /*
     * 请求成功结果回调
     */
    public abstract void onSuccess(CommonBean t);
}
