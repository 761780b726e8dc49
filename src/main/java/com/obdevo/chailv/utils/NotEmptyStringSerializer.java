/*
 * Once registered with Gson for String, serialize turns null and empty values into JsonNull, and
 * any other text, whitespace-only included, goes out unchanged.
 */
package com.obdevo.chailv.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 序列化时空字符串写为 null，不向服务器发送 ""
 */
public class NotEmptyStringSerializer implements JsonSerializer<String> {

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null || src.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(src);
    }
}
