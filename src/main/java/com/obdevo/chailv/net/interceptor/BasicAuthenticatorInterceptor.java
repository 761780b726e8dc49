/*
 * OkHttp interceptor that sets the Authorization header of every request it sees to Basic
 * credentials, computed once from the client id and secret.
 */
package com.obdevo.chailv.net.interceptor;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 认证服务器的请求带上客户端的 Basic 认证
 */
public class BasicAuthenticatorInterceptor implements Interceptor {
    private final String credentials;

    public BasicAuthenticatorInterceptor(String clientId, String clientSecret) {
        this.credentials = Credentials.basic(clientId, clientSecret);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing Authorization value; if this runs before
        // RequestAuthInterceptor, that interceptor sees the header and adds no token.
        Request request = chain.request().newBuilder()
                .header("Authorization", credentials)
                .build();
        return chain.proceed(request);
    }
}
