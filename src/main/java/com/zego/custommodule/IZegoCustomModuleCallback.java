/*
 * Reports results and changes for a room's custom modules in mirrored pairs: every request result
 * except onGetList has a change notification with the same payload minus requestId and errorCode.
 * onCreate pairs with onAdded, onDestroy with onRemoved, onMove with onPositionChanged and
 * onResize with onSizeChanged, and each onSetX or operator result pairs with its onXChanged or
 * onOperatorX counterpart. A module is named by its long moduleId, and an operator entry by
 * moduleId plus userId.
 */
package com.zego.custommodule;

import android.graphics.Point;

/**
 * Custom-module callback of the room SDK wrapper: request results and changes to the room's modules.
 * Methods with requestId and errorCode answer a request made through ZegoCustomModule (errorCode 0
 * on success); the others report changes made by other participants.
 */
public interface IZegoCustomModuleCallback {

    /**
     * Carries the whole model rather than a moduleId, as onAdded does.
     */
    void onCreate(int requestId, int errorCode, ZegoCustomModuleModel model);

    /**
     * Only the id of the destroyed module comes back, as in onRemoved.
     */
    void onDestroy(int requestId, int errorCode, long moduleId);

    void onSetTitle(int requestId, int errorCode, long moduleId, String title);

    void onSetContent(int requestId, int errorCode, long moduleId, String content);

    void onSetReserved(int requestId, int errorCode, long moduleId, int reserved);

    void onSetExtraInfo(int requestId, int errorCode, long moduleId, String extraInfo);

    void onResize(int requestId, int errorCode, long moduleId, int width, int height);

    /**
     * The position is an android Point, so x and y are whole numbers.
     */
    void onMove(int requestId, int errorCode, long moduleId, Point position);

    void onSetZOrder(int requestId, int errorCode, long moduleId, int zOrder);

    void onSetEnabled(int requestId, int errorCode, long moduleId, boolean enabled);

    void onSetVisible(int requestId, int errorCode, long moduleId, boolean visible);

    void onSetWindowState(int requestId, int errorCode, long moduleId, int windowState);

    /**
     * @param moduleList modules of the requested type, never null
     */
    void onGetList(int requestId, int errorCode, ZegoCustomModuleModel[] moduleList);

    /**
     * Operators are per module and per user; permissions is an int that onSetPermissions and
     * onPermissionsChanged also report for the same pair.
     */
    void onAddOperator(int requestId, int errorCode, long moduleId, String userId, int permissions);

    void onRemoveOperator(int requestId, int errorCode, long moduleId, String userId);

    void onSetPermissions(int requestId, int errorCode, long moduleId, String userId, int permissions);

    void onAdded(ZegoCustomModuleModel model);

    void onRemoved(long moduleId);

    void onTitleChanged(long moduleId, String title);

    void onContentChanged(long moduleId, String content);

    void onReservedChanged(long moduleId, int reserved);

    void onExtraInfoChanged(long moduleId, String extraInfo);

    void onSizeChanged(long moduleId, int width, int height);

    void onPositionChanged(long moduleId, Point position);

    void onZOrderChanged(long moduleId, int zOrder);

    void onEnabledChanged(long moduleId, boolean enabled);

    void onVisibleChanged(long moduleId, boolean visible);

    void onWindowStateChanged(long moduleId, int windowState);

    void onOperatorAdded(long moduleId, String userId, int permissions);

    void onOperatorRemoved(long moduleId, String userId);

    void onPermissionsChanged(long moduleId, String userId, int permissions);
}
