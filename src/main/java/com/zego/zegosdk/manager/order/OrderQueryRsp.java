package com.zego.zegosdk.manager.order;

/**
 * Order-query reply (Gson). Only status 16 means paid.
 */
public class OrderQueryRsp {
    private int status;

    public int getStatus() {
        return status;
    }
}
