package com.belrevex.overseas.sdk.model;

/**
 * A short-code (SMS) payment product.
 */
public class SMSPayProductInfo {
}
