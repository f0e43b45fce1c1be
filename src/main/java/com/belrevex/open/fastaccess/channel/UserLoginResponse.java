/*
 * A plain holder, filled by validateSid from the server's "value" object and kept in
 * AbstractChannelInterfaceImpl.userLoginResponse.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The logged-in user as the channel layer hands it to the game.
 */
public class UserLoginResponse {
    /**
     * Set by validateSid from getLong, which fails the login when uid is missing. The string
     * fields are "" when the server leaves them out.
     */
    private Long uid;
    private String accessToken;
    private String channel;
    private String channelUid;
    private String nickName;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
