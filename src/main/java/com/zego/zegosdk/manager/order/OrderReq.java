/*
 * Mutable create-order body: the caller sets each field through its setter, then Gson writes the
 * object out. Field names double as JSON keys, so renaming a field changes the wire format.
 */
package com.zego.zegosdk.manager.order;

import com.google.gson.annotations.SerializedName;

/**
 * Create-order request (Gson, sent to ZegoOrder.create).
 * JSON keys are the field names, except count, which is "cnt" as the wrapper documents.
 */
public class OrderReq {
    /**
     * Serialized under the key "uId" exactly, with its case kept.
     */
    private long uId;
    private String productId;
    /**
     * Only this field is renamed; its getter and setter still use count.
     */
    @SerializedName("cnt")
    private int count;
    /** 1 = WeChat pay. */
    private int payType;
    private int productType;
    private String productName;

    public long getUId() {
        return uId;
    }

    public void setUId(long uId) {
        this.uId = uId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Lists every field for logging, including productName, which is null until set.
     */
    @Override
    public String toString() {
        return "OrderReq{uId=" + uId + ", productId='" + productId + "', count=" + count + ", payType=" + payType
                + ", productType=" + productType + ", productName='" + productName + "'}";
    }
}
