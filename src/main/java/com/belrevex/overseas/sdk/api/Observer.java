package com.belrevex.overseas.sdk.api;

import java.util.TreeMap;

/**
 * Receives the events that a {@link Subject} reports.
 */
public interface Observer {
    void update(String token, TreeMap<String, String> param);
}
