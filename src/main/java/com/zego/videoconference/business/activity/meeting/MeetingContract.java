/*
 * Declares the contract between the meeting presenter and its view. View extends BaseView with
 * MeetingPresenter and receives room, user, stream, device, screen share, courseware, room control
 * and permission events. Presenter offers refreshing data, leaving the room and re-entering it.
 */
package com.zego.videoconference.business.activity.meeting;

import com.zego.videoconference.business.BaseView;
import com.zego.videoconference.business.chat.SimpleChatHistoryContract;
import com.zego.videoconference.business.video.foreground.VideoForegroundContract;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.room.RoomControlValue;
import com.zego.zegosdk.manager.user.UserModel;

/**
 * Only a holder for the two nested interfaces; it has no members of its own.
 */
class MeetingContract {
    interface View extends BaseView<MeetingPresenter> {
        void onConferenceStatusChanged(int status);

        void onUserEnterRoom(UserModel userModel, boolean needPlay);

        void onUserExitRoom(String userId, String userName);

        void onVideoModuleAdd(VideoModuleModel videoModuleModel);
        void onVideoModuleRemove(VideoModuleModel videoModuleModel, boolean isSelf);

        void onScreenShareStart(VideoModuleModel newVideoModel);
        void onScreenSharedEnd(VideoModuleModel videoModuleModel, boolean isSelf);
        void onMicChanged(String streamId, boolean isOpen, boolean changedFromMe);
        void onCameraChanged(String streamId, boolean isOpen, boolean changedFromMe);

        void onReconnect(int errCode);

        void exitRoom();
        void showWeakNetworkDialog();

        void onKickOut(int reason, String customReason);
        void onPermissionChanged(boolean hasAudioPermission);

        void onPrepareFailed();
        void onEnterWait();
        void onEnterSucceed();
        void onEnterFromWait();
        void onEnterFailed(int errCode);
        void onMeetingInitComplete();

        boolean hasCameraPermission();
        boolean hasAudioPermission();

        void onStreamAdd(String streamId, String leaveReason);

        void onRoomSharingStateChanged();

        void onSetRoomSharingState();

        void activeMediaShare(long indexId);

        void onRoomControlChanged(String key,RoomControlValue value);

        void onSetRoomControl(int status, String key, RoomControlValue value);

        /**
         * These two getters return views belonging to other contracts, VideoForegroundContract and
         * SimpleChatHistoryContract, so callers holding this View can reach those sub-views
         * through it.
         */
        VideoForegroundContract.View getVideoForegroundView();

        SimpleChatHistoryContract.View getChatView();

        void showReconnectDialog();
        void dismissReconnectDialog();

        void leaveRoom();
        void onCreateCourseware(ZegoCoursewareWrapper zegoCoursewareWrapper, boolean isNew);
        void onDestroyCourseware(ZegoCoursewareWrapper zegoCoursewareWrapper, boolean isDestroy);
        void activeCourseware(ZegoCoursewareWrapper zegoCoursewareWrapper, boolean isFullScreen);

        void onReservedChanged(long moduleId, int reserved);

        void showOfflineDialog();

        void unRegisterCallback();
    }

    /**
     * leaveRoom is the method MeetingActivity calls on its presenter, from setAccountMultiLogin
     * and when an organisation change requires a kick-out.
     */
    interface Presenter {
        void clearAndPullData();

        void leaveRoom();
        void reenterRoom();
    }
}
