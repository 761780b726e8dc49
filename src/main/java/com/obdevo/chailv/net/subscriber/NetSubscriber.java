/*
 * Retrofit/RxJava subscriber for CommonBean responses that sorts every outcome into hooks for
 * subclasses. Each emitted bean is unwrapped to its data element and passed to onSuccess.
 * Throwables that are not HttpException go to onNetworkError. HTTP errors are classified by status
 * code and by the rc, msg, data and error fields of the JSON error body into onLogicError,
 * onFatalError, onSessionExpired or onToastExpired. onCompleted, onSessionExpired and
 * onToastExpired do nothing here, so subclasses decide what each outcome means.
 */
package com.obdevo.chailv.net.subscriber;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.tencent.crashreport.CrashReportHelper;

import rx.Subscriber;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * 基于Retrofit的Subscriber，用于自定义处理解析过程
 */
public abstract class NetSubscriber extends Subscriber<CommonBean> {

    protected static String TAG = "App";

    private Context context;

    /**
     * When null or empty, onError skips crash reporting and logging.
     */
    private String requestUrl;

    public NetSubscriber(Context context) {
        this.context = context;
    }

    public NetSubscriber(Context context, String requestUrl) {
        this.context = context;
        this.requestUrl = requestUrl;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (!TextUtils.isEmpty(requestUrl)) {
            CrashReportHelper.initNetWokeRequest(requestUrl, e);
            Log.d(TAG, "自定义选择器::请求requestUrl" + requestUrl + "---onError" + e.getMessage());
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int httpCode = httpException.code();
            // For 401, only a body whose rc is 2000 becomes onLogicError(2000, msg, null); any
            // other rc, an empty body or a parse failure falls through to onSessionExpired.
            if (httpCode == 401) {
                try {
                    //解析错误信息
                    String resBody = ((HttpException) e).response().errorBody().string();
                    if (!TextUtils.isEmpty(resBody)) {
                        JsonObject resJson = new Gson().fromJson(resBody, JsonObject.class);
                        if (resJson.has("rc")) {
                            int rc = resJson.get("rc").getAsInt();
                            //期望的错误状态码
                            if (rc == 2000) {
                                onLogicError(rc, resJson.get("msg").getAsString(), null);
                                // Returning skips the onSessionExpired call below;
                                // NetHandleSubscriber reaches its own session handling through
                                // code 2000 instead.
                                return;
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                onSessionExpired();
            } else if (httpCode == 400) {
                try {
                    String resBody = ((HttpException) e).response().errorBody().string();
                    if (!TextUtils.isEmpty(resBody)) {
                        if (resBody.contains("Missing cookie \'userId\'")) {
                            onSessionExpired();
                            return;
                        }
                        JsonObject resJson = new Gson().fromJson(resBody, JsonObject.class);
                        if (resJson.has("rc")) {
                            int rc = resJson.get("rc").getAsInt();
                            if (resJson.has("data")){
                                onLogicError(rc, resJson.get("msg").getAsString(), resJson.get("data"));
                            } else {
                                onLogicError(rc, resJson.get("msg").getAsString(), null);
                            }
                            return;
                        }
                        if (resJson.has("error")) {
                            onSessionExpired();
                            onToastExpired(resJson.get("error").getAsString());

                            return;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                onNetworkError(e);
            } else {
                // For other status codes, ResponseBody.string() consumes the body, so it is read
                // once into resBody and reused below.
                Response<?> response = httpException.response();
                String resBody = null;
                try {
                    ResponseBody responseBody = response.errorBody();
                    if (responseBody != null)
                        resBody = responseBody.string();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                Headers headers = response.headers();
                // requestId stays empty when there are no headers, and becomes null when the
                // RequestId header is absent.
                String requestId = "";
                if (headers != null) {
                    requestId = headers.get("RequestId");
                }
                JsonObject resJson = null;
                if (!TextUtils.isEmpty(resBody)) {
                    try {
                        resJson = new Gson().fromJson(resBody, JsonObject.class);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // An unparseable body is reported as fatal with the HTTP status as code
                        // and no message.
                        onFatalError(response.code(), null, null, requestId);
                        return;
                    }
                    if (resJson.has("rc")) {
                        int rc = resJson.get("rc").getAsInt();
                        // rc 1000 and rc 3000 through 3999 are fatal, and every other rc is a
                        // logic error; for example rc 3002 goes to onFatalError and rc 4005 goes
                        // to onLogicError.
                        if (rc != 1000 && (rc < 3000 || rc >= 4000)) {
                            if (resJson.has("data")){
                                onLogicError(rc, resJson.get("msg").getAsString(), resJson.get("data"));
                            } else {
                                onLogicError(rc, resJson.get("msg").getAsString(), null);
                            }
                        } else {
                            onFatalError(rc, resJson.get("msg").getAsString(), resJson.get("data"), requestId);
                        }
                    } else
                        onLogicError(3000, resJson.toString(), null);
                } else
                    onFatalError(3000, null, null, requestId);
            }
        } else {
            e.printStackTrace();
            // Non-HTTP throwables skip body parsing and crash reporting is the only extra step.
            onNetworkError(e);
        }

    }

    @Override
    public void onNext(CommonBean commonBean) {
        if (!isUnsubscribed()) {
            // A null bean still reaches onSuccess, with null, which is why its parameter is
            // @Nullable.
            if (commonBean != null)
                onSuccess(commonBean.getData());
            else
                onSuccess(null);
        }
    }

    protected abstract void onFatalError(int code, String message, JsonElement data, String requestId);

    /**
     * data is null when the error body has no data field.
     */
    protected abstract void onLogicError(int code, String message, @Nullable JsonElement data);

    protected abstract void onNetworkError(Throwable throwable);

    /**
     * Default no-op; NetHandleSubscriber overrides it to clear preferences and start login.
     */
    protected void onSessionExpired() {

    }

    protected void onToastExpired(String toast) {

    }

    protected abstract void onSuccess(@Nullable JsonElement data);
}
