package com.zego.whiteboard;

import com.zego.ZegoSDK;

/**
 * Entry point to the native whiteboard engine. Each request returns the native int result
 * directly; outcomes reach the registered IZegoWhiteboardCallback, whose methods carry a
 * requestId.
 */
public final class ZegoWhiteboard {

    /**
     * Operation permission of the whiteboard
     */
    public static final int kZegoWhiteboardPermissionNone = 0;  ///< No permission
    /**
     * Except None and All, each permission is a single bit, so flags combine with | as General
     * does.
     */
    public static final int kZegoWhiteboardPermissionChangeOperator = 1; ///< Operator change permission
    public static final int kZegoWhiteboardPermissionScrollCanvas = 1 << 9; ///< Canvas operation permission
    public static final int kZegoWhiteboardPermissionChangeAspectRatio = 1 << 7; ///< Aspect ratio change permission
    public static final int kZegoWhiteboardPermissionDraw = 1 << 12; ///< Drawing permission
    public static final int kZegoWhiteboardPermissionImage = 1 << 13; ///< Image editing permission
    /**
     * General = Draw | ScrollCanvas | ChangeAspectRatio = 4096 + 512 + 128 = 4736; it leaves out
     * ChangeOperator and Image.
     */
    public static final int kZegoWhiteboardPermissionGeneral = kZegoWhiteboardPermissionDraw | kZegoWhiteboardPermissionScrollCanvas | kZegoWhiteboardPermissionChangeAspectRatio; ///< General permission
    /**
     * -1 has every bit set in two's complement, so it contains every flag, including any not
     * listed here.
     */
    public static final int kZegoWhiteboardPermissionAll = -1; ///< Full permission

    /**
     * The type of graphics added to the whiteboard
     */
    public static final int kZegoWhiteboardGraphicNone = 0;
    /**
     * Graphic types are distinct bits: 1, 2, 4, 8, 16.
     */
    public static final int kZegoWhiteboardGraphicPath = 1;
    public static final int kZegoWhiteboardGraphicText = 2;
    public static final int kZegoWhiteboardGraphicLine = 4;
    public static final int kZegoWhiteboardGraphicRect = 8;
    public static final int kZegoWhiteboardGraphicEllipse = 16;

    /**
     * The size of graphics added to the whiteboard. Used with {@link #kZegoWhiteboardGraphicPath}, {@link #kZegoWhiteboardGraphicLine}
     */
    public static final int kZegoWhiteboardGraphicSizeLevel1 = 2;
    public static final int kZegoWhiteboardGraphicSizeLevel2 = 4;
    public static final int kZegoWhiteboardGraphicSizeLevel3 = 10;
    public static final int kZegoWhiteboardGraphicSizeLevel4 = 20;

    /**
     * The size of graphics added to the whiteboard. Used with {@link #kZegoWhiteboardGraphicText}
     */
    public static final int kZegoWhiteboardGraphicFontLevel1 = 16;
    public static final int kZegoWhiteboardGraphicFontLevel2 = 24;
    public static final int kZegoWhiteboardGraphicFontLevel3 = 36;
    public static final int kZegoWhiteboardGraphicFontLevel4 = 48;

    /**
     * The mode of the whiteboard
     */
    public static final int kZegoWhiteboardModeFullUpdate = 1;
    public static final int kZegoWhiteboardModeRealTime = 2;
    public static final int kZegoWhiteboardModeSingleOperator = 3;

    /**
     * The direction to scroll the canvas
     */
    public static final int kZegoWhiteboardCanvasScrollDirectionHorizontal = 1;
    public static final int kZegoWhiteboardCanvasScrollDirectionVertical = 2;

    /**
     * Created by getInstance; the private constructor makes this the only instance.
     */
    private static ZegoWhiteboard sInstance = null;
    /**
     * Static and shared: every getSettings call returns this same object.
     */
    private static final ZegoWhiteboardSettings sWhiteboardSettings = new ZegoWhiteboardSettings();

    private ZegoWhiteboard()
    {
        // Called only for its side effect; the returned SDK instance is not kept.
        ZegoSDK.getInstance();
    }

    /**
     * Returns the shared whiteboard instance, creating it on first use.
     *
     * @return The whiteboard instance.
     */
    public static ZegoWhiteboard getInstance() {
        if (sInstance == null)
        {
            sInstance = new ZegoWhiteboard();
        }

        return sInstance;
    }

    public ZegoWhiteboardSettings getSettings() {
        return sWhiteboardSettings;
    }

    public ZegoWhiteboardCanvas getCanvas(long idWhiteboard) {
        // A new wrapper on each call; two canvases for the same ID share no Java state.
        return new ZegoWhiteboardCanvas(idWhiteboard);
    }

    public void registerWhiteboardCallback(IZegoWhiteboardCallback  callback)
    {
        native_registerWhiteboardCallback(callback);
    }

    public void registerCanvasCallback(IZegoWhiteboardCanvasCallback  callback)
    {
        native_registerCanvasCallback(callback);
    }

    public ZegoWhiteboardModel createModel(int mode) {
        // Built in Java only; no native call is made until create receives this model.
        return new ZegoWhiteboardModel(mode);
    }

    public int resize(long idWhiteboard, int width, int height)
    {
        return native_resize(idWhiteboard, width, height);
    }

    public int create(final ZegoWhiteboardModel model, boolean updateCounterWhenCreated, int whiteboardPictureFileMaxSize, int whiteboardPicturePixMaxNum)
    {
        // updateCounterWhenCreated is passed on its own and is not read from
        // model.isUpdateCounterWhenCreated(); the two are not linked here.
        return native_create(model, updateCounterWhenCreated, whiteboardPictureFileMaxSize, whiteboardPicturePixMaxNum);
    }

    public int destroy(long idWhiteboard)
    {
        return native_destroy(idWhiteboard);
    }

    public int getList()
    {
        return native_getList();
    }

    /**
     * 设置画布的比例
     *
     * @param idWhiteboard Whiteboard ID.
     * @param whiteboardRadioWidth Aspect ratio width.
     * @param whiteboardRatioHeight Aspect ratio height.
     */
    public int setAspectRatio(long idWhiteboard, int whiteboardRadioWidth, int whiteboardRatioHeight)
    {
        // The outcome goes to onSetAspectRatio; no model's ratio fields are changed here.
        return native_setAspectRatio(idWhiteboard, whiteboardRadioWidth, whiteboardRatioHeight);
    }

    /**
     * 添加操作员
     *
     * @param idWhiteboard Whiteboard ID
     * @param idOperator String for the operator ID
     * @param  permisson Integer for the operator permission, e.g. {@link #kZegoWhiteboardPermissionChangeOperator}, {@link #kZegoWhiteboardPermissionDraw}, {@link #kZegoWhiteboardPermissionImage}, {@link #kZegoWhiteboardPermissionGeneral}
     */
    public int addOperator(long idWhiteboard, final String idOperator, int permisson)
    {
        // permisson may combine flags with |, e.g. Draw | Image = 4096 + 8192 = 12288.
        return native_addOperator(idWhiteboard, idOperator, permisson);
    }

    /**
     * 删除操作员
     *
     * @param idWhiteboard Whiteboard ID
     * @param idOperator String for the operator ID.
     */
    public int removeOperator(long idWhiteboard, final String idOperator)
    {
        return native_removeOperator(idWhiteboard, idOperator);
    }

    /**
     * 设置操作员的操作权限。
     *
     * @param idWhiteboard Whiteboard ID.
     * @param idOperator String for the operator ID.
     * @param permition Integer for the operational permissions, e.g. {@link #kZegoWhiteboardPermissionChangeOperator}, {@link #kZegoWhiteboardPermissionDraw}, {@link #kZegoWhiteboardPermissionImage}, {@link #kZegoWhiteboardPermissionGeneral}
     */
    public int setOperatorPermissions(long idWhiteboard, final String idOperator, int permition)
    {
        // The outcome goes to onSetPermissions, which also reports -4 for an unknown operator ID.
        return native_setOperatorPermissions(idWhiteboard, idOperator, permition);
    }

    /**
     * 滚动画布
     *
     * @param idWhiteboard Whiteboard ID.
     * @param direction 滚动方向。{@link #kZegoWhiteboardCanvasScrollDirectionHorizontal},{@link #kZegoWhiteboardCanvasScrollDirectionVertical}
     * @param percent 滚动的百分比。
     */
    public int scrollCanvas(long idWhiteboard, int direction, float percent)
    {
        // One axis per call; pass one of the two scroll direction constants.
        return native_scrollCanvas(idWhiteboard, direction, percent);
    }

    // native
    native void native_registerWhiteboardCallback(IZegoWhiteboardCallback  callback);
    native void native_registerCanvasCallback(IZegoWhiteboardCanvasCallback  callback);
    native int native_resize(long idWhiteboard, int width, int height);
    native int native_create(final ZegoWhiteboardModel model, boolean updateCounterWhenCreated, int whiteboardPictureFileMaxSize, int whiteboardPicturePixMaxNum);
    native int native_destroy(long idWhiteboard);
    native int native_getList();
    native int native_setAspectRatio(long idWhiteboard, int whiteboardRadioWidth, int whiteboardRatioHeight);
    native int native_addOperator(long idWhiteboard, final String operatorId, int permisson);
    native int native_removeOperator(long idWhiteboard, final String operatorId);
    native int native_setOperatorPermissions(long idWhiteboard, final String OperatorId, int permition);
    native int native_scrollCanvas(long idWhiteboard, int direction, float percent);
};
