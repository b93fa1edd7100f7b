/*
 * Pairs the foreground-tools presenter with its view. The view sends user actions (camera, mic,
 * speaker, whiteboard permission) down through Presenter. The presenter pushes room changes
 * (camera, mic, permission, user exit, stream removal) back up through View, so the overlay can
 * refresh or hide itself.
 */
package com.zego.videoconference.business.video.foreground;

import com.zego.videoconference.business.BaseView;
import com.zego.zegosdk.manager.user.UserModel;

/**
 *  前景contract
 */
public class VideoForegroundContract {

    public interface Presenter {

        void enableCamera(String userId, boolean enable, boolean isMicEnable);


        void enableMicrophone(String userId, boolean enable, boolean isCameraEnable);

        void enableSpeaker(String userId, String streamId, boolean enable);

        void onAuthorityClick(String userId, boolean enable);

        UserModel getUserModel();

        UserModel getUserModel(String userId);

        void hideForegroundTools();
    }

    public interface View extends BaseView<VideoForegroundPresenter> {

        void showForegroundTools(String userId, String streamId, boolean isUserInFullScreen);

        void hideForegroundTools(String streamId);

        void onCameraChanged(String userId, boolean enable, boolean isMictopEnable);

        /**
         * Arguments are camera state then mic state, the same order as onCameraChanged.
         */
        void onMicChanged(String userId, boolean isCameraOpen, boolean enable);

        void onPermissionChanged(String userId, long permission);

        void onUserExitRoom(String userId);

        void onStreamRemove(String streamId);

    }

}
