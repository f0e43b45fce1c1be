/*
 * Short-toast wrappers around T.show; the resource overload needs a context to resolve its string,
 * so it does nothing on null.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;

/**
 * The SDK screens' toasts.
 */
public class BelrevexToast {
    public static void show(Context context, int resId) {
        if (context != null) {
            T.show(context, context.getString(resId), false);
        }
    }

    public static void show(Context context, String msg) {
        T.show(context, msg, false);
    }

    public static void makeText(Context context, String msg, boolean isLong) {
        T.show(context, msg, isLong);
    }
}
