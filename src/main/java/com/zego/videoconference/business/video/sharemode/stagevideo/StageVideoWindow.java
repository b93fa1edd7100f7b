/*
 * Hosts one VideoPlayerView per media module as stacked children of this FrameLayout, looked up by
 * module id, and keeps them in step with the models held by ZegoVideoModuleManager. Updates arrive
 * through addVideoView, onVideoReservedChanged and updateVideoViews, which size the view, set its
 * duration and progress, switch it between play and pause, and render the module's stream into its
 * texture view when the model is playing and not audio-only. mCurrentTopModuleId records the
 * module last brought to the front; showMediaModule and visibility changes stop rendering on every
 * child and then re-render only that top module. Rendering starts only while this window is
 * VISIBLE, so becoming visible again is what brings video back.
 */
package com.zego.videoconference.business.video.sharemode.stagevideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.business.activity.meeting.MeetingFragment;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 演示媒体文件控件
 */
public class StageVideoWindow extends FrameLayout {
    private final static String TAG = "StageVideoWindow";
    // 关联的MeetingFragment，点击播放控件时切换标题栏显示
    private WeakReference<MeetingFragment> mFragmentWeakReference;
    /**
     * 当前处于前台的播放列表的播放view所关联的媒体文件
     */
    private long mCurrentTopModuleId = -1; // 初始化为-1


    public StageVideoWindow(Context context) {
        this(context, null);
    }


    public StageVideoWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageVideoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建或复用演示媒体的视图，更新时长，位置等信息
     *
     * @param videoModuleModel
     */
    public void addVideoView(VideoModuleModel videoModuleModel) {
        Logger.i(TAG, "addVideoView() " + videoModuleModel.getSimpleMessage());

        // 屏幕分享模块不在此处添加
        if (videoModuleModel.isShareScreen()) {
            return;
        }

        // 首次创建
        VideoPlayerView playerView = getStageVideoView(videoModuleModel.getModuleId());
        // Views are reused by module id, and layoutVideoView runs only on creation here, so a size
        // or window-state change for an existing view is applied only through
        // resumeTopStreamVideos.
        if (playerView == null) {
            playerView = createVideoView(videoModuleModel);
        }

        // 更新总时长和播放进度
        if (videoModuleModel.isMedia()) {
            // Max is set before progress because ProgressBar clamps progress to its current max;
            // the other order could cut a progress of 90 down to an old max of 0 or 100.
            playerView.setTotalTime(videoModuleModel.getMediaDuration());
            playerView.updateProgress(videoModuleModel.getPlayCurrentPosition());
            // 同步reserved到管理器中的模块
            ZegoVideoModuleManager.getInstance().getVideoModule(videoModuleModel.getModuleId())
                    .setReserved(videoModuleModel.getReserved());

            // 非纯声音 && 播放状态,开始渲染
            if (!videoModuleModel.isMediaAudioOnly() && videoModuleModel.isPlaying()) {
                tryPlayVideoStream(videoModuleModel.getStreamId(), playerView);
            }
            // Play or pause state is applied to every media model, audio-only ones included, while
            // the render call above is limited to playing models that are not audio-only.
            setVideoViewVisible(playerView, videoModuleModel.isPlaying());
        }
        // 播放控件还未加入到布局
        if (playerView.getParent() == null) {
            // A new view is appended as the last child, so FrameLayout draws it on top;
            // onViewTreeChanged below then records it as the top module.
            addView(playerView);
        }

        // 更新
        onViewTreeChanged(videoModuleModel.getModuleId(), videoModuleModel.getOrder());
    }

    /**
     * 未渲染视频时，开始播放或刷新渲染视频
     *
     * @param streamId
     * @param playerView
     */
    private void tryPlayVideoStream(final String streamId, final VideoPlayerView playerView) {
        Logger.i(TAG, "tryPlayVideoStream() called with: streamId = [" + streamId + "]," + "moduleView = ["
                + playerView + "]");
        // The render request is dropped, not queued, when the stream id is empty or this window is
        // hidden; onVisibilityChanged calls resumeTopStreamVideos to start it later.
        if (ZegoJavaUtil.isStringEmpty(streamId)) {
            return;
        }
        // if it's foreground
        if (this.getVisibility() == View.VISIBLE) {
            ZegoStreamManager.getInstance().startRenderVideo(streamId, playerView.getVideoView(), 0);
        }
    }

    /**
     * Maps the playing flag to play() or pause(); the player view itself decides which mask, text,
     * wave and texture views are shown.
     */
    private void setVideoViewVisible(VideoPlayerView videoView, boolean isPlaying) {
        if (isPlaying) {
            videoView.play();
        } else {
            videoView.pause();
        }
    }

    /**
     * create VideoPlayerView by VideoModuleModel
     *
     * @param videoModuleModel
     * @return
     */
    private VideoPlayerView createVideoView(VideoModuleModel videoModuleModel) {
        VideoPlayerView playerView = new VideoPlayerView(getContext());
        // Stream id and module id are fixed at creation and not reset when the view is reused, so
        // getStageVideoView and stopRenderStageVideos see the values from the first model.
        playerView.setStreamId(videoModuleModel.getStreamId());
        layoutVideoView(videoModuleModel, playerView);
        playerView.setModuleId(videoModuleModel.getModuleId());
        // The listener dereferences mFragmentWeakReference, which starts null, so attachFragment
        // must run before any player view can be clicked.
        playerView.setOnClickListener(v -> {
            if (mFragmentWeakReference.get() != null) {
                mFragmentWeakReference.get().updateTitleBarVisibility();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return playerView;
    }

    /**
     * bring the media module to the front and render it.
     *
     * @param moduleId
     */
    public void showMediaModule(long moduleId) {

        // Repeated calls for the module already on top return early, so its rendering is not
        // stopped and restarted.
        if (mCurrentTopModuleId == moduleId) {
            return;
        }

        mCurrentTopModuleId = moduleId;
        VideoPlayerView playerView = getStageVideoView(moduleId);
        bringChildToFront(playerView);

        // stop rendering other videos
        stopRenderStageVideos();
        resumeTopStreamVideos();
    }

    /**
     * 演示者，改变媒体文件播放状态时UI更新
     *
     * @param moduleId 播放模块id
     * @param reserved media 控制位字段
     */
    public void onVideoReservedChanged(long moduleId, int reserved) {
        VideoPlayerView playerView = getStageVideoView(moduleId);
        // Play state is read from the manager's model for moduleId, so that model must already
        // hold the new state when this is called.
        VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
        if (videoModuleModel == null || playerView == null) {
            return;
        }

        if (videoModuleModel.isPlaying()) {
            setVideoViewVisible(playerView, true);
            // 更新视图，通过更新状态获取
            if (!videoModuleModel.isMediaAudioOnly()) {
                tryPlayVideoStream(videoModuleModel.getStreamId(), playerView);
            }
        } else {
            setVideoViewVisible(playerView, false);
            // Only audio-only media has its stream render stopped on pause; for video media the
            // render keeps running and pause() only changes the overlays.
            if (videoModuleModel.isMediaAudioOnly()) {
                pauseMedia(videoModuleModel.getStreamId());
            }
        }
        playerView.updateProgress(videoModuleModel.getPlayCurrentPosition());

    }

    /**
     * media module stop
     */
    public void removeVideoView(long moduleId) {
        Logger.i(TAG, "removeVideoView,moduleid: " + moduleId);
        VideoPlayerView playerView = getStageVideoView(moduleId);
        // Detaching the view does not touch mCurrentTopModuleId or any stream render.
        if (playerView != null) {
            removeVideoView(playerView);
        }
    }

    public void removeVideoView(VideoPlayerView videoPlayerView) {
        removeView(videoPlayerView);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.i(TAG, "onVisibilityChanged() visibility = " + visibility + ", w = " + this.getWidth() + ", h ="
                + " " + this.getHeight());
        // This fires for changes to this view or any ancestor and visibility is the changed view's
        // value, so hiding a parent also stops rendering; showing again re-renders only the top
        // module, and only once the room data is prepared.
        if (visibility != VISIBLE) {
            // 不可见,停止渲染
            stopRenderStageVideos();
        }
        // 可见，若房间已经准备
        else if (ZegoRoomManager.getInstance().isRoomDataPrepared()) {
            // room is prepared, start rendering video
            resumeTopStreamVideos();
        }

    }

    /**
     * 恢复最前端播放的视频流
     */
    public void resumeTopStreamVideos() {
        // get all video module models
        HashMap<Long, VideoModuleModel> videoModuleModels = ZegoVideoModuleManager.getInstance().getVideoModuleModels();
        Logger.i(TAG, "resumeTopStreamVideos() moduleModels :" + videoModuleModels.size());
        // get top stream id
        VideoModuleModel videoModuleModel = videoModuleModels.get(mCurrentTopModuleId);
        // With mCurrentTopModuleId at -1, initially or after clearViews, the lookup misses and
        // nothing is rendered.
        if (videoModuleModel == null) {
            return;
        }
        if (!videoModuleModel.isShareScreen()) {
            // 恢复
            VideoPlayerView playerView = getStageVideoView(mCurrentTopModuleId);
            if (playerView == null) {
                // A missing view, for example after clearViews, is rebuilt through addVideoView,
                // which also renders it and brings it to the front.
                addVideoView(videoModuleModel);
            } else {
                String streamId = videoModuleModel.getStreamId();
                // 重新布局
                layoutVideoView(videoModuleModel, playerView);
                // Re-layout before rendering applies size or window-state changes that
                // addVideoView skips for a reused view.
                if (!videoModuleModel.isMediaAudioOnly() && videoModuleModel.isPlaying()) {
                    tryPlayVideoStream(streamId, playerView);
                }
            }

        }
    }

    /**
     * 对media布局进行分配
     *
     * @param videoModuleModel
     * @param playerView
     */
    private void layoutVideoView(VideoModuleModel videoModuleModel, VideoPlayerView playerView) {
        int windowState = videoModuleModel.getWindowState();
        Logger.i(TAG, "layoutVideoView() called with: " + "model = [" + videoModuleModel);
        // Window state 2 sizes the view to the course display area from DisplayWindowUtils; any
        // other state uses the model's own size, so a 640x360 model stays 640x360 unless its state
        // is 2.
        if (windowState == 2) {
            playerView.setSizeDirectly((int) DisplayWindowUtils.getCourseDisplayWidth(), (int) DisplayWindowUtils.getCourseDisplayHeight());
        } else {
            playerView.setSizeDirectly(videoModuleModel.getWidth(), videoModuleModel.getHeight());
        }
    }

    /**
     * stop rendering videos
     */
    public void stopRenderStageVideos() {
        // stop video render of every child player view
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Each child is cast to VideoPlayerView, here and in getStageVideoView, so only player
            // views may be added to this window.
            VideoPlayerView playerView = (VideoPlayerView) getChildAt(i);
            ZegoStreamManager.getInstance().stopRenderVideo(playerView.getStreamId());
        }
    }

    /**
     * 根据module id获取VideoPlayerView
     *
     * @param moduleId
     */
    public VideoPlayerView getStageVideoView(long moduleId) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            VideoPlayerView playerView = (VideoPlayerView) getChildAt(i);
            // Linear scan that returns the first child with a matching id; null when none matches,
            // which callers must handle.
            if (moduleId == playerView.getModuleId()) {
                return playerView;
            }
        }
        return null;
    }

    /**
     * 子播放控件层级移动
     *
     * @param moduleId
     * @param order
     */
    public void onViewTreeChanged(long moduleId, int order) {
        // Whichever module is passed last ends up in front and becomes mCurrentTopModuleId; unlike
        // showMediaModule, no rendering is stopped or restarted.
        this.mCurrentTopModuleId = moduleId;
        VideoPlayerView playerView = getStageVideoView(moduleId);
        bringChildToFront(playerView);
    }

    /**
     * media 视频流加入时开始渲染对应视图
     *
     * @param streamId
     */
    public void onVideoStreamAdd(String userId, String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        Collection<VideoModuleModel> moduleModels = ZegoVideoModuleManager.getInstance().getVideoModuleModels().values();
        for (VideoModuleModel moduleModel : moduleModels) {
            Logger.i(TAG, "onStreamAdd() called with: streamId = [" + moduleModel.toString() + "]");
            // 流不匹配
            if (!moduleModel.getStreamId().equals(streamId)) {
                continue;
            }
            VideoPlayerView playerView = getStageVideoView(moduleModel.getModuleId());

            // 非纯语音，开始渲染
            if (playerView != null && !moduleModel.isMediaAudioOnly() && moduleModel.isPlaying()) {
                // 尝试播放
                tryPlayVideoStream(streamId, playerView);
            }
            // Only the first module whose stream id matches is handled; the loop ends there
            // whether or not a render was started.
            break;
        }
    }

    /**
     * 停止渲染该流
     *
     * @param streamId
     */
    private void pauseMedia(String streamId) {
        ZegoStreamManager.getInstance().stopRenderVideo(streamId);
    }

    /**
     * 清除所有的演示媒体文件
     */
    public void clearViews() {
        removeAllViews();
        // Resetting to -1 makes resumeTopStreamVideos do nothing until a module is brought to the
        // front again.
        mCurrentTopModuleId = -1;
    }

    public void attachFragment(MeetingFragment meetingFragment) {
        // Held weakly so this view does not keep the fragment reachable after it is gone.
        mFragmentWeakReference = new WeakReference<>(meetingFragment);
    }

    /**
     * 根据 moduleModels 恢复视图
     */
    public void updateVideoViews() {
        HashMap<Long, VideoModuleModel> videoModuleModels = ZegoVideoModuleManager.getInstance().getVideoModuleModels();
        Logger.i(TAG, "updateVideoViews() called ,videoModuleModels.size :" + videoModuleModels.size());
        List<VideoModuleModel> moduleModels = new ArrayList<>(videoModuleModels.values());
        // Sorting by compareZOrder first means each addVideoView call brings its view to the front
        // in z-order, so the last model after sorting ends up on top and becomes
        // mCurrentTopModuleId.
        Collections.sort(moduleModels, VideoModuleModel::compareZOrder);

        for (VideoModuleModel model : moduleModels) {
            Logger.i(TAG, "updateVideoViews,videomodule: " + model.getSimpleMessage());
            if (model.isMedia()) {
                addVideoView(model);
            }
        }
    }


}
