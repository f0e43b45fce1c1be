package com.belrevex.overseas.sdk.util;

/**
 * What a typed login name is; the type is the number the oversea login sends.
 */
public enum AccountType {
    /**
     * These numbers are sent to the server; renumbering changes the login request.
     */
    UNKNOWN(0),
    USERNAME(1),
    EMAIL(2);

    private final int type;

    AccountType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
