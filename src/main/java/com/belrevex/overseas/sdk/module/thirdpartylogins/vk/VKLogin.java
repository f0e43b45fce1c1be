/*
 * Starts VK sign-in and, on success, hands the VK user to ChannelLogin. On failure it logs the
 * error code and the page stays open. loginOut signs out of VK only.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.vk;

import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ChannelLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;

/**
 * Signs in with VK, then logs the VK user in with the SDK server.
 */
public class VKLogin implements ThirdPartyLoginInter {

    @Override
    public String getName() {
        return "VK";
    }

    @Override
    public void doLogin(final LoginHeadFragment fragment) {
        VK.login(fragment.getActivity(), new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                // VK's user id is turned into a string for channelUid; nickname is empty and the
                // email comes from the token.
                ChannelLogin.login(fragment, "vk", LoginTypeConstants.vk, String.valueOf(token.getUserId()),
                        token.getAccessToken(), "", token.getEmail());
            }

            @Override
            public void onLoginFailed(int errorCode) {
                // Only the error code is logged, so the user stays on the login page.
                LogUtil.print("VK sign-in ended: " + errorCode);
            }
        });
    }

    /** Signs out of VK. */
    public static void loginOut() {
        // Affects only the VK session; any SDK login stays as it is.
        VK.logout();
    }
}
