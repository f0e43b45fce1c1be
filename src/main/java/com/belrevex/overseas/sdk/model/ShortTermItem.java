package com.belrevex.overseas.sdk.model;

/**
 * A short-code or cash-card item of a third-party pay channel, as the charge server lists it.
 */
public class ShortTermItem {
    /**
     * No setters; the fields are filled only when the server's list is deserialized.
     */
    private String itemId;
    private String payChannel;
    private String payType;
    private String description;

    public String getItemId() {
        return itemId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayType() {
        return payType;
    }

    public String getDescription() {
        return description;
    }
}
