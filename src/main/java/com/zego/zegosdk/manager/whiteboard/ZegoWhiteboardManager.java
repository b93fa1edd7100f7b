/*
 * Keeps a map from whiteboard id to ZegoWhiteboardWrapper in step with the ZegoWhiteboard SDK, and
 * routes the SDK's asynchronous replies back to callers. init must run first: it creates the id
 * map and the sequence-to-callback table, then registers the two inner callback classes with the
 * SDK through LogDynamicProxy. Requests such as createWhiteboard and pullList store the caller's
 * callback under the sequence number the SDK returns. WhiteboardCallback finds that callback when
 * the matching reply arrives, updates the map, then completes and removes it. CanvasCallback
 * forwards drawing events to the wrapper found by id, and the setters push brush color and size
 * into the shared SDK settings and DrawTools.
 */
package com.zego.zegosdk.manager.whiteboard;

import android.graphics.Point;
import android.util.SparseArray;

import com.zego.whiteboard.IZegoWhiteboardCallback;
import com.zego.whiteboard.IZegoWhiteboardCanvasCallback;
import com.zego.whiteboard.ZegoWhiteboard;
import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboard.ZegoWhiteboardModel;
import com.zego.whiteboard.ZegoWhiteboardSettings;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.IZegoAsyncActionCallback;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 白板管理类
 */
public class ZegoWhiteboardManager extends RoomBaseManager {
    /**
     * Operation modes accepted by setOperateMode; only SELECT and ERASE are passed on to the
     * active board's switchBrush, the others are just cached.
     */
    public static final int OPERATE_MODE_NONE = 100;
    public static final int OPERATE_MODE_SELECT = 101;
    public static final int OPERATE_MODE_DRAW = 102;
    public static final int OPERATE_MODE_ERASE = 103;
    private static final String TAG = "ZegoWhiteboardManager";
    private static final boolean DEBUG = true;
    /**
     * Board id to wrapper. It is null until init runs. onCreate, onGetList and onAdded fill it;
     * onDestroy, onRemoved and unInit take entries out.
     */
    private HashMap<Long, ZegoWhiteboardWrapper> zegoWhiteboardMap;
    /**
     * Pending requests keyed by the int sequence number the SDK returned; each entry is removed
     * once its reply has completed the callback.
     */
    private SparseArray<IZegoAsyncActionCallback> callbackMap;
    /**
     * Last value passed to setOperateMode or setGraphType, starting at -1.
     */
    private int cacheBrushType = -1;

    /**
     * Private so that the only instance is the one built by the Instance holder.
     */
    private ZegoWhiteboardManager() {
    }

    /**
     * Instance is initialized on the first call here, so the manager is built lazily and only once
     * per class loader.
     */
    public static ZegoWhiteboardManager getInstance() {
        return Instance.INSTANCE;
    }

    @Override
    public void clearData() {

    }

    @Override
    public void init() {

        // Both tables are replaced on every init, so anything stored before a repeated init is
        // dropped.
        zegoWhiteboardMap = new HashMap<>();
        callbackMap = new SparseArray<>();

        Logger.i(TAG, "init()");

        WhiteboardCallback whiteboardCallback = new WhiteboardCallback();
        CanvasCallback canvasCallback = new CanvasCallback();

        // The SDK is handed the objects returned by getLogProxy, not the inner callback instances
        // themselves.
        IZegoWhiteboardCallback callback = LogDynamicProxy.getLogProxy(whiteboardCallback, IZegoWhiteboardCallback.class);
        IZegoWhiteboardCanvasCallback callback2 = LogDynamicProxy.getLogProxy(canvasCallback, IZegoWhiteboardCanvasCallback.class);

        ZegoWhiteboard.getInstance().registerWhiteboardCallback(callback);
        ZegoWhiteboard.getInstance().registerCanvasCallback(callback2);

    }

    @Override
    public void clearCallbacks() {

    }

    @Override
    public void unInit() {
        super.unInit();

        Logger.i(TAG, "unInit()");

        // After this the map is empty, so getWhiteboardWrapper returns null for every id until
        // boards are added again.
        ZegoWhiteboard.getInstance().registerWhiteboardCallback(null);
        ZegoWhiteboard.getInstance().registerCanvasCallback(null);
        zegoWhiteboardMap.clear();

    }

    /**
     * Builds a model and asks the SDK to create it. A seq of 0 means no reply will come, so the
     * callback is completed at once with -9999999 and must not be null. Otherwise the callback
     * waits in callbackMap until onCreate brings the same seq and hands it the error code and the
     * new wrapper.
     */
    public void createWhiteboard(String boardName, int aspectWidth, int aspectHeight, boolean updateCounterWhenCreated, IZegoAsyncActionCallback callback) {

        Logger.i(TAG, "createWhiteboard() called with: name = [" + boardName + "], callback = [" + callback + "]");

        ZegoWhiteboardModel model = ZegoWhiteboard.getInstance().createModel(1);

        model.setUpdateCounterWhenCreated(updateCounterWhenCreated);

        model.setName(boardName);

        model.setAspectRatio(aspectWidth, aspectHeight);

        // The aspect ratio goes both into the model and into the create call itself.
        int seq = ZegoWhiteboard.getInstance().create(model, true, aspectWidth, aspectHeight);
        if (seq == 0) {
            callback.onComplete(-9999999);
            return;
        }
        callbackMap.put(seq, callback);
    }


    /**
     * Guards against a call before init, while the map is still null; an empty map also returns
     * null early.
     */
    public ZegoWhiteboardWrapper getWhiteboardWrapper(long whiteboardId) {
        if (zegoWhiteboardMap == null || zegoWhiteboardMap.isEmpty()) {
            return null;
        }
        return zegoWhiteboardMap.get(whiteboardId);
    }

    /**
     * Stores the callback under the seq from getList. onGetList rebuilds the map first and then
     * completes the callback with the error code only.
     */
    public void pullList(IZegoAsyncActionCallback callback) {


        int seq = ZegoWhiteboard.getInstance().getList();


        callbackMap.put(seq, callback);
    }

    /**
     * Returns the SDK's immediate result. The real outcome arrives later in onDestroy, which
     * reports to the OnDestroyListener rather than to a per-call callback.
     */
    public int destroy(long whiteboardId) {

        Logger.i(TAG, "destroy() called with: whiteboardId = [" + whiteboardId + "]");

        return ZegoWhiteboard.getInstance().destroy(whiteboardId);


    }

    /**
     * Single listener for every destroy result. Each setOnDestroyListener call replaces it, and
     * null turns the notifications off.
     */
    private OnDestroyListener mOnDestroyListener;

    public interface OnDestroyListener {

        void onDestroySuccess(long whiteboardId);

        void onDestroyFailure(int errorCode, long whiteboardId);

    }

    public void setOnDestroyListener(OnDestroyListener mOnDestroyListener) {
        this.mOnDestroyListener = mOnDestroyListener;
    }


    private void performDestroySuccess(long whiteboardId) {
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroySuccess(whiteboardId);
        }
    }

    private void performDestroyFailure(int errorCode, long whiteboardId) {
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroyFailure(errorCode, whiteboardId);
        }
    }


    /**
     * The mode is cached before the active-board check, so it is recorded even when no board is
     * active. For example, OPERATE_MODE_DRAW (102) is cached but never reaches switchBrush.
     */
    public void setOperateMode(int operationMode) {
        this.cacheBrushType = operationMode;
        ZegoWhiteboardWrapper activeWhiteboard = ZegoWhiteboardManager.getInstance().getActiveWhiteboard();
        if (activeWhiteboard == null) {
            return;
        }
        if (operationMode == OPERATE_MODE_SELECT) {
            activeWhiteboard.switchBrush(operationMode);
        } else if (operationMode == OPERATE_MODE_ERASE) {
            activeWhiteboard.switchBrush(operationMode);
        }
    }


    private static class Instance {
        private final static ZegoWhiteboardManager INSTANCE = new ZegoWhiteboardManager();
    }

    /**
     * The active board is the one whose id belongs to the active courseware. It is null when there
     * is no active courseware or when that id is not in the map.
     */
    public ZegoWhiteboardWrapper getActiveWhiteboard() {

        ZegoCoursewareWrapper coursewareWrapper = ZegoCoursewareManager.getInstance().getActiveCourseWare();

        if (coursewareWrapper == null) {
            return null;
        }


        return getInstance().getWhiteboardWrapper(coursewareWrapper.getWhiteboardId());
    }

    /**
     * A graphType of -1 is cached but skips switchBrush. Any other value expects a wrapper for
     * whiteboardId to be in the map.
     */
    public void setGraphType(int graphType, long whiteboardId) {

        this.cacheBrushType = graphType;
        if (graphType != -1) {

            getWhiteboardWrapper(whiteboardId).switchBrush(graphType);
        }

    }

    /**
     * Applies one color to all five graphic kinds in the SDK settings and to DrawTools, so the
     * local drawing state and the SDK agree.
     */
    public void setGraphColor(int color) {
        Logger.i(TAG, "setGraphColor() called with:  color = [" + color + "]");

        ZegoWhiteboardSettings settings = ZegoWhiteboard.getInstance().getSettings();
        settings.setGraphicColor(ZegoWhiteboard.kZegoWhiteboardGraphicText, color);
        settings.setGraphicColor(ZegoWhiteboard.kZegoWhiteboardGraphicPath, color);
        settings.setGraphicColor(ZegoWhiteboard.kZegoWhiteboardGraphicRect, color);
        settings.setGraphicColor(ZegoWhiteboard.kZegoWhiteboardGraphicLine, color);
        settings.setGraphicColor(ZegoWhiteboard.kZegoWhiteboardGraphicEllipse, color);


        DrawTools.setContentColor(color);


    }

    /**
     * Reads only the path color; setGraphColor keeps every kind the same, so this stands for all
     * of them.
     */
    public int getGraphColor() {
        ZegoWhiteboardSettings settings = ZegoWhiteboard.getInstance().getSettings();
        return settings.getGraphicColor(ZegoWhiteboard.kZegoWhiteboardGraphicPath);
    }

    /**
     * A size of -1 means no change: the method returns before touching the SDK settings or
     * DrawTools.
     */
    public void setStrokeWidth(int graph, int size) {
        Logger.i(TAG, "setStrokeWidth() called with: graphType = [" + graph + "], size = [" + size + "]");
        if (size == -1) {
            return;
        }
        ZegoWhiteboard.getInstance().getSettings().setGraphicSize(graph, size);
        DrawTools.setStrokeWidth(size);
    }

    public void setTextSize(int textSize) {

        ZegoWhiteboard.getInstance().getSettings().setGraphicSize(ZegoWhiteboard.kZegoWhiteboardGraphicText, textSize);
        DrawTools.setTextSize(textSize);
    }

    /**
     * Applies the width to graphic types 1, 8, 4 and 16 in turn. Each call also writes DrawTools,
     * so DrawTools ends up with strokeWidth. For -1, all four calls return early and nothing
     * changes.
     */
    public void setStrokeWidth(int strokeWidth) {
        setStrokeWidth(1, strokeWidth);
        setStrokeWidth(8, strokeWidth);
        setStrokeWidth(4, strokeWidth);
        setStrokeWidth(16, strokeWidth);
    }

    /**
     * Each drawing event is handed to the wrapper registered for its board id. Events for a board
     * not in the map are dropped without error.
     */
    private class CanvasCallback implements IZegoWhiteboardCanvasCallback {

        /**
         * Only logs the load progress; no wrapper is touched.
         */
        @Override
        public void onLoad(long whiteboardId, int percent) {

            Logger.i(TAG, "onLoad() called with: whiteboardId = [" + whiteboardId + "], errorCode = [" + percent + "]");

        }

        /**
         * The properties and the point array are passed through unchanged to the wrapper's
         * updatePath.
         */
        @Override
        public void onPathUpdated(long whiteboardId, long graphicId, final ZegoWhiteboardGraphicProperties graphicProperties, Point[] points) {

            Logger.i(TAG, "onPathUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], graphicProperties = [" + graphicProperties + "], points = [" + points + "]");

            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updatePath(graphicProperties, graphicId, points);
            }
        }

        @Override
        public void onTextUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties graphicProperties, Point pointBegin, String text) {

            Logger.i(TAG, "onTextUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], graphicProperties = [" + graphicProperties + "], pointBegin = [" + pointBegin + "], text = [" + text + "]");

            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateText(graphicProperties, graphicId, pointBegin, text);
            }
        }

        @Override
        public void onLineUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties graphicProperties, Point pointBegin, Point pointEnd) {

            Logger.i(TAG, "onLineUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], graphicProperties = [" + graphicProperties + "], pointBegin = [" + pointBegin + "], pointEnd = [" + pointEnd + "]");
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateLine(graphicProperties, graphicId, pointBegin, pointEnd);
            }
        }

        @Override
        public void onRectUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties graphicProperties, Point pointBegin, Point pointEnd) {

            Logger.i(TAG, "onRectUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], graphicProperties = [" + graphicProperties + "], pointBegin = [" + pointBegin + "], pointEnd = [" + pointEnd + "]");

            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateRect(graphicProperties, graphicId, pointBegin, pointEnd);
            }
        }

        @Override
        public void onEllipseUpdated(long whiteboardId, long graphicId, ZegoWhiteboardGraphicProperties graphicProperties, Point pointBegin, Point pointEnd) {

            Logger.i(TAG, "onEllipseUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], graphicProperties = [" + graphicProperties + "], pointBegin = [" + pointBegin + "], pointEnd = [" + pointEnd + "]");

            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateOval(graphicProperties, graphicId, pointBegin, pointEnd);
            }
        }

        /**
         * Both remote moves and remote deletes reach the wrapper by graphic id only; the user
         * fields are used just for logging.
         */
        @Override
        public void onItemMoved(long whiteboardId, long graphicId, Point newPoint, String userID, String userName) {

            Logger.i(TAG, "onItemMoved() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], dstPos = [" + newPoint + "], userId = [" + userID + "], userName = [" + userName + "]");

            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.moveGraph(graphicId, newPoint);
            }
        }

        @Override
        public void onItemDeleted(long whiteboardId, long graphicId, String userID, String userName) {

            Logger.i(TAG, "onItemDeleted() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], userId = [" + userID + "], userName = [" + userName + "]");

            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.deleteGraph(graphicId);
            }
        }

        /**
         * Clears every graphic of the one board; other boards in the map are untouched.
         */
        @Override
        public void onClear(long whiteboardId, String userID, String userName) {

            Logger.i(TAG, "onClear() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userID + "], userName = [" + userName + "]");

            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.clearGraphs();
            }
        }

        /**
         * The new z-order value is forwarded as received, and the wrapper applies it to the
         * graphic.
         */
        @Override
        public void onItemZOrderChanged(long whiteboardId, long graphId, long changeZOrder) {

            Logger.i(TAG, "onItemZOrderChanged() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphId + "], zOrder = [" + changeZOrder + "]");
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.changeGraphZOrder(graphId, changeZOrder);
            }
        }
    }

    /**
     * Replies that carry a seq are matched to pending requests in callbackMap. Events without one,
     * such as onAdded and onRemoved, change the map directly.
     */
    private class WhiteboardCallback implements IZegoWhiteboardCallback {

        @Override
        public void onCreate(int seq, int errCode, ZegoWhiteboardModel whiteboard) {

            Logger.i(TAG, "onCreate() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboard.name = [" + (whiteboard == null ? null : whiteboard.name()) + "]");
            ZegoWhiteboardWrapper whiteboardWrapper = null;
            // On success the wrapper is stored before the callback runs, so the callback can
            // already find it by id.
            if (errCode == 0 && whiteboard != null) {
                whiteboardWrapper = new ZegoWhiteboardWrapper(whiteboard);
                zegoWhiteboardMap.put(whiteboard.id(), whiteboardWrapper);
            }

            // A reply whose seq has no pending entry still adds the wrapper to the map but
            // completes nothing.
            IZegoAsyncActionCallback callback = callbackMap.get(seq);
            if (callback != null) {
                callback.onComplete(errCode, whiteboardWrapper);
                callbackMap.remove(seq);
            }
        }

        @Override
        public void onDestroy(int seq, int errCode, long whiteboardId) {

            Logger.i(TAG, "onDestroy() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboardId = [" + whiteboardId + "]");

            // 112001101 is also treated as a successful destroy
            if (errCode == 0 || errCode == 112001101) {
                // The entry is removed before the listener runs, so a listener looking the board
                // up by id already finds it gone.
                zegoWhiteboardMap.remove(whiteboardId);

                performDestroySuccess(whiteboardId);

            } else {
                // On failure the map keeps the board and only the listener is told, with the SDK
                // error code.
                performDestroyFailure(errCode, whiteboardId);
            }
        }

        @Override
        public void onGetList(int seq, int errCode, ZegoWhiteboardModel[] whiteboards) {

            Logger.i(TAG, "onGetList() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboardList = [" + Arrays.toString(whiteboards) + "]");

            // A negative index means no pullList request is waiting for this seq. Such a list is
            // ignored entirely, and the map is not rebuilt from it.
            int keyIndex = callbackMap.indexOfKey(seq);

            Logger.i(TAG, "onGetList() keyIndex = " + keyIndex);
            if (keyIndex < 0) {
                return;
            }
            // A successful list replaces the whole map, so boards missing from it are dropped and
            // their old wrappers are discarded. The callback gets only errCode; callers read the
            // boards back through getWhiteboardWrapper.
            if (errCode == 0 && whiteboards != null) {
                zegoWhiteboardMap.clear();
                for (ZegoWhiteboardModel model : whiteboards) {

                    Logger.i(TAG, "onGetList() model = " + model.id() + ", name = " + model.name());

                    ZegoWhiteboardWrapper whiteboardWrapper = new ZegoWhiteboardWrapper(model);
                    zegoWhiteboardMap.put(model.id(), whiteboardWrapper);
                }
            }

            // The lookup happens after the map rebuild, so the callback sees the new boards when
            // it reads them back.
            IZegoAsyncActionCallback callback = callbackMap.get(seq);

            Logger.i(TAG, "onGetList() callback = " + callback);

            if (callback != null) {
                callback.onComplete(errCode);
                callbackMap.remove(seq);
            }
        }

        /**
         * This handler and the operator and permission handlers below only log; they change
         * neither the map nor any wrapper.
         */
        @Override
        public void onSetAspectRatio(int seq, int errCode, long whiteboardId, int ratioWidth, int ratioHeight) {

            Logger.i(TAG, "onSetAspectRatio() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboardId = [" + whiteboardId + "], width = [" + ratioWidth + "], height = [" + ratioHeight + "]");
        }

        @Override
        public void onAddOperator(int seq, int errCode, long whiteboardId, String userID, int permissions) {

            Logger.i(TAG, "onAddOperator() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboardId = [" + whiteboardId + "], userId = [" + userID + "], permissions = [" + permissions + "]");

        }

        @Override
        public void onRemoveOperator(int seq, int errCode, long whiteboardId, String userID) {

            Logger.i(TAG, "onRemoveOperator() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboardId = [" + whiteboardId + "], userId = [" + userID + "]");

        }

        @Override
        public void onSetPermissions(int seq, int errCode, long whiteboardId, String userID, int permissions) {

            Logger.i(TAG, "onSetPermissions() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboardId = [" + whiteboardId + "], userId = [" + userID + "], permissions = [" + permissions + "]");
        }

        @Override
        public void onScrollCanvas(int seq, int errCode, long whiteboardId, int direction, float scrollPercent) {

            Logger.i(TAG, "onScrollCanvas() called with: seq = [" + seq + "], errorCode = [" + errCode + "], whiteboardId = [" + whiteboardId + "], direction = [" + direction + "], scroll_percent = [" + scrollPercent + "]");

            // Reads the map directly rather than through getWhiteboardWrapper. A board not yet
            // known is skipped, and any other direction value scrolls nothing.
            ZegoWhiteboardWrapper wrapper = zegoWhiteboardMap.get(whiteboardId);
            if (wrapper == null) {
                return;
            }
            // 1: horizontal, 2: vertical
            if (direction == 1) {
                wrapper.scroll(scrollPercent, 0);
            } else if (direction == 2) {
                wrapper.scroll(0, scrollPercent);
            }
        }

        /**
         * A board announced by the SDK gets a fresh wrapper; an existing entry with the same id is
         * replaced, not updated.
         */
        @Override
        public void onAdded(ZegoWhiteboardModel whiteboardModel) {

            Logger.i(TAG, "onAdded() called with: whiteboard = [" + whiteboardModel + "]");
            zegoWhiteboardMap.put(whiteboardModel.id(), new ZegoWhiteboardWrapper(whiteboardModel));
        }

        /**
         * Removing an id that is not in the map does nothing.
         */
        @Override
        public void onRemoved(long whiteboardId) {

            Logger.i(TAG, "onRemoved() called with: whiteboardId = [" + whiteboardId + "]");

            zegoWhiteboardMap.remove(whiteboardId);

        }

        /**
         * The aspect ratio change is only logged; the stored wrapper is not updated.
         */
        @Override
        public void onAspectRatioChanged(long whiteboardId, int width, int height) {

            Logger.i(TAG, "onAspectRatioChanged() called with: whiteboardId = [" + whiteboardId + "], width = [" + width + "], height = [" + height + "]");
        }

        @Override
        public void onOperatorAdded(long whiteboardId, String userID, int permissions) {

            Logger.i(TAG, "onOperatorAdded() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userID + "], permissions = [" + permissions + "]");

        }

        @Override
        public void onOperatorRemoved(long whiteboardId, String userID) {

            Logger.i(TAG, "onOperatorRemoved() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userID + "]");

        }

        @Override
        public void onPermissionsChanged(long whiteboardId, String userID, int permissions) {

            Logger.i(TAG, "onPermissionsChanged() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userID + "], permissions = [" + permissions + "]");


        }

        /**
         * Unlike onScrollCanvas, both axes arrive together and are passed to scroll in one call.
         */
        @Override
        public void onCanvasScrolled(long whiteboardId, float horizontalScrollPercent, float verticalScrollPercent) {

            Logger.i(TAG, "onCanvasScrolled() called with: whiteboardId = [" + whiteboardId + "], horizontal_scroll_percent = [" + horizontalScrollPercent + "], vertical_scroll_percent = [" + verticalScrollPercent + "]");

            ZegoWhiteboardWrapper wrapper = zegoWhiteboardMap.get(whiteboardId);
            if (wrapper != null) {
                wrapper.scroll(horizontalScrollPercent, verticalScrollPercent);
            }
        }

    }

}
