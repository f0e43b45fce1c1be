package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers the channel layer sends with each of its requests; the SDK adds its own through
 * putHeader (also reached by reflection).
 */
public class AccessHttpService {
    /**
     * Guarded by the class lock. getHeaders returns a copy, so callers cannot change the stored
     * headers.
     */
    private static final Map<String, String> headers = new HashMap<>();

    public static synchronized void putHeader(String key, String value) {
        // Null keys or values are ignored; a repeated key replaces the old value.
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public static synchronized Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }
}
