/*
 * Builds a User from a login response: uid, access token and nickname come first, then channel
 * values, an optional recovery code pair, and account details parsed from the JSON string under
 * "logininfo" in the extend-info map. Later steps can overwrite channel values set earlier.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginResponseToUserConverter implements TypeConverter<UserLoginResponse, User> {
    @Override
    public User convert(UserLoginResponse serverModel) {
        User user = new User(
                serverModel.getUid(), serverModel.getAccessToken(), serverModel.getNickName()
        );
        user.setChannel(serverModel.getChannel());
        user.setChannelUid(serverModel.getChannelUid());
        //回收码相关
        JSONObject obj = new JSONObject((serverModel.getExtendInfo()));
        // getString throws JSONException when either key is absent, so the recovery id and code
        // stay unset; they are only ever set together, and only when both are non-empty.
        try {
            String codeId = obj.getString("codeId");
            String codeValue = obj.getString("codeValue");
            if (!TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(codeValue)) {
                user.setRecovery_id(codeId);
                user.setRecovery_code(codeValue);
            }
        } catch (JSONException e) {

        }
        //用户登录的类型，用户信息相关
        String loginInfo = (String) serverModel.getExtendInfo().get("logininfo");
        if (!TextUtils.isEmpty(loginInfo)) {
            Gson gson = new Gson();
            LoginInfo infoModel = gson.fromJson(loginInfo, LoginInfo.class);
            //设置登录类型
            if (!TextUtils.isEmpty(infoModel.getEmail())) {
                user.setEmailOrPhone(infoModel.getEmail());
            }
            // This runs after the email check, so when both are present the phone overwrites the
            // email.
            if (!TextUtils.isEmpty(infoModel.getPhone()))
                user.setEmailOrPhone(infoModel.getPhone());
            // A missing account gives an empty username rather than null.
            if (TextUtils.isEmpty(infoModel.getAccount())) {
                user.setUsername("");
            } else {
                user.setUsername(infoModel.getAccount());
            }
            //设置渠道
            if (!TextUtils.isEmpty(infoModel.getChannel())) {
                user.setChannel(infoModel.getChannel());
            }

            if (!TextUtils.isEmpty(infoModel.getChannelUid())) {
                user.setChannelUid(infoModel.getChannelUid());
            }
        }
        return user;
    }
}
