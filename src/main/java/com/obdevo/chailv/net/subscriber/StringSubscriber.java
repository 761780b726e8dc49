/*
 * Wraps a Retrofit call that returns a String and reports its progress to the Handler as numbered
 * messages: 1000 on start, 1001 on finish, 1002 for rc 2007, and 1003 for fatal errors. onError
 * sorts a failure by HTTP status and by the "rc", "msg", "data" and "error" fields of the JSON
 * error body, then routes it to onLogicError, onFatalError, onSessionExpired or onNetworkError.
 * Session expiry wipes PreferenceUtils and opens LoginActivity in a fresh task. Subclasses must
 * implement onSuccess, and they may override getRequestString and any of the error hooks.
 */
package com.obdevo.chailv.net.subscriber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Subscriber;

import okhttp3.Headers;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * Retrofit订阅者
 */
public abstract class StringSubscriber extends Subscriber<String> {

    /**
     * Every lifecycle and error path sends a message here, so it must be non-null before onStart
     * runs.
     */
    private Handler handler;
    /**
     * Used to resolve rc string resources, to reach PreferenceUtils and to start LoginActivity.
     */
    private Context context;
    /**
     * When false, onCompleted sends no 1001 message, so closing after success is left to the
     * subclass or caller. Error paths still send 1001 through their hooks.
     */
    private boolean autoFinish;
    /**
     * Controls only the c_2.i calls. Handler messages are sent whatever its value.
     */
    private boolean enableOutput;


    /**
     * 构造方法
     *
     * @param handler      处理器
     * @param context      上下文
     * @param enableOutput 是否开启提示信息输出
     * @param autoFinish   是否自动结束
     */
    public StringSubscriber(Handler handler, Context context, boolean enableOutput, boolean autoFinish) {
        this.handler = handler;
        this.context = context;
        this.enableOutput = enableOutput;
        this.autoFinish = autoFinish;
    }

    /**
     * 重载构造方法
     */
    public StringSubscriber(Handler handler, Context context, boolean enableOutput) {
        // autoFinish defaults to true.
        this(handler, context, enableOutput, true);
    }

    /**
     * 重载构造方法
     */
    public StringSubscriber(Handler handler, Context context) {
        // enableOutput defaults to true, so this form both outputs and auto-finishes.
        this(handler, context, true);
    }

    /**
     * 获取请求字符串
     */
    protected String getRequestString() {
        // Returning null leaves message.obj unset in onStart. Override it to attach a string to
        // the 1000 message.
        return null;
    }

    /**
     * 网络请求成功 抽象方法，子类实现
     */
    protected abstract void onSuccess(String result);

    /**
     * 获取响应信息
     */
    private String getResponse(int returnCode) {
        // Maps the listed rc values to their string resources, and any other value falls to
        // default_response. Within this class the only caller passes -1, which always takes the
        // default branch.
        switch (returnCode) {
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

    /* 订阅者接口 */
    @Override
    public void onStart() {
        super.onStart();
        // Sent on every subscription, before any result or error arrives.
        Message message = handler.obtainMessage(1000);
        String requestString = getRequestString();
        // obj is attached only when a subclass supplies a string, so a handler must accept a 1000
        // message with a null obj.
        if (requestString != null) {
            //获取请求方法初始化对话框
            message.obj = requestString;
        }
        handler.sendMessage(message);
    }

    @Override
    public void onCompleted() {
        // Only the success path depends on this flag, because error paths send 1001 themselves.
        if (autoFinish) {
            Message message = handler.obtainMessage(1001);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A non-HTTP throwable skips all body parsing and goes straight to onNetworkError.
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // For status 401, a body with rc 2000 becomes a logic error, which itself ends in
            // onSessionExpired. Any other rc, an empty body or a parse failure falls through to
            // onSessionExpired.
            if (code == 401) {
                try {
                    // The error body is read once here, so later code can only use errorMsg.
                    String errorMsg = ((HttpException) e).response().errorBody().string();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        JsonObject errorInfo = new Gson().fromJson(errorMsg, JsonObject.class);
                        if (errorInfo.has("rc")) {
                            int rc = errorInfo.get("rc").getAsInt();
                            if (rc == 2000) {
                                // If "msg" is missing, get returns null and getAsString throws.
                                // The catch below then logs it and the session still expires.
                                onLogicError(rc, errorInfo.get("msg").getAsString(), null);
                                return;
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                onSessionExpired();
            } else if (code == 400) {
                try {
                    String errorMsg = ((HttpException) e).response().errorBody().string();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // This runs before JSON parsing, so a non-JSON body with this text still
                        // expires the session.
                        if (errorMsg.contains("Missing cookie 'userId'")) {
                            onSessionExpired();
                            return;
                        }
                        JsonObject errorInfo = new Gson().fromJson(errorMsg, JsonObject.class);
                        if (errorInfo.has("rc")) {
                            int rc = errorInfo.get("rc").getAsInt();
                            if (errorInfo.has("data")) {
                                onLogicError(rc, errorInfo.get("msg").getAsString(), errorInfo.get("data"));
                            } else {
                                onLogicError(rc, errorInfo.get("msg").getAsString(), null);
                            }
                            return;
                        } else if (errorInfo.has("error")) {
                            // 认证出错
                            onSessionExpired();
                            return;
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Reached on an empty body, on a body with neither "rc" nor "error", or after a
                // parse exception.
                onNetworkError(e);
            } else {
                // For any other status, "rc" is required: when it is absent, get returns null and
                // getAsInt throws, and the catch turns this into onNetworkError.
                try {
                    Response<?> response = ((HttpException) e).response();
                    String errorMsg = response.errorBody().string();
                    Headers headers = response.headers();
                    // Stays "" only when there are no headers. If headers exist but lack
                    // RequestId, get yields null.
                    String requestId = "";
                    if (headers != null) {
                        requestId = headers.get("RequestId");
                    }
                    if (!TextUtils.isEmpty(errorMsg)) {
                        JsonObject errorInfo = new Gson().fromJson(errorMsg, JsonObject.class);
                        int rc = errorInfo.get("rc").getAsInt();
                        // rc 1000 and rc 3000–3999 are fatal, and everything else is a logic
                        // error. For example, 3000 goes to onFatalError, while 2005, 4001 and 5000
                        // go to onLogicError.
                        if (rc != 1000 && (rc < 3000 || rc >= 4000)) {
                            if (errorInfo.has("data")) {
                                onLogicError(rc, errorInfo.get("msg").getAsString(), errorInfo.get("data"));
                            } else {
                                onLogicError(rc, errorInfo.get("msg").getAsString(), null);
                            }
                        } else {
                            // data is null when the body has no "data" field.
                            onFatalError(rc, errorInfo.get("msg").getAsString(), errorInfo.get("data"), requestId);
                        }
                    } else {
                        onNetworkError(e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    onNetworkError(e);
                }
            }
        } else {
            e.printStackTrace();
            onNetworkError(e);
        }
    }

    @Override
    public void onNext(String response) {
        // Prevents onSuccess from running after the subscriber has been unsubscribed.
        if (!this.isUnsubscribed()) {
            onSuccess(response);
        }
    }

    /**
     * 网络请求返回了服务端自定义的错误代码
     *
     * @param rc   返回码
     * @param msg  返回播报信息
     * @param data 返回混合内容，用于特殊需求，部分时候为空
     */
    protected void onLogicError(int rc, String msg, JsonElement data) {
        // rc 2007 sends 1002 instead of 1001. rc 2000 sends 1001, outputs a fixed expiry text
        // instead of msg, expires the session and returns. Every other rc sends 1001 and then
        // outputs msg.
        if (rc == 2007) {
            handler.sendEmptyMessage(1002);
        } else if (rc == 2000) {
            handler.sendEmptyMessage(1001);
            if (enableOutput)
                c_2.i("登录已经过期，请重新登录");
            onSessionExpired();
            return;
        } else {
            handler.sendEmptyMessage(1001);
        }
        if (enableOutput) {
            c_2.i(msg);
        }

    }

    /**
     * 网络请求返回了严重错误代码
     *
     * @param rc        返回码
     * @param msg       返回播报信息
     * @param data      返回混合内容，用于特殊需求，部分时候为空
     * @param requestId 请求ID
     */
    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
        // Does not send 1001. It sends 1003 with rc in arg1, requestId under "simple_data" and msg
        // under "not_simple_data". data is not forwarded.
        Message message = handler.obtainMessage(1003);
        message.arg1 = rc;
        Bundle bundle =new Bundle();
        bundle.putString("simple_data",requestId);
        bundle.putString("not_simple_data",msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 会话过期
     */
    protected void onSessionExpired() {
        // Preferences are wiped before navigating, so LoginActivity starts from cleared state.
        clear();
        next();
    }

    /**
     * 清除缓存
     */
    protected void clear() {
        // Sends 1001 before clearing stored preferences.
        handler.sendEmptyMessage(1001);
        PreferenceUtils.getInstance(context).clear();
    }

    /**
     * 登出到登录页面
     */
    protected void next() {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the activity. CLEAR_TASK removes the existing
        // back stack, so the user cannot return to the previous screens.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * 网络错误
     *
     * @param e 异常
     */
    protected void onNetworkError(Throwable e) {
        // 1001 is sent whatever enableOutput is, so the handler is always told the request ended.
        handler.sendEmptyMessage(1001);
        if (enableOutput) {
            // HTTP failures show their status code. Other throwables show getResponse(-1), which
            // is always default_response.
            if (e instanceof HttpException) {
                int code = ((HttpException) e).code();
                c_2.i("请求服务器失败！错误代码：" + code);
            } else {
                String errorName = getResponse(-1);
                c_2.i(errorName);
            }

        }
        e.printStackTrace();


    }
}
