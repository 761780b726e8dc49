/*
 * Logs each request URL before it is sent and the outcome after the response arrives. Any status
 * other than 200 is logged as a failure together with the response body. The body is read from a
 * clone of the source's buffer, so the Response returned to the caller still has its body unread.
 */
package com.obdevo.chailv.net.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 拦截请求，并且打印请求和响应的相关信息
 */
public class LoggingInterceptor implements Interceptor {

    private final String TAG = "App";


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Log.d(TAG, "自定义选择器::发起请求----" + request.url());

        Response response = chain.proceed(request);
        // Only exactly 200 counts as success; codes such as 201, 204 or 304 take the failure path
        // and have their bodies read.
        if (200 == response.code()) {
            Log.d(TAG, "自定义选择器::请求成功----" + request.url());
        } else {
            Log.d(TAG, "自定义选择器::请求失败-code码：：" + response.code() + "----requset url-----" + request.url() + "------" + getResponseString(response));
        }
        return response;
    }


    /**
     * True when a Content-Encoding other than identity is present, e.g. gzip; such bodies are not
     * decoded and are logged as an empty string.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private String getResponseString(Response response) {
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        if (!bodyEncoded(response.headers())) {
            BufferedSource source = responseBody.source();
            try {
                // Requesting Long.MAX_VALUE bytes buffers the body until the source is exhausted,
                // without consuming it; an IOException here is printed and whatever was buffered
                // is still used.
                source.request(Long.MAX_VALUE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            // The response's declared charset is used when present, UTF-8 otherwise.
            if (contentType != null) {
                try {
                    charset = contentType.charset(Charset.forName("UTF-8"));
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }
            // contentLength is -1 when unknown, which still reads the buffer; only a declared
            // length of 0 returns an empty string.
            if (contentLength != 0) {

                return buffer.clone().readString(charset);
            }
        }
        return "";
    }
}
