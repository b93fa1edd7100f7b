/*
 * Shares the device screen as a published video stream. After the user grants screen-capture
 * permission, a screen-share module is created and the aux channel is published, but capture
 * starts only once this user's own stream is reported as added. The screen is mirrored at a fixed
 * 1280x720 into a VirtualDisplay whose Surface feeds an OES texture on a dedicated EGL
 * HandlerThread. Each frame is copied through a framebuffer into a 2D texture, then drawn onto the
 * SDK's external-capture SurfaceTexture through a second EGL context that shares the first. Frames
 * are pushed both when the screen produces one and on every Choreographer frame, with a 66 ms
 * gate, while captureState (0 idle, 1 permission requested, 2 capturing) gates callbacks and
 * teardown.
 */
package com.zego.videoconference.custom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Surface;

import androidx.fragment.app.Fragment;

import com.zego.avkit.ZegoVideoExternalCapture;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.screenshare.IScreenCapture;
import com.zego.zegosdk.manager.screenshare.ve_gl.EglBase;
import com.zego.zegosdk.manager.screenshare.ve_gl.EglBase14;
import com.zego.zegosdk.manager.screenshare.ve_gl.GlRectDrawer;
import com.zego.zegosdk.manager.screenshare.ve_gl.GlUtil;
import com.zego.zegosdk.manager.stream.IStreamCallback;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 屏幕共享
 */
public class SurfaceScreenCapture2 implements IScreenCapture, SurfaceTexture.OnFrameAvailableListener, Choreographer.FrameCallback {

    /**
     * OES 纹理 id
     */
    private int mSysTextureId;
    /**
     * 2D 纹理 id
     */
    private int mSDKTextureId;
    /**
     * 纹理对应的源数据
     */
    private SurfaceTexture mSysSurfaceTexture;
    /**
     * Frame buffer id
     */
    private int mFrameBufferId;
    /**
     * 线程
     */
    private HandlerThread mThread;
    /**
     * Bound to mThread's looper; the surface setup, the vsync-driven draws and the EGL teardown
     * are all posted here.
     */
    private Handler mHandler;
    private static final String TAG = "SurfaceScreenCapture2";
    /**
     * 录屏权限请求码
     */
    private static final int CAPTURE_REQUEST_CODE = 9527;

    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection;

    /**
     * Mirrors the screen into surface; created in startCaptureInner and released in stopCapture.
     */
    private VirtualDisplay mVirtualDisplay;

    private Activity mContext;
    /**
     * Only densityDpi is read, to give the VirtualDisplay the device's density.
     */
    private final DisplayMetrics displayMetrics;
    /**
     * Context with a dummy pbuffer surface that never presents; it owns the OES texture, the 2D
     * texture and the framebuffer.
     */
    private EglBase eglSysToVideoMemory;
    /**
     * Created sharing eglSysToVideoMemory's context so it can sample mSDKTextureId, and draws onto
     * the SDK's SurfaceTexture.
     */
    private EglBase eglVideoMemoryToSDK;
    private boolean egl14Supported;
    /**
     * 是否设置过屏幕关闭监听广播
     */
    private boolean screenReceiver;
    /**
     * Registered only while capturing; screenReceiver records this so it is unregistered exactly
     * once.
     */
    private ScreenOffReceiver screenOffReceiver;
    private IntentFilter screenOffFilter;

    /**
     * 截屏的状态
     */
    private int captureState = 0;
    /**
     * Wraps mSysSurfaceTexture and is handed to the VirtualDisplay as its output.
     */
    private Surface surface;

    private GlRectDrawer sysToVideoMemoryDrawer;
    private GlRectDrawer videoMemoryToSDKDrawer;
    /**
     * 推流回调，流添加后开始采集
     */
    private StreamCallBack streamCallBack = new StreamCallBack();

    /**
     * OpenGL ES 中直接绘制的矩阵，不进行任何变换
     */
    private float[] transformationMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Refilled with the SurfaceTexture transform on every updateTexImage and applied when sampling
     * the OES texture.
     */
    private float[] mInputMatrix = new float[16];
    /**
     * A single instance is kept so releaseEGLSurface can remove any queued draws before tearing
     * down GL objects.
     */
    private DrawRunnable drawRunnable = new DrawRunnable();

    /**
     * Used for the VirtualDisplay, both SurfaceTexture buffers, the 2D texture storage and every
     * draw viewport.
     */
    private int captureWidth;
    private int captureHeight;
    private String mTitle;

    /**
     * Caches display metrics and the projection service, and prepares the screen-off filter. It
     * also builds the module title from the user name, passed through subStringToLength with a
     * limit of 127 and the bare title string as fallback.
     */
    public SurfaceScreenCapture2(Activity mContext) {
        Logger.i(TAG, "SurfaceScreenCapture2() called with: context = [" + mContext + "]");

        this.mContext = mContext;
        this.displayMetrics = mContext.getResources().getDisplayMetrics();
        mProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();

        // 固定的采集分辨率
        captureWidth = 1280;
        captureHeight = 720;
        mTitle = mContext.getString(R.string.screen_share_title, ZegoUserManager.getInstance().getMyUserModel().getUserName());
        Logger.i(TAG, "SurfaceScreenCapture2,context.getString(R.string.screen_share_title: " + mContext.getString(R.string.screen_share_title));
        mTitle = ZegoCustomModuleManager.subStringToLength(mTitle, 127, mContext.getString(R.string.screen_share_title));
        Logger.i(TAG, "SurfaceScreenCapture2,mTitle: " + mTitle);
    }

    /**
     * 请求录屏权限
     */
    @Override
    public void requestScreenCapturePermission(Fragment fragment) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();

        // 确认系统中有能处理录屏请求的 Activity
        if (mContext.getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            // State 1 marks a pending permission request; the result arrives through
            // onActivityResult.
            fragment.startActivityForResult(captureIntent, CAPTURE_REQUEST_CODE);
            captureState = 1;
        } else {
            // No activity can handle the capture intent, so the state stays idle.
            captureState = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with RESULT_OK goes on; any other result resets the state to 0.
        if (requestCode == CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
            if (mMediaProjection != null) {
                captureState = 2;
                // Module creation is asynchronous; publishing starts only inside its callback.
                ZegoVideoModuleManager.getInstance().createScreenShareModule(mTitle, (type, errorCode, model) -> {
                    Logger.i(TAG, "setCreateModuleCallback,errorCode: " + errorCode);
                    // 已有人在共享屏幕
                    if (errorCode == 52000201) {
                        ToastUtils.showTopWarning(R.string.sharing_screen);
                        captureState = 0;
                        releaseProjection();
                    } else {
                        // 开始推流
                        boolean store = startPublishCaptureStream();
                        if (store) {
                            // 推流成功，标记房间共享状态
                            ZegoRoomManager.getInstance().setRoomSharingState(true);
                        } else {
                            // Publishing failed: the steps taken so far are rolled back, namely
                            // the projection, the stream callback and the created module.
                            captureState = 0;
                            releaseProjection();
                            ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallBack);

                            // 共享模块销毁
                            ZegoCustomModuleManager.getInstance().destroy(model.id(), null);
                        }
                    }
                });
            } else {
                captureState = 0;
            }
        } else {
            captureState = 0;
        }
    }

    private void releaseProjection() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    /**
     * Runs once the own screen-share stream exists. It bails out to stopCapture when the SDK has
     * no SurfaceTexture at index 1. Steps must run in order: the thread first, then getSurface,
     * which blocks until surface exists, because createVirtualDisplay needs it.
     */
    private void startCaptureInner() {
        SurfaceTexture surfaceTexture = ZegoVideoExternalCapture.getInstance().getSurfaceTexture(1);
        if (surfaceTexture == null) {
            stopCapture();
            captureState = 0;
            return;
        }

        // initialized thread
        initEGLThread();
        // the internal surface
        getSurface();
        // use the VirtualDisplay to get the video that is captured from screen, then render to surface.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                "ScreenCapture",
                captureWidth,
                captureHeight,
                displayMetrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                surface,
                null,
                null);
        mContext.registerReceiver(screenOffReceiver, screenOffFilter);
        screenReceiver = true;
        // Starts the per-frame loop in doFrame, which keeps re-posting itself until captureState
        // drops to 0.
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * 开始推流
     */
    private boolean startPublishCaptureStream() {
        // Registered before publishing so the onStreamAdd that triggers capture cannot be missed.
        ZegoStreamManager.getInstance().registerStreamCallback(streamCallBack);
        int result = ZegoStreamManager.getInstance().startPublishAuxChannel();
        Logger.i(TAG, "ZegoStreamPublish,屏幕共享,result: " + result);
        return result == 0;
    }

    @Override
    public int getCaptureStatus() {
        return captureState;
    }

    /**
     * Full teardown runs only once capture reached state 2. Setting captureState to 0 early makes
     * onFrameAvailable and doFrame stop drawing and stop re-scheduling. The Surface is released in
     * every state.
     */
    @Override
    public synchronized void stopCapture() {
        Logger.i(TAG, "stopCapture() called,captureState =" + captureState);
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
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the flag guards against a second call.
            if (screenReceiver) {
                screenReceiver = false;
                mContext.unregisterReceiver(screenOffReceiver);
            }
            ZegoStreamManager.getInstance().stopPublishAuxChannel();
            ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallBack);

            // Only a module created by this user is removed, so another user's share is left
            // untouched.
            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            if (videoModuleModel != null && ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                ZegoVideoModuleManager.getInstance().removeVideoModule(videoModuleModel.getModuleId());
            }

            releaseEGLSurface();
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
    }

    @Override
    public void clear() {
        Logger.i(TAG, "clear() called");
        stopCapture();
        screenOffReceiver = null;
        mProjectionManager = null;
        mContext = null;
        surface = null;
    }

    /**
     * 初始化 EGL 线程
     */
    private void initEGLThread() {
        // The hash code keeps thread names distinct when more than one instance exists.
        mThread = new HandlerThread("ScreenCapture" + hashCode());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * 在 EGL 线程中创建截取屏幕用的 Surface
     */
    private void getSurface() {
        // getSurface blocks the caller until the EGL thread has built the textures and surfaces.
        final CountDownLatch latch = new CountDownLatch(1);
        mHandler.post(() -> {
            if (eglSysToVideoMemory == null) {
                eglSysToVideoMemory = EglBase.create(null, EglBase.CONFIG_PIXEL_BUFFER);
            }
            if (!eglSysToVideoMemory.hasSurface()) {
                try {
                    // A pbuffer suffices because this context only renders into the framebuffer,
                    // never to a window.
                    eglSysToVideoMemory.createDummyPbufferSurface();
                    eglSysToVideoMemory.makeCurrent();
                    sysToVideoMemoryDrawer = new GlRectDrawer();
                } catch (RuntimeException e) {
                    eglSysToVideoMemory.releaseSurface();
                    e.printStackTrace();
                    throw e;
                }
            }
            egl14Supported = EglBase14.isEGL14Supported();
            // The screen arrives as an external OES texture; its SurfaceTexture is sized to the
            // capture resolution so the VirtualDisplay fills it exactly.
            mSysTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            mSysSurfaceTexture = new SurfaceTexture(mSysTextureId);
            mSysSurfaceTexture.setDefaultBufferSize(captureWidth, captureHeight);
            surface = new Surface(mSysSurfaceTexture);

            if (eglVideoMemoryToSDK == null) {
                eglVideoMemoryToSDK = EglBase.create(eglSysToVideoMemory.getEglBaseContext(), EglBase.CONFIG_RECORDABLE);
            }
            if (!eglVideoMemoryToSDK.hasSurface()) {
                // The SDK's SurfaceTexture is sized to match, and becomes the window surface of
                // the second context.
                SurfaceTexture surfaceTexture = ZegoVideoExternalCapture.getInstance().getSurfaceTexture(1);
                surfaceTexture.setDefaultBufferSize(captureWidth, captureHeight);
                try {
                    eglVideoMemoryToSDK.createSurface(surfaceTexture);
                    eglVideoMemoryToSDK.makeCurrent();
                    videoMemoryToSDKDrawer = new GlRectDrawer();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    eglVideoMemoryToSDK.releaseSurface();
                    // On failure the latch is still released so the caller does not block; the
                    // frame listener is left unset.
                    latch.countDown();
                    return;
                }
            }
            // Set last, so frames are handled only after both contexts and drawers exist.
            mSysSurfaceTexture.setOnFrameAvailableListener(this);
            latch.countDown();
            Logger.i(TAG, "getSurface,mSysSurfaceTexture: " + mSysSurfaceTexture);
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The OES texture belongs to eglSysToVideoMemory, so that context must be current before
     * latching the newest frame and its transform.
     */
    private void updateTexImage(SurfaceTexture surfaceTexture) {
        if (eglSysToVideoMemory != null) {
            eglSysToVideoMemory.makeCurrent();
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(mInputMatrix);
    }

    /**
     * 将 OES 纹理渲染到 FBO，获取渲染后的 2D 纹理
     */
    private synchronized void drawOESTexture(SurfaceTexture surfaceTexture) {
        if (eglSysToVideoMemory != null) {
            eglSysToVideoMemory.makeCurrent();
        }

        if (mSDKTextureId == 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            mSDKTextureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, captureWidth, captureHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            mFrameBufferId = GlUtil.generateFrameBuffer(mSDKTextureId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        sysToVideoMemoryDrawer.drawOes(mSysTextureId, mInputMatrix, captureWidth, captureHeight, 0, 0, captureWidth, captureHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 将 2D 纹理渲染到 Preview、Push
     */
    private synchronized void drawRGBTextureToSDK(SurfaceTexture surfaceTexture) {
        // 过滤频繁调用，距上次绘制不足 66 ms 时跳过
        if (System.currentTimeMillis() - lastDrawTime < 1000 / 15) {
            return;
        }
        try {
            eglVideoMemoryToSDK.makeCurrent();
            // timestamp taken from the elapsed realtime clock
            long nanos = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            videoMemoryToSDKDrawer.drawRgb(mSDKTextureId, transformationMatrix, captureWidth, captureHeight, 0, 0, captureWidth, captureHeight);
            if (egl14Supported) {
                ((EglBase14) eglVideoMemoryToSDK).swapBuffers(nanos);
            } else {
                eglVideoMemoryToSDK.swapBuffers();
            }
            // Detaching lets eglSysToVideoMemory become current again for the next frame.
            eglVideoMemoryToSDK.detachCurrent();
            lastDrawTime = System.currentTimeMillis();
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * 销毁 EGL 资源
     */
    private void releaseEGLSurface() {
        // Releases the screen SurfaceTexture, then the SDK-side context with the 2D texture, then
        // the screen-side context with the OES texture and the framebuffer, and finally quits the
        // thread.
        Runnable run = () -> {
            if (mSysSurfaceTexture != null) {
                mSysSurfaceTexture.release();
                mSysSurfaceTexture = null;
            }
            if (eglVideoMemoryToSDK != null && eglVideoMemoryToSDK.hasSurface()) {
                eglVideoMemoryToSDK.makeCurrent();
                if (mSDKTextureId != 0) {
                    int[] textures = {mSDKTextureId};
                    GLES20.glDeleteTextures(1, textures, 0);
                    mSDKTextureId = 0;
                }
                eglVideoMemoryToSDK.releaseSurface();
                eglVideoMemoryToSDK.detachCurrent();
                eglVideoMemoryToSDK.release();
                eglVideoMemoryToSDK = null;
            }
            if (eglSysToVideoMemory != null && eglSysToVideoMemory.hasSurface()) {
                eglSysToVideoMemory.makeCurrent();
                if (mSysTextureId != 0) {
                    int[] textures = {mSysTextureId};
                    GLES20.glDeleteTextures(1, textures, 0);
                    mSysTextureId = 0;
                }
                eglSysToVideoMemory.releaseSurface();
                eglSysToVideoMemory.detachCurrent();
                eglSysToVideoMemory.release();
                eglSysToVideoMemory = null;
            }
            if (mFrameBufferId != 0) {
                int[] framebuffers = {mFrameBufferId};
                GLES20.glDeleteFramebuffers(1, framebuffers, 0);
                mFrameBufferId = 0;
            }
            if (mThread != null && mThread.isAlive()) {
                mThread.quit();
            }
            mThread = null;
            mHandler = null;
        };
        if (mHandler != null) {
            // Drops queued draws so none run against released objects, then posts the teardown
            // behind work already queued.
            mHandler.removeCallbacks(drawRunnable);
            mHandler.post(run);
        } else {
            // 没有 EGL 线程时直接执行
            run.run();
        }
    }

    /**
     * Starts at 0, so the first draw always passes the 66 ms gate.
     */
    private long lastDrawTime;

    /**
     * Fires when the VirtualDisplay writes a frame: latch it, copy it into the 2D texture, then
     * push it to the SDK.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (captureState == 0) {
            return;
        }
        updateTexImage(mSysSurfaceTexture);
        drawOESTexture(mSysSurfaceTexture);
        drawRGBTextureToSDK(mSysSurfaceTexture);
    }

    /**
     * Re-posts itself each frame while capturing and re-sends the current 2D texture, so a static
     * screen still yields frames up to the 15 fps gate.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if (captureState == 0) {
            return;
        }
        Choreographer.getInstance().postFrameCallback(this);
        mHandler.post(drawRunnable);
    }

    /**
     * 在 EGL 线程中把当前纹理送入 SDK
     */
    private class DrawRunnable implements Runnable {
        @Override
        public void run() {
            drawRGBTextureToSDK(mSysSurfaceTexture);
        }
    }


    /**
     * Starts capture only when the current screen-share module was created by this user, then
     * unregisters so capture starts once.
     */
    private class StreamCallBack implements IStreamCallback {

        @Override
        public void onStreamAdd(String roomId, String streamId) {
            Logger.i(TAG, "onStreamAdd() called with: userId = [" + roomId + "], streamId = [" + streamId + "]");
            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            if (videoModuleModel != null && ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                startCaptureInner();
                ZegoStreamManager.getInstance().unRegisterStreamCallback(streamCallBack);
            }
        }

        @Override
        public void onStreamRemove(String roomId, String streamId) {

        }

        @Override
        public void onSoundLevelUpdate(String streamId, float soundLevel) {

        }
    }

    /**
     * When the screen turns off, a share owned by this user is stopped through the room manager.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "ScreenOffReceiver onReceive called");
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
                if (videoModuleModel != null && ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId()))
                    ZegoRoomManager.getInstance().stopSelfScreenShare();
            }
        }
    }

    /**
     * 测试用：从 assets 加载位图并上传为 2D 纹理
     */
    private Bitmap createBitmapFromAsset() {
        // Decodes the launcher icon asset and uploads it as the 2D texture only if none exists
        // yet; it returns the bitmap, which is null if decoding failed.
        Bitmap bitmap = null;
        try {
            InputStream is = mContext.getAssets().open("ic_launcher.png");
            bitmap = BitmapFactory.decodeStream(is);
            if (null != bitmap) {
                System.out.println("测试一:width=" + bitmap.getWidth() + " ,height=" + bitmap.getHeight());
            } else {
                System.out.println("bitmap == null");
            }
        } catch (Exception e) {
            System.out.println("异常信息:" + e.toString());
        }

        eglVideoMemoryToSDK.makeCurrent();

        if (mSDKTextureId == 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            mSDKTextureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return bitmap;
    }

}
