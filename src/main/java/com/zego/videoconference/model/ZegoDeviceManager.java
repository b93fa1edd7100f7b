/*
 * Controls the device's microphone and cameras through the media SDK. init turns on microphone
 * AGC, selects the front camera and registers device-error callbacks that only log; clearData
 * turns AGC and the microphone off, and clearCallbacks removes those listeners. initPreference
 * applies encode and decode options, resolution, bitrate, frame rate, orientation and audio mode
 * read from ZegoPreferenceManager, mostly on publish channel 0. Camera selection is tracked as an
 * Android Camera index in mCurrentCameraDeviceId, which setFrontCamera and switchCamera keep in
 * step with the SDK's current camera.
 */
package com.zego.videoconference.model;

import android.hardware.Camera;

import com.zego.avkit.IZegoVideoDeviceCallback;
import com.zego.avkit.ZegoAudioDevice;
import com.zego.avkit.ZegoStreamPlay;
import com.zego.avkit.ZegoStreamPublish;
import com.zego.avkit.ZegoVideoDevice;
import com.zego.avkit.ZegoVideoPreview;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.zegopreference.ZegoPreferenceManager;

/**
 * ZegoDeviceManager 对象,
 * 用来初始化房间过程中，以及房间直播过程中设备相关行为，比如：麦克风、摄像头、扬声器 / 耳机设置，相关回调等
 */
public class ZegoDeviceManager extends RoomBaseManager {

    public static final int AUDIO_MODULE_TYPE = 12;
    private static final String TAG = "ZegoDeviceManager";

    /**
     * APP 采集和渲染视频的方向.
     */
    private static final int APP_ORIENTATION = 1;

    /**
     * 采集和渲染视频的旋转角度.
     */
    private static final int ROTATION = 1;

    /**
     * 是否启用硬编码, true: 硬编码优先, 不支持硬编码的设备使用软编; false: 强制软编
     */
    private static final boolean REQUIRED_HARDWARE_ENCODER = true;

    /**
     * 是否启用硬解码, true: 硬解码优先, 不支持硬解码的设备使用软解; false: 强制软解
     */
    private static final boolean REQUIRED_HARDWARE_DECODER = true;

    /**
     * 视频帧率 fps
     */
    private static final int VIDEO_FPS = 15;

    private static final class Holder {
        private static final ZegoDeviceManager INSTANCE = new ZegoDeviceManager();
    }

    /**
     * Index into Android's camera list, passed to the SDK as a string; it starts at 0 and is
     * rewritten by setFrontCamera and switchCamera.
     */
    private int mCurrentCameraDeviceId = 0;

    private ZegoDeviceManager() {

    }

    public static ZegoDeviceManager getInstance() {
        return Holder.INSTANCE;
    }

    //region 注册回调

    public void registerSDKCallback() {
        // Both listeners only log errors and resolution changes; clearCallbacks passes null to
        // remove them.
        Logger.printLog(TAG, "registerSDKCallback() called");
        ZegoAudioDevice.getInstance().registerCallback((deviceName, errorCode) -> Logger.printLog(TAG, "onAudioDeviceError() deviceName = " + deviceName + "， errorCode = " + errorCode));
        ZegoVideoDevice.getInstance().registerVideoDeviceCallback(new IZegoVideoDeviceCallback() {

            @Override
            public void onVideoDeviceError(String deviceName, int errorCode) {
                Logger.printLog(TAG, "onVideoDeviceError() deviceName = " + deviceName + "， errorCode = " + errorCode);
            }

            @Override
            public void onCameraCaptureResolutionChange(int publishChannel, int width, int height) {
                Logger.printLog(TAG, "onCameraCaptureResolutionChange() " + "publishChannel = " + publishChannel + ", width = " + width + ", height = " + height);
            }
        });
    }

    //endregion

    //region 初始化/销毁

    @Override
    public void init() {
        // 开启 AGC, Automatic Gain Control
        ZegoAudioDevice.getInstance().enableMicrophoneAGC(true);

        // Selects the front camera before registering callbacks. On a device with no cameras,
        // setFrontCamera only logs and leaves the SDK camera unchanged.
        setFrontCamera(true); //默认使用前置摄像头
        registerSDKCallback();
    }

    @Override
    public void clearData() {
        ZegoAudioDevice.getInstance().enableMicrophoneAGC(false);
        // Turns off AGC and the microphone on room cleanup; the camera is not stopped here.
        enableMicroPhone(false);
    }

    @Override
    public void clearCallbacks() {
        ZegoAudioDevice.getInstance().registerCallback(null);
        ZegoVideoDevice.getInstance().registerVideoDeviceCallback(null);
    }

    //endregion

    // region SDK 相关

    /**
     * 初始化Preference
     */
    public void initPreference() {

        ZegoStreamPublish publishInstance = ZegoStreamPublish.getInstance();

        // 是否优先硬编需要在推流前设置
        publishInstance.requireHardwareEncoder(REQUIRED_HARDWARE_ENCODER);

        // 是否优先硬解需要在拉流前设置
        ZegoStreamPlay.getInstance().requireHardwareDecoder(REQUIRED_HARDWARE_DECODER);

        // Width and height come from preferences and feed the capture resolution, the encode
        // resolution and the bitrate lookup, so all three stay consistent.
        int cameraWidth = ZegoPreferenceManager.getInstance().getCameraEncodeResolutionWidth();
        int cameraHeight = ZegoPreferenceManager.getInstance().getCameraEncodeResolutionHeight();

        // 设置视频采集分辨率(手机)
        ZegoVideoDevice.getInstance().setCameraCaptureResolution(cameraWidth, cameraHeight, 0);

        // 设置视频编码分辨率, 请注意编码分辨率需要和采集分辨率保持一致
        publishInstance.setVideoEncodeResolution(cameraWidth, cameraHeight, 0);

        // 设置视频编码码率
        int bitrate = ZegoPreferenceManager.getInstance().getVideoBitrate(cameraWidth, cameraHeight);
        publishInstance.setVideoBitRate(bitrate, 0);

        // 设置编码帧率
        publishInstance.setVideoFPS(VIDEO_FPS, 0);

        // 设置延迟模式
        int latency = 4;
        publishInstance.setLatencyMode(latency);

        // 设置镜像模式
        publishInstance.setVideoMirrorMode(0, 0);

        // 设置推流编码器
        int codeC =  ZegoPreferenceManager.getInstance().getCodeC();
        publishInstance.setCodec(0, codeC);

        // 设置view的旋转角度
        // 视频采集
        ZegoVideoPreview.getInstance().setAppOrientation(APP_ORIENTATION, 0);
        // 视频渲染
        ZegoVideoPreview.getInstance().setRotation(ROTATION, 0);

        // 设置音频设备模式
        int deviceMode = ZegoPreferenceManager.getInstance().getAudioDeviceMode();
        ZegoAudioDevice.getInstance().setDeviceMode(deviceMode);
    }
    // endregion

    //region 麦克风和摄像头设备

    /**
     * 启动/停止摄像头采集
     *
     * @param enable true: 开始采集, false: 结束采集
     */
    public void enableCamera(boolean enable) {
        // The enableCamera call is made while building the log message, so the camera is toggled
        // inside this single statement, and removing the log call would also remove the toggle.
        Logger.printLog(TAG, "enableCamera() called with: enable = [" + enable + "]," +
                "returned: " + ZegoVideoDevice.getInstance().enableCamera(enable, 0));
    }

    /**
     * 屏蔽相机
     */
    public void pauseCamera() {
        enableCamera(false);
    }

    /**
     * 启用相机
     */
    public void resumeCamera() {
        // Restarts capture only if the local user model exists and its camera flag is on, so a
        // user who turned the camera off stays off after resume; pauseCamera has no such check.
        UserModel self = ZegoUserManager.getInstance().getUserModel();
        if (self != null && self.isCameraEnable()) {
            enableCamera(true);
        }
    }

    /**
     * 启动/停止麦克风
     *
     * @param enable true: 开始采集, false: 结束采集
     */
    public void enableMicroPhone(boolean enable) {
        Logger.printLog(TAG, "enableMicroPhone() called with: enable = [" + enable + "]");
        ZegoAudioDevice.getInstance().enableMicrophone(enable);
    }

    /**
     * 恢复模块
     */
    public void resumeModule(int moduleType) {
        ZegoVideoDevice.getInstance().resumeModule(moduleType);
    }

    /**
     * 暂停模块
     */
    public void pauseModule(int moduleType) {
        ZegoVideoDevice.getInstance().pauseModule(moduleType);
    }

    /**
     * 设置前后摄像头
     *
     * @param frontCamera 设置是否使用前置摄像头
     */
    public void setFrontCamera(boolean frontCamera) {
        // Picks the first camera whose facing matches the request. For a device with the back
        // camera at index 0 and the front camera at index 1, setFrontCamera(true) selects index 1
        // and setFrontCamera(false) selects 0.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            Logger.printLog(TAG, "no available camera");
            return;
        }

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == (frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                mCurrentCameraDeviceId = i;
                ZegoVideoDevice.getInstance().setCurrentCamera(String.valueOf(i), 0);
                return;
            }
        }

        // Reached when no camera faces the requested way, so index 0 is used; for example, a
        // device with one back camera asked for the front one.
        mCurrentCameraDeviceId = 0;
        ZegoVideoDevice.getInstance().setCurrentCamera(mCurrentCameraDeviceId + "", 0);
    }

    /**
     * 切换前后置摄像头
     *
     * @return 返回当前摄像头方向
     */
    public int switchCamera() {

        // Cycles through every camera in index order rather than toggling between front and back.
        // Returns -1 when the device has none, and otherwise the facing value of the newly chosen
        // camera (CAMERA_FACING_BACK or CAMERA_FACING_FRONT).
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0) {
            return -1;
        }
        // Advances the index with wraparound: with two cameras and current index 1, (1 + 1) % 2 =
        // 0 selects the first camera again.
        mCurrentCameraDeviceId = (++mCurrentCameraDeviceId) % cameraCount;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraDeviceId, cameraInfo);

        int facing = cameraInfo.facing;

        ZegoVideoDevice.getInstance().setCurrentCamera(mCurrentCameraDeviceId + "", 0);
        return facing;
    }

    //endregion

}
