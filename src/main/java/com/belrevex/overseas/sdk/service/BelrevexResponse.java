package com.belrevex.overseas.sdk.service;

/**
 * The envelope of every oversea reply: code 0 is success and data holds the payload; any other
 * code is a refusal whose msg is shown to the user.
 */
public class BelrevexResponse<T> {
    /**
     * A reply that leaves code unset keeps 0 and counts as success.
     */
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
