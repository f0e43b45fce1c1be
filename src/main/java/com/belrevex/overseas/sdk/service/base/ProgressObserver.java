/*
 * Serves as the RxJava Observer for one request. onSubscribe may open the busy dialog, and onNext,
 * onError and onComplete all close it before anything else happens. Failures reach the listener as
 * a BelrevexException.
 */
package com.belrevex.overseas.sdk.service.base;

import android.app.Activity;
import android.content.Context;

import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Runs one request for a listener: shows MyProgressDialog while it runs (on an Activity, unless
 * told not to), turns a failure into a BelrevexException (NETWORK_EXCEPTION for I/O errors) and
 * hands the result or the failure to the listener.
 */
public class ProgressObserver<T> implements Observer<T> {
    private final Context context;
    private final ObserverOnNextAndErrorListener<T> listener;
    private final boolean showProgress;
    private MyProgressDialog dialog;

    public ProgressObserver(Context context, ObserverOnNextAndErrorListener<T> listener) {
        this(context, listener, true);
    }

    public ProgressObserver(Context context, ObserverOnNextAndErrorListener<T> listener, boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A dialog needs an Activity that is still running; any other context, or a finishing
        // Activity, gets no dialog.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new MyProgressDialog(context);
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog closes before the listener runs, so the listener can open new screens or
        // dialogs.
        dismiss();
        if (listener != null) {
            listener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        LogUtil.e("request failed", e);
        BelrevexException error;
        if (e instanceof BelrevexException) {
            error = (BelrevexException) e;
        } else if (e instanceof IOException) {
            error = new BelrevexException(BelrevexException.NETWORK_EXCEPTION, e);
        } else {
            // Errors that are neither server refusals nor I/O failures get code -1.
            error = new BelrevexException(-1, e);
        }
        // An ObserverOnNextAndErrorListener2 gets the message first, then onError with the same
        // exception.
        if (listener instanceof ObserverOnNextAndErrorListener2) {
            ((ObserverOnNextAndErrorListener2<T>) listener).onShowMsg(context, error.getMessage());
        }
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    /**
     * Clears the field, so a second dismiss, such as onComplete after onNext, does nothing.
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
