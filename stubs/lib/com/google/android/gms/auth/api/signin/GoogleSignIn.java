// Stand-in for Google sign-in (Play services are not served here; sign-in is not rebuilt). The signed-in
// account is the one a test or the start example hands over with signIn; none means not signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static synchronized void signIn(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
