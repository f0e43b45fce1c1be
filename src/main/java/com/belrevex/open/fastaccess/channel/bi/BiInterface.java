package com.belrevex.open.fastaccess.channel.bi;

/**
 * Sends the game's BI data through the channel.
 */
public interface BiInterface {
    /**
     * Through getBiInterface, the result is the last result of function 103.
     */
    void sendBIData(String metric, String jsonString, SendBICallback callback);
}
