/*
 * Builds fixed directory paths under the external storage root for the app's data folder, web
 * cache and two log folders. Every path is computed once, when the class loads, and the getters
 * only return these precomputed strings.
 */
package com.zego.videoconference.utils;

import android.os.Environment;

import java.io.File;

/**
 * 对存储路径的一个封装
 */
public class StorageUtils {

    //包名
    private static final String PACKAGE_NAME = "com.migucloud.videoconference";

    //zip包名称
    private static final String UPLOAD_LOG_ZIP = "zegoLog.zip";

    //获取SD卡的根目录
    private static final String SD_CARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    //根目录下的包目录
    private static final String PACKAGE_DIRECTORY = SD_CARD_ROOT_PATH + File.separator + PACKAGE_NAME;
    //日志主要目录
    private static final String LOG_DIRECTORY = PACKAGE_DIRECTORY + File.separator + "LOG";
    //应用缓存目录
    private static final String APP_CACHE_DIR = PACKAGE_DIRECTORY + File.separator + "webcache";
    //APP日志目录
    private static final String APP_LOG_PATH = LOG_DIRECTORY + File.separator  + "APP_LOG" + "/";
    //SDK日志目录
    private static final String SDK_LOG_PATH = LOG_DIRECTORY + File.separator  + "SDK_LOG" + "/";

    /**
     * Unlike getLogPath and getAppCacheDir, this adds a trailing separator, so a file name can be
     * appended directly.
     */
    public static String getAppDataFolder() {
        return PACKAGE_DIRECTORY + File.separator;

    }
    public static String getLogPath() {
        return LOG_DIRECTORY;
    }

    public static String getAppCacheDir() {
        return APP_CACHE_DIR;
    }

    /**
     * The app and SDK log paths already end with "/", so they can likewise take a file name
     * appended directly.
     */
    public static String getAppLogPath() {
        return APP_LOG_PATH;
    }

    public static String getSdkLogPath() {
        return SDK_LOG_PATH;
    }
}
