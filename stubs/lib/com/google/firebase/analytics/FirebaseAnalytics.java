// Stand-in for Firebase Analytics (not served here; an analytics service is not rebuilt): records each
// logged event with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private final List<String> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * Only recorded here; Firebase uploads the event.
     */
    public synchronized void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            for (String key : new java.util.TreeSet<>(params.keySet())) {
                text.append(key).append('=').append(params.get(key)).append(", ");
            }
        }
        events.add(text.append('}').toString().replace(", }", "}"));
    }

    /** Each logged event as "name {key=value, ...}" with the keys in order. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
