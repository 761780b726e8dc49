/*
 * Gives NetSubscriber's error routing a user-facing side: every outcome is reported to the Handler
 * by message code and, when enableOutput is set, as a toast. onStart sends message 1000 carrying
 * getRequestString(); network, logic and fatal errors each send their own messages; onCompleted
 * sends 1001 only when autoFinish is set. An expired session, whether from rc 2000 or from
 * NetSubscriber's 401 handling, wipes stored preferences and cookies and restarts the app at
 * LoginActivity. The Handler and Context passed in must be non-null, because every callback uses
 * them without checking.
 */
package com.obdevo.chailv.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import retrofit2.adapter.rxjava.HttpException;

public abstract class NetHandleSubscriber extends NetSubscriber {

    private Handler handler;

    private Context context;

    /**
     * Gates every toast in this class; Handler messages are sent whether or not it is set.
     */
    private boolean enableOutput;

    /**
     * Read only by onCompleted: when false, a successful stream ends without message 1001, while
     * error paths send their own messages independently of it.
     */
    private boolean autoFinish;

    private static final String TAG = "NetHandleSubscriber";

    public NetHandleSubscriber(Handler handler, Context context, boolean enableOutput, boolean autoFinish) {
        this.handler = handler;
        this.context = context;
        this.enableOutput = enableOutput;
        this.autoFinish = autoFinish;
    }

    public NetHandleSubscriber(Handler handler, Context context, boolean enableOutput) {
        this(handler, context, enableOutput, true);
    }

    /**
     * Defaults enableOutput to true and, through the three-argument constructor, autoFinish as
     * well.
     */
    public NetHandleSubscriber(Handler handler, Context context) {
        this(handler, context, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The value of getRequestString travels in obj, so it is null unless a subclass overrides
        // that method.
        Message message = handler.obtainMessage(1000);
        message.obj = getRequestString();
        handler.sendMessage(message);
    }


    /**
     * Hook for subclasses; its result is attached to message 1000 in onStart.
     */
    protected String getRequestString() {
        return null;
    }

    @Override
    protected void onNetworkError(Throwable e) {

        // Sent before any toast so the Handler is told even when enableOutput is false.
        handler.sendEmptyMessage(1001);

        if (enableOutput) {
            // HTTP failures that NetSubscriber could not turn into a logic or fatal error, such as
            // a non-JSON error body, show the status code; any other throwable shows the default
            // string.
            if (e instanceof HttpException) {
                Toast.makeText(
                        context,
                        "请求服务器失败！错误代码：" +
                                ((HttpException) e).code(),
                        Toast.LENGTH_SHORT
                ).show();
            } else {

                // getResponse(-1) matches no case, so this always shows the default_response
                // string.
                Toast.makeText(
                        context,
                        getResponse(-1),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
        e.printStackTrace();
    }

    @Override
    protected void onLogicError(int subCode, String msg, JsonElement data) {

        // rc 2007 sends message 1002 instead of 1001, then falls through to toast msg like any
        // other logic error.
        if (subCode == 2007) {
            handler.sendEmptyMessage(1002);
        } else if (subCode == 2000) {    //会话过期
            handler.sendEmptyMessage(1001);
            if (enableOutput) {
                Toast.makeText(context, "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
            }
            onSessionExpired();
            return;
        } else {
            handler.sendEmptyMessage(1001);
        }

        if (enableOutput) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a server rc to its localized string resource, falling back to default_response for
     * unlisted codes; for example 4005 returns rc_4005 and -1 returns default_response.
     */
    private String getResponse(int code) {
        String response;
        switch (code) {
            case 1000:
                response = context.getString(R.string.rc_1000);
                break;
            case 1001:
                response = context.getString(R.string.rc_1001);
                break;
            case 2000:
                response = context.getString(R.string.rc_2000);
                break;
            case 2001:
                response = context.getString(R.string.rc_2001);
                break;
            case 2002:
                response = context.getString(R.string.rc_2002);
                break;
            case 2003:
                response = context.getString(R.string.rc_2003);
                break;
            case 2004:
                response = context.getString(R.string.rc_2004);
                break;
            case 2005:
                response = context.getString(R.string.rc_2005);
                break;
            case 2006:
                response = context.getString(R.string.rc_2006);
                break;
            case 2007:
                response = context.getString(R.string.rc_2007);
                break;
            case 2008:
                response = context.getString(R.string.rc_2008);
                break;
            case 2009:
                response = context.getString(R.string.rc_2009);
                break;
            case 2010:
                response = context.getString(R.string.rc_2010);
                break;
            case 2011:
                response = context.getString(R.string.rc_2011);
                break;
            case 2012:
                response = context.getString(R.string.rc_2012);
                break;
            case 2013:
                response = context.getString(R.string.rc_2013);
                break;
            case 2014:
                response = context.getString(R.string.rc_2014);
                break;
            case 2015:
                response = context.getString(R.string.rc_2015);
                break;
            case 3000:
                response = context.getString(R.string.rc_3000);
                break;
            case 4000:
                response = context.getString(R.string.rc_4000);
                break;
            case 4001:
                response = context.getString(R.string.rc_4001);
                break;
            case 4002:
                response = context.getString(R.string.rc_4002);
                break;
            case 4003:
                response = context.getString(R.string.rc_4003);
                break;
            case 4004:
                response = context.getString(R.string.rc_4004);
                break;
            case 4005:
                response = context.getString(R.string.rc_4005);
                break;
            case 4006:
                response = context.getString(R.string.rc_4006);
                break;
            case 4007:
                response = context.getString(R.string.rc_4007);
                break;
            case 4008:
                response = context.getString(R.string.rc_4008);
                break;
            case 4009:
                response = context.getString(R.string.rc_4009);
                break;
            case 4010:
                response = context.getString(R.string.rc_4010);
                break;
            case 5000:
                response = context.getString(R.string.rc_5000);
                break;
            case 5001:
                response = context.getString(R.string.rc_5001);
                break;
            case 6000:
                response = context.getString(R.string.rc_6000);
                break;
            case 6001:
                response = context.getString(R.string.rc_6001);
                break;
            case 7000:
                response = context.getString(R.string.rc_7000);
                break;
            default:
                response = context.getString(R.string.default_response);
        }
        return response;
    }

    @Override
    public void onCompleted() {
        // NetSubscriber's onCompleted does nothing, so the only effect here is the optional
        // message 1001.
        super.onCompleted();
        if (autoFinish)
            handler.sendEmptyMessage(1001);
    }

    @Override
    protected void onSessionExpired() {
        // Stored preferences and cookies are cleared before the app returns to LoginActivity,
        // so the next request does not carry the expired session.
        handler.sendEmptyMessage(1001);
        PreferenceUtils.getInstance(context).clear();
        PreferenceCookieJar.clear();
        PreferenceUtils.getInstance(context).clear();

        Intent intent = new Intent(context, LoginActivity.class);                                //回到起始页面
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
        // Fatal errors (rc 1000 or 3000 to 3999, as chosen in NetSubscriber) go to the Handler as
        // message 1003 with rc in arg1, the RequestId header under simple_data and msg under
        // not_simple_data; data is not forwarded and no toast is shown.
        Message message = handler.obtainMessage(1003);
        message.arg1 = rc;
        Bundle bundle = new Bundle();
        bundle.putString("simple_data", requestId);
        bundle.putString("not_simple_data", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
