package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;

/**
 * Hands a special function's answer to the callback the game passed, on the game's thread; a
 * callback of another type is ignored.
 */
class BELREVEX_GLOBALCommonCallback {
    private final Object callback;

    BELREVEX_GLOBALCommonCallback(Object callback) {
        this.callback = callback;
    }

    void process(final int functionCode, final boolean success, final Object... results) {
        if (callback instanceof CommonCallback) {
            ChannelInterfaceProxy.runGlThread(new Runnable() {
                @Override
                public void run() {
                    ((CommonCallback) callback).process(functionCode, success, results);
                }
            });
        }
    }
}
