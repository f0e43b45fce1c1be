package com.belrevex.overseas.sdk.model;

/**
 * A product as the server lists it for a pay channel.
 */
public class ProductInfo {
}
