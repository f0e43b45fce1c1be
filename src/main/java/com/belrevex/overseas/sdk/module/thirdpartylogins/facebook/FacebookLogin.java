/*
 * Signs in through the Facebook LoginManager and hands the resulting user id and access token to
 * ChannelLogin. If sign-in is cancelled or fails, it is only logged, and the login page stays
 * open. disconnectFromFacebook signs the user out of Facebook only. It does not touch the SDK
 * session.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ChannelLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Signs in with Facebook, then logs the Facebook user in with the SDK server.
 */
public class FacebookLogin implements ThirdPartyLoginInter {

    @Override
    public String getName() {
        return "Facebook";
    }

    @Override
    public void doLogin(final LoginHeadFragment fragment) {
        // The Facebook SDK must be initialized before LoginManager is used; this makes that hold
        // even when the app did not do it at startup.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(fragment.getActivity());
        }
        LoginManager manager = LoginManager.getInstance();
        // Every doLogin call creates a new CallbackManager and registers this callback again on
        // the shared LoginManager.
        manager.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                // The Facebook user id and token string become channelUid and token; nickname and
                // email are sent as empty strings.
                ChannelLogin.login(fragment, "facebook", LoginTypeConstants.facebook, token.getUserId(), token.getToken(), "", "");
            }

            @Override
            public void onCancel() {
                // Cancel and error only log, so nothing reaches the server and the user stays on
                // the login page.
                LogUtil.print("Facebook sign-in cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e("Facebook sign-in failed", error);
            }
        });
        // Asks for the public_profile permission alone, and the result arrives in the registered
        // callback.
        manager.logInWithReadPermissions(fragment.getActivity(), Collections.singletonList("public_profile"));
    }

    /** Signs out of Facebook. */
    public static void disconnectFromFacebook() {
        LoginManager.getInstance().logOut();
    }
}
