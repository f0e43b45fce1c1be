package com.belrevex.overseas.sdk.service.global.bean;

import java.util.Map;

/**
 * A global login reply; extendInfo carries the guest recovery id and code (codeId, codeValue) and
 * the account details as a JSON string (logininfo).
 */
public class UserLoginResponse {
    /**
     * A reply without uid leaves it null, so unboxing it to a long would throw.
     */
    private Long uid;
    private String accessToken;
    private String nickName;
    private String channel;
    private String channelUid;
    /**
     * extendInfo may itself be null; check it before looking up codeId, codeValue or logininfo.
     */
    private Map<String, Object> extendInfo;

    public Long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }
}
