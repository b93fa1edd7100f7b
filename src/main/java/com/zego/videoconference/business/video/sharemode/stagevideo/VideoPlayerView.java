/*
 * Player view for one media module: it inflates the move_view layout plus a player_toolbar bar
 * and, as playback state changes, switches between a pending text naming the module creator, a
 * pause mask text, a sound-wave view and the ZegoTextureView. hasPlayed separates never played
 * from paused after playing, so pause() shows the pending text before the first play() and the
 * pause mask after it. Duration and progress drive two progress bars and two time labels formatted
 * by Utils.formatTime. The parent container sizes and centres the view through setSizeDirectly and
 * renders a stream into getVideoView(), while the stored stream and module ids serve its lookups.
 */
package com.zego.videoconference.business.video.sharemode.stagevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.business.video.SoundWaveView;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.stream.ZegoTextureView;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 媒体视频播放器view
 * 封装了播放的一些操作
 */
public class VideoPlayerView extends FrameLayout {
    private final static String TAG = "VideoPlayerView";
    /**
     * Set by play() and never cleared in this class, so once a view has played, every later pause
     * shows the pause mask instead of the pending text.
     */
    protected boolean hasPlayed = false;
    private TextView mViewMaskText;
    /** 等待播放提示，显示模块创建者*/
    private TextView mPendingTextView;
    private FrameLayout mSelectedLayout;
    private FrameLayout mBottomLayout;
    private String streamId;
    /** 音浪*/
    private SoundWaveView mSoundWaveView;
    private long moduleId;
    /**
     * Pixel margins converted from dp (20, 20, 20 and 31 for the bottom) and used only for the
     * sound-wave view.
     */
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;
    /** 遮罩*/
    private ImageView mViewMask;
    /** 默认播放器控件*/
    private RelativeLayout mPlayerBar;
    private TextView mPlayTime;
    private TextView mTotalTime;
    private  ZegoTextureView mVideoView;
    private ProgressBar mCenterProgressBar;
    private ProgressBar mBottomProgressBar;
    private LinearLayout mProgressLayout;
    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.move_view, this);
        // Paddings are computed before addWaveView below, which reads them for its margins.
        leftPadding = ZegoAndroidUtils.dp2px(this.getContext(), 20);
        rightPadding = ZegoAndroidUtils.dp2px(this.getContext(), 20);
        topPadding = ZegoAndroidUtils.dp2px(this.getContext(), 20);
        bottomPadding = ZegoAndroidUtils.dp2px(this.getContext(), 31);
        mSelectedLayout = findViewById(R.id.selected_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mViewMask = findViewById(R.id.view_mask);
        mVideoView = findViewById(R.id.video_view_window);
        // initPlayerBar adds the bar into mBottomLayout, so it must run after that lookup.
        initPlayerBar();
        mViewMaskText = findViewById(R.id.view_mask_text);
//      hide video until playing
        mVideoView.setVisibility(GONE);
        addWaveView();
        mPendingTextView = findViewById(R.id.view_mask_pending_text);
//      hide progress layout, only show bottom progress bar
        mProgressLayout.setVisibility(GONE);
        mBottomProgressBar.setVisibility(VISIBLE);
        mPlayerBar.setBackground(null);
    }


    /**
     * 增加音浪view
     */
    private void addWaveView() {
        mSoundWaveView = new SoundWaveView(getContext());
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);
        mSoundWaveView.setLayoutParams(params);
        // Index 0 puts the wave view first among the selected layout's children, so the
        // FrameLayout draws it beneath the others.
        mSelectedLayout.addView(mSoundWaveView, 0);
        mSoundWaveView.setVisibility(GONE);
    }

    private void initPlayerBar() {
        // attachToRoot is false so inflate returns the RelativeLayout root itself for the cast; it
        // is then added to the bottom layout by hand.
        mPlayerBar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.player_toolbar, mBottomLayout, false);
        mBottomLayout.addView(mPlayerBar);

        mProgressLayout = mPlayerBar.findViewById(R.id.progress_layout);
        mPlayTime = mPlayerBar.findViewById(R.id.play_time);
        mTotalTime = mPlayerBar.findViewById(R.id.total_time);
        mCenterProgressBar = mPlayerBar.findViewById(R.id.center_progressBar);
        mBottomProgressBar = mPlayerBar.findViewById(R.id.bottom_progressBar);
        mCenterProgressBar.setProgress(0);
        mBottomProgressBar.setProgress(0);


    }

    public void updateProgress(int progress) {
        // Progress uses the same unit as setTotalTime, since both feed the bars and formatTime; a
        // value above max is clamped by ProgressBar.
        mCenterProgressBar.setProgress(progress);
        mBottomProgressBar.setProgress(progress);
        mPlayTime.setText(Utils.formatTime("%s:%s:%s", progress));
//        等待模式结束
        if (progress > 0) {
            // Any progress above zero ends the pending state, even if play() has not been called
            // yet.
            mPendingTextView.setVisibility(GONE);

        }
    }

    /**
     * 播放视频
     */
    public void play() {
        hasPlayed = true;
        mPendingTextView.setVisibility(GONE);
        mViewMaskText.setVisibility(INVISIBLE);
        // pause() never hides the texture view again, so it stays visible after the first play.
        mVideoView.setVisibility(VISIBLE);
        mSoundWaveView.setVisibility(VISIBLE);
    }

    /**
     * 暂停视频
     */
    public void pause() {
        Logger.i(TAG, "pause,hasPlayed: " + hasPlayed);
        if (hasPlayed) {
            // 显示暂停遮罩
            mViewMaskText.setVisibility(VISIBLE);
            mSoundWaveView.setVisibility(VISIBLE);

        } else {
            // Before the first play, the pending text names the module's creator; if the manager
            // has no model for this id, the view is left as it was.
            long moduleId = getModuleId();
            VideoModuleModel moduleModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
            if (moduleModel != null) {
                mPendingTextView.setText(getContext().getString(R.string.media_waiting_text, moduleModel.getCreatorName()));
                mPendingTextView.setVisibility(VISIBLE);
                mSoundWaveView.setVisibility(GONE);
            }
        }
    }

    /**
     * 更新视频总播放时长
     */
    public void setTotalTime(int totalTime) {
        // Call this before updateProgress so progress is not clamped to an older max.
        mCenterProgressBar.setMax(totalTime);
        mBottomProgressBar.setMax(totalTime);
        mTotalTime.setText(Utils.formatTime("%s:%s:%s", totalTime));
    }

    public void setSizeDirectly(int w, int h) {
        final FrameLayout.LayoutParams params = getCurrentLayoutParams();
        params.width = w;
        params.height = h;
        // 父节点为FrameLayout，通过设置gravity居中
        params.gravity = Gravity.CENTER;
        // setLayoutParams runs even when the existing params object was changed in place, so the
        // new size triggers a layout; setSizeDirectly(640, 360) gives a 640x360 view centred in
        // its parent.
        setLayoutParams(params);
    }

    private FrameLayout.LayoutParams getCurrentLayoutParams() {
        // The cast assumes FrameLayout params, as given by a FrameLayout parent such as
        // StageVideoWindow; with no params yet, WRAP_CONTENT params are created.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    public ZegoTextureView getVideoView() {
        return mVideoView;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }


}
