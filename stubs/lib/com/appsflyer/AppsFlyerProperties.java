// Stand-in for the AppsFlyer SDK's properties (not served here): keeps what it is set to.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
    private static final AppsFlyerProperties instance = new AppsFlyerProperties();
    private final Map<String, Integer> values = new HashMap<>();

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public synchronized void set(String key, int value) {
        values.put(key, value);
    }

    public synchronized Integer get(String key) {
        return values.get(key);
    }
}
