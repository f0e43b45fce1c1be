package com.belrevex.open.fastaccess.channel;

/**
 * Why a channel call failed: a code and the text to show.
 */
public class ReturnValue {
    private final String code;
    private final String desc;

    public ReturnValue(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // For example, code "1" with desc "timeout" gives "1: timeout".
        return code + ": " + desc;
    }
}
