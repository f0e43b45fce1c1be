package com.belrevex.overseas.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * One device id per installation: the Android id where the device has one, otherwise a random id;
 * kept in the app's preferences so it stays the same across starts.
 */
public class OpenUDID_manager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";

    private static String openUDID;

    public static synchronized void sync(Context context) {
        // Only the first call reads storage; later calls return at once.
        if (openUDID != null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A stored id wins over the Android id, so the value stays fixed once saved.
        String id = prefs.getString(KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                // A UUID is 36 characters; removing its four dashes leaves 32 hex digits.
                id = UUID.randomUUID().toString().replace("-", "");
            }
            // The value is written asynchronously, but the in-memory copy is set at once below.
            prefs.edit().putString(KEY, id).apply();
        }
        openUDID = id;
    }

    public static synchronized boolean isInitialized() {
        return openUDID != null;
    }

    public static synchronized String getOpenUDID() {
        return openUDID;
    }
}
