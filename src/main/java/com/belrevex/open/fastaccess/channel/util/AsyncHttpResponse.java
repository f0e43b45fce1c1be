package com.belrevex.open.fastaccess.channel.util;

/**
 * The answer of a channel request: type 1 with the body when the server answered, type 0 with
 * the reason when it did not.
 */
public interface AsyncHttpResponse {
    int SUCCESS = 1;
    int FAILURE = 0;

    void getMsg(int type, String msg);
}
