/*
 * Keeps one floating ModuleView per video module from ZegoVideoModuleManager on a FrameLayout
 * stage, each found again through the module id held in its tag. The presenter drives it through
 * the contract's View methods (add, remove, move, resize, stacking, camera, permission, media
 * content and window state). Each child's OnViewListener sends the user's drags, resizes, closes
 * and bring-to-front back to the presenter. Reserved value 1 is never shown, 0 becomes a
 * VideoChatView for a user's camera, and any other value a VideoPlayerView for shared media.
 * Streams start through ZegoStreamManager only when not in video-meeting mode, and becoming
 * visible replays every module through resumeStream.
 */
package com.zego.videoconference.business.video.stagevideo;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.zego.videoconference.business.video.VideoViewListener;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.model.videomodule.VideoModuleModel;
import com.zego.videoconference.model.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.HashMap;
import java.util.Set;

/**
 * <p>
 * 正在上课， 主讲 窗口（或共享屏幕窗口））
 */
public class StageVideoWindow extends FrameLayout implements StageVideoWindowContract.View {
    private static final String TAG = "StageVideoWindow";
    private static final boolean DEBUG = false;
    /**
     * Set by setPresenter; every OnViewListener callback except the operator click calls into it,
     * so it must be set before the user can touch a child.
     */
    private StageVideoPresenter mPresenter;

    /**
     * 自己的视频窗口
     */
    private ModuleView mPreviewWindow;
    /**
     * 当前在最前面的窗口
     */
    private long mCurrentTopModuleId = -1;

    /**
     * Whether children show their close control; applied to views as they are created and pushed
     * to existing ones by setIsReactTouchEvent.
     */
    private boolean mIsReactTouchEvent = true;
    /**
     * While true, tryPlayVideoStream never calls startPlay, and it starts as true, so no stream
     * plays until setMeetingMode(false) is called.
     */
    private boolean mIsVideoMeeting = true;

    @Override
    public void setPresenter(StageVideoPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Always reports active, so the presenter may call this view at any time.
        return true;
    }

    public StageVideoWindow(Context context) {
        this(context, null);
    }

    public StageVideoWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageVideoWindow(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only the operator click of camera views calls this listener.
     */
    private VideoViewListener videoViewListener;

    public void setVideoViewListener(VideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
    }


    /**
     * Reuses or creates the child for the module and fills it by reserved type. It then attaches
     * the child if it is not yet attached, and finally raises it and records it as the top module.
     */
    @Override
    public void addVideoView(final VideoModuleModel model) {
		Logger.printLog(TAG, "addVideoView() " + model.getSimpleMessage());
        final ModuleView moduleView = createVideoView(model);
        if (moduleView == null) {
            return;
        }
        // 0: 视频会话视图
        if (model.getReserved() == 0) {
            // The stream is requested first; play or pause then follows the owner's camera flag,
            // and an unknown owner is treated as camera off.
            tryPlayVideoStream(model.getStreamId(), moduleView);
            UserModel userModel = ZegoUserManager.getInstance().getUserModel(model.getUserId());
            if (userModel != null && userModel.isCameraEnable()) {
                setVideoViewVisible(moduleView, true);
            } else {
                setVideoViewVisible(moduleView, false);
            }
        } else if (model.getReserved() == 2) {
            // 媒体视图
            Gson gson = new Gson();
            String contentJson = model.getContentJson();
            // Gson returns null for a null or empty JSON string, and then the media view keeps its
            // defaults and is only deselected below.
            VideoModuleModel.Content content = gson.fromJson(contentJson, VideoModuleModel.Content.class);
			Logger.printLog(TAG, "content = " + contentJson);

            if (content != null) {
                VideoPlayerView videoPlayerView = (VideoPlayerView) moduleView;
                int mediaDuration = content.getMediaDuration();
                int mediaPosition = content.getMediaPosition();
                videoPlayerView.setTotalTime(mediaDuration);
                videoPlayerView.updateProgress(mediaPosition);
                videoPlayerView.setTitle(content.getMediaName() + " - " + content.getUserName());
                int mediaPlayState = content.getMediaPlayState();
                // The play state is stored on the shared model so that onModuleUpdate can later
                // detect a change into or out of state 2.
                ZegoVideoModuleManager.getInstance().getVideoModule(model.getModuleId()).setVideoPlayState(mediaPlayState);
                // 2: 正在播放
                if (!content.isMediaAudioOnly() && mediaPlayState == 2) {
                    tryPlayVideoStream(model.getStreamId(), moduleView);
                }
                if (mediaPlayState == 2) {
                    setVideoViewVisible(moduleView, true);
                } else {
                    setVideoViewVisible(moduleView, false);
                }
            }
            moduleView.setIsSelected(false);
        }
        // A reused child is already attached, so adding it again is skipped.
        if (moduleView.getParent() == null) {
            addView(moduleView);
        }
        // The order argument is not used there; the module is simply brought to front.
        onViewTreeChanged(model.getModuleId(), model.getOrder());
    }

    /**
     * An empty stream id does nothing. Camera views use the two-argument startPlay and media views
     * pass an extra 0. Either way play is skipped in video-meeting mode.
     */
    private void tryPlayVideoStream(String streamId, ModuleView moduleView) {
		Logger.printLog(TAG, "tryPlayVideoStream() called with: streamId = [" + streamId + "]," + "moduleView = [" + moduleView + "]");
        if (ZegoJavaUtil.isStringEmpty(streamId)) {
            return;
        }
		Logger.printLog(TAG,"tryPlayVideoStream,mIsVideoMeeting : " + mIsVideoMeeting);
        if (moduleView instanceof VideoChatView) {
            if (!mIsVideoMeeting) {
                ZegoStreamManager.getInstance().startPlay(streamId, moduleView.getVideoView());
            }
            //是否是自己的视频
            if (streamId.equals(ZegoUserManager.getInstance().getUserModel().getPublishStreamId())) {
                mPreviewWindow = moduleView;
            }
        } else {
            if (!mIsVideoMeeting) {
                ZegoStreamManager.getInstance().startPlay(streamId, moduleView.getVideoView(), 0);
            }
        }
    }

    /**
     * Only toggles the ModuleView's play or pause state; it neither starts nor stops a stream.
     */
    private void setVideoViewVisible(ModuleView moduleView, boolean visible) {
        if (visible) {
            moduleView.play();
        } else {
            moduleView.pause();
        }
    }

    /**
     * 创建视频视图
     *
     * @param model
     * @return
     */
    private ModuleView createVideoView(final VideoModuleModel model) {
        // 1: 不在舞台上显示
        if (model.getReserved() == 1) {
            // Modules reserved as 1 are kept off the stage, so callers must treat null as nothing
            // to show.
            return null;
        }

        final long moduleId = model.getModuleId();
        // An existing child for the same module is returned, so a repeated addVideoView never
        // creates a second view.
        ModuleView moduleView = getStageVideoView(moduleId);
        if (moduleView != null) {
            return moduleView;
        }
        if (model.getReserved() == 0) {
            moduleView = new VideoChatView(getContext());
        } else {
            moduleView = new VideoPlayerView(getContext());
        }
        // Geometry comes from the model before the view is attached; a maximized module fills the
        // display.
        layoutVideoView(model,moduleView);

        moduleView.setTitle(model.getUserName());


        final String userId = model.getUserId();
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        if(null != userModel){
        	// Any nonzero permission value counts as movable.
        	moduleView.onPermissionChanged(userModel.getPermissions() != 0);
		}

        // The tag must stay a long module id, because getStageVideoView, removeVideoView and
        // onPermissionChanged cast it back to long.
        moduleView.setTag(moduleId);
        moduleView.setCloseVisible(mIsReactTouchEvent);
        final ModuleView finalModuleView = moduleView;
        moduleView.setOnViewListener(new ModuleView.OnViewListener() {
            @Override
            public void onOperatorClick() {
                //仅视频会话窗口响应
                if (model.getReserved() == 0) {
                    videoViewListener.onViewClicked(finalModuleView, userId, false, 2);
                }
            }

            @Override
            public void onMove(float left, float top) {
                // The raw left and top are converted through DisplayWindowUtils.getStandardValue
                // before the presenter is told.
                Point point = new Point(DisplayWindowUtils.getStandardValue(left), DisplayWindowUtils.getStandardValue(top));
                mPresenter.onStageVideoMove(point, moduleId);
            }

            @Override
            public void onSizeChanged(int width, int height) {
                mPresenter.onStageVideoSizeChange(width, height, moduleId);
            }

            @Override
            public void onClosed() {
                // The view is removed locally first, then the presenter is told so it can drop the
                // module.
                removeVideoView(finalModuleView);
                mPresenter.onStageVideoRemoved(moduleId);
            }

            @Override
            public void onBringToFront() {
                // Clicking the module that is already on top sends no new z-order.
                if (moduleId == mCurrentTopModuleId) {
                    return;
                }
                mCurrentTopModuleId = moduleId;
                // The new z-order comes from ZegoVideoModuleManager.calcModuleZorder, narrowed to
                // int.
                mPresenter.setModuleZOrder(moduleId, (int) ZegoVideoModuleManager.calcModuleZorder());
            }


        });
        return moduleView;
    }

    /**
     * An update for a module with no child on the stage is ignored.
     */
    @Override
    public void onViewSizeChanged(long moduleId, int width, int height) {
        ModuleView moduleView = getStageVideoView(moduleId);
        if (moduleView != null) {
            moduleView.setSize(width, height);
        }
    }


    @Override
    public void onPositionChanged(long moduleId, int left, int top) {
        ModuleView moduleView = getStageVideoView(moduleId);
        if (moduleView != null) {
            moduleView.setPosition(left, top);
        }
    }

    /**
     * The argument is looked up as a module id; nothing happens when no child matches.
     */
    @Override
    public void removeVideoView(long streamId) {
		Logger.printLog(TAG, "removeVideoView,moduleid: " + streamId);
        ModuleView moduleView = getStageVideoView(streamId);
        if (moduleView != null) {
            removeVideoView(moduleView);
        }
    }


    /**
     * Clears the preview reference when it points at the same module, then detaches the view.
     */
    public void removeVideoView(ModuleView moduleView) {
        long streamId = (long) moduleView.getTag();
        //移除自己的视频窗口
        if (mPreviewWindow != null && (long) mPreviewWindow.getTag() == streamId) {
            mPreviewWindow = null;
        }
        removeView(moduleView);
    }


    /**
     * The check runs on the reported visibility, so a visible change on this view or an ancestor
     * triggers a full resume of all modules.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
		Logger.printLog(TAG, "onVisibilityChanged() visibility = " + visibility + ", w = " + getWidth() + ", h = " + getHeight());
        if (visibility == VISIBLE) {
            resumeStream();
        }
    }

    /**
     * 恢复流
     */
    private void resumeStream() {
        // Walks every module known to the manager and skips those reserved as 1. Missing views go
        // through addVideoView. Existing ones are laid out again and their streams requested
        // again. For media, only the play state and stream are refreshed, not play or pause.
        HashMap<Long, VideoModuleModel> moduleModels = ZegoVideoModuleManager.getInstance().getVideoModuleModels();
		Logger.printLog(TAG, "resumeStream() moduleModels :" + moduleModels.size());
        for (Long moduleId : moduleModels.keySet()) {
            VideoModuleModel videoModel = moduleModels.get(moduleId);
			Logger.printLog(TAG, "resumeStream() videoModel :" + videoModel.toString());
            if (videoModel.getReserved() == 1) {
                continue;
            }
            ModuleView moduleView = getStageVideoView(moduleId);
            if (moduleView == null) {
                addVideoView(videoModel);
            } else {
                String streamId = videoModel.getStreamId();
                layoutVideoView(videoModel, moduleView);

                if (videoModel.getReserved() == 0) {
                    tryPlayVideoStream(streamId, moduleView);
                    UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModel.getUserId());
                    if (userModel != null && userModel.isCameraEnable()) {
                        setVideoViewVisible(moduleView, true);
                    } else {
                        setVideoViewVisible(moduleView, false);
                    }
                } else {
                    Gson gson = new Gson();
                    String contentJson = videoModel.getContentJson();
                    VideoModuleModel.Content content = gson.fromJson(contentJson, VideoModuleModel.Content.class);

                    if (content != null) {
                        int mediaPlayState = content.getMediaPlayState();
                        videoModel.setVideoPlayState(mediaPlayState);
                        // Example: content with play state 2 and not audio-only restarts the
                        // stream, while state 2 with audio-only only stores the state.
                        if (!content.isMediaAudioOnly() && mediaPlayState == 2) {
                            tryPlayVideoStream(streamId, moduleView);
                        }
                    }
                }
            }
        }
    }


    /**
     * Window state 2 fills the whole display at 0,0, so a 1920x1080 display gives a 1920x1080 view
     * at the origin. Any other state uses the model's own left, top, width and height.
     */
    private void layoutVideoView(VideoModuleModel videoModel, ModuleView moduleView) {
        int windowState = videoModel.getWindowState();

        moduleView.setWindowState(windowState);
		Logger.printLog(TAG, "layoutVideoView() called with: model = [" + videoModel);
        // 2: 最大化
        if (windowState == 2) {
            moduleView.setSizeDirectly((int) DisplayWindowUtils.getDisplayWidth(), (int) DisplayWindowUtils.getDisplayHeight());
            moduleView.setPositionDirectly(0, 0);
        } else {
            moduleView.setSizeDirectly(videoModel.getWidth(), videoModel.getHeight());
            moduleView.setPositionDirectly(videoModel.getLeft(), videoModel.getTop());
        }
    }

    /**
     * Linear scan over the children that ignores any child that is not a ModuleView; it returns
     * null when no tag equals the module id.
     */
    public ModuleView getStageVideoView(long moduleId) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ModuleView) {
                if (moduleId == (long) view.getTag()) {
                    return (ModuleView) view;
                }
            }
        }
        return null;
    }

    /**
     * Records the module as top so a later click on it sends no extra z-order; the order argument
     * is not used.
     */
    @Override
    public void onViewTreeChanged(long moduleId, int order) {
        mCurrentTopModuleId = moduleId;
        bringChildToFront(getStageVideoView(moduleId));
    }

    /**
     * Stores the flag for views created later and updates the close control of each existing
     * ModuleView.
     */
    public void setIsReactTouchEvent(boolean isReact) {
		Logger.printLog(TAG, "setIsReactTouchEvent() isReact = " + isReact);
        mIsReactTouchEvent = isReact;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ModuleView) {
                ModuleView stageVideoView = (ModuleView) view;
                stageVideoView.setCloseVisible(isReact);
            }
        }
    }

    /**
     * Affects only later tryPlayVideoStream calls; streams already started are not stopped here.
     */
    public void setMeetingMode(boolean isVideoMeeting){
        mIsVideoMeeting = isVideoMeeting;
    }

    /**
     * On ACTION_DOWN every ModuleView the touch misses is deselected. The event is always passed
     * on, so the child under the finger handles its own selection.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下时，取消点击位置之外的窗口的选中状态
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof ModuleView) {
                    ModuleView stageVideoView = (ModuleView) view;
                    if (!inRangeOfView(view, ev)) {
                        stageVideoView.setIsSelected(false);
                    }
                }
            }
        }
        // 事件始终交给父类继续分发
        return super.dispatchTouchEvent(ev);
    }

    /**
     * An invisible view counts as missed and so gets deselected. The test compares raw screen
     * coordinates with the view's on-screen box, edges included. Example: at (100,200) with size
     * 300x150, a touch at (400,350) is inside and one at (401,350) is outside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return ev.getRawX() >= x && ev.getRawX() <= (x + view.getWidth())
                && ev.getRawY() >= y && ev.getRawY() <= (y + view.getHeight());
    }

    /**
     * Does nothing if the module has no child on the stage. Camera on plays the view and requests
     * the stream; camera off only pauses the view.
     */
    @Override
    public void onCameraChanged(VideoModuleModel videoModuleModel, UserModel userModel, boolean isSelf) {
		Logger.printLog(TAG, "onCameraChanged() called with: videoModuleModel = [" + videoModuleModel.getSimpleMessage() + "], userModel = ["
                                    + userModel.getSimpleMessage() + "], isSelf = [" + isSelf + "]");

        ModuleView moduleView = getStageVideoView(videoModuleModel.getModuleId());
        if (moduleView == null) {
            return;
        }

        //当自己的摄像头和麦克风都关闭时，在stagewindow中移除自己的画面显示
        if (isSelf && !userModel.isCameraEnable() && !userModel.isMicEnable()) {
            removeVideoView(moduleView);
            return ;
        }

        if (userModel.isCameraEnable()) {
            setVideoViewVisible(moduleView, true);
            tryPlayVideoStream(videoModuleModel.getStreamId(), moduleView);
        } else {
            setVideoViewVisible(moduleView, false);
        }
    }

    /**
     * Each child whose module belongs to the given user gets the new movable flag. When the user
     * is the local user, all children are deselected and close controls follow the new permission.
     */
    @Override
    public void onPermissionChanged(String userId, long permissions) {
		Logger.printLog(TAG, "onPermissionChanged() called with: userId = [" + userId + "], permissions = [" + permissions + "]");

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ModuleView) {
                long moduleId = (long) view.getTag();
                // Every child's tag must map to a module in the manager, since the user id is read
                // from it without a null check.
                String videoMoudleUserId = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId).getUserId();
                if (userId.equals(videoMoudleUserId)) {
                    ((ModuleView) view).onPermissionChanged(permissions != 0);
                }
                if(ZegoUserManager.getInstance().isSelf(userId)){
                    ((ModuleView) view).setIsSelected(false);
                }
            }
        }
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            setIsReactTouchEvent(permissions != 0);
        }

    }


    /**
     * Only media modules (reserved 2) whose stream id matches are updated, and the loop stops at
     * the first match even when that module has no view.
     */
    @Override
    public void onStreamAdd(final String streamId) {
        if(TextUtils.isEmpty(streamId)){
            return;
        }
        HashMap<Long, VideoModuleModel> videoModuleModels = ZegoVideoModuleManager.getInstance().getVideoModuleModels();
        for (VideoModuleModel model : videoModuleModels.values()) {
			Logger.printLog(TAG, "onStreamAdd() called with: streamId = [" + model.toString() + "]");
            if (model.getStreamId().equals(streamId) && model.getReserved() == 2) {
                ModuleView moduleView = getStageVideoView(model.getModuleId());
                if (moduleView != null) {
                    Gson gson = new Gson();
                    String contentJson = model.getContentJson();
                    VideoModuleModel.Content content = gson.fromJson(contentJson, VideoModuleModel.Content.class);
                    if (content != null) {
                        int mediaPlayState = content.getMediaPlayState();
                        model.setVideoPlayState(mediaPlayState);
                        // The stored play state is refreshed, and the stream starts only when the
                        // media is playing and not audio-only.
                        if (!content.isMediaAudioOnly() && mediaPlayState == 2) {
                            tryPlayVideoStream(streamId, moduleView);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Stops playback of the given stream through ZegoStreamManager; the view itself is left as it
     * is.
     */
    private void pauseMedia(String streamId, ModuleView moduleView) {
        ZegoStreamManager.getInstance().stopPlay(streamId);
    }

    /**
     * Matches modules by stream id and skips hidden modules and children that are not camera
     * views. The level is applied with sensitivity 5 for the local user and 3 for others. The
     * update is posted onto the view's UI thread queue.
     */
    @Override
    public void onSoundLevelUpdate(String streamId, final float soundLevel) {
        HashMap<Long, VideoModuleModel> ModuleModels = ZegoVideoModuleManager.getInstance().getVideoModuleModels();
        Set<Long> moduleIds = ModuleModels.keySet();
        for (Long moduleId : moduleIds) {
            VideoModuleModel videoModuleModel = ModuleModels.get(moduleId);
            if (videoModuleModel.getReserved() == 1) {
                continue;
            }
            String videoStreamId = videoModuleModel.getStreamId();
            if (videoStreamId.equals(streamId)) {
                ModuleView moduleView = getStageVideoView(moduleId);
                if (moduleView == null || !(moduleView instanceof VideoChatView)) {
                    continue;
                }
                final ModuleView moduleViewWrapper = moduleView;
                float sensitivity;
                if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getUserId())) {
                    sensitivity = 5.0f;
                } else {
                    sensitivity = 3.0f;
                }
                post(() -> ((VideoChatView) moduleViewWrapper).updateSoundLevel(soundLevel, sensitivity));
            }
        }
    }

    /**
     * Acts only on media views and returns early when the new JSON equals the stored content.
     * Otherwise it stores the JSON, updates progress, and reacts only to a change into or out of
     * state 2. Example: stored 2 and new 3 pauses the view, stops the stream and stores 3, while 3
     * to 4 changes only progress.
     */
    @Override
    public void onModuleUpdate(long moduleId, String contentJson) {
        ModuleView moduleView = getStageVideoView(moduleId);
        if (moduleView instanceof VideoPlayerView) {
            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
            if (videoModuleModel.isSameContent(contentJson)) {
                return;
            }
            videoModuleModel.setContentJson(contentJson);

            Gson gson = new Gson();
            VideoModuleModel.Content content = gson.fromJson(contentJson, VideoModuleModel.Content.class);
            if (content == null) {
                return;
            }
            int mediaPosition = content.getMediaPosition();
            ((VideoPlayerView) moduleView).updateProgress(mediaPosition);

            int videoPlayState = videoModuleModel.getVideoPlayState();
            int mediaPlayState = content.getMediaPlayState();
            if (mediaPlayState == 2) {
                if (videoPlayState != 2) {
                    setVideoViewVisible(moduleView, true);
                    if (!content.isMediaAudioOnly()) {
                        // The stream id is taken from the content JSON here, not from the module
                        // model.
                        tryPlayVideoStream(content.getStreamId(), moduleView);
                    }
                    videoModuleModel.setVideoPlayState(mediaPlayState);
                }
            } else {
                if (videoPlayState == 2) {
                    setVideoViewVisible(moduleView, false);
                    if (!content.isMediaAudioOnly()) {
                        pauseMedia(content.getStreamId(), moduleView);
                    }
                    videoModuleModel.setVideoPlayState(mediaPlayState);
                }
            }
        }
    }

    /**
     * Stores the new window state on both the view and the shared model before resizing.
     */
    @Override
    public void onModuleWindowStateChanged(long moduleId, int windowState) {
        ModuleView moduleView = getStageVideoView(moduleId);
        if (moduleView == null) {
            return;
        }
        moduleView.setWindowState(windowState);
        VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
        videoModuleModel.setWindowState(windowState);

        // 0: 普通, 2: 最大化
        switch (windowState){
            case 0:
                moduleView.setPosition(videoModuleModel.getLeft(),videoModuleModel.getTop());
                moduleView.setSize(videoModuleModel.getWidth(),videoModuleModel.getHeight());
                break;
            // Unlike layoutVideoView, a maximized module here fills this layout's own size rather
            // than the display; states other than 0 and 2 change nothing beyond the stored state.
            case 2:
                moduleView.setPosition(0,0);
                moduleView.setSize(getWidth(),getHeight());
                break;
        }
    }


    @Override
    public void clearViews() {
        // The top module is reset so the next bring-to-front always sends a z-order.
        removeAllViews();
        mCurrentTopModuleId = -1;
    }
}
