package com.zego.whiteboard;

/**
 * Receives whiteboard results once registered with ZegoWhiteboard.registerWhiteboardCallback.
 * Methods with errorCode and requestId answer a request made through ZegoWhiteboard. The rest
 * report changes made by other participants, so a client handles both, e.g. onDestroy for its own
 * removal and onRemoved for someone else's. Error codes differ per method: -1 is an invalid
 * whiteboard ID for onSetAspectRatio but invalid parameters elsewhere, so read each method's list
 * rather than assuming one meaning. The permissions values use the ZegoWhiteboard
 * kZegoWhiteboardPermission flags, where -1 means all. onScrollCanvas reports one axis, chosen by
 * a kZegoWhiteboardCanvasScrollDirection value, while onCanvasScrolled carries both horizontal and
 * vertical percentages.
 */
public interface IZegoWhiteboardCallback {
    /**
     * Callback of whiteboard creation
     * @param errorCode Error ID (0 on success)
     * @param requestId Request ID
     * @param whiteboardModel The model of the whiteboard
     */
    void onCreate(int errorCode, int requestId, ZegoWhiteboardModel whiteboardModel);

    /**
     * Callback of queried whiteboard list
     * @param errorCode Error ID (0 on success)
     * @param requestId Request ID
     * @param whiteboardModelList The model list of the whiteboard
     */
    void onGetList(int errorCode, int requestId, ZegoWhiteboardModel[] whiteboardModelList);

    /**
     * Callback of whiteboard added notification by others (eg.create, get list)
     * @param whiteboardModel The model of the whiteboard
     */
    void onAdded(ZegoWhiteboardModel whiteboardModel);

    /**
     * Callback of whiteboard removed notification by others
     * @param whiteboardId whiteboard ID
     */
    void onRemoved(long whiteboardId);

    /**
     * Callback of whiteboard destroyed
     * @param errorCode Error ID (0 on success)
     * @param requestId Request ID
     * @param whiteboardId The id of the whiteboard
     */
    void onDestroy(int errorCode, int requestId, long whiteboardId);

    /**
     * Callback of whiteboard aspect ratio set
     * @param errorCode Error ID (0: success, -1: invalid whiteboard ID, -2: invalid image )
     * @param requestId Request ID
     * @param whiteboardId Whiteboard ID
     * @param aspectRatioWidth Aspect ratio width
     * @param aspectRatioHeight Aspect ratio height
     */
    void onSetAspectRatio(int errorCode, int requestId, long whiteboardId, int aspectRatioWidth, int aspectRatioHeight);

    /**
     * Callback of operator added to whiteboard
     * @param errorCode Error ID (0: success, -1: invalid parameters, -2: invalid whiteboard ID, -3: insufficient permission)
     * @param requestId Request ID
     * @param whiteboardId Whiteboard ID
     * @param operatorId Operator ID
     * @param permissions Permissions to operate the operator
     */
    void onAddOperator(int errorCode, int requestId, long whiteboardId, String operatorId, int permissions);

    /**
     * Callback of operator added to whiteboard notification by others
     * @param whiteboardId Whiteboard ID
     * @param operatorId Operator ID
     * @param permissions Permissions
     */
    void onOperatorAdded(long whiteboardId, String operatorId, int permissions);

    /**
     * Callback of operator removed from whiteboard
     * @param errorCode Error ID (0: success, -1: invalid parameters, -2: invalid whiteboard ID, -3: insufficient permission)
     * @param requestId Request ID
     * @param whiteboardId Whiteboard ID
     * @param operatorId Operator ID
     */
    void onRemoveOperator(int errorCode, int requestId, long whiteboardId, String operatorId);

    /**
     * Callback of operator removed from whiteboard notification by others (eg.remove operator)
     * @param whiteboardId Whiteboard ID
     * @param operatorId Operator ID
     */
    void onOperatorRemoved(long whiteboardId, String operatorId);

    /**
     * Callback of operator permission changed
     * @param errorCode Error ID (0: success, -1: invalid parameters, -2: invalid whiteboard ID, -3: insufficient permission, -4: invalid operator ID)
     * @param requestId Request ID
     * @param whiteboardId Whiteboard ID
     * @param operatorId Operator ID
     * @param permissions Permissions
     */
    void onSetPermissions(int errorCode, int requestId, long whiteboardId, String operatorId, int permissions);

    /**
     * Callback of operator permission changed notification by others
     * @param whiteboardId Whiteboard ID
     * @param operatorId Operator ID
     * @param permissions Permissions
     */
    void onPermissionsChanged(long whiteboardId, String operatorId, int permissions);

    /**
     * Callback of canvas scrolled
     * @param errorCode Error ID (0: success, -1: invalid parameters, -2: invalid whiteboard ID, -3: insufficient permission)
     * @param requestId Request ID
     * @param whiteboardId Whiteboard ID
     * @param direction Scroll direction
     * @param percent Scroll percentage (%)
     */
    void onScrollCanvas(int errorCode, int requestId, long whiteboardId, int direction, float percent);

    /**
     * Callback of aspect ratio changed notification by others
     * @param whiteboardId Whiteboard ID
     * @param aspectRatioWidth Aspect ratio width
     * @param aspectRatioHeight Aspect ratio height
     */
    void onAspectRatioChanged(long whiteboardId, int aspectRatioWidth, int aspectRatioHeight);

    /**
     * Callback of canvas scrolled notification by others
     * @param whiteboardId Whiteboard ID
     * @param horizontalPercent Horizontal scroll percentage (%)
     * @param verticalPercent Vertical scroll percentage (%)
     */
    void onCanvasScrolled(long whiteboardId, float horizontalPercent, float verticalPercent);
}
