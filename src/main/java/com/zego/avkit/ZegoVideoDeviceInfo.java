/*
 * Holds one camera's id and name, set once by the package-private constructor and then only read
 * through two getters.
 */
package com.zego.avkit;

/**
 * 视频设备属性，该类用于保存设备属性--ID、名字等
 */
public final class ZegoVideoDeviceInfo
{
    private String mId;
    private String mName;

    ZegoVideoDeviceInfo(String id, String name)
    {
        mId = id;
        mName = name;
    }

    /**
     * 
     * 获取设备 ID 标识
     * 
     */
    public String id()
    {
        return mId;
    }

    /**
     * 
     * 获取设备名字
     * 
     */
    public String name()
    {
        return mName;
    }

}
