/*
 * Runs the audio-only room screen: the local user appears in a ZegoStreamView preview, and other
 * members whose mics are on appear in a list backed by AudioMembersAdapter. onResume rebuilds the
 * list from the user manager and then registers for user and stream callbacks; onPause unregisters
 * and empties it, so the two are meant to be called in pairs. Callbacks keep the list in step with
 * mic changes, room entries and exits and permission changes, and forward sound levels to both the
 * list rows and the preview. The back button leaves audio-only mode through the room manager.
 */
package com.zego.videoconference.business.video.videomode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.video.VideoViewClickListener;
import com.zego.videoconference.business.video.ZegoStreamBaseView;
import com.zego.videoconference.business.video.ZegoStreamView;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.stream.IStreamCallback;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.IUserCallback;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.util.Map;

public class OnlyAudioWindow extends ConstraintLayout implements
        IUserCallback,
        IStreamCallback {

    private static final String TAG = "OnlyAudioWindow";
    private ZegoStreamView mVideoPreview;
    private TextView mBackToVideo;
    private RecyclerView mRecyclerView;
    private AudioMembersAdapter mAudioMembersAdapter;
    /**
     * Holds the listener passed to setOnClickListener, so clicks on the preview can be forwarded
     * to whoever listens on this window.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Set through setDebugListener; the preview's debug info is passed on to it only when it is
     * non-null.
     */
    ZegoStreamBaseView.DebugListener debugListener;

    /**
     * Called with the local user id and stream id when the preview's close control is tapped.
     */
    private VideoViewClickListener videoViewClickListener;

    public void setVideoViewClickListener(VideoViewClickListener videoViewClickListener) {
        this.videoViewClickListener = videoViewClickListener;
    }

    public OnlyAudioWindow(Context context) {
        this(context, null);
    }

    public OnlyAudioWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlyAudioWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.view_audio_window, this, true);
        mVideoPreview = view.findViewById(R.id.audio_preview);
        mBackToVideo = view.findViewById(R.id.back_to_video_mode);
        mBackToVideo.setOnClickListener(v -> {
            backToVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRecyclerView = view.findViewById(R.id.audio_members);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAudioMembersAdapter = new AudioMembersAdapter();
        mRecyclerView.setAdapter(mAudioMembersAdapter);
    }

    public void onResume() {
        Logger.i(TAG, "onResume() ");
        setVisibility(View.VISIBLE);
        Map<String, UserModel> userModelMap = ZegoUserManager.getInstance().getUserModelMap();
        String selfUid = ZegoUserManager.getInstance().getMyUserModel().getUserId();
        // The list is cleared before refilling, so members left from an earlier resume are never
        // kept.
        mAudioMembersAdapter.reset();
        for (Map.Entry<String, UserModel> entry : userModelMap.entrySet()) {
            UserModel userModel = entry.getValue();
            // The local user goes to the preview instead of the list; other users are listed only
            // if their mic is on.
            if (userModel.getUserId().equals(selfUid)) {
                updatePreview();
            } else {
                if (userModel.isMicEnable()) {
                    addUser(userModel);
                }
            }
        }
        // Callbacks are registered only after the list is filled, so events during the rebuild
        // don't reach a half-built list.
        registerCallback();
    }

    public void setDebugListener(ZegoStreamBaseView.DebugListener debugListener) {
        this.debugListener = debugListener;
    }

    private void updatePreview() {
        Logger.i(TAG, "updatePreview() ");
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        mVideoPreview.setUserId(userModel.getUserId());
        mVideoPreview.setStreamId(userModel.getMainStreamId());
        mVideoPreview.setUserName(userModel);
        mVideoPreview.setMicEnable(userModel.isMicEnable());
        // The listener is read when each debug event fires, so a debugListener set after this call
        // is still used.
        mVideoPreview.setDebugListener(videoDebugInfo -> {
            if (debugListener != null) {
                debugListener.onDebug(videoDebugInfo);
            }
        });

        mVideoPreview.setViewPlayState(userModel.isCameraEnable());
        String streamId = mVideoPreview.getStreamId();
        // The stream id is captured when the preview is set up, so a stream id later set by
        // onStreamAdd is not what this click reports.
        mVideoPreview.setOnCloseClickListener(v -> videoViewClickListener.onViewClicked(userModel.getUserId(), streamId));
        // Rendering starts only when the local user already has a main stream id; otherwise
        // onStreamAdd starts it later.
        if (!TextUtils.isEmpty(streamId)) {
            ZegoStreamManager.getInstance().startRenderVideo(streamId, mVideoPreview.getTextureView(), ZegoPreferenceManager.getInstance().getVideoFillMode());
        }

        mVideoPreview.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // The listener is also stored here, because the preview installs its own click handler
        // that forwards to it.
        mOnClickListener = l;
    }

    public void onPause() {
        Logger.i(TAG, "onPause() ");
        setVisibility(View.GONE);
        // Unregistering comes first, so no callback can add rows after the reset below.
        unRegisterCallback();
        mAudioMembersAdapter.reset();
        // After reset the adapter is always empty, so the list is hidden whenever it was showing.
        if (mAudioMembersAdapter.getItemCount() == 0 && mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
        }
        mAudioMembersAdapter.notifyDataSetChanged();
    }

    public void addUser(UserModel userModel) {
        // addData ignores a user already in the list, but the list is still made visible and
        // refreshed.
        mAudioMembersAdapter.addData(userModel);
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        // Needed because the adapter's addData only changes and sorts its data without notifying.
        mAudioMembersAdapter.notifyDataSetChanged();
    }

    public void updateUser(String userId) {
        // The member's role is re-read and the list is resorted; the refresh then shows the new
        // order.
        mAudioMembersAdapter.updateData(userId);
        mAudioMembersAdapter.notifyDataSetChanged();
    }

    public void removeUser(String userId) {
        mAudioMembersAdapter.removeData(userId);
        // The list is hidden once the last member is removed and shown again by the next addUser.
        if (mAudioMembersAdapter.getItemCount() == 0 && mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
        }
        mAudioMembersAdapter.notifyDataSetChanged();
    }

    private void backToVideo() {
        //切换视频
        ZegoRoomManager.getInstance().setAudioOnly(false);
    }

    public void registerCallback() {
        ZegoUserManager.getInstance().registerUserCallback(this);
        ZegoStreamManager.getInstance().registerStreamCallback(this);
    }

    public void unRegisterCallback() {
        ZegoUserManager.getInstance().unRegisterUserCallback(this);
        ZegoStreamManager.getInstance().unRegisterStreamCallback(this);
    }

    //*************************  start Stream-Callback   ******************************
    @Override
    public void onStreamAdd(String userId, String streamId) {

        Logger.i(TAG, "onStreamAdd() " + this);
        // Only the local user's streams matter here; streams from others are ignored.
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
            if (userModel == null) return;
            // With the camera on, the new stream is rendered into the preview; with only the mic
            // on, the main channel is published instead.
            if (userModel.isCameraEnable()) {
                mVideoPreview.setStreamId(streamId);
                ZegoStreamManager.getInstance().startRenderVideo(streamId, mVideoPreview.getTextureView(), ZegoPreferenceManager.getInstance().getVideoFillMode());
            } else if (userModel.isMicEnable()) {
                ZegoStreamManager.getInstance().startPublishMainChannel();
            }
        }
    }

    @Override
    public void onStreamRemove(String userId, String streamId) {
        Logger.i(TAG, "onStreamRemove() ");
    }

    @Override
    public void onSoundLevelUpdate(String streamId, float soundLevel) {
        // Only main streams are mapped to a user id for the list rows.
        if (ZegoStreamManager.isMainStream(streamId)) {
            UserModel userIdByVideoStreamId = ZegoUserManager.getInstance().getUserIdByVideoStreamId(streamId);
            if (userIdByVideoStreamId != null) {
                // The float level is truncated to int, so 37.8 reaches the row as 37.
                mAudioMembersAdapter.updateSoundLevel(userIdByVideoStreamId.getUserId(), (int) soundLevel);
            }
        }
        // Checked separately, so a level for the preview's own stream also drives the preview's
        // indicator.
        if (streamId.equals(mVideoPreview.getStreamId())) {
            mVideoPreview.updateSoundLevel(soundLevel, 0.f);
        }
    }
    //*************************  end Stream-Callback   ******************************


    //***********************************   start User-Callback   **************************************

    @Override
    public void onCameraChanged(String userId, boolean oldState, boolean isSelfSwitch) {
        Logger.i(TAG, "onCameraChanged() called with: userId = [" + userId + "], enable = [" + oldState + "], selfSwitch = [" + isSelfSwitch + "]");
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            //对于主窗口，我们只需要更新自己
            if (oldState) {
                mVideoPreview.setViewPlayState(true);
                String streamId = mVideoPreview.getStreamId();
                if (!TextUtils.isEmpty(streamId)) {
                    ZegoStreamManager.getInstance().startRenderVideo(streamId, mVideoPreview.getTextureView(), ZegoPreferenceManager.getInstance().getVideoFillMode());
                }
            } else {
                //不采集
                mVideoPreview.setViewPlayState(false);
            }
        }
    }

    @Override
    public void onRoleChanged(String userId, int role) {
    }

    @Override
    public void onMicChanged(String userId, boolean oldState, boolean isSelfSwitch) {
        Logger.i(TAG, "onMicChanged() called with: userId = [" + userId + "], enable = [" + oldState + "], selfSwitch = [" + isSelfSwitch + "]");
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            // For the local user the flag only updates the preview's mic icon; for others, true
            // adds them to the list and false removes them.
            mVideoPreview.setMicEnable(oldState);
        } else {
            if (oldState) {
                UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
                // A user unknown to the user manager is skipped instead of being added with no
                // model.
                if (userModel != null) {
                    addUser(userModel);
                }
            } else {
                removeUser(userId);
            }
        }
    }

    @Override
    public void onSpeakerChanged(String userId, boolean oldState) {
        Logger.i(TAG, "onSpeakerChanged() called with: userId = [" + userId + "], enable = [" + oldState + "]");
    }

    @Override
    public void onPermissionChanged(String userId, long permissions, boolean isSelfSwitch) {
        Logger.i(TAG, "onPermissionChanged() called with: userId = [" + userId + "], permissions = [" + permissions + "], selfSwitch = [" + isSelfSwitch + "]");
        // Permission changes can change a member's role, so the row is re-read and the list
        // resorted.
        updateUser(userId);
    }

    @Override
    public void onUserEnterRoom(UserModel userModel, boolean duplicatedLogin) {
        Logger.i(TAG, "onUserEnterRoom() called with: userModel = [" + userModel + "], updated = [" + duplicatedLogin + "]");
        // The local user is never listed, and others are listed only if their mic is already on; a
        // later mic-on arrives through onMicChanged.
        if (!ZegoUserManager.getInstance().isSelf(userModel.getUserId())) {
            if (userModel.isMicEnable()) {
                addUser(userModel);
            }
        }
    }

    @Override
    public void onUserExitRoom(String userId, String userName) {
        Logger.i(TAG, "onUserExitRoom() called with: userId = [" + userId + "], userName = [" + userName + "]");
        // Removing an id that isn't listed leaves the data unchanged, though the list is still
        // refreshed.
        removeUser(userId);
    }

    @Override
    public void onUserWaitingChanged(int waitingSwitch, String userId, boolean enable, boolean selfSwitch) {

    }
//***********************************  end  User-Callback  **************************************

}
