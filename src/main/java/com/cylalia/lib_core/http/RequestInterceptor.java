package com.cylalia.lib_core.http;

import com.cylalia.lib_core.tool.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs each call through the HttpHandler hooks and, at Level.ALL, logs the request line and the
 * response body. The body is read through peekBody, so the caller still gets all of it.
 */
public class RequestInterceptor implements Interceptor {

    private static final String TAG = "RequestInterceptor";
    // At most this many bytes of a body are handed to the handler and the log.
    private static final long MAX_PEEK_BYTES = 1024 * 1024;

    public enum Level {
        NONE,
        ALL
    }

    private final Level level;
    private final HttpHandler handler = new HttpHandlerImpl();

    public RequestInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = handler.onHttpRequestBefore(chain, chain.request());
        if (level == Level.ALL) {
            LogUtils.debug(TAG, request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.peekBody(MAX_PEEK_BYTES);
        String httpResult = body.string();
        if (level == Level.ALL) {
            LogUtils.debug(TAG, response.code() + " " + request.url() + " " + httpResult);
        }
        return handler.onHttpResultResponse(httpResult, chain, response);
    }
}
