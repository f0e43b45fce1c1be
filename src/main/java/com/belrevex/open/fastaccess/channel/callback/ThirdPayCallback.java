package com.belrevex.open.fastaccess.channel.callback;

public interface ThirdPayCallback {
    void result(boolean support);
}
