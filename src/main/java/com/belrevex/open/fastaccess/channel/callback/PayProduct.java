package com.belrevex.open.fastaccess.channel.callback;

/**
 * A store product with its price, as the game gets it.
 */
public class PayProduct {
    private String itemId;
    private String price;
    private String priceLocal;
    private String priceTag;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLocal() {
        return priceLocal;
    }

    public void setPriceLocal(String priceLocal) {
        this.priceLocal = priceLocal;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    @Override
    public String toString() {
        return "{itemId=" + itemId + ", price=" + price + ", priceLocal=" + priceLocal + ", priceTag=" + priceTag + "}";
    }
}
