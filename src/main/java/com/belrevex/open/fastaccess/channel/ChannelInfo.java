package com.belrevex.open.fastaccess.channel;

/**
 * The channelInfo object of channel_config.json; extendInfo is a JSON object written as a string.
 */
public class ChannelInfo {
    /**
     * Absent in the config, these stay null, and String.valueOf then sends "null" in requests.
     */
    private Integer id;
    private Integer productId;
    private String channel;
    private String channelName;
    private String extendInfo;

    public Integer getId() {
        return id;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
