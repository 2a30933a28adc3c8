/*
 * Passes requests through unchanged and, after a call, parses the body text as JSON to announce an
 * expired login on the default EventBus.
 */
package com.cylalia.lib_core.http;

import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.LogUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HttpHandlerImpl implements HttpHandler {

    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        try {
            JSONObject json = new JSONObject(httpResult);
            // optInt yields 0 when code is missing or not a number, so such bodies post nothing.
            int code = json.optInt("code");
            LogUtils.debug("HttpHandlerImpl","code = "+code);
            if (code == 402) {
                LogUtils.debug("HttpHandlerImpl","402");
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            }
        } catch (Exception e) {
            // A body that is not a JSON object lands here, and the response is still returned
            // unchanged.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        return request;
    }
}
