package com.belrevex.open.fastaccess.channel.callback;

public interface FacebookShareCallback {
    void onSuccess(String postId);

    void onCancel();

    void onError(String message);
}
