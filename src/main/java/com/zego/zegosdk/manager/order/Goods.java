package com.zego.zegosdk.manager.order;

/**
 * Product of the purchase screen (Gson, one entry of the product list).
 * JSON keys are the field names.
 */
public class Goods {
    private String id;
    private int productType;
    private String name;
    /** Price in yuan. */
    private int priceYuan;
    /** Conference time bought, in minutes. */
    private int purchaseDuration;
    /** Conference time given on top, in minutes. */
    private int giftDuration;

    public String getId() {
        return id;
    }

    public int getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public int getPriceYuan() {
        return priceYuan;
    }

    public int getPurchaseDuration() {
        return purchaseDuration;
    }

    public int getGiftDuration() {
        return giftDuration;
    }

    @Override
    public String toString() {
        return "Goods{id='" + id + "', productType=" + productType + ", name='" + name + "', priceYuan=" + priceYuan
                + ", purchaseDuration=" + purchaseDuration + ", giftDuration=" + giftDuration + "}";
    }
}
