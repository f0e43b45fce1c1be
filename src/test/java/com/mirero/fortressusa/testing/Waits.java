package com.mirero.fortressusa.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Waits for work on other threads while running what they post to the main looper. */
public final class Waits {
    private Waits() {
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a request handed its listener. */
    public static final class Result<T> {
        public T value;
        public BelrevexException error;
        volatile boolean done;
    }

    public static <T> Result<T> call(Consumer<ObserverOnNextAndErrorListener<T>> request) {
        final Result<T> result = new Result<>();
        request.accept(new ObserverOnNextAndErrorListener<T>() {
            @Override
            public void onNext(T value) {
                result.value = value;
                result.done = true;
            }

            @Override
            public void onError(BelrevexException e) {
                result.error = e;
                result.done = true;
            }
        });
        until(() -> result.done);
        return result;
    }
}
