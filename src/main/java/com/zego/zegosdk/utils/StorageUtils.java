/*
 * Builds directory path strings for logs, web cache, app data and downloads from two mutable base
 * paths. Both bases start at the external storage root; the external one adds a folder named after
 * the package. The setters replace a base, and every getter joins the base's current value at call
 * time, so calls made after a setter see the new base. No directory is created here.
 */
package com.zego.zegosdk.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    private static final String PACKAGE_NAME = "com.zego.zegosdk";

    /**
     * Evaluated once, when the class loads.
     */
    private static final String SD_CARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static String internalPathBase = SD_CARD_ROOT_PATH;

    private static final String PACKAGE_DIRECTORY = SD_CARD_ROOT_PATH + File.separator + PACKAGE_NAME;

    public static String externalPathBase = PACKAGE_DIRECTORY;

    private static String LOG_DIRECTORY = internalPathBase + File.separator + "LOG";

    private static String APP_CACHE_DIR = internalPathBase + File.separator + "webcache";

    private static String APP_LOG_PATH = LOG_DIRECTORY + File.separator + "APP_LOG/";

    private static String SDK_LOG_PATH = LOG_DIRECTORY + File.separator + "SDK_LOG/";

    public static void setExternalPathBase(String externalPathBase) {
        StorageUtils.externalPathBase = externalPathBase;
    }

    public static void setInternalPathBase(String internalPathBase) {
        StorageUtils.internalPathBase = internalPathBase;
    }

    /**
     * Log paths nest under the external base; for example, base "/x" gives "/x/LOG/SDK_LOG/".
     */
    public static String getLogPath(){
        return externalPathBase + File.separator + "LOG";

    }
    public static String getSdkLogPath(){
        return getLogPath() + File.separator + "SDK_LOG/";
    }

    public static String getAppLogPath(){
        return getLogPath() + File.separator + "APP_LOG/";
    }

    public static String getDocsLogPath(){
        return getLogPath() + File.separator + "DOC_LOG/";
    }

    public static String getAppCacheDir(){
        return internalPathBase + File.separator + "webcache";
    }

    public static String getAppDataFolder() {
        return internalPathBase + File.separator;
    }

    public static String getDownloadFolder(){
        return externalPathBase + File.separator + "Download/";
    }
}
