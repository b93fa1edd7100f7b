package com.zego.appdc.order;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoOrder} main class for executing product orders
 * 云信类
 */
public final class ZegoOrder {

    /**
     * Touching the SDK singleton here makes sure it exists before any native order call.
     */
    private ZegoOrder() {
        ZegoAPPDCSDK.getInstance();
    }

    private static ZegoOrder sInstance = null;

    public static ZegoOrder getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoOrder();
        }

        return sInstance;
    }

    /**
     *
     * 注册消息通知回调，只支持注册一个回调。
     * @param callback 消息通知回调
     * */
    public void registerCallback(IZegoOrderCallback callback) {
        native_registerCallback(callback);
    }

    /**
     *
     * 创建订单
     * @param orderInfo 包含订单信息（productId 和 cnt）的json字符串，如 {"productId":"PRODUCT-1574158133-0001","cnt":1} 为创建数量为 1 的产品 id 为 PRODUCT-1574158133-0001 的订单。
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     *
     * */
    public int create(String orderInfo) {
        // The returned id comes back as correlationId in onCreate. Keep it to match the order
        // token to this request.
        return native_create(orderInfo);
    }

    /**
     *
     * 查询订单详情
     * @param orderId 订单 ID
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     *
     * */
    public int query(String orderId) {
        // This id is matched by correlationId in onQuery and is also the value cancelQuery
        // expects.
        return native_query(orderId);
    }

    /**
     *
     * 取消查询订单
     * @param orderRequestId 使用查询订单请求 id
     *
     * */
    public void cancelQuery(int orderRequestId) {
        // This takes the id that query() returned, not an order id.
        native_cancelQuery(orderRequestId);
    }

    /**
     *
     * 拉取云信存储产品列表
     * @return 出参的requestId，可通过其知道请求对应哪个回调
     *
     * */
    public int getProductList() {
        // The list arrives as a string in onGetProductList under this id.
        return native_getProductList();
    }

    native void native_registerCallback(IZegoOrderCallback callback);
    native int native_create(String orderInfo);
    native int native_query(String orderId);
    native void native_cancelQuery(int orderRequestId);
    native int native_getProductList();
}
