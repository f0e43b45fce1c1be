/*
 * A mutable holder, filled by the game or by FastSdk's short pay overload and read by
 * saveCallbackInfo. The extend parameters keep the order in which they were added.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One payment as the game asks for it, with channel-specific extend parameters.
 */
public class PayParams {
    private String itemId;
    private String itemName;
    /**
     * Both default to 0 when not set and are sent as decimal text.
     */
    private int amount;
    private int count;
    private String callbackInfo;
    /**
     * A repeated key replaces its value but keeps its first position, which getSaveCallbackExInfo
     * follows.
     */
    private final Map<String, String> extendParams = new LinkedHashMap<>();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void addExtendParam(String key, String value) {
        extendParams.put(key, value);
    }

    public String getExtendParam(String key) {
        return extendParams.get(key);
    }

    /**
     * Returns the live map, so changes made through it show up in the payment.
     */
    public Map<String, String> getExtendParams() {
        return extendParams;
    }
}
