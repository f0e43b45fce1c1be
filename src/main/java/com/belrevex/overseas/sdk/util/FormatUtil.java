package com.belrevex.overseas.sdk.util;

import java.util.Map;

public class FormatUtil {
    /**
     * Writes the value under key as "1" or "0": "1"/"true" give "1", "0"/"false" give "0" (any
     * case), anything else gives the default.
     */
    public static void checkIntegerBoolean(Map<String, String> map, String key, boolean defaultValue) {
        String value = map.get(key);
        boolean result = defaultValue;
        // E.g. "TRUE" gives "1", while " 1" or "yes" give the default; a missing key is written
        // with the default.
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            result = true;
        } else if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            result = false;
        }
        map.put(key, result ? "1" : "0");
    }
}
