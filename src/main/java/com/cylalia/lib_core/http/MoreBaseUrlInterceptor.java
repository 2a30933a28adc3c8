/*
 * Points requests at whatever ApiRetrofit.BASE_URL holds when the call runs, while four fixed
 * external endpoints keep their own URL.
 */
package com.cylalia.lib_core.http;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MoreBaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl oldHttpUrl = request.url();
        Request.Builder builder = request.newBuilder();
        Request newRequest;
        // This is a substring match on the full URL, so these endpoints pass through with any
        // query or longer path.
        if (oldHttpUrl.toString().contains("https://innews.infohubnews.app/ad/mixnews")
                ||
                oldHttpUrl.toString().contains("https://api2.infohubnews.app/v1/tracker")
                ||
                oldHttpUrl.toString().contains("https://www.strava.com/api/v3/oauth/token")
                ||
                oldHttpUrl.toString().contains("https://www.strava.com/api/v3/uploads")
        ) {
            newRequest = builder
                    .url(oldHttpUrl)
                    .build();
        } else {// 使用当前 BASE_URL 的域名和首段路径
            // BASE_URL is read on every request, so changing it redirects later calls without
            // rebuilding the client; HttpUrl.parse returns null for a string that is not an http
            // or https URL.
            HttpUrl newBaseUrl = HttpUrl.parse(ApiRetrofit.BASE_URL);
            List<String> pathSegments1 = newBaseUrl.pathSegments();
            newRequest = builder.url(oldHttpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .setPathSegment(0, pathSegments1.get(0))
                    .build()
            ).build();
        }

        return chain.proceed(newRequest);
    }
}
