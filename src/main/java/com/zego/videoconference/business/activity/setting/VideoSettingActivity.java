/*
 * Shows a camera preview so the user can toggle one video setting (mirror, fill or beauty), picked
 * by the launching intent, and see its effect live. onViewInflated shows only the switch for the
 * requested setting; its listener saves the choice to preferences and then reapplies it to the
 * SDK. openCamera runs on every resume and on icon taps; it either requests camera permission or
 * initialises the SDK, starts the preview and applies all three saved settings. The preview is
 * stopped in onPause and the SDK is de-initialised in onDestroy.
 */
package com.zego.videoconference.business.activity.setting;

import android.Manifest;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.ZegoSDK;
import com.zego.avkit.ZegoStreamPublish;
import com.zego.avkit.ZegoVideoFilter;
import com.zego.avkit.ZegoVideoPreview;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.permission.AppSettingsDialogHolderActivity;
import com.zego.videoconference.permission.PermissionManager;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 视频设置：镜像、填充、美颜。
 */
public class VideoSettingActivity extends NormalActivity implements PermissionManager.PermissionCallbacks {
    private static final String TAG = "VideoSettingActivity";

    /**
     * Passed to setBusinessType in openCamera, which must happen before the SDK init call.
     */
    private static final int BUSINESS_TYPE = 2;
    //360P
    private static final int DEFAULT_VIDEO_WIDTH = 360;
    private static final int DEFAULT_VIDEO_HEIGHT = 640;
    //替换为实际的AppID
    private static final long APP_ID = 0L;

    //替换为实际的AppSignKey
    private static final byte[] SIGN_KEY = new byte[32];
    /**
     * Intent extra key whose value (MIRROR, FILL or BEAUTY) selects the setting this screen edits.
     */
    public static final String TYPE = "type";
    public static final int MIRROR = 1;
    public static final int FILL = 2;
    public static final int BEAUTY = 3;
    private SettingSwitchItem mVideoMirrorItem;
    private SettingSwitchItem mVideoFillItem;
    private SettingSwitchItem mVideoBeautyItem;
    private ImageView mCameraDisableIcon;
    private ZegoAppBarLayout mZegoAppBarLayout;
    private int mType = 1;
    /**
     * These defaults are replaced from preferences in onViewInflated before any switch is set up.
     */
    private boolean mIsFill = true;
    private boolean mIsMirror = false;
    private boolean mIsBeauty = true;
    private static final int REQUEST_CODE_FOR_PREVIEW = 10006;
    /**
     * Set on the first openCamera call that finds no camera permission, and not reset in this
     * class. Later resumes or icon taps therefore never prompt again; they only show the
     * disabled-camera icon.
     */
    boolean mHasRequestedPermission = false;
    private TextureView mTextureView;

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        mZegoAppBarLayout = view.findViewById(R.id.appbar);
        mVideoMirrorItem = view.findViewById(R.id.video_mirror_item);
        mVideoFillItem = view.findViewById(R.id.video_fill_item);
        mVideoBeautyItem = view.findViewById(R.id.video_beauty_item);
        mTextureView = view.findViewById(R.id.texture_view);
        mCameraDisableIcon = view.findViewById(R.id.camera_disable_icon);
        mZegoAppBarLayout.setBackPressedCallback(v -> {
            finish();
            onBackPressed();
        });
        // A missing extra falls back to 1, i.e. MIRROR. A value that matches no case leaves every
        // switch untouched and passes a null title to the app bar.
        mType = getIntent().getIntExtra(TYPE, 1);
        mIsMirror = SharedPreferencesUtil.isPreviewVideoMirror();
        mIsFill = SharedPreferencesUtil.isVideoFill();
        mIsBeauty = SharedPreferencesUtil.isVideoBeauty();
        String title = null;
        switch (mType) {
            case MIRROR:
                title = getResources().getString(R.string.system_settings_video_mirror);
                mVideoFillItem.setVisibility(View.GONE);
                mVideoMirrorItem.setVisibility(View.VISIBLE);
                mVideoBeautyItem.setVisibility(View.GONE);
                mVideoMirrorItem.setChecked(mIsMirror);
                // The preference is saved before updateMirror runs because updateMirror reads the
                // preference, not mIsMirror.
                mVideoMirrorItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SharedPreferencesUtil.setPreViewVideoMirror(isChecked);
                    mIsMirror = isChecked;
                    updateMirror();
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
                break;
            case FILL:
                title = getResources().getString(R.string.system_settings_video_fill);
                mVideoMirrorItem.setVisibility(View.GONE);
                mVideoFillItem.setVisibility(View.VISIBLE);
                mVideoBeautyItem.setVisibility(View.GONE);
                mVideoFillItem.setChecked(mIsFill);
                mVideoFillItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Fill is stored through ZegoPreferenceManager because updateFillMode reads
                    // the mode back from there.
                    ZegoPreferenceManager.getInstance().setVideoFillMode(isChecked);
                    mIsFill = isChecked;
                    updateFillMode();
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
                break;
            case BEAUTY:
                mVideoMirrorItem.setVisibility(View.GONE);
                mVideoFillItem.setVisibility(View.GONE);
                mVideoBeautyItem.setVisibility(View.VISIBLE);
                title = getResources().getString(R.string.system_settings_video_beauty);
                mVideoBeautyItem.setChecked(mIsBeauty);
                mVideoBeautyItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SharedPreferencesUtil.setVideoBeauty(isChecked);
                    mIsBeauty = isChecked;
                    updateBeautyMode();
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                });
                break;
            default:
                break;
        }
        mZegoAppBarLayout.setCenterText(title);

        // Tapping the disabled-camera icon retries openCamera; once permission has been granted in
        // system settings, this starts the preview.
        mCameraDisableIcon.setOnClickListener((v) -> {
            openCamera();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_video_setting;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionManager with this activity as the callbacks object, so the
        // outcome arrives through onPermissionsGranted, onPermissionsDenied or
        // onSupportLowApiPermissions.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 开启视频预览
     */
    public void openCamera() {
        if (!hasCameraPermission()) {
            if (!mHasRequestedPermission) {
                mHasRequestedPermission = true;
                //权限已被永久拒绝时引导到系统设置页，否则直接申请
                if (!SharedPreferencesUtil.isFirstShowCameraPermission() && PermissionManager.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
                    String hint = getBaseContext().getString(R.string.device_camera_privacy_tip_phone);
                    AppSettingsDialogHolderActivity.startSettingActivity(this, getBaseContext().getString(R.string.device_camera_privacy_title),
                            hint, getBaseContext().getString(R.string.device_privacy_setting_button), getBaseContext().getString(R.string.cancel));
                } else {
                    PermissionManager.requestPermissionsDirectly(this, REQUEST_CODE_FOR_PREVIEW, Manifest.permission.CAMERA);
                }
            }
            // Reached on every denied call, including ones that made no request, so the icon stays
            // visible as a retry target.
            mCameraDisableIcon.setVisibility(View.VISIBLE);
            Logger.w(TAG, "Camera permission is denied.");
            return;
        }

        mCameraDisableIcon.setVisibility(View.GONE);
        //先设置业务类型，再执行init
        ZegoSDK.getInstance().setBusinessType(BUSINESS_TYPE);
        //初始化SDK
        ZegoSDK.getInstance().init(APP_ID, SIGN_KEY);
        //设定预览视频显示模式
        int videoFillMode = ZegoPreferenceManager.getInstance().getVideoFillMode();
        // The mode is set before the view is attached and the preview is started, so the first
        // frames already use the saved fill mode.
        ZegoVideoPreview.getInstance().setMode(videoFillMode, 0);
        //设定预览的view
        ZegoVideoPreview.getInstance().update(mTextureView, 0);
        //启动视频预览
        ZegoVideoPreview.getInstance().startPreview(0);
        //设定视频编码分辨率 360*640
        ZegoStreamPublish.getInstance().setVideoEncodeResolution(DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT, 0);
        // A fresh init may not carry the earlier settings, so all three are pushed again after
        // each preview start.
        updateMirror();
        updateFillMode();
        updateBeautyMode();
    }

    private boolean hasCameraPermission() {
        return PermissionManager.hasPermissions(this, Manifest.permission.CAMERA);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        openCamera();
        SharedPreferencesUtil.setFirstShowCameraPermission(false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Clearing the first-show flag lets the next activity instance detect a permanent denial
        // and send the user to system settings.
        SharedPreferencesUtil.setFirstShowCameraPermission(false);
    }

    @Override
    public void onSupportLowApiPermissions(int requestCode, List<String> perms) {
        // Sends the user to the app settings page with the same camera-privacy texts used for a
        // permanent denial.
        AppSettingsDialogHolderActivity.startSettingActivity(this, getString(R.string.device_camera_privacy_title),
                getString(R.string.device_camera_privacy_tip_phone), getString(R.string.device_privacy_setting_button), getString(R.string.cancel));
    }

    /**
     * Derives the mirror mode from the stored preference: true gives 0 and false gives 2. The SDK
     * return code is only logged.
     */
    private void updateMirror() {
        Logger.i(TAG, "updateMirror() ");
        int mirrorMode;
        if (SharedPreferencesUtil.isPreviewVideoMirror()) {
            mirrorMode = 0;
        } else {
            mirrorMode = 2;
        }
        int ret = ZegoStreamPublish.getInstance().setVideoMirrorMode(mirrorMode, 0);
        Logger.i(TAG, "ZegoVideoPreview setMode " + mirrorMode + ", ret = " + ret);
    }

    private void updateFillMode() {
        Logger.i(TAG, "updateFillMode() ");
        //设定预览视频显示模式
        int videoFillMode = ZegoPreferenceManager.getInstance().getVideoFillMode();
        // A return value of 0 counts as success; the result is only logged and never surfaced to
        // the user.
        boolean isSuccess = ZegoVideoPreview.getInstance().setMode(videoFillMode, 0) == 0;
        Logger.i(TAG, "ZegoVideoPreview setMode " + videoFillMode + ", ret=" + isSuccess);
    }

    private void updateBeautyMode() {
        Logger.i(TAG, "updateBeautyMode()");
        int currentBeauty;
        // Beauty on maps to level 3 and off maps to 0, passed to enableBeautifying for channel 0.
        if (SharedPreferencesUtil.isVideoBeauty()) {
            currentBeauty = 3;
        } else {
            currentBeauty = 0;
        }
        boolean isSuccess = ZegoVideoFilter.getInstance().enableBeautifying(currentBeauty, 0) == 0;
        Logger.i(TAG, "ZegoVideoFilter enableBeautifying " + currentBeauty + ", ret =" + isSuccess);
    }


    @Override
    protected void onResume() {
        // openCamera runs on every resume, so returning from the settings screen or the background
        // re-checks permission and restarts the preview.
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startPreview in openCamera, so the camera is released while the screen is not
        // visible.
        ZegoVideoPreview.getInstance().stopPreview(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反初始化SDK
        ZegoSDK.getInstance().unInit();
    }
}
