// Stand-in for the Facebook SDK's app events logger (not served here; an analytics service is not
// rebuilt): records each logged event with its parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only recorded here; the SDK sends the event to Facebook.
     */
    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder(eventName).append(" {");
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                text.append(key).append('=').append(parameters.get(key)).append(", ");
            }
        }
        synchronized (events) {
            events.add(text.append('}').toString().replace(", }", "}"));
        }
    }

    /** Each logged event as "name {key=value, ...}" with the keys in order. */
    public static List<String> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
