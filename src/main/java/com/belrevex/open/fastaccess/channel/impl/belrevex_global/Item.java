package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

/**
 * A product of the channel's catalogue with the store's price.
 */
class Item {
    private String itemId;
    private String price;
    private String priceLocal;
    private String priceTag;

    String getItemId() {
        return itemId;
    }

    void setPrice(String price) {
        this.price = price;
    }

    void setPriceLocal(String priceLocal) {
        this.priceLocal = priceLocal;
    }

    void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    @Override
    public String toString() {
        return itemId + ":" + priceTag;
    }
}
