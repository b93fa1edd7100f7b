/*
 * Hosts a video list layout and an audio-only window and chooses between them by the room's
 * audio-only state from ZegoRoomManager. resume reads that state, pauses one child and resumes the
 * other, refreshes the video list only in video mode and registers this view as an audio-only
 * listener. pause unregisters it and pauses both children. onSwitch stores the new state and
 * reruns resume only while the view is visible. Click, video-view and debug listeners are
 * forwarded to both children, while full-screen calls go only to the video list.
 */
package com.zego.videoconference.business.video.videomode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.video.VideoViewClickListener;
import com.zego.videoconference.business.video.ZegoStreamBaseView;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.room.AudioOnlyListener;
import com.zego.zegosdk.manager.room.ZegoRoomManager;

public class VideoModeWindow extends ConstraintLayout
    implements AudioOnlyListener, View.OnClickListener {
    private static final String TAG = "VideoAudioWindow";



    /**
     * Cached audio-only state, re-read from ZegoRoomManager in resume and notifyRVDataChanged, set
     * by onSwitch and cleared by a click on back_to_video_mode.
     */
    boolean audioMode = false;

    private VideoWindowListLayout mVideoListLayout;
    private OnlyAudioWindow mOnlyOnlyAudioWindow;


    public VideoModeWindow(Context context) {
        this(context, null);
    }

    public VideoModeWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoModeWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View rootView = LayoutInflater.from(context).inflate(
            R.layout.conference_video_audio_mode, this, true);


        mVideoListLayout = rootView.findViewById(R.id.video_view_window);
        mOnlyOnlyAudioWindow = rootView.findViewById(R.id.audio_window);


    }


    /**
     * Does not call super, so the listener is set on the two children and not on this container.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {

        mVideoListLayout.setOnClickListener(l);
        mOnlyOnlyAudioWindow.setOnClickListener(l);
    }

    public void setVideoViewClickListener(VideoViewClickListener videoViewClickListener) {
        mVideoListLayout.setVideoViewClickListener(videoViewClickListener);
        mOnlyOnlyAudioWindow.setVideoViewClickListener(videoViewClickListener);
    }

    public void init() {
        Logger.i(TAG, "init() ");

        resume();
    }

    /**
     * Re-reads the room state first, so in audio-only mode the video list is not refreshed at all.
     */
    public void notifyRVDataChanged() {
        audioMode = ZegoRoomManager.getInstance().isAudioOnly();
        if (!audioMode) {
            mVideoListLayout.notifyRVDataChanged();
        }
    }


    public void resume() {
        Logger.i(TAG, "resume() ");
        // The state is read before the children are switched, so the pause and resume calls below
        // always match the room's current mode.
        audioMode = ZegoRoomManager.getInstance().isAudioOnly();
        if (audioMode) {
            mVideoListLayout.onPause();
            mOnlyOnlyAudioWindow.onResume();
        } else {
            mOnlyOnlyAudioWindow.onPause();
            mVideoListLayout.onResume();


        }


        // Re-reads the same flag just read above, so in video mode this refreshes the video list.
        notifyRVDataChanged();
        // Paired with the removal in pause, which stops onSwitch callbacks while the window is
        // paused.
        ZegoRoomManager.getInstance().addAudioOnlyListener(this);
    }

    public boolean isAudioMode() {
        return audioMode;
    }



    public void pause() {
        // The listener is removed before the children pause, and both are paused whichever mode
        // was active.
        ZegoRoomManager.getInstance().removeAudioOnlyListener(this);


        mOnlyOnlyAudioWindow.onPause();
        mVideoListLayout.onPause();
    }


    // Audio-only switch from the room; the layout is refreshed only while visible
    @Override
    public void onSwitch(boolean audioMode) {
        Logger.i(TAG, "onSwitch() called with: audioOnly = [" + audioMode + "], " +
            "Visibility = " + getVisibility());
        // The flag is stored even while hidden, so isAudioMode reports it; a later resume re-reads
        // the room state anyway.
        this.audioMode = audioMode;
        if (getVisibility() == View.VISIBLE) {
            resume();
        }
    }


    @Override
    public void onClick(View v) {
        // Only clears the flag and does not call resume, so the visible child is not switched by
        // this click.
        if (v.getId() == R.id.back_to_video_mode) {
            audioMode = false;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setDebugListener(ZegoStreamBaseView.DebugListener debugListener) {
        mVideoListLayout.setDebugListener(debugListener);
        mOnlyOnlyAudioWindow.setDebugListener(debugListener);
    }

    /**
     * Full-screen handling exists only for the video list; in audio-only mode these calls still go
     * to that layout.
     */
    public void fullScreenVideoViewWithUser(String userID) {
        mVideoListLayout.fullScreenVideoViewWithUser(userID);
    }

    public void exitFullScreenVideoViewWithUser() {
        mVideoListLayout.exitFullScreenVideoViewWithUser();
    }

    public boolean isUserVideoViewInFullScreen(String userID) {
        return mVideoListLayout.isUserVideoViewInFullScreen(userID);
    }
}
