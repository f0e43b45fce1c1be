/*
 * Logs in with a Google account that is already signed in on the device. It shows no sign-in
 * screen itself. It passes the account id, ID token, display name and email to ChannelLogin.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ChannelLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Takes the Google account signed in on the device, then logs it in with the SDK server.
 */
public class GoogleLogin implements ThirdPartyLoginInter {

    @Override
    public String getName() {
        return "Google";
    }

    @Override
    public void doLogin(LoginHeadFragment fragment) {
        // Only the last signed-in account is read; a null result means none exists, and the login
        // stops after logging.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(fragment.getActivity());
        if (account == null) {
            LogUtil.print("Google sign-in cancelled");
            return;
        }
        // The account's display name and email go through as the nickname and email.
        ChannelLogin.login(fragment, "google", LoginTypeConstants.google, account.getId(), account.getIdToken(),
                account.getDisplayName(), account.getEmail());
    }
}
