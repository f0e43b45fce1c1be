package com.belrevex.overseas.sdk.service.global.converter;

import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.google.gson.Gson;

/**
 * Hands on the account details of a bind reply as JSON.
 */
public class LoginInfoToStringConverter implements TypeConverter<LoginInfo, String> {
    @Override
    public String convert(LoginInfo value) {
        // Gson leaves null fields out, and a null LoginInfo gives the text "null".
        return new Gson().toJson(value);
    }
}
