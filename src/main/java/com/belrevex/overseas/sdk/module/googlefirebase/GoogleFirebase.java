/*
 * Reaches Firebase Analytics by reflection once per process and keeps its instance; without the
 * library the app still runs.
 */
package com.belrevex.overseas.sdk.module.googlefirebase;

import android.content.Context;

import com.belrevex.overseas.sdk.util.LogUtil;

/**
 * Starts Firebase Analytics for the app when that library is present (reached by reflection).
 */
public class GoogleFirebase {
    private static GoogleFirebase instance;

    private Object analytics;

    private GoogleFirebase(Context context) {
        try {
            // Any failure to load the class or to call getInstance is caught and only logged,
            // which leaves analytics null.
            analytics = Class.forName("com.google.firebase.analytics.FirebaseAnalytics")
                    .getMethod("getInstance", Context.class).invoke(null, context);
        } catch (Exception e) {
            LogUtil.print("no Firebase module");
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance; later calls ignore their
     * context and return that instance.
     */
    public static synchronized GoogleFirebase getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleFirebase(context);
        }
        return instance;
    }
}
