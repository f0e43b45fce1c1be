package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * The answer of the server's check of a channel login.
 */
public interface ILoginResponse {
    void success(UserLoginResponse userLoginResponse);

    void fail(String errorMessage);
}
