package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.User;

public interface LoginCallback {
    void onLoginSuccess(User user);

    void onLoginFailed(String message);

    void loginErrInfo(String loginResult, String failMsg);

    void onLogout();
}
