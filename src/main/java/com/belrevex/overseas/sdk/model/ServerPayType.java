package com.belrevex.overseas.sdk.model;

/**
 * How a third-party payment is made; the type is the payType sent with the order.
 */
public enum ServerPayType {
    WALLET("wallet"),
    CASHCARD("cashcard"),
    DUANDAI("duandai"),
    /**
     * The string, not the enum name, is the payType value.
     */
    VAOTCPAY("vaotcpay");

    private final String type;

    ServerPayType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
