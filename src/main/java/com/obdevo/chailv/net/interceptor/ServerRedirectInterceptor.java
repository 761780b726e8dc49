/*
 * redirect does the URL rewrite shared by this interceptor and the Glide module; intercept
 * rebuilds the request only when the rewritten URL differs from the original.
 */
package com.obdevo.chailv.net.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 系统属性 chailv.server（如 http://127.0.0.1:8089）设置时，把每个请求改发到该服务器，原主机名作为
 * 第一段路径：https://api.travel.example/rest/user → http://127.0.0.1:8089/api.travel.example/rest/user。
 * 未设置时不做任何改动。
 */
public class ServerRedirectInterceptor implements Interceptor {

    public static String redirect(String url) {
        // The property is read on each call, so setting or clearing it takes effect for the next
        // request.
        String server = System.getProperty("chailv.server");
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || httpUrl == null) return url;
        HttpUrl base = HttpUrl.parse(server);
        // A URL already aimed at the target host and port is left alone, so a request that was
        // already redirected is not prefixed a second time.
        if (base == null || (base.host().equals(httpUrl.host()) && base.port() == httpUrl.port())) return url;
        return httpUrl.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath("/" + httpUrl.host() + httpUrl.encodedPath())
                .build()
                .toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().toString();
        String target = redirect(url);
        if (target.equals(url)) return chain.proceed(chain.request());
        return chain.proceed(chain.request().newBuilder().url(target).build());
    }
}
