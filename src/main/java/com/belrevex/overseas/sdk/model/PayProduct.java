package com.belrevex.overseas.sdk.model;

/**
 * A store product with its price: price in micros of the local currency, the price tag shown to the
 * user and the currency code.
 */
public class PayProduct {
    private final String itemId;
    /**
     * Micros as text: a price of 0.99 is "990000".
     */
    private final String price;
    private final String priceTag;
    /**
     * Holds the currency code from the store, e.g. "USD".
     */
    private final String priceLocal;

    public PayProduct(String itemId, String price, String priceTag, String priceLocal) {
        this.itemId = itemId;
        this.price = price;
        this.priceTag = priceTag;
        this.priceLocal = priceLocal;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public String getPriceLocal() {
        return priceLocal;
    }
}
