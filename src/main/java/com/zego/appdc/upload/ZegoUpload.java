package com.zego.appdc.upload;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoUpload} main class for uploading data associated with the SDK
 * 数据上传类
 */
public final class ZegoUpload {

    /**
     * Touching the SDK singleton here makes sure it exists before any native call.
     */
    private ZegoUpload() {
        ZegoAPPDCSDK.getInstance();
    }

    private static ZegoUpload sInstance = null;

    public static ZegoUpload getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoUpload();
        }

        return sInstance;
    }

    /**
     *
     * 注册消息通知回调，只支持注册一个回调。必须实现收到的回调，否则容易出现将要上传的日志文件无法删除导致占用磁盘的问题
     * @param callback 消息通知回调
     * */
    public void registerCallback(IZegoUploadCallback callback) {
        native_registerCallback(callback);
    }

    /**
     *
     * 上传日志
     * @EVENT: 通过 {@link IZegoUploadCallback#onUploadLog} 回调获取上传结果。
     *
     * */
    public int uploadLog() {
        // The upload result arrives in onUploadLog, with this returned id as its correlationId.
        return native_uploadLog();
    }


    /**
     *
     * 设置日志上传信息
     * @param uploadInfo 需要上传的信息内容
     *
     * */
    public void setUploadInfo(String uploadInfo) {
        native_setUploadInfo(uploadInfo);
    }

    /**
     * These native methods are instance members, reached only through getInstance().
     */
    native void native_registerCallback(IZegoUploadCallback callback);
    native int native_uploadLog();
    native void native_setUploadInfo(String uploadInfo);
}
