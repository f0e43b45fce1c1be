package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
    LINK, IMAGE, VIDEO
}
