/*
 * Connects the stage video window to the meeting's video module, stream and user managers. View
 * actions such as move, resize, z-order change and removal are written to the cached
 * VideoModuleModel and passed on to ZegoCustomModule or the video module manager. Three inner
 * callbacks are registered and unregistered together, and they forward module, stream and user
 * events to whatever getActiveView() returns. updateVideoViews rebuilds the stage from the
 * manager's models in z-order.
 */
package com.zego.videoconference.business.video.stagevideo;

import android.graphics.Point;

import com.zego.custommodule.ZegoCustomModule;
import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.business.activity.meeting.MeetingPresenter;
import com.zego.videoconference.model.stream.IStreamCallback;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.user.IUserCallback;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.model.videomodule.IVideoModuleCallback;
import com.zego.videoconference.model.videomodule.VideoModuleModel;
import com.zego.videoconference.model.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.DisplayWindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StageVideoPresenter extends BasePresenter<StageVideoWindowContract.View> implements StageVideoWindowContract.Presenter {

    private static final String TAG = "StageVideoPresenter";

    private IVideoModuleCallback videoModuleCallback;
    private IStreamCallback streamCallback;
    private IUserCallback userCallback;

    static final int FRONT_VIEW_ORDER = 131;
    static final int NORMAL_VIEW_ORDER = 130;

    /**
     * Binds itself as the view's presenter and builds the three callbacks; none of them receives
     * events until registerCallback runs.
     */
    public StageVideoPresenter(StageVideoWindowContract.View view, MeetingPresenter parentPresenter) {
        view.setPresenter(this);
        videoModuleCallback = new StageVideoModuleCallback();
        streamCallback = new StageStreamCallback();
        userCallback = new StageUserCallback();
        setParentPresenter(parentPresenter);
    }

    @Override
    public void registerCallback() {
        // The same callback instances are passed to unRegisterCallback, so they must not be
        // replaced between the two calls.
        ZegoVideoModuleManager.getInstance().registerCallback(videoModuleCallback);
        ZegoStreamManager.getInstance().registerStreamCallback(streamCallback);
        ZegoUserManager.getInstance().registerUserCallback(userCallback);

    }

    @Override
    public void unRegisterCallback() {
        ZegoVideoModuleManager.getInstance().unregisterCallback(videoModuleCallback);
        ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallback);
        ZegoUserManager.getInstance().unRegisterUserCallback(userCallback);
    }


    @Override
    public void onStageVideoRemoved(long moduleId) {
        // Asks the manager to destroy the module; the result callback is empty, so any error code
        // or message is ignored here.
        ZegoVideoModuleManager.getInstance().destroy(moduleId,
                (errorCode, errorMessage) -> {
                });
    }

    @Override
    public void onStageVideoMove(Point point, long moduleId) {

        VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);

        // The cached model is updated before the move is sent, so the local copy already holds the
        // new left and top.
        videoModuleModel.setStandardLeft(point.x);
        videoModuleModel.setStandardTop(point.y);

        ZegoCustomModule.getInstance().move(moduleId, point);

    }

    @Override
    public void onStageVideoSizeChange(int width, int height, long moduleId) {
        // Sizes from the view are first turned into standard values, and those standard values are
        // both stored on the model and sent to resize.
        width = DisplayWindowUtils.getStandardValue(width);
        height = DisplayWindowUtils.getStandardValue(height);

        VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
        videoModuleModel.setStandardWidth(width);
        videoModuleModel.setStandardHeight(height);

        ZegoCustomModule.getInstance().resize(moduleId, width, height);
    }

    @Override
    public void setModuleZOrder(long moduleId, int order) {
        // The order argument only appears in this log; the z-order actually applied comes from
        // calcModuleZorder, cast to int.
        Logger.printLog(TAG, "setModuleZOrder() called with: moduleId = [" + moduleId + "], normalViewOrder = [" + order + "]");
        int zOrder = (int) ZegoVideoModuleManager.calcModuleZorder();
        Logger.printLog(TAG, "setModuleZOrder,calcModuleZorder : " + zOrder);
        ZegoCustomModule.getInstance().setZOrder(moduleId, zOrder);
    }

    @Override
    public void clearVideoModules() {
        // Drops the manager's module data before clearing the views, so a later updateVideoViews
        // finds nothing to rebuild.
        ZegoVideoModuleManager.getInstance().clearData();
        getActiveView().clearViews();
    }

    @Override
    public void updateVideoViews() {
        HashMap<Long, VideoModuleModel> models = ZegoVideoModuleManager.getInstance().getVideoModuleModels();

        Logger.printLog(TAG, "updateVideoViews() called ,videoModuleModels.size :" + models.size());

        // Copies the map values into a list so they can be sorted without changing the manager's
        // map.
        List<VideoModuleModel> videoModuleModels = new ArrayList<>(models.values());

        // 按zorder排序
        Collections.sort(videoModuleModels, VideoModuleModel::compareZOrder);

        // Views are added in the order set by compareZOrder, and a model whose reserved value is 1
        // is skipped and gets no view.
        for (VideoModuleModel videoModuleModel : videoModuleModels) {
            Logger.printLog(TAG, "updateVideoViews,videomodule: " + videoModuleModel.getSimpleMessage());
            if(videoModuleModel.getReserved() == 1){
                continue;
            }
            getActiveView().addVideoView(videoModuleModel);
        }
    }

    /**
     * Forwards module events to the active view. Share-screen modules are filtered out on add and
     * remove, while size, position, content, window-state and z-order changes pass through by
     * module id.
     */
    private class StageVideoModuleCallback implements IVideoModuleCallback {


        @Override
        public void onModuleAdd(VideoModuleModel videoModuleModel) {
            if (videoModuleModel == null || videoModuleModel.isShareScreen()) {
                return;
            }
            getActiveView().addVideoView(videoModuleModel);
        }

        @Override
        public void onModuleRemove(VideoModuleModel videoModuleModel) {
            if (videoModuleModel.isShareScreen()) {
                return;
            }
            getActiveView().removeVideoView(videoModuleModel.getModuleId());
        }

        @Override
        public void onModuleSizeChanged(long moduleId, int width, int height) {

            getActiveView().onViewSizeChanged(moduleId, width, height);
        }

        @Override
        public void onModulePositionChanged(long moduleId, int x, int y) {
            getActiveView().onPositionChanged(moduleId, x, y);
        }

        @Override
        public void onModuleContentUpdate(long moduleId, String userId) {
            getActiveView().onModuleUpdate(moduleId, userId);
        }

        @Override
        public void onModuleWindowStateChanged(long moduleId, int reserved) {
            getActiveView().onModuleWindowStateChanged(moduleId, reserved);
        }

        @Override
        public void onModuleZOrderChanged(long moduleId, int newZOrder) {
            getActiveView().onViewTreeChanged(moduleId, newZOrder);
        }

        @Override
        public void onPullFinished() {
            // Only clears the current views; it adds none.
            getActiveView().clearViews();
        }

    }

    /**
     * Only stream additions and sound levels reach the view; stream removal has an empty body.
     */
    private class StageStreamCallback implements IStreamCallback {

        @Override
        public void onStreamAdd(String streamId) {
            getActiveView().onStreamAdd(streamId);
        }

        @Override
        public void onSoundLevelUpdate(String streamId, float level) {
            getActiveView().onSoundLevelUpdate(streamId, level);
        }

        @Override
        public void onStreamRemove(String streamId) {

        }


    }

    /**
     * Of the user events, only permission and camera changes are forwarded to the view; the others
     * have empty bodies.
     */
    private class StageUserCallback implements IUserCallback {


        @Override
        public void onPermissionChanged(String uid, long permission) {
            getActiveView().onPermissionChanged(uid, permission);
        }


        @Override
        public void onUserEnterRoom(UserModel userModel, boolean isMe) {

        }

        @Override
        public void onCameraChanged(String uid, boolean isEnable, boolean sync) {

            // Returns early when no view is active, before any model lookup.
            if (getActiveView() == null) {
                return;
            }

            Logger.printLog(TAG, "onCameraChanged() called with: userId = [" + uid + "], enable = [" + isEnable + "]");


            UserModel userModel = ZegoUserManager.getInstance().getUserModel(uid);

            // Picks the first of the user's modules whose reserved value is 0. If there are
            // several such modules, HashMap iteration order decides which one is picked, and that
            // order is not defined.
            HashMap<Long,VideoModuleModel> videoModuleModels = userModel.getVideoModuleModels();

            VideoModuleModel videoModuleModel = null;
            for(VideoModuleModel model : videoModuleModels.values()){
                if(model.getReserved() == 0){
                    videoModuleModel = model;
                    break;
                }
            }

            // A user with no module whose reserved value is 0 gets no camera update.
            if(videoModuleModel == null){
                return;
            }

            // Passes the view the chosen module, the user model and whether the user is the local
            // user.
            boolean isSelf = ZegoUserManager.getInstance().isSelf(uid);
            getActiveView().onCameraChanged(videoModuleModel, userModel, isSelf);
        }

        @Override
        public void onMicChanged(String uid, boolean isEnable, boolean sync) {

        }

        @Override
        public void onSpeakerChanged(String uid, boolean isEnable) {

        }

        @Override
        public void onUserExitRoom(String uid) {

        }

    }


}
