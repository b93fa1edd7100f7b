/*
 * Lazily creates one shared ZegoStreamInfo and forwards notify registration and self extra-info
 * updates straight to native methods. The private constructor calls ZegoSDK.getInstance() first,
 * so that singleton is touched before any native method here can be reached.
 */
package com.zego.streaminfo;

import com.zego.ZegoSDK;

/**
 * 流信息变化通知管理类，负责流信息变化事件的通知注册。
 */
public final class ZegoStreamInfo {

    /**
     * 新增流/用户
     */
    public static final int kZegoStreamInfoUpdateTypeAdded = 2001;

    /**
     * 删除流/用户
     */
    public static final int kZegoStreamInfoUpdateTypeDeleted = 2002;

    private static ZegoStreamInfo sInstance = null;

    private ZegoStreamInfo() {
        ZegoSDK.getInstance();
    }

    public static ZegoStreamInfo getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoStreamInfo();
        }
        return sInstance;
    }

    /**
     * 注册流信息变化通知
     *
     * @param notify 业务方通知处理接口
     */
    public void registerNotify(IZegoStreamInfoNotify notify) {
        native_registerNotify(notify);
    }

    /**
     * 设置用户的附加信息
     *
     * @param info     自定义信息
     * @param infoType 自定义信息的数据类型
     * @return native 层返回的结果码
     */
    public int setSelfExtraInfo(String info, int infoType) {
        // The native result code is returned unchanged, and no checking is done on the Java side.
        return native_setSelfExtraInfo(info, infoType);
    }

    native void native_registerNotify(IZegoStreamInfoNotify notify);

    native int native_setSelfExtraInfo(String info, int infoType);

}
