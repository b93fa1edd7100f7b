/*
 * Shows one shared-screen video module on top of the base video view: the constructor removes the
 * root view's margins, sets the screen-share placeholder image and hides the sound wave.
 * bindVideoModule stores the module model and passes its user and stream ids to setVideoData. The
 * close button then reports that module's id and stream id to the listener, and showDefaultImg
 * picks how to show the placeholder by whether the stream is an auxiliary stream. bindVideoModule
 * must run before a close click, showDefaultImg or getModuleId, since each reads the stored model.
 */
package com.zego.videoconference.business.video.screenshare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zego.videoconference.R;
import com.zego.videoconference.business.video.BaseVideoView;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.videomodule.VideoModuleModel;

/**
 * 共享界面 view
 */
@Deprecated
public class ScreenShareView extends BaseVideoView {

    private static final String TAG = "ScreenShareView";
    private OnViewListener mOnViewListener;
    private VideoModuleModel videoModuleModel;

    public void setOnViewListener(OnViewListener onViewListener) {
        mOnViewListener = onViewListener;
    }

    public ScreenShareView(Context context) {
        this(context, null);
    }

    public ScreenShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // The root's layout params are cast to FrameLayout.LayoutParams, so this throws unless the
        // root sits in a FrameLayout-type parent.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mRootView.setLayoutParams(layoutParams);
        mDefaultCameraIcon.setImageResource(R.mipmap.screenshare_bg);
        mSoundWaveView.setVisibility(GONE);
    }

    protected void initView() {
        mClosedImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewListener != null) {
                    mOnViewListener.onClosed(videoModuleModel.getModuleId(), videoModuleModel.getStreamId());
                }
            }
        });
    }


    public void bindVideoModule(VideoModuleModel videoModule) {
        videoModuleModel = videoModule;
        setVideoData(videoModuleModel.getUserId(), videoModuleModel.getStreamId());
    }

    public void showDefaultImg(boolean isShow) {
        // For an auxiliary stream only the placeholder is toggled and its background set; for
        // other streams the placeholder and the video view swap visibility, so exactly one of them
        // shows.
        if (ZegoStreamManager.isAuxStream(videoModuleModel.getStreamId())) { //辅流
            mDefaultCameraIcon.setBackground(getResources().getDrawable(R.mipmap.screenshare_bg));
            mDefaultCameraIcon.setVisibility(isShow ? VISIBLE : GONE);
        } else {
            mDefaultCameraIcon.setVisibility(isShow ? VISIBLE : GONE);
            mVideoView.setVisibility(isShow ? GONE : VISIBLE);
        }
    }

    public long getModuleId() {
        return videoModuleModel.getModuleId();
    }

    public interface OnViewListener {
        void onClosed(long moduleId, String streamID);
    }
}
