package com.belrevex.overseas.sdk.service.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a request again, up to maxRetry more times, while it fails with an I/O error.
 */
public class RetryIntercepter implements Interceptor {
    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException failure = null;
        // maxRetry 2 means up to three sends. Only I/O errors repeat; an HTTP error status is
        // returned at once.
        for (int attempt = 0; attempt <= maxRetry; attempt++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                failure = e;
            }
        }
        // The failure of the last attempt is the one thrown.
        throw failure;
    }
}
