/*
 * Builds a stage tile that plays a video with a player toolbar, a progress display, a sound-wave
 * backdrop and a pending-playback label, on top of the layouts and paddings inherited from
 * ModuleView. The constructor inflates the toolbar into the inherited bottom layout, keeps the
 * video view hidden, and adds the wave and pending views to the selected layout. Callers drive it
 * by calling setTotalTime for the duration, then updateProgress as playback advances, plus play,
 * pause and setIsSelected. play and pause share the hasPlayed flag to choose between the pending
 * label and the mask text.
 */
package com.zego.videoconference.business.video.stagevideo;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.business.video.SoundWaveView;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.utils.DimenUtil;
import com.zego.zegosdk.utils.DisplayWindowUtils;

public class VideoPlayerView extends ModuleView {

    private RelativeLayout mPlayerBar;
    private LinearLayout mProgressLayout;
    private TextView mPlayTime;
    private TextView mTotalTime;
    private ProgressBar mCenterProgressBar;
    private ProgressBar mBottomProgressBar;
    private SoundWaveView mSoundWaveView;
    private TextView mPendingTextView;
    private TextView mViewMaskText;

    /**
     * Minimum tile size, passed through DisplayWindowUtils.AndroidLength2LocalLength before being
     * handed to setMinSize.
     */
    private static final int MIN_WIDTH = 400;
    public static final int MIN_HEIGHT = 224;

    /**
     * Set only by play and never cleared in this class; pause reads it to tell a stream that has
     * never started from one that was stopped after playing.
     */
    protected boolean hasPlayed = false;


    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Order matters: super must run first so the inherited layouts and paddings exist, and the
     * wave and pending views read those paddings when they are laid out.
     */
    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayerBar();

        mViewMaskText = findViewById(R.id.view_mask_text);
        // The video surface stays hidden until play() makes it visible.
        mVideoView.setVisibility(GONE);

        setMinSize(DisplayWindowUtils.AndroidLength2LocalLength(MIN_WIDTH), DisplayWindowUtils.AndroidLength2LocalLength(MIN_HEIGHT));
        addWaveView();
        addPendingTextView();
    }

    private void addPendingTextView() {

        // Pending label shown before the first playback; play or positive progress hides it.
        mPendingTextView = new TextView(mContext);
        mPendingTextView.setTextColor(Color.parseColor("#e6e6e6"));
        mPendingTextView.setTextSize(9);
        mPendingTextView.setText("等待播放...");
        mSelectedLayout.addView(mPendingTextView);
        layoutPendingTextView();
    }

    /**
     * Bottom margin is 23dp above the bottom padding while mIsSelected is true and 10dp otherwise,
     * clearing the taller selected toolbar; setIsSelected calls this again for that reason.
     */
    private void layoutPendingTextView() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftPadding + DimenUtil.dp2px(mContext, 8);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = bottomPadding + DimenUtil.dp2px(mContext, mIsSelected ? 23 : 10);
        mPendingTextView.setLayoutParams(params);
    }


    private void addWaveView() {

        mSoundWaveView = new SoundWaveView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);

        mSoundWaveView.setLayoutParams(params);
        // Inserted at child index 0 so it draws beneath every other child of mSelectedLayout.
        mSelectedLayout.addView(mSoundWaveView, 0);

    }

    /**
     * Must run before any progress or time update, since those methods dereference the views found
     * here.
     */
    private void initPlayerBar() {
        mPlayerBar = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.player_toolbar, null);
        mBottomLayout.addView(mPlayerBar);

        mProgressLayout = mPlayerBar.findViewById(R.id.progress_layout);
        mPlayTime = mPlayerBar.findViewById(R.id.play_time);
        mTotalTime = mPlayerBar.findViewById(R.id.total_time);
        mCenterProgressBar = mPlayerBar.findViewById(R.id.center_progressBar);
        mBottomProgressBar = mPlayerBar.findViewById(R.id.bottom_progressBar);
    }


    @Override
    public boolean isMovable() {
        // Narrows the inherited rule: the tile cannot move while mWindowState equals 2.
        return super.isMovable() && mWindowState != 2;
    }

    /**
     * Both bars take the same value. ProgressBar clamps it to the max set by setTotalTime, so that
     * should be called first. A progress of 0 leaves the pending label as it is.
     */
    public void updateProgress(int progress) {

        mCenterProgressBar.setProgress(progress);
        mBottomProgressBar.setProgress(progress);
        mPlayTime.setText(Utils.formatTime("%s:%s:%s", progress));
        if (progress > 0) {
            mPendingTextView.setVisibility(GONE);
        }
    }


    @Override
    public void play() {
        // Flips the flag before hiding labels, so a later pause shows the mask text rather than
        // the pending label.
        hasPlayed = true;
        mPendingTextView.setVisibility(GONE);
        mViewMaskText.setVisibility(INVISIBLE);

        mVideoView.setVisibility(VISIBLE);
    }

    @Override
    public void pause() {
        // Before the first play the pending label comes back; after it, the mask text covers the
        // tile instead.
        if (hasPlayed) {
            mViewMaskText.setVisibility(VISIBLE);
        } else {
            mPendingTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets one shared max on both bars so updateProgress values use the same scale, and formats
     * the total with the same pattern as the play time.
     */
    public void setTotalTime(int duration) {

        mCenterProgressBar.setMax(duration);
        mBottomProgressBar.setMax(duration);
        mTotalTime.setText(Utils.formatTime("%s:%s:%s", duration));
    }


    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);

        // Selected tiles show the full progress row, the top layout and a toolbar background;
        // unselected tiles show only the thin bottom bar with no background.
        if (isSelected) {
            mProgressLayout.setVisibility(VISIBLE);
            mTopLayout.setVisibility(VISIBLE);
            mBottomProgressBar.setVisibility(GONE);
            mPlayerBar.setBackground(getResources().getDrawable(R.drawable.player_bar_bg));
        } else {
            mProgressLayout.setVisibility(GONE);
            mTopLayout.setVisibility(GONE);
            mBottomProgressBar.setVisibility(VISIBLE);
            mPlayerBar.setBackground(null);
        }
        layoutPendingTextView();

    }
}
