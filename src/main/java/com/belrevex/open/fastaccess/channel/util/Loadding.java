package com.belrevex.open.fastaccess.channel.util;

/**
 * Shows the player that a request is running.
 */
public interface Loadding {
    void show();

    void hidden();
}
