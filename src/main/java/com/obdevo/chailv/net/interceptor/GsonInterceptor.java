/*
 * Reorders the fields of every JSON object in a POST body so the same data is always sent with its
 * keys in one fixed order. intercept reads the body into a string and parses it with the shared
 * lenient Gson instance. It hands the tree to sort, which walks it recursively, and then rebuilds
 * the request from the re-serialized tree.
 */
package com.obdevo.chailv.net.interceptor;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obdevo.chailv.net.StringComparator;
import com.obdevo.chailv.utils.NotEmptyStringSerializer;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 按固定的顺序排列json字段的拦截器
 */
public class GsonInterceptor implements Interceptor {


    /**
     * setLenient lets the parser accept input that strict JSON would reject; the instance is
     * static and shared by every intercept call.
     */
    private static Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new NotEmptyStringSerializer()).setLenient().create();

    /**
     * 按StringComparator的顺序递归重排json对象的字段
     */
    public static void sort(JsonElement jsonElement) {
        // Nulls and primitives have no fields to order, so recursion stops there; an array keeps
        // its element order and only its elements are visited.
        if (jsonElement.isJsonNull() || jsonElement.isJsonPrimitive()) {
            return;
        } else if (jsonElement.isJsonArray()) {
            for (JsonElement child : jsonElement.getAsJsonArray()) {
                sort(child);
            }
        } else if (jsonElement.isJsonObject()) {
            // Entries are copied into a TreeMap ordered by StringComparator first, because
            // removing and re-adding keys while iterating the object's own entrySet would modify
            // the set under iteration.
            Map<String, JsonElement> map = new TreeMap<>(new StringComparator());
            for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                // Removing and re-adding a key moves it to the end of the object's insertion
                // order, so after the loop the keys follow the comparator. If it puts "a" before
                // "b", then {"b":1,"a":2} becomes {"b":1,"a":2} after a and {"a":2,"b":1} after b.
                jsonElement.getAsJsonObject().remove(entry.getKey());
                jsonElement.getAsJsonObject().add(entry.getKey(), entry.getValue());
                // The same child element is re-added and then sorted in place, so its reordering
                // still shows in the output.
                sort(entry.getValue());
            }
        }
    }


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();

        // Only POST bodies are read. writeTo fills a separate Buffer, and a body holding the sorted
        // JSON is attached to the rebuilt request; bodies that are not JSON are left as they are.
        if ("POST".equalsIgnoreCase(request.method())) {
            RequestBody requestBody = request.body();
            if (null != requestBody) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                String s = buffer.readUtf8();
                JsonElement jsonElement = null;
                try {
                    // A body that fails to parse leaves jsonElement null, and Gson also returns
                    // null for empty input, so such bodies pass through unchanged.
                    jsonElement = gson.fromJson(s, JsonElement.class);
                } catch (JsonParseException ignored) {
                }
                if (jsonElement != null) {
                    sort(jsonElement);

                    // The new body keeps the original content type but is built from the
                    // re-serialized tree, so its length can differ from the original body.
                    request = request.newBuilder()
                            .post(RequestBody.create(requestBody.contentType(), gson.toJson(jsonElement)))
                            .build();
                }
            }
        }
        return chain.proceed(request);
    }
}
