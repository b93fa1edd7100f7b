/*
 * Presenter for the per-cell control overlay. It turns overlay button presses into user-manager
 * and device-manager calls, and relays user and stream callbacks from those managers to the
 * overlay view. Callbacks arrive only between registerCallback and unRegisterCallback, and each
 * relay is dropped when getActiveView() returns null. The camera and mic callbacks ignore the
 * flags they receive and re-read the current UserModel, so the view gets the manager's state.
 */
package com.zego.videoconference.business.video.foreground;

import com.zego.videoconference.R;
import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.business.activity.meeting.MeetingPresenter;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.stream.IStreamCallback;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.IUserCallback;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

/**
 * 视频画面前景管理
 *
 */
public class VideoForegroundPresenter extends BasePresenter<VideoForegroundContract.View>
        implements VideoForegroundContract.Presenter, IUserCallback, IStreamCallback {

    public VideoForegroundPresenter(VideoForegroundContract.View view, MeetingPresenter parentPresenter) {
        // Hands itself to the view through setPresenter and records the meeting presenter as
        // parent.
        view.setPresenter(this);
        setParentPresenter(parentPresenter);
    }

    /**
     * 注册回调
     */
    @Override
    public void registerCallback() {
        ZegoUserManager.getInstance().registerUserCallback(this);
        ZegoStreamManager.getInstance().registerStreamCallback(this);
    }

    /**
     * 解注册回调
     */
    @Override
    public void unRegisterCallback() {
        ZegoStreamManager.getInstance().unRegisterStreamCallback(this);
        ZegoUserManager.getInstance().unRegisterUserCallback(this);
    }


    /**
     * 摄像头开关
     *
     * @param userId        userId
     * @param enable        enable
     * @param isMicroOpened 麦克风是否开着
     */
    @Override
    public void enableCamera(String userId, boolean enable, boolean isMicroOpened) {
        ZegoUserManager.getInstance().enableCamera(userId, enable);
        // The camera state is changed for any user, but the tip and publishing side effects apply
        // only when the target is the local user.
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            ToastUtils.showTopTips(enable ? R.string.turn_on_camera : R.string.turn_off_camera);
            // Turning the camera on starts the main-channel publish. Turning it off stops
            // publishing only when the mic is also off, so audio keeps publishing while the mic is
            // on.
            if (enable) {
                ZegoStreamManager.getInstance().startPublishMainChannel();
            } else if (!isMicroOpened) {
                ZegoStreamManager.getInstance().stopPublishMainChannel();
            }
        }
    }

    /**
     * 麦克风开关
     *
     * @param userId        userId
     * @param isMicroOpen   麦克风是否开着
     * @param isCameraOpen  摄像头是否开着
     */
    @Override
    public void enableMicrophone(String userId, boolean isMicroOpen, boolean isCameraOpen) {
        // The tip shows only for the local user and is raised before the mic state is applied.
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            ToastUtils.showTopTips(isMicroOpen ? R.string.turn_on_mic : R.string.turn_off_mic);
        }
        ZegoUserManager.getInstance().enableMic(userId, isMicroOpen);
    }

    /**
     * 扬声器开关
     *
     * @param userId   userId
     * @param enable   启用
     * @param streamId 流ID
     */
    @Override
    public void enableSpeaker(String userId, String streamId, boolean enable) {
        // The speaker state is recorded on the user and also applied to the device for the given
        // stream ID.
        ZegoUserManager.getInstance().enableSpeaker(userId, enable);
        ZegoDeviceManager.getInstance().enableSpeaker(streamId, enable);
    }

    /**
     * 权限改变
     *
     * @param userId     userId
     * @param isDrawMode isDrawMode
     */
    @Override
    public void onAuthorityClick(String userId, boolean isDrawMode) {
        // Draw mode grants permission value 3; otherwise 0 clears it. The view treats any non-zero
        // value as granted.
        long authority = isDrawMode ? 3L : 0L;
        ZegoUserManager.getInstance().setPermissions(userId, authority);
    }

    /**
     * 获取UserModel
     *
     * @return user
     */
    @Override
    public UserModel getUserModel() {
        return ZegoUserManager.getInstance().getMyUserModel();
    }

    /**
     * 获取UserModel
     *
     * @param userId userId
     * @return user
     */
    @Override
    public UserModel getUserModel(String userId) {
        return ZegoUserManager.getInstance().getUserModel(userId);
    }

    /**
     * 隐藏前景工具
     */
    @Override
    public void hideForegroundTools() {
        if (getActiveView() != null) {
            // Passing null makes the view hide whatever stream it shows.
            getActiveView().hideForegroundTools(null);
        }

    }

    @Override
    public void onCameraChanged(String userId, boolean isCameraOpen, boolean isMicroOpen) {
        if (getActiveView() == null) {
            return;
        }
        // State is re-read from the user model rather than taken from the callback arguments.
        UserModel user = getUserModel(userId);
        getActiveView().onCameraChanged(userId, user.isCameraEnable(), user.isMicEnable());
    }

    @Override
    public void onMicChanged(String userId, boolean isCameraOpen, boolean isMicroOpen) {
        if (getActiveView() == null) {
            return;
        }
        // Same as onCameraChanged: the current model, not the arguments, supplies both flags.
        UserModel user = getUserModel(userId);
        getActiveView().onMicChanged(userId, user.isCameraEnable(), user.isMicEnable());
    }

    @Override
    public void onUserEnterRoom(UserModel userModel, boolean success) {

    }

    @Override
    public void onUserExitRoom(String userId, String nickName) {
        if (getActiveView() == null) {
            return;
        }
        // Forwarded for every user; the view hides only if the ID matches the user it shows.
        getActiveView().onUserExitRoom(userId);
    }

    @Override
    public void onRoleChanged(String userId, int newRole) {
    }

    @Override
    public void onPermissionChanged(String userId, long newPermission, boolean isPublish) {
        if (getActiveView() == null) {
            return;
        }
        // The isPublish flag is not passed on to the view.
        getActiveView().onPermissionChanged(userId, newPermission);
    }

    @Override
    public void onUserWaitingChanged(int operation, String userId, boolean isToBeInvited, boolean needAdd) {

    }

    @Override
    public void onSoundLevelUpdate(String streamId, float soundLevel) {

    }

    @Override
    public void onSpeakerChanged(String userId, boolean enable) {

    }

    @Override
    public void onStreamAdd(String streamId, String extra) {

    }

    @Override
    public void onStreamRemove(String userId, String streamId) {
        if (getActiveView() == null) {
            return;
        }
        // Null or empty stream IDs are dropped before the view compares them with its own stream
        // ID.
        if (streamId != null && !streamId.isEmpty()) {
            getActiveView().onStreamRemove(streamId);
        }

    }


}
