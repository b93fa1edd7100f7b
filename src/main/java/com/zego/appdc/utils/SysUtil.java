/*
 * Builds a device description string from android.os.Build fields.
 */
package com.zego.appdc.utils;

import android.os.Build;

public final class SysUtil {

    /**
     * 获取手机信息
     * manufacturer_model_version.release_hardware
     * @return 手机信息，其中的逗号替换为句点
     */
    public static String getOsInfo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        String hardware = Build.HARDWARE;
        String osinfo = manufacturer + "_" + model + "_" + release + "_" + hardware;
        // A comma in any field becomes a period, so MANUFACTURER "M" and MODEL "X,1" with RELEASE
        // "10" and HARDWARE "h" give "M_X.1_10_h".
        osinfo = osinfo.replaceAll(",", ".");
        return osinfo;
    }
}
