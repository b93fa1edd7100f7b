/*
 * Callbacks that report video module events: a module added or removed, changes to size, z-order,
 * position, reserved value and window state keyed by module id, and a bare onPullFinished signal.
 */
package com.zego.zegosdk.manager.cmodule.videomodule;

/**
 * Description:     视频模块的回调接口
 */
public interface IVideoModuleCallback {
    void onVideoModuleAdd(VideoModuleModel moduleModel);

    void onVideoModuleRemove(VideoModuleModel moduleModel, boolean active);

    void onModuleSizeChanged(long moduleModelID, int width, int height);

    void onModuleZOrderChanged(long moduleModelID, int order);

    void onModulePositionChanged(long moduleModelID, int left, int top);

    void onPullFinished();

    void onReservedChanged(long moduleID, int reserved);

    void onModuleWindowStateChanged(long moduleID, int windowState);
}
