package com.zego.appdc.organization;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoOrganization} main class for managing user organization information
 * 组织管理类
 */

public final class ZegoOrganization {

    /**
     * Touching the SDK singleton here makes sure it exists before any native call.
     */
    private ZegoOrganization() {
        ZegoAPPDCSDK.getInstance();
    }

    private static ZegoOrganization sInstance = null;

    public static ZegoOrganization getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoOrganization();
        }

        return sInstance;
    }

    /**
     *
     * 注册消息通知回调，只支持注册一个回调。
     * @param callback 消息通知回调
     * */
    public void registerCallback(IZegoOrganizationCallback callback) {
        native_registerCallback(callback);
    }


    /**
     *
     * 查询组织信息
     * @param query 查询条件
     * {@link IZegoOrganizationCallback#onQueryInformation(int, int, String)}接口回调，返回 查询的请求 id。
     *
     * */
    public int queryInformation(String query) {

        // The returned id is reported as correlationId in onQueryInformation together with the
        // result JSON.
        return native_queryInformation(query);
    }

    /**
     *
     * 查询组织成员和为分配账号数量
     * {@link IZegoOrganizationCallback#onGetHierarchy(int, int, String)} 接口回调。返回请求 id 。
     *
     * */
    public int getHierarchy() {
        // This takes no arguments. Match the returned id against correlationId in onGetHierarchy.
        return native_getHierarchy();
    }

    native void native_registerCallback(IZegoOrganizationCallback callback);
    native int native_queryInformation(String query);
    native int native_getHierarchy();
}
