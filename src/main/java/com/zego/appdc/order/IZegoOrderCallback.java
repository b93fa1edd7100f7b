package com.zego.appdc.order;

/**
 *
 * {@link IZegoOrderCallback} 云信回调接口定义
 * SDK 通过实现此接口获取 APPDC SDK 内部消息通知
 */

public interface IZegoOrderCallback {

    /**
     *
     * 创建云信回调
     *
     * */
    void onCreate(int errCode, int correlationId, String orderToken);

    /**
     *
     * 查询云信回调
     *
     * */
    void onQuery(int errCode, int correlationId, String orderInfo);

    /**
     *
     * 获取云信产品列表回调
     *
     * */
    void onGetProductList(int errCode, int correlationId, String productList);
}
