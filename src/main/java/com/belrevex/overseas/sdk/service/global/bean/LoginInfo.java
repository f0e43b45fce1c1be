/*
 * Read-only account details; with no setters, the private fields can only be filled reflectively,
 * as Gson does, and LoginInfoToStringConverter writes the object back out as JSON.
 */
package com.belrevex.overseas.sdk.service.global.bean;

/**
 * The account details that the global server sends with a login or a bind.
 */
public class LoginInfo {
    /**
     * Boxed, so a reply without a uid leaves null rather than 0.
     */
    private Long uid;
    private String account;
    private String udid;
    private String email;
    private String phone;
    private String channel;
    private String channelUid;

    public Long getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getUdid() {
        return udid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }
}
