package com.zego.zegosdk.manager.screenshare;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * 屏幕捕获的控制
 */
public interface IScreenCapture {

    /**
     * These are the states reported by getCaptureStatus, numbered 0 to 3. PENDING_START is the
     * step between stopped and started.
     */
    public static final int STATE_CAPTURE_STOP = 0;
    public static final int STATE_PENDING_START = 1;
    public static final int STATE_CAPTURE_START = 2;
    public static final int STATE_CAPTURE_PAUSE = 3;

    /**
     * 请求屏幕录制权限
     *
     * @param fragment
     */
    void requestScreenCapturePermission(Fragment fragment);

    /**
     * 回调{@code Activity#onActivityResult(int, int, Intent)}入参
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void clear();

    /**
     * Returns one of the STATE_ constants above.
     */
    int getCaptureStatus();

    void stopCapture();
}
