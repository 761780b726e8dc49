/*
 * Posts a JSON text synchronously with OkHttp and parses the reply into a JSONObject. Each
 * NetUtils instance owns its own client, with 30 s connect and 60 s read timeouts and a
 * ServerRedirectInterceptor on every call.
 */
package com.obdevo.chailv.utils;

import com.obdevo.chailv.net.interceptor.ServerRedirectInterceptor;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 旧版发票查验用的同步请求，须在后台线程调用
 */
public class NetUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new ServerRedirectInterceptor())
            .build();

    /**
     * 以 JSON 正文 POST 到 url，返回响应的 JSON 对象；请求失败、状态码不是2xx或响应不是 JSON 时返回 null
     */
    public JSONObject req(String url, String body) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body == null ? "" : body))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // The whole body is read into memory; a reply that is a JSON array or plain text
            // throws JSONException, which is caught below and gives null.
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
