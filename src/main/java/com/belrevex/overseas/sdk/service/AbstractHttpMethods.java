package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Unwraps the oversea envelope: a successful reply hands its data on, a refused one fails with the
 * server's code and message. The request runs on io, results arrive on the main thread.
 */
public abstract class AbstractHttpMethods {

    protected <T> void toObserverBelrevex(Context context, Observable<BelrevexResponse<T>> observable,
                                          ObserverOnNextAndErrorListener<T> listener) {
        toObserverBelrevex(observable, new ProgressObserver<T>(context, listener));
    }

    protected <T> void toObserverBelrevex(Observable<BelrevexResponse<T>> observable, Observer<T> observer) {
        // Throwing here sends the server's code and message to onError instead of onNext.
        observable.map(new Function<BelrevexResponse<T>, T>() {
            @Override
            public T apply(BelrevexResponse<T> response) throws Exception {
                if (!response.isSuccess()) {
                    throw new BelrevexException(response.getCode(), new Throwable(response.getMsg()));
                }
                // On success the data must not be null; RxJava 2 turns a null from map into an
                // error.
                return response.getData();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
