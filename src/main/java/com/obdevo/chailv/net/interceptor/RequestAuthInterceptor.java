/*
 * Adds a "type token" Authorization header built from the stored OAuth preferences. Requests pass
 * through untouched when no token is stored or an Authorization header is already set.
 */
package com.obdevo.chailv.net.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 登录后每个请求带上 OAuth 的访问令牌（登录时由 PreferenceUtils.setToken 保存）
 */
public class RequestAuthInterceptor implements Interceptor {
    private final Context context;

    public RequestAuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Preferences are read on every request, so a token saved or cleared after the client is
        // built applies to the next call.
        PreferenceUtils preferences = PreferenceUtils.getInstance(context);
        String token = preferences.getCustomString("oauth_access_token");
        if (TextUtils.isEmpty(token) || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        String type = preferences.getCustomString("oauth_token_type");
        return chain.proceed(request.newBuilder()
                .header("Authorization", (TextUtils.isEmpty(type) ? "Bearer" : type) + " " + token)
                .build());
    }
}
