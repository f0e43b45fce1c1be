package com.belrevex.overseas.sdk.floatwindow;

/**
 * The float window items that can carry a red dot.
 */
public enum RedDotType {
    CustomerService
}
