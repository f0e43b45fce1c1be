/*
 * Gets the last result of the channel's BI function, or null.
 */
package com.belrevex.open.fastaccess.channel.bi;

public interface SendBICallback {
    void onResult(String result);
}
