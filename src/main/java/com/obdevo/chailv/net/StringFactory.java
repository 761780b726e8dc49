/*
 * Retrofit converter factory for methods that return String: it returns the body's whole text as
 * is. Returning null for any other type makes Retrofit ask the next factory.
 */
package com.obdevo.chailv.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 返回类型为 String 的接口直接取响应体文本，其余交给后面的转换器
 */
public class StringFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                // string() reads the whole body into memory and closes it.
                return value.string();
            }
        };
    }
}
