/*
 * Keeps the room's courseware modules, all of one custom-module type, in two collections:
 * document-backed modules in a map keyed by module id, and blank-whiteboard modules (empty file
 * id) in a list. Creating courseware first makes a whiteboard, then for documents obtains a share
 * token, then builds a module model with JSON content and extra info and submits it. The returned
 * seq maps to a pending callback that the inner module callback resolves in onCreate. pullList
 * replaces both collections from the server list, and onAdded/onRemoved keep them in step with
 * remote changes while registered listeners are notified; init must run before any of these events
 * can reach the manager.
 */
package com.zego.zegosdk.manager.cmodule.courseware;

import android.graphics.Point;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.IZegoAsyncActionCallback;
import com.zego.zegosdk.manager.CommonResponse;
import com.zego.zegosdk.manager.CommonResponse1;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.sharedfiles.SharedFileInfo;
import com.zego.zegosdk.manager.sharedfiles.ZegoSharedFileManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardWrapper;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;
import com.zego.zegosdk.utils.ZegoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton obtained through getInstance, so the collections and listener list below
 * are shared by every caller.
 */
public class ZegoCoursewareManager extends RoomBaseManager {
    /**
     * Multiplies the course display width when a blank board is created and is written as
     * page_count for blank boards; document boards overwrite page_count with 0.
     */
    public static final int BLANK_WHITE_BOARD_PAGE_COUNT = 5;
    /**
     * Module type used when registering the callback, listing, building models and, in onRemoved,
     * deciding whether listeners hear about a removal.
     */
    private static final int COURSE_MODULE_TYPE = 1002;

    private static final String TAG = "ZegoCoursewareManager";
    /**
     * Created in init and registered for COURSE_MODULE_TYPE; clearCallbacks registers null for the
     * same type instead of this object.
     */
    private IZegoCustomModuleCallback coursewareCallback;

    //courseWare
    private LongSparseArray<ZegoCoursewareWrapper> docCoursewareMap = new LongSparseArray<>();
    /**
     * Modules whose file id is empty; every other module goes into docCoursewareMap under its
     * module id, so a module sits in exactly one of the two.
     */
    private List<ZegoCoursewareWrapper> wbCoursewareList = new ArrayList<>();
    /**
     * ArrayList, so registering the same listener twice makes it fire twice, and
     * unRegisterCallback removes only one occurrence.
     */
    private List<ICoursewareListener> mCourseCallbacks = new ArrayList<>();
    /**
     * Pending results keyed by the seq that create returns; onCreate and onDestroy read entries
     * but never remove them, and only clearCallbacks empties the map.
     */
    private SparseArray<CommonResponse1<ZegoCoursewareWrapper>> callbackMap = new SparseArray<>();

    /**
     * Private so that getInstance's holder is the only way to obtain the manager.
     */
    private ZegoCoursewareManager() {

    }

    public static ZegoCoursewareManager getInstance() {
        return Instance.INSTANCE;
    }

    @Override
    public void init() {
        // A fresh callback object is made on every init, replacing the one kept in the field.
        coursewareCallback = new ZegoCoursewareCallback();
        ZegoCustomModuleManager.getInstance().registerCallback(COURSE_MODULE_TYPE, coursewareCallback);

    }

    @Override
    public void unInit() {
        // No courseware state is released here; the collections are emptied by clearData and
        // clearCallbacks.
        super.unInit();
    }

    @Override
    public void clearData() {
        // Only the whiteboard list is emptied here; docCoursewareMap is emptied by clearCallbacks
        // and by a successful pullList.
        wbCoursewareList.clear();
    }

    @Override
    public void clearCallbacks() {
        // Replaces this manager's registration with null, then drops cached documents, pending seq
        // callbacks and listeners; wbCoursewareList is left for clearData.
        ZegoCustomModuleManager.getInstance().registerCallback(COURSE_MODULE_TYPE, null);

        docCoursewareMap.clear();
        callbackMap.clear();
        mCourseCallbacks.clear();
    }

    public void registerCallback(ICoursewareListener callback) {
        mCourseCallbacks.add(callback);
    }

    public void unRegisterCallback(ICoursewareListener callback) {
        mCourseCallbacks.remove(callback);

    }

    /**
     * On success both collections are rebuilt from the server list, the caller's callback runs
     * first and then every listener's onGetCoursewareList; on failure the collections stay as they
     * were and only the caller's callback runs.
     */
    public void pullList(CommonResponse callback) {
        ZegoCustomModuleManager.getInstance().getList(COURSE_MODULE_TYPE, (seq, errorCode, moduleList) -> {
            if (errorCode == 0) {
                // Clearing before the refill means modules no longer on the server disappear from
                // the cache; two entries with the same module id leave only the later one in the
                // map.
                docCoursewareMap.clear();
                wbCoursewareList.clear();
                for (ZegoCustomModuleModel module : moduleList) {
                    ZegoCoursewareWrapper coursewareWrapper = new ZegoCoursewareWrapper(module);
                    // Example: a module with an empty file id goes to the list, while one with
                    // file id "abc" and module id 7 goes into the map under key 7.
                    if (ZegoJavaUtil.isStringEmpty(coursewareWrapper.getFileId())) {
                        wbCoursewareList.add(coursewareWrapper);
                    } else {
                        docCoursewareMap.put(coursewareWrapper.getModuleId(), coursewareWrapper);
                    }
                }
                if (callback != null) {
                    callback.onCommonResult(seq, errorCode);
                }

                for (ICoursewareListener callback1 : mCourseCallbacks) {
                    callback1.onGetCoursewareList();
                }
            } else {
                if (callback != null) {
                    callback.onCommonResult(seq, errorCode);
                }
            }

        });
    }

    /**
     * Returns the live list, so changes a caller makes to it change the manager's state.
     */
    public List<ZegoCoursewareWrapper> getWbCoursewareList() {
        return wbCoursewareList;
    }

    /**
     * Returns the live map rather than a copy; despite the name it holds only document-backed
     * modules.
     */
    public LongSparseArray<ZegoCoursewareWrapper> getDocCoursewareList() {
        return docCoursewareMap;
    }


    //打开课程
    public void openCourseware(int fileType, SharedFileInfo fileInfo, CommonResponse1<ZegoCoursewareWrapper> callback) {
        Logger.i(TAG, "openCourseware() called with: sharedFileType = [" + fileType + "], info = [" + fileInfo + "], callback = [" + callback + "]");

        // When the file is already open the callback gets seq -1, errorCode -1 and the existing
        // wrapper, so callers must check the data argument to tell "already open" from the failure
        // result of openDocument, which passes null.
        ZegoCoursewareWrapper alreadyLoaded = getCoursewareByFileId(fileInfo.getFile_info().getId());
        if (alreadyLoaded != null) {
            callback.onCommonResult(-1, -1, alreadyLoaded);
            return;
        }
        openDocument(fileType, fileInfo, callback);
    }

    /**
     * Linear scan over the document map only; blank boards have empty file ids, so the list is not
     * searched. fileId must be non-null because equals is called on it.
     */
    public ZegoCoursewareWrapper getCoursewareByFileId(String fileId) {
        for (int i = 0; i < docCoursewareMap.size(); i++) {
            ZegoCoursewareWrapper coursewareWrapper = docCoursewareMap.valueAt(i);
            if (fileId.equals(coursewareWrapper.getFileId())) {
                return coursewareWrapper;
            }
        }
        return null;
    }

    /**
     * Documents are searched before blank boards and the first match by whiteboard id wins; null
     * when neither collection has it.
     */
    public ZegoCoursewareWrapper getCoursewareByWhiteboardId(long id) {
        for (int i = 0; i < docCoursewareMap.size(); i++) {
            ZegoCoursewareWrapper coursewareWrapper = docCoursewareMap.valueAt(i);
            if (id == coursewareWrapper.getWhiteboardId()) {
                return coursewareWrapper;
            }
        }

        for (ZegoCoursewareWrapper course : wbCoursewareList) {
            if (course.getWhiteboardId() == id) {
                return course;
            }
        }

        return null;
    }

    /**
     * Direct map lookup by module id first, then a linear scan of the whiteboard list; returns
     * null when the id is in neither.
     */
    public ZegoCoursewareWrapper getCourseware(long id) {
        ZegoCoursewareWrapper coursewareWrapper = docCoursewareMap.get(id);
        if (coursewareWrapper != null) {
            return coursewareWrapper;
        }

        for (ZegoCoursewareWrapper course : wbCoursewareList) {
            if (course.getModuleId() == id) {
                return course;
            }
        }

        return null;
    }

    //创建空白白板
    public void createWhiteboardCourseware(String whiteboadName, CommonResponse1<ZegoCoursewareWrapper> callback) {
        //5页
        createWhiteboard(whiteboadName, (int) (DisplayWindowUtils.getCourseDisplayWidth() * BLANK_WHITE_BOARD_PAGE_COUNT), (int) DisplayWindowUtils.getCourseDisplayHeight(), callback);

    }

    /**
     * A document needs a non-empty docs file id; without one nothing is created and the callback
     * gets (-1, -1, null).
     */
    private void openDocument(int fileType, SharedFileInfo fileInfo, CommonResponse1<ZegoCoursewareWrapper> callback) {
        if (ZegoJavaUtil.strHasContent(fileInfo.getZegodocs_file_id())) {
            createWhiteboard(fileType, fileInfo, callback);
        } else {
            callback.onCommonResult(-1, -1, null);
        }
    }


    /**
     * Document path: whiteboard creation, then sharing the file, then building the module; each
     * failure reports through the callback with seq -1.
     */
    private void createWhiteboard(int sharedFileType, SharedFileInfo info, CommonResponse1<ZegoCoursewareWrapper> callback) {

        // The shared file's id is passed where the blank-board path passes a name, with width and
        // height 0 and the flag false, unlike the blank path's size and true.
        ZegoWhiteboardManager.getInstance().createWhiteboard(info.getFile_info().getId(), 0, 0,false, new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... extraInfo) {

                Logger.i(TAG, "onComplete() called with: errorCode = [" + errorCode);
                if (errorCode == 0) {
                    // The wrapper is picked out of the varargs by its class; createCoursewareModel
                    // dereferences it straight away.
                    ZegoWhiteboardWrapper whiteboardWrapper = ZegoUtils.findExtraByType(ZegoWhiteboardWrapper.class, extraInfo);

                    //创建成功
                    ZegoSharedFileManager.getInstance().share(sharedFileType, info.getFile_info().getId(), 60 * 60 * 24, (seq, errorCode1, shareToken) -> {
                        Logger.i(TAG, "onComplete,errorCode2: " + errorCode1);

                        // Only error 60021 stops the flow; any other result, including other
                        // non-zero codes, proceeds to build the module with whatever shareToken
                        // was returned.
                        if (errorCode1 == 60021) {
                            if (callback != null) {
                                callback.onCommonResult(-1, errorCode1, null);
                            }
                        } else {
                            createCoursewareModel(whiteboardWrapper, sharedFileType, info, shareToken, callback);
                        }
                    });

                } else {
                    if (callback != null) {
                        callback.onCommonResult(-1, errorCode, null);
                    }
                }
            }
        });

    }

    /**
     * Blank-board path: no share step, and createCoursewareModel receives file type 0 and null
     * file info and token, which selects the blank-board fields.
     */
    private void createWhiteboard(String whiteboadName, int width, int height, CommonResponse1<ZegoCoursewareWrapper> callback) {
        // Logs the board name and the requested size before the asynchronous create call.
        Logger.i(TAG, "createWhiteboard() called with: whiteboadName = [" + whiteboadName + "], width = [" + width + "], height = [" + height + "], callback = [" + callback + "]");
        ZegoWhiteboardManager.getInstance().createWhiteboard(whiteboadName, width,height,true, new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... extraInfo) {
                Logger.i(TAG, "onComplete() called with: errorCode = [" + errorCode);
                if (errorCode == 0) {
                    ZegoWhiteboardWrapper whiteboardWrapper = ZegoUtils.findExtraByType(ZegoWhiteboardWrapper.class, extraInfo);

                    //创建成功
                    createCoursewareModel(whiteboardWrapper, 0, null, null, callback);
                } else {
                    if (callback != null) {
                        callback.onCommonResult(-1, errorCode, null);
                    }
                }
            }
        });

    }

    //创建课程信息
    private void createCoursewareModel(ZegoWhiteboardWrapper whiteboardWrapper, int fileType, SharedFileInfo fileInfo, String shareToken, CommonResponse1<ZegoCoursewareWrapper> callback) {
        Logger.i(TAG, "createCoursewareModel() called with: whiteboardWrapper = [" + whiteboardWrapper + "], sharedFileType = [" + fileType + "], info = [" + fileInfo + "], callback = [" + callback + "]");

        // Asks the module manager for a fresh model of the course type; the second argument is
        // passed through unchanged.
        ZegoCustomModuleModel module = ZegoCustomModuleManager.getInstance().createModel(COURSE_MODULE_TYPE, 10);
        // Serialized to JSON below and stored as the module content, holding the whiteboard
        // section and, for documents, the file section.
        CourseMetaData metaData = new CourseMetaData();
        //默认用白板名作标题
        module.setTitle(ZegoCustomModuleManager.subStringToLength(whiteboardWrapper.getName(), 127, "."));
        CourseMetaData.WhiteBoard wb = new CourseMetaData.WhiteBoard();
        //wb
        wb.whiteboard_id = String.valueOf(whiteboardWrapper.getId());
        wb.canvas_name = whiteboardWrapper.getName();
        // Height and width come from the whiteboard's aspect ratio, not from the pixel size
        // requested at creation.
        wb.height = whiteboardWrapper.getWhiteboard().aspectRatioHeight();
        wb.width = whiteboardWrapper.getWhiteboard().aspectRatioWidth();
        wb.page_count = BLANK_WHITE_BOARD_PAGE_COUNT;

        //文档转成wb，增加file字段
        if (fileInfo != null) {
            module.setTitle(ZegoCustomModuleManager.subStringToLength(fileInfo.getFile_info().getName(), 127, "."));
            CourseMetaData.File file = new CourseMetaData.File();
            file.file_id = fileInfo.getFile_info().getId();
            file.file_name = fileInfo.getFile_info().getName();
            file.file_type = fileInfo.getFile_info().getType();
            file.docs_file_id = fileInfo.getZegodocs_file_id();
            // For documents, the token from the share step is stored alongside the file
            // identifiers so readers of the content receive it.
            file.share_token = shareToken;
            metaData.file_metadata = file;
            // Documents record 0 pages here, while blank boards keep BLANK_WHITE_BOARD_PAGE_COUNT.
            wb.page_count = 0;
        }
        metaData.whiteboard_metadata = wb;
        // The content string is built only after both sections are filled in, so the file section
        // is included for documents.
        String content = ZegoSdkManager.gson.toJson(metaData);
        Logger.i(TAG, "createCoursewareModel,contentString: " + content);
        module.setContent(content);

        CourseSharingParam courseSharingParam = new CourseSharingParam();

        CourseSharingParam.SharingParam sharingParam = new CourseSharingParam.SharingParam();

        // Creator id, name and role come from the current user's model at the moment of creation.
        sharingParam.creator_id = ZegoUserManager.getInstance().getMyUserModel().getUserId();
        sharingParam.creator_name = ZegoUserManager.getInstance().getMyUserModel().getUserName();
        sharingParam.creator_role = ZegoUserManager.getInstance().getMyUserModel().getRole();

        CourseSharingParam.SharingParam.Style style = new CourseSharingParam.SharingParam.Style();
        // Blank boards get scroll_mode 4; documents get 2 and the payload "pdf".
        style.scroll_mode = 4;
        if (fileInfo != null) {
            style.scroll_mode = 2;
            style.payload = "pdf";
        }

        sharingParam.default_style = style;

        courseSharingParam.sharing_params = sharingParam;

        // Serialized separately from the content and stored as the module's extra info.
        String extraInfo = ZegoSdkManager.gson.toJson(courseSharingParam);
        Logger.i(TAG, "createCoursewareModel,extraInfo: " + extraInfo);

        module.setExtraInfo(extraInfo);
        // The module is created visible, enabled and with window state 2.
        module.setVisible(true);
        module.setEnabled(true);
        module.setWindowState(2);
        // The z-order from calcModuleZorder is narrowed to int before it is set.
        int zorder = (int) ZegoCustomModuleManager.calcModuleZorder();

        module.setZOrder(zorder);

        // A seq of 0 means the request was not accepted; any other value is the key under which
        // onCreate later finds the pending callback.
        int seq = ZegoCustomModuleManager.getInstance().create(module, true);
        // Immediate failure: the caller gets (-1, -1, null) and the just-created whiteboard is
        // destroyed so no board is left without a module.
        if (seq == 0) {
            if (callback != null) {
                callback.onCommonResult(-1, -1, null);
            }
            //创建失败直接删掉wb
            ZegoWhiteboardManager.getInstance().destroy(whiteboardWrapper.getId());
        } else {
            // Wraps the caller's callback so that a failed create reported later in onCreate also
            // destroys the whiteboard before forwarding the result.
            CommonResponse1<ZegoCoursewareWrapper> responseWrapper = (seq1, errorCode, data) -> {
                if (errorCode != 0) {
                    ZegoWhiteboardManager.getInstance().destroy(whiteboardWrapper.getId());
                }
                if (callback != null) {
                    callback.onCommonResult(seq1, errorCode, data);
                }
            };
            // Stored under the seq for ZegoCoursewareCallback.onCreate to pick up; the entry stays
            // until clearCallbacks.
            callbackMap.put(seq, responseWrapper);
        }
    }

    /**
     * Looks up the room's active module id in both collections; null when the active module is not
     * cached here.
     */
    public ZegoCoursewareWrapper getActiveCourseWare() {
        return getCourseware(ZegoRoomManager.getInstance().getActiveModuleId());
    }

    /**
     * Receives module events for COURSE_MODULE_TYPE; only onCreate, onDestroy, onSetReserved,
     * onAdded, onRemoved and onReservedChanged change state or notify anyone, the rest only log or
     * do nothing.
     */
    private class ZegoCoursewareCallback implements IZegoCustomModuleCallback {

        @Override
        public void onCreate(int seq, int errorCode, ZegoCustomModuleModel module) {
            Logger.i(TAG, "onCreate() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], module = [" + module + "]");

            ZegoCoursewareWrapper coursewareWrapper = null;
            // On success the new module is cached by the same file-id rule as pullList, room
            // sharing is set both locally and remotely, and it becomes the current sharing module
            // by its id as a string.
            if (errorCode == 0) {
                coursewareWrapper = new ZegoCoursewareWrapper(module);
                if (ZegoJavaUtil.isStringEmpty(coursewareWrapper.getFileId())) {
                    wbCoursewareList.add(coursewareWrapper);
                } else {
                    docCoursewareMap.put(coursewareWrapper.getModuleId(), coursewareWrapper);
                }

                ZegoRoomManager.getInstance().setRoomSharingStateLocal(true);
                ZegoRoomManager.getInstance().setRoomSharingState(true);

                ZegoRoomManager.getInstance().setCurrentSharingModule(String.valueOf(coursewareWrapper.getModuleId()));
            }
            // Listeners are told even on failure, then with a null wrapper; isLocal is true
            // because this result answers this client's own create request.
            for (ICoursewareListener mCourseCallback : mCourseCallbacks) {
                mCourseCallback.onCreateCourseware(errorCode, coursewareWrapper, true);
            }
            // A seq that did not come from createCoursewareModel has no entry, so only listeners
            // hear about it.
            CommonResponse1<ZegoCoursewareWrapper> callback = callbackMap.get(seq);
            if (callback != null) {
                callback.onCommonResult(seq, errorCode, coursewareWrapper);
            }
        }

        @Override
        public void onDestroy(int seq, int errorCode, long moduleId) {
            Logger.i(TAG, "onDestroy() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "]");
            // A module not cached here returns early, so neither listeners nor a seq callback are
            // invoked for it.
            ZegoCoursewareWrapper coursewareWrapper = getCourseware(moduleId);
            if (coursewareWrapper == null) {
                return;
            }
            //模块已不存在也按销毁处理
            if (errorCode == 0 || errorCode == 112001101) {
                // Removing from both collections is harmless because a module sits in only one of
                // them.
                docCoursewareMap.remove(moduleId);
                wbCoursewareList.remove(coursewareWrapper);

                for (ICoursewareListener callback : mCourseCallbacks) {
                    callback.onDestroyCourseware(errorCode, coursewareWrapper, true);
                }

            }
            // The seq callback runs even when errorCode marks failure, and then receives the
            // wrapper that is still cached.
            CommonResponse1<ZegoCoursewareWrapper> response = callbackMap.get(seq);
            if (response != null) {
                response.onCommonResult(seq, errorCode, coursewareWrapper);
            }
        }

        @Override
        public void onSetTitle(int seq, int errorCode, long moduleId, String title) {
            Logger.i(TAG, "onSetTitle() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], title = [" + title + "]");


        }

        @Override
        public void onSetContent(int seq, int errorCode, long moduleId, String content) {
            Logger.i(TAG, "onSetContent() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], content = [" + content + "]");


        }

        @Override
        public void onSetReserved(int seq, int errorCode, long moduleId, int reserved) {
            Logger.i(TAG, "onSetReserved() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], reserved = [" + reserved + "]");
            // A failed reserved update leaves the cached wrapper unchanged.
            if (errorCode != 0) {
                return;

            }
            // Only a cached module is updated, and listeners are not notified here, unlike
            // onReservedChanged.
            ZegoCoursewareWrapper coursewareWrapper = getCourseware(moduleId);
            if (coursewareWrapper != null) {
                coursewareWrapper.setReserved(reserved);
            }
        }

        @Override
        public void onSetExtraInfo(int seq, int errorCode, long moduleId, String extraInfo) {
            Logger.i(TAG, "onSetExtraInfo() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], extraInfo = [" + extraInfo + "]");

        }

        /**
         * pullList receives its result through its own lambda; this handler leaves state
         * unchanged.
         */
        @Override
        public void onGetList(int seq, int errorCode, ZegoCustomModuleModel[] modules) {


        }

        @Override
        public void onSetWindowState(int seq, int errorCode, long moduleId, int windowState) {


        }

        @Override
        public void onResize(int seq, int errorCode, long moduleId, int width, int height) {
            Logger.i(TAG, "onResize() called with: i = [" + seq + "], i1 = [" + errorCode + "], l = [" + moduleId + "], i2 = [" + width + "], i3 = [" + height + "]");


        }

        @Override
        public void onMove(int seq, int errorCode, long moduleId, Point position) {
            Logger.i(TAG, "onMove() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], positon = [" + position + "]");


        }

        @Override
        public void onSetZOrder(int seq, int errorCode, long moduleId, int zOrder) {
            Logger.i(TAG, "onSetZOrder() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], zOrder = [" + zOrder + "]");


        }

        @Override
        public void onSetEnabled(int seq, int errorCode, long moduleId, boolean enabled) {
            Logger.i(TAG, "onSetEnabled() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], enabled = [" + enabled + "]");


        }

        @Override
        public void onSetVisible(int seq, int errorCode, long moduleId, boolean visible) {
            Logger.i(TAG, "onSetVisible() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], visible = [" + visible + "]");


        }

        @Override
        public void onAddOperator(int seq, int errorCode, long moduleId, String userId, int permissions) {
            Logger.i(TAG, "onAddOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], userId = [" + userId + "], permissions = [" + permissions + "]");


        }

        @Override
        public void onRemoveOperator(int seq, int errorCode, long moduleId, String userId) {
            Logger.i(TAG, "onRemoveOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], userId = [" + userId + "]");


        }

        @Override
        public void onSetPermissions(int seq, int errorCode, long moduleId, String userId, int permissions) {
            Logger.i(TAG, "onSetPermissions() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], userId = [" + userId + "], permissions = [" + permissions + "]");


        }

        /**
         * Handles a module added elsewhere: no seq callback, only the local sharing flag is set,
         * and listeners get errorCode 0 with isLocal false.
         */
        @Override
        public void onAdded(ZegoCustomModuleModel module) {
            Logger.i(TAG, "onAdded() called with: module = [" + module.id() + "]");

            ZegoCoursewareWrapper coursewareWrapper = new ZegoCoursewareWrapper(module);

            if (ZegoJavaUtil.isStringEmpty(coursewareWrapper.getFileId())) {
                wbCoursewareList.add(coursewareWrapper);
            } else {
                // Keyed by module.id(), whereas onCreate and pullList key by the wrapper's
                // getModuleId.
                docCoursewareMap.put(module.id(), coursewareWrapper);
            }
            ZegoRoomManager.getInstance().setRoomSharingStateLocal(true);

            for (ICoursewareListener coursewareListener : mCourseCallbacks) {
                coursewareListener.onCreateCourseware(0, coursewareWrapper, false);
            }
        }

        @Override
        public void onRemoved(long moduleId) {
            Logger.i(TAG, "onRemoved() called with: moduleId = [" + moduleId + "]");
            // Unknown modules are ignored; a cached one is dropped from both collections before
            // listeners are told.
            ZegoCoursewareWrapper coursewareWrapper = getCourseware(moduleId);
            if (coursewareWrapper == null) {
                return;
            }
            docCoursewareMap.remove(moduleId);
            wbCoursewareList.remove(coursewareWrapper);
            // Listeners hear of the removal only when the wrapper's module type is
            // COURSE_MODULE_TYPE, although the cache entry is removed in either case.
            if (coursewareWrapper.getModuleType() == COURSE_MODULE_TYPE) {
                for (ICoursewareListener callback : mCourseCallbacks) {
                    callback.onDestroyCourseware(0, coursewareWrapper, false);
                }
            }

        }

        @Override
        public void onWindowStateChanged(long moduleId, int windowState) {

        }

        @Override
        public void onTitleChanged(long moduleId, String title) {
            Logger.i(TAG, "onTitleChanged() called with: moduleId = [" + moduleId + "], title = [" + title + "]");


        }

        @Override
        public void onContentChanged(long moduleId, String content) {
            Logger.i(TAG, "onContentChanged() called with: moduleId = [" + moduleId + "], content = [" + content + "]");


        }

        @Override
        public void onReservedChanged(long moduleId, int reserved) {
            Logger.i(TAG, "onReservedChanged() called with: moduleId = [" + moduleId + "], reserved = [" + reserved + "]");
            // The cached wrapper is updated when present, but listeners are notified for every
            // module id, cached or not.
            ZegoCoursewareWrapper coursewareWrapper = getCourseware(moduleId);
            if (coursewareWrapper != null) {
                coursewareWrapper.setReserved(reserved);
            }
            for (ICoursewareListener callback : mCourseCallbacks) {
                callback.onReservedChanged(moduleId, reserved);
            }
        }

        @Override
        public void onExtraInfoChanged(long moduleId, String extraInfo) {
            Logger.i(TAG, "onExtraInfoChanged() called with: moduleId = [" + moduleId + "], extraInfo = [" + extraInfo + "]");


        }

        @Override
        public void onSizeChanged(long moduleId, int width, int height) {
            Logger.i(TAG, "onSizeChanged() called with: l = [" + moduleId + "], i = [" + width + "], i1 = [" + height + "]");


        }

        @Override
        public void onPositionChanged(long moduleId, Point position) {
            Logger.i(TAG, "onPositionChanged() called with: moduleId = [" + moduleId + "], position = [" + position + "]");


        }

        @Override
        public void onZOrderChanged(long moduleId, int zOrder) {
            Logger.i(TAG, "onZOrderChanged() called with: moduleId = [" + moduleId + "], zOrder = [" + zOrder + "]");


        }

        @Override
        public void onEnabledChanged(long moduleId, boolean enabled) {
            Logger.i(TAG, "onEnabledChanged() called with: moduleId = [" + moduleId + "], enabled = [" + enabled + "]");


        }

        @Override
        public void onVisibleChanged(long moduleId, boolean visible) {
            Logger.i(TAG, "onVisibleChanged() called with: moduleId = [" + moduleId + "], visible = [" + visible + "]");


        }

        @Override
        public void onOperatorAdded(long moduleId, String userId, int permissions) {
            Logger.i(TAG, "onOperatorAdded() called with: moduleId = [" + moduleId + "], userId = [" + userId + "], permissions = [" + permissions + "]");


        }

        @Override
        public void onOperatorRemoved(long moduleId, String userId) {
            Logger.i(TAG, "onOperatorRemoved() called with: moduleId = [" + moduleId + "], userId = [" + userId + "]");


        }

        @Override
        public void onPermissionsChanged(long moduleId, String userId, int permissions) {
            Logger.i(TAG, "onPermissionsChanged() called with: moduleId = [" + moduleId + "], userId = [" + userId + "], permissions = [" + permissions + "]");


        }
    }


    /**
     * isLocal is true when the event answers this client's own create or destroy request and false
     * when it comes from onAdded or onRemoved.
     */
    public interface ICoursewareListener {

        void onCreateCourseware(int errorCode, ZegoCoursewareWrapper coursewareWrapper, boolean isLocal);

        void onDestroyCourseware(int errorCode, ZegoCoursewareWrapper coursewareWrapper, boolean isLocal);

        void onGetCoursewareList();


        void onReservedChanged(long moduleId, int reserved);
    }

    /**
     * The two collections never share a module, so their sizes add up to the total courseware
     * count.
     */
    public int getCoursewareCount() {
        return docCoursewareMap.size() + wbCoursewareList.size();
    }


    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that happen once.
     */
    private static class Instance {
        private static final ZegoCoursewareManager INSTANCE = new ZegoCoursewareManager();

    }

}
