/*
 * Singleton in the room-manager lifecycle that controls audio and video devices through the SDK.
 * init turns on microphone AGC, selects a front camera and registers device callbacks that only
 * log. clearData and clearCallbacks undo the audio settings and the callback registration. The
 * selected Android camera index is kept in mCurrentCameraDeviceId. setFrontCamera, switchCamera
 * and getCurrentCameraFacing all read or write that index, so the SDK's camera and this field stay
 * in step.
 */
package com.zego.zegosdk.manager.device;

import android.hardware.Camera;

import com.zego.avkit.IZegoVideoDeviceCallback;
import com.zego.avkit.ZegoAudioDevice;
import com.zego.avkit.ZegoVideoDevice;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

/**
 * 注册 SDK 回调，控制设备等...
 */
public class ZegoDeviceManager extends RoomBaseManager {

    private static final String TAG = "ZegoDeviceManager";


    /** 前声学模块 */
    public static final int AUDIO_MODULE_TYPE = 12;

    /**
     * 当前摄像头的 id
     */
    private int mCurrentCameraDeviceId = 0;

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private ZegoDeviceManager() {

    }

    public static ZegoDeviceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Both registered callbacks only write logs. They change no state.
     */
    public void registerSDKCallback() {
        Logger.i(TAG, "registerSDKCallback() called");
        ZegoAudioDevice.getInstance().registerCallback(
                (deviceName, errorCode) -> {
                    Logger.i(TAG, "onAudioDeviceError() deviceName = " + deviceName + "， errorCode = " + errorCode);
                }
        );

        //注册摄像头回调
        ZegoVideoDevice.getInstance().registerVideoDeviceCallback(new IZegoVideoDeviceCallback() {
            @Override
            public void onVideoDeviceError(String deviceName, int errorCode) {
                Logger.i(TAG, "onVideoDeviceError() deviceName = " + deviceName + "， errorCode = " + errorCode);
            }

            @Override
            public void onCameraCaptureResolutionChange(int publishChannel, int width, int height) {
                Logger.i(TAG, "onCameraCaptureResolutionChange() publishChannel = " + publishChannel + ", width = " + width + ", height = " + height);
            }
        });
    }

    @Override
    public void init() {
        ZegoAudioDevice.getInstance().enableMicrophoneAGC(true);
        setFrontCamera(true);
        registerSDKCallback();
    }

    @Override
    public void clearData() {
        ZegoAudioDevice.getInstance().enableMicrophoneAGC(false);
        enableMicroPhone(false);
    }

    /**
     * Passes null to both registration methods, replacing the callbacks set in
     * registerSDKCallback.
     */
    @Override
    public void clearCallbacks() {
        //清除注册的 SDK 回调
        ZegoAudioDevice.getInstance().registerCallback(null);
        //清除摄像头相关的回调
        ZegoVideoDevice.getInstance().registerVideoDeviceCallback(null);
    }

    /************************************** start camera control*********************************************/
    /**
     * 视频采集和发送  启动授权 startPreview 之后
     *
     * @param enable 是否开摄像头
     */
    public void enableCamera(boolean enable) {
        // Only switches the SDK camera. The user model's camera flag is not changed, so
        // resumeCamera can later restore the state.
        Logger.i(TAG, "enableCamera() called with: enable = [" + enable + "]");
        ZegoVideoDevice.getInstance().enableCamera(enable, 0);
    }

    /**
     * 暂停摄像头
     */
    public void pauseCamera() {
        enableCamera(false);
    }

    /**
     * 继续摄像头
     */
    public void resumeCamera() {
        // With no own user model, or with its camera flag off, the camera stays off.
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        if (userModel != null && userModel.isCameraEnable()) {
            enableCamera(true);
        }
    }
    /**************************************** end camera control ***********************************************/

    /**************************************** start microphone control *******************************************/

    /**
     * 是否启用麦克风
     * @param enable
     */
    public void enableMicroPhone(boolean enable) {
        Logger.i(TAG, "enableMicroPhone() called with: enable = [" + enable + "]");
        ZegoAudioDevice.getInstance().enableMicrophone(enable);
    }

    /**
     * 是否启用扬声器
     * @param streamId 该扬声器对应的流id
     * @param enable
     */
    public void enableSpeaker(String streamId , boolean enable) {
        // For the main stream, volume is 100 only if both the room speaker flag and enable are
        // true. Other streams ignore enable and follow only the room flag. For example, room flag
        // true and enable false gives 0 on the main stream but 100 on any other.
        boolean isEnableSpeaker = ZegoRoomManager.getInstance().isSpeakerEnable();

        if (ZegoStreamManager.isMainStream(streamId)) {
            int voice = isEnableSpeaker && enable ? 100 : 0;
            ZegoStreamManager.getInstance().setPlayVolume(voice, streamId);
        } else {
            int voice = isEnableSpeaker ? 100 : 0;
            ZegoStreamManager.getInstance().setPlayVolume(voice, streamId);
        }

    }

    /**
     * 恢复指定模块
     * @param moduleType
     */
    public void resumeModule(int moduleType) {
        ZegoVideoDevice.getInstance().resumeModule(moduleType);
    }

    /**
     * 暂停指定模块
     * @param moduleType
     */
    public void pauseModule(int moduleType) {
        ZegoVideoDevice.getInstance().pauseModule(moduleType);
    }

    /**
     * 设置前后置摄像头
     *
     * @param isFront 是否为前置
     */
    public void setFrontCamera(boolean isFront) {
        // Returns with no change when the device has no cameras.
        int tmpSDKCameraCount =  Camera.getNumberOfCameras();
        if (tmpSDKCameraCount == 0) {
            Logger.i(TAG, "no available camera");
            return;
        }

        for (int i = 0; i < tmpSDKCameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            // Takes the first camera index whose facing matches. On a phone with back camera 0 and
            // front camera 1, a front request selects index 1, sent to the SDK as "1".
            if (cameraInfo.facing == (isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)
                    ) {
                mCurrentCameraDeviceId = i;
                ZegoVideoDevice.getInstance().setCurrentCamera(String.valueOf(mCurrentCameraDeviceId), 0);
                return;
            }
        }

        // No camera faces the requested way, so it falls back to index 0.
        mCurrentCameraDeviceId = 0;
        ZegoVideoDevice.getInstance().setCurrentCamera("" + mCurrentCameraDeviceId, 0);

    }

    /**
     * 切换到下一个摄像头
     *
     * @return 如果有可用摄像头，则返回切换到的摄像头（已经生效到 SDK 的）的朝向；否则返回 -1。
     */
    public int switchCamera() {
        int tmpCameraDivceCount =  Camera.getNumberOfCameras();
        if (tmpCameraDivceCount == 0) {
            return -1;
        }

        // Moves to the next index and wraps around. With 2 cameras and current index 1, the result
        // is (1+1) % 2 = 0.
        mCurrentCameraDeviceId = (++mCurrentCameraDeviceId) % tmpCameraDivceCount;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraDeviceId, cameraInfo);
        int cameraFacing = cameraInfo.facing;
        ZegoVideoDevice.getInstance().setCurrentCamera("" + mCurrentCameraDeviceId, 0);
        return cameraFacing;
    }

    /**
     * Reads the facing of the stored index without asking the SDK. Returns -1 when the device has
     * no cameras.
     */
    public int getCurrentCameraFacing() {
        if (Camera.getNumberOfCameras() == 0) {
            return -1;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraDeviceId, cameraInfo);
        return cameraInfo.facing;
    }

    public boolean isFrontCamera() {
        // False when there is no camera, since -1 never equals the front facing constant.
        return getCurrentCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**************************************** end camera control ***********************************************/

    private static final class Holder {
        /**
         * Holder idiom: the instance is created on the first getInstance call.
         */
        private static final ZegoDeviceManager INSTANCE = new ZegoDeviceManager();
    }

}
