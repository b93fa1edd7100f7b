/*
 * Keeps a local map of stage video modules, keyed by module id, in step with the custom-module
 * service for module type VIDEO_MODULE_TYPE, and passes changes on to registered
 * IVideoModuleCallback listeners. Requests to create, list or destroy modules go out through the
 * ZegoCustomModuleWrapper singleton, which returns a sequence number. Results and remote changes
 * come back through the inner ZegoVideoModuleCallback, which updates the map, the user models and
 * the screen-share module before it notifies listeners. Completion callbacks wait in callbackMap
 * under their sequence number until the matching result arrives. init must run before any other
 * method, because it creates the collections and registers the inner callback.
 */
package com.zego.videoconference.model.videomodule;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zego.custommodule.IZegoCustomModuleCallback;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.model.room.ZegoRoomManager;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.zegosdk.IZegoAsyncActionCallback;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoCustomModuleWrapper;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.utils.DisplayWindowUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * Internal management class for the video modules on the stage
 */

public class ZegoVideoModuleManager extends RoomBaseManager {

    private static final String TAG = "ZegoVideoModuleManager";

    /**
     * Module type id passed to every wrapper call; results whose module type differs are ignored
     * in onCreate and onAdded.
     */
    private static final int VIDEO_MODULE_TYPE = 1001;

    /**
     * Pending completion callbacks keyed by request sequence number; each entry is removed once
     * its result has been delivered.
     */
    private SparseArray<IZegoAsyncActionCallback> callbackMap;

    private ArrayList<IVideoModuleCallback> videoModuleCallbacks;

    /**
     * Module id to model. getPosition, the lookup by stream id and the containsKey filters in the
     * inner callback all read this map.
     */
    private HashMap<Long, VideoModuleModel> videoModuleModels;

    /**
     * The model whose reserved value was 1 in the latest add or list result; only clearData resets
     * it.
     */
    private VideoModuleModel screenSharedModule;

    private ZegoVideoModuleManager() {

    }

    /**
     * Lazy holder idiom: the JVM builds INSTANCE when Instance is first initialized, on the first
     * getInstance call, and class initialization makes that thread-safe.
     */
    public static ZegoVideoModuleManager getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final ZegoVideoModuleManager INSTANCE = new ZegoVideoModuleManager();
    }

    @Override
    public void init() {
        callbackMap = new SparseArray<>();
        videoModuleCallbacks = new ArrayList<>();
        videoModuleModels = new HashMap<>();

        IZegoCustomModuleCallback callback = new ZegoVideoModuleCallback();
        // In develop builds the callback is wrapped in a java.lang.reflect.Proxy whose handler is
        // a LogDynamicProxy around the real callback, so every interface call goes through that
        // handler first.
        if (VideoConferenceApplication.getApplication().isDevelop()) {
            LogDynamicProxy logDynamicProxy = new LogDynamicProxy(callback);
            callback = (IZegoCustomModuleCallback) Proxy.newProxyInstance(logDynamicProxy.getClass().getClassLoader(),
                    new Class[]{IZegoCustomModuleCallback.class}, logDynamicProxy);
        }
        // From here on, results and events for VIDEO_MODULE_TYPE arrive on the inner callback.
        ZegoCustomModuleWrapper.getInstance().registerCallback(VIDEO_MODULE_TYPE, callback);
    }

    @Override
    public void clearData() {
        screenSharedModule = null;
        // Guards a call before init, when the map does not exist yet.
        if (videoModuleModels == null) {
            return;
        }
        Collection<VideoModuleModel> videoModuleModelCollection = videoModuleModels.values();
        for (VideoModuleModel videoModuleModel : videoModuleModelCollection) {
            // Only modules owned by the local user are destroyed on the server, with no completion
            // callback. If a destroy result arrives after the clear below, the containsKey check
            // in onDestroy finds nothing and no listener is notified.
            if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getUserId())) {
                destroy(videoModuleModel.getModuleId(), null);
            }
        }
        videoModuleModels.clear();
    }

    @Override
    public void clearCallbacks() {
        // Passing null for the module type unregisters the inner callback.
        ZegoCustomModuleWrapper.getInstance().registerCallback(1001, null);
        callbackMap.clear();
        videoModuleCallbacks.clear();
    }


    public void registerCallback(IVideoModuleCallback videoModuleCallback) {
        videoModuleCallbacks.add(videoModuleCallback);
    }

    public void unregisterCallback(IVideoModuleCallback videoModuleCallback) {
        videoModuleCallbacks.remove(videoModuleCallback);
    }

    public void createVideoModule(String userId) {
        // Places the new module in the first stage slot not already taken by a known module.
        createVideoModule(userId, getPosition());

    }

    public static long calcModuleZorder() {
        // Approximates server time and folds it below Integer.MAX_VALUE, so a non-negative result
        // fits an int. Example: a sum of 2147483650 gives 3.
        return (ZegoRoomManager.getInstance().getServerTimestampOffset() + System.currentTimeMillis()) % Integer.MAX_VALUE;
    }

    /**
     * update the videoModuleModels
     *
     * @param videoModuleModel
     * @return true : create
     * false  ：update
     */
    public boolean addVideoModule(VideoModuleModel videoModuleModel) {
        // update mUserModel
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getUserId());
        // The module takes the user name from the user it names, and that user's model records it.
        // A missing user leaves the name as it was.
        if (userModel != null) {
            videoModuleModel.setUserName(userModel.getUserName());
            userModel.addVideoModuleModel(videoModuleModel);
        }

        // update mSelfUserModel
        UserModel selfUserModel = ZegoUserManager.getInstance().getUserModel();
        // When the module belongs to the local user, the self model is updated too.
        if (videoModuleModel.getUserId().equals(selfUserModel.getUserId())) {
            selfUserModel.addVideoModuleModel(videoModuleModel);
        }

        boolean result;
        // The result is decided before the put, so it reports whether this id is new. Callers use
        // it to fire onModuleAdd only once per id.
        if (videoModuleModels.containsKey(videoModuleModel.getModuleId())) {
            result = false;
            Logger.printLog(TAG, "addVideoModule  update" + videoModuleModel.getModuleId() + ",size =" + videoModuleModels.size());
        } else {
            Logger.printLog(TAG, "addVideoModule add " + videoModuleModel.getModuleId() + ",size =" + videoModuleModels.size());
            result = true;
        }
        // Always overwrites, so the map holds the latest model for the id.
        videoModuleModels.put(videoModuleModel.getModuleId(), videoModuleModel);

        return result;
    }

    public VideoModuleModel getScreenSharedModule() {
        return screenSharedModule;
    }

    public void setScreenSharedModule(VideoModuleModel screenSharedModule) {
        this.screenSharedModule = screenSharedModule;
    }

    /**
     * Removes the module from the map and from both the owning and the self user models, then
     * returns the removed model. Callers first check that the key is in the map, because the
     * removed model is dereferenced here.
     */
    public VideoModuleModel removeVideoModule(long key) {
        VideoModuleModel videoModuleModel = videoModuleModels.remove(key);
        // update mUserModel
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getUserId());
        if (userModel != null) {
            userModel.removeVideoModuleModel(key);
        }

        // update mSelfUserModel
        UserModel selfUserModel = ZegoUserManager.getInstance().getUserModel();
        if (selfUserModel != null) {
            selfUserModel.removeVideoModuleModel(key);
        }

        return videoModuleModel;
    }

    public VideoModuleModel getVideoModule(long videoModuleKey) {
        return videoModuleModels.get(videoModuleKey);
    }

    public VideoModuleModel getVideoModule(String streamId) {
        // A null or empty stream id never matches.
        if (TextUtils.isEmpty(streamId)) {
            return null;
        }
        Collection<VideoModuleModel> videoModuleModelCollection = videoModuleModels.values();
        // Linear scan that returns the first module whose stream id matches.
        for (VideoModuleModel item : videoModuleModelCollection) {
            if (streamId.equals(item.getStreamId())) {
                return item;
            }
        }
        return null;
    }

    public HashMap<Long, VideoModuleModel> getVideoModuleModels() {
        // Returns the live map, not a copy, so changes made by callers change this manager's
        // state.
        return videoModuleModels;
    }

    /**
     * Tries stage slots 0, 1, 2, … and returns the first one that matches no existing module's
     * standard left/top. Example: if modules sit in slots 0 and 1, slots 0 and 1 each hit a match
     * and slot 2 is returned.
     */
    private Point getPosition() {
        Set<Long> moduleIds = videoModuleModels.keySet();
        boolean hasSamePosion;
        int index = 0;
        Point newPoint;
        do {
            newPoint = DisplayWindowUtils.getStageVideoPosition(index++);
            Logger.printLog(TAG, "newPoint left = " + newPoint.x + ", newPoint top = " + newPoint.y);
            // With no modules, slot 0 is returned without any comparison.
            if (moduleIds.size() == 0) {
                break;
            }
            hasSamePosion = false;
            for (long moduleId : moduleIds) {
                VideoModuleModel videoModuleModel = videoModuleModels.get(moduleId);
                Point videoPosition = new Point(videoModuleModel.getStandardLeft(), videoModuleModel.getStandardTop());
                Logger.printLog(TAG, "videoPosition left = " + videoPosition.x + ", videoPosition top = " + videoPosition.y);
                if (DisplayWindowUtils.isSamePosition(videoPosition, newPoint)) {
                    hasSamePosion = true;
                    break;
                }
            }
        } while (hasSamePosion);
        return newPoint;
    }

    public void createVideoModule(String userId, Point point) {
        // The user must be known, since its video stream id is read below.
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        ZegoCustomModuleModel moduleModel = ZegoCustomModuleWrapper.getInstance().createModel(VIDEO_MODULE_TYPE, 1000);
        // The delete flag is 1 only when the module is created for the local user, and 0
        // otherwise.
        moduleModel.setDeleteFlag(userId.equals(ZegoUserManager.getInstance().getUserModel().getUserId()) ? 1 : 0);
        moduleModel.setUniqueFlag(18);
        moduleModel.setReserved(0);
        // The title carries the user id; onVideoAdded later resolves it back to a user name.
        moduleModel.setTitle(userId);
        // The cast keeps the value, because the modulo result is below Integer.MAX_VALUE whenever
        // the sum is non-negative.
        moduleModel.setZOrder((int) calcModuleZorder());
        moduleModel.setVisible(true);
        moduleModel.setEnabled(true);
        moduleModel.setExtraInfo(userModel.getVideoStreamId());
        moduleModel.setWidth(25000);
        moduleModel.setHeight(14062);
        moduleModel.setPosition(point);
        // The local map is not touched here; the module enters it when onCreate or onAdded reports
        // it.
        ZegoCustomModuleWrapper.getInstance().create(moduleModel, true);
    }

    /**
     * Notifies listeners without checking the map; callers in the inner class filter by module id.
     */
    private void onZOrderChanged(long moduleId, int zOrder) {
        for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
            videoModuleCallback.onModuleZOrderChanged(moduleId, zOrder);
        }
    }

    private void onVideoAdded(ZegoCustomModuleModel moduleModel) {
        // If the user named in the module title is unknown, no user name is passed.
        UserModel titleUserModel = ZegoUserManager.getInstance().getUserModel(moduleModel.title());
        VideoModuleModel videoModuleModel = VideoModuleModel.newInstance(moduleModel, titleUserModel != null ? titleUserModel.getUserName() : null);
        Logger.printLog(TAG, "onVideoAdded " + videoModuleModel.getSimpleMessage());
        boolean isCreate = addVideoModule(videoModuleModel);
        // A reserved value of 1 marks the screen-share module.
        if (moduleModel.reserved() == 1) {
            setScreenSharedModule(videoModuleModel);
        }
        // onCreate and onAdded can both report the same module. Only the first report adds a new
        // id and notifies listeners.
        if (isCreate) {
            for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                videoModuleCallback.onModuleAdd(videoModuleModel);
            }
        }
    }

    private void onVideoRemove(long moduleId) {
        VideoModuleModel videoModuleModel = removeVideoModule(moduleId);
        Logger.printLog(TAG, "onVideoRemove videoModuleModel removed: " + (videoModuleModel != null));
        // A null model means nothing was removed, and then no event fires.
        if (videoModuleModel != null) {
            for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                videoModuleCallback.onModuleRemove(videoModuleModel);
            }
        }
    }

    private void onVideoSizeChanged(long moduleId, int width, int height) {
        VideoModuleModel videoModuleModel = videoModuleModels.get(moduleId);
        // The model keeps the standard size, while listeners receive sizes converted by
        // DisplayWindowUtils.getLocalValue.
        videoModuleModel.setStandardWidth(width);
        videoModuleModel.setStandardHeight(height);
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getUserId());
        // The module must exist. Re-adding returns false, so no add
        // event fires.
        if (userModel != null) {
            userModel.addVideoModuleModel(videoModuleModel);
        }
        addVideoModule(videoModuleModel);
        for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
            videoModuleCallback.onModuleSizeChanged(moduleId,
                    DisplayWindowUtils.getLocalValue(width),
                    DisplayWindowUtils.getLocalValue(height));
        }
    }

    private void onVideoMoved(long moduleId, Point point) {
        VideoModuleModel videoModuleModel = videoModuleModels.get(moduleId);
        int x = point.x;
        int y = point.y;
        // The standard position is stored, and listeners get local coordinates converted by
        // getLocalValue.
        videoModuleModel.setStandardLeft(x);
        videoModuleModel.setStandardTop(y);
        Logger.printLog(TAG, "onVideoMoved() :" + videoModuleModel.getLeft() + " x " + videoModuleModel.getTop());
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getUserId());
        if (userModel != null) {
            userModel.addVideoModuleModel(videoModuleModel);
        }
        addVideoModule(videoModuleModel);
        for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
            videoModuleCallback.onModulePositionChanged(moduleId,
                    DisplayWindowUtils.getLocalValue(x),
                    DisplayWindowUtils.getLocalValue(y));
        }
    }

    public void pullVideoModule(IZegoAsyncActionCallback callback) {
        Logger.printLog(TAG, "pullVideoModule() called with: callback = [" + callback + "]");
        // The map is emptied before the request, and onGetList refills it from the returned list.
        videoModuleModels.clear();
        int seq = ZegoCustomModuleWrapper.getInstance().getList(VIDEO_MODULE_TYPE);
        Logger.printLog(TAG, "pullVideoModule() seq: " + seq);
        // A sequence number of 0 is treated as a request that was not sent: the callback is
        // neither stored nor ever called. A null callback is still stored under a non-zero number,
        // and that entry is what lets onGetList process the result.
        if (seq != 0) {
            callbackMap.put(seq, callback);
        }
    }

    public void destroy(long moduleId, IZegoAsyncActionCallback callback) {
        Logger.printLog(TAG, "destroy() called with: callback = [" + callback + "]");
        int seq = ZegoCustomModuleWrapper.getInstance().destroy(moduleId);
        Logger.printLog(TAG, "destroy() seq: " + seq);
        // The callback is stored only when it is non-null. The map update in onDestroy happens in
        // either case, because it checks the map, not callbackMap.
        if (callback != null && seq != 0) {
            callbackMap.put(seq, callback);
        }
    }

    public void upToStage(String userId) {
        // Same as createVideoModule, with the first free stage slot.
        ZegoVideoModuleManager.getInstance().createVideoModule(userId);
    }

    public void upToStage(String userId, Point point) {
        ZegoVideoModuleManager.getInstance().createVideoModule(userId, point);
    }

    /**
     * Public and unfiltered; the inner onContentChanged forwards only ids found in the map.
     */
    public void onModuleContentUpdate(long moduleId, String content) {
        for (IVideoModuleCallback callback : videoModuleCallbacks) {
            callback.onModuleContentUpdate(moduleId, content);
        }
    }

    /**
     * Receives wrapper results and events. Only the list, create/add, window state, content,
     * resize/size, move/position, destroy/remove and z-order handlers act; the rest are empty.
     */
    private class ZegoVideoModuleCallback implements IZegoCustomModuleCallback {
        @Override
        public void onSetTitle(int seq, int errorCode, long moduleId, String title) {

        }

        @Override
        public void onTitleChanged(long moduleId, String title) {

        }

        @Override
        public void onSetPermissions(int seq, int errorCode, long moduleId, String userId, int permissions) {

        }

        @Override
        public void onPermissionsChanged(long moduleId, String userId, int permissions) {

        }

        @Override
        public void onAddOperator(int seq, int errorCode, long moduleId, String userId, int permissions) {

        }

        @Override
        public void onRemoveOperator(int seq, int errorCode, long moduleId, String userId) {

        }

        @Override
        public void onOperatorAdded(long moduleId, String userId, int permissions) {

        }

        @Override
        public void onOperatorRemoved(long moduleId, String userId) {

        }

        @Override
        public void onSetExtraInfo(int seq, int errorCode, long moduleId, String extraInfo) {

        }

        @Override
        public void onExtraInfoChanged(long moduleId, String extraInfo) {

        }

        @Override
        public void onSetReserved(int seq, int errorCode, long moduleId, int reserved) {

        }

        @Override
        public void onReservedChanged(long moduleId, int reserved) {

        }

        @Override
        public void onGetList(int seq, int errorCode, ZegoCustomModuleModel[] moduleList) {
            Logger.printLog(TAG, "onGetList() called with: seq = [" + seq + "], errorCode = ["
                    + errorCode + "], moduleList = [" + moduleList.length + "]");

            // Results for sequence numbers not registered by pullVideoModule are dropped,
            // including any that arrive after the entry was consumed.
            if (callbackMap.indexOfKey(seq) < 0) {
                return;
            }

            for (ZegoCustomModuleModel moduleModel : moduleList) {
                // Built with no user name; addVideoModule fills it in when the user is known.
                // Listed modules get no onModuleAdd, so listeners read the map after
                // onPullFinished.
                VideoModuleModel videoModuleModel = VideoModuleModel.newInstance(moduleModel, null);
                addVideoModule(videoModuleModel);
                Logger.printLog(TAG, "onGetList,: " + videoModuleModel.getSimpleMessage());
                if (moduleModel.reserved() == 1) {
                    setScreenSharedModule(videoModuleModel);
                }
            }
            // Listeners are told the pull finished after the returned modules are added to the
            // map.
            for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                videoModuleCallback.onPullFinished();
            }
            // The completion receives the list's error code, and the entry is removed so a
            // repeated sequence number is ignored.
            IZegoAsyncActionCallback action = callbackMap.get(seq);
            if (action != null) {
                action.onComplete(errorCode);
                callbackMap.remove(seq);
            }
        }

        @Override
        public void onCreate(int seq, int errorCode, ZegoCustomModuleModel moduleModel) {
            Logger.printLog(TAG, "ZegoCustomModule onShow() seq = " + seq + ", errorCode = " + errorCode);
            Logger.printLog(TAG, "errorcode = " + errorCode + ", left = " + moduleModel.position().x + ", top = " + moduleModel.position().y);
            // The error code is not checked; only the module type decides whether the model is
            // taken in.
            if (moduleModel.type() == VIDEO_MODULE_TYPE) {
                onVideoAdded(moduleModel);
            }
        }

        @Override
        public void onAdded(ZegoCustomModuleModel moduleModel) {
            Logger.printLog(TAG, "onAdded()");
            if (moduleModel.type() == VIDEO_MODULE_TYPE) {
                onVideoAdded(moduleModel);
            }
        }

        @Override
        public void onVisibleChanged(long moduleId, boolean visible) {

        }

        @Override
        public void onSetVisible(int seq, int errorCode, long moduleId, boolean visible) {

        }

        @Override
        public void onEnabledChanged(long moduleId, boolean enabled) {

        }

        @Override
        public void onSetEnabled(int seq, int errorCode, long moduleId, boolean enabled) {

        }

        @Override
        public void onWindowStateChanged(long moduleId, int windowState) {
            Logger.printLog(TAG, "ZegoCustomModule onWindowStateChanged() moduleId = " + moduleId + ", mWindowState = " + windowState);
            // Events for ids not in the map are ignored.
            if (videoModuleModels.containsKey(moduleId)) {
                for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                    videoModuleCallback.onModuleWindowStateChanged(moduleId, windowState);
                }
            }
        }

        @Override
        public void onSetWindowState(int seq, int errorCode, long moduleId, int windowState) {

        }

        @Override
        public void onContentChanged(long moduleId, String content) {
            Logger.printLog(TAG, "ZegoCustomModule onContentChanged() content = " + content);
            if (videoModuleModels.containsKey(moduleId)) {
                onModuleContentUpdate(moduleId, content);
            }
        }

        @Override
        public void onSetContent(int seq, int errorCode, long moduleId, String content) {

        }

        @Override
        public void onResize(int seq, int errorCode, long moduleId, int width, int height) {
            Logger.printLog(TAG, "ZegoCustomModule onResize() errorCode = " + errorCode);
            // Goes through this callback's onSizeChanged, which checks the map again before
            // updating.
            if (videoModuleModels.containsKey(moduleId)) {
                onSizeChanged(moduleId, width, height);
            }
        }

        @Override
        public void onSizeChanged(long moduleId, int width, int height) {
            if (videoModuleModels.containsKey(moduleId)) {
                onVideoSizeChanged(moduleId, width, height);
            }
        }

        @Override
        public void onMove(int seq, int errorCode, long moduleId, Point point) {
            // The response to a move request and the remote position event both lead to the same
            // update.
            if (videoModuleModels.containsKey(moduleId)) {
                onVideoMoved(moduleId, point);
            }
        }

        @Override
        public void onPositionChanged(long moduleId, Point point) {
            Logger.printLog(TAG, "onPositionChanged() :" + point.x + " x " + point.y);
            if (videoModuleModels.containsKey(moduleId)) {
                onVideoMoved(moduleId, point);
            }
        }

        @Override
        public void onDestroy(int seq, int errorCode, long moduleId) {
            Logger.printLog(TAG, "onDestroy()  errorCode = " + errorCode);
            // The map is checked before removal, because removeVideoModule dereferences the
            // removed model.
            if (videoModuleModels.containsKey(moduleId)) {
                // 70001101: the module no longer exists, treated as removed
                if (errorCode == 0 || errorCode == 70001101) {
                    // Error code 0 counts as success and is handled like the existing 70001101
                    // case.
                    onVideoRemove(moduleId);
                    Logger.printLog(TAG, "删除视频成功 ：moduleId = " + moduleId);

                } else {
                    Logger.printLog(TAG, "删除视频失败 ：moduleId = " + moduleId);
                    // On any other error the module stays in the map, and listeners receive
                    // onModuleAdd again with its current model.
                    for (IVideoModuleCallback videoModuleCallback : videoModuleCallbacks) {
                        videoModuleCallback.onModuleAdd(videoModuleModels.get(moduleId));
                    }
                }
            }
            // The completion is handled even when the module was not in the map.
            if (callbackMap.indexOfKey(seq) < 0) {
                return;
            }
            IZegoAsyncActionCallback action = callbackMap.get(seq);
            if (action != null) {
                action.onComplete(errorCode);
                callbackMap.remove(seq);
            }
        }

        @Override
        public void onRemoved(long moduleId) {
            Logger.printLog(TAG, "onRemoved()");
            if (videoModuleModels.containsKey(moduleId)) {
                onVideoRemove(moduleId);
            }
        }

        @Override
        public void onSetZOrder(int seq, int errorCode, long moduleId, int zOrder) {
            Logger.printLog(TAG, "onSetZOrder() called with: seq = [" + seq + "], errorCode = [" + errorCode + "]" +
                    ", moduleId = [" + moduleId + "], zOrder = [" + zOrder + "]");
            // The unqualified call resolves to this class's own onZOrderChanged, the innermost
            // scope, which forwards only ids found in the map.
            onZOrderChanged(moduleId, zOrder);
        }

        @Override
        public void onZOrderChanged(long moduleId, int zOrder) {
            Logger.printLog(TAG, "onZOrderChanged()");
            if (videoModuleModels.containsKey(moduleId)) {
                // The qualified this reaches the outer private method; an unqualified call here
                // would call this method again.
                ZegoVideoModuleManager.this.onZOrderChanged(moduleId, zOrder);
            }
        }
    }
}
