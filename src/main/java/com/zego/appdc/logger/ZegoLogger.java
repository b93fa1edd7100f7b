package com.zego.appdc.logger;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 *
 * {@link ZegoLogger} main class for performing internal logging of the SDK
 * 日志类
 */
public final class ZegoLogger {

    /**
     * Touching the SDK singleton here makes sure it exists before any native call is made on this
     * logger.
     */
    private ZegoLogger() {
        ZegoAPPDCSDK.getInstance();
    }

    private static ZegoLogger sInstance = null;

    /**
     * Created on first call and reused after that, so every caller shares one logger.
     */
    public static ZegoLogger getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoLogger();
        }

        return sInstance;
    }

    /**
     *
     * 设置日志路径
     * @param folder 日志存储的根目录
     * @param maxFileSize 单个日志文件的最大大小, 多个文件时为总大小
     * */
    public void setFolder(String folder, long maxFileSize) {
        native_setFolder(folder, maxFileSize);
    }

    /**
     *
     * 写正常日志
     * @param log 一般日志
     * */
    public void notice(String log) {
        native_notice(log);
    }

    /**
     *
     * 写告警日志
     * @param log 带告警级别的日志
     * */
    public void warn(String log) {
        native_warn(log);
    }

    /**
     *
     * 写错误日志
     * @param log 带错误级别的日志
     * */
    public void error(String log) {
        native_error(log);
    }

    /**
     * These native methods are instance members, so they can only be reached through the object
     * getInstance() returns.
     */
    native void native_setFolder(String folder, long maxFileSize);
    native void native_notice(String log);
    native void native_warn(String log);
    native void native_error(String log);
}
