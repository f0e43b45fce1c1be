/*
 * Validates a typed account name or password, returning true when it is acceptable and otherwise
 * showing a toast with the matching refusal string and returning false.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;

import com.belrevex.overseas.sdk.R;

/**
 * Checks what the user typed and shows why it is refused.
 */
public class BelrevexCheckUtil {
    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 20;

    public static boolean checkAccountAndToast(Context context, String account) {
        if (Util.checkAccount(account)) {
            return true;
        }
        BelrevexToast.show(context, R.string.hl_ilegal_account);
        return false;
    }

    public static boolean checkPasswordAndToast(Context context, String password) {
        // Both bounds are inclusive: 6 to 20 characters pass, so a 5-character password or a null
        // one is refused.
        if (password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX) {
            return true;
        }
        BelrevexToast.show(context, R.string.hl_ilegal_pwd);
        return false;
    }
}
