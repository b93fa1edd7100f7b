/*
 * Drives a meeting screen by subscribing to the room, user, stream, video-module, courseware,
 * command and local-network managers and turning their events into calls on the attached
 * MeetingContract.View. It also starts the user's own publishing and device state, clears and
 * re-pulls meeting data, and picks which shared module is active. Two child presenters, for the
 * video foreground and the chat history, are created in attachView and registered and unregistered
 * together with this presenter's listeners. attachView must therefore run before registerCallback
 * or removeCallbacks. Most handlers check getActiveView() for null first, so events that arrive
 * with no view attached are dropped.
 */
package com.zego.videoconference.business.activity.meeting;

import com.zego.room.ZegoRoom;
import com.zego.user.ZegoUser;
import com.zego.videoconference.R;
import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.business.chat.SimpleChatHistoryPresenter;
import com.zego.videoconference.business.video.foreground.VideoForegroundPresenter;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.cmodule.videomodule.IVideoModuleCallback;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.command.ICommand;
import com.zego.zegosdk.manager.command.ZegoCommandManager;
import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.room.AppRoomStateCallback;
import com.zego.zegosdk.manager.room.RoomControlValue;
import com.zego.zegosdk.manager.room.RoomInfoCallback;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.stream.ILocalNetworkListener;
import com.zego.zegosdk.manager.stream.IStreamCallback;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.IUserCallback;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.Map;

/**
 * 会议 Presenter 层
 */
public class MeetingPresenter extends BasePresenter<MeetingContract.View> implements MeetingContract.Presenter {

    /**
     * Log tag shared by every handler in this presenter, including the inner callback classes.
     */
    private static final String TAG = "MeetingPresenter";

    /**
     * Created only in attachView; registerCallback, removeCallbacks, detachView and
     * clearAndPullData dereference it without a null check.
     */
    private VideoForegroundPresenter mVideoForegroundPresenter;
    /**
     * Also created in attachView. It is unregistered only through unRegisterCallback, not through
     * removeCallbacks.
     */
    private SimpleChatHistoryPresenter mSimpleChatHistoryPresenter;
    // 房间相关回调
    private RoomInfoCallback roomInfoCallback;
    // app 房间状态回调
    private AppRoomStateCallback SDKRoomStateCallback;
    // 用户相关回调
    private IUserCallback userCallback;
    // 流相关相关回调
    private IStreamCallback streamCallback;
    // 屏幕分享等视频模块相关回调
    private IVideoModuleCallback videoModuleCallback;
    // 课件相关回调
    private ZegoCoursewareManager.ICoursewareListener courseCallback;
    // 信令相关回调
    private ZegoCommandManager.ReceiveCommandCallback mReceiveCommandCallback;
    //本地网络状况回调
    private final ILocalNetworkListener mLocalNetworkListener;


    /**
     * Every listener is created once here, so later add/remove calls on the managers pass the same
     * instances and removal can match what was registered.
     */
    MeetingPresenter(MeetingContract.View view) {
        // Links the view back to this presenter before any listener exists; the view itself is
        // attached separately through attachView.
        view.setPresenter(this);

        roomInfoCallback = new MyRoomInfoCallback();
        SDKRoomStateCallback = new MyAppRoomStateStateCallback();
        userCallback = new MeetingUserCallback();
        streamCallback = new MeetingStreamCallback();
        videoModuleCallback = new MeetingVideoModuleCallback();
        courseCallback = new MeetingCourseCallback();
        mReceiveCommandCallback = new ReceiveCommandCallback();
        mLocalNetworkListener = new LocalNetWorkListener();
    }

    /**
     * 是否还有其他人开启摄像头。
     * 用来判断网络由良好变为较弱的时候，是否要切成音频模式
     *
     * @return 为true，说明有其他人在开启摄像头。
     */
    public boolean hasRemoteCameraOn() {
        // Scans the shared user map, skipping the local user, and returns on the first other user
        // whose camera flag is set. An empty map, or a map holding only the local user, gives
        // false.
        Map<String, UserModel> userModelMap = ZegoUserManager.getInstance().getUserModelMap();
        for (Map.Entry<String, UserModel> entry : userModelMap.entrySet()) {
            UserModel userModel = entry.getValue();
            if (!ZegoUserManager.getInstance().isSelf(userModel.getUserId())
                    && userModel.isCameraEnable())
                return true;
        }
        return false;
    }

    /**
     * Entry point for subscribing; all the work is done in subscribeCallbackFromSDKAdapter.
     */
    @Override
    public void registerCallback() {
        subscribeCallbackFromSDKAdapter();
    }

    /**
     * 订阅 SDKAdapter 的各种回调
     */
    private void subscribeCallbackFromSDKAdapter() {
        // Each listener here is paired with a removal in removeCallbacks; adding a new one without
        // a matching removal leaves it attached to the singleton manager after the screen goes
        // away.
        ZegoRoomManager.getInstance().addRoomInfoCallback(roomInfoCallback);
        ZegoRoomManager.getInstance().addRoomStateCallback(SDKRoomStateCallback);
        ZegoUserManager.getInstance().registerUserCallback(userCallback);
        ZegoStreamManager.getInstance().registerStreamCallback(streamCallback);
        ZegoStreamManager.getInstance().addLocalNetworkListener(mLocalNetworkListener);
        ZegoVideoModuleManager.getInstance().attachVideoModuleCallback(videoModuleCallback);
        ZegoCoursewareManager.getInstance().registerCallback(courseCallback);
        ZegoCommandManager.getInstance().registerReceiveCommand(mReceiveCommandCallback);

        // The child presenters are registered after this presenter's own listeners. Both must
        // already exist, which needs attachView to have run.
        mVideoForegroundPresenter.registerCallback();
        mSimpleChatHistoryPresenter.registerCallback();
    }

    /**
     * Full teardown: detaches every listener, unregisters the chat child and the view, then
     * releases the room-level state through unInitRoomRelative. Called from leaveRoom, onLeaveRoom
     * and onKickOut.
     */
    @Override
    public void unRegisterCallback() {
        removeCallbacks();
        mSimpleChatHistoryPresenter.unRegisterCallback();
        // getActiveView() is dereferenced without a check, so callers must make sure a view is
        // still attached; the callback paths check for null before calling this.
        getActiveView().unRegisterCallback();

        // Runs last, after every listener is removed, so room teardown cannot raise events back
        // into this presenter.
        ZegoSdkManager.getInstance().unInitRoomRelative();
    }

    /**
     * Removes only this presenter's listeners; the room and its data stay (a rebuilt meeting
     * screen registers a new presenter).
     */
    void removeCallbacks() {
        // Mirrors subscribeCallbackFromSDKAdapter listener by listener, passing the same instances
        // created in the constructor.
        ZegoCoursewareManager.getInstance().unRegisterCallback(courseCallback);
        ZegoVideoModuleManager.getInstance().detachVideoModuleCallback(videoModuleCallback);
        ZegoStreamManager.getInstance().removeLocalNetworkListener(mLocalNetworkListener);
        ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallback);
        ZegoUserManager.getInstance().unRegisterUserCallback(userCallback);
        ZegoRoomManager.getInstance().removeRoomInfoCallback(roomInfoCallback);
        ZegoRoomManager.getInstance().removeRoomStateCallback(SDKRoomStateCallback);
        ZegoCommandManager.getInstance().unRegisterReceiveCommand(mReceiveCommandCallback);

        // Only the video foreground child is unregistered here; unRegisterCallback unregisters the
        // chat child separately.
        mVideoForegroundPresenter.unRegisterCallback();
    }

    /**
     * Builds both child presenters from sub-views supplied by the view, so the view must be able
     * to provide them at this point. Calling this again replaces the children without detaching
     * the old ones.
     */
    @Override
    public void attachView(MeetingContract.View meetingView) {
        super.attachView(meetingView);
        mVideoForegroundPresenter = new VideoForegroundPresenter(getView().getVideoForegroundView(), this);
        mSimpleChatHistoryPresenter = new SimpleChatHistoryPresenter(getView().getChatView(), this);
        mVideoForegroundPresenter.attachView(getView().getVideoForegroundView());
        mSimpleChatHistoryPresenter.attachView(getView().getChatView());
    }

    /**
     * The children are detached after this presenter, mirroring the order in attachView.
     */
    @Override
    public void detachView() {
        super.detachView();
        mVideoForegroundPresenter.detachView();
        mSimpleChatHistoryPresenter.detachView();
    }

    /**
     * 房间内必要的数据（比如共享中的视频）准备完毕
     */
    private void onRoomDataPrepared() {
        // Reached from onDataPrepareSucceed, and only while a view is attached.
        Logger.i(TAG, "onRoomDataPrepared() called");

        // The return value is ignored. The sharing-module events in MyRoomInfoCallback each run
        // checkActiveModule.
        ZegoRoom.getInstance().getCurrentSharingModule(ZegoRoomManager.getInstance().getConference_id());

        // 会议相关数据初始化完毕
        meetingInitComplete();
    }
    /**
     * 会议内部各种模块的初始化工作基本完成。音视频相关接口可调，可以隐藏显示加载提示
     */
    private void meetingInitComplete() {
        // Tells the view that setup is done; called only from onRoomDataPrepared.
        getActiveView().onMeetingInitComplete();
    }

    /**
     * 离开房间
     */
    @Override
    public void leaveRoom() {

        // The leave request is issued before the teardown, which then removes this presenter's
        // listeners and calls unInitRoomRelative.
        ZegoRoomManager.getInstance().pendingLeaveRoom();

        unRegisterCallback();
    }

    /**
     * 重连房间
     */
    @Override
    public void reenterRoom() {
        // Enters the room again with the flag set to true; the result comes back through
        // MyAppRoomStateStateCallback.onEnterRoom.
        ZegoRoomManager.getInstance().enterRoom(true);
    }

    /**
     * 入会、重连后，推流并设置设备
     */
    public void startPublishSelfState(boolean forceMicOn, boolean forceCameraOn) {
        // A waiting user gets the microphone and camera turned off and nothing published.
        // Otherwise publishing starts when either stored flag is on, and the microphone and camera
        // are then each set from permission, the force flag and the stored flag, in that order of
        // precedence.
        UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
        if (myUserModel.isWaiting()) {
            ZegoDeviceManager.getInstance().enableMicroPhone(false);
            ZegoDeviceManager.getInstance().enableCamera(false);
        } else {
            // Whether to publish is decided from the stored model flags before the force flags are
            // applied, so forceMicOn or forceCameraOn alone does not start publishing here.
            if (myUserModel.isCameraEnable() || myUserModel.isMicEnable()) {
                ZegoStreamManager.getInstance().startPublishMainChannel();
            }

            //处理麦克风
            if (getView().hasAudioPermission()) {
                // Both the device and the user model are updated, keeping the local hardware and
                // the model that other members see in step.
                if (forceMicOn) {//开麦克风
                    ZegoDeviceManager.getInstance().enableMicroPhone(true);
                    ZegoUserManager.getInstance().enableMic(myUserModel.getUserId(), true);
                } else {
                    ZegoDeviceManager.getInstance().enableMicroPhone(myUserModel.isMicEnable());
                    ZegoUserManager.getInstance().enableMic(myUserModel.getUserId(), myUserModel.isMicEnable());
                }
            } else {
                // Without audio permission the microphone is forced off in both places, whatever
                // forceMicOn says.
                ZegoDeviceManager.getInstance().enableMicroPhone(false);
                ZegoUserManager.getInstance().enableMic(myUserModel.getUserId(), false);
            }

            //处理摄像头
            if (getView().hasCameraPermission()) {
                if (forceCameraOn) {
                    ZegoDeviceManager.getInstance().enableCamera(true);
                    ZegoUserManager.getInstance().enableCamera(myUserModel.getUserId(), true);
                } else {
                    ZegoDeviceManager.getInstance().enableCamera(myUserModel.isCameraEnable());
                    ZegoUserManager.getInstance().enableCamera(myUserModel.getUserId(), myUserModel.isCameraEnable());
                }
            } else {
                ZegoDeviceManager.getInstance().enableCamera(false);
                ZegoUserManager.getInstance().enableCamera(myUserModel.getUserId(), false);
            }
        }

        // 打开扬声器
        ZegoUserManager.getInstance().enableSpeaker(myUserModel.getUserId(), true);
        // The speaker is turned on in every case, waiting included. The user manager takes the
        // user id while the device manager takes the user's video stream id.
        ZegoDeviceManager.getInstance().enableSpeaker(myUserModel.getVideoStreamId(), true);
    }

    /**
     * Used to refresh state, for example around a reconnect. The local caches are cleared before
     * the pull so the pulled data fills empty stores rather than merging into stale ones.
     */
    @Override
    public void clearAndPullData() {
        //清除各个manager的数据，后续如果有新值数据会覆盖，如果没有相应的key，相当于清除旧值
        ZegoUserManager.getInstance().clearData();
        ZegoVideoModuleManager.getInstance().clearData();
        ZegoWhiteboardManager.getInstance().clearData();
        ZegoCoursewareManager.getInstance().clearData();
        // Hides the foreground tools while the module data is gone; this needs attachView to have
        // created the child presenter.
        mVideoForegroundPresenter.hideForegroundTools();

        ZegoRoomManager.getInstance().pullAllMeetingData();

    }

    /**
     * Activates the room's active module id when it matches a known video module or courseware.
     * Otherwise it falls back to the custom module manager's latest shared module. For example, an
     * active id of 7 that matches neither store is replaced by whatever getLatestShareModuleId
     * returns, and that id is activated.
     */
    private void checkActiveModule() {
        long activeId = ZegoRoomManager.getInstance().getActiveModuleId();
        Logger.i(TAG, "checkActiveModule,activeId: " + activeId);
        VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(activeId);
        ZegoCoursewareWrapper coursewareWrapper = ZegoCoursewareManager.getInstance().getCourseware(activeId);
        if (videoModuleModel == null && coursewareWrapper == null) {
            activeId = ZegoCustomModuleManager.getInstance().getLatestShareModuleId();
        }

        ZegoCustomModuleManager.getInstance().activeModule(activeId);

    }

    //*****回调****************************************************************************************

    /**
     * 房间属性回调
     */
    private class MyRoomInfoCallback implements RoomInfoCallback {
        /**
         * No action is taken when a room control value is fetched.
         */
        @Override
        public void onGetRoomControl(int i, int i1, String s, String controlKey) {
        }

        @Override
        public void onSetRoomControl(int seq, int error, String roomId, String controlKey, RoomControlValue value) {
            // Forwards the set result, including its error code, without checking for a null view.
            getActiveView().onSetRoomControl(error, controlKey, value);
        }

        @Override
        public void onRoomControlChanged(String roomId, String controlKey, RoomControlValue value) {
            // Forwards changes to a room control key to the view; unlike most handlers, there is
            // no null check on the view here.
            getActiveView().onRoomControlChanged(controlKey, value);
        }

        @Override
        public void onSetCurrentSharingModule() {
            // Setting, fetching and changing the current sharing module all lead to the same
            // re-check of which module to activate.
            checkActiveModule();
        }

        @Override
        public void onGetCurrentSharingModule() {
            checkActiveModule();
        }

        @Override
        public void onCurrentSharingModuleChanged() {
            checkActiveModule();
        }
    }

    /**
     * Turns room lifecycle events (enter, leave, disconnect, reconnect, kick-out, data
     * preparation, conference status) into view calls and teardown.
     */
    private class MyAppRoomStateStateCallback implements AppRoomStateCallback {

        @Override
        public void onEnterRoom(int errorCode, String roomId, String extraInfo) {

            // A non-zero error code means the enter failed; only success goes on to pull meeting
            // data.
            if (errorCode != 0) {
                if (getActiveView() != null) {
                    getActiveView().onEnterFailed(errorCode);
                }
            } else {

                if (getActiveView() != null) {
                    getActiveView().onEnterSucceed();
                }

                //拉取全部会议数据
                ZegoRoomManager.getInstance().pullAllMeetingData();
            }
        }

        @Override
        public void onLeaveRoom(int errorCode, String roomId) {
            // Does nothing when no view is attached. Otherwise it tears down listeners before
            // asking the view to leave.
            if (getActiveView() == null) return;
            unRegisterCallback();
            getActiveView().leaveRoom();
        }

        @Override
        public void onDisconnect(int errorCode, String roomId, boolean isAutoReconnect) {

            if (getActiveView() == null) return;

            // With automatic reconnection the user sees a reconnecting dialog; without it they see
            // an offline dialog.
            if (isAutoReconnect) {
                getActiveView().showReconnectDialog();
            } else {
                getActiveView().showOfflineDialog();
            }
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
            // Forwards the reconnect result code; re-publishing after a reconnect is not done
            // here.
            if (getActiveView() == null) return;
            getActiveView().onReconnect(errorCode);

        }

        @Override
        public void onKickOut(int errorCode, String roomId, String reason) {
            // The view is told about the kick-out first, because unRegisterCallback then
            // unregisters the view itself.
            if (getActiveView() == null) return;
            getActiveView().onKickOut(errorCode, reason);
            unRegisterCallback();
        }

        @Override
        public void onDataPrepareSucceed() {
            Logger.i(TAG, "onDataPrepareSucceed() ");
            // Data preparation is handled only while a view exists; in that case the conference
            // state is checked afterwards.
            if (getActiveView() != null) {
                MeetingPresenter.this.onRoomDataPrepared();

                // 检查会议状态
                ZegoRoomManager.getInstance().checkConferenceState();
            }
        }

        @Override
        public void onDataPrepareFailed() {
            // Failure follows the same path as success, but reports onPrepareFailed instead of
            // finishing the meeting setup.
            Logger.i(TAG, "onDataPrepareFailed() ");
            if (getActiveView() != null) {
                getActiveView().onPrepareFailed();

                // 检查会议状态
                ZegoRoomManager.getInstance().checkConferenceState();
            }
        }

        @Override
        public void onConferenceStatusChanged(int status) {
            Logger.i(TAG, "onConferenceStatusChanged()  : status = " + status);
            // Only statuses 4, 5, 8 and 100 reach the view; every other status is only logged.
            if (status == 4
                    || status == 5
                    || status == 8
                    || status == 100) {
                if (getActiveView() != null) {
                    getActiveView().onConferenceStatusChanged(status);
                }
            }
        }
    }

    /**
     * 用户相关回调
     */
    private class MeetingUserCallback implements IUserCallback {

        /**
         * Forwards user presence and device changes to the view when one is attached.
         */
        @Override
        public void onUserEnterRoom(UserModel userItem, boolean isReEnter) {
            // Drops the event when no view is attached.
            if (getActiveView() == null) return;
            getActiveView().onUserEnterRoom(userItem, isReEnter);
        }

        @Override
        public void onUserExitRoom(String userId, String userName) {
            if (getActiveView() == null) return;
            getActiveView().onUserExitRoom(userId, userName);
        }

        @Override
        public void onCameraChanged(String userId, boolean cameraEnable, boolean force) {
            // Forwards the camera state together with the force flag.
            if (getActiveView() == null) return;

            getActiveView().onCameraChanged(userId, cameraEnable, force);

        }

        @Override
        public void onMicChanged(String userId, boolean open, boolean force) {
            // Forwards the microphone state together with the force flag.
            if (getActiveView() == null) return;
            getActiveView().onMicChanged(userId, open, force);
        }


        /**
         * Speaker changes are ignored by this presenter.
         */
        @Override
        public void onSpeakerChanged(String userId, boolean open) {
        }

        /**
         * A non-zero status is a failed request and only produces a failure toast. On success, the
         * local user entering the waiting state is muted and has video disabled, and leaving it
         * re-applies the stored camera and microphone flags. For another user, a toast is shown
         * only when isCameraEnable is true.
         */
        @Override
        public void onUserWaitingChanged(int status, String userId, boolean isWaiting, boolean isCameraEnable) {
            Logger.i(TAG, "onUserWaitingChanged()");
            if (status != 0) {
                if (isWaiting) {
                    ToastUtils.showTopTips(R.string.member_list_enable_conference_waiting_tips_failed);
                } else {
                    ToastUtils.showTopTips(R.string.member_list_disable_conference_waiting_tips_failed);
                }
            } else {
                if (ZegoUserManager.getInstance().isSelf(userId)) {
                    if (isWaiting) {
                        if (getActiveView() != null) {
                            getActiveView().onEnterWait();
                        }
                        // Mute and video are switched off through ZegoUser for the waiting user,
                        // separately from the view update above.
                        ZegoUser.getInstance().setMemberMute(userId, true);
                        ZegoUser.getInstance().enableMemberVideo(userId, false);

                        if (!isCameraEnable) {
                            ToastUtils.showTopTips(R.string.member_list_was_enabled_conference_waiting_tips);
                        }
                    } else {
                        // Re-applies the stored flags rather than forcing the devices on, so a
                        // user who entered waiting with the camera off comes back with it off.
                        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
                        ZegoUserManager.getInstance().enableCamera(userModel.getUserId(), userModel.isCameraEnable());
                        ZegoUserManager.getInstance().enableMic(userModel.getUserId(), userModel.isMicEnable());
                        if (getActiveView() != null) {
                            getActiveView().onEnterFromWait();
                        }
                        if (!isCameraEnable) {
                            ToastUtils.showTopTips(R.string.member_list_was_disabled_conference_waiting_tips);
                        }
                    }
                } else {
                    if (isCameraEnable && !ZegoUserManager.getInstance().isSelf(userId)) {
                        UserModel userItem = ZegoUserManager.getInstance().getUserModel(userId);
                        // The toast needs the user's name, so an id missing from the user map ends
                        // the handler silently.
                        if (userItem == null) return;
                        if (isWaiting) {
                            ToastUtils.showTopTips(R.string.member_list_enable_conference_waiting_tips_placeholder, userItem.getUserName());
                        } else {
                            ToastUtils.showTopTips(R.string.member_list_disable_conference_waiting_tips_placeholder, userItem.getUserName());
                        }
                    }
                }
            }
        }

        /**
         * Role changes are ignored by this presenter.
         */
        @Override
        public void onRoleChanged(String userId, int newRole) {
        }

        /**
         * 当自己的权限发生变化时，toast 权限变化相关通知并通知界面。当他人权限发生变化且 showRefresh 为 true 时，toast 提示
         *
         * @param userId      权限变化的用户 id
         * @param permission  权限值
         * @param showRefresh 他人权限变化时是否提示
         */
        @Override
        public void onPermissionChanged(String userId, long permission, boolean showRefresh) {
            // Nothing is done, not even a toast, when no view is attached.
            if (getActiveView() == null) return;

            if (ZegoUserManager.getInstance().isSelf(userId)) {//权限变更用户是自己
                // Any non-zero permission value counts as share permission; zero counts as
                // withdrawn.
                boolean availableShare = permission != 0;
                ToastUtils.showTopTips(availableShare ?
                        R.string.share_authotization_granted : R.string.share_authorization_withdrawn);
                getActiveView().onPermissionChanged(availableShare);

                UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();

                // A running screen share is stopped only when the stored model shows no
                // permissions and the user is not an admin; the check reads the model, not the
                // permission argument.
                if (ZegoJavaUtil.strHasContent(userModel.getScreenShareStreamId())) {
                    if (!userModel.isAdmin() && userModel.getPermissions() == 0) {
                        ZegoRoomManager.getInstance().stopSelfScreenShare();
                    }
                }

            } else if (showRefresh) {//将要操作的对象
                UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
                if (userModel == null) return;
                int strRes = permission != 0 ? R.string.share_authorization_grant_placeholder : R.string.share_authorization_withdraw_placeholder;
                String userName = userModel.getUserName();
                // Long names are cut to 10 characters plus an ellipsis; for example, a
                // 12-character name keeps its first 10 characters followed by "...".
                if (userName.length() > 10) {
                    userName = userName.substring(0, 10) + "...";
                }
                ToastUtils.showTopTips(strRes, userName);
            }
        }
    }

    /**
     * 流相关回调
     */
    private class MeetingStreamCallback implements IStreamCallback {

        /**
         * Besides forwarding the stream, checks whether it carries the current screen share so the
         * view can start showing it.
         */
        @Override
        public void onStreamAdd(String userId, String streamId) {
            if (getActiveView() == null) return;
            getActiveView().onStreamAdd(userId, streamId);

            VideoModuleModel videoModuleItem = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            // Compares from the module's stream id to the new id, so a null module stream id does
            // not throw here; a null streamId argument would.
            if (videoModuleItem != null && streamId.equals(videoModuleItem.getStreamId())) {
                getActiveView().onScreenShareStart(videoModuleItem);
            }
        }

        /**
         * Sound levels and stream removal are ignored by this presenter.
         */
        @Override
        public void onSoundLevelUpdate(String streamId, float soundLevel) {
        }

        @Override
        public void onStreamRemove(String userId, String streamId) {
        }
    }

    /**
     * 屏幕分享等流相关的回调
     */
    private class MeetingVideoModuleCallback implements IVideoModuleCallback {
        /**
         * 添加一个流模块。
         *
         * @param moduleItem 模块。
         */
        @Override
        public void onVideoModuleAdd(VideoModuleModel moduleItem) {
            // A null module is ignored entirely and the view is not told about it.
            if (moduleItem == null) {
                return;
            }

            // A module can be screen share, media or neither. The specific notifications come
            // first, and every non-null module then reaches onVideoModuleAdd.
            if (moduleItem.isShareScreen() || moduleItem.isMedia()) {
                if (moduleItem.isShareScreen() && getActiveView() != null) {
                    getActiveView().onScreenShareStart(moduleItem);
                }
                if (moduleItem.isMedia() && getActiveView() != null) {
                    getActiveView().activeMediaShare(moduleItem.getModuleId());
                }

            }

            if (getActiveView() != null) {
                getActiveView().onVideoModuleAdd(moduleItem);
            }

        }


        /**
         * @param moduleItem 被移除的模块
         * @param isSelf     是否是我关闭的流模块
         */
        @Override
        public void onVideoModuleRemove(VideoModuleModel moduleItem, boolean isSelf) {
            // A null module skips all type handling but is still passed to the view's
            // onVideoModuleRemove below.
            if (moduleItem != null) {
                if (moduleItem.isShareScreen() && getActiveView() != null) {
                    getActiveView().onScreenSharedEnd(moduleItem, isSelf);
                }
                if (moduleItem.isMedia()) {
                    if (isSelf) {
                        ToastUtils.showTopTips(R.string.file_closed_share_module_by_myself_tips, moduleItem.getTitle());
                    } else if (!ZegoUserManager.getInstance().getMyUserModel().isWaiting()) {
                        ToastUtils.showTopTips(R.string.file_closed_share_module_by_other_tips, moduleItem.getTitle());
                    }

                    // When the removed media module was the active one, focus moves to the latest
                    // shared module so the active id does not point at a removed module.
                    if (moduleItem.getModuleId() == ZegoRoomManager.getInstance().getActiveModuleId()) {
                        long latestShareModuleId = ZegoCustomModuleManager.getInstance().getLatestShareModuleId();
                        ZegoCustomModuleManager.getInstance().activeModule(latestShareModuleId);
                    }
                }
                if (moduleItem.isShareScreen()) {
                    // Removing a screen share runs the full active-module check, which falls back
                    // to the latest shared module only if the active id no longer matches a
                    // module.
                    checkActiveModule();
                }
            }
            if (getActiveView() != null) {
                getActiveView().onVideoModuleRemove(moduleItem, isSelf);
            }
        }

        /**
         * Position, size, z-order and window state changes are not handled by this presenter.
         */
        @Override
        public void onModulePositionChanged(long moduleId, int left, int top) {

        }

        @Override
        public void onModuleSizeChanged(long moduleId, int width, int height) {

        }

        @Override
        public void onModuleZOrderChanged(long moduleId, int order) {

        }

        @Override
        public void onModuleWindowStateChanged(long moduleId, int windowState) {

        }

        /**
         * Both this callback and the courseware callback forward reserved changes to the same view
         * method.
         */
        @Override
        public void onReservedChanged(long moduleId, int reserved) {
            if (getActiveView() != null) {
                getActiveView().onReservedChanged(moduleId, reserved);
            }
        }

        @Override
        public void onPullFinished() {
            // Only logged; the video-module pull finishing triggers nothing else.
            Logger.i(TAG, "上台视频拉取完毕");
        }

    }

    /**
     * 课件相关回调
     */
    private class MeetingCourseCallback implements ZegoCoursewareManager.ICoursewareListener {
        @Override
        public void onCreateCourseware(int errorCode, ZegoCoursewareWrapper wrapper, boolean isSelf) {
            Logger.i(TAG, "onCreateCourseware() called with: errorCode = [" + errorCode + "], wrapper = [" + wrapper + "], self = [" + isSelf + "]");
            // Failed creations (non-zero error code) are only logged.
            if (getActiveView() == null) return;
            if (errorCode == 0) {
                getActiveView().onCreateCourseware(wrapper, isSelf);
                // A successfully created courseware is shown and then activated straight away,
                // with the flag set to true.
                getActiveView().activeCourseware(wrapper, true);
            }
        }

        @Override
        public void onDestroyCourseware(int errorCode, ZegoCoursewareWrapper wrapper, boolean isSelf) {
            Logger.i(TAG, "onDestroyCourseware() called with: errorCode = [" + errorCode + "], wrapper = [" + wrapper + "], self = [" + isSelf + "]");
            if (getActiveView() == null) return;

            // Same rules as removing a media module: toast by who closed it, suppressed while
            // waiting, and fall back to the latest shared module when the destroyed one was
            // active.
            if (errorCode == 0) {
                if (isSelf) {
                    ToastUtils.showTopTips(R.string.file_closed_share_module_by_myself_tips, wrapper.getTitle());
                } else if (!ZegoUserManager.getInstance().getMyUserModel().isWaiting()) {
                    ToastUtils.showTopTips(R.string.file_closed_share_module_by_other_tips, wrapper.getTitle());
                }

                if (wrapper.getModuleId() == ZegoRoomManager.getInstance().getActiveModuleId()) {
                    long latestShareModuleId = ZegoCustomModuleManager.getInstance().getLatestShareModuleId();
                    ZegoCustomModuleManager.getInstance().activeModule(latestShareModuleId);
                }
            }

            // The view hears about the destroy only on success, after the active module has been
            // reassigned.
            if (errorCode == 0) {
                getActiveView().onDestroyCourseware(wrapper, isSelf);
            }
        }

        /**
         * Courseware list results are ignored by this presenter.
         */
        @Override
        public void onGetCoursewareList() {
        }

        @Override
        public void onReservedChanged(long moduleId, int reserved) {
            if (getActiveView() == null) return;
            // Forwarded like the video-module reserved change.
            getActiveView().onReservedChanged(moduleId, reserved);
        }
    }


    private class ReceiveCommandCallback implements ZegoCommandManager.ReceiveCommandCallback {

        @Override
        public void onReceiveCommand(String roomId, String fromUserId, String fromUserName, ICommand commandBase) {
            Logger.i(TAG, "onReceiveCommand()  : roomId = " + roomId + ", fromUserId = " + fromUserId + ", fromUserName = " + fromUserName
                    + ", command = " + commandBase);
            // 信令 id 映射为会议状态
            switch (commandBase.getCommandId()) {
                case "10006":
                    if (getActiveView() != null) {
                        // Goes straight to the view, bypassing the status filter in
                        // onConferenceStatusChanged.
                        getActiveView().onConferenceStatusChanged(100);
                    }
                    break;
                case "10016":
                    if (getActiveView() != null) {
                        getActiveView().onConferenceStatusChanged(5);
                    }
                    break;
                default:
                    Logger.w(TAG, "onReceiveCommand() commandJson = " + commandBase.toCommandJson());
                    break;
            }
        }
    }

    private class LocalNetWorkListener implements ILocalNetworkListener {
        @Override
        public void onQualityChange(boolean isUplinkWeak, boolean isDownLinkWeak) {
            // 纯音频模式或其他人都没开摄像头时，只提示网络差
            if (ZegoRoomManager.getInstance().isAudioOnly() || !hasRemoteCameraOn()) {
                ToastUtils.showTopWarning(R.string.network_local_bad);
                return;
            }
            // The dialog offering audio-only is shown at most once per conference id; the flag
            // kept in SharedPreferencesUtil turns later weak-network events in the same room into
            // plain warnings.
            String roomId = ZegoRoomManager.getInstance().getConference_id();
            if (SharedPreferencesUtil.hasShowAudioOnly(roomId)) {
                ToastUtils.showTopWarning(R.string.network_local_bad);
            } else {
                // The flag is stored before the view check, so if no view is attached the dialog
                // is skipped and is not offered again for this room.
                SharedPreferencesUtil.setHasShowAudioOnly(roomId);
                if (getActiveView() != null) {
                    getActiveView().showWeakNetworkDialog();
                }
            }


        }


    }
}
