package com.belrevex.overseas.sdk.model;

/**
 * The channelInfo object of channel_config.json; extendInfo is a JSON object written as a string.
 */
public class ChannelInfo {
    /**
     * Fields have no annotations, so each name must match its key in the channelInfo object.
     */
    private Integer id;
    private Integer productId;
    private String channel;
    private String channelName;
    /**
     * Parse this string again to read its fields; it stays unparsed here.
     */
    private String extendInfo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getChannel() {
        return channel;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
