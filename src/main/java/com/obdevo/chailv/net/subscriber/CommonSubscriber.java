/*
 * Base RxJava subscriber for calls that emit a Gson JsonObject, reporting the lifecycle to the
 * caller's Handler. onStart posts message 1000, and both onCompleted and onError post message
 * 1001. onNext passes each item to the subclass's onSuccess unless the subscriber has already
 * unsubscribed. onError optionally reports the failure with the request URL to CrashReportHelper,
 * passes the default_response string to c_2.i when enabled, and then calls the overridable
 * onNetworkError hook. The handler must be non-null because onStart, onCompleted and onError all
 * post to it.
 */
package com.obdevo.chailv.net.subscriber;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.tencent.crashreport.CrashReportHelper;

import rx.Subscriber;

/**
 * Subscriber基类，添加部分Rx内置方法的拦截。
 * 并将返回结果进行统一处理，方便使用。
 */
public abstract class CommonSubscriber extends Subscriber<JsonObject> {

    private static final String TAG = "CommonSubscriber";

    protected Context context;
    protected Handler handler;

    /**
     * When false, onError skips the c_2.i call, but the handler message 1001 is still posted.
     */
    protected boolean enable;
    /**
     * Set only by the two constructors that take it; while null, onError skips crash reporting and
     * logging.
     */
    private String requestUrl;

    /**
     * 获取响应信息
     */
    private String getResponse(int result) {
        // Maps a server result code to its localized string resource, and any code not listed
        // falls back to default_response; for example 4003 yields rc_4003 and 1234 yields
        // default_response.
        switch (result) {
            case 1000:
                return context.getString(R.string.rc_1000);
            case 1001:
                return context.getString(R.string.rc_1001);
            case 2000:
                return context.getString(R.string.rc_2000);
            case 2001:
                return context.getString(R.string.rc_2001);
            case 2002:
                return context.getString(R.string.rc_2002);
            case 2003:
                return context.getString(R.string.rc_2003);
            case 2004:
                return context.getString(R.string.rc_2004);
            case 2005:
                return context.getString(R.string.rc_2005);
            case 2006:
                return context.getString(R.string.rc_2006);
            case 2007:
                return context.getString(R.string.rc_2007);
            case 2008:
                return context.getString(R.string.rc_2008);
            case 2009:
                return context.getString(R.string.rc_2009);
            case 2010:
                return context.getString(R.string.rc_2010);
            case 2011:
                return context.getString(R.string.rc_2011);
            case 2012:
                return context.getString(R.string.rc_2012);
            case 2013:
                return context.getString(R.string.rc_2013);
            case 2014:
                return context.getString(R.string.rc_2014);
            case 2015:
                return context.getString(R.string.rc_2015);
            case 3000:
                return context.getString(R.string.rc_3000);
            case 4000:
                return context.getString(R.string.rc_4000);
            case 4001:
                return context.getString(R.string.rc_4001);
            case 4002:
                return context.getString(R.string.rc_4002);
            case 4003:
                return context.getString(R.string.rc_4003);
            case 4004:
                return context.getString(R.string.rc_4004);
            case 4005:
                return context.getString(R.string.rc_4005);
            case 4006:
                return context.getString(R.string.rc_4006);
            case 4007:
                return context.getString(R.string.rc_4007);
            case 4008:
                return context.getString(R.string.rc_4008);
            case 4009:
                return context.getString(R.string.rc_4009);
            case 4010:
                return context.getString(R.string.rc_4010);
            case 5000:
                return context.getString(R.string.rc_5000);
            case 5001:
                return context.getString(R.string.rc_5001);
            case 6000:
                return context.getString(R.string.rc_6000);
            case 6001:
                return context.getString(R.string.rc_6001);
            case 7000:
                return context.getString(R.string.rc_7000);
            default:
                return context.getString(R.string.default_response);
        }
    }

    /**
     * Defaults enable to true and leaves requestUrl null, so errors still produce default_response
     * but are not sent to CrashReportHelper.
     */
    public CommonSubscriber(Context context, Handler handler) {
        this(context, handler, true);
    }

    public CommonSubscriber(Context context, Handler handler, boolean enable) {
        this.context = context;
        this.handler = handler;
        this.enable = enable;
    }

    public CommonSubscriber(Context context, Handler handler, boolean enable, String requestUrl) {
        this.context = context;
        this.handler = handler;
        this.enable = enable;
        this.requestUrl = requestUrl;
    }

    /**
     * Same as the four-argument constructor with enable fixed to true.
     */
    public CommonSubscriber(Context context, Handler handler, String requestUrl) {
        this.context = context;
        this.handler = handler;
        this.enable = true;
        this.requestUrl = requestUrl;
    }

    protected abstract void onSuccess(JsonObject data);

    @Override
    public void onCompleted() {
        // By the Rx contract only one of onCompleted or onError runs, and both post 1001, so the
        // handler gets exactly one ending message.
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onError(Throwable e) {
        // Crash reporting and the debug log happen only when a request URL was supplied.
        if (requestUrl != null) {
            CrashReportHelper.initNetWokeRequest(requestUrl, e);
            Log.d(TAG, "自定义选择器::BookingPlaneOrderActivity---validateOrder----onError()"
                    + "-----类型是::" + e.getClass().getName() + "---错误----" + e.getMessage());
        }
        System.out.println("错误类型：：：" + e.getClass().getName() + "----cce错误信息：" + e.getMessage());
        // The text is passed to c_2.i before 1001 is posted and before onNetworkError runs, so an
        // override of the hook sees the handler already notified.
        if (enable)
            c_2.i(context.getString(R.string.default_response));
        handler.sendEmptyMessage(1001);

        onNetworkError(e);
    }

    @Override
    public void onNext(JsonObject jsonObject) {
        // The check ensures onSuccess never runs for an item arriving after unsubscribe() was
        // called.
        if (!isUnsubscribed())
            onSuccess(jsonObject);
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart() runs first; message 1000 is then posted before any item can be
        // delivered.
        handler.sendEmptyMessage(1000);
    }

    /**
     * This default only prints the exception class and message to standard output; subclasses
     * override it to react to failures.
     */
    protected void onNetworkError(Throwable e) {
        System.out.println("错误类型：：：" + e.getClass().getName() + "----cce错误信息：" + e.getMessage());
    }
}
