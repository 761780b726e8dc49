/*
 * Layer over NetSubscriber that turns its classified failures into Handler messages and user
 * feedback. onStart posts message 1000 carrying getRequestString(). Logic errors post 1002 for
 * code 2007 and 1001 otherwise; code 2000 instead clears stored preferences and starts
 * LoginActivity in a fresh task. Fatal errors post 1003 with the code and texts attached, and
 * network errors post 1001 and report the HTTP status or the default text. enableOutput gates
 * every user-visible message, and autoFinish decides whether completion posts 1001.
 */
package com.obdevo.chailv.net.subscriber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 继承自NetSubscriber
 * 处理网络异常事件，并对成功与失败做逻辑处理
 */
public abstract class NetHandleSubscriber extends NetSubscriber {

    private static final String TAG = "NetHandleSubscriber";

    private Handler handler;
    /**
     * Kept here as well because NetSubscriber holds its own copy privately.
     */
    private Context context;
    private String url;
    /**
     * Gates the c_2.i calls and the Toast in onLogicError and onNetworkError; handler messages are
     * posted either way.
     */
    private boolean enableOutput;
    /**
     * When true, onCompleted posts 1001; every constructor that does not take it sets it to true.
     */
    private boolean autoFinish;

    /**
     * Defaults enableOutput and autoFinish to true and passes no request URL, so NetSubscriber
     * does not send errors to CrashReportHelper.
     */
    public NetHandleSubscriber(Handler handler, Context context) {
        this(handler, context, true);
    }

    public NetHandleSubscriber(Handler handler, Context context, boolean enableOutput) {
        this(handler, context, enableOutput, true);
    }

    /**
     * Keeps autoFinish true while forwarding requestUrl so NetSubscriber can report failures for
     * that URL.
     */
    public NetHandleSubscriber(Handler handler, Context context, boolean enableOutput, String requestUrl) {
        this(handler, context, enableOutput, true, requestUrl);
    }

    public NetHandleSubscriber(Handler handler, Context context, boolean enableOutput, boolean autoFinish) {
        super(context);
        this.handler = handler;
        this.context = context;
        this.enableOutput = enableOutput;
        this.autoFinish = autoFinish;
    }

    public NetHandleSubscriber(Handler handler, Context context, boolean enableOutput, boolean autoFinish, String requestUrl) {
        super(context, requestUrl);
        this.handler = handler;
        this.context = context;
        this.enableOutput = enableOutput;
        this.autoFinish = autoFinish;
    }

    /**
     * 获取响应信息
     */
    private String getResponse(int result) {
        String string = "";
        switch (result) {
            case 1000:
                string = context.getString(R.string.rc_1000);
                break;
            case 1001:
                string = context.getString(R.string.rc_1001);
                break;
            case 2000:
                string = context.getString(R.string.rc_2000);
                break;
            case 2001:
                string = context.getString(R.string.rc_2001);
                break;
            case 2002:
                string = context.getString(R.string.rc_2002);
                break;
            case 2003:
                string = context.getString(R.string.rc_2003);
                break;
            case 2004:
                string = context.getString(R.string.rc_2004);
                break;
            case 2005:
                string = context.getString(R.string.rc_2005);
                break;
            case 2006:
                string = context.getString(R.string.rc_2006);
                break;
            case 2007:
                string = context.getString(R.string.rc_2007);
                break;
            case 2008:
                string = context.getString(R.string.rc_2008);
                break;
            case 2009:
                string = context.getString(R.string.rc_2009);
                break;
            case 2010:
                string = context.getString(R.string.rc_2010);
                break;
            case 2011:
                string = context.getString(R.string.rc_2011);
                break;
            case 2012:
                string = context.getString(R.string.rc_2012);
                break;
            case 2013:
                string = context.getString(R.string.rc_2013);
                break;
            case 2014:
                string = context.getString(R.string.rc_2014);
                break;
            case 2015:
                string = context.getString(R.string.rc_2015);
                break;
            case 3000:
                string = context.getString(R.string.rc_3000);
                break;
            case 4000:
                string = context.getString(R.string.rc_4000);
                break;
            case 4001:
                string = context.getString(R.string.rc_4001);
                break;
            case 4002:
                string = context.getString(R.string.rc_4002);
                break;
            case 4003:
                string = context.getString(R.string.rc_4003);
                break;
            case 4004:
                string = context.getString(R.string.rc_4004);
                break;
            case 4005:
                string = context.getString(R.string.rc_4005);
                break;
            case 4006:
                string = context.getString(R.string.rc_4006);
                break;
            case 4007:
                string = context.getString(R.string.rc_4007);
                break;
            case 4008:
                string = context.getString(R.string.rc_4008);
                break;
            case 4009:
                string = context.getString(R.string.rc_4009);
                break;
            case 4010:
                string = context.getString(R.string.rc_4010);
                break;
            case 5000:
                string = context.getString(R.string.rc_5000);
                break;
            case 5001:
                string = context.getString(R.string.rc_5001);
                break;
            case 6000:
                string = context.getString(R.string.rc_6000);
                break;
            case 6001:
                string = context.getString(R.string.rc_6001);
                break;
            case 7000:
                string = context.getString(R.string.rc_7000);
                break;
            default:
                string = context.getString(R.string.default_response);
                break;
        }
        return string;
    }

    /**
     * 清理登录状态
     */
    protected void clear() {
        // Posts 1001 before wiping the stored preferences through PreferenceUtils, so the handler
        // hears of the session end even though the current request produced no success.
        handler.sendEmptyMessage(1001);
        PreferenceUtils.getInstance(context).clear();
    }

    /**
     * 进入登录
     */
    protected void next() {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the activities of the existing task so
        // LoginActivity is left alone; NEW_TASK is also required when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCompleted() {
        // NetSubscriber's onCompleted is empty, so when autoFinish is false no completion message
        // is posted at all.
        super.onCompleted();
        if (autoFinish)
            handler.sendEmptyMessage(1001);
    }

    @Override
    protected void onFatalError(int code, String message, JsonElement data, String requestId) {
        // Message 1003 carries the code in arg1, the request id under simple_data and the server
        // message under not_simple_data; the data element is not forwarded. For example, a 500
        // response with an unparseable body arrives as code 500 with a null message.
        Message obtain = handler.obtainMessage(1003);
        obtain.arg1 = code;
        Bundle bundle = new Bundle();
        bundle.putString("simple_data", requestId);
        bundle.putString("not_simple_data", message);
        obtain.setData(bundle);
        handler.sendMessage(obtain);
    }

    @Override
    protected void onLogicError(int code, String message, JsonElement data) {
        // Code 2007 posts 1002 and still shows the toast; code 2000 posts 1001, shows fixed
        // re-login text and expires the session; every other code posts 1001 and toasts the server
        // message.
        if (code == 2007) {
            handler.sendEmptyMessage(1002);
        } else if (code == 2000) {
            handler.sendEmptyMessage(1001);
            if (enableOutput)
                c_2.i("登录已经过期，请重新登录");
            onSessionExpired();
            // Returning here keeps the server message from being toasted on top of the re-login
            // text.
            return;
        } else {
            handler.sendEmptyMessage(1001);
        }
        if (enableOutput) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onNetworkError(Throwable e) {
        // 1001 is posted first; with output enabled, an HttpException shows its status code (a 503
        // yields the text ending in 503) and any other throwable shows default_response.
        handler.sendEmptyMessage(1001);
        if (enableOutput) {
            if (e instanceof HttpException) {
                c_2.i("请求服务器失败！错误代码：" + ((HttpException) e).code());
            } else
                c_2.i(getResponse(-1));
        }
        // The stack trace is printed whether or not output is enabled.
        e.printStackTrace();
    }

    @Override
    protected void onSessionExpired() {
        // State is cleared before LoginActivity starts. NetSubscriber also calls this for 401
        // responses, and for 400 bodies that mention the missing userId cookie or carry an error
        // field.
        clear();
        next();
    }

    @Override
    public void onStart() {
        super.onStart();
        // message.obj holds getRequestString(), which is null unless a subclass overrides it.
        Message message = handler.obtainMessage(1000);
        message.obj = getRequestString();
        handler.sendMessage(message);
    }

    /**
     * 在onStart中发送的额外参数
     */
    protected String getRequestString() {
        return null;
    }

    @Override
    protected void onToastExpired(String toast) {

    }

}
