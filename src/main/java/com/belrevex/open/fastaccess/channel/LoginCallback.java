/*
 * Implemented by the game; FastSdk wraps it so that failures carry code "1".
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The game's login callback.
 */
public interface LoginCallback {
    void onLoginSuccess(UserLoginResponse userLoginResponse, Object customParam);

    void onLoginFailed(ReturnValue returnValue, Object customParam);

    void onLogout(Object customParam);
}
