/*
 * Camera-session tile that turns on the mask, hides the bottom bar and moves the title slightly
 * inward. Its operator label shows only while selected and while the local user has nonzero
 * permissions, and the title carries an authority icon when movable. A 16dp sound-level indicator
 * is created on first use in the bottom-right corner.
 */
package com.zego.videoconference.business.video.stagevideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zego.videoconference.R;
import com.zego.videoconference.business.video.MicrophoneWaveView;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.zegosdk.utils.DimenUtil;

/**
 * 音视频会话View，包含发视频音频、收视频音频
 * <p>
 */

public class VideoChatView extends ModuleView {

    /**
     * Created on first use by updateSoundLevel or setSoundWaveVisibility, so it is not a child
     * until one of them runs.
     */
    private MicrophoneWaveView mSoundWaveView;

    public VideoChatView(@NonNull Context context) {
        this(context, null);
    }

    public VideoChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewMask.setVisibility(VISIBLE);
        mBottomLayout.setVisibility(GONE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTopTitleView.getLayoutParams();
        params.leftMargin = DimenUtil.dp2px(context, 6);
        params.topMargin = DimenUtil.dp2px(context, 3);
        mTopTitleView.setLayoutParams(params);
    }

    /**
     * Checks the local user's permissions, not those of the user this tile shows.
     */
    @Override
    protected boolean isMovable() {

        UserModel userModel = ZegoUserManager.getInstance().getUserModel();
        return userModel.getPermissions() != 0;
    }

    /**
     * The label is hidden as INVISIBLE rather than GONE, so it keeps its layout space.
     */
    @Override
    public void setIsSelected(boolean isSelected) {
        super.setIsSelected(isSelected);
        if (isSelected && isMovable()) {
            mOperatorTextView.setVisibility(VISIBLE);
        } else {
            mOperatorTextView.setVisibility(INVISIBLE);
        }
    }

    public void updateSoundLevel(float soundLevel, float sensitivity) {
        if (mSoundWaveView == null) {
            createSoundWaveView();
        }
        mSoundWaveView.updateSoundLevel(soundLevel, sensitivity);
    }


    /**
     * setCompoundDrawables draws with the drawable's bounds, so they are set to its minimum size
     * first; the padding of 8 is in pixels.
     */
    @Override
    public void onPermissionChanged(boolean isMovable) {
        super.onPermissionChanged(isMovable);
        Drawable drawable = getResources().getDrawable(R.mipmap.video_view_authority);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isMovable) {
            //可移动
            mTopTitleView.setCompoundDrawables(drawable, null, null, null);
            mTopTitleView.setCompoundDrawablePadding(8);
        } else {
            mTopTitleView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setSoundWaveVisibility(int visibility) {
        if (mSoundWaveView == null) {
            createSoundWaveView();
        }
        mSoundWaveView.setVisibility(visibility);
    }

    /**
     * The right and bottom margins add the parent's padding plus 2dp, keeping the 16dp indicator
     * inside the padded area at the bottom-right.
     */
    private void createSoundWaveView() {
        mSoundWaveView = new MicrophoneWaveView(mContext);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DimenUtil.dp2px(mContext, 16),
                DimenUtil.dp2px(mContext, 16));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int margin = DimenUtil.dp2px(mContext, 2);
        params.setMargins(0, 0, rightPadding + margin, bottomPadding + margin);

        mSoundWaveView.setLayoutParams(params);
        mSoundWaveView.setBackgroundResource(R.drawable.mic_wave_bg);
        addView(mSoundWaveView);
    }
}
