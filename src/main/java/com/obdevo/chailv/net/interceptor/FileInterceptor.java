/*
 * OkHttp interceptor that lets the request proceed, then hands back the response with its body
 * wrapped in FileResponseBody, so reading it reports progress to the given listener.
 */
package com.obdevo.chailv.net.interceptor;

import com.obdevo.chailv.net.FileResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 下载文件时把响应体换成报告进度的 FileResponseBody
 */
public class FileInterceptor implements Interceptor {
    private final FileResponseBody.ProgressListener listener;

    public FileInterceptor(FileResponseBody.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new FileResponseBody(response.body(), listener)).build();
    }
}
