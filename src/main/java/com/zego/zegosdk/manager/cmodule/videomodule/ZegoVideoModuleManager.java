/*
 * Keeps a local map of video modules (custom modules of type 1001) keyed by module id, mirrors
 * each one into its creator's UserModel, and tells registered IVideoModuleCallback listeners about
 * changes. Events come in through ZegoVideoModuleCallback, which init registers with
 * ZegoCustomModuleManager; it filters them and passes them to private handlers that update the map
 * and then notify listeners. Outgoing requests build a ZegoCustomModuleModel with JSON content and
 * extra info and pass it to create; the created module comes back asynchronously through onCreate.
 * pullVideoModule refills the map from the server list. clearData and clearCallbacks undo init's
 * state, and init must run before any events are expected here.
 */
package com.zego.zegosdk.manager.cmodule.videomodule;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.IZegoAsyncActionCallback;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.DisplayWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton reached through getInstance; the constructor is private, so the holder
 * class below creates the only instance.
 */
public class ZegoVideoModuleManager extends RoomBaseManager {
    private static final String TAG = "ZegoVideoModuleManager";

    /**
     * Completion callbacks keyed by request sequence number; onDestroy looks up its seq here,
     * fires the entry at most once, then removes it.
     */
    private SparseArray<IZegoAsyncActionCallback> callbackMap = new SparseArray<>();
    /**
     * Listeners are notified in insertion order; the list allows duplicates.
     */
    private ArrayList<IVideoModuleCallback> videoModuleCallbacks = new ArrayList<>();
    /**
     * Belongs to the latest createScreenShareModule call and is replaced by each new call;
     * onCreate fires it only when the result's seq equals screenShareSeq.
     */
    private CreateModuleCallback createModuleCallback;
    /**
     * Copied into every model created by onVideoAdded or pullVideoModule, so models added after
     * the setter still report resolution.
     */
    private StreamResolutionListener mStreamResolutionListener;
    /*推流模块映射*/
    private HashMap<Long, VideoModuleModel> videoModuleModels = new HashMap<>();
    /**
     * Sequence number returned by create for the latest screen-share request; it stays 0 until the
     * first request.
     */
    private int screenShareSeq;
    /**
     * Type tag used to register the callback, to filter onAdded and onCreate, and to create and
     * list modules.
     */
    private static final int VIDEO_MODULE_TYPE = 1001;

    private ZegoVideoModuleManager() {
    }

    /**
     * Stores the listener for future models and pushes it to every model already in the map.
     */
    public void setStreamResolutionListener(StreamResolutionListener listener) {
        mStreamResolutionListener = listener;
        if(null != videoModuleModels){
            for(VideoModuleModel model : videoModuleModels.values()){
                model.setStreamResolutionListener(listener);
            }
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, on the first getInstance call.
     */
    private static class Instance {
        private static final ZegoVideoModuleManager INSTANCE = new ZegoVideoModuleManager();
    }

    public static ZegoVideoModuleManager getInstance() {
        return ZegoVideoModuleManager.Instance.INSTANCE;
    }

    @Override
    public void init() {
        // State is emptied before a new ZegoVideoModuleCallback is registered, so calling init
        // again starts from an empty map and an empty listener list.
        callbackMap.clear();
        videoModuleCallbacks.clear();
        videoModuleModels.clear();
        ZegoVideoModuleCallback mModuleCallback = new ZegoVideoModuleCallback();
        ZegoCustomModuleManager.getInstance().registerCallback(VIDEO_MODULE_TYPE, mModuleCallback);
    }

    @Override
    public void clearData() {
        // Only modules whose creator is the local user get a destroy request, with no callback;
        // modules made by others are just dropped from the map. The map is cleared right after the
        // loop.
        if (videoModuleModels != null) {
            for (VideoModuleModel videoModuleModel : videoModuleModels.values()) {
                if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                    ZegoCustomModuleManager.getInstance().destroy(videoModuleModel.getModuleId(), null);
                }
            }
            videoModuleModels.clear();
        }
    }

    @Override
    public void clearCallbacks() {
        // Registers null for the type so events stop reaching this manager; the module map itself
        // is left as it is.
        ZegoCustomModuleManager.getInstance().registerCallback(VIDEO_MODULE_TYPE, null);
        callbackMap.clear();
        videoModuleCallbacks.clear();
    }

    /**
     * No duplicate check: a listener attached twice receives every event twice, and one detach
     * removes only one of the two entries.
     */
    public void attachVideoModuleCallback(IVideoModuleCallback listener) {
        if (videoModuleCallbacks != null) {
            videoModuleCallbacks.add(listener);
        }
    }

    public void detachVideoModuleCallback(IVideoModuleCallback listener) {
        if (videoModuleCallbacks != null) {
            videoModuleCallbacks.remove(listener);
        }
    }

    /**
     * 增加视频流模块
     *
     * @return true：表示新加
     * false：表示更新
     */
    private boolean addVideoModule(VideoModuleModel videoModuleModel) {
        // Links the model to the creator's UserModel and, if the creator is the local user, to the
        // local user's model as well. It then puts the model into the map, replacing any model
        // with that id. The return value is true only when the id was new; callers use this to
        // notify listeners once per module.
        boolean result;
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getCreatorId());
        if (userModel != null) {
            userModel.addVideoModuleModel(videoModuleModel);
        }

        UserModel mySelfUserModel = ZegoUserManager.getInstance().getMyUserModel();
        if (videoModuleModel.getCreatorId().equals(mySelfUserModel.getUserId())) {
            mySelfUserModel.addVideoModuleModel(videoModuleModel);
        }

        if (videoModuleModels.containsKey(videoModuleModel.getModuleId())) {
            result = false;
            Logger.i(TAG, "addVideoModule  update" + videoModuleModel.getModuleId() + ",size =" + videoModuleModels.size());
        } else {
            Logger.i(TAG, "addVideoModule add " + videoModuleModel.getModuleId() + ",size =" + videoModuleModels.size());
            result = true;
        }

        videoModuleModels.put(videoModuleModel.getModuleId(), videoModuleModel);
        return result;
    }

    /**
     * Returns the first screen-share module in HashMap iteration order, which is unspecified; null
     * when there is none.
     */
    public VideoModuleModel getScreenSharedModule() {
        for (VideoModuleModel videoModuleModel : videoModuleModels.values()) {
            if (videoModuleModel.isShareScreen()) {
                return videoModuleModel;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, but the models in it are the same objects the map holds.
     */
    public List<VideoModuleModel> getMediaVideoModels() {
        List<VideoModuleModel> streamModule = new ArrayList<>();
        for (VideoModuleModel videoModuleModel : videoModuleModels.values()) {
            if (videoModuleModel.isMedia()) {
                streamModule.add(videoModuleModel);
            }
        }
        return streamModule;
    }

    public int getMediaVideoModelCount() {
        int count = 0;
        for (VideoModuleModel videoModuleModel : videoModuleModels.values()) {
            if (videoModuleModel.isMedia()) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when at least one screen-share module or one media module is in the map.
     */
    public boolean hasStreamShare() {
        boolean hasScreenShared = getInstance().getScreenSharedModule() != null;
        int mediaVideoModelCount = getInstance().getMediaVideoModelCount();
        return hasScreenShared || mediaVideoModelCount > 0;
    }

    /**
     * 移除视频流模块
     */
    public VideoModuleModel removeVideoModule(long moduleId) {

        // HashMap.remove returns null for an unknown id, and then no UserModel is touched and null
        // is returned.
        VideoModuleModel videoModuleModel = videoModuleModels.remove(moduleId);
        if (videoModuleModel != null) {
            UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getCreatorId());
            if (userModel != null) {
                userModel.removeVideoModuleModel(moduleId);
            }
            // 如果是自己创建了UserModel
            UserModel mySelfUserModel = ZegoUserManager.getInstance().getMyUserModel();
            if (mySelfUserModel != null) {
                mySelfUserModel.removeVideoModuleModel(moduleId);
            }
        }
        return videoModuleModel;
    }


    public VideoModuleModel getVideoModule(long moduleId) {
        return videoModuleModels.get(moduleId);
    }

    /**
     * Linear scan that returns the first module whose stream id matches; an empty or null id
     * returns null at once.
     */
    public VideoModuleModel getVideoModule(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return null;
        }
        for (VideoModuleModel videoModuleModel : videoModuleModels.values()) {
            if (streamId.equals(videoModuleModel.getStreamId())) {
                return videoModuleModel;
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller change this manager's state.
     */
    public HashMap<Long, VideoModuleModel> getVideoModuleModels() {
        return videoModuleModels;
    }

    /**
     * Runs the UserModel linking again for every module already in the map, without adding or
     * removing map entries.
     */
    public void bindVideoModuleToUser() {
        for (VideoModuleModel videoModuleModel : videoModuleModels.values()) {
            UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getCreatorId());
            if (userModel != null) {
                userModel.addVideoModuleModel(videoModuleModel);
            }
            if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                ZegoUserManager.getInstance().getMyUserModel().addVideoModuleModel(videoModuleModel);
            }
        }
    }

    /**
     * Asks to create a camera module for userId at point; the model is added only later, when
     * onCreate or onAdded reports it.
     */
    public void createVideoModule(String userId, Point point) {

        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);

        ZegoCustomModuleModel module = ZegoCustomModuleManager.getInstance().createModel(VIDEO_MODULE_TYPE, 0);
        boolean isSelf = userId.equals(ZegoUserManager.getInstance().getMyUserModel().getUserId()) ? true : false;
        // Delete flag 1 only when the camera belongs to the local user, 0 for another user's
        // camera.
        module.setDeleteFlag(isSelf ? 1 : 0);
        module.setReserved(0);
        module.setTitle(userId);
        module.setZOrder((int) ZegoCustomModuleManager.calcModuleZorder());
        module.setVisible(true);
        module.setEnabled(true);
        VideoMetaData.Camera camera = new VideoMetaData.Camera();
        camera.user_id = userModel.getUserId();
        camera.user_name = userModel.getUserName();
        camera.user_role = userModel.getRole();
        // Content holds the camera owner, and extra info holds the creator plus the user's video
        // stream id; both are serialized with the shared Gson instance.
        module.setContent(ZegoSdkManager.gson.toJson(camera));
        VideoSharingParam videoSharingParam = new VideoSharingParam();
        VideoSharingParam.SharingParam params = new VideoSharingParam.SharingParam();
        params.creator_id = userModel.getUserId();
        params.creator_name = userModel.getUserName();
        params.creator_role = userModel.getRole();
        params.stream_id = userModel.getVideoStreamId();
        videoSharingParam.sharing_params = params;
        module.setExtraInfo(ZegoSdkManager.gson.toJson(videoSharingParam));
        // Width and height keep a 16:9 ratio: 25000 × 9 / 16 = 14062.5, stored as 14062.
        module.setWidth(25000);
        module.setHeight(14062);
        module.setPosition(point);

        // The sequence number returned here is not stored, so createModuleCallback is never fired
        // for a camera module.
        ZegoCustomModuleManager.getInstance().create(module, true);
    }

    /**
     * Creates a screen-share module owned by the local user, publishing its screen-share stream
     * id. The module is placed at the origin with width 100000 and window state 2. It returns the
     * request sequence number, and the caller's callback later receives the onCreate result for
     * that sequence.
     */
    public int createScreenShareModule(String sharing_target_name, CreateModuleCallback createModuleCallback) {
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        ZegoCustomModuleModel moduleModel = ZegoCustomModuleManager.getInstance().createModel(VIDEO_MODULE_TYPE, 1);
        moduleModel.setDeleteFlag(1);
        moduleModel.setId(1L);

        moduleModel.setTitle(sharing_target_name);

        VideoMetaData.Screen screen = new VideoMetaData.Screen();
        screen.sharing_target_type = 1;
        screen.sharing_target_name = sharing_target_name;

        moduleModel.setContent(ZegoSdkManager.gson.toJson(screen));

        VideoSharingParam videoSharingParam = new VideoSharingParam();
        VideoSharingParam.SharingParam params = new VideoSharingParam.SharingParam();

        params.creator_id = userModel.getUserId();
        params.creator_name = userModel.getUserName();
        params.creator_role = userModel.getRole();
        params.stream_id = userModel.getPublishScreenShareStreamId();

        videoSharingParam.sharing_params = params;

        moduleModel.setExtraInfo(ZegoSdkManager.gson.toJson(videoSharingParam));
        moduleModel.setZOrder((int) ZegoCustomModuleManager.calcModuleZorder());
        moduleModel.setVisible(true);
        moduleModel.setEnabled(true);
        moduleModel.setWindowState(2);
        moduleModel.setWidth(100000);
        moduleModel.setHeight(47968);
        moduleModel.setPosition(new Point(0, 0));
        // The seq is kept so onCreate can tell this request's result from other create results.
        screenShareSeq = ZegoCustomModuleManager.getInstance().create(moduleModel, true);
        this.createModuleCallback = createModuleCallback;
        return screenShareSeq;
    }

    private void onZOrderChanged(long moduleId, int zOrder) {
        for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
            videoModuleCallback.onModuleZOrderChanged(moduleId, zOrder);
        }
    }

    /**
     * Wraps the raw module, gives it the resolution listener and stores it. Only a new id triggers
     * side effects: media and screen-share modules mark the room as sharing locally, and listeners
     * get onVideoModuleAdd. If the same id arrives twice, for example through onCreate and then
     * onAdded, the second call only replaces the stored model.
     */
    private void onVideoAdded(ZegoCustomModuleModel module) {
        VideoModuleModel videoModuleModel = VideoModuleModel.newInstance(module);
        videoModuleModel.setStreamResolutionListener(mStreamResolutionListener);
        Logger.i(TAG, "onVideoAdded " + videoModuleModel);
        boolean isNetAdd = addVideoModule(videoModuleModel);

        if (isNetAdd) {
            if (videoModuleModel.isMedia() || videoModuleModel.isShareScreen()) {
                ZegoRoomManager.getInstance().setRoomSharingStateLocal(true);
            }
            for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                videoModuleCallback.onVideoModuleAdd(videoModuleModel);
            }
        }
    }

    /**
     * isRemoveSelf is true when called from onDestroy and false when called from onRemoved. An id
     * that is not in the map leads to no action beyond the log.
     */
    private void onVideoRemove(long moduleId, boolean isRemoveSelf) {

        VideoModuleModel videoModuleModel = removeVideoModule(moduleId);

        Logger.i(TAG, "onVideoRemove videoModuleModel removed: " + videoModuleModel);

        if (videoModuleModel != null) {

            // A screen share made by the local user stops the auxiliary publish channel; one made
            // by another user stops rendering that user's stream.
            if (videoModuleModel.isShareScreen()) {
                if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                    ZegoStreamManager.getInstance().stopPublishAuxChannel();
                } else {
                    ZegoStreamManager.getInstance().stopRenderVideo(videoModuleModel.getStreamId());
                }
            }
            for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                videoModuleCallback.onVideoModuleRemove(videoModuleModel, isRemoveSelf);
            }
        }
    }

    /**
     * Callers check containsKey first, so the get here returns a model. The raw size is kept as
     * the standard size, while listeners receive values converted by
     * DisplayWindowUtils.getLocalValue.
     */
    private void onVideoSizeChanged(long moduleId, int width, int height) {
        VideoModuleModel videoModuleModel = videoModuleModels.get(moduleId);
        // 保存原始数据使用
        videoModuleModel.setStandardWidth(width);
        videoModuleModel.setStandardHeight(height);
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getCreatorId());
        // If the creator's UserModel is missing, the standard size is still stored but listeners
        // are not notified. addVideoModule here re-puts an existing id, so it returns false.
        if (userModel != null) {
            userModel.addVideoModuleModel(videoModuleModel);
            addVideoModule(videoModuleModel);
            for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                videoModuleCallback.onModuleSizeChanged(moduleId, DisplayWindowUtils.getLocalValue(width), DisplayWindowUtils.getLocalValue(height));
            }
        }
    }

    /**
     * Same flow as the size handler: the raw position is kept as standard left and top, and
     * listeners get the converted coordinates only when the creator's UserModel is found.
     */
    private void onVideoMoved(long moduleId, Point position) {
        VideoModuleModel videoModuleModel = videoModuleModels.get(moduleId);
        int x = position.x;
        int y = position.y;
        // 保存原始数据使用
        videoModuleModel.setStandardLeft(x);
        videoModuleModel.setStandardTop(y);

        Logger.i(TAG, "onVideoMoved() :" + videoModuleModel.getLeft() + " x " + videoModuleModel.getTop());
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getCreatorId());
        if (userModel != null) {
            userModel.addVideoModuleModel(videoModuleModel);
            addVideoModule(videoModuleModel);
            for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                videoModuleCallback.onModulePositionChanged(moduleId, DisplayWindowUtils.getLocalValue(x), DisplayWindowUtils.getLocalValue(y));
            }
        }
    }

    /**
     * The map is cleared at once, before the list arrives, so lookups in between find nothing. On
     * success, modules made by other users are added without notifying listeners. Modules whose
     * creator is the local user are destroyed instead of kept, and because they were never put in
     * the map, onDestroy ignores their results. The callback receives the error code whether or
     * not the call succeeded.
     */
    public void pullVideoModule(IZegoAsyncActionCallback callback) {
        videoModuleModels.clear();
        ZegoCustomModuleManager.getInstance().getList(VIDEO_MODULE_TYPE, ((seq, error, list) -> {
            if (error == 0) {

                for (ZegoCustomModuleModel moduleModel : list) {

                    VideoModuleModel videoModuleModel = VideoModuleModel.newInstance(moduleModel);
                    videoModuleModel.setStreamResolutionListener(mStreamResolutionListener);
                    Logger.i(TAG, "onGetList,: " + videoModuleModel.getSimpleMessage());

                    if (!ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                        addVideoModule(videoModuleModel);
                    } else {
                        ZegoCustomModuleManager.getInstance().destroy(moduleModel.id(), null);
                    }
                }
            }
            if (callback != null) {
                callback.onComplete(error);
            }
        }));
    }

    /**
     * Receives the create result for the request started by createScreenShareModule.
     */
    public interface CreateModuleCallback {
        void onCreate(int seq, int error, ZegoCustomModuleModel module);
    }

    /**
     * Most events are ignored unless their module id is already in the map; onAdded and onCreate
     * filter by module type instead, because the module is not in the map yet.
     */
    private class ZegoVideoModuleCallback implements IZegoCustomModuleCallback {

        @Override
        public void onZOrderChanged(long moduleId, int zorder) {
            Logger.i(TAG, "onZOrderChanged()");
            if (videoModuleModels.containsKey(moduleId)) {
                ZegoVideoModuleManager.this.onZOrderChanged(moduleId, zorder);
            }
        }

        @Override
        public void onAdded(ZegoCustomModuleModel createModel) {
            Logger.i(TAG, "onAdded()");
            if (createModel.type() == VIDEO_MODULE_TYPE) {
                onVideoAdded(createModel);
            }
        }

        @Override
        public void onCreate(int seq, int errorCode, ZegoCustomModuleModel module) {

            Logger.i(TAG, "onCreate() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], module = [" + module + "]");

            // On success the module is stored through onVideoAdded. The screen-share callback runs
            // whenever the seq matches, even when errorCode reports a failure and module may not
            // be usable.
            if (errorCode == 0 && module.type() == VIDEO_MODULE_TYPE) {
                onVideoAdded(module);
            }
            if (seq == screenShareSeq && createModuleCallback != null) {
                createModuleCallback.onCreate(seq, errorCode, module);
            }
        }

        @Override
        public void onRemoved(long moduleId) {
            if (videoModuleModels.containsKey(moduleId)) {
                onVideoRemove(moduleId, false);
            }
        }

        @Override
        public void onDestroy(int seq, int errorCode, long moduleId) {
            Logger.i(TAG, "onDestroy()" + " " + " errorCode = " + errorCode);
            if (videoModuleModels.containsKey(moduleId)) {
                // Error codes 0 and 112001101 both count as removed. On any other code the module
                // stays in the map, and listeners get onVideoModuleAdd with it again.
                if (errorCode == 0 || errorCode == 112001101) {
                    onVideoRemove(moduleId, true);
                    Logger.i(TAG, "删除视频成功 ：moduleId = " + moduleId);
                } else {
                    Logger.i(TAG, "删除视频失败 ：moduleId = " + moduleId);
                    for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                        videoModuleCallback.onVideoModuleAdd(videoModuleModels.get(moduleId));
                    }
                }
                // Exits when no callback was stored for this seq, for example after clearData's
                // destroy calls, which pass null.
                if (callbackMap.indexOfKey(seq) < 0) {
                    return;
                }
                IZegoAsyncActionCallback callback = callbackMap.get(seq);
                if (callback != null) {
                    callback.onComplete(errorCode);
                    callbackMap.remove(seq);
                }
            }

        }

        @Override
        public void onPositionChanged(long moduleId, Point position) {
            Logger.i(TAG, "onPositionChanged() :" + position.x + " x " + position.y);
            if (videoModuleModels.containsKey(moduleId)) {
                onVideoMoved(moduleId, position);
            }
        }

        @Override
        public void onSizeChanged(long moduleId, int width, int height) {

            if (videoModuleModels.containsKey(moduleId)) {
                onVideoSizeChanged(moduleId, width, height);
            }
        }

        /**
         * Left empty, like the other no-op handlers below, so these events change neither the map
         * nor the listeners.
         */
        @Override
        public void onSetTitle(int seq, int errorCode, long moduleId, String title) {

        }

        @Override
        public void onTitleChanged(long moduleId, String title) {

        }

        @Override
        public void onSetContent(int seq, int errorCode, long moduleId, String content) {

        }

        /**
         * Updates the stored content only; listeners are not notified.
         */
        @Override
        public void onContentChanged(long moduleId, String content) {
            Logger.i(TAG, "onContentChanged() called with: moduleId = [" + moduleId + "], content = [" + content + "]");
            VideoModuleModel videoModuleModel = getVideoModule(moduleId);
            if (videoModuleModel != null) {
                videoModuleModel.setContent(content);
            }
        }

        @Override
        public void onVisibleChanged(long moduleId, boolean visible) {

        }

        @Override
        public void onEnabledChanged(long moduleId, boolean enabled) {

        }

        /**
         * getVideoModule returns null for unknown ids, so unknown modules are skipped without a
         * containsKey check.
         */
        @Override
        public void onReservedChanged(long moduleId, int reserved) {

            Logger.i(TAG, "onReservedChanged() called with: moduleId = [" + moduleId + "], reserved = [" + reserved + "]");
            VideoModuleModel videoModuleModel = getVideoModule(moduleId);
            if (videoModuleModel != null) {
                videoModuleModel.setReserved(reserved);

                for (IVideoModuleCallback callback : videoModuleCallbacks) {
                    callback.onReservedChanged(moduleId, reserved);
                }

            }

        }

        @Override
        public void onExtraInfoChanged(long moduleId, String extraInfo) {

            Logger.i(TAG, "onExtraInfoChanged() called with: moduleId = [" + moduleId + "], extraInfo = [" + extraInfo + "]");
        }

        /**
         * List results from pullVideoModule are handled by the lambda passed in that method, not
         * here.
         */
        @Override
        public void onGetList(int seq, int errorCode, ZegoCustomModuleModel[] moduleArray) {

        }

        /**
         * The result of a move request is handled like a remote position change, and errorCode is
         * not checked.
         */
        @Override
        public void onMove(int seq, int errorCode, long moduleId, Point position) {
            if (videoModuleModels.containsKey(moduleId)) {
                onVideoMoved(moduleId, position);
            }
        }

        /**
         * Delegates to the onSizeChanged of this inner class, which checks containsKey again;
         * errorCode is only logged.
         */
        @Override
        public void onResize(int seq, int errorCode, long moduleId, int width, int height) {
            Logger.i(TAG, "ZegoCustomModule onResize() errorCode = " + errorCode);
            if (videoModuleModels.containsKey(moduleId)) {
                this.onSizeChanged(moduleId, width, height);
            }
        }

        @Override
        public void onAddOperator(int seq, int errorCode, long moduleId, String operator, int permissions) {

        }

        @Override
        public void onRemoveOperator(int seq, int errorCode, long moduleId, String operator) {

        }

        @Override
        public void onSetPermissions(int seq, int errorCode, long moduleId, String operator, int permissions) {

        }

        @Override
        public void onOperatorAdded(long moduleId, String operator, int permissions) {

        }

        @Override
        public void onOperatorRemoved(long moduleId, String operator) {

        }

        @Override
        public void onPermissionsChanged(long moduleId, String operator, int permissions) {

        }

        /**
         * The window state is forwarded to listeners but not stored on the model.
         */
        @Override
        public void onWindowStateChanged(long moduleId, int windowState) {
            Logger.i(TAG, "ZegoCustomModule onWindowStateChanged() moduleId = " + moduleId + ", mWindowState = " + windowState);
            if (videoModuleModels.containsKey(moduleId)) {
                for (IVideoModuleCallback listener : videoModuleCallbacks) {
                    listener.onModuleWindowStateChanged(moduleId, windowState);
                }
            }
        }

        @Override
        public void onSetVisible(int seq, int errorCode, long moduleId, boolean visible) {

        }

        @Override
        public void onSetEnabled(int seq, int errorCode, long moduleId, boolean enabled) {

        }

        @Override
        public void onSetReserved(int seq, int errorCode, long moduleId, int reserved) {

        }

        @Override
        public void onSetZOrder(int seq, int errorCode, long moduleId, int zOrder) {
            Logger.i(TAG, "onSetZOrder() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], moduleId = [" + moduleId + "], zOrder = [" + zOrder + "]");
            // Calls the inner class's onZOrderChanged, which forwards only ids that are in the
            // map; errorCode is only logged.
            this.onZOrderChanged(moduleId, zOrder);
        }

        @Override
        public void onSetWindowState(int seq, int errorCode, long moduleId, int windowState) {

        }

        @Override
        public void onSetExtraInfo(int seq, int errorCode, long moduleId, String extraInfo) {

        }
    }
}
