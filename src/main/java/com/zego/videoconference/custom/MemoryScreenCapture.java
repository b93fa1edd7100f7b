/*
 * Captures the screen through MediaProjection into an RGBA ImageReader, copies each new frame into
 * a shared byte array with row padding removed, and pushes that array to ZegoVideoExternalCapture
 * on each NativeDrawController timer tick. The flow runs in order: requestScreenCapturePermission
 * launches the system dialog (state 1), then onActivityResult obtains the projection (state 2) and
 * creates a screen-share module. If the module is created and aux publishing starts, a virtual
 * display, a screen-off receiver and the timer callback are set up. stopCapture undoes this, and
 * clear also drops the context. captureState is read by the image listener and doFrame, and
 * imageByteArr is written by the listener and read by onShouldDrawNewFps.
 */
package com.zego.videoconference.custom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Choreographer;
import android.view.Surface;

import androidx.fragment.app.Fragment;

import com.zego.avkit.ZegoStreamPublish;
import com.zego.avkit.ZegoVideoExternalCapture;
import com.zego.avkit.ZegoVideoExternalCaptureFrame;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.custom.NativeDrawController;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.screenshare.IScreenCapture;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Captures the screen through MediaProjection into memory and feeds the frames to the aux publish channel.
 */
@Deprecated
public class MemoryScreenCapture implements IScreenCapture, Choreographer.FrameCallback, NativeDrawController.TimerCallBack {

    private static final String TAG = "MemoryScreenCapture";
    /**
     * Sent with the capture intent and checked again in onActivityResult, so that only this
     * request's result starts a capture.
     */
    private static final int CAPTURE_REQUEST_CODE = 9527;
    /**
     * 0: idle, 1: waiting for the capture permission, 2: capturing
     */
    private int captureState = 0;

    /**
     * Set in onActivityResult; stopped and set to null when the module callback fails or when
     * stopCapture runs.
     */
    private MediaProjection mMediaProjection;

    private MediaProjectionManager mProjectionManager;

    /**
     * Renders the projected screen into surface, which belongs to mImageReader, so each composed
     * frame arrives in ImageAvailableListener.
     */
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private Surface surface;

    /**
     * Only densityDpi is read from it, when the virtual display is created.
     */
    private final DisplayMetrics displayMetrics;
    /**
     * Fixed at 1280x720 in the constructor and used for the reader, the virtual display, the
     * encoder resolution and frame, so all of them agree.
     */
    private int captureWidth;
    private int captureHeight;

    private IntentFilter screenOffFilter;
    private ScreenOffReceiver screenOffReceiver;
    private ImageAvailableListener mImageAvailableListener;

    private final String mTitle;

    /**
     * Latest captured frame, handed to ZegoVideoExternalCapture.getIncomingMemory()
     */
    private byte[] imageByteArr = null;
    /**
     * Describes the layout of imageByteArr for every push; it is configured once in the
     * constructor and not changed afterwards.
     */
    private ZegoVideoExternalCaptureFrame frame = new ZegoVideoExternalCaptureFrame();

    /**
     * Set to null by clear, after which nothing on this instance that needs a context can run.
     */
    private Activity mContext;
    private int currentOritation;

    /**
     * Cycles 0 to 3 in doFrame, so that only one Choreographer callback in four pushes a frame.
     */
    private int ChoreographerCallbackCount = 0;
    /**
     * Counts pushed frames; reset to 0 by stopCapture.
     */
    int count = 0;

    public MemoryScreenCapture(Activity context) {
        Logger.i(TAG, "MemoryScreenCapture() called with: context ="
                + " [" + context + "]");

        mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        mProjectionManager = (MediaProjectionManager)
                context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        currentOritation = context.getResources().getConfiguration().orientation;
        screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();
        captureWidth = 1280;
        captureHeight = 720;
        frame.setHeight(captureHeight);
        frame.setWidth(captureWidth);
        // The row stride is 1280 * 4 = 5120 bytes because RGBA uses 4 bytes per pixel and
        // useClippedData stores rows with no padding between them.
        frame.setStrides(new int[]{captureWidth * 4, 0, 0, 0});
        frame.setRotation(0);
        frame.setPixelFormat(5);
        mImageAvailableListener = new ImageAvailableListener();
        // The module title is formatted with the local user's name.
        mTitle = context.getString(R.string.screen_share_title, ZegoUserManager.getInstance().getMyUserModel().getUserName());
    }



    /**
     * Asks the user for the screen capture permission.
     *
     * @param fragment fragment
     */
    @Override
    public void requestScreenCapturePermission(Fragment fragment) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
        PackageManager pm = mContext.getPackageManager();
        // The intent is launched only if some activity can handle it; otherwise the state goes
        // straight back to idle.
        if (pm.resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            fragment.startActivityForResult(captureIntent, CAPTURE_REQUEST_CODE);
            captureState = 1;
        } else {
            captureState = 0;
        }
    }


    /**
     * Handles the result of the request made in requestScreenCapturePermission.
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or a denied or cancelled dialog, resets the state to idle
        // without creating anything.
        if (requestCode != CAPTURE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            captureState = 0;
            return;
        }
        mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
        if (null != mMediaProjection) {
            // The state is set to capturing before the module exists; no frames arrive yet,
            // because the virtual display is created only after publishing succeeds.
            captureState = 2;
            ZegoVideoModuleManager.getInstance().createScreenShareModule(mTitle, (requestId, errorCode, moduleModel) -> {
                Logger.i(TAG, "setCreateModuleCallback,errorCode: " + errorCode);
                // someone is already sharing the screen
                if (errorCode == 52000201) {
                    ToastUtils.showTopTips(R.string.sharing_screen);
                    captureState = 0;
                    if (null != mMediaProjection) mMediaProjection.stop();
                    mMediaProjection = null;
                    return;
                }
                // Publishing is started before the display is created. If
                // startPublishCaptureStream fails, it has already reset the state, and the
                // projection and the new module are released here.
                if (startPublishCaptureStream(moduleModel.id())) {
                    startCaptureInner();
                } else {
                    if (null != mMediaProjection) mMediaProjection.stop();
                    mMediaProjection = null;
                    ZegoCustomModuleManager.getInstance().destroy(moduleModel.id(), null);
                }

            });
        } else {
            captureState = 0;
        }
    }

    /**
     * Requires a live mMediaProjection. getSurface must run first because the display renders into
     * the surface field it sets.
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
        // Registered only here. stopCapture unregisters it only when mImageReader exists, which
        // holds after getSurface, so unregisterReceiver never sees an unregistered receiver.
        mContext.registerReceiver(screenOffReceiver, screenOffFilter);

        // frames are pushed on the NativeDrawController timer
        NativeDrawController.getInstance().addCallBack(this);
    }

    /**
     * Configures and starts publishing on the aux channel.
     */
    private boolean startPublishCaptureStream(long moduleId) {
        ZegoStreamPublish.getInstance().setVideoEncodeResolution(captureWidth, captureHeight, 1);
        // The bitrate is derived from the fixed 1280x720 size by the preference helper.
        int videoPublishBitrate = ZegoPreferenceManager.calcVideoPublishBitrate(captureWidth, captureHeight);
        ZegoStreamPublish.getInstance().setVideoBitRate(videoPublishBitrate, 1);
        ZegoVideoExternalCapture.getInstance().setFillMode(1, 0);
        // Any non-zero result counts as failure: the state returns to idle and no room sharing
        // flag is set.
        int res = ZegoStreamManager.getInstance().startPublishAuxChannel();
        Logger.i(TAG, "ZegoStreamPublish,\u5c4f\u5e55\u5171\u4eab,result: " + res);
        if (res != 0) {
            captureState = 0;
            return false;
        }

        ZegoRoomManager.getInstance().setRoomSharingState(true);
        return true;
    }

    /**
     * Only destroys the screen-share module if one exists; the local projection, display and
     * publishing are torn down by stopCapture, not here.
     */
    public void stopCaptureBySelf() {
        Logger.i(TAG, "stopSelfScreenShare() called");
        VideoModuleModel module = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
        if (null != module) {
            ZegoCustomModuleManager.getInstance().destroy(module.getModuleId(), null);
        }
    }

    /**
     * @return 0: idle, 1: waiting for the capture permission, 2: capturing
     */
    @Override
    public int getCaptureStatus() {
        return captureState;
    }


    /**
     * Teardown runs only from the capturing state. Callback removal and the field resets below run
     * in every state, so calling this while idle only clears buffers.
     */
    @Override
    public void stopCapture() {
        Logger.i(TAG, "stopCapture() called");
        if (captureState >= 2) {
            if (null != mVirtualDisplay) {
                // The display is released before the projection is stopped, so it stops drawing
                // into the reader first.
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            if (null != mMediaProjection) {
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            captureState = 0;

            if (null != mImageReader) {
                mContext.unregisterReceiver(screenOffReceiver);
            }

            ZegoStreamManager.getInstance().stopPublishAuxChannel();

            VideoModuleModel module = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            // The module is removed only when this user created it, so another user's share is
            // left untouched.
            if (null != module && ZegoUserManager.getInstance().isSelf(module.getCreatorId())) {
                ZegoVideoModuleManager.getInstance().removeVideoModule(module.getModuleId());
            }

            if (null != mImageReader) {
                // The listener is detached before close so that no callback touches a closed
                // reader.
                mImageReader.setOnImageAvailableListener(null, null);
                mImageReader.close();
            }
        }

        NativeDrawController.getInstance().removeCallback(this);
        surface = null;
        mImageReader = null;
        imageByteArr = null;
        count = 0;
    }

    /**
     * After this the instance cannot capture again, because mContext and mProjectionManager are
     * null.
     */
    @Override
    public void clear() {
        Logger.i(TAG, "clear() called");
        stopCapture();
        screenOffReceiver = null;
        mProjectionManager = null;
        mContext = null;
        if (null != mImageReader) mImageReader.close();
        mImageReader = null;
        imageByteArr = null;
        surface = null;
    }

    private void getSurface() {
        // maxImages is 1, so each acquired Image must be closed before the next can be acquired. A
        // null handler means callbacks run on the calling thread's looper.
        mImageReader = ImageReader.newInstance(captureWidth, captureHeight, PixelFormat.RGBA_8888, 1);
        mImageReader.setOnImageAvailableListener(mImageAvailableListener, null);
        surface = mImageReader.getSurface();
    }

    /**
     * imageByteArr stays null until the listener has copied a first frame, so ticks before then
     * push nothing.
     */
    @Override
    public synchronized void onShouldDrawNewFps() {
        if (null == imageByteArr) {
            Logger.i(TAG, "onShouldDrawNewFps() called,imageByteArr = null");
            return;
        }

        Logger.i(TAG, "onShouldDrawNewFps() called,imageByteArr =" + imageByteArr.length +
                ",width = " + captureWidth + ",height = " + captureHeight);

        // referenceTime in nanoseconds, duration of one second
        ZegoVideoExternalCapture.getInstance().getIncomingMemory(1, imageByteArr, frame,
                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()), (long) 1e9);

        count++;
    }


    /**
     * Saves the current frame as a PNG under the "ezshot" folder of the external storage.
     */
    private void getScreenShot() {
        // The bitmap needs 1280 * 720 * 4 = 3,686,400 bytes, which matches the unpadded array that
        // useClippedData fills.
        Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(imageByteArr));
        String mImagePath = Environment.getExternalStorageDirectory() + File.separator + "ezshot";
        long mImageTime = System.currentTimeMillis();
        String format = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date());
        // The name is the yyMMddHHmmss time followed by "-", the epoch milliseconds and ".png", so
        // two shots in the same second still get different names.
        String mImageName = format + "-" + mImageTime + ".png";
        Logger.i(TAG, "getScreenShot,mImagePath: " + mImagePath + File.separator + mImageName);
        try {
            File img = new File(mImagePath);
            if (!img.exists()) {
                img.mkdirs();
            }
            File pic = new File(mImagePath, mImageName);
            if (!pic.exists()) {
                Log.i(TAG, "file create success ");
                pic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(pic);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "file save success ");
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Reposts itself on every vsync while the state is not idle and stops reposting once it is. It
     * pushes a frame when the counter reaches 3, for example 15 pushes per second at 60 Hz.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if (captureState == 0) {
            return;
        }

        ChoreographerCallbackCount = (ChoreographerCallbackCount + 1) % 4;
        Choreographer.getInstance().postFrameCallback(this);
        if (ChoreographerCallbackCount == 3) {
            onShouldDrawNewFps();
        }
    }

    /**
     * Stops sharing when the screen goes off.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "ScreenOffReceiver onReceive called");
            // Turning the screen off destroys the shared module through stopCaptureBySelf.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopCaptureBySelf();
            }
        }
    }

    /**
     * Copies each new ImageReader frame into imageByteArr.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        private Bitmap bitmap = null;
        private Image image = null;

        @Override
        public void onImageAvailable(ImageReader reader) {
            // Every path below closes the acquired image; with maxImages 1, an unclosed image
            // would block all later frames.
            image = reader.acquireNextImage();
            // Frames that arrive when the state is not capturing are discarded.
            if (captureState != 2) {
                if (null != image) {
                    image.close();
                }
                return;
            }

            if (null != image) {
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();

                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // For example, a 1280-pixel row with a 4-byte pixel stride and a row stride of
                // 5184 has 5184 - 5120 = 64 padding bytes; with a row stride of 5120 the padding
                // is 0.
                int rowPadding = rowStride - pixelStride * width;

                useClippedData(width, height, buffer, pixelStride, rowPadding);
            }

            if (null != image) {
                image.close();
            }
        }

        private byte[] tempImageByteArr;
        private ByteBuffer tempByteBuffer;

        /**
         * Forces both copy methods to reallocate their buffers on the next frame; useClippedData
         * clears it again after reallocating.
         */
        private boolean resized;

        public void setResized(boolean resized) {
            this.resized = resized;
        }

        /**
         * Copies the whole buffer, row padding included.
         *
         * @param width       image width
         * @param height      image height
         * @param buffer      buffer of the first plane
         * @param pixelStride bytes per pixel
         * @param rowPadding  padding bytes at the end of each row
         */
        private void useRawData(int width, int height, ByteBuffer buffer,
                                int pixelStride, int rowPadding) {

            // For example, a width of 1280, a padding of 64 and a pixel stride of 4 give 1280 + 16
            // = 1296; the value is only logged.
            int correctWidth = width + rowPadding / pixelStride;
            // Sized to whatever remains in the buffer, so the copy keeps the padding bytes.
            if (data == null || resized) {
                data = new byte[buffer.remaining()];
            }

            buffer.get(data);

            Logger.i(TAG, "data : " + "correctWidth =" + correctWidth + ",height = " + height);
        }

        private byte[] data;

        /**
         * Copies the buffer row by row, dropping the row padding.
         *
         * @param width       image width
         * @param height      image height
         * @param buffer      buffer of the first plane
         * @param pixelStride bytes per pixel
         * @param rowPadding  padding bytes at the end of each row
         */
        private void useClippedData(int width, int height, ByteBuffer buffer,
                                    int pixelStride, int rowPadding) {

            long start = System.currentTimeMillis();

            // Buffers are allocated on the first frame or after a resize. The outer imageByteArr
            // holds width * height * pixelStride bytes, for example 1280 * 720 * 4 = 3,686,400.
            if (imageByteArr == null || resized) {
                imageByteArr = new byte[width * height * pixelStride];
                tempImageByteArr = new byte[width * pixelStride];
                tempByteBuffer = ByteBuffer.allocate(width * height * pixelStride);
                resized = false;
            }
            // Each row copies width * pixelStride bytes and then skips the padding. The skip is
            // omitted after the last row because the buffer may end right after that row's pixels,
            // and a position past the limit would throw.
            for (int line = 0; line < height; line++) {
                buffer.get(tempImageByteArr, 0, width * pixelStride);
                tempByteBuffer.put(tempImageByteArr);
                if (line < height - 1) {
                    buffer.position(buffer.position() + rowPadding);
                }
            }
            // flip exposes exactly the bytes just written, so the get fills imageByteArr
            // completely; clear readies tempByteBuffer for the next frame.
            tempByteBuffer.flip();
            tempByteBuffer.get(imageByteArr);
            tempByteBuffer.clear();
        }

    }

}
