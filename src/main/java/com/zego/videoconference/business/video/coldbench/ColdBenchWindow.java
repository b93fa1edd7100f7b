/*
 * Shows a foldable side column of small video tiles for users on the bench, and lets the presenter
 * drive it through the contract's View methods. Each tile is a ZegoStreamView placed in
 * mColdBenchLayout, found again by user id, and stacked by layoutVideoViews in the order of the
 * presenter's sorted user list. Removed tiles go into a small pool and are reused by
 * addBenchVideoView. Playback always goes through tryPlayVideoStream. That method, and
 * resumeStream, do nothing while the window is in video-meeting mode, so streams start only after
 * setMeetingMode(false).
 */
package com.zego.videoconference.business.video.coldbench;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

public class ColdBenchWindow extends LinearLayout implements ColdBenchWindowContract.View {

    private static final String TAG = "ColdBenchWindow";

    private ColdBenchPresenter mPresenter;

    private FrameLayout mColdBenchLayout;
    private TextView mPackUpView;
    private TextView mEmptyBg;
    private VerticalOnlyScrollView mColdBenchView;

    /**
     * Toggled by the pack-up button; setMeetingMode also reads it to restore the folded or
     * expanded look when leaving video-meeting mode.
     */
    private boolean mIsFold = false;
    /* 标志是否是视频会议，默认为true*/
    private boolean mIsVideoMeeting = true;

    /**
     * Tile size and stacking offsets are converted from dp to pixels once, when the window is
     * built; layoutVideoViews uses them for every tile.
     */
    private int viewWidth = DimenUtil.dp2px(getContext(), 108.0F);
    private int viewHeight = DimenUtil.dp2px(getContext(), 60.0F);
    private int startLeft = DimenUtil.dp2px(getContext(), 7.0F); // 左边起始位置
    private int startTop = DimenUtil.dp2px(getContext(), 7.0F); //上边起始位置

    /**
     * Receives tile clicks; addBenchVideoView calls it without a null check, so it must be set
     * before a tile can be clicked.
     */
    private VideoViewListener videoViewListener;
    public void setVideoViewListener(VideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
    }

    public ColdBenchWindow(Context context) {
        this(context, null);
    }

    public ColdBenchWindow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 用来缓存view
    private ArrayList<ZegoStreamView> cacheBaseVideoViews = new ArrayList<>(25);

    private Context mContext;

    public ColdBenchWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.cold_bench_window_layout, this);
        mColdBenchView = view.findViewById(R.id.cold_bench_scroll_view);
        mPackUpView = view.findViewById(R.id.cold_bench_window_packup_view);
        mColdBenchLayout = view.findViewById(R.id.cold_bench_layout);
        // The layout is made at least one screen tall, so the scroll view has room for the
        // absolutely placed tiles.
        mColdBenchLayout.setMinimumHeight((int) DisplayWindowUtils.getDisplayHeight());
        mEmptyBg = view.findViewById(R.id.cold_bench_bg);
        mContext = context;
        initListener();
        // The window starts with no tiles, so the empty background is shown until
        // addBenchVideoView hides it.
        setEmptyBgVisible(true);
    }

    private void initListener() {
        mPackUpView.setOnClickListener(view -> {
            mIsFold = !mIsFold;
            setListFold(mIsFold);
        });
    }

    /**
     * Told each time the pack-up button folds or expands the column; setMeetingMode does not call
     * it.
     */
    public interface ColdBenchWindowListener {
        void onWindowStateChanged(boolean fold);
    }

    private ColdBenchWindowListener coldBenchWindowListener;

    public void setColdBenchWindowListener(ColdBenchWindowListener coldBenchWindowListener) {
        this.coldBenchWindowListener = coldBenchWindowListener;
    }

    @Override
    public void setPresenter(ColdBenchPresenter presenter) {
        mPresenter = presenter;
    }

    // 设置冷板凳的折叠或展开，true为折叠，false为展开。
    private void setListFold(boolean isFold) {
        if (coldBenchWindowListener != null) {
            coldBenchWindowListener.onWindowStateChanged(isFold);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPackUpView.getLayoutParams();
        if (isFold) {
            mColdBenchView.setVisibility(GONE);
            params.leftMargin = DimenUtil.dp2px(mContext, 3.0F);
            Drawable top = getResources().getDrawable(R.mipmap.cold_bench_expanding);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            mPackUpView.setCompoundDrawables(null, top, null, null);
        } else {
            mColdBenchView.setVisibility(VISIBLE);
            params.leftMargin = DimenUtil.dp2px(mContext, 125.0F);

            Drawable top = getResources().getDrawable(R.mipmap.cold_bench_folded);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            mPackUpView.setCompoundDrawables(null, top, null, null);
            resumeStream();
        }
        mPackUpView.setLayoutParams(params);
        ViewGroup group = (ViewGroup) getParent();
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            Logger.printLog(TAG, "onScreenShared,i: " + i+",getchildAt :"+ group.getChildAt(i));
        }
    }

    @Override
    public void addBenchVideoView(UserModel userModel) {
        setEmptyBgVisible(false);
        String userId = userModel.getUserId();
        Logger.printLog(TAG, "addVideoView() userModel userID = " + userId);
        ZegoStreamView cacheView = getCacheVideoView();
        cacheView.changeToType(1);

        cacheView.setUserId(userId);
        cacheView.setStreamId(userModel.getVideoStreamId());
        cacheView.setUsername(userModel.getUserName());
        cacheView.setAuthority(userModel.getPermissions() != 0L);
        cacheView.setPlayState(userModel.isCameraEnable());

        // 设置上台的监听器
        cacheView.setUpToStageListener(mPresenter::upToStage);

        cacheView.setOnClickListener(v -> videoViewListener.onViewClicked(cacheView, userId,
                false, 1));

        tryPlayVideoStream(userModel.getVideoStreamId(), userId, cacheView);

        mColdBenchLayout.addView(cacheView);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.printLog(TAG, "onVisibilityChanged() visibility = " + visibility);

        if (visibility == VISIBLE) {
            resumeStream();
        }
    }

    private void setEmptyBgVisible(boolean visible) {
        if (visible) {
            mEmptyBg.setVisibility(VISIBLE);
        } else {
            mEmptyBg.setVisibility(GONE);
        }
    }

    // 摄像头状态变化时更新播放状态，开启时尝试拉流。
    @Override
    public void onCameraChanged(boolean show, String userId, String streamId) {
        Logger.printLog(TAG, "onCameraChanged() called with: cameraEnabled = [" + show + "]" +
                ", streamId = [" + streamId + "]");
        ZegoStreamView baseVideoView = getVideoView(userId);
        if (baseVideoView == null) {
            return;
        }
        baseVideoView.setPlayState(show);
        if (show) {
            tryPlayVideoStream(streamId, userId, baseVideoView);
        }
    }

    @Override
    public void onPermissionChanged(String userId, long permission) {
        ZegoStreamView baseVideoView = getVideoView(userId);
        if (baseVideoView != null) {
            baseVideoView.setAuthority(permission != 0L);
        }
        // 权限变化时，将所有的视频返回原位。
        for (int i = 0; i < mColdBenchLayout.getChildCount(); i++) {
            ((ZegoStreamView)mColdBenchLayout.getChildAt(i)).backToBench();
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    // 根据视频用户列表的顺序排列视频的位置
    @Override
    public void layoutVideoViews() {
        mPresenter.sortVideoUsers();
        List<UserModel> userModels = mPresenter.getVideoUserList();
        int videoCount = mColdBenchLayout.getChildCount();

        double width = DisplayWindowUtils.getDisplayWidth();
        FrameLayout.LayoutParams params;
        double height = DisplayWindowUtils.getDisplayHeight();
        Logger.printLog(TAG, "start layout videoViews,videoCount："+videoCount+ "video user list size :"+userModels.size());
        Logger.printLog(TAG, "start layout videoViews,video user list :"+userModels);
        for (int i = 0; i < mColdBenchLayout.getChildCount(); i++) {
            ZegoStreamView coldBenchVideoView = (ZegoStreamView) mColdBenchLayout.getChildAt(i);
            int index = userModels.indexOf(ZegoUserManager.getInstance().getUserModel(coldBenchVideoView.getUserId()));
            params = (FrameLayout.LayoutParams) coldBenchVideoView.getLayoutParams();
            params.leftMargin = startLeft;
            params.topMargin = startTop + (startTop + viewHeight) * index;
            Logger.printLog(TAG, "layoutVideoViews() index = " + index +
                    ", width = " + width + ", height = " + height +
                    ", left margin = " + params.leftMargin + "top margin = " + params.topMargin + "coldBenchVideoView: " + coldBenchVideoView);
            coldBenchVideoView.backToBench();
            coldBenchVideoView.setSize(viewWidth, viewHeight);
            coldBenchVideoView.setLayoutParams(params);
        }
        Logger.printLog(TAG, "end layoutVideoViews");
    }

    @Override
    public void removeBenchVideoView(String userId) {
        Logger.printLog(TAG, "removeVideoView() userId = " + userId);

        ZegoStreamView cacheView = getVideoView(userId);
        if (cacheView != null) {
            cacheView(cacheView);

            mColdBenchLayout.removeView(cacheView);
        }
        if (mColdBenchLayout.getChildCount() == 0) {
            setEmptyBgVisible(true);
        }
    }

    /**
     * 用来重置冷板凳中退出的推流
     * @param userId id of user
     * @param streamId id of stream
     */
    @Override
    public void resetBenchVideoViewPosition(String userId, String streamId) {
        ZegoStreamView coldBenchVideoView = getVideoView(userId);
        if (coldBenchVideoView != null) {
            Logger.printLog(TAG, "resetBenchVideoViewPosition() called : coldBenchVideoView.getStreamId() = [" + coldBenchVideoView.getStreamId() + "]" +
                    ", streamId = [" + streamId + "]");
            if (coldBenchVideoView.getStreamId().equals(streamId)) {
                coldBenchVideoView.backToBench();
            }
        }
    }

    @Override
    public void onStreamAdd(String streamId) {
        Logger.printLog(TAG, "onStreamAdd() called with: streamId = [" + streamId + "]");
        if (ZegoStreamManager.isAuxStream(streamId)) {
            return;
        }

        String userId = Utils.getUserId(streamId);
        ZegoStreamView coldBenchVideoView = getVideoView(userId);
        if (coldBenchVideoView != null) {
            tryPlayVideoStream(streamId, userId, coldBenchVideoView);
        }
    }

    public void cacheView(ZegoStreamView view) {
        // Adds while the pool holds 20 or fewer tiles, so it keeps at most 21; any other tile is
        // simply dropped.
        if (cacheBaseVideoViews.size() <= 20) {
            cacheBaseVideoViews.add(view);
            view.cache();
        }
    }

    public ZegoStreamView getCacheVideoView() {
        // Pops the last pooled tile (last in, first out) or builds a new one; the caller must set
        // it up again.
        Logger.printLog(TAG, "getCacheVideoView() cacheBaseVideoViews size = " + cacheBaseVideoViews.size());
        if (cacheBaseVideoViews.size() > 0) {
            ZegoStreamView baseVideoView = cacheBaseVideoViews.get(cacheBaseVideoViews.size() - 1);
            cacheBaseVideoViews.remove(cacheBaseVideoViews.size() - 1);

            return baseVideoView;
        } else {
            return new ZegoStreamView(mContext);
        }
    }

    public ZegoStreamView getVideoView(String userId) {
        // A linear search over the layout's children; it returns the first tile whose user id
        // matches, or null.
        Logger.printLog(TAG, "getVideoView,childcount: "+getChildCount());
        for (int i = 0; i < mColdBenchLayout.getChildCount(); i++) {
            ZegoStreamView coldBenchVideoView = (ZegoStreamView) mColdBenchLayout.getChildAt(i);
            if (coldBenchVideoView.getUserId().equals(userId)) {
                return coldBenchVideoView;
            }
        }
        return null;
    }

    private void tryPlayVideoStream(String streamId, String userModelId, ZegoStreamView baseVideoView) {
        // Returns early when either id is empty. A tile with no stream id takes this one, and
        // playback is asked for only when the tile's stream matches, the window is not in
        // video-meeting mode and the tile's texture view is visible.
        Logger.printLog(TAG, "tryPlayVideoStream() called with: streamId = [" + streamId + "], userId = [" +
                userModelId + "], baseVideoView = [" + baseVideoView + "]");
        if (ZegoJavaUtil.isStringEmpty(streamId) || ZegoJavaUtil.isStringEmpty(userModelId)) {
            // 当流为空或者用户id为空时，不进行拉流操作。
            return;
        }
        if (ZegoJavaUtil.isStringEmpty(baseVideoView.getStreamId())) {
            baseVideoView.setStreamId(streamId);
        }
        if (baseVideoView.getStreamId().equals(streamId)) {
            // 非视频会议模式且视频可见时才拉流，防止不必要的拉流。
            if (!mIsVideoMeeting && baseVideoView.getTextureView().getVisibility() == VISIBLE) {
                mPresenter.playVideo(streamId, baseVideoView.getTextureView());
            }
        }
    }

    // 使冷板凳中的视频都播放
    private void resumeStream() {
        // 在视频会议模式下不进行视频的播放
        if (mIsVideoMeeting) {
            return;
        }
        for (int i = 0; i < mColdBenchLayout.getChildCount(); i++) {
            ZegoStreamView coldBenchView = (ZegoStreamView) mColdBenchLayout.getChildAt(i);
            String streamId = coldBenchView.getStreamId();
            String userId = null;
            if (ZegoJavaUtil.strHasContent(streamId)) {
                userId = Utils.getUserId(streamId);
            }
            tryPlayVideoStream(streamId, userId, coldBenchView);
        }
    }

    // 是否是视频会议，true为视频会议。
    public void setMeetingMode(boolean isVideoMeeting) {
        // Video-meeting mode hides both the list and the button. Otherwise the button is shown and
        // the list is left folded or expanded according to mIsFold, with the matching icon. An
        // expanded list also resumes its streams.
        mIsVideoMeeting = isVideoMeeting;
        if (mIsVideoMeeting) {
            // 在视频会议状态下不能展开冷板凳。
            mColdBenchView.setVisibility(GONE);
            mPackUpView.setVisibility(GONE);
        } else {
            mColdBenchView.setVisibility(GONE);
            mPackUpView.setVisibility(VISIBLE);
            if (mIsFold) {
                mColdBenchView.setVisibility(GONE);
                Drawable top = getResources().getDrawable(R.mipmap.cold_bench_expanding);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                mPackUpView.setCompoundDrawables(null, top, null, null);
            } else {
                resumeStream();
                mColdBenchView.setVisibility(VISIBLE);
                Drawable top = getResources().getDrawable(R.mipmap.cold_bench_folded);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                mPackUpView.setCompoundDrawables(null, top, null, null);
            }
        }
    }

    @Override
    public void clearViews() {
        mColdBenchLayout.removeAllViews();
        setEmptyBgVisible(true);
    }

    @Override
    public void onStreamSoundUpdate(String streamId, float soundLevel) {
        for (int i = 0; i < mColdBenchLayout.getChildCount(); i++) {
            ZegoStreamView coldBenchVideoView = (ZegoStreamView) mColdBenchLayout.getChildAt(i);
            if (streamId.equals(coldBenchVideoView.getStreamId())) {
                // 视频流对应的用户id
                String userId = coldBenchVideoView.getUserId();
                float factor;
                if (ZegoUserManager.getInstance().isSelf(userId)) {
                    // 针对人声的分贝进行处理
                    if (ZegoUserManager.getInstance().isSelf(userId)) {
                        // 如果是自己的声音
                        factor = 5; // 扩大5倍
                    } else {
                        factor = 3;// 扩大3倍
                    }
                } else {
                    factor = 3;// 扩大3倍
                }
                post(() -> coldBenchVideoView.updateSoundLevel(soundLevel,factor));

            }
        }
    }

    public boolean isFold() {
        return mIsFold;
    }

}
