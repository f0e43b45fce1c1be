package com.belrevex.open.fastaccess.channel.util;

/**
 * A refused channel request: the message to show and the channel's error code.
 */
public class BelrevexException extends Exception {
    private final String code;

    BelrevexException(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
