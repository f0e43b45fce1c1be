// Stand-in for Google sign-in's client (Play services are not served here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    public void signOut() {
        GoogleSignIn.signIn(null);
    }
}
