/*
 * Defines the two halves of the video window's view–presenter pair: the view takes per-user tile
 * changes and stream events, while the presenter owns the ordered list of video users and starts
 * playback.
 */
package com.zego.videoconference.business.video.videomeetingmode;

import android.view.TextureView;

import com.zego.videoconference.business.BaseView;
import com.zego.videoconference.model.user.UserModel;

import java.util.List;

/**
 * 视频窗口的接口定义
 */

public class VideoWindowContract {

    /**
     * Implemented by VideoWindow; the user methods take user ids, while the stream events take
     * stream ids.
     */
    public interface View extends BaseView<VideoWindowPresenter> {

        void addVideoView(UserModel userModel);

        void removeVideoView(String userId);

        void onCameraChanged(boolean cameraEnable, String userId, String streamId);

        void onPermissionChanged(String userId, long permission);
        
        void enterFullscreen(String streamId);

        /**
         * 根据 userId 退出全屏
         */
        void exitFullscreen(String userId);

        void clearViews();

        void layoutVideoViews();

        void onStreamAdd(String streamId);

        void onStreamSoundUpdate(String streamId, float soundLevel);

    }

    /**
     * playVideo hands a stream to a TextureView, and the order of getVideoUserList after
     * sortVideoUsers decides tile positions.
     */
    public interface Presenter {

        void updateVideoViews();

        void playVideo(String streamId, TextureView textureView);

        List<UserModel> getVideoUserList();

        void clearVideoUsers();
        void sortVideoUsers();
    }

}
