/*
 * Keeps a cookie session for hosts containing "api.cnpc.chailv8.com". Cookies cached in
 * PreferenceUtils are attached to requests carrying no userId cookie, and each response's
 * Set-Cookie values are cached for later requests. Requests to other hosts are passed on as they
 * came.
 */
package com.obdevo.chailv.net.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RFConverterInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();

        Request.Builder builder = request.newBuilder();

        if (httpUrl.host().contains("api.cnpc.chailv8.com")) {
            String cookie = request.header("Cookie");
            // Cached cookies are added only when there is no Cookie header or it lacks the text
            // "userId"; each cached entry becomes its own Cookie header, added alongside any
            // existing one.
            if (TextUtils.isEmpty(cookie) || !cookie.contains("userId")) {
                List<String> rfCookie = PreferenceUtils.getInstance(CustomApplication.instance).getRFCookie();
                if (!CommonUtils.INSTANCE.isListEmpty(rfCookie)) {
                    for (String item : rfCookie) {
                        builder.addHeader("Cookie", item);
                    }
                }
            }
        }

        Response response = null;
        Request newRequest = builder.build();
        // Any host containing "api.cnpc.chailv8.com" also contains "chailv8", so a request given
        // cached cookies always goes out as newRequest; for other matching hosts newRequest
        // carries the same headers as the original.
        if (httpUrl.host().contains("chailv8") || httpUrl.host().contains("cnpc")) {
            response = chain.proceed(newRequest);
        } else {
            response = chain.proceed(request);
        }

        if (httpUrl.host().contains("api.cnpc.chailv8.com")) {
            // cacheRFCookie is called only for a non-empty Set-Cookie list, so a response without
            // cookies leaves the stored ones untouched.
            List<String> rfCookie = response.headers("Set-Cookie");
            if (!CommonUtils.INSTANCE.isListEmpty(rfCookie)) {
                PreferenceUtils.getInstance(CustomApplication.instance).cacheRFCookie(rfCookie);
            }
        }

        return response;
    }
}
