/*
 * Keeps a local map of whiteboard wrappers in step with the whiteboard SDK and routes the SDK's
 * asynchronous replies and drawing events to those wrappers. Create and list requests return a
 * sequence number, and the caller's callback waits under it in callbackMap until
 * WhiteboardCallback receives the matching reply and completes it. Room notifications and canvas
 * events from CanvasCallback go to the wrapper found by board id. One board is made active by
 * name, and brush, color and size settings go to the SDK settings, to DrawTools or to that active
 * wrapper. Most calls use the maps that init creates, so init has to run first.
 */
package com.zego.whiteboardplugin;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zego.whiteboard.IZegoWhiteboardCallback;
import com.zego.whiteboard.IZegoWhiteboardCanvasCallback;
import com.zego.whiteboard.ZegoWhiteboard;
import com.zego.whiteboard.ZegoWhiteboardGraphicProperties;
import com.zego.whiteboard.ZegoWhiteboardModel;
import com.zego.whiteboard.ZegoWhiteboardSettings;
import com.zego.zegosdk.IZegoAsyncActionCallback;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoContentMap;
import com.zego.zegosdk.manager.RoomBaseManager;

import java.util.Arrays;

public class ZegoWhiteboardManager extends RoomBaseManager {

    private final static String TAG = "ZegoWhiteboardManager";

    /**
     * Both of these overrides do nothing. Board state leaves the map only through unInit,
     * resetActiveWhiteboard, onGetList, onDestroy and onRemoved.
     */
    @Override
    public void clearData() {
    }

    @Override
    public void clearCallbacks() {
    }

    /**
     * Every log call in this class checks this compile-time constant, and since it is true, all of
     * those calls print.
     */
    private final static boolean DEBUG = true;

    /**
     * Callbacks still waiting for a reply, keyed by the SDK sequence number. A callback is removed
     * once its reply has completed it, which happens in onCreate or onGetList.
     */
    private SparseArray<IZegoAsyncActionCallback> callbackMap;

    /**
     * Wrappers keyed by whiteboard id. onCreate, onAdded and onGetList fill this map, and the
     * lookups here and the canvas events read it.
     */
    private ZegoContentMap<Long, ZegoWhiteboardWrapper> zegoWhiteboardMap;

    /**
     * 当前正在使用的画板ID
     */
    private long activeWhiteboardId = -1;
    /**
     * 当前操作模式
     */
    public static final int OPERATE_MODE_NONE = 100;
    public static final int OPERATE_MODE_SELECT = 101;
    public static final int OPERATE_MODE_DRAW = 102;
    public static final int OPERATE_MODE_ERASE = 103;

    /**
     * The last mode or brush type passed to setOperateMode or setGraphType.
     * setActiveWhiteboardName reapplies it only when it is above 0, so a cached -1 is never
     * applied to a board.
     */
    private int cacheBrushType = -1;

    private ZegoWhiteboardManager() {

    }

    /**
     * Holder class: INSTANCE is built the first time getInstance touches this class, and the JVM's
     * class initialization makes that construction happen once even when several threads call it.
     */
    private static class Instance {
        private static final ZegoWhiteboardManager INSTANCE = new ZegoWhiteboardManager();
    }

    public static ZegoWhiteboardManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * This creates fresh maps, so calling init again drops all wrappers and every callback still
     * waiting. It then registers new callback objects with the SDK, replacing any that were
     * registered before.
     */
    @Override
    public void init() {
        zegoWhiteboardMap = new ZegoContentMap<>();
        callbackMap = new SparseArray<>();
        if (DEBUG) {
            Logger.printLog(TAG, "init()");
        }
        ZegoWhiteboard.getInstance().registerWhiteboardCallback(new WhiteboardCallback());
        ZegoWhiteboard.getInstance().registerCanvasCallback(new CanvasCallback());
    }

    /**
     * Returns a fixed constant and does not read the aspect ratio of any board.
     */
    public float getWidthHeightRate() {
        return 2.0846906F;
    }

    @Override
    public void unInit() {
        if (DEBUG) {
            Logger.printLog(TAG, "unInit()");
        }
        // Passing null unregisters both callbacks, so replies that arrive later reach nothing
        // here. callbackMap and activeWhiteboardId keep their values.
        ZegoWhiteboard.getInstance().registerWhiteboardCallback(null);
        ZegoWhiteboard.getInstance().registerCanvasCallback(null);
        zegoWhiteboardMap.clear();
    }

    /**
     * 当前正在使用的画板
     */
    public ZegoWhiteboardWrapper getActiveWhiteboard() {

        // An id of 0 or below counts as "no active board", and in that case this method throws. If
        // the id is set but the board has left the map, for example through onRemoved, the lookup
        // returns null instead.
        if (activeWhiteboardId > 0) {
            return zegoWhiteboardMap.get(activeWhiteboardId);
        }
        throw new RuntimeException("未完成初始化！当前白板id为:" + activeWhiteboardId);
    }

    /**
     * Besides clearing the id, this also removes the active board's wrapper from the map. A later
     * lookup by name or id therefore misses it until a create, add or list reply stores it again.
     */
    public void resetActiveWhiteboard() {
        if (activeWhiteboardId > 0) {
            zegoWhiteboardMap.remove(activeWhiteboardId);
            activeWhiteboardId = -1;
        }
    }

    /**
     * 创建一个白板
     *
     * @param name     白板名称
     * @param callback 创建的回调
     */
    public void createWhiteboard(String name, int w, int h, IZegoAsyncActionCallback callback) {
        if (DEBUG) {
            Logger.printLog(TAG, "createWhiteboard() called with: name = [" + name + "], callback = [" + callback + "]");
        }
        // If a board with this name is already known locally, the caller gets it at once with code
        // 0 and no request goes to the SDK. For example, creating a board named "A" twice returns
        // the stored wrapper the second time.
        ZegoWhiteboardWrapper targetWhiteboard = getWhiteboardWrapper(name);
        if (targetWhiteboard != null) {
            callback.onComplete(0, targetWhiteboard);
            return;
        }
        ZegoWhiteboardModel model = ZegoWhiteboard.getInstance().createModel(1);
        model.setName(name);
        model.setAspectRatio(w, h);
        int seq = ZegoWhiteboard.getInstance().create(model, true, w, h);
        // A sequence number of 0 is treated as a failed request, so the callback is completed
        // straight away with an error code and nothing is stored.
        if (seq == 0) {
            callback.onComplete(-9999999);
        } else {
            // The callback waits here until onCreate receives the same seq and passes it the
            // result.
            callbackMap.put(seq, callback);
        }
    }

    /**
     * 根据白板id获取白板
     *
     * @param whiteboardId 白板id
     */
    public ZegoWhiteboardWrapper getWhiteboardWrapper(long whiteboardId) {
        return zegoWhiteboardMap.get(whiteboardId);
    }

    /**
     * 根据白板名称获取白板
     *
     * @param name 白板名称
     */
    public ZegoWhiteboardWrapper getWhiteboardWrapper(String name) {
        if (DEBUG) {
            Logger.printLog(TAG, "getWhiteboardWrapper() called with: name = [" + name + "]");
        }
        // A null or empty name returns null without searching the map.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (zegoWhiteboardMap == null || zegoWhiteboardMap.isEmpty()) {
            return null;
        }
        if (DEBUG) {
            Logger.printLog(TAG, "zegoWhiteboardMap values = " + zegoWhiteboardMap.values().toString());
        }
        // This is a linear scan over all wrappers. If two boards share a name, the first one this
        // iteration reaches is returned.
        for (ZegoWhiteboardWrapper whiteboardWrapper : zegoWhiteboardMap.values()) {
            if (name.equals(whiteboardWrapper.getName())) {
                if (DEBUG) {
                    Logger.printLog(TAG, "getWhiteboardWrapper() returned: " + whiteboardWrapper);
                }
                return whiteboardWrapper;
            }
        }
        return null;
    }

    /**
     * pull whiteboard list
     * the new list will overwrite zegoWhiteboardMap
     *
     * @param callback the callback will receive the error code of the call
     */
    public void pullList(IZegoAsyncActionCallback callback) {
        int seq = ZegoWhiteboard.getInstance().getList();
        if (DEBUG) {
            Logger.printLog(TAG, "pullList() seq = " + seq);
        }
        // The callback is completed by onGetList. A list reply whose seq was never stored here is
        // ignored and leaves the map unchanged.
        callbackMap.put(seq, callback);
    }

    /**
     * 根据白板id删除全局的白板
     *
     * @param whiteboardId 白板id
     * @return 删除结果
     */
    public int destroy(long whiteboardId) {
        // Returns only the SDK's immediate result. The final outcome comes later through onDestroy
        // and goes to OnDestroyListener, not to a callback in callbackMap.
        return ZegoWhiteboard.getInstance().destroy(whiteboardId);
    }

    /**
     * Only one listener is held at a time: setting a new one replaces the old one, and with null
     * the destroy results are dropped.
     */
    private OnDestroyListener mOnDestroyListener;

    /***
     * whiteboard Destroyed
     */
    public void setOnDestroyListener(OnDestroyListener listener) {
        mOnDestroyListener = listener;
    }

    private void performDestroySuccess(long id) {
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroySuccess(id);
        }

    }

    private void performDestroyFailure(int error, long id) {
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroyFailure(error, id);
        }
    }

    /**
     * 根据白板名称设置活动的白板
     *
     * @param activeWhiteboardName 活动白板名称
     */
    public boolean setActiveWhiteboardName(String activeWhiteboardName) {
        if (DEBUG) {
            Logger.printLog(TAG, "setActiveWhiteboardName() called with: activeWhiteboardName = [" + activeWhiteboardName + "]");
        }
        // The lookup uses the local map. A name only resolves after onCreate, onAdded or onGetList
        // has stored its board, so calling this earlier returns false.
        ZegoWhiteboardWrapper whiteboard = getWhiteboardWrapper(activeWhiteboardName);
        if (whiteboard == null) {
            Logger.printLog(TAG, "setActiveWhiteboardName: activeWhiteboardName = " + activeWhiteboardName
                    + " 不存在对应白板" + new RuntimeException("设置活动白板名，该白板名找不到对应白板！请检查时序！"));
            return false;
        }
        // The cached mode is applied to the new board before it becomes active, so the new board
        // starts with the last brush or mode that was chosen.
        if (cacheBrushType > 0) {
            whiteboard.switchBrush(cacheBrushType);
        }
        activeWhiteboardId = whiteboard.getId();
        return true;
    }

    /**
     * 设置操作模式
     */
    public void setOperateMode(int operateMode) {
        // The mode is cached before the lookup. The value is therefore kept even when the switch
        // below does not happen, and a later setActiveWhiteboardName passes it to switchBrush.
        // Because every mode constant is above 0, that includes draw and none.
        cacheBrushType = operateMode;
        // This throws if no board is active yet. It returns null if the active board's wrapper has
        // left the map, and in that case the method stops here.
        ZegoWhiteboardWrapper activeWhiteboard = getActiveWhiteboard();
        if (activeWhiteboard == null) {
            return;
        }
        // Only select and erase change the active board's brush right away. Draw, none and any
        // other value are only cached.
        switch (operateMode) {
            case OPERATE_MODE_SELECT:
                activeWhiteboard.switchBrush(operateMode);
                break;
            case OPERATE_MODE_ERASE:
                activeWhiteboard.switchBrush(operateMode);
                break;
            case OPERATE_MODE_DRAW:
            case OPERATE_MODE_NONE:
            default:
                break;
        }
    }

    /**
     * 设置画笔类型
     *
     * @param currentDrawType 当前画笔类型
     */
    public void setGraphType(int currentDrawType) {
        // This value shares the same cache as setOperateMode, so whichever of the two methods ran
        // last decides what setActiveWhiteboardName reapplies.
        cacheBrushType = currentDrawType;
        if (currentDrawType != -1) {
            // A value of -1 caches "nothing" and leaves the current brush as it is. Any other
            // value requires an active board, because getActiveWhiteboard throws without one and
            // this line would fail on a null wrapper.
            getActiveWhiteboard().switchBrush(currentDrawType);
        }

    }

    /**
     * 设置画笔颜色
     *
     * @param color color
     */
    public void setGraphColor(int color) {
        if (DEBUG) {
            Logger.printLog(TAG, "setGraphColor() called with: " +
                    " color = [" + color + "]");
        }
        ZegoWhiteboardSettings settings = ZegoWhiteboard.getInstance().getSettings();
        // The same color is written for five graphic types one after another, and DrawTools gets
        // it as well, so every type shares one color.
        settings.setGraphicColor(2, color);
        settings.setGraphicColor(1, color);
        settings.setGraphicColor(8, color);
        settings.setGraphicColor(4, color);
        settings.setGraphicColor(16, color);
        DrawTools.setContentColor(color);
    }

    public int getGraphColor() {
        // Only type 1 is read back. This matches setGraphColor, which sets all five types to the
        // same value.
        return ZegoWhiteboard.getInstance().getSettings().getGraphicColor(1);
    }

    /**
     * 设置画形状的大小
     *
     * @param graphType 图形类型
     * @param size      大小 -1不做更改
     */
    public void setStrokeWidth(int graphType, int size) {
        if (DEBUG) {
            Logger.printLog(TAG, "setStrokeWidth() called with: graphType = [" + graphType + "], size = [" + size + "]");
        }
        // -1 means "leave unchanged", so neither the SDK settings nor DrawTools are touched.
        if (size == -1) {
            return;
        }
        ZegoWhiteboard.getInstance().getSettings().setGraphicSize(graphType, size);
        DrawTools.setStrokeWidth(size);
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(int size) {
        // Type 2 is the one size setting that setStrokeWidth(int) leaves alone, so text size is
        // controlled only here.
        ZegoWhiteboard.getInstance().getSettings().setGraphicSize(2, size);
        DrawTools.setTextSize(size);
    }

    /**
     * 设置画笔大小
     */
    public void setStrokeWidth(int size) {
        // Each call goes through the -1 check on its own. For example, size 5 sets types 1, 8, 4
        // and 16 to 5 and passes 5 to DrawTools four times, while size -1 changes nothing.
        setStrokeWidth(1, size);
        setStrokeWidth(8, size);
        setStrokeWidth(4, size);
        setStrokeWidth(16, size);
    }

    /**
     * Receives drawing events from the SDK. Each handler looks up the board by id and forwards the
     * event to that wrapper, and events for boards that are not in the map are dropped. onLoad
     * only logs.
     */
    private class CanvasCallback implements IZegoWhiteboardCanvasCallback {

        @Override
        public void onLoad(long whiteBoardId, int result) {

            if (DEBUG) {
                Logger.printLog(TAG, "onLoad() called with: whiteboardId = [" + whiteBoardId + "], errorCode = [" + result + "]");
            }
        }

        @Override
        public void onPathUpdated(long whiteboardId, long id, ZegoWhiteboardGraphicProperties graphicProperties, Point[] points) {
            if (DEBUG) {
                Logger.printLog(TAG, "onPathUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + id + "], graphicProperties = [" + graphicProperties + "], points = [" + points + "]");
            }
            // The wrapper is looked up by whiteboardId from the local map; a board not yet known
            // through onCreate, onAdded or onGetList is skipped.
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updatePath(graphicProperties,id,points);
            }


        }

        @Override
        public void onTextUpdated(long whiteboardId, long id, ZegoWhiteboardGraphicProperties graphicProperties, Point pointBegin, String text) {
            if (DEBUG) {
                Logger.printLog(TAG, "onTextUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + id + "], graphicProperties = [" + graphicProperties + "], pointBegin = [" + pointBegin + "], text = [" + text + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateText(graphicProperties,id, pointBegin, text);
            }

        }

        @Override
        public void onLineUpdated(long whiteboardId, long id, ZegoWhiteboardGraphicProperties graphicProperties, Point pointBegin, Point pointEnd) {
            if (DEBUG) {
                Logger.printLog(TAG, "onLineUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + id + "], graphicProperties = [" + graphicProperties + "], pointBegin = [" + pointBegin + "], pointEnd = [" + pointEnd + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateLine(graphicProperties,id, pointBegin, pointEnd);
            }

        }

        @Override
        public void onRectUpdated(long whiteboardId, long id, ZegoWhiteboardGraphicProperties graphicProperties, Point pointBegin, Point pointEnd) {
            if (DEBUG) {
                Logger.printLog(TAG, "onRectUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + id + "], graphicProperties = [" + graphicProperties + "], pointBegin = [" + pointBegin + "], pointEnd = [" + pointEnd + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateRect(graphicProperties,id, pointBegin, pointEnd);
            }


        }

        @Override
        public void onEllipseUpdated(long whiteboardId, long id, ZegoWhiteboardGraphicProperties properties, Point pointBegin, Point pointEnd) {
            if (DEBUG) {
                Logger.printLog(TAG, "onEllipseUpdated() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + id + "], graphicProperties = [" + properties + "], pointBegin = [" + pointBegin + "], pointEnd = [" + pointEnd + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.updateOval(properties,id, pointBegin, pointEnd);
            }

        }

        @Override
        public void onItemMoved(long whiteboardId, long graphicId, Point destPos, String userId, String userName) {
            if (DEBUG) {
                Logger.printLog(TAG, "onItemMoved() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], dstPos = [" + destPos + "], userId = [" + userId + "], userName = [" + userName + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.moveGraph(graphicId, destPos);
            }
        }

        @Override
        public void onItemDeleted(long whiteboardId, long graphicId, String userId, String userName) {
            if (DEBUG) {
                Logger.printLog(TAG, "onItemDeleted() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], userId = [" + userId + "], userName = [" + userName + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.deleteGraph(graphicId);
            }
        }

        @Override
        public void onClear(long whiteboardId, String userId, String userName) {
            if (DEBUG) {
                Logger.printLog(TAG, "onClear() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userId + "], userName = [" + userName + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.clearGraphs();
            }
        }

        @Override
        public void onItemZOrderChanged(long whiteboardId, long graphicId, long zOrder) {
            if (DEBUG) {
                Logger.printLog(TAG, "onItemZOrderChanged() called with: whiteboardId = [" + whiteboardId + "], graphicId = [" + graphicId + "], zOrder = [" + zOrder + "]");
            }
            ZegoWhiteboardWrapper wrapper = getWhiteboardWrapper(whiteboardId);
            if (wrapper != null) {
                wrapper.changeGraphZOrder(graphicId, zOrder);
            }
        }

    }

    /**
     * Handles replies tagged with a seq and room-wide board notifications. onCreate and onGetList
     * complete waiting callbacks, onDestroy reports to OnDestroyListener, and onAdded, onRemoved
     * and the scroll events keep the map and the wrappers current. The operator, permission and
     * aspect ratio handlers only log.
     */
    private class WhiteboardCallback implements IZegoWhiteboardCallback {

        @Override
        public void onCreate(int seq, int errorCode, ZegoWhiteboardModel whiteboard) {
            if (DEBUG) {
                Logger.printLog(TAG, "onCreate() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], whiteboard.name = [" + (whiteboard == null ? null : whiteboard.name()) + "]");
            }
            // On success the wrapper is stored, also when no caller is waiting on this seq. The
            // seq is removed after completing, so each caller is completed at most once.
            ZegoWhiteboardWrapper zegoWhiteboardWrapper = null;
            // On failure the wrapper stays null, so the waiting caller receives the error code
            // together with a null board.
            if (errorCode == 0 && whiteboard != null) {
                zegoWhiteboardWrapper = new ZegoWhiteboardWrapper(whiteboard);
                zegoWhiteboardMap.put(whiteboard.id(), zegoWhiteboardWrapper);
            }
            IZegoAsyncActionCallback callback = callbackMap.get(seq);
            if (callback != null) {
                callback.onComplete(errorCode, zegoWhiteboardWrapper);
                callbackMap.remove(seq);
            }
        }

        @Override
        public void onDestroy(int seq, int errorCode, long whiteboardId) {
            if (DEBUG) {
                Logger.printLog(TAG, "onDestroy() called with: seq = [" + seq +
                        "], errorCode = [" + errorCode + "], whiteboardId = [" + whiteboardId + "]");
            }
            // Code 0 and this one specific code are both handled as a successful destroy: the
            // wrapper is dropped from the map and the listener's success method is called. Every
            // other code goes to onDestroyFailure, and the map is left unchanged.
            if (errorCode == 0 || errorCode == 80001101) {
                zegoWhiteboardMap.remove(whiteboardId);
                performDestroySuccess(whiteboardId);
            } else {
                performDestroyFailure(errorCode, whiteboardId);
            }
        }

        @Override
        public void onGetList(int seq, int errorCode, ZegoWhiteboardModel[] whiteboardList) {
            if (DEBUG) {
                Logger.printLog(TAG, "onGetList() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], whiteboardList = [" + Arrays.toString(whiteboardList) + "]");
            }
            // A reply without a waiting callback is ignored completely, so a list reply that
            // nobody requested cannot replace the map.
            if (callbackMap.indexOfKey(seq) < 0) {
                return;
            }
            // A successful reply replaces the map completely before the callback runs. Boards
            // missing from whiteboardList are dropped, and every listed board gets a new wrapper.
            boolean listed = errorCode == 0 && whiteboardList != null;
            if (listed) {
                zegoWhiteboardMap.clear();
                for (ZegoWhiteboardModel whiteboard : whiteboardList) {
                    ZegoWhiteboardWrapper wrapper = new ZegoWhiteboardWrapper(whiteboard);
                    zegoWhiteboardMap.put(whiteboard.id(), wrapper);
                }
            }
            IZegoAsyncActionCallback callback = callbackMap.get(seq);
            if (callback != null) {
                // The callback receives only the code, not the list. Callers read the refreshed
                // boards from the map, which on failure keeps its earlier contents.
                callback.onComplete(errorCode);
                callbackMap.remove(seq);
            }
        }

        /**
         * The aspect ratio result is only logged, so neither the wrapper nor the map reflects it.
         */
        @Override
        public void onSetAspectRatio(int seq, int errorCode, long whiteboardID, int oldWidth, int newHeight) {

            if (DEBUG) {
                Logger.printLog(TAG, "onSetAspectRatio() called with: seq = [" +
                        seq + "], errorCode = [" + errorCode + "], " +
                        "whiteboardId = [" + whiteboardID + "], width = [" + oldWidth
                        + "], height = [" + newHeight + "]");
            }
        }

        @Override
        public void onAddOperator(int seq, int errorCode, long whiteboardId, String userId, int permissions) {
            if (DEBUG) {
                Logger.printLog(TAG, "onAddOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], whiteboardId = [" + whiteboardId + "], userId = [" + userId + "], permissions = [" + permissions + "]");
            }
        }

        @Override
        public void onRemoveOperator(int seq, int errorCode, long whiteboardId, String userId) {
            if (DEBUG) {
                Logger.printLog(TAG, "onRemoveOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], whiteboardId = [" + whiteboardId + "], userId = [" + userId + "]");
            }
        }

        @Override
        public void onSetPermissions(int seq, int errorCode, long whiteboardId, String userId, int permissions) {
            if (DEBUG) {
                Logger.printLog(TAG, "onSetPermissions() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], whiteboardId = [" + whiteboardId + "], userId = [" + userId + "], permissions = [" + permissions + "]");
            }
        }

        @Override
        public void onScrollCanvas(int seq, int errorCode, long whiteboardId, int direction, float scroll_percent) {
            if (DEBUG) {
                Logger.printLog(TAG, "onScrollCanvas() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], whiteboardId = [" + whiteboardId + "], direction = [" + direction + "], scroll_percent = [" + scroll_percent + "]");
            }
            ZegoWhiteboardWrapper wrapper = zegoWhiteboardMap.get(whiteboardId);
            if (wrapper == null) {
                return;
            }
            // Direction 1 scrolls only horizontally and direction 2 only vertically, and any other
            // direction is ignored. For example, direction 2 with 0.5 calls scroll(0, 0.5), the
            // same order onCanvasScrolled uses for horizontal and vertical.
            if (direction == 1) {
                wrapper.scroll(scroll_percent, 0);
            } else if (direction == 2) {
                wrapper.scroll(0, scroll_percent);
            }
        }

        @Override
        public void onAdded(ZegoWhiteboardModel whiteboard) {
            if (DEBUG) {
                Logger.printLog(TAG, "onAdded() called with: whiteboard = [" + whiteboard + "]");
            }
            // A board that is already in the map gets a new wrapper in place of the old one,
            // because put replaces the entry with the same id.
            zegoWhiteboardMap.put(whiteboard.id(), new ZegoWhiteboardWrapper(whiteboard));

        }

        @Override
        public void onRemoved(long whiteboardId) {
            if (DEBUG) {
                Logger.printLog(TAG, "onRemoved() called with: whiteboardId = [" + whiteboardId + "]");
            }
            // activeWhiteboardId keeps its value. If this board was active, getActiveWhiteboard
            // then returns null instead of throwing.
            zegoWhiteboardMap.remove(whiteboardId);

        }

        @Override
        public void onAspectRatioChanged(long whiteboardId, int width, int height) {
            if (DEBUG) {
                Logger.printLog(TAG, "onAspectRatioChanged() called with: whiteboardId = [" + whiteboardId + "], width = [" + width + "], height = [" + height + "]");
            }
        }

        @Override
        public void onOperatorAdded(long whiteboardId, String userId, int permissions) {
            if (DEBUG) {
                Logger.printLog(TAG, "onOperatorAdded() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userId + "], permissions = [" + permissions + "]");
            }
        }

        @Override
        public void onOperatorRemoved(long whiteboardId, String userId) {
            if (DEBUG) {
                Logger.printLog(TAG, "onOperatorRemoved() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userId + "]");
            }
        }

        @Override
        public void onPermissionsChanged(long whiteboardId, String userId, int permissions) {
            if (DEBUG) {
                Logger.printLog(TAG, "onPermissionsChanged() called with: whiteboardId = [" + whiteboardId + "], userId = [" + userId + "], permissions = [" + permissions + "]");
            }
        }

        @Override
        public void onCanvasScrolled(long whiteboardId, float horizontalScrollPercent, float verticalScrollPercent) {
            if (DEBUG) {
                Logger.printLog(TAG, "onCanvasScrolled() called with: whiteboardId = [" + whiteboardId + "], horizontal_scroll_percent = [" + horizontalScrollPercent + "], vertical_scroll_percent = [" + verticalScrollPercent + "]");
            }
            // Both percentages are passed through as they arrive, horizontal first. A board
            // missing from the map is skipped.
            ZegoWhiteboardWrapper wrapper = zegoWhiteboardMap.get(whiteboardId);
            if (wrapper != null) {
                wrapper.scroll(horizontalScrollPercent, verticalScrollPercent);
            }
        }
    }

    /**
     * Receives the outcome of destroy requests, decided in onDestroy. The success method is called
     * after the wrapper has already been removed from the map.
     */
    public interface OnDestroyListener {
        void onDestroySuccess(long id);

        void onDestroyFailure(int errorCode, long id);
    }
}
