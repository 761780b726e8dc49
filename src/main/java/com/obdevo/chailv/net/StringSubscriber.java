/*
 * Handles requests whose result is a plain String, combining in one class the error routing of
 * NetSubscriber and the Handler and toast reporting of NetHandleSubscriber. onStart sends message
 * 1000 with getRequestString(); onError sorts an HttpException by status and by the rc in its JSON
 * error body into onSessionExpired, onLogicError, onFatalError or onNetworkError, and every other
 * throwable goes to onNetworkError. Unlike NetSubscriber, a 400 gets no special handling, so its
 * body goes through the same rc test as any other status. Each String received while subscribed is
 * passed unchanged to onSuccess.
 */
package com.obdevo.chailv.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import okhttp3.Headers;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class StringSubscriber extends Subscriber<String> {
    private Handler handler;

    private Context context;

    /**
     * Gates every toast; Handler messages are sent regardless.
     */
    private boolean enableOutput;

    /**
     * When false, onCompleted sends nothing; error paths send their own messages regardless of it.
     */
    private boolean autoFinish;

    public StringSubscriber(Handler handler, Context context, boolean enableOutput, boolean autoFinish) {
        this.handler = handler;
        this.context = context;
        this.enableOutput = enableOutput;
        this.autoFinish = autoFinish;
    }

    public StringSubscriber(Handler handler, Context context, boolean enableOutput) {
        this(handler, context, enableOutput, true);
    }

    /**
     * Both shorter constructors fill the missing flags with true.
     */
    public StringSubscriber(Handler handler, Context context) {
        this(handler, context, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Message message = handler.obtainMessage(1000);
        // obj is null unless a subclass overrides getRequestString.
        message.obj = getRequestString();
        handler.sendMessage(message);
    }

    protected String getRequestString() {
        return null;
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            int code = 0;
            // 401 is the HTTP authentication failure; only a JSON body with rc 2000 goes through
            // onLogicError, which shows the expiry toast before calling onSessionExpired, while
            // every other 401, including a body that fails to parse, calls onSessionExpired
            // directly with no toast.
            if ((code = (((HttpException) e).code())) == 401) {    //身份验证错误
                try {
                    Response<?> response = ((HttpException) e).response();
                    String responseString = response.errorBody().string();
                    if (!TextUtils.isEmpty(responseString)) {
                        JsonObject jsonObject = new Gson().fromJson(responseString, JsonObject.class);
                        if (jsonObject.has("rc")) {
                            int rc = jsonObject.get("rc").getAsInt();
                            if (rc == 2000) {
                                onLogicError(rc, jsonObject.get("msg").getAsString(), null);
                                return;
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                onSessionExpired();
                return;
            } else {
                try {
                    Response<?> response = ((HttpException) e).response();
                    String responseString = response.errorBody().string();
                    // requestId stays empty only when headers is null; otherwise a missing
                    // RequestId header makes it null.
                    String requestId = "";
                    Headers headers = response.headers();
                    if (headers != null) {
                        requestId = headers.get("RequestId");
                    }
                    if (!TextUtils.isEmpty(responseString)) {
                        // A body that is not JSON, or lacks rc, throws and lands in the catch
                        // below, which reports a network error instead.
                        JsonObject jsonObject = new Gson().fromJson(responseString, JsonObject.class);
                        int rc = jsonObject.get("rc").getAsInt();
                        // Example: rc 1000 or 3999 is fatal and reaches onFatalError with the
                        // request id; rc 4000 or 2007 is a logic error.
                        if (rc == 1000 || (rc >= 3000 && rc < 4000)) {
                            onFatalError(rc, jsonObject.get("msg").getAsString(), jsonObject.get("data"), requestId);
                        } else {
                            if (jsonObject.has("data")) {
                                onLogicError(rc, jsonObject.get("msg").getAsString(), jsonObject.get("data"));
                            } else {
                                onLogicError(rc, jsonObject.get("msg").getAsString(), null);
                            }
                        }
                    } else {
                        // An HTTP error with an empty body has nothing to interpret, so it is
                        // reported as a network error, with its status code toasted when
                        // enableOutput is set.
                        onNetworkError(e);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    onNetworkError(e);
                }
            }
        } else {
            e.printStackTrace();
            onNetworkError(e);
        }
    }

    /**
     * Reached from onError for non-HTTP failures and for HTTP errors whose body cannot be read as
     * JSON with rc.
     */
    protected void onNetworkError(Throwable e) {

        // Message 1001 goes out before any toast, so the Handler hears of the failure even with
        // enableOutput off.
        handler.sendEmptyMessage(1001);

        if (enableOutput) {
            // An HttpException here shows its status code; any other throwable shows
            // getResponse(-1), which matches no case and so yields default_response.
            if (e instanceof HttpException) {
                Toast.makeText(
                        context,
                        "请求服务器失败！错误代码：" +
                                ((HttpException) e).code(),
                        Toast.LENGTH_SHORT
                ).show();
            } else {

                Toast.makeText(
                        context,
                        getResponse(-1),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
        e.printStackTrace();
    }

    protected void onLogicError(int subCode, String msg, JsonElement data) {

        // rc 2007 alone sends message 1002; it and every code but 2000 then toast msg.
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

    @Override
    public void onCompleted() {
        // Only successful completion is gated by autoFinish; under the RxJava contract onError and
        // onCompleted are not both delivered.
        if (autoFinish)
            handler.sendEmptyMessage(1001);
    }

    @Override
    public void onNext(String s) {
        // Values arriving after unsubscribe are dropped rather than passed to onSuccess.
        if (!isUnsubscribed()) {
            onSuccess(s);
        }
    }

    /**
     * Maps a server rc to its localized resource string, for example 2012 to rc_2012; unlisted
     * codes such as -1 fall back to default_response.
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

    protected abstract void onSuccess(String s);

    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
        // Fatal codes reach the Handler as message 1003: rc in arg1, the request id under
        // simple_data and msg under not_simple_data, with data dropped and no toast shown.
        Message message = handler.obtainMessage(1003);
        message.arg1 = rc;
        Bundle bundle = new Bundle();
        bundle.putString("simple_data", requestId);
        bundle.putString("not_simple_data", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    protected void onSessionExpired() {
        // 1001 is sent first so the Handler is told before preferences and cookies are cleared and
        // LoginActivity replaces the task.
        handler.sendEmptyMessage(1001);
        PreferenceUtils.getInstance(context).clear();
        PreferenceCookieJar.clear();
        PreferenceUtils.getInstance(context).clear();

        Intent intent = new Intent(context, LoginActivity.class);                                //回到起始页面
        // CLEAR_TASK together with NEW_TASK replaces the whole back stack with LoginActivity
        // and allows starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
