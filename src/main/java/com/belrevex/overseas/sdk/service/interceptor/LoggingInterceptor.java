/*
 * Logs each request's method, URL, reply status and elapsed time, printed only while LogUtil debug
 * is on.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status of its reply.
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        // A thrown I/O error passes straight through, so failed calls are not logged.
        Response response = chain.proceed(request);
        // Integer division truncates: 2,500,000 ns logs as 2 ms.
        LogUtil.print(request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
        return response;
    }
}
