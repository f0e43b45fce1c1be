/*
 * Holds the account data of a signed-in user (ids, access token, login channel, nickname, contact
 * details and recovery fields), with getters and setters over them. It is Serializable, so every
 * field takes part in Java serialization. A few methods go beyond plain access: setEmailOrPhone
 * routes one input to phone or email, isBindEmailOrPhone checks the field that fits the device,
 * and isLoginedUser decides login from uid alone.
 */
package com.belrevex.overseas.sdk.model;

import android.app.Activity;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.util.Util;

import java.io.Serializable;

public class User implements Serializable {

    private Long uid;
    private String channel;
    private String access_token;
    private String expires_in;
    private String username;
    private String channelUid;
    private String device_id;
    private String loginChannel;
    private String nikeName;
    private String email;
    private String phone;
    private String recovery_id;
    private String recovery_code;
    private boolean register;

    public User()
    {

    }
    /**
     * The third argument is stored in username, not nikeName; the other fields stay null and
     * register stays false.
     */
    public User(Long uid,String token,String nick)
    {
        this.uid = uid;
        this.access_token= token;
        this.username = nick;
    }

    @Override
    public String toString() {
        // Lists only the id, channel, token, username and device fields; email, phone, expiry and
        // recovery fields are left out.
        return "帐号信息："+
                "\nuid=" + uid +
                "\nchannel=" + channel +
                "\nloginChannel=" + loginChannel+
                "\naccessToken=" + access_token +
                "\nusername=" + username +
                "\nchannelUid=" + channelUid+
                "\nUDID="+device_id;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Each call sets only one of the two fields, and the other keeps its old value. Any input that
     * Util.checkPhone rejects is stored as email.
     */
    public void setEmailOrPhone(String mailOrPhone) {
        if(Util.checkPhone(mailOrPhone)){
            phone = mailOrPhone;
        }else{
            email = mailOrPhone;
        }
    }

    /**
     * Checks phone when HLSdk.isPhone reports true for the Activity, otherwise email. A null or
     * empty value gives false, and the other field is never consulted.
     */
    public boolean isBindEmailOrPhone(Activity act){
        boolean res = false;
        if(HLSdk.isPhone(act)){
            res = phone!=null && phone.length() > 0;
        }else{
            res = email!=null && email.length() > 0;
        }
        return res;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the same field as getAccess_token.
     */
    public String getAccessToken()
    {
        return access_token;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getRecovery_id() {
        return recovery_id;
    }

    public void setRecovery_id(String recovery_id) {
        this.recovery_id = recovery_id;
    }

    public String getRecovery_code() {
        return recovery_code;
    }

    public void setRecovery_code(String recovery_code) {
        this.recovery_code = recovery_code;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    /**
     * A null uid, 0 or a negative value counts as not logged in; the token plays no part.
     */
    public boolean isLoginedUser()
    {
        return uid!=null && uid > 0;
    }

}
