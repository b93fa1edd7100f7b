/*
 * Keeps the list of users whose mic or camera is on and mirrors it into the video window. User and
 * stream callbacks from ZegoUserManager and ZegoStreamManager arrive once registerCallback has
 * run. User changes add or drop list entries through addUser/removeUser, and the view is then told
 * to add or remove the tile and lay out again. Stream and sound events pass straight to the view,
 * and playVideo hands playback requests to ZegoStreamManager.
 */
package com.zego.videoconference.business.video.videomeetingmode;

import android.view.TextureView;

import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.business.activity.meeting.MeetingPresenter;
import com.zego.videoconference.model.stream.IStreamCallback;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.user.IUserCallback;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频窗口操作
 */

public class VideoWindowPresenter extends BasePresenter<VideoWindowContract.View> implements VideoWindowContract
        .Presenter, IUserCallback, IStreamCallback {

    private static final String TAG = "VideoWindowPresenter";

    /**
     * Shared with the view through getVideoUserList; after sorting, a user's index here decides
     * where that user's tile sits.
     */
    private ArrayList<UserModel> videoUserList;

    public VideoWindowPresenter(VideoWindowContract.View baseView, MeetingPresenter presenter) {
        super();
        // Registers this presenter on the view right away, because the view calls back into it for
        // layout and playback.
        baseView.setPresenter(this);
        setParentPresenter(presenter);
        videoUserList = new ArrayList<>();
    }

    @Override
    public void updateVideoViews() {
        List<UserModel> allUserModels = ZegoUserManager.getInstance().getUserModels();
        Logger.printLog(TAG, "updateVideoViews() getUserModels = " + allUserModels.size());
        for (UserModel userModel : allUserModels) {
            Logger.printLog(TAG, "updateVideoViews() userId = " + userModel.getUserId()
                    + userModel.isMicEnable() + userModel.isCameraEnable());
            // 麦克风和摄像头都没开启的用户跳过
            if (!userModel.isMicEnable() && !userModel.isCameraEnable()) {
                continue;
            }
            // 直接传入userModel
            getActiveView().addVideoView(userModel);
            //将正在推流的用户加入到视频用户列表
            videoUserList.add(userModel);
        }
        // Layout runs once after all tiles are added, and not at all when no user qualifies.
        if (!videoUserList.isEmpty()) {
            getActiveView().layoutVideoViews();
        }
    }

    @Override
    public void playVideo(String streamId, TextureView textureView) {
        Logger.printLog(TAG, "playVideo() streamId = " + streamId);
        ZegoStreamManager.getInstance().startPlay(streamId, textureView);
    }

    @Override
    public List<UserModel> getVideoUserList() {
        // Returns the live list rather than a copy, so the view sees the sort order and every
        // later change.
        return videoUserList;
    }

    @Override
    public void clearVideoUsers() {
        if (videoUserList != null) {
            videoUserList.clear();
        }
        // The view drops every tile and shows its placeholder again.
        getActiveView().clearViews();
    }

    @Override
    public void sortVideoUsers() {
        Collections.sort(videoUserList, (UserModel o1, UserModel o2) -> {
            // The long difference is reduced to its sign rather than cast to int; e.g. weights 7
            // and 3 give 4, which returns 1, so the weight-3 user sorts first.
            long result = o1.getVideoWeight() - o2.getVideoWeight();
            if (result == 0) {
                return 0;
            }
            return result > 0 ? 1 : -1;
        });
    }

    private void addView(UserModel userModel) {
        // Duplicates stop here, so the view never gets a second tile for the same user.
        if (!addUser(userModel)) {
            return;
        }
        // 直接传入userModel
        getActiveView().addVideoView(userModel);
        // Every single add is followed by a full relayout, since other tiles' positions depend on
        // the list size.
        getActiveView().layoutVideoViews();
    }

    private boolean addUser(UserModel userModel) {
        //防止重复添加
        for (UserModel user : videoUserList) {
            // Users are matched by id, not by object identity.
            if (userModel.getUserId().equals(user.getUserId())) {
                Logger.printLog(TAG, "user already added,return");
                return false;
            }
        }
        videoUserList.add(userModel);
        Logger.printLog(TAG, "addUser,: " +  videoUserList.size());
        return true;
    }

    private boolean removeUser(UserModel userModel) {
        return videoUserList.remove(userModel);
    }

    private boolean removeUser(String userId) {
        for (UserModel userModel : videoUserList) {
            if (userId.equals(userModel.getUserId())) {
                // Returns right after removing, so the for-each does not go on over the changed
                // list.
                videoUserList.remove(userModel);
                return true;
            }
        }
        return false;
    }

    private void removeView(String userId) {
        // If the user was not in the list, there is no tile to remove and the view is left alone.
        if (!removeUser(userId)) {
            return;
        }
        getActiveView().removeVideoView(userId);
        getActiveView().layoutVideoViews();
    }

    @Override
    public void registerCallback() {
        ZegoUserManager.getInstance().registerUserCallback(this);
        ZegoStreamManager.getInstance().registerStreamCallback(this);
    }

    @Override
    public void unRegisterCallback() {
        ZegoUserManager.getInstance().unRegisterUserCallback(this);
        ZegoStreamManager.getInstance().unRegisterStreamCallback(this);
    }

    @Override
    public void onCameraChanged(String userId, boolean enable, boolean isFromSelf) {
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        Logger.printLog(TAG, "onCameraChanged : userModel " + userModel.getSimpleMessage());

        // With the mic off, the camera alone decides whether the user has a tile; with the mic on,
        // the tile stays and only its play state changes.
        if (!userModel.isMicEnable()) {
            if (enable) {
                addView(userModel);
            } else {
                removeView(userId);
            }
        } else {
            // 根据当前状态显示/隐藏摄像头页面
            getActiveView().onCameraChanged(enable, userModel.getUserId(), userModel.getVideoStreamId());
        }
    }

    @Override
    public void onMicChanged(String userId, boolean enable, boolean isFromSelf) {
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        Logger.printLog(TAG, "onMicChanged : userModel " + userModel.getSimpleMessage());
        // With the camera on, the tile stays whatever the mic does; only while the camera is off
        // does the mic add or remove it.
        if (!userModel.isCameraEnable()) {
            if (enable) {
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
    public void onSpeakerChanged(String userId, boolean enable) {

    }

    @Override
    public void onUserEnterRoom(UserModel userModel, boolean isFromSelf) {
        Logger.printLog(TAG, "onUserEnterRoom,userModel: " + userModel);
        // A joining user gets a tile if the mic or the camera is on.
        if (userModel.isCameraEnable() || userModel.isMicEnable()) {
            addView(userModel);
        }
    }

    @Override
    public void onUserExitRoom(String userId) {
        // removeView ignores user ids that are not in the list.
        removeView(userId);
    }

    @Override
    public void onStreamAdd(String streamId) {
        Logger.printLog(TAG, "onStreamAdd,streamId: " +  streamId);
        // The view ignores auxiliary streams and streams whose user has no tile.
        getActiveView().onStreamAdd(streamId);
    }

    @Override
    public void onStreamRemove(String streamId) {
    }

    @Override
    public void onSoundLevelUpdate(String streamId, float soundLevel) {
        getActiveView().onStreamSoundUpdate(streamId, soundLevel);
    }



}
