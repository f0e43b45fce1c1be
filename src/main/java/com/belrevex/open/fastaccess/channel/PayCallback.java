/*
 * Gets each payment's outcome; saveCallbackInfo sends its failures to onFail.
 */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    void onSuccess(String info);

    void onFail(String info);
}
