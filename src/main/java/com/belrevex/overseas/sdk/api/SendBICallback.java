package com.belrevex.overseas.sdk.api;

public interface SendBICallback {
    void onSendBIResult(String result);
}
