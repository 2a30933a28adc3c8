/*
 * It must be registered before the converter it wraps, because nextResponseBodyConverter searches
 * only the factories after this one.
 */
package com.cylalia.lib_core.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应体长度为 0 时直接返回 null，否则交给下一个转换器解析。
 */
public class NobodyConverterFactory extends Converter.Factory {

    public NobodyConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter<ResponseBody, ?> converter = retrofit.nextResponseBodyConverter(this, type, annotations);
        return (ResponseBody body) -> {
            // contentLength is -1 when the length is unknown, so a chunked empty body still goes
            // to the wrapped converter.
            if (body.contentLength() == 0L) {
                return null;
            }
            return converter.convert(body);
        };
    }

}
