/*
 * Settings drawer that lets the local user turn the camera and microphone on or off, mute the room
 * speaker and switch cameras, and mirrors the camera and mic state that ZegoUserManager reports
 * back. Camera and mic taps only request a change; their labels' selected state changes in
 * onCameraChanged and onMicChanged. For that reason registerCallback must be called for the labels
 * to follow, and unRegisterCallback when the panel is done. On API 23+, turning on the camera or
 * mic without the runtime permission asks the SettingWindowListener for it instead. Per-button
 * timestamps throttle taps, and updateViews sets camera and mic label visibility from stored
 * preferences for one role.
 */
package com.zego.videoconference.business.setting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.model.ZegoDeviceManager;
import com.zego.videoconference.model.room.ZegoRoomManager;
import com.zego.videoconference.model.user.IUserCallback;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.zegopreference.ZegoPreferenceManager;

public class SettingWindow extends LinearLayout implements View.OnClickListener
        , IUserCallback {

    private static final String TAG = "SettingWindow";

    private SettingWindowListener mSettingWindowListener;

    private TextView tvCamera;
    private TextView tvMicroPhone;
    private TextView tvSpeaker;
    private TextView tvSwitchCamera;

    /**
     * Time of the last accepted tap for each button, in milliseconds; because they start at 0, the
     * first tap always passes the throttle.
     */
    long lastCameraClickedTime;
    long lastMicClickedTime;
    long lastSwitchTime;

    /**
     * Despite its name, this stores the listener used both for hiding the panel and for the two
     * permission requests.
     */
    public void setLogoutListener(SettingWindowListener settingWindowListener) {
        mSettingWindowListener = settingWindowListener;

    }

    public SettingWindow(Context context) {
        this(context, null);
    }

    public SettingWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.drawer_setting_content, this);
        initView();
    }

    private void initView() {
        // 关闭按钮
        ImageView ivClose = (ImageView) findViewById(R.id.setting_close_imageview);
        ivClose.setOnClickListener(this);
        // Content Layout
        LinearLayout rlContent = (LinearLayout) findViewById(R.id.llDrawerSetting);
        rlContent.setOnClickListener(this);

        // 摄像头按钮布局
        tvCamera = (TextView) findViewById(R.id.tvCamera);
        tvCamera.setOnClickListener(this);

        // 麦克风按钮布局
        tvMicroPhone = (TextView) findViewById(R.id.tvMicroPhone);
        tvMicroPhone.setOnClickListener(this);

        // 扬声器按钮布局
        tvSpeaker = (TextView) findViewById(R.id.tvSpeaker);
        tvSpeaker.setOnClickListener(this);
        // The label starts selected, which setRoomMute treats as speaker on; the room's actual
        // mute state is not read here.
        tvSpeaker.setSelected(true);

        // 切换摄像头按钮布局
        tvSwitchCamera = (TextView) findViewById(R.id.tvSwitchCamera);
        tvSwitchCamera.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_close_imageview:
            case R.id.llDrawerSetting:
                // 隐藏
                onClosed();
                break;
            case R.id.tvCamera:
                long clickedCameraTime = System.currentTimeMillis();
                // Taps within 500 ms of the last accepted one are ignored: with the last at 10000,
                // a tap at 10400 is dropped and one at 10600 goes through. The timestamp is
                // updated even when the permission check blocks the change.
                if (clickedCameraTime - lastCameraClickedTime > 500){

                    // 开启或关闭摄像头
                    setCameraEnable(ZegoUserManager.getInstance().getUserModel().getUserId(), !v.isSelected());
                    lastCameraClickedTime = clickedCameraTime;
                }

                break;
            case R.id.tvMicroPhone:
                long clickedMicTime = System.currentTimeMillis();
                if (clickedMicTime - lastMicClickedTime > 500){
                    // 开启或关闭麦克风
                    setMicEnable(ZegoUserManager.getInstance().getUserModel().getUserId(), !v.isSelected());
                    lastMicClickedTime = clickedMicTime;
                }
                break;
            case R.id.tvSpeaker:
                // 开启或关闭扬声器
                setRoomMute(v.isSelected());
                ToastUtils.showToast(getContext(), v.isSelected() ? R.string.speaker_on : R.string.speaker_off);
                break;
            case R.id.tvSwitchCamera:
                long clickedSwitchTime = System.currentTimeMillis();
                // Switching uses a longer 800 ms throttle than the camera and mic buttons.
                if (clickedSwitchTime - lastSwitchTime > 800){
                    // 切换摄像头，并获取切换后结果
                    int switchCameraState = ZegoDeviceManager.getInstance().switchCamera();
                    // On -1 the method returns before updating lastSwitchTime, so no toast is
                    // shown and the next tap is not throttled.
                    if (switchCameraState == -1){
                        return;
                    }
                    Logger.printLog(TAG,"onClick,: 大于 800 ms");
                    // A result of 1 is shown as the front camera, and any other value that is not
                    // -1 as the back camera.
                    boolean isFrontCamera = switchCameraState == 1 ? true : false;

                    ToastUtils.showToast(getContext(), isFrontCamera ? R.string.current_front_camera : R.string.current_back_camera);
                    lastSwitchTime = clickedSwitchTime;
                } else {
                    Logger.printLog(TAG,"onClick,: 小于 800 ms");
                }


                break;
            default:
                break;
        }
    }

    public void onClosed() {
        if (mSettingWindowListener != null) {
            mSettingWindowListener.onHideClicked();
        }
    }

    public boolean setMicEnable(String userId, boolean isEnable) {
        boolean result = true;

        // 检查语音录音权限
        if (isEnable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(VideoConferenceApplication.getAppContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Returns false without calling enableMic and leaves the request to the listener;
            // onClick ignores the return value.
            result = false;
            if (mSettingWindowListener != null) {
                mSettingWindowListener.requestAudioPermission();
            }
        } else {
            ZegoUserManager.getInstance().enableMic(userId, isEnable);
        }
        return result;
    }

    public boolean setCameraEnable(String userId, boolean isEnable) {
        boolean result = true;
        // 检查相机权限
        if (isEnable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            result = false;
            if (mSettingWindowListener != null) {
                mSettingWindowListener.requestVideoPermission();
            }
        } else {
            ZegoUserManager.getInstance().enableCamera(userId, isEnable);
        }
        return result;
    }


    public void registerCallback() {
        ZegoUserManager.getInstance().registerUserCallback(this);
    }

    public void unRegisterCallback() {
        ZegoUserManager.getInstance().unRegisterUserCallback(this);
    }

    // 是否开启或关闭扬声器
    public void setRoomMute(boolean mute) {
        ZegoRoomManager.getInstance().setRoomMute(mute);
        // 设置扬声器状态
        tvSpeaker.setSelected(!mute);
    }


    public void updateViews() {
        Logger.printLog(TAG, "updateViews,ZegoPreferenceManager.getInstance().isCameraControlEnabled(): " + ZegoPreferenceManager.getInstance().isCameraControlEnabled());
        // 角色为 2 时，按设置显示或隐藏摄像头和麦克风按钮
        if (ZegoUserManager.getInstance().getUserModel().getRole() == 2) {
            // 摄像头设置
            if (ZegoPreferenceManager.getInstance().isCameraControlEnabled()) {
                tvCamera.setVisibility(VISIBLE);
            } else {
                tvCamera.setVisibility(GONE);
            }

            // 麦克风设置
            if (ZegoPreferenceManager.getInstance().isMicControlEnabled()) {
                tvMicroPhone.setVisibility(VISIBLE);
            } else {
                tvMicroPhone.setVisibility(GONE);
            }
        }
    }


    /**
     * The remaining IUserCallback events need no change in this panel.
     */
    @Override
    public void onUserEnterRoom(UserModel userModel, boolean isNewComer) {

    }

    @Override
    public void onUserExitRoom(String userID) {

    }

    @Override
    public void onCameraChanged(String userId, boolean enable, boolean isFrontCam) {
        Logger.printLog(TAG,"enable:"+enable);

        // Events for other users are ignored; only the local user's camera state drives the label.
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            tvCamera.setSelected(enable);
        }
    }

    @Override
    public void onMicChanged(String userId, boolean enable, boolean isLoudSpeaker) {
        Logger.printLog(TAG, "onMicChanged() userId = " + userId);
        // Like onCameraChanged, this updates the label only for the local user.
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            tvMicroPhone.setSelected(enable);
        }

    }

    @Override
    public void onSpeakerChanged(String userId, boolean enable) {

    }

    @Override
    public void onPermissionChanged(String userId, long permission) {

    }

    public interface SettingWindowListener {

        void onHideClicked();

        void requestAudioPermission();

        void requestVideoPermission();
    }
}
