/*
 * Defines the two sides of the bench feature: the View methods the window implements for adding,
 * removing, laying out and updating tiles, and the Presenter methods it calls back for ordering
 * users and starting playback. layoutVideoViews relies on sortVideoUsers being followed by
 * getVideoUserList.
 */
package com.zego.videoconference.business.video.coldbench;

import android.view.TextureView;

import com.zego.videoconference.business.BaseView;
import com.zego.videoconference.model.user.UserModel;

import java.util.List;

public class ColdBenchWindowContract {

    public interface View extends BaseView<ColdBenchPresenter> {

        void layoutVideoViews();

        /**
         * 将退出推流用户的视频恢复正常位置
         * @param userId 用户id
         * @param streamId 流id
         */
        void resetBenchVideoViewPosition(String userId, String streamId);

        void onStreamAdd(String streamId);

        void addBenchVideoView(UserModel userModel);

        void removeBenchVideoView(String userId);

        void onCameraChanged(boolean enabled, String userId, String streamId);

        void onPermissionChanged(String userId, long permission);

        void clearViews();

        void onStreamSoundUpdate(String streamId, float soundLevel);
    }

    public interface Presenter {

        void updateVideoViews();

        void clearVideoUsers();

        void sortVideoUsers();

        List<UserModel> getVideoUserList();

        /**
         * Plays the given stream into the tile's TextureView.
         */
        void playVideo(String streamId, TextureView textureView);

    }
}
