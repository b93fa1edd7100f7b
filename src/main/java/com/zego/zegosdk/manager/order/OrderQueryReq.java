package com.zego.zegosdk.manager.order;

/**
 * Order-query request (Gson, sent to ZegoOrder.query as {"orderId":…}).
 */
public class OrderQueryReq {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
