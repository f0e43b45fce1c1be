/*
 * Adds every entry of AccessHttpService.getHeaders() to each outgoing request, after first letting
 * injectTokenIntoUrl rewrite it; the base hook returns the request unchanged.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import com.belrevex.overseas.sdk.util.AccessHttpService;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's common headers (AccessHttpService) with every request; subclasses may add query
 * parameters in injectTokenIntoUrl.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The hook runs first, so the headers are added to the rewritten request.
        Request request = injectTokenIntoUrl(chain.request());
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : AccessHttpService.getHeaders().entrySet()) {
            // OkHttp rejects null header names and values, so such entries are skipped.
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }

    public Request injectTokenIntoUrl(Request request) {
        return request;
    }
}
