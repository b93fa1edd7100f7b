/*
 * Keeps the list of bench users, meaning users with mic or camera on who are not on stage, and
 * drives the bench view from user, stream and video module callbacks. Those callbacks come from
 * the three manager singletons. updateVideoViews fills the list from all users. After that, single
 * changes go through addView and removeView, which update the view and relayout only when the list
 * really changed. A main module added for a user takes that user off the bench, and removing a
 * module that is not a screen share puts the user back if mic or camera is still on.
 * unRegisterCallback removes each of the three registrations made by registerCallback.
 */
package com.zego.videoconference.business.video.coldbench;

import android.graphics.Point;
import android.view.TextureView;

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
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColdBenchPresenter extends BasePresenter<ColdBenchWindowContract.View> implements ColdBenchWindowContract.Presenter,
        IUserCallback, IStreamCallback, IVideoModuleCallback {

    private static final String TAG = "ColdBenchPresenter";
    /**
     * Order matters because sortVideoUsers sorts this list in place; duplicate user ids are
     * blocked only on the addUser path.
     */
    private List<UserModel> benchVideoUser;

    public ColdBenchPresenter(ColdBenchWindowContract.View activeView, MeetingPresenter parent) {
        // Links the view back to this presenter before the list exists, so the view should not
        // query users inside setPresenter.
        activeView.setPresenter(this);
        setParentPresenter(parent);
        benchVideoUser = new ArrayList<>();
    }

    @Override
    public void updateVideoViews() {
        List<UserModel> userModels = ZegoUserManager.getInstance().getUserModels();
        Logger.printLog(TAG, "updateVideoViews() userModels = " + userModels.size());
        for (UserModel model : userModels) {
            Logger.printLog(TAG, "updateVideoViews() userId = " + model.getUserId()
                    + model.isMicEnable() + model.isCameraEnable() + model.alreadyOnStage());
            // Users with both mic and camera off are skipped; a user with only one of them on
            // still goes to the bench.
            if (!model.isMicEnable() && !model.isCameraEnable()) {
                continue;
            }
            if (model.alreadyOnStage()) {
                continue;
            }
            // Appends without the user id check that addUser performs, and adds a tile for each
            // appended user.
            benchVideoUser.add(model);
            getActiveView().addBenchVideoView(model);
        }
        // 布局
        if (!benchVideoUser.isEmpty()) {
            getActiveView().layoutVideoViews();
        }
    }

    @Override
    public void clearVideoUsers() {
        if (benchVideoUser != null) {
            benchVideoUser.clear();
        }
        // Clears the views even if the list was never created.
        getActiveView().clearViews();
    }

    @Override
    public void sortVideoUsers() {
        // Sorts the same list object that getVideoUserList returns, so callers see the new order.
        Collections.sort(benchVideoUser, UserModel::compareVideoWeight);
    }

    @Override
    public List<UserModel> getVideoUserList() {
        // Returns the live list, not a copy, so changes made by the caller affect the presenter.
        return benchVideoUser;
    }

    /**
     * 添加
     */
    private void addView(UserModel userModel) {
        // addUser returns false for an already listed user, so no second tile is created and no
        // relayout happens.
        boolean needLayout = addUser(userModel);
        if (!needLayout) {
            return;
        }
        getActiveView().addBenchVideoView(userModel);
        getActiveView().layoutVideoViews();
    }

    private boolean addUser(UserModel userModel) {
        for(UserModel userModelInList : benchVideoUser) {
            // Matches by user id, not by object, so a fresh UserModel for a user already on the
            // bench still counts as a duplicate.
            if (userModel.getUserId().equals(userModelInList.getUserId())) {
                Logger.printLog(TAG,"user already added,return");
                return false;
            }
        }
        benchVideoUser.add(userModel);
        return true;
    }

    /**
     * 移除
     */
    private boolean removeUser(UserModel userModel) {
        // List.remove relies on UserModel equality, unlike the id-based overload below.
        return benchVideoUser.remove(userModel);
    }

    private boolean removeUser(String userId) {
        for (UserModel userModel : benchVideoUser) {
            if (userId.equals(userModel.getUserId())) {
                // Returning right after the removal means the for-each iterator is never advanced
                // over the modified list.
                benchVideoUser.remove(userModel);
                return true;
            }
        }
        return false;
    }

    private void removeView(String userId) {
        // false means the user was not on the bench, so there is no view to remove and no layout
        // to redo.
        boolean needLayout = removeUser(userId);
        if (!needLayout) {
            return;
        }
        getActiveView().removeBenchVideoView(userId);
        getActiveView().layoutVideoViews();
    }

    private void removeAndResetViewPosition(String userId, String streamId) {
        boolean needLayout = removeUser(userId);
        if (!needLayout) {
            return;
        }
        // The tile position is reset while the view still exists, before the view is removed.
        getActiveView().resetBenchVideoViewPosition(userId, streamId);
        getActiveView().removeBenchVideoView(userId);
        getActiveView().layoutVideoViews();
    }

    @Override
    public void playVideo(String streamId, TextureView textureView) {

        Logger.printLog(TAG, "playVideo() called with: streamId = [" + streamId);
        ZegoStreamManager.getInstance().startPlay(streamId, textureView);
    }

    @Override
    public void registerCallback() {
        ZegoUserManager.getInstance().registerUserCallback(this);
        ZegoStreamManager.getInstance().registerStreamCallback(this);
        ZegoVideoModuleManager.getInstance().registerCallback(this);
    }

    @Override
    public void unRegisterCallback() {
        ZegoUserManager.getInstance().unRegisterUserCallback(this);
        ZegoStreamManager.getInstance().unRegisterStreamCallback(this);
        ZegoVideoModuleManager.getInstance().unregisterCallback(this);
    }

    @Override
    public void onCameraChanged(String userId, boolean isOpen, boolean remoteSuccess) {
        Logger.printLog(TAG, "onCameraChanged,: ");
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        if (userModel == null) {
            return;
        }
        Logger.printLog(TAG, "onCameraChanged() usermodel = " + userId + ", enable = " + isOpen);
        // With the mic off, the camera alone decides bench membership: opening adds the user and
        // closing removes them. With the mic on, the user stays on the bench and only the tile's
        // camera display is updated.
        if (!userModel.isMicEnable()) {
            if (isOpen) {
                addView(userModel);
            } else {
                removeView(userId);
            }
        } else {
            getActiveView().onCameraChanged(isOpen, userModel.getUserId(), userModel.getVideoStreamId());
        }
    }

    @Override
    public void onMicChanged(String userId, boolean isOpen, boolean remoteSuccess) {
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        if (userModel == null) {
            return;
        }
        Logger.printLog(TAG, "onMicChanged,usermodel: " + userModel.getSimpleMessage());
        // Mirror of the camera case, except that with the camera on a mic change neither alters
        // membership nor updates the view.
        if (!userModel.isCameraEnable()) {
            if (isOpen) {
                addView(userModel);
            } else {
                removeView(userId);
            }
        }
    }

    @Override
    public void onPermissionChanged(String userId, long permission) {
        getActiveView().onPermissionChanged(userId, permission);
    }

    @Override
    public void onUserEnterRoom(UserModel userModel, boolean isListener) {
        Logger.printLog(TAG, "onUserEnterRoom() called with: userModel = [" + userModel + "]");
        // Users who enter with both mic and camera off get no tile; isListener is not used here.
        if (userModel.isCameraEnable() || userModel.isMicEnable()) {
            addView(userModel);
        }
    }

    @Override
    public void onUserExitRoom(String userId) {
        Logger.printLog(TAG, "onUserExitRoom() called with: userId = [" + userId + "]");
        // removeView does nothing if the user was not on the bench.
        removeView(userId);
    }

    @Override
    public void onModuleAdd(VideoModuleModel videoModuleModel) {
        if (videoModuleModel == null) {
            return;
        }
        // Only a main module takes the user off the bench; other module types are ignored here.
        if (videoModuleModel.isMain()) {
            Logger.printLog(TAG, "onModuleAdd removeAndResetViewPosition" + videoModuleModel.getModuleId());
            removeAndResetViewPosition(videoModuleModel.getUserId(), videoModuleModel.getStreamId());
        }

    }

    @Override
    public void onModuleRemove(VideoModuleModel videoModuleModel) {
        Logger.printLog(TAG, "onModuleRemove " + videoModuleModel.getModuleId());
        // Screen share modules never return anyone to the bench.
        if (videoModuleModel.isShareScreen()) {
            return;
        }
        String streamId = videoModuleModel.getStreamId();
        // The user id is derived from the stream id rather than read from the module.
        String userId = Utils.getUserId(streamId);
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        if (userModel == null) {
            return;
        }
        // 移除模块,判断摄像头和麦克风状态
        if (userModel.isMicEnable() || userModel.isCameraEnable()) {
            // addView ignores the call if the user is already on the bench.
            addView(userModel);
        }
    }

    @Override
    public void onStreamAdd(String streamId) {
        // Stream and sound updates are forwarded to the view unchanged.
        getActiveView().onStreamAdd(streamId);
    }

    @Override
    public void onStreamRemove(String streamId) {

    }

    @Override
    public void onSpeakerChanged(String streamId, boolean isOpen) {

    }

    @Override
    public void onPullFinished() {

    }

    @Override
    public void onSoundLevelUpdate(String streamId, float soundLevel) {
        getActiveView().onStreamSoundUpdate(streamId, soundLevel);
    }

    public void upToStage(String streamID, Point point) {
        // A null point calls the manager overload that takes only the stream id; otherwise the
        // given point is passed along.
        if (point == null) {
            ZegoVideoModuleManager.getInstance().upToStage(streamID);
        } else {
            ZegoVideoModuleManager.getInstance().upToStage(streamID, point);
        }
    }

    @Override
    public void onModuleSizeChanged(long moduleId, int width, int height) {

    }

    @Override
    public void onModulePositionChanged(long moduleId, int x, int y) {

    }

    @Override
    public void onModuleContentUpdate(long moduleId, String userId) {

    }

    @Override
    public void onModuleWindowStateChanged(long moduleId, int state) {

    }

    @Override
    public void onModuleZOrderChanged(long moduleId, int z_order) {

    }
}
