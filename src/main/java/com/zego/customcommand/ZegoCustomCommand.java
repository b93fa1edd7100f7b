package com.zego.customcommand;

import com.zego.ZegoSDK;
import com.zego.user.ZegoUserModel;

/**
 * 自定义指令。对应的向上引擎方法是<em>ZegoCustomCommandCenter</em>。<br/>
 * 1. 通过getInstance()获取实例；<br/>
 * 2. 通过registerCallback()注册回调，可以接收收到的消息；<br/>
 * 3. 创建消息实例，通过sendCommand发送，异步接收发送结果。
 * <br/>
 * Custom Command. 【Correspond with <em>ZegoCustomCommandCenter</em> in libZegoLiveRoom.so】<br/>
 * 1. Get instance by getInstance(); <br/>
 * 2. Register call back by registerCallback(), receive message; <br/>
 * 3. Create message instance, send by sendCommand, get send result and async receive.
 *
 */
public final class ZegoCustomCommand {

    private static ZegoCustomCommand sInstance = null;

    private ZegoCustomCommand() {
        // The returned instance is discarded. The call only makes sure the ZegoSDK singleton
        // exists before any native method of this class runs.
        ZegoSDK.getInstance();
    }

    /**
     * 获取自定义指令实例。【Get the instance of custom command】
     * @return 自定义指令实例。【The instance of custom command】
     */
    public static ZegoCustomCommand getInstance() {
        if (sInstance == null) {
            // Created lazily on the first call. Every later call returns the same object.
            sInstance = new ZegoCustomCommand();
        }

        return sInstance;
    }

    /**
     * 注册自定义指令接收的callback。（替换原有的注册key值方式）。【register callback which were set in ZegoLiveRoom engine registerSeq】
     *
     * @param callback 回调的实现。
     *                 The implementation of callback.
     */
    public void registerCallback(IZegoCustomCommandCallback callback) {
        native_registerCallback(callback);
    }

    /**
     * 发送自定义指令。【send custom command：ZegoSDK-Message、ZegoUserModel & content】
     *
     * @param toUserList 用户列表。如果发送给所有人，可以传空。
     *                   The user's list; If send to everyone, the list can be empty.
     * @param content 消息内容。
     *                The content of message.
     * @return 0：发送逻辑执行成功。发送结果将异步通过send回调接收。<br/>
     *          非0：发送失败。<br/>
     * 0：send logic execute successfully; (with result callback by send);<br/>
     * Others: fail。
     *
     * @see ZegoUserModel
     */
    public int sendCommand(ZegoUserModel[] toUserList, String content) {
        // A return of 0 only means the command was accepted. The delivery result arrives later
        // through the registered callback.
        return native_sendCommand(toUserList, content);
    }

    /**
     * Implemented in native code. A rename must be matched on the native side, or the call throws
     * UnsatisfiedLinkError.
     */
    native int native_sendCommand(ZegoUserModel[] toUserList, String content);

    native void native_registerCallback(IZegoCustomCommandCallback callback);
}
