/*
 * Base RxJava subscriber for network calls that reports progress and errors through the given
 * Handler and shows toasts through c_2. onNext forwards results to the subclass's onSuccess, while
 * onError sorts failures into HTTP errors, unknown-host errors and the rest. HTTP errors go to
 * onException, which reads the error body once and routes by status code and the body's rc field.
 * The routes lead to onFatalError, onLogicError or onSessionExpired. Messages 1001, 1002 and 1003
 * reach the Handler along these paths, so its owner has to handle those codes.
 */
package com.obdevo.chailv.net.subscriber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.tencent.crashreport.CrashReportHelper;
import com.obdevo.chailv.user.activity.LoginActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Subscriber;

import java.net.UnknownHostException;

import okhttp3.Headers;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * 网络请求结果封装处理Subscriber
 */
public abstract class ArraySubscriber<T> extends Subscriber<T> {

    protected static String TAG = "App";
    private Context context;
    /**
     * Every constructor sets autoFinish to true, so onCompleted always sends 1001; tipsShow only
     * gates the toast for status codes without their own case, and enableOutput gates the toasts
     * in onLogicError and onNetworkError.
     */
    private boolean enableOutput, autoFinish, tipsShow;
    private Handler handler;
    /**
     * Set only by the constructors taking requestUrl; otherwise it stays null and onError skips
     * crash reporting and logging.
     */
    private String requestUrl;

    public ArraySubscriber(Handler handler, Context context) {
        // Defaults are enableOutput true, then tipsShow true, with no requestUrl.
        this(handler, context, true);
    }

    public ArraySubscriber(Handler handler, Context context, boolean enableOutput) {
        this(handler, context, enableOutput, true);
    }

    public ArraySubscriber(Handler handler, Context context, boolean enableOutput, String requestUrl) {
        this(handler, context, enableOutput, true, requestUrl);
    }

    public ArraySubscriber(Handler handler, Context context, boolean enableOutput, boolean tipsShow) {
        this.context = context;
        this.handler = handler;
        this.enableOutput = enableOutput;
        this.autoFinish = true;
        this.tipsShow = tipsShow;
    }

    public ArraySubscriber(Handler handler, Context context, boolean enableOutput, boolean tipsShow, String requestUrl) {
        this.context = context;
        this.handler = handler;
        this.enableOutput = enableOutput;
        this.autoFinish = true;
        this.tipsShow = tipsShow;
        this.requestUrl = requestUrl;
    }

    protected String getRequestString() {
        return null;
    }

    /**
     * 检测网络的方法
     */
    private boolean checkConnectNetwork(Context context) {
        // Returns false when there is no active network, and also when the active network exists
        // but is not yet connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * 关闭进度框并清除保存的数据
     */
    protected void clear() {
        handler.sendEmptyMessage(1001);
        PreferenceUtils.getInstance(context).clear();
    }

    /**
     * 跳转到登陆界面
     */
    protected void next() {
        Intent it = new Intent(context, LoginActivity.class);
        // NEW_TASK lets the start work from a non-Activity context, and CLEAR_TASK removes the
        // existing task so the user cannot go back to the screens behind the login.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(it);
    }

    @Override
    public void onCompleted() {
        if (autoFinish) {
            handler.sendEmptyMessage(1001);
        }
    }

    @Override
    public void onError(Throwable e) {

        if (!TextUtils.isEmpty(requestUrl)) {
            // Reporting happens before the error is classified, for every error type, whenever a
            // requestUrl was given.
            CrashReportHelper.initNetWokeRequest(requestUrl, e);
            Log.d(TAG, "自定义选择器::请求requestUrl" + requestUrl + "---onError" + e.getMessage());
        }

        /*
         * 全局错误处理
         */
        if (e instanceof HttpException)

        {
            // 请求错误处理,比如404,503,502
            HttpException mHttpException = (HttpException) e;
            int code = mHttpException.code();
            onException(code, e);
        } else if (e instanceof UnknownHostException) {
            // 网络错误处理，网络不可用
            e.printStackTrace();
            // An unknown host while connected is reported with the exception's own message; with
            // no connection the user is asked to turn networking on.
            if (checkConnectNetwork(context)) {
                // 有网络
                onNetworkError(e.getMessage());
            } else {
                onNetworkError("请打开网络,或者网络设置切换为流量");
            }
        } else {

            e.printStackTrace();
            // 其他错误处理
            onNetworkError(e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        // Results arriving after unsubscribe are dropped rather than passed to onSuccess.
        if (!isUnsubscribed()) {
            onSuccess(t);
        }
    }

    /**
     * 获取结果处理后交给具体的事件处理
     */
    protected abstract void onSuccess(T t);

    /**
     * 按HTTP错误码处理错误响应
     */
    @SuppressLint("StringFormatMatches")
    protected void onException(int errorCode, Throwable e) {
        try {
            Response<?> response = ((HttpException) e).response();
            // string() reads the error body once, and every branch below works from this copy; any
            // failure here lands in the outer catch.
            String responseString = response.errorBody().string();
            String reqId = "";
            switch (errorCode) {
                case 400:
                    try {
                        // A non-empty body that parses as a JSON object is passed to onFatalError
                        // whole; an empty body or one that fails to parse passes the text
                        // "responseString" instead.
                        if (!TextUtils.isEmpty(responseString)) {
                            JsonObject jSONObject = new Gson().fromJson(responseString, JsonObject.class);
                            onFatalError(errorCode, e, responseString);
                        } else {
                            onFatalError(errorCode, e, "responseString");
                        }
                    } catch (Exception e1) {
                        e1.fillInStackTrace();
                        onFatalError(errorCode, e, "responseString");
                    }
                    break;
                case 401:
                    try {
                        if (!TextUtils.isEmpty(responseString)) {
                            JsonObject jSONObject = new Gson().fromJson(responseString, JsonObject.class);
                            // An rc of 2000 goes to onLogicError, which runs the session-expiry
                            // path itself, and the early return keeps it from running a second
                            // time here. Any other 401 shows the expiry toast and calls
                            // onSessionExpired. If parsing throws, the catch only prints it and no
                            // session handling runs.
                            if (jSONObject.has("rc")) {
                                int rc = jSONObject.get("rc").getAsInt();
                                if (rc == 2000) {
                                    onLogicError(rc, jSONObject.get("msg").getAsString(), null);
                                    return;
                                }
                            }
                        }
                        handler.sendEmptyMessage(1001);
                        c_2.i("登录已经过期，请重新登录");
                        //登陆已经过期，请重新登陆
                        onSessionExpired();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    break;
                case 403://服务端报错
                    Headers headers = response.headers();
                    if (null != headers) {
                        // reqId stays "" only when headers is null; a response without a RequestId
                        // header gives null.
                        reqId = headers.get("RequestId");
                    }
                    try {
                        JsonObject jSONObject = new Gson().fromJson(responseString, JsonObject.class);
                        if (jSONObject.has("rc")) {
                            int rc = jSONObject.get("rc").getAsInt();
                            // A body with rc 1000 or 3000–3999 plus both data and msg goes to
                            // onFatalError with reqId. Any other rc with msg also goes there.
                            // Bodies missing those fields go to onLogicError with 3000 and the
                            // whole JSON as message. E.g. rc 3005 with only msg gives
                            // onLogicError(3000, json); rc 2100 with only msg gives
                            // onFatalError(2100, msg, null, reqId); a body without rc calls
                            // nothing.
                            if (rc == 1000 || (rc >= 3000 && rc < 4000)) {
                                if (jSONObject.has("data") && jSONObject.has("msg")) {
                                    onFatalError(rc, jSONObject.get("msg").getAsString(), jSONObject.get("data"), reqId);
                                } else {
                                    onLogicError(3000, jSONObject.toString(), null);
                                }
                            } else {
                                if (jSONObject.has("data") && jSONObject.has("msg")) {
                                    onFatalError(rc, jSONObject.get("msg").getAsString(), jSONObject.get("data"), reqId);
                                } else {
                                    if (jSONObject.has("msg")) {
                                        onFatalError(rc, jSONObject.get("msg").getAsString(), null, reqId);
                                    } else {
                                        onLogicError(3000, jSONObject.toString(), null);
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // A body that is not a JSON object, or whose rc or msg cannot be read as
                        // the needed type, ends here with a toast carrying the customer service
                        // number.
                        c_2.l(context.getString(R.string.service_tel_number_tip, context.getString(R.string.zyrf_customer_service_tel_number)));
                    }
                    break;
                case 404:
                    try {
                        // Handled like 400, but an empty or unparsable body passes the fixed text
                        // "查询无结果".
                        if (!TextUtils.isEmpty(responseString)) {
                            JsonObject jSONObject = new Gson().fromJson(responseString, JsonObject.class);
                            onFatalError(errorCode, e, responseString);
                        } else {
                            onFatalError(errorCode, e, "查询无结果");
                        }
                    } catch (Exception e1) {
                        e1.fillInStackTrace();
                        onFatalError(errorCode, e, "查询无结果");
                    }

                    break;
                case 408://服务端超时

                    c_2.l(context.getString(R.string.service_err_tip_tel_number_tip, "超时", context.getString(R.string.zyrf_customer_service_tel_number)));

                    break;
                // All five 5xx codes share one path that mirrors 403. The difference: an rc
                // outside 1000 and 3000–3999 that has both data and msg goes to onLogicError, so
                // it gets the 2007 and 2000 handling there.
                case 500://服务端报错
                case 501://服务端报错
                case 502://服务端报错
                case 503://服务端报错
                case 504:
                    Headers headers5xx = response.headers();
                    if (null != headers5xx) {
                        reqId = headers5xx.get("RequestId");
                    }
                    try {
                        JsonObject jSONObject = new Gson().fromJson(responseString, JsonObject.class);
                        if (jSONObject.has("rc")) {
                            int rc = jSONObject.get("rc").getAsInt();
                            if (rc == 1000 || (rc >= 3000 && rc < 4000)) {
                                if (jSONObject.has("data") && jSONObject.has("msg")) {
                                    onFatalError(rc, jSONObject.get("msg").getAsString(), jSONObject.get("data"), reqId);
                                } else {
                                    onLogicError(3000, jSONObject.toString(), null);
                                }
                            } else {
                                if (jSONObject.has("data") && jSONObject.has("msg")) {
                                    onLogicError(rc, jSONObject.get("msg").getAsString(), jSONObject.get("data"));
                                } else {
                                    if (jSONObject.has("msg")) {
                                        onFatalError(rc, jSONObject.get("msg").getAsString(), null, reqId);
                                    } else {
                                        onLogicError(3000, jSONObject.toString(), null);
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // When the body cannot be handled, 502 and 504 get the timeout tip, while
                        // 500, 501 and 503 get the general error tip.
                        if (502 == errorCode || 504 == errorCode) {

                            c_2.l(context.getString(R.string.service_timeout_tel_number_tip, context.getString(R.string.zyrf_customer_service_tel_number)));
                        } else {

                            c_2.l(context.getString(R.string.service_error_tel_number_tip, context.getString(R.string.zyrf_customer_service_tel_number)));
                        }
                    }
                    break;
                default:
                    // Codes without their own case never reach onFatalError or onLogicError; they
                    // only show the generic tip, and only when tipsShow is true.
                    if (tipsShow) {
                        c_2.l(context.getString(R.string.service_tel_number_tip, context.getString(R.string.zyrf_customer_service_tel_number)));
                    }

                    break;
            }

        } catch (Exception ee) {
            // Any failure while reading the body or building a tip is printed and swallowed, so
            // onException itself does not throw.
            ee.printStackTrace();
        }
    }

    /**
     * 登录过期处理
     */
    protected void onSessionExpired() {
        // clear runs first, sending 1001 and clearing stored preferences, before the login screen
        // starts.
        clear();
        next();
    }

    /**
     * 服务器错误
     */
    protected abstract void onFatalError(int errorCode, Throwable e, String errorString);

    /**
     * Sends message 1003 with the code in arg1 and reqId and msg in the bundle; data is not
     * included in the message.
     */
    protected void onFatalError(int errorCode, String msg, JsonElement data, String reqId) {
        Message message = handler.obtainMessage(1003);
        message.arg1 = errorCode;
        //给bundle设置所需要传递的信息
        Bundle bundle = new Bundle();
        bundle.putString("simple_data", reqId);
        bundle.putString("not_simple_data", msg);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    /**
     * 业务功能错误
     */
    protected void onLogicError(int rc, String msg, JsonElement data) {
        // 2007 sends 1002 instead of 1001, and 2000 returns before the toast below after showing
        // the expiry toast itself. E.g. onLogicError(3000, json, null) with enableOutput true
        // sends 1001 and toasts the JSON text.
        if (rc == 2007) {
            handler.sendEmptyMessage(1002);
        } else if (rc == 2000) {
            c_2.i("登录已经过期，请重新登录");
            handler.sendEmptyMessage(1001);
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
     * 网络异常
     */
    protected void onNetworkError(String errorTip) {
        // 1002 is sent on every call; a null or empty tip, such as a null exception message, shows
        // no toast.
        handler.sendEmptyMessage(1002);
        if (enableOutput && !TextUtils.isEmpty(errorTip)) {

            // The toast must run on the main thread, so calls from other threads are posted to
            // the main looper.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    c_2.m(errorTip);
                });
            } else {
                c_2.m(errorTip);
            }
        }
    }

}
