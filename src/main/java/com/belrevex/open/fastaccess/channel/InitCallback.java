/*
 * Receives the outcome of the channel's init with a text message.
 */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
    void onInitSuccess(String info);

    void onInitFail(String info);
}
