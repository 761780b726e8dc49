/*
 * Attaches cached cookies to requests for hosts containing "api.partner.travel.example" and stores
 * the cookies those hosts send back, as an OkHttp interceptor. The request path and the response
 * path share one cookie list kept through the PreferenceUtils instance. A cookie saved from one
 * response is therefore added to later requests to the same host.
 */
package com.obdevo.chailv.net.intercept;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 控制特殊情况下cookie插入和存储的拦截器
 */
public class RFConverterInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Request request = chain.request();
        final String url = request.url().host();
        final Request.Builder builder = request.newBuilder();

        if (url.contains("api.partner.travel.example")) {
            final String cookie = request.header("Cookie");
            // Only a missing or empty Cookie header, or one without the text "userId", is filled
            // from the cache. Each cached string is added as its own Cookie header.
            if (TextUtils.isEmpty(cookie) || !cookie.contains("userId")) {
                final PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(CustomApplication.instance);
                final List<String> cookies = mPreferenceUtils.getRFCookie();
                if (!CommonUtils.INSTANCE.isListEmpty(cookies)) {
                    for (String str : cookies) {
                        builder.addHeader("Cookie", str);
                    }
                }
            }
        }
        final Request newRequest = builder.build();

        final Response response;
        // Hosts containing neither "travel" nor "partner" get the original request. The others get
        // newRequest, which matches the original unless cookies were added above.
        if (!url.contains("travel") && !url.contains("partner")) {
            response = chain.proceed(request);
        } else {
            response = chain.proceed(newRequest);
        }

        if (url.contains("api.partner.travel.example")) {
            // Every Set-Cookie value of this response goes to cacheRFCookie. A response with no
            // Set-Cookie header leaves the cache untouched.
            List<String> mCookies = response.headers("Set-Cookie");
            if (!CommonUtils.INSTANCE.isListEmpty(mCookies)) {
                final PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(CustomApplication.instance);
                mPreferenceUtils.cacheRFCookie(mCookies);
            }
        }

        return response;
    }
}
