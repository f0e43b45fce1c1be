/*
 * Carries the goods of one payment: item id and name, amount, currency, extra info, pay type,
 * callback URL, server and zone. Getters and setters only read and write the fields, with no
 * checks or conversion, so any of them can be null. The Long itemAmount stays null when it is
 * never set.
 */
package com.belrevex.overseas.sdk.model;

/**
 * What the game sells in one payment. Field names follow OrderInfo, which is copied into it by Gson.
 */
public class GoodsInfo {
    private String itemId;
    private String itemName;
    private Long itemAmount;
    private String currencyCode;
    private String extInfo;
    private String payType;
    private String callbackUrl;
    /**
     * serverId and zoneId have getters but no setters, so they only get values when an instance is
     * filled field by field, as by the Gson copy.
     */
    private String serverId;
    private String zoneId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Long getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(Long itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getServerId() {
        return serverId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
