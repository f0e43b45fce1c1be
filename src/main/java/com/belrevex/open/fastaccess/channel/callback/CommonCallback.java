package com.belrevex.open.fastaccess.channel.callback;

/**
 * The answer of a special function: its code, whether it worked, and what it gives back.
 */
public interface CommonCallback {
    void process(int functionCode, boolean success, Object... results);
}
