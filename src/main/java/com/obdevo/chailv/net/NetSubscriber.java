/*
 * Turns an RxJava stream of CommonBean responses into typed callbacks by sorting failures into
 * three kinds: network errors, logic errors carrying the server's rc, msg and optional data, and
 * fatal errors that also carry the RequestId header. onError reads a Retrofit HttpException's
 * error body as JSON and chooses the callback from the HTTP status and rc; anything it cannot
 * parse becomes a network error. Successful values pass through onNext to onSuccess, and
 * onSessionExpired is an empty hook that subclasses override.
 */
package com.obdevo.chailv.net;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.Headers;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class NetSubscriber extends Subscriber<CommonBean> {

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            int code = 0;
            // A 401 whose body has rc 2000 becomes a logic error, so subclasses can show their
            // expiry message; any other 401 body, an empty one or one that fails to parse skips
            // straight to onSessionExpired.
            if ((code = (((HttpException) e).code())) == 401) {    //身份验证错误
                try {
                    Response<?> response = ((HttpException) e).response();
                    // string() consumes the error body, so each branch reads it once and keeps the
                    // text.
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
            } else if (code == 400) {
                try {
                    Response<?> response = ((HttpException) e).response();
                    String responseString = response.errorBody().string();
                    if (!TextUtils.isEmpty(responseString)) {
                        // This plain-text check runs before JSON parsing, so a non-JSON body
                        // naming the missing userId cookie is still treated as session expiry.
                        if (responseString.contains("Missing cookie 'userId'")) {
                            onSessionExpired();
                            return;
                        }
                        JsonObject jsonObject = new Gson().fromJson(responseString, JsonObject.class);
                        if (jsonObject.has("rc")) {
                            int rc = jsonObject.get("rc").getAsInt();
                            if (jsonObject.has("data")) {
                                onLogicError(rc, jsonObject.get("msg").getAsString(), jsonObject.get("data"));
                            } else {
                                onLogicError(rc, jsonObject.get("msg").getAsString(), null);
                            }
                            // Only a 400 body without rc, an empty one, or one that fails to parse
                            // falls through to onNetworkError.
                            return;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                onNetworkError(e);
            } else {
                try {
                    Response<?> response = ((HttpException) e).response();
                    String responseString = response.errorBody().string();
                    String requestId = "";
                    Headers headers = response.headers();
                    if (headers != null) {
                        // Headers.get returns null when RequestId is absent, so requestId can be
                        // null as well as empty.
                        requestId = headers.get("RequestId");
                    }
                    if (!TextUtils.isEmpty(responseString)) {
                        JsonObject jsonObject = new Gson().fromJson(responseString, JsonObject.class);
                        // A body without rc throws here and is caught below as a network error.
                        // Example: rc 1000 or 3500 goes to onFatalError, while 2003 or 4000 goes
                        // to onLogicError.
                        int rc = jsonObject.get("rc").getAsInt();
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

    protected void onSessionExpired() {
    }

    protected abstract void onNetworkError(Throwable e);

    protected abstract void onLogicError(int subCode, String msg, @Nullable JsonElement data);

    protected abstract void onFatalError(int rc, String msg, JsonElement data, String requestId);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(CommonBean commonBean) {
        if (!isUnsubscribed()) {
            // A null bean still reaches onSuccess, as null, so implementations must accept a null
            // result.
            if (commonBean != null) {
                onSuccess(commonBean.getData());
            } else {
                onSuccess(null);
            }
        }
    }

    protected abstract void onSuccess(@Nullable JsonElement result);
}
