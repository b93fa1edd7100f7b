/*
 * Overlay drawn over a video cell, offering fullscreen, camera, microphone, speaker and
 * whiteboard-permission buttons for one user and stream. showForegroundTools loads that user's
 * state from the presenter into local flags. It decides which buttons are visible and clickable
 * from who is admin and whether the target is the local user, then shows the overlay. Clicks flip
 * a local flag, call the presenter and mostly hide the overlay. Presenter callbacks update the
 * flags for the shown user and rebuild the affected buttons. setPresenter must run before
 * showForegroundTools or any click.
 */
package com.zego.videoconference.business.video.foreground;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.meeting.ConferenceData;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

/**
 * 显示在VideoCell上的控制
 */
public class VideoForegroundView extends FrameLayout implements VideoForegroundContract.View, View.OnClickListener {
    private static final String TAG = "VideoForegroundView";

    private VideoForegroundPresenter mPresenter;

    /**
     * Cached state of the shown user, loaded in showForegroundTools and flipped on clicks before
     * the manager reports back.
     */
    private boolean isMicEnable;
    private boolean isCameraEnable;
    private boolean isSpeakerEnable;
    private boolean isAuthority;
    private boolean mTargetIsSelf;

    private ImageView mCloseForeground;
    private TextView mUserName;
    private FrameLayout mRootView;

    private VideoForegroundToolView mMicrophone;
    private VideoForegroundToolView mSpeaker;
    private VideoForegroundToolView mFullScreen;
    private VideoForegroundToolView mCamera;
    private VideoForegroundToolView mAuthority;
    /**
     * Identify the user and stream currently shown; both are null until the first
     * showForegroundTools, and the callbacks compare against them.
     */
    private String mUserId;
    private String streamId;

    //自己是否是主播
    private boolean mSelfIsManager;
    //对方是否是主播
    private boolean mTargetIsManager;
    //当前是否是全屏状态
    private boolean mIsFullscreen;
    /**
     * Receives fullscreen clicks; when it is null, a click only toggles mIsFullscreen.
     */
    private ForegroundToolsListener foregroundToolsListener;


    public interface ForegroundToolsListener {
        void onFullScreenClicked(String userId, String streamId);
    }

    public VideoForegroundView(Context context) {
        this(context, null);
    }

    public VideoForegroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the close button and the background get this listener up front; the tool buttons get it
     * in the init methods, and only when they are shown.
     */
    public VideoForegroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_window_foreground_layout, this);
        //初始化工具栏
        initForeground();
        mCloseForeground.setOnClickListener(this);
    }

    /**
     * The microphone and authority buttons start visible but without a click listener; they become
     * clickable only in showForegroundTools.
     */
    private void initForeground() {
        mRootView = findViewById(R.id.root_view);
        mRootView.setOnClickListener(this);
        mUserName = findViewById(R.id.user_name);
        mCloseForeground = findViewById(R.id.closed);

        mFullScreen = findViewById(R.id.foreground_full_screen);
        mCamera = findViewById(R.id.foreground_camera);
        mMicrophone = findViewById(R.id.foreground_micro_phone);
        mSpeaker = findViewById(R.id.foreground_speaker);
        mAuthority = findViewById(R.id.foreground_authority);

        //默认显示 麦克风、扬声器、白板授权
        mMicrophone.setText(R.string.microphone);
        mMicrophone.setVisibility(VISIBLE);
        mAuthority.setVisibility(VISIBLE);

        mSpeaker.setText(R.string.speaker);
        mCamera.setText(R.string.camera);
        mAuthority.setText(R.string.share);
    }

    /**
     * point listener
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closed://点击背景或关闭按钮 都消失
            case R.id.root_view:
                hideForegroundTools();
                break;
            case R.id.foreground_speaker: //扬声器
                onSpeakerClick();
                break;
            case R.id.foreground_authority://白板授权
                onAuthorityClick();
                break;
            case R.id.foreground_micro_phone://麦克风
                onMicClick();
                break;
            case R.id.foreground_camera://摄像头
                onCameraClick();
                break;
            case R.id.foreground_full_screen://全屏
                onFullscreenClick();
                break;
            default:
                break;
        }
        // Every click, including unhandled IDs, is reported to the analytics helper after it is
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击speaker
     */
    private void onSpeakerClick() {
        // Unlike the other toggles, the speaker icon is redrawn right away, because the
        // presenter's onSpeakerChanged forwards nothing to this view.
        isSpeakerEnable = !isSpeakerEnable;
        mPresenter.enableSpeaker(mUserId, streamId, isSpeakerEnable);
        setSpeaker();
        hideForegroundTools();
    }

    /**
     * 点击白板授权
     */
    private void onAuthorityClick() {
        Logger.i(TAG, "onAuthorizeClick(): isAuthority:" + isAuthority);
        // The flag is flipped before the presenter call, so true becomes permission 3 there; the
        // button is redrawn when onPermissionChanged arrives.
        isAuthority = !isAuthority;
        mPresenter.onAuthorityClick(mUserId, isAuthority);
        hideForegroundTools();
    }

    /**
     * 点击麦克风
     */
    private void onMicClick() {
        // Only turning on is blocked when the room disallows it. For example, with the mic on, a
        // click always turns it off.
        if (!isMicEnable && !ZegoRoomManager.getInstance().allowTurnOnMic()) {
            ToastUtils.showTopTips(R.string.all_attendee_not_allow_mic_on_by_host);
            return;
        }
        // The icon is not redrawn here; it refreshes when onMicChanged calls initMicrophone.
        isMicEnable = !isMicEnable;
        mPresenter.enableMicrophone(mUserId, isMicEnable, isCameraEnable);
        hideForegroundTools();
    }

    /**
     * 点击摄像头
     */
    private void onCameraClick() {
        // As with the mic, only turning the camera on is checked against the room setting.
        if (!isCameraEnable && !ZegoRoomManager.getInstance().allowTurnOnCamera()) {
            ToastUtils.showTopTips(R.string.all_attendee_not_allow_camera_on_by_host);
            return;
        }
        isCameraEnable = !isCameraEnable;
        // The selected state is set at once; the icon and color follow when onCameraChanged calls
        // initCamera.
        mCamera.setSelected(isCameraEnable);
        mPresenter.enableCamera(mUserId, isCameraEnable, isMicEnable);
        hideForegroundTools();
    }

    /**
     * 全屏
     */
    private void onFullscreenClick() {
        // A local toggle; updateButtons overwrites it with the fullscreen state it is given.
        mIsFullscreen = !mIsFullscreen;
        if (foregroundToolsListener != null) {
            foregroundToolsListener.onFullScreenClicked(mUserId, streamId);
        }
    }


    /**
     * 设置用户名称
     *
     * @param user 用户信息
     */
    public void setUserName(UserModel user) {
        String nameSuffix = Utils.getNameSuffix(getContext(), user);
        mUserName.setText(Utils.specificEllipsis(mUserName, user.getUserName(), nameSuffix));
    }

    /**
     * 设置全屏状态
     */
    public void setFullscreen() {
        // mIsFullscreen picks the exit label and icon or the enter label and icon; initFullscreen
        // calls this on every rebuild.
        if (mIsFullscreen) {
            mFullScreen.setText(R.string.exit_fullscreen);
            mFullScreen.setImage(R.mipmap.video_foreground_exit_fullscreen);
        } else {
            mFullScreen.setText(R.string.fullscreen);
            mFullScreen.setImage(R.mipmap.video_foreground_fullscreen);
        }
    }

    /**
     * 设置麦克风
     */
    public void setMicrophone() {
        if (isMicEnable) {
            mMicrophone.setImage(R.drawable.fullscreen_micro_open2);
            mMicrophone.setTextColor(getResources().getColor(R.color.video_foreground_tool_selected_text_color));
        } else {
            mMicrophone.setTextColor(getResources().getColor(R.color.video_foreground_tool_default_text_color));
            mMicrophone.setImage(R.drawable.fullscreen_micro_close2);
        }
    }

    /**
     * 设置扬声器
     */
    public void setSpeaker() {
        if (isSpeakerEnable) {
            mSpeaker.setImage(R.drawable.member_speaker_on);
            mSpeaker.setTextColor(getResources().getColor(R.color.video_foreground_tool_selected_text_color));
        } else {
            mSpeaker.setTextColor(getResources().getColor(R.color.video_foreground_tool_default_text_color));
            mSpeaker.setImage(R.drawable.member_speaker_off);
        }
    }

    /**
     * 设置白板授权
     */
    public void setAuthority() {
        if (isAuthority) {
            mAuthority.setImage(R.mipmap.video_foreground_authority_on);
            mAuthority.setTextColor(getResources().getColor(R.color.video_foreground_tool_selected_text_color));
        } else {
            mAuthority.setImage(R.mipmap.video_foreground_authority_off);
            mAuthority.setTextColor(getResources().getColor(R.color.video_foreground_tool_default_text_color));
        }

    }

    /**
     * 初始化白板授权
     *
     * @param isSelfAdmin   自己是否是主播
     * @param isTargetAdmin 对方是否是主播
     */
    private void initAuthority(boolean isSelfAdmin, boolean isTargetAdmin) {
        // Only an admin looking at a non-admin gets the button. An admin viewing another admin, or
        // any non-admin viewer, gets it hidden and unclickable.
        if (isSelfAdmin && !isTargetAdmin) {
            mAuthority.setVisibility(VISIBLE);
            mAuthority.setOnClickListener(this);
            setAuthority();
        } else {
            mAuthority.setVisibility(GONE);
            mAuthority.setOnClickListener(null);
        }
    }

    /**
     * 初始化麦克风
     *
     * @param isSelfAdmin 自己是否是主播
     * @param isSelf      是自己
     */
    private void initMicrophone(boolean isSelfAdmin, boolean isSelf) {
        //禁止自己开麦克风
        if (isSelf && ZegoRoomManager.getInstance().getAttendConferenceConfig().getAllow_use_mic() != 1
                && !ZegoUserManager.getInstance().getMyUserModel().isAdmin()) {
            // Returns before the listener is touched, so a listener set on an earlier show stays
            // attached while the button is gone.
            mMicrophone.setVisibility(GONE);
            return;
        }

        // Otherwise the button is shown for the local user, or for anyone when the viewer is an
        // admin.
        if (isSelfAdmin || isSelf) {
            mMicrophone.setVisibility(VISIBLE);
            mMicrophone.setOnClickListener(this);
            setMicrophone();
        } else {
            mMicrophone.setOnClickListener(null);
            mMicrophone.setVisibility(GONE);
        }
    }

    /**
     * 初始化摄像机
     *
     * @param isTargetSelf 对方是否是自己
     */
    private void initCamera(boolean isTargetSelf) {
        if (isTargetSelf) {
            //禁止自己开摄像头
            if (ZegoRoomManager.getInstance().getAttendConferenceConfig().getAllow_use_camera() != 1
                    && !ZegoUserManager.getInstance().getMyUserModel().isAdmin()) {
                // As in initMicrophone, the listener is left as it was while the button is gone.
                mCamera.setVisibility(GONE);
            } else {
                mCamera.setVisibility(VISIBLE);
                mCamera.setOnClickListener(this);
                setCamera();
            }
        } else {
            //自己为主播时，对方开着摄像头，才能关对方
            if (mPresenter.getUserModel().isAdmin() && isCameraEnable) {
                // A remote camera button appears only for an admin while the camera is on, so it
                // can only turn the camera off; once onCameraChanged reports it off, the button is
                // removed.
                mCamera.setVisibility(VISIBLE);
                mCamera.setOnClickListener(this);
                setCamera();
            } else {
                mCamera.setVisibility(GONE);
                mCamera.setOnClickListener(null);
            }
        }
    }

    /**
     * 设置摄像头
     */
    private void setCamera() {
        // Both the selected state and the icon and color follow isCameraEnable.
        mCamera.setSelected(isCameraEnable);
        if (isCameraEnable) {
            mCamera.setImage(R.drawable.fullscreen_camera_open2);
            mCamera.setTextColor(getResources().getColor(R.color.video_foreground_tool_selected_text_color));
        } else {
            mCamera.setImage(R.drawable.fullscreen_camera_close2);
            mCamera.setTextColor(getResources().getColor(R.color.video_foreground_tool_default_text_color));
        }
    }

    /**
     * 初始化喇叭
     *
     * @param isTargetSelf 对方是否是自己
     */
    private void initSpeaker(boolean isTargetSelf) {
        if (isTargetSelf) {
            //不能取消自己的扬声器
            mSpeaker.setVisibility(GONE);
        } else {
            // Only remote users get the speaker toggle, with its state taken from isSpeakerEnable.
            mSpeaker.setVisibility(VISIBLE);
            mSpeaker.setOnClickListener(this);
            setSpeaker();
        }
    }

    /**
     * 初始化全屏
     */
    private void initFullscreen() {
        //视频lay out
        if (ConferenceData.INSTANCE.isVideoUI() && ConferenceData.INSTANCE.getSyncLayout() && ConferenceData.INSTANCE.isSpeechLayout()) {
            //舞台模式时，不显示放大按钮
            mFullScreen.setVisibility(GONE);
            mFullScreen.setOnClickListener(null);
        } else if (ZegoUserManager.getInstance().getOpenVideoOrMicUserCount() != 1 && !ZegoRoomManager.getInstance().isAudioOnly()
                && ConferenceData.INSTANCE.isVideoUI()) {
            //开启音视频的人数不为1且非纯音频时，显示放大按钮
            mFullScreen.setVisibility(VISIBLE);
            // For example, two users with camera or mic on in a video-UI, non-audio-only room show
            // the button; with exactly one such user it is hidden.
            mFullScreen.setOnClickListener(this);
        } else {
            // Every other case hides it, including audio-only rooms and the non-video UI.
            mFullScreen.setVisibility(GONE);
            mFullScreen.setOnClickListener(null);
        }
        //设置放大图标
        setFullscreen();
    }

    /**
     * @param userId                 用户ID
     * @param streamId               视频流ID
     * @param isUserInVideoListFrame 为true时不显示全屏按钮
     */
    @Override
    public void showForegroundTools(String userId, String streamId, boolean isUserInVideoListFrame) {
        // Both user models are used directly. The target supplies the cached flags, and the self
        // model decides admin status and whether the target is the local user.
        UserModel userModel = mPresenter.getUserModel(userId);
        UserModel selfUserModel = mPresenter.getUserModel();
        this.mUserId = userId;
        //初始化状态
        isCameraEnable = userModel.isCameraEnable();
        isMicEnable = userModel.isMicEnable();
        isSpeakerEnable = userModel.isSpeakerEnable();

        isAuthority = userModel.hasPermission();

        mSelfIsManager = selfUserModel.isAdmin();
        mTargetIsManager = userModel.isAdmin();
        // Compared by user ID string; this decides the camera, microphone and speaker rules below.
        mTargetIsSelf = selfUserModel.getUserId().equals(userId);

        this.streamId = streamId;
        //用户名
        setUserName(userModel);
        //全屏按钮
        if (isUserInVideoListFrame) {
            //放大缩小按钮
            mFullScreen.setVisibility(GONE);
            // Inside the video list frame, the fullscreen button is hidden whatever the room
            // state.
            mFullScreen.setOnClickListener(null);
        } else {
            initFullscreen();
        }
        //摄像头按钮
        initCamera(mTargetIsSelf);
        //麦克风按钮
        initMicrophone(mSelfIsManager, mTargetIsSelf);
        //扬声器按钮
        initSpeaker(mTargetIsSelf);
        //白板授权 按钮
        initAuthority(mSelfIsManager, mTargetIsManager);

        // Shown only after all buttons are configured, which makes isShow and isActive true.
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏按钮
     */
    private void hideForegroundTools() {
        // Hiding makes isActive false; this view then reports itself inactive to its owner.
        setVisibility(GONE);
    }

    /**
     * 是否显示
     *
     * @return bool
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onCameraChanged(String userId, boolean isCameraOpen, boolean isMicroOPen) {
        // Only the shown user's camera state is updated, but fullscreen is re-evaluated for any
        // user, because the count of users with media can change.
        if (userId.equals(mUserId)) {
            Logger.i(TAG, "onCameraChanged: " + isCameraOpen + isMicroOPen);
            isCameraEnable = isCameraOpen;
            //摄像头changed
            initCamera(mTargetIsSelf);
            //如果 麦克风和摄像头都是关着的，则隐藏前景框
            if (!isCameraOpen && !isMicroOPen) {
                hideForegroundTools();
            }
        }
        //放大缩小按钮
        initFullscreen();
    }

    @Override
    public void onMicChanged(String userId, boolean isCameraOpen, boolean isMicroOPen) {
        if (userId.equals(mUserId)) {
            Logger.i(TAG, "onMicChanged: " + isCameraOpen + isMicroOPen);
            // The mic rule also depends on room config, so the button is rebuilt rather than just
            // redrawn.
            isMicEnable = isMicroOPen;
            initMicrophone(mSelfIsManager, mTargetIsSelf);
            if (!isCameraOpen && !isMicroOPen) {
                hideForegroundTools();
            }
        }
        //放大缩小按钮
        initFullscreen();
    }

    @Override
    public void onPermissionChanged(String userId, long newPermission) {
        if (userId.equals(mUserId)) {
            // Any non-zero permission counts as granted: 3 from onAuthorityClick becomes true, and
            // 0 becomes false.
            isAuthority = newPermission != 0L;
            initAuthority(mSelfIsManager, mTargetIsManager);
        }

        //如果是自己，则消失前景框
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            // A permission change for the local user always closes the overlay, whichever user it
            // shows.
            hideForegroundTools();
        }
    }

    @Override
    public void onUserExitRoom(String userId) {
        if (userId.equals(mUserId)) {
            hideForegroundTools();
        }
    }

    @Override
    public void onStreamRemove(String streamId) {
        // Hides only when the removed stream is the one shown.
        if (streamId.equals(this.streamId)) {
            hideForegroundTools();
        }
    }

    /**
     * 隐藏前景
     *
     * @param streamId 流ID，为空时直接隐藏
     */
    @Override
    public void hideForegroundTools(String streamId) {
        // A null or empty argument hides the overlay unconditionally; otherwise it hides only when
        // the argument matches the shown stream.
        if (ZegoJavaUtil.isStringEmpty(streamId) || this.streamId.equals(streamId)) {
            hideForegroundTools();
        }
    }

    @Override
    public void setPresenter(VideoForegroundPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Active means visible, the same test as isShow.
        return getVisibility() == VISIBLE;
    }


    public void setForegroundToolsListener(ForegroundToolsListener foregroundToolsListener) {
        this.foregroundToolsListener = foregroundToolsListener;
    }

    public void updateButtons(boolean isUserInFullScreen) {
        Logger.i(TAG, "updateButtons() called with: ui = [], isUserInFullScreen = [" + isUserInFullScreen + "]");
        mIsFullscreen = isUserInFullScreen;
        // Fullscreen is forced off in audio-only rooms. For example, true in an audio-only room
        // stores false, so the enter-fullscreen label shows.
        this.mIsFullscreen = mIsFullscreen && !ZegoRoomManager.getInstance().isAudioOnly();
        initFullscreen();
    }

    public String getUserId() {
        return this.mUserId;
    }

    public String getStreamId() {
        return this.streamId;
    }

}
