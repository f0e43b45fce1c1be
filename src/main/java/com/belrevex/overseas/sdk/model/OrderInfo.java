/*
 * Keeps the details of the current purchase in one lazily created shared instance that callers
 * fill through setters and read back. getGoodsInfo turns that same instance into a GoodsInfo
 * through a JSON round trip with Gson.
 */
package com.belrevex.overseas.sdk.model;

import com.google.gson.Gson;

public class OrderInfo {
    /**
     * Created on the first getInstance call and reused after that. The constructor is private, so
     * all callers share and overwrite this one order.
     */
    private static OrderInfo mOrderInfo;
    private int channelId;
    private String serverId;
    private String zoneId;
    private int sanbox;
    private long itemAmount;
    private String channel;//渠道标识
    private String uid;//用户ID
    private String itemId;
    private String itemName;
    private String orderId;//订单号
    private String extInfo;//透传参数
    private String currencyCode;//货币
    private String payType;
    private String callbackUrl;
    /**
     * Used by getGoodsInfo. Gson skips static fields by default, so neither this field nor
     * mOrderInfo appears in the JSON.
     */
    private static Gson gson = new Gson();

    public static OrderInfo getInstance() {
        if (mOrderInfo == null)
            mOrderInfo = new OrderInfo();
        return mOrderInfo;
    }

    /**
     * Serialises the shared order to JSON and parses it as GoodsInfo. Only GoodsInfo fields whose
     * names match an OrderInfo field receive values; the rest keep GoodsInfo's defaults. The
     * result is a separate object, so later setter calls on the order do not change it.
     */
    public static GoodsInfo getGoodsInfo() {
        return gson.fromJson(gson.toJson(getInstance()), GoodsInfo.class);
    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "\nchannelId=" + channelId +
                ", \nserverId=" + serverId +
                ", \nzoneId='" + zoneId + '\'' +
                ", \nsanbox=" + sanbox +
                ", \nitemAmount=" + itemAmount +
                ", \nchannel='" + channel + '\'' +
                ", \nuid='" + uid + '\'' +
                ", \nitemId='" + itemId + '\'' +
                ", \nitemName='" + itemName + '\'' +
                ", \norderId='" + orderId + '\'' +
                ", \nextInfo='" + extInfo + '\'' +
                ", \ncurrencyCode='" + currencyCode + '\'' +
                ", \npayType='" + payType + '\'' +
                ", \ncallbackUrl='" + callbackUrl + '\'' +
                ", \norderId='" + orderId + '\'' +
                '}';
    }

    private OrderInfo() {
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannel() {
        return channel;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public long getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(long itemAmount) {
        this.itemAmount = itemAmount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Plain int with no range check, so any value passed to setSanbox is stored as is.
     */
    public int getSanbox() {
        return sanbox;
    }

    public void setSanbox(int sanbox) {
        this.sanbox = sanbox;
    }


    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
