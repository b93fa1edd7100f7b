// Stand-in for the native side of com.zego.appdc.order.ZegoOrder (library ZegoAppDC): the order service. No payment
// ever reaches it, so every order stays unpaid.
package com.zego.appdc.order;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.PersonState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoOrder.class)
public class ShadowZegoOrder {

    /** Not logged in. */
    static final int ERROR_NO_SESSION = -1;
    /** No such product. */
    static final int ERROR_NO_PRODUCT = 50001;

    private IZegoOrderCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoOrderCallback callback) {
        this.callback = callback;
    }

    /** The catalogue: a JSON array of the app's Goods (id, productType, name, priceYuan, purchaseDuration, giftDuration). */
    @Implementation
    protected int native_getProductList() {
        final int seq = AppDcState.nextSeq();
        JSONArray list = new JSONArray();
        try {
            for (PersonState.Product p : PersonState.products()) {
                list.put(new JSONObject().put("id", p.id).put("productType", p.productType).put("name", p.name)
                        .put("priceYuan", p.priceYuan).put("purchaseDuration", p.purchaseDuration)
                        .put("giftDuration", p.giftDuration));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String json = list.toString();
        HostState.post(() -> {
            if (callback != null) {
                callback.onGetProductList(seq, 0, json);
            }
        });
        return seq;
    }

    /** orderInfo: the app's OrderReq ({"uId":..,"productId":..,"cnt":..,...}); answers the app's OrderRsp. */
    @Implementation
    protected int native_create(String orderInfo) {
        final int seq = AppDcState.nextSeq();
        AppDcState.Account a = AppDcState.session;
        int error = 0;
        String json = "{}";
        try {
            JSONObject req = new JSONObject(orderInfo);
            if (a == null) {
                error = ERROR_NO_SESSION;
            } else {
                PersonState.Order order = PersonState.createOrder(a.id, req.optString("productId"), req.optInt("cnt", 1));
                if (order == null) {
                    error = ERROR_NO_PRODUCT;
                } else {
                    HostState.log("order " + order.orderId + " created: " + order.product.name + ", unpaid");
                    json = new JSONObject().put("orderId", order.orderId).put("appId", "")
                            .put("partnerId", "").put("prepayId", "prepay-" + order.orderId).put("package", "Sign=WXPay")
                            .put("nonceStr", Integer.toHexString(order.orderId.hashCode()))
                            .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "")
                            .toString();
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(orderInfo, e);
        }
        final int err = error;
        final String answer = json;
        HostState.post(() -> {
            if (callback != null) {
                callback.onCreate(seq, err, answer);
            }
        });
        return seq;
    }

    /** query: the app's OrderQueryReq ({"orderId":..}); answers {"status":s} (16 would be paid; 0: no such order). */
    @Implementation
    protected int native_query(String query) {
        final int seq = AppDcState.nextSeq();
        int status;
        try {
            PersonState.Order order = PersonState.orders.get(new JSONObject(query).optString("orderId"));
            status = order == null ? 0 : order.status;
        } catch (JSONException e) {
            throw new IllegalArgumentException(query, e);
        }
        final String answer = "{\"status\":" + status + "}";
        HostState.post(() -> {
            if (callback != null) {
                callback.onQuery(seq, 0, answer);
            }
        });
        return seq;
    }
}
