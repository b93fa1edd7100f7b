/*
 * Shares the device screen as an auxiliary published stream. requestScreenCapturePermission starts
 * the system consent dialog, and onActivityResult turns a granted result into a MediaProjection
 * and asks for a screen-share module. The module callback starts aux-channel publishing, and only
 * once onStreamAdd sees the user's own share does startCaptureInner render a virtual display into
 * the SDK's external-capture surface. captureState is shared by all these steps and by
 * stopCapture, which tears everything down. A screen-off broadcast ends the share through the
 * module manager, and after clear the context is gone, so no other method may be called.
 */
package com.zego.videoconference.custom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zego.avkit.ZegoStreamPublish;
import com.zego.avkit.ZegoVideoExternalCapture;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.screenshare.IScreenCapture;
import com.zego.zegosdk.manager.stream.IStreamCallback;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.io.File;
import java.io.IOException;

@Deprecated
public class SurfaceScreenCapture implements IScreenCapture {
    public static final String TAG = "SurfaceScreenCapture";
    /**
     * Read once in the constructor; only its densityDpi is used, as the virtual display's density.
     */
    private final DisplayMetrics displayMetrics;

    private Activity mContext;
    private MediaRecorder mediaRecorder;

    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;

    private ScreenOffReceiver screenOffReceiver;
    private IntentFilter screenOffFilter;

    private int captureWidth; //视频宽度
    private int captureHeight; //视频高度
    /**
     * State 2 is set as soon as the projection exists, before the module or publishing succeeds,
     * and stopCapture only tears down when the state is at least 2.
     */
    private int captureState = 0; //采集状态：0 未采集，1 等待授权，2 采集中
    /**
     * Wraps the SDK texture for channel 1; created in getSurface and released in stopCapture.
     */
    private Surface surface;
    /**
     * One instance is kept so that register and unregister calls refer to the same callback
     * object.
     */
    private StreamCallBack streamCallBack = new StreamCallBack();
    private final String mTitle;
    /**
     * onActivityResult matches this code; any other code resets the state to 0.
     */
    private static final int CAPTURE_REQUEST_CODE = 9527;


    public SurfaceScreenCapture(Activity context) {
        Logger.i(TAG, "SurfaceScreenCapture() called with: context = [" + context + "]");
        mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();


        // The same 1280x720 size feeds the virtual display, the texture buffer, the encode
        // resolution and the bitrate calculation.
        captureWidth = 1280;
        captureHeight = 720;
        // Final and built once from the current user name, so a later rename does not change the
        // module title.
        mTitle = mContext.getString(R.string.screen_share_title, ZegoUserManager.getInstance().getMyUserModel().getUserName());
    }

    @Override
    public void requestScreenCapturePermission(Fragment fragment) {
        MediaProjectionManager uriManager = (MediaProjectionManager)
                mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = uriManager.createScreenCaptureIntent();
        // If no activity can handle the capture intent, no request is sent and the state stays 0;
        // state 1 means a result is awaited.
        if (mContext.getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            fragment.startActivityForResult(captureIntent, CAPTURE_REQUEST_CODE);
            captureState = 1;
        } else {
            captureState = 0;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog or a foreign request code both return to state 0 without touching the
        // projection.
        if (requestCode != CAPTURE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            captureState = 0;
            return;
        }
        mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
        if (mMediaProjection == null) {
            captureState = 0;
            return;
        }
        captureState = 2;


        // Module creation is asynchronous; the callback either gives up the projection or starts
        // publishing, and on a publish failure destroys the just-created module so it is not left
        // behind.
        ZegoVideoModuleManager.getInstance().createScreenShareModule(mTitle, (error, errorCode, module) -> {
            Logger.i(TAG, "setCreateModuleCallback,errorCode: " + errorCode);
            // 已有其他屏幕共享模块
            if (errorCode == 52000201) {
                ToastUtils.showTopTips(R.string.sharing_screen);
                captureState = 0;
                if (mMediaProjection != null) {
                    mMediaProjection.stop();
                    mMediaProjection = null;
                }
            } else {
                // On false, startPublishCaptureStream has already reset the state and stopped the
                // projection.
                if (!startPublishCaptureStream(module.id())) {
                    ZegoCustomModuleManager.getInstance().destroy(module.id(), null);
                }
            }

        });
    }

    /**
     * Called only from onStreamAdd and needs a live mMediaProjection; the receiver is registered
     * here and nowhere else, which is why stopCapture tolerates an unregister failure.
     */
    private void startCaptureInner() {
        getSurface();
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                "MemoryScreenCapture",
                captureWidth,
                captureHeight,
                displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                surface,
                null,
                null);
        mContext.registerReceiver(screenOffReceiver, screenOffFilter);
    }

    /**
     * 开始推辅流
     */
    private boolean startPublishCaptureStream(long moduleId) {

        //  辅流采集推流时，重置自定义视频捕捉分辨率
        ZegoStreamManager.getInstance().registerStreamCallback(streamCallBack);

        // The trailing 1 is the same channel index used for the bitrate and for the
        // external-capture texture in getSurface.
        ZegoStreamPublish.getInstance().setVideoEncodeResolution(captureWidth,
                captureHeight, 1);

        // Bitrate is derived from the fixed capture size rather than from the screen.
        int bitRate = ZegoPreferenceManager.calcVideoPublishBitrate(captureWidth, captureHeight);
        ZegoStreamPublish.getInstance().setVideoBitRate(bitRate, 1);

        // 设置自定义视频捕捉视频采集内容填充模式
        ZegoVideoExternalCapture.getInstance().setFillMode(1, 0);

        // 开始推辅流
        int result = ZegoStreamManager.getInstance().startPublishAuxChannel();

        Logger.i(TAG, "ZegoStreamPublish,屏幕共享,result: " + result);
        // A result of 0 means publishing started, and the room is marked as sharing; any other
        // value undoes the callback registration and the projection.
        if (result == 0) {
            ZegoRoomManager.getInstance().setRoomSharingState(true);
            return true;
        } else {
            captureState = 0;
            ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallBack);
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            return false;
        }
    }

    /**
     * Destroys whichever screen-share module the video module manager currently holds; any stop of
     * the projection follows from that module's teardown, not from this method.
     */
    public void stopCaptureBySelf() {
        Logger.i(TAG, "stopSelfScreenShare() called");
        VideoModuleModel screenSharedModule = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
        if (screenSharedModule != null) {
            ZegoCustomModuleManager.getInstance().destroy(screenSharedModule.getModuleId(), null);
        }
    }

    @Override
    public int getCaptureStatus() {
        return captureState;
    }

    @Override
    public void stopCapture() {
        Logger.i(TAG, "stopCapture() called");

        // 停推辅流
        if (captureState >= 2) {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            captureState = 0;
            try {
                mContext.unregisterReceiver(screenOffReceiver);
            } catch (IllegalArgumentException e) {
                // The receiver is only registered once capture has really started.
            }

            ZegoStreamManager.getInstance().stopPublishAuxChannel();
            ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallBack);

            VideoModuleModel screenSharedModule = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            // The module is removed only when the current user created it; a share started by
            // someone else is left in place.
            if (screenSharedModule != null && ZegoUserManager.getInstance().isSelf(screenSharedModule.getCreatorId())) {
                ZegoVideoModuleManager.getInstance().removeVideoModule(screenSharedModule.getModuleId());
            }



        }

        // Runs whatever the state is, so a surface created by getSurface is always released here.
        if (surface != null) {
            surface.release();
        }
        surface = null;

    }

    @Override
    public void clear() {
        Logger.i(TAG, "clear() called");

        // Tears down capture first, while mContext is still set, because stopCapture uses it to
        // unregister the receiver.
        stopCapture();

        screenOffReceiver = null;
        mProjectionManager = null;
        mContext = null;

        surface = null;

    }

    /**
     * Called for every added stream, but acts only when a screen-share module exists and was
     * created by this user; it then unregisters itself, so the virtual display is created once per
     * share.
     */
    private class StreamCallBack implements IStreamCallback {

        @Override
        public void onStreamAdd(String userId, String streamId) {
            Logger.i(TAG, "onStreamAdd() called with: userId = [" + userId + "], streamId = [" + streamId + "]");
            VideoModuleModel screenSharedModule = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            if (screenSharedModule != null && ZegoUserManager.getInstance().isSelf(screenSharedModule.getCreatorId())) {
                // MediaProjection and virtual displays need API level 21, so older devices publish
                // without frames.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startCaptureInner();
                }
                ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallBack);
            }
        }

        @Override
        public void onStreamRemove(String StreamId, String userId) {

        }

        @Override
        public void onSoundLevelUpdate(String userId, float soundLevel) {

        }
    }

    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "ScreenOffReceiver onReceive called");
            // Screen off ends the share through stopCaptureBySelf, which destroys the module
            // rather than calling stopCapture directly.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopCaptureBySelf();
            }
        }


    }


    /**
     * The texture comes from the SDK for channel 1 and its buffer is sized to the capture size so
     * frames match the virtual display; each call replaces the previous surface reference.
     */
    private void getSurface() {
        Logger.i(TAG, "getSurface() called");
        SurfaceTexture surfaceTexture = ZegoVideoExternalCapture.getInstance().getSurfaceTexture(1);
        surfaceTexture.setDefaultBufferSize(captureWidth, captureHeight);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Sets up a mic plus surface-video recorder; MediaRecorder requires sources before the output
     * format, the format before the encoders and video size, and prepare last. A prepare failure
     * is only printed and leaves the recorder unprepared.
     */
    private void initRecorder() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        //创建mp4文件用来保存录屏
        mediaRecorder.setOutputFile(getSaveDirectory() + System.currentTimeMillis() + ".mp4");
        mediaRecorder.setVideoSize(captureWidth, captureHeight);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.setVideoFrameRate(30);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the folder path with a trailing slash, or null when external storage is not mounted
     * or the folder cannot be created; a toast shows the path on success.
     */
    private String getSaveDirectory() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ScreenRecord/";
            File file = new File(rootDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            Toast.makeText(mContext, rootDir, Toast.LENGTH_SHORT).show();
            return rootDir;
        } else {
            return null;
        }
    }

}
