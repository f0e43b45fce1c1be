/*
 * Writes to the Android log under one tag: info messages, with events under the tag plus "_event",
 * appear only after setDebug(true), while the e overloads log at error level regardless.
 */
package com.belrevex.overseas.sdk.util;

import android.util.Log;

/**
 * The SDK's log: errors always, other messages only while debug is on.
 */
public class LogUtil {
    private static final String TAG = "BelrevexSDK";
    /**
     * Static, so one switch governs every caller in the process; it starts off.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void print(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logEvent(String msg) {
        if (debug) {
            Log.i(TAG + "_event", String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t == null ? null : t.getMessage()), t);
    }
}
