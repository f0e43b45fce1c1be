package com.belrevex.overseas.sdk.service;

/**
 * A failed request: the code tells a network failure (NETWORK_EXCEPTION) from a server's refusal,
 * the message is the text shown to the user.
 */
public class BelrevexException extends Exception {
    public static final int NETWORK_EXCEPTION = -1000;

    private final int code;

    public BelrevexException(int code, Throwable cause) {
        // The message is the cause's message, so a null cause gives a null message.
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
