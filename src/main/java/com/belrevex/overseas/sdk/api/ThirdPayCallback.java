package com.belrevex.overseas.sdk.api;

public interface ThirdPayCallback {
    void result(boolean support);
}
