package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast; isLong picks the long duration.
 */
public class T {
    public static void show(Context context, String msg, boolean isLong) {
        if (context != null) {
            // Short unless isLong; a null context shows nothing and raises no error.
            Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
