/*
 * Signs the Google account out through a single shared instance.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Signs the Google account out.
 */
public class GoogleLogout {
    private static final GoogleLogout instance = new GoogleLogout();

    public static GoogleLogout getInstance() {
        return instance;
    }

    public void logOut(Activity activity) {
        // A client with the default sign-in options is built on each call, and the sign-out result
        // is not awaited.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
