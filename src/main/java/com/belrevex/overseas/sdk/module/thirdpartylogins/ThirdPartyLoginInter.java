package com.belrevex.overseas.sdk.module.thirdpartylogins;

import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;

/**
 * A login through another service, started from the login page.
 */
public interface ThirdPartyLoginInter {
    /** The label of its button. */
    String getName();

    /**
     * Each implementation shown hands a successful sign-in to ChannelLogin.login.
     */
    void doLogin(LoginHeadFragment fragment);
}
