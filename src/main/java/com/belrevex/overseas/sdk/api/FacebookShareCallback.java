package com.belrevex.overseas.sdk.api;

public interface FacebookShareCallback {
    void onSuccess(String postId);

    void onCancel();

    void onError(String message);
}
