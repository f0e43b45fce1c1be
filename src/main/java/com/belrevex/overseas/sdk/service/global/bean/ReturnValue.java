package com.belrevex.overseas.sdk.service.global.bean;

/**
 * The envelope of every global account reply: code "0" is success and value holds the payload;
 * any other code is a refusal whose desc is shown to the user.
 */
public class ReturnValue<T> {
    public static final String SUCCESS = "0";

    private String code;
    private String desc;
    private T value;

    /**
     * A null code counts as a refusal, not an error, because the comparison starts from the
     * constant.
     */
    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getValue() {
        return value;
    }
}
