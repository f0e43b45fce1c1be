// Stand-in for the Play Billing Library's product details (not served here).
package com.android.billingclient.api;

/**
 * Built from fields here; the library's version parses a JSON string.
 */
public final class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String price;

    public SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode, String price) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }
}
