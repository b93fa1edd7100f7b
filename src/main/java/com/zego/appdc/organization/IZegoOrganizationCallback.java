package com.zego.appdc.organization;

/**
 *
 * {@link IZegoOrganizationCallback} 组织回调接口定义
 * SDK 通过实现此接口获取 APPDC SDK 内部组织消息通知
 */
public interface IZegoOrganizationCallback {

    /**
     *
     * 查询组织信息回调
     *
     * */

    void onQueryInformation(int errCode, int correlationId, String organizationInformationListJSON);

    /**
     *
     * 查询组织成员回调
     *
     * */
    void onGetHierarchy(int errCode, int correlationId, String organizationServiceInfo);
}
