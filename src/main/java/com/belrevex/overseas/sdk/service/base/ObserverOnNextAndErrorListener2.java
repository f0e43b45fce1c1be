package com.belrevex.overseas.sdk.service.base;

import android.content.Context;

/**
 * A listener that also shows the message of a failure to the user before onError.
 */
public interface ObserverOnNextAndErrorListener2<T> extends ObserverOnNextAndErrorListener<T> {
    /**
     * ProgressObserver calls this before onError, with the message of the failure.
     */
    void onShowMsg(Context context, String msg);
}
