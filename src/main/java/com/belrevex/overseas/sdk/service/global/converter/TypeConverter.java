package com.belrevex.overseas.sdk.service.global.converter;

/**
 * Turns the value of a successful reply into what the listener gets.
 */
public interface TypeConverter<E, T> {
    /**
     * Called with the value of a successful reply, which may be null.
     */
    T convert(E value);
}
