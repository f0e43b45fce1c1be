/*
 * Identity converter: the reply's string reaches the listener unchanged, null included.
 */
package com.belrevex.overseas.sdk.service.global.converter;

public class StringToStringConverter implements TypeConverter<String, String> {
    @Override
    public String convert(String value) {
        return value;
    }
}
