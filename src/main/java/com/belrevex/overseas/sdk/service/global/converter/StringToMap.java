package com.belrevex.overseas.sdk.service.global.converter;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a value that is a JSON object written as a string; any other value is handed on under the
 * key "value".
 */
public class StringToMap implements TypeConverter<String, Map<String, Object>> {
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> convert(String value) {
        try {
            // Gson gives null for null or empty text, and numbers come back as Double, e.g.
            // {"n":1} gives n = 1.0.
            Map<String, Object> map = new Gson().fromJson(value, Map.class);
            if (map != null) {
                return map;
            }
        } catch (RuntimeException e) {
            // not a JSON object
        }
        // Plain text, arrays and null end here, e.g. "abc" gives {value=abc}.
        Map<String, Object> map = new HashMap<>();
        map.put("value", value);
        return map;
    }
}
