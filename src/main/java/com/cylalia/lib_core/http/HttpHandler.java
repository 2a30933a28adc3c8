/*
 * Interceptor hooks: one may swap a request before it proceeds, the other may read the result text
 * and swap the response.
 */
package com.cylalia.lib_core.http;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public interface HttpHandler {

    /**
     * 执行请求之前的处理
     */
    Request onHttpRequestBefore(Interceptor.Chain chain, Request request);

    /**
     * 执行请求之后的处理，例如对 code 统一处理
     */
    Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response);

}
