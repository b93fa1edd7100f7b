package com.zego.zegosdk.manager.room;

/**
 * Get results carry only the key and value strings. Set results and change events also hand over a
 * RoomControlValue, and seq ties get and set results to their call.
 */
public interface RoomInfoCallback {

    /**
     * 获取房间自定义属性
     *
     * @param result 返回错误码，为0时成功
     * @param key    返回房间属性的key
     * @param value  返回房间属性的value
     */
    void onGetRoomControl(
            int result,
            int seq,
            String key,
            String value
    );

    /**
     * 设置房间自定义属性
     *
     * @param result 返回错误码，为0时成功
     * @param key    返回房间属性的key
     * @param value  返回房间属性的value
     */
    void onSetRoomControl(
            int result,
            int seq,
            String key,
            String value,
            RoomControlValue roomControlValue
    );

    /**
     * 房间自定义属性发生变化的回调
     *
     * @param key   返回房间属性的key
     * @param value 返回房间属性的value
     */
    void onRoomControlChanged(
            String key,
            String value,
            RoomControlValue roomControlValue
    );

    /**
     * 获取房间共享模块的回调
     */
    void onGetCurrentSharingModule();

    /**
     * 设置房间共享模块的回调
     */
    void onSetCurrentSharingModule();

    /**
     * 房间共享模块发生变化的回调
     */
    void onCurrentSharingModuleChanged();
}
