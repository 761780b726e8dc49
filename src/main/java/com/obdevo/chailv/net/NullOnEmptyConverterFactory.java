/*
 * Retrofit converter factory that wraps the next converter for the same type and turns a body
 * whose declared length is zero into null instead of passing it on.
 */
package com.obdevo.chailv.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应体为空时返回 null，不为空时交给后面的转换器解析
 */
public class NullOnEmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // Only a length of exactly 0 counts as empty; an unknown length (-1) still goes to
                // the delegate, which then sees the real bytes.
                if (body.contentLength() == 0) return null;
                return delegate.convert(body);
            }
        };
    }
}
