package com.zego.videoconference.business.video.stagevideo;

import android.graphics.Point;

import com.zego.videoconference.business.BaseView;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.videomodule.VideoModuleModel;

/**
 * <p>
 * 正在上课， 主讲 窗口（或共享屏幕窗口
 */
public class StageVideoWindowContract {

    /**
     * This is implemented by StageVideoWindow, which keys every stage view by module id.
     */
    public interface View extends BaseView<StageVideoPresenter> {


        /**
         * 添加视频流视图
         *
         * @param videoModel
         */
        void addVideoView(VideoModuleModel videoModel);

        /**
         * view 尺寸变化
         *
         * @param moduleId
         * @param width
         * @param height
         */
        void onViewSizeChanged(long moduleId, int width, int height);

        /**
         * view位置
         *
         * @param moduleId
         * @param left
         * @param top
         */
        void onPositionChanged(long moduleId, int left, int top);

        /**
         * This takes a module id. When that window shows the local user's own stream, the preview
         * reference is cleared too.
         */
        void removeVideoView(long moduleId);

        /**
         * 堆叠顺序变化
         *
         * @param moduleId
         * @param order
         */
        void onViewTreeChanged(long moduleId, int order);

        /**
         * 开关摄像头）
         *
         * @param videoModuleModel
         * @param userModel        视频流所属用户
         * @param isSelf           是否自己
         */
        void onCameraChanged(VideoModuleModel videoModuleModel, UserModel userModel, boolean isSelf);

        /**
         * 用户权限修改
         */
        void onPermissionChanged(String userId, long permissions);

        /**
         * 流增加
         * @param streamId
         */
        void onStreamAdd(String streamId);

        /**
         * 更新声浪
         *
         * @param streamId
         * @param soundLevel
         */
        void onSoundLevelUpdate(String streamId, float soundLevel);

        /**
         * 更新共享媒体
         *
         * @param moduleId
         * @param contentJson
         */
        void onModuleUpdate(long moduleId, String contentJson);

        /**
         * 更新共享媒体窗口状态(全屏、放大、缩小
         *
         * @param moduleId
         * @param windowState
         */
        void onModuleWindowStateChanged(long moduleId, int windowState);

        /**
         * This removes every stage view and resets the top-module marker, so the next
         * bring-to-front always reaches the presenter.
         */
        void clearViews();
    }


    /**
     * This receives edits made on stage windows. Moves arrive as points converted to standard
     * values, and sizes arrive as raw width and height.
     */
    public interface Presenter {
        /**
         * setModuleZOrder
         * @param moduleId
         * @param zOrder
         *
         */
        void setModuleZOrder(long moduleId, int zOrder);

        void updateVideoViews();

        void clearVideoModules();

        void onStageVideoMove(Point point, long moduleId);

        void onStageVideoSizeChange(int width, int height, long moduleId);

        void onStageVideoRemoved(long moduleId);
    }

}
