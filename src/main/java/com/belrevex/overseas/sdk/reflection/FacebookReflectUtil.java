/*
 * Gets one AppEventsLogger through reflection on the first init call and keeps it for the life of
 * the process. logEvent changes its parameters into a Bundle and passes the event to that logger.
 * Before init succeeds, or when the library is missing, logEvent returns without doing anything.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Logs app events through the Facebook SDK's AppEventsLogger, reached by reflection like the
 * other reflection utilities; without that library every call does nothing.
 */
public class FacebookReflectUtil {
    private static FacebookReflectUtil instance;

    private Object logger;

    public static synchronized FacebookReflectUtil getInstance() {
        if (instance == null) {
            instance = new FacebookReflectUtil();
        }
        return instance;
    }

    private FacebookReflectUtil() {
    }

    public void init(Activity activity) {
        // After the logger is created, later init calls return at once; a failed lookup leaves it
        // null, so the next call tries again.
        if (logger != null) {
            return;
        }
        try {
            Class<?> loggerClass = Class.forName("com.facebook.appevents.AppEventsLogger");
            logger = loggerClass.getMethod("newLogger", Context.class).invoke(null, activity);
        } catch (Exception e) {
            LogUtil.print("no Facebook app events module");
        }
    }

    public void logEvent(String eventName, TreeMap<String, String> params) {
        // An empty or null event name is dropped as well as any call made before init.
        if (logger == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            // Null params give an empty Bundle; entries are added in key order, since TreeMap
            // sorts its keys.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            // The method is looked up again on every call, and any failure is only logged.
            logger.getClass().getMethod("logEvent", String.class, Bundle.class).invoke(logger, eventName, bundle);
        } catch (Exception e) {
            LogUtil.e("Facebook logEvent failed", e);
        }
    }
}
