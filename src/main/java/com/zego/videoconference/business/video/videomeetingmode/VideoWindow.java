/*
 * Shows one video tile per active meeting user inside a FrameLayout, placing each tile by setting
 * its margins. VideoWindowPresenter drives it: it adds or removes a user's tile through
 * addVideoView/removeVideoView and then calls layoutVideoViews, which sorts the presenter's user
 * list and places each tile by its index in that list. When there are no tiles, a centered
 * TextView placeholder is the only child, and checkEmptyBg treats a TextView at index 0 as "no
 * tiles", so most lookups return early. Removed tiles go into a small pool that addVideoView
 * reuses, and tryPlayVideoStream asks the presenter to start playback only when its conditions
 * hold.
 */
package com.zego.videoconference.business.video.videomeetingmode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.business.video.VideoViewListener;
import com.zego.videoconference.business.video.ZegoStreamView;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.DimenUtil;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频窗口，视频显示界面
 */

public class VideoWindow extends FrameLayout implements VideoWindowContract.View {

    private static final String TAG = "VideoWindow";

    private static final boolean DEBUG = false;

    /**
     * Set by the presenter's constructor through setPresenter; layoutVideoViews,
     * tryPlayVideoStream and exitFullscreen call it, so it must be set before they run.
     */
    private VideoWindowPresenter mPresenter;
    private Context mContext;

    /**
     * When false (set via setMeetingMode), resumeStream does nothing and tryPlayVideoStream never
     * starts playback.
     */
    private boolean mIsVideoMeeting = true;

    // 视图的模式
    private int mMode = 1;

    /**
     * Pool of detached tiles for reuse; cacheView stops adding once it holds 21, and
     * getCacheBaseVideoView takes from the end.
     */
    private ArrayList<ZegoStreamView> cacheBaseVideoViews = new ArrayList<>(25);
    /**
     * Created lazily by setEmptyBgVisible, and the same instance is reused for every later show
     * and hide.
     */
    private TextView mEmptyBg;

    public VideoWindow(@NonNull Context context) {
        this(context, null);
    }

    public VideoWindow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoWindow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The placeholder is added as the first child, so a fresh window counts as empty for
        // checkEmptyBg.
        setEmptyBgVisible(true);
    }

    /**
     * Receives tile clicks; it must be set before any tile is clicked, because the click handler
     * calls it directly.
     */
    private VideoViewListener videoViewListener;

    public void setVideoViewListener(VideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
    }

    /**
     * 无视频的背景
     */
    private void createEmptyBg() {
        TextView emptyBg = new TextView(mContext);
        // -2 is LayoutParams.WRAP_CONTENT for both width and height, so the placeholder sizes
        // itself to its text and icon.
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DimenUtil.dp2px(mContext, 148);
        emptyBg.setText("视频坐席空");
        emptyBg.setTextSize(14);
        emptyBg.setTextColor(getResources().getColor(R.color.video_window_empty_text_color));
        Drawable drawable = getResources().getDrawable(R.mipmap.video_meeting_empty);
        // Bounds are set explicitly because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's current bounds as they are.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyBg.setCompoundDrawables(null, drawable, null, null);
        emptyBg.setCompoundDrawablePadding(8);

        mEmptyBg = emptyBg;
        mEmptyBg.setLayoutParams(layoutParams);
    }

    /**
     * 控制空坐席布局显示
     *
     * @param show
     */
    private void setEmptyBgVisible(boolean show) {
        // Creating it only on first use means one TextView is added and removed each time rather
        // than a new one being built.
        if (mEmptyBg == null) {
            createEmptyBg();
        }
        if (show) {
            addView(mEmptyBg);
        } else {
            removeView(mEmptyBg);
        }
    }

    @Override
    public void addVideoView(final UserModel userModel) {
        // Removing the placeholder first keeps checkEmptyBg false while tiles exist.
        setEmptyBgVisible(false);
        // add属于视频的view
        final String userId = userModel.getUserId();
        Logger.printLog(TAG, "addVideoView() userModel = " + userModel.getSimpleMessage());
        // 获取一个缓存的view
        ZegoStreamView baseVideoView = getCacheBaseVideoView();
        baseVideoView.setUserId(userId);
        baseVideoView.setStreamId(userModel.getVideoStreamId());
        baseVideoView.setUsername(userModel.getUserName());
        // Permissions of 0 mark the tile as having no authority and any nonzero value grants it,
        // matching onPermissionChanged.
        boolean permissionEnable = userModel.getPermissions() == 0;
        baseVideoView.setAuthority(!permissionEnable);
        baseVideoView.setPlayState(userModel.isCameraEnable());
        // The expanded flag is read at click time, so the listener reports the tile's current
        // state, while userId is fixed when the tile is bound.
        baseVideoView.setOnClickListener(view -> videoViewListener.onViewClicked(baseVideoView, userId, baseVideoView.isExpanded(), 0));
        // The stream id was set just above, so playback starts here only if meeting mode is on and
        // the texture view is visible; otherwise onStreamAdd, onCameraChanged or resumeStream try
        // again later.
        tryPlayVideoStream(userModel.getVideoStreamId(), userId, baseVideoView);
        addView(baseVideoView);
    }

    @Override
    public void onCameraChanged(boolean cameraEnable, String userId, String streamId) {
        Logger.printLog(TAG, "onCameraChanged() called with: cameraEnabled = [" + cameraEnable + "], userId = ["
                + userId + "], streamId = [" + streamId + "]");

        // While only the placeholder shows, there is no tile to update.
        if (checkEmptyBg()) {
            return;
        }
        ZegoStreamView targetBaseVideoView = getVideoView(userId);
        if (targetBaseVideoView == null) {
            return;
        }
        // The play state follows the camera both on and off; only turning the camera on restarts
        // playback.
        targetBaseVideoView.setPlayState(cameraEnable);
        if (cameraEnable) {
            tryPlayVideoStream(streamId, userId, targetBaseVideoView);
        }
    }

    @Override
    public void onPermissionChanged(String userId, long permission) {
        ZegoStreamView baseVideoView = getVideoView(userId);
        if (baseVideoView != null) {
            // A nonzero permission grants authority; users without a tile are ignored.
            baseVideoView.setAuthority(permission != 0);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.printLog(TAG, "onVisibilityChanged() visibility = " + visibility);

        // When this view or an ancestor becomes visible, every tile's stream is played again
        // through resumeStream.
        if (visibility == VISIBLE) {
            resumeStream();
        }
    }

    private void resumeStream() {
        if (!mIsVideoMeeting) {
            return;
        }

        if (checkEmptyBg()) {
            return;
        }

        Logger.printLog(TAG, "resumeStream() called");
        // Every child is cast to ZegoStreamView; the checkEmptyBg call above keeps the placeholder
        // out of this loop.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ZegoStreamView baseVideoView = (ZegoStreamView) getChildAt(i);
            String userId = null;
            // The user id is derived from the stream id; with no stream id it stays null and
            // tryPlayVideoStream returns without playing.
            if (ZegoJavaUtil.strHasContent(baseVideoView.getStreamId())) {
                userId = Utils.getUserId(baseVideoView.getStreamId());
            }
            tryPlayVideoStream(baseVideoView.getStreamId(), userId, baseVideoView);
        }
    }

    @Override
    public void removeVideoView(String userId) {
        Logger.printLog(TAG, "removeVideoView() userId = " + userId);
        ZegoStreamView targetBaseVideoView = getVideoView(userId);
        if (targetBaseVideoView != null) {
            // The tile goes into the pool before it is detached, so addVideoView can later rebind
            // it to another user.
            cacheView(targetBaseVideoView);
            removeView(targetBaseVideoView);
        }
        // Removing the last tile brings back the placeholder, which then becomes child 0.
        if (getChildCount() == 0) {
            setEmptyBgVisible(true);
        }
    }

    /**
     * 缓存移除的view，供复用
     */
    public void cacheView(ZegoStreamView view) {
        // Views are added while the size is at most 20, so the pool can reach 21 tiles; views
        // beyond that are not kept.
        if (cacheBaseVideoViews.size() <= 20) {
            cacheBaseVideoViews.add(view);
        }
    }

    /**
     * 通过子view的userId获取到目标ZegoStreamView
     *
     * @param userId
     * @return
     */
    public ZegoStreamView getVideoView(String userId) {
        // Returning null while only the placeholder shows also keeps the loop below from casting
        // the TextView.
        if (checkEmptyBg()) {
            Logger.printLog(TAG, "getVideoView,emptyBg: " + true);
            return null;
        }
        Logger.printLog(TAG, "getVideoView,childcount: " + getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            ZegoStreamView targetView = (ZegoStreamView) getChildAt(i);
            // Returns the first child whose user id matches, so tile order does not matter.
            if (targetView.getUserId().equals(userId)) {
                return targetView;
            }
        }
        return null;
    }

    /**
     * 获取一个缓存的view
     *
     * @return
     */
    public ZegoStreamView getCacheBaseVideoView() {
        ZegoStreamView view;
        Logger.printLog(TAG, "getCacheVideoView() cacheBaseVideoViews size = " + cacheBaseVideoViews.size());
        if (cacheBaseVideoViews.size() > 0) {
            // Takes the most recently cached tile (last in, first out) and removes it from the
            // pool so it cannot be handed out twice.
            view = cacheBaseVideoViews.get(cacheBaseVideoViews.size() - 1);
            cacheBaseVideoViews.remove(cacheBaseVideoViews.size() - 1);
        } else {
            view = new ZegoStreamView(mContext);
        }
        // Every returned tile, reused or new, is switched to type 0 before the caller binds it.
        view.changeToType(0);
        return view;
    }

    @Override
    public void setPresenter(VideoWindowPresenter presenter) {
        Logger.printLog(TAG, "setPresenter()");
        this.mPresenter = presenter;
    }

    @Override
    public void layoutVideoViews() {
        if (checkEmptyBg()) {
            return;
        }
        // Sorting first makes each user's list index, used below for the tile position, follow
        // ascending video weight.
        mPresenter.sortVideoUsers();

        int width;
        int height;
        List<UserModel> videoUserList = mPresenter.getVideoUserList();
        Logger.printLog(TAG, "start LayoutVideoViews,videocount = " + getChildCount()
                + ",video usercount = " + videoUserList.size());

        // Tiles are sized against the whole display, not against this view's own measured size.
        double boxWidth = DisplayWindowUtils.getDisplayWidth();
        double boxHeight = DisplayWindowUtils.getDisplayHeight();
        // 获取到需要设置的视图的尺寸，宽与高
        double[] sizeArray = VideoViewUtils.getViewSize(getChildCount(), boxWidth, boxHeight, 0, mMode);

        // Holds the expanded tile, if any, so it can be brought forward after the loop; if several
        // tiles are expanded, the last one found is used.
        ZegoStreamView bringToFrontView = null;
        for (int i = 0; i < getChildCount(); i++) {

            Logger.printLog(TAG, "layoutVideoViews,i: " + i + ",getChildAt(i):" + getChildAt(i));
            ZegoStreamView baseVideoView = (ZegoStreamView) getChildAt(i);

            UserModel userModel = ZegoUserManager.getInstance().getUserModel(baseVideoView.getUserId());
            // 存在对应userModel才layout，先调用onUserExitRoom、后调用onCameraChanged的时序异常时可能不存在
            if (userModel != null) {
                Logger.printLog(TAG, "layoutVideoViews,: " + userModel.getSimpleMessage());
                // The position comes from the user's index in the sorted list, not from the child
                // index, so child order and on-screen order can differ.
                int indexInVideoUserList = videoUserList.indexOf(userModel);
                width = (int) sizeArray[0];
                height = (int) sizeArray[1];
                // 获取到位置信息，顶部坐标与左边坐标
                double[] topLeftArray = VideoViewUtils.getViewPosition(getChildCount(), boxWidth, boxHeight,
                        indexInVideoUserList, mMode);
                Logger.printLog(TAG, "layoutVideoViews() j = " + indexInVideoUserList
                        + ", viewSize = " + sizeArray[0] + "," + sizeArray[1]
                        + ", left = " + topLeftArray[0] + ", top = " + topLeftArray[1] + ", " + userModel.getUserId());
                // An expanded tile keeps its current layout params, but its grid slot is still
                // recorded below as its origin position and size.
                if (baseVideoView.isExpanded()) {
                    bringToFrontView = baseVideoView;
                } else {
                    LayoutParams layoutParams = (LayoutParams) baseVideoView.getLayoutParams();
                    layoutParams.leftMargin = (int) topLeftArray[0];
                    layoutParams.topMargin = (int) (topLeftArray[1]);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    baseVideoView.setLayoutParams(layoutParams);
                }
                baseVideoView.setOriginPosition((int) topLeftArray[0], (int) (topLeftArray[1]));
                baseVideoView.setOriginSize(width, height);
            } else {
                // 先调用onUserExitRoom，后调用onCameraChanged时，这个userModel有可能是远端用户，所以需要remove这个view
                removeView(baseVideoView);
                // removeView shifts later children down by one, so stepping i back makes the next
                // pass check index i again; e.g. with 3 children and child 1 removed, the old
                // child 2 is checked next at index 1.
                i--;
            }
        }
        // This runs after the loop, so the expanded tile is moved once, after every other tile has
        // its params.
        if (bringToFrontView != null) {
            bringToFrontView.bringSelfToFront();
        }
        Logger.printLog(TAG, "end LayoutVideoViews");
    }

    @Override
    public void onStreamAdd(String streamId) {
        // Auxiliary streams never get a tile.
        if (ZegoStreamManager.isAuxStream(streamId)) {
            return;
        }

        // The owning user is derived from the stream id; nothing happens if that user has no tile
        // yet.
        String userId = Utils.getUserId(streamId);
        ZegoStreamView targetBaseVideoView = getVideoView(userId);
        if (targetBaseVideoView == null) {
            return;
        }
        tryPlayVideoStream(streamId, userId, targetBaseVideoView);
    }

    private void tryPlayVideoStream(String streamId, String userId, ZegoStreamView baseVideoView) {
        Logger.printLog(TAG, "tryPlayVideoStream() called with: streamId = [" + streamId + "], userId = ["
                + userId + "], baseVideoView = [" + baseVideoView + "]");
        // Without both ids nothing can be played, e.g. when resumeStream finds a tile that has no
        // stream id.
        if (ZegoJavaUtil.isStringEmpty(streamId) || ZegoJavaUtil.isStringEmpty(userId)) {
            return;
        }
        // 如果View的流id为空，说明是新加入的View
        if (ZegoJavaUtil.isStringEmpty(baseVideoView.getStreamId())) {
            // 将流id更新
            baseVideoView.setStreamId(streamId);
        }
        Logger.printLog(TAG, "tryPlayVideoStream,baseVideoView.getStreamId().equals(streamId): " +  baseVideoView.getStreamId().equals(streamId));
        Logger.printLog(TAG, "tryPlayVideoStream,mIsVideoMeeting: " +  mIsVideoMeeting);
        Logger.printLog(TAG, "tryPlayVideoStream, baseVideoView.getTextureView().getVisibility(): " + baseVideoView.getTextureView().getVisibility());
        // Plays only if the tile is bound to this same stream, meeting mode is on and the texture
        // view is visible; a stream id that belongs to another tile is ignored.
        if (baseVideoView.getStreamId().equals(streamId) && mIsVideoMeeting && baseVideoView.getTextureView().getVisibility() == VISIBLE) {
            mPresenter.playVideo(streamId, baseVideoView.getTextureView());
        }
    }

    private boolean checkEmptyBg() {
        // The placeholder is added only when there are no tiles, so a TextView at index 0 means
        // the window is empty.
        return getChildCount() > 0 && getChildAt(0) instanceof TextView;
    }

    @Override
    public void enterFullscreen(String streamId) {

    }

    @Override
    public void exitFullscreen(String userId) {
        if (checkEmptyBg()) {
            return;
        }
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        // The user's view is looked up by user id, so child order need not match list order.
        ZegoStreamView targetView = getVideoView(userId);
        if (userModel == null || targetView == null) {
            return;
        }
        // Replays the user model's current stream id into the tile's texture view without the
        // checks that tryPlayVideoStream makes.
        mPresenter.playVideo(userModel.getVideoStreamId(), targetView.getTextureView());
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Changes nothing for streams already playing; it only gates later resumeStream and
     * tryPlayVideoStream calls.
     */
    public void setMeetingMode(boolean isVideoMeeting) {
        mIsVideoMeeting = isVideoMeeting;
    }

    @Override
    public void clearViews() {
        // All tiles are dropped without going into the pool, and the placeholder is added back.
        removeAllViews();
        setEmptyBgVisible(true);
    }

    @Override
    public void onStreamSoundUpdate(String streamId, float soundLevel) {
        if (checkEmptyBg()) {
            return;
        }

        for (int i = getChildCount() - 1; i >= 0; i--) {
            ZegoStreamView baseVideoView = (ZegoStreamView) getChildAt(i);
            // Every tile bound to this stream is updated, not just the first.
            if (baseVideoView.getStreamId().equals(streamId)) {
                String userId = baseVideoView.getUserId();
                // The local user's sound level is scaled by 5, everyone else's by 3.
                float scale = ZegoUserManager.getInstance().isSelf(userId) ? 5.0f : 3.0f;
                // post runs the update on the UI thread through the view's message queue.
                post(() -> baseVideoView.updateSoundLevel(soundLevel, scale));
            }
        }
    }

}
