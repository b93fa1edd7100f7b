package com.zego.appdc.upload;

/**
 *
 * {@link IZegoUploadCallback} 日志上传回调接口定义
 * SDK 通过实现此接口获取 APPDC SDK 内部消息通知
 */
public interface IZegoUploadCallback {

    /**
     *
     * 日志上传回调
     * @param errCode 错误码
     * @param correlationId 请求 id
     *
     * */
    void onUploadLog(int errCode, int correlationId);
}
