package com.belrevex.overseas.sdk.api;

public interface ExitCallback {
    void onExitSuccess();
}
