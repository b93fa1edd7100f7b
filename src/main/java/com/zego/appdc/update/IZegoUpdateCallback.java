package com.zego.appdc.update;

/**
 *
 * {@link IZegoUpdateCallback} 更新回调接口定义
 * SDK 通过实现此接口获取 APPDC SDK 内部消息通知
 */

public interface IZegoUpdateCallback {

    /**
     *
     * 更新检查回调
     *@param errCode 错误码
     *@param correlationId 请求 id
     *@param updateInfoListJSON 升级信息
     *
     * */
    void onCheckUpdate(int errCode, int correlationId, String updateInfoListJSON);
}
