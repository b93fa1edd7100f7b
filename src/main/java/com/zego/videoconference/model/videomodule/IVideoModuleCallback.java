/*
 * Declares the listener notified as video windows are added or removed and as their size,
 * position, z-order, window state or content change. The change callbacks identify a window only
 * by moduleId, while add and remove pass the whole VideoModuleModel.
 */
package com.zego.videoconference.model.videomodule;

public interface IVideoModuleCallback {
    /**
     * 需要把{@link VideoModuleModel VideoModuleModel}添加至视频窗口时，会回调此接口
     */
    void onModuleAdd(VideoModuleModel videoModuleModel);

    /**
     * 拉流完成
     */
    void onPullFinished();

    /**
     * View移除回调，参数是 {@link VideoModuleModel VideoModuleModel}
     */
    void onModuleRemove(VideoModuleModel videoModuleModel);

    /**
     * 窗口Size改变回调
     */
    void onModuleSizeChanged(long moduleId, int width, int height);

    /**
     * 窗口Position改变回调
     */
    void onModulePositionChanged(long moduleId, int x, int y);

    /**
     * 窗口z轴改变回调
     */
    void onModuleZOrderChanged(long moduleId, int zOrder);

    /**
     * 窗口状态改变回调
     */
    void onModuleWindowStateChanged(long moduleId, int nWindowState);

    /**
     * view content 信息改变回调
     */
    void onModuleContentUpdate(long moduleId, String content);
}
