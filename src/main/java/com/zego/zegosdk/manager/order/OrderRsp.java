package com.zego.zegosdk.manager.order;

import com.google.gson.annotations.SerializedName;

/**
 * Create-order reply (Gson): the order id plus the fields of the WeChat pay request.
 * JSON keys are the field names, except packageX, which is "package".
 */
public class OrderRsp {
    private String orderId;
    private String appId;
    private String partnerId;
    private String prepayId;
    @SerializedName("package")
    private String packageX;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
