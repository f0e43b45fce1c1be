package com.belrevex.overseas.sdk.model;

import android.text.TextUtils;

import com.belrevex.overseas.sdk.util.Util;

import java.io.Serializable;

/**
 * A logged-in user with how they logged in: the login type, the account shown for them and the
 * password to store for an SDK account. It travels between the login screens in intents.
 */
public class LoginInfo implements Serializable {
    /**
     * user and loginType are fixed at construction; account, password, email and phone are filled
     * later.
     */
    private final User user;
    private final int loginType;
    /**
     * ChannelLogin passes the channel name here, e.g. "facebook".
     */
    private String curAccount;
    private String account;
    private String password;
    private String email;
    /**
     * Java serialization copies every field into the intent, so User must be Serializable too.
     */
    private String phone;

    public LoginInfo(User user, int loginType, String curAccount) {
        this.user = user;
        this.loginType = loginType;
        this.curAccount = curAccount;
    }

    public User getUser() {
        return user;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getCurAccount() {
        return curAccount;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Like User.setEmailOrPhone: a phone number goes to phone, anything else to email.
     */
    public void setEmailOrPhone(String emailOrPhone) {
        // Only one of the two is set per call; a value set earlier in the other field stays.
        if (Util.checkPhone(emailOrPhone)) {
            phone = emailOrPhone;
        } else {
            email = emailOrPhone;
        }
    }

    public boolean isBindPhone() {
        // True only after setEmailOrPhone got something Util.checkPhone accepts.
        return !TextUtils.isEmpty(phone);
    }

    public String getDevice_id() {
        // Null when the login has no user.
        return user == null ? null : user.getDevice_id();
    }
}
