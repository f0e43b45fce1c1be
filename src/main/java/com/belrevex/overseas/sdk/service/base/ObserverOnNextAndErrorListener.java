/*
 * Gets a request's unwrapped result, or its failure as a BelrevexException.
 */
package com.belrevex.overseas.sdk.service.base;

import com.belrevex.overseas.sdk.service.BelrevexException;

public interface ObserverOnNextAndErrorListener<T> {
    void onNext(T result);

    void onError(BelrevexException e);
}
