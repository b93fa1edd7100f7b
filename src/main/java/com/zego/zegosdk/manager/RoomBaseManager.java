/*
 * Base for room-scoped managers. unInit clears data first and then callbacks; subclasses supply
 * init and both clearing steps.
 */
package com.zego.zegosdk.manager;

/**
 * 房间数据的通用操作，特定到房间的释放
 */
public abstract class RoomBaseManager {

    public abstract void init();

    public void unInit() {
        clearData();
        clearCallbacks();
    }

    public abstract void clearData();

    public abstract void clearCallbacks();
}
