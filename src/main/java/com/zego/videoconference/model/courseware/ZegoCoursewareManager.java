/*
 * Keeps the room's courseware list in step with the custom-module SDK and tracks which courseware
 * is active. Each courseware is a custom module of one type that pairs an optional document with a
 * whiteboard. Opening a document runs a chain of asynchronous steps: open the document, size and
 * create a whiteboard, create the custom module, then, when the SDK's create result arrives, store
 * the wrapper, activate it and answer the caller. Callers' callbacks wait in callbackMap, first
 * under the callback's hash code and then under the SDK's request sequence number. The inner
 * ZegoCoursewareCallback routes SDK replies back through that map. init must run before the other
 * calls, since it creates both maps and registers the SDK callback.
 */
package com.zego.videoconference.model.courseware;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.documentplugin.ZegoDocumentManager;
import com.zego.documentplugin.ZegoDocumentWrapper;
import com.zego.videoconference.model.room.ZegoRoomManager;
import com.zego.whiteboardplugin.WBViewMsgSender;
import com.zego.whiteboardplugin.ZegoWhiteboardManager;
import com.zego.zegosdk.IZegoAsyncActionCallback;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoContentMap;
import com.zego.zegosdk.ZegoCustomModuleWrapper;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.ZegoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The public methods and the inner SDK callback share callbackMap, coursewareMap, emptyCourseware
 * and the two active ids. During one open request, callbackMap can hold the caller's callback
 * under its hash code and a wrapper callback under the SDK sequence number. The module picked as
 * blank whiteboard sits in emptyCourseware rather than coursewareMap, so every lookup checks it
 * separately. Both active ids use -1 for none; the cached id is set when activation is asked for
 * before the courseware is known.
 */
public class ZegoCoursewareManager extends RoomBaseManager {

    private static final String TAG = "ZegoCoursewareManager";
    /**
     * 课件自定义模块类型
     */
    private static final int CUSTOM_MODULE_TYPE = 1002;
    /**
     * 空白白板的页数
     */
    public static final int BLANK_WHITE_BOARD_PAGE_COUNT = 5;

    /**
     * 用于记录我们自己主动 create 课件的回调信息
     */
    private SparseArray<IZegoAsyncActionCallback> callbackMap;
    /**
     * 课件 id 到课件的映射
     */
    private ZegoContentMap<Long, ZegoCoursewareWrapper> coursewareMap;
    /**
     * 空白白板Courseware
     */
    private ZegoCoursewareWrapper emptyCourseware;

    /**
     * 当前激活课件 id
     */
    private long activeCoursewareId = -1;
    /**
     * 缓存ID，用于在 getList 的时候，放到 activeCoursewareId
     */
    private long cacheActiveCoursewareId = -1;

    /**
     * 缓存回调信息
     */
    private ListCallback listCallback;

    /**
     * 需要通知销毁课件模块
     */
    private OnDestroyListener mCoursewareDestroyListener = null;

    /**
     * 缓存课件列表回调
     */
    private List<ICourseCallback> mCourseCallbacks;

    /**
     * 待打开的课件
     */
    private Map<String, String> mPendingOpenCourseware = new HashMap<>();
    /**
     * Told about created and destroyed courseware and about list refreshes; every call site checks
     * it for null first.
     */
    private ICoursewareModelListener mCoursewareModelListener;


    /**
     * The instance is built once by the Instance holder class, on the first call here.
     */
    public static ZegoCoursewareManager getInstance() {
        return Instance.INSTANCE;
    }

    private ZegoCoursewareManager() {
        // Only the listener list exists after construction; coursewareMap and callbackMap stay
        // null until init.
        mCourseCallbacks = new ArrayList<>();
    }

    public void setOnDestroyListener(OnDestroyListener listener) {
        // Receives the results handled in ZegoCoursewareCallback.onDestroy; unInit sets it back to
        // null.
        this.mCoursewareDestroyListener = listener;
    }

    @Override
    public void init() {
        coursewareMap = new ZegoContentMap<>();
        callbackMap = new SparseArray<>();
        // Every SDK result for this module type (list, create, destroy and the change events)
        // arrives through this one object.
        ZegoCustomModuleWrapper.getInstance().registerCallback(CUSTOM_MODULE_TYPE, new ZegoCoursewareCallback());
    }

    @Override
    public void unInit() {
        super.unInit();

        listCallback = null;
        mCoursewareDestroyListener = null;
    }

    @Override
    public void clearData() {
        // Resets per-room state; coursewareMap is left to clearCallbacks. The -1 values mean no
        // active id and no cached id.
        emptyCourseware = null;
        activeCoursewareId = -1;
        cacheActiveCoursewareId = -1;
        mPendingOpenCourseware.clear();
    }

    @Override
    public void clearCallbacks() {
        ZegoCustomModuleWrapper.getInstance().registerCallback(CUSTOM_MODULE_TYPE, null);

        // This also empties coursewareMap, so the manager knows no courseware until the next
        // pullList reply.
        coursewareMap.clear();
        callbackMap.clear();
        mCourseCallbacks.clear();
    }

    /**
     * The list is a plain ArrayList: a listener added twice is notified twice, and
     * unRegisterCallback removes one occurrence.
     */
    public void registerCallback(ICourseCallback callback) {
        mCourseCallbacks.add(callback);
    }

    public void unRegisterCallback(ICourseCallback callback) {
        mCourseCallbacks.remove(callback);
    }

    public void setListCallback(ListCallback listCallback) {
        // A single slot: a new listener replaces the old one, and null turns off list events.
        this.listCallback = listCallback;
    }

    /**
     * 拉取列表
     */
    public void pullList(IZegoAsyncActionCallback callback) {
        Logger.printLog(TAG, "pullList() called with: callback = [" + callback + "]");
        // The SDK answers with a request sequence number. A nonzero seq keys the callback so that
        // onGetList can find it; with 0 the callback is not stored, and onGetList only handles
        // replies whose seq is in callbackMap.
        int seq = ZegoCustomModuleWrapper.getInstance().getList(CUSTOM_MODULE_TYPE);
        Logger.printLog(TAG, "pullList() seq: " + seq);
        if (seq != 0) {
            callbackMap.put(seq, callback);
        }
    }

    /**
     * 销毁课件
     *
     * @param moduleId 课件（customModule）的id
     */
    public void destroy(long moduleId) {
        // Nothing changes locally here; the map update and the destroy listener run when
        // ZegoCoursewareCallback.onDestroy gets the SDK result.
        ZegoCustomModuleWrapper.getInstance().destroy(moduleId);
    }

    //------------------------------------ 创建可画画区域 ------------------------------------------------------

    /**
     * 创建空白白板
     */
    public void createBlankWhiteboard(String blankWhiteboardName, int width, int height, IZegoAsyncActionCallback callback) {
        Logger.printLog(TAG, "createBlankWhiteboard() called with: blankWhiteboardName = [" + blankWhiteboardName + "], callback = [" + callback + "]");
        // The empty document id marks a blank whiteboard. createCoursewareModel stores it as the
        // module title, and onCreateSuccess then activates the result without notifying the room.
        createWhiteboard("", blankWhiteboardName, width, height, callback);
    }

    /**
     * 创建一个可画画的地方，这里就是直接创建白板了
     */
    public void createWhiteboard(String documentId, String whiteboardName, int width, int height, IZegoAsyncActionCallback callback) {
        Logger.printLog(TAG, "createWhiteboard() called with: whiteboardName = [" + whiteboardName + "], callback = [" + callback + "]");
        // 创建的回调放到 list 中
        ZegoCoursewareWrapper courseware = getCoursewareByWhiteboardName(whiteboardName);
        // A courseware or blank whiteboard that already has this whiteboard name is returned at
        // once with code 0, and no new whiteboard is created.
        if (courseware != null) {
            callback.onComplete(0, courseware);
            return;
        }
        // The callback's hash code is its key in callbackMap for the whole chain; each later step
        // looks the caller up by this value.
        int localSeq = callback.hashCode();
        callbackMap.put(localSeq, callback);
        createWhiteboard(localSeq, documentId, whiteboardName, width, height);
    }

    public ZegoCoursewareWrapper getCoursewareByWhiteboardName(String whiteboardName) {
        // Linear scan where the first name match wins, then the blank whiteboard. whiteboardName
        // must not be null, since equals is called on it.
        for (ZegoCoursewareWrapper coursewareWrapper : coursewareMap.values()) {
            if (whiteboardName.equals(coursewareWrapper.getWhiteboardName())) {
                return coursewareWrapper;
            }
        }
        if (emptyCourseware != null && emptyCourseware.getWhiteboardName().equals(whiteboardName)) {
            return emptyCourseware;
        }
        return null;
    }

    public ZegoCoursewareWrapper getEmptyCourseware() {
        return emptyCourseware;
    }

    //------------------------------------ 课件打开、白板创建 ------------------------------------------------------


    /**
     * 该接口用来加载课件
     *
     * @param documentId 从文档SDK上获取到该文档信息，
     */
    public void openCourseware(String documentId, IZegoAsyncActionCallback callback) {
        Logger.printLog(TAG, "openCourseware() called with: documentId = [" + documentId + "]");
        ZegoCoursewareWrapper courseware = getCoursewareByDocumentId(documentId);
        // A document already open as courseware completes at once with code 0 and the existing
        // wrapper.
        if (courseware != null) {
            callback.onComplete(0, courseware);
            return;
        }
        // 预防同时触发选中课件时, 多次执行 openCourseware
        if (mPendingOpenCourseware.containsKey(documentId)) {
            Logger.printLog(TAG, "openCourseware() [" + documentId + "] pending open");
            // A second request for a document still being opened completes with -200 and an empty
            // string; only the first request's callback gets the final result.
            callback.onComplete(-200, "");
            return;
        }
        // Marks the document as being opened. The entry is removed when the custom-module
        // create result arrives through the callback registered in addCreateCallback, or when an
        // earlier step ends without creating the module.
        mPendingOpenCourseware.put(documentId, documentId);
        int localSeq = callback.hashCode();
        callbackMap.put(localSeq, callback);
        openDocument(localSeq, documentId);
    }

    public ZegoCoursewareWrapper getCoursewareByDocumentId(String documentId) {
        // Linear scan by document id, then the blank whiteboard. documentId must not be null,
        // since equals is called on it.
        for (ZegoCoursewareWrapper coursewareWrapper : coursewareMap.values()) {
            if (documentId.equals(coursewareWrapper.getDocumentId())) {
                return coursewareWrapper;
            }
        }
        if (emptyCourseware != null && emptyCourseware.getDocumentId().equals(documentId)) {
            return emptyCourseware;
        }
        return null;
    }

    private void openDocument(int localSeq, String documentId) {
        Logger.printLog(TAG, "openDocument() called with: documentId = [" + documentId + "]");
        ZegoDocumentManager.getInstance().openDocument(documentId, new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... extra) {
                Logger.printLog(TAG, "onComplete() called with: errorCode = [" + errorCode + "], extra = [" + Arrays.toString(extra) + "]");
                if (errorCode == 0) {
                    // Another path may have created this courseware while the document was
                    // opening. In that case only the pending mark is cleared and the chain stops
                    // here.
                    if (getCoursewareByDocumentId(documentId) != null) {
                        Logger.printLog(TAG, "onComplete() [" + documentId + "] already opened");
                        mPendingOpenCourseware.remove(documentId);
                        return;
                    }
                    // Takes the first extra that is a ZegoDocumentWrapper, or null when there is
                    // none.
                    ZegoDocumentWrapper documentWrapper = ZegoUtils.findExtraByType(ZegoDocumentWrapper.class, extra);
                    // Only documents of type 1 go on to get a whiteboard. For a missing wrapper or
                    // any other type, the pending mark is cleared and the caller gets code 0 with
                    // the document wrapper (possibly null) instead of a courseware.
                    if (documentWrapper == null || documentWrapper.getType() != 1) {
                        mPendingOpenCourseware.remove(documentId);
                        IZegoAsyncActionCallback callback = callbackMap.get(localSeq);
                        if (callback != null) {
                            callback.onComplete(errorCode, documentWrapper);
                        }
                    } else {
                        // 创建白板使用设备宽高
                        float communityWH = DisplayWindowUtils.getWidthHeightRate();
                        float stwd = DisplayWindowUtils.getDeviceStandardWidth();
                        float sthd = DisplayWindowUtils.getDeviceStandardHeight();
                        int docWidth = documentWrapper.getDocumentModel().aspectRatioWidth();
                        int docHeight = documentWrapper.getDocumentModel().aspectRatioHeight();
                        float wbWidth;
                        float wbHeight;
                        // Fits the document's aspect ratio into the device standard box. A
                        // document wider than the device ratio takes the full standard width and a
                        // scaled height; otherwise it takes the full height and a scaled width.
                        // With a rate of 1.5 and a 1200×800 box, a 16:9 document (1.78 > 1.5) gets
                        // 1200×675, and a 4:3 document (1.33) gets 800 high by 1066 wide after the
                        // int cast.
                        if ((float) docWidth / docHeight > communityWH) {
                            wbWidth = stwd;
                            wbHeight = (float) (stwd * (1.0 * docHeight / docWidth));
                        } else {
                            wbHeight = sthd;
                            wbWidth = (float) (sthd * (1.0 * docWidth / docHeight));
                        }
                        // The document id is passed as both the document id and the whiteboard
                        // name.
                        createWhiteboard(localSeq, documentId, documentId, (int) wbWidth, (int) wbHeight);
                    }
                } else {
                    // On open failure the caller gets the error code with a message and the
                    // pending mark is cleared; nothing was created yet that needs undoing.
                    IZegoAsyncActionCallback callback = callbackMap.get(localSeq);
                    if (callback != null) {
                        callback.onComplete(errorCode, "打开课件失败：open Document 回调失败");
                    }
                    mPendingOpenCourseware.remove(documentId);
                }
            }
        });
    }


    private void createWhiteboard(int localSeq, @Nullable String documentId, String name, int width, int height) {
        Logger.printLog(TAG, "createWhiteboard() called with: localSeq = [" + localSeq + "], name = [" + name + "]");
        ZegoWhiteboardManager.getInstance().createWhiteboard(name, width, height, new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... extra) {
                Logger.printLog(TAG, "onComplete() called with: errorCode = [" + errorCode + "], extra = [" + Arrays.toString(extra) + "]");
                if (errorCode == 0) {
                    // Success moves on to module creation with the same local key and document id.
                    createCoursewareModel(localSeq, documentId, name);
                } else {
                    // On failure the caller is answered, the pending mark is cleared and the
                    // document opened earlier is closed.
                    IZegoAsyncActionCallback callback = callbackMap.get(localSeq);
                    if (callback != null) {
                        callback.onComplete(errorCode, "打开课件失败：create Whiteboard 回调失败");
                    }
                    mPendingOpenCourseware.remove(documentId);
                    ZegoDocumentManager.getInstance().close(documentId);

                }
            }
        });
    }

    private void createCoursewareModel(int localSeq, @Nullable String documentId, String whiteboardName) {
        Logger.printLog(TAG, "createCoursewareModel() called with: localSeq = [" + localSeq + "], documentId = [" + documentId + "], whiteboardName = [" + whiteboardName + "]");
        ZegoCustomModuleModel module = ZegoCustomModuleWrapper.getInstance().createModel(CUSTOM_MODULE_TYPE, 10);
        // The title holds the document id and the extra info holds the whiteboard name. onGetList
        // reads this layout to spot the blank whiteboard: an empty title and a name starting with
        // blank_.
        module.setTitle(documentId);
        module.setExtraInfo(whiteboardName);
        // The document wrapper is looked up by id to build the module's content JSON and its
        // reserved value.
        ZegoDocumentWrapper documentWrapper = ZegoDocumentManager.getInstance().getMyDocument(documentId);
        CoursewareInfo content = new CoursewareInfo(documentWrapper);
        module.setContent(content.toJsonString());
        module.setReserved(content.mapReserved());
        module.setVisible(true);
        int seq = ZegoCustomModuleWrapper.getInstance().create(module, true);
        Logger.printLog(TAG, "createCoursewareModel() seq: " + seq);
        // 添加 seq 返回 0 处理
        if (seq == 0) {
            // A zero seq counts as failure, so everything built so far is undone: the caller gets
            // -10086, the pending mark is removed, the document is closed and the new whiteboard
            // is destroyed.
            IZegoAsyncActionCallback callback = callbackMap.get(localSeq);
            if (callback != null) {
                callback.onComplete(-10086, "打开课件失败：create CustomModule 执行seq返回0");
            }
            mPendingOpenCourseware.remove(documentId);
            ZegoDocumentManager.getInstance().close(documentId);
            long whiteboardId = ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(whiteboardName).getId();
            ZegoWhiteboardManager.getInstance().destroy(whiteboardId);

        } else {
            // A nonzero seq means the result will come through ZegoCoursewareCallback.onCreate
            // under that seq.
            addCreateCallback(localSeq, seq, documentId, whiteboardName);
        }

    }

    private void addCreateCallback(int localSeq, int seq, String documentId, String whiteboardName) {
        Logger.printLog(TAG, "addCreateCallback() called with: localSeq = [" + localSeq + "], seq = [" + seq + "]");
        // The wrapper callback turns the SDK's create result into an answer for the caller's
        // callback stored under localSeq.
        callbackMap.put(seq, new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... extra) {
                // 移除待打开的课件
                mPendingOpenCourseware.remove(documentId);
                if (errorCode == 0) {
                    // onCreate passes a wrapper built from the created module as the extra.
                    ZegoCoursewareWrapper courseware = ZegoUtils.findExtraByType(ZegoCoursewareWrapper.class, extra);
                    onCreateSuccess(localSeq, courseware, documentId);
                } else {
                    // On failure the undo matches the zero-seq case; the pending mark was already
                    // removed above.
                    IZegoAsyncActionCallback callback = callbackMap.get(localSeq);
                    if (callback != null) {
                        callback.onComplete(errorCode, "打开课件失败：create CustomModule 回调失败");
                    }
                    ZegoDocumentManager.getInstance().close(documentId);

                    long whiteboardId = ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(whiteboardName).getId();
                    ZegoWhiteboardManager.getInstance().destroy(whiteboardId);
                }
            }
        });
    }


    private void onCreateSuccess(int localSeq, ZegoCoursewareWrapper wrapper, String documentId) {
        Logger.printLog(TAG, "onCreateSuccess() called with: wrapper = [" + wrapper + "]");
        // The wrapper goes to emptyCourseware when it carries no document, otherwise to
        // coursewareMap. It is activated before the caller is answered, so the callback already
        // sees it as active.
        if (wrapper.getDocument() == null) {
            emptyCourseware = wrapper;
        } else {
            coursewareMap.put(wrapper.getId(), wrapper);
        }
        // A blank whiteboard (empty document id) is activated with isContainImage false. The room
        // is not notified, and the deferred step shows the guide window instead of switching
        // whiteboards.
        if (TextUtils.isEmpty(documentId)) {
            activeCoursewareLocal(wrapper.getId(), false);
        } else {
            activeCoursewareLocal(wrapper.getId());
        }
        IZegoAsyncActionCallback callback = callbackMap.get(localSeq);
        if (callback != null) {
            callback.onComplete(0, wrapper);
        }
    }

    //------------------------------------ 课件激活 ------------------------------------------------------

    public void activeCoursewareLocal(long activeId) {
        activeCoursewareLocal(activeId, true);
    }

    private void activeCoursewareLocal(long activeId, boolean isContainImage) {
        activeCourseware(activeId, isContainImage);
        // Local activation also tells the room through ZegoRoomManager, but only when
        // isContainImage is true.
        if (isContainImage) ZegoRoomManager.getInstance().sendRoomNotifyActiveCourseware(activeId);
    }

    public void activeCourseware(long activeId) {
        // Activates with images and sends no room notification.
        activeCourseware(activeId, true);
    }

    /**
     * 激活活动课件
     *
     * @param activeId   课件ID
     */
    public void activeCourseware(long activeId, boolean isContainImage) {
        Logger.printLog(TAG, "activeCourseware() called with: activeId = [" + activeId + "]");
        // openedDocId stays empty when nothing is found, and it is still handed to
        // ZegoDocumentManager in every case.
        String openedDocId = "";
        ZegoCoursewareWrapper courseware = coursewareMap.get(activeId);
        if (courseware != null) {
            openedDocId = courseware.getDocumentId();
            activeCourseware(courseware, isContainImage);
        } else {
            // An id missing from coursewareMap falls back to the blank whiteboard whatever the id
            // is; the blank whiteboard's own id, as text, is then reported as the opened document
            // id.
            if (emptyCourseware != null) {
                openedDocId = String.valueOf(emptyCourseware.getId());
                activeCourseware(emptyCourseware, isContainImage);
            } else {
                // With no blank whiteboard yet, the id is cached. onGetList applies it once a
                // listed module has that id; only ids above 0 count.
                cacheActiveCoursewareId = activeId;
            }
        }
        ZegoDocumentManager.getInstance().setActiveOpenedDocumentId(openedDocId);
    }

    public void activeFirstCourseware() {

        // Picks what to show. It prefers the first value of coursewareMap, which is not sorted
        // here, unlike getCoursewareByPosition. Next it shows the guide window, with an empty id
        // sent to the room, when the default whiteboard was never entered. Otherwise it uses the
        // blank whiteboard; if there is none, it does nothing.
        if (coursewareMap != null && coursewareMap.size() > 0) {
            List<ZegoCoursewareWrapper> coursewareList = new ArrayList<>(coursewareMap.values());
            activeCourseware(coursewareList.get(0).getId());
            ZegoRoomManager.getInstance().sendRoomNotifyActiveCourseware(coursewareList.get(0).getId());

        } else {
            if (!ZegoRoomManager.getInstance().hadEnteredDefaultWhiteBoard()) {
                for (ICourseCallback callback : mCourseCallbacks) {
                    callback.showGuideWindow();
                }
                ZegoRoomManager.getInstance().sendRoomNotifyActiveCourseware("");
            } else if (emptyCourseware != null) {
                activeCourseware(emptyCourseware.getId());
                ZegoRoomManager.getInstance().sendRoomNotifyActiveCourseware(emptyCourseware.getId());
            }
        }
    }

    private void activeCourseware(ZegoCoursewareWrapper coursewareWrapper) {
        activeCourseware(coursewareWrapper, true);
    }

    private void activeCourseware(ZegoCoursewareWrapper coursewareWrapper, boolean isContainImage) {
        Logger.printLog(TAG, "activeCourseware() called with: coursewareWrapper = [" + coursewareWrapper + "]");
        // 记录当前激活课件ID
        activeCoursewareId = coursewareWrapper.getId();
        // 重置缓存激活ID
        cacheActiveCoursewareId = -1;
        // The view work is deferred through WBViewMsgSender; the ids above are already updated
        // when it runs.
        WBViewMsgSender.getInstance().post(() -> {
            // For the blank whiteboard activated without images, only the guide window is shown
            // and the active whiteboard stays as it was.
            if (!isContainImage && coursewareWrapper.getId() == emptyCourseware.getId()) {
                for (ICourseCallback callback : mCourseCallbacks) {
                    callback.showGuideWindow();
                }
                return;
            }
            // Listeners are told, and the guide window hidden, only when the whiteboard manager
            // returns true for the switch.
            if (ZegoWhiteboardManager.getInstance().setActiveWhiteboardName(coursewareWrapper.getWhiteboardName())) {
                for (ICourseCallback callback : mCourseCallbacks) {
                    callback.onActiveCourseware(coursewareWrapper);
                    callback.hideGuideWindow();
                }
            }
        });

    }


    public void getCoursewareList() {
        // Without a listCallback, or before init has created the map, nothing is delivered and
        // only a log line is written.
        if (listCallback != null && coursewareMap != null) {
            listCallback.onGetCoursewareList(coursewareMap.getValues(), activeCoursewareId);
        } else {
            Logger.printLog(TAG, "getCoursewareList: 课件列表取列表时候，回调或者课件容器为空！时序不正常！");
        }
    }


    public int getCoursewareCount() {

        // Counts coursewareMap only, so the blank whiteboard is not included.
        return coursewareMap.size();
    }

    public ZegoCoursewareWrapper getCoursewareByPosition(int position) {
        List<ZegoCoursewareWrapper> wrapperList = new ArrayList<>();
        wrapperList.addAll(coursewareMap.values());
        // Sorts a fresh copy newest first by create time on every call. Collections.sort is
        // stable, so equal times keep the copied order.
        Collections.sort(wrapperList, new Comparator<ZegoCoursewareWrapper>() {
            @Override
            public int compare(ZegoCoursewareWrapper o1, ZegoCoursewareWrapper o2) {
                if (o1.getCreateTime() > o2.getCreateTime()) {
                    return -1;
                } else if (o1.getCreateTime() < o2.getCreateTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Out-of-range positions return null. With 3 coursewares, positions 0 to 2 are valid, and
        // 3 fails because 3 + 1 > 3.
        if (position < 0 || position + 1 > wrapperList.size()) {
            return null;
        }
        return wrapperList.get(position);
    }

    /**
     * 根据 id 获取课件，包括空白白板
     *
     * @return 对应的课件，找不到时为 null
     */
    public ZegoCoursewareWrapper getCourseware(long id) {
        ZegoCoursewareWrapper courseware = coursewareMap.get(id);
        // The blank whiteboard is checked only when the map lookup misses and its id matches.
        if (courseware == null) {
            if (emptyCourseware != null) {
                if (id == emptyCourseware.getId()) {
                    courseware = emptyCourseware;
                }
            }
        }
        return courseware;
    }

    public void onLocalDocumentFlipPage(String documentId, int reserved) {
        // A local page flip is written to the module's reserved field; documents not open as
        // courseware are ignored. The SDK result comes back through onSetReserved.
        ZegoCoursewareWrapper courseware = getCoursewareByDocumentId(documentId);
        if (courseware != null) {
            ZegoCustomModuleWrapper.getInstance().setReserved(courseware.getId(), reserved);
        }
    }

    public void setCoursewareModelListener(ICoursewareModelListener listener) {
        this.mCoursewareModelListener = listener;
    }

    private static class Instance {

        /**
         * Built when the holder class is first used, which getInstance triggers.
         */
        private static final ZegoCoursewareManager INSTANCE = new ZegoCoursewareManager();
    }

    /**
     * Handlers that only log leave state untouched. onGetList, onAdded, onRemoved,
     * onReservedChanged, onCreate, onDestroy and onSetReserved keep the maps and wrappers in step.
     */
    private class ZegoCoursewareCallback implements IZegoCustomModuleCallback {

        @Override
        public void onSetWindowState(int seq, int errorCode, long id, int state) {

        }

        @Override
        public void onWindowStateChanged(long id, int state) {

        }

        @Override
        public void onGetList(int seq, int errorCode, final ZegoCustomModuleModel[] moduleList) {
            Logger.printLog(TAG, "onGetList() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleList = [" + Arrays.toString(moduleList) + "]");
            // Only replies to a pullList request still in callbackMap are handled. The map and the
            // blank whiteboard are then rebuilt from scratch out of the list.
            if (callbackMap.indexOfKey(seq) >= 0) {
                coursewareMap.clear();
                emptyCourseware = null;
                for (ZegoCustomModuleModel module : moduleList) {
                    ZegoCoursewareWrapper courseware = new ZegoCoursewareWrapper(module);
                    // 标题为空且以 blank_ 开头的是空白白板
                    if (module.title().isEmpty() && module.extraInfo().startsWith("blank_")) {
                        emptyCourseware = courseware;
                    } else {
                        coursewareMap.put(courseware.getId(), courseware);
                    }
                    // Every listed module is checked against the cached activation id, so an
                    // activation asked for before the list arrived takes effect now.
                    checkActiveCourseware(courseware);
                }
                // The caller's callback runs and is removed later, on WBViewMsgSender, while the
                // model listener below is told at once.
                WBViewMsgSender.getInstance().post(() -> {
                    IZegoAsyncActionCallback callback = callbackMap.get(seq);
                    if (callback != null) {
                        callback.onComplete(errorCode);
                        callbackMap.remove(seq);
                    }
                });

                if (mCoursewareModelListener != null) mCoursewareModelListener.onGetCoursewareList();
            }
        }

        private void checkActiveCourseware(ZegoCoursewareWrapper courseware) {
            // The > 0 test skips the -1 "none" value. activeCourseware resets the cache to -1, so
            // a cached id fires at most once.
            if (cacheActiveCoursewareId > 0 && cacheActiveCoursewareId == courseware.getId()) {
                activeCourseware(courseware);
            }
        }

        @Override
        public void onAdded(ZegoCustomModuleModel zegoCustomModuleModel) {
            Logger.printLog(TAG, "onAdded() called with: module = [" + zegoCustomModuleModel.id() + "]");
            ZegoCoursewareWrapper courseware = new ZegoCoursewareWrapper(zegoCustomModuleModel);
            // Unlike onGetList, this handler recognises the blank whiteboard by a missing
            // document, and a new one replaces any earlier emptyCourseware.
            if (courseware.getDocument() == null) {
                emptyCourseware = courseware;
            } else {
                coursewareMap.put(zegoCustomModuleModel.id(), courseware);
            }
            if (listCallback != null) {
                listCallback.onAddCourseware(courseware);
            }
            // The model listener gets the module title, which createCoursewareModel sets to the
            // document id.
            if (mCoursewareModelListener != null) mCoursewareModelListener.onCreateCourseware(zegoCustomModuleModel.title());
        }

        @Override
        public void onRemoved(long moduleId) {
            Logger.printLog(TAG, "onRemoved() called with: moduleId = [" + moduleId + "]");
            // Removing from the map comes first, so unknown ids and the blank whiteboard (kept
            // outside the map) trigger no callbacks; the type check filters other module types.
            ZegoCoursewareWrapper coursewareWrapper = coursewareMap.remove(moduleId);
            if (coursewareWrapper != null && coursewareWrapper.getModuleType() == CUSTOM_MODULE_TYPE) {
                for (ICourseCallback callback : mCourseCallbacks) {
                    callback.onRemoveCourseware(coursewareWrapper);
                }

                if (listCallback != null) {
                    listCallback.onRemoveCourseware(moduleId);
                }

                if (mCoursewareModelListener != null) mCoursewareModelListener.onDestroyCourseware(coursewareWrapper.getDocumentId());
            }
        }

        @Override
        public void onTitleChanged(long moduleId, String title) {
            Logger.printLog(TAG, "onTitleChanged() called with: moduleId = [" + moduleId + "], title = [" + title + "]");
        }

        @Override
        public void onContentChanged(long moduleId, String content) {
            Logger.printLog(TAG, "onContentChanged() called with: moduleId = [" + moduleId + "], content = [" + content + "]");
        }

        @Override
        public void onReservedChanged(long moduleId, int reserved) {
            Logger.printLog(TAG, "onReservedChanged() called with: moduleId = [" + moduleId + "], reserved = [" + reserved + "]");
            // getCourseware also covers the blank whiteboard; the reported reserved value becomes
            // its current page through the SDK-side setter.
            ZegoCoursewareWrapper courseware = getCourseware(moduleId);
            if (courseware != null) {
                courseware.setCoursewareCurrentPageFromSdk(reserved);
            }
        }

        @Override
        public void onExtraInfoChanged(long moduleId, String extraInfo) {
            Logger.printLog(TAG, "onExtraInfoChanged() called with: moduleId = [" + moduleId + "], extraInfo = [" + extraInfo + "]");
        }

        @Override
        public void onSizeChanged(long moduleId, int width, int height) {
            Logger.printLog(TAG, "onSizeChanged() called with: l = [" + moduleId + "], i = [" + width + "], i1 = [" + height + "]");
        }

        @Override
        public void onPositionChanged(long moduleId, Point positon) {
            Logger.printLog(TAG, "onPositionChanged() called with: moduleId = [" + moduleId + "], position = [" + positon + "]");
        }

        @Override
        public void onZOrderChanged(long moduleId, int zOrder) {
            Logger.printLog(TAG, "onZOrderChanged() called with: moduleId = [" + moduleId + "], zOrder = [" + zOrder + "]");
        }

        @Override
        public void onEnabledChanged(long moduleId, boolean enabled) {
            Logger.printLog(TAG, "onEnabledChanged() called with: moduleId = [" + moduleId + "], enabled = [" + enabled + "]");
        }

        @Override
        public void onVisibleChanged(long moduleId, boolean visible) {
            Logger.printLog(TAG, "onVisibleChanged() called with: moduleId = [" + moduleId + "], visible = [" + visible + "]");
        }

        @Override
        public void onOperatorAdded(long moduleId, String addUserId, int permissions) {
            Logger.printLog(TAG, "onOperatorAdded() called with: moduleId = [" + moduleId + "], userId = [" + addUserId + "], permissions = [" + permissions + "]");
        }

        @Override
        public void onOperatorRemoved(long moduleId, String removeUserId) {
            Logger.printLog(TAG, "onOperatorRemoved() called with: moduleId = [" + moduleId + "], userId = [" + removeUserId + "]");
        }

        @Override
        public void onPermissionsChanged(long moduleId, String changeUserId, int permissions) {
            Logger.printLog(TAG, "onPermissionsChanged() called with: moduleId = [" + moduleId + "], userId = [" + changeUserId + "], permissions = [" + permissions + "]");
        }

        @Override
        public void onCreate(int seq, int errorCode, ZegoCustomModuleModel module) {
            Logger.printLog(TAG, "onCreate() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], module = [" + module + "]");
            ZegoCoursewareWrapper wrapper = new ZegoCoursewareWrapper(module);
            // For this manager's own requests, the seq finds the wrapper callback put there by
            // addCreateCallback; other seqs find nothing. The wrapper is built even when errorCode
            // reports a failure.
            IZegoAsyncActionCallback callback = callbackMap.get(seq);
            if (callback != null) {
                callback.onComplete(errorCode, wrapper);
            }

            if (errorCode == 0) {
                // On success the model listener gets the title whether or not the request came
                // from here.
                if (mCoursewareModelListener != null) mCoursewareModelListener.onCreateCourseware(module.title());
            }
        }

        @Override
        public void onDestroy(int seq, int errorCode, long moduleId) {
            Logger.printLog(TAG, "onDestroy() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "]");
            // Both 0 and 70001101 are treated as a completed destroy. The whiteboard and document
            // ids are read before removal so the destroy listener can clean them up; they stay -1
            // and null when the module is unknown or lacks a canvas or a document.
            if (errorCode == 0 || errorCode == 70001101) {
                long whiteboardId = -1;
                String documentId = null;
                ZegoCoursewareWrapper courseware = coursewareMap.get(moduleId);
                if (courseware != null && courseware.withCanvas()) {
                    whiteboardId = courseware.getWhiteboard().getId();
                }
                if (courseware != null && courseware.hasDocument()) {
                    documentId = courseware.getDocumentId();
                }

                coursewareMap.remove(moduleId);
                if (mCoursewareDestroyListener != null) {
                    mCoursewareDestroyListener.onDestroySuccess(moduleId, whiteboardId, documentId);
                }

                if (mCoursewareModelListener != null) {
                    mCoursewareModelListener.onDestroyCourseware(documentId);
                }
            } else {
                // Any other code leaves the map untouched and only reports the failure.
                if (mCoursewareDestroyListener != null) {
                    mCoursewareDestroyListener.onDestroyFailure(errorCode, moduleId);
                }
            }
        }

        @Override
        public void onSetTitle(int seq, int errorCode, long moduleId, String title) {
            Logger.printLog(TAG, "onSetTitle() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], title = [" + title + "]");
        }

        @Override
        public void onSetContent(int seq, int errorCode, long moduleId, String content) {
            Logger.printLog(TAG, "onSetContent() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], content = [" + content + "]");
        }

        @Override
        public void onSetReserved(int seq, int errorCode, long moduleId, int reserved) {
            Logger.printLog(TAG, "onSetReserved() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], reserved = [" + reserved + "]");
            // Only a successful set updates the wrapper, whereas onReservedChanged applies every
            // value it is given.
            if (errorCode != 0) return;
            ZegoCoursewareWrapper courseware = getCourseware(moduleId);
            if (courseware != null) {
                courseware.setCoursewareCurrentPage(reserved);
            }
        }

        @Override
        public void onSetExtraInfo(int seq, int errorCode, long moduleId, String extraInfo) {
            Logger.printLog(TAG, "onSetExtraInfo() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], extraInfo = [" + extraInfo + "]");
        }

        @Override
        public void onResize(int seq, int errorCode, long moduleId, int width, int height) {
            Logger.printLog(TAG, "onResize() called with: i = [" + seq + "], i1 = [" + errorCode + "], l = [" + moduleId + "], i2 = [" + width + "], i3 = [" + height + "]");
        }

        @Override
        public void onMove(int seq, int errorCode, long moduleId, Point point) {
            Logger.printLog(TAG, "onMove() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], positon = [" + point + "]");
        }

        @Override
        public void onSetZOrder(int seq, int errorCode, long moduleId, int zOrder) {
            Logger.printLog(TAG, "onSetZOrder() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], zOrder = [" + zOrder + "]");
        }

        @Override
        public void onSetEnabled(int seq, int errorCode, long moduleId, boolean enabled) {
            Logger.printLog(TAG, "onSetEnabled() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], enabled = [" + enabled + "]");
        }

        @Override
        public void onSetVisible(int seq, int errorCode, long moduleId, boolean visible) {
            Logger.printLog(TAG, "onSetVisible() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], visible = [" + visible + "]");
        }

        @Override
        public void onAddOperator(int seq, int errorCode, long moduleId, String userId, int permissions) {
            Logger.printLog(TAG, "onAddOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], userId = [" + userId + "], permissions = [" + permissions + "]");
        }

        @Override
        public void onRemoveOperator(int seq, int errorCode, long moduleId, String userId) {
            Logger.printLog(TAG, "onRemoveOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], userId = [" + userId + "]");
        }

        @Override
        public void onSetPermissions(int seq, int errorCode, long moduleId, String userId, int permissions) {
            Logger.printLog(TAG, "onSetPermissions() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], userId = [" + userId + "], permissions = [" + permissions + "]");
        }
    }

    public interface ListCallback {
        /**
         * Receives the full list with the active id from getCoursewareList; onAddCourseware and
         * onRemoveCourseware come from the SDK callback.
         */
        void onGetCoursewareList(Collection<ZegoCoursewareWrapper> list, long activeId);

        void onAddCourseware(ZegoCoursewareWrapper wrapper);

        void onRemoveCourseware(long id);

        void onActiveCourseware(long id);
    }

    public interface ActiveCallback {

        void onActiveCourseware(ZegoCoursewareWrapper wrapper);
    }

    public interface OnDestroyListener {
        /**
         * whiteboardId is -1 and documentId is null when onDestroy could not find them.
         */
        void onDestroySuccess(long coursewareId, long whiteboardId, String documentId);

        void onDestroyFailure(int errorCode, long coursewareId);
    }

    public interface ICoursewareModelListener {

        /**
         * Receives the module title, which for courseware created here is the document id, and an
         * empty string for a blank whiteboard.
         */
        void onCreateCourseware(String documentId);
        
        /**
         * @param documentId 可能为 null
         */
        void onDestroyCourseware(@Nullable String documentId);
        
        void onGetCoursewareList();
    }
}
