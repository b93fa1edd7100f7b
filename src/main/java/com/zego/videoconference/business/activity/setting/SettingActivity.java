/*
 * Builds the settings screen: after the layout is inflated, each init method binds one row to a
 * stored preference, a manager query or a screen launch. Switch rows read their state from
 * SharedPreferencesUtil and save every later toggle back. The mirror, fill and beauty rows open
 * VideoSettingActivity for a result, and onActivityResult uses the request code to re-read that
 * preference and relabel the row. Login state decides which rows appear: logout and device
 * management show only when logged in, the about row only when not. One looping animator drives
 * the clear-cache spinner and is cancelled in onDestroy.
 */
package com.zego.videoconference.business.activity.setting;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.application.AppSetting;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.about.AboutActivity;
import com.zego.videoconference.business.activity.debug.DebugActivity;
import com.zego.videoconference.business.activity.debug.TestEnvConfigActivity;
import com.zego.videoconference.business.activity.devicesmanager.DevicesManagerActivity;
import com.zego.videoconference.business.activity.entry.EntryActivity;
import com.zego.videoconference.business.activity.feedback.FeedbackActivity;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.FileSizeUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.dialog.ClearCacheDialog;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.sharedfiles.ZegoSharedFileManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;
import com.zego.zegosdk.manager.upload.ZegoUploadLogManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoJavaUtil;

/**
 * 系统设置
 */
public class SettingActivity extends NormalActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct. The three camera codes are visible to the whole package, while the feedback
     * code is private.
     */
    private static final int REQUEST_CODE_FEEDBACK = 1000;
    static final int REQUEST_CODE_CAMERA_MIRROR = 1001;
    static final int REQUEST_CODE_CAMERA_FILL = 1002;
    static final int REQUEST_CODE_CAMERA_BEAUTY = 1003;
    //界面监听 ---- start ----
    private ZegoAppBarLayout mAppBarLayout;
    //界面监听 ---- end ------

    //界面组件对象 ---- start ----
    private SettingSwitchItem mSaveSwitchItem;
    private SettingRightArrowItem mVideoMirrorItem;
    private SettingRightArrowItem mVideoFillModeItem;
    private SettingRightArrowItem mVideoBeautyModeItem;
    private SettingRightArrowItem mFeedbackItem;
    private Drawable mLoadingDrawable;
    private ObjectAnimator mAnimation;
    private TextView mCacheTextView;
    private SettingSwitchItem mMicOffItem;
    private SettingSwitchItem mCameraOffItem;
    //界面组件对象 ---- end ----


    // region 实现NormalActivity需要覆写的相关方法
    //##################### NormalActivity Override 相关方法 ################################

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onViewInflated(View view, Bundle savedInstance) {
        // Removes the window background drawable, so only the inflated layout draws behind this
        // screen.
        getWindow().setBackgroundDrawable(null);
        // Each init method finds and binds its own rows in the inflated tree, and none reads state
        // set by another.
        initAppBar(view);
        initSaveModeView(view);
        initVideoSettingView(view);
        initAudioSettingView(view);
        initClearCacheView(view);
        initLogoutView(view);
        initFeedBackView(view);
        initVersionView(view);
        initDeviceManageView(view);
        initUploadLogView(view);

        initLanguageView(view);

        //隐藏测试环境与调试入口
        View testEnvView = view.findViewById(R.id.test_env);
        // Both rows stay in the layout but are always hidden here.
        View debugSettingView = view.findViewById(R.id.debug_setting);
        testEnvView.setVisibility(View.GONE);
        debugSettingView.setVisibility(View.GONE);
    }

    private void openTestEnvConfig(View view) {
        Intent intent = new Intent(this, TestEnvConfigActivity.class);
        startActivity(intent);
    }

    private void openDebug(View view) {
        Intent intent = new Intent(this, DebugActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化appBar
     */
    private void initAppBar(View view) {
        //点击返回 ----- start -----
        mAppBarLayout = view.findViewById(R.id.set_appbar);
        // The app bar back action finishes this screen and then also runs the normal back
        // handling.
        mAppBarLayout.setBackPressedCallback((View v) -> {
            finish();
            this.onBackPressed();
        });

        //设置标题
        mAppBarLayout.setCenterText(getString(R.string.setting));
    }

    /**
     * 初始化省流量模式布局
     */
    private void initSaveModeView(View view) {
        //初始化切换组件 ----- start -----
        mSaveSwitchItem = view.findViewById(R.id.save_mode);
        // The stored value is loaded before the listener is attached, so restoring the state does
        // not write it back; each later toggle saves at once.
        mSaveSwitchItem.setChecked(SharedPreferencesUtil.getMobileDataSaving());
        mSaveSwitchItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtil.setMobileDataSaving(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        //初始化切换组件 ----- end -----
    }

    /**
     * 初始化视频设置布局
     */
    private void initVideoSettingView(View view) {
        //初始化视频水平翻转点击监听 ------start-----
        mVideoMirrorItem = view.findViewById(R.id.video_mirror);
        // Each update method labels its row open or close from the stored preference, and the same
        // methods run again from onActivityResult.
        updateMirrorItem();
        //初始化视频水平翻转点击监听 ------end-----

        //初始化视频填充模式点击监听 ------start-----
        mVideoFillModeItem = view.findViewById(R.id.video_fill_mode);
        updateFillItem();
        //初始化视频填充模式点击监听 ------end-----

        //初始化视频美颜点击监听 ------start-----
        mVideoBeautyModeItem = view.findViewById(R.id.video_beauty_mode);
        updateBeautyItem();
        //初始化视频美颜点击监听 ------end-----

        //水平翻转设置 ----- start -----
        mVideoMirrorItem.setOnClickListener((View v) -> {
            // Types 1, 2 and 3 tell VideoSettingActivity which option to edit, and the paired
            // request code lets onActivityResult refresh only that row.
            startVideoSetting(REQUEST_CODE_CAMERA_MIRROR, 1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //水平翻转设置 ----- end -----

        //填充模式 ----- start -----
        mVideoFillModeItem.setOnClickListener((View v) -> {
            startVideoSetting(REQUEST_CODE_CAMERA_FILL, 2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //填充模式 ------ end -----

        //视频美颜 ----- start -----
        mVideoBeautyModeItem.setOnClickListener((View v) -> {
            startVideoSetting(REQUEST_CODE_CAMERA_BEAUTY, 3);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //视频美颜 ----- end -----
    }

    /**
     * 初始化音频设置布局
     */
    private void initAudioSettingView(View view) {
        // 相机开关
        mCameraOffItem = view.findViewById(R.id.camera_state);
        mMicOffItem = view.findViewById(R.id.mic_state);
        //相机初始化与点击监听
        mCameraOffItem.setChecked(SharedPreferencesUtil.getCameraOff());
        mCameraOffItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtil.setCameraOff(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        //麦克风初始化与点击监听
        mMicOffItem.setChecked(SharedPreferencesUtil.getSilentMic());
        mMicOffItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtil.setSilentMic(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    /**
     * 初始化清空缓存布局
     */
    private void initClearCacheView(View view) {
        // 加载动画 - start --
        mLoadingDrawable = ContextCompat.getDrawable(this, R.drawable.drawable_clear_rotate);
        // Drawable levels run from 0 to 10000, so one pass covers the full range every 2000 ms. It
        // restarts linearly until the screen is destroyed. It runs from inflation on, even while the
        // drawable is not attached to the label.
        mAnimation = ObjectAnimator.ofInt(mLoadingDrawable, "level", 0, 10000);
        mAnimation.setDuration(2000);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mAnimation.setRepeatMode(ValueAnimator.RESTART);
        mAnimation.start();
        // 加载动画 - end --

        //获取缓存大小
        mCacheTextView = view.findViewById(R.id.set_clear_cache);
        // The whole app cache directory is measured and formatted for the label here; it is
        // measured again only in hideClearAnimation.
        String size = FileSizeUtil.formatFileSize(ZegoJavaUtil.sizeOf(getCacheDir()));
        mCacheTextView.setText(getString(R.string.clear_cache_placeholder, size));

        //布局点击监听
        View clearCacheLayout = findViewById(R.id.set_clear_cache_layout);
        clearCacheLayout.setOnClickListener((View v) -> {
            ClearCacheDialog clearCacheDialog = ClearCacheDialog.newInstance();
            // Runs from the dialog's click callback. The label first switches to the spinner, then
            // the cache directory and the shared-file cache are cleared synchronously on the UI
            // thread.
            clearCacheDialog.setClickCallback(() -> {
                // 清空缓存
                showClearAnimation();
                // 删除内部存储数据缓存
                ZegoJavaUtil.deleteAllFiles(getCacheDir());
                // 共享文件缓存
                ZegoSharedFileManager.getInstance().clearCache();
                // Waiting 600 ms through the base handler keeps the spinner in view for at least
                // that long. hideClearAnimation then measures again, so the label shows what is
                // left in the cache.
                getBaseHandler().postDelayed(this::hideClearAnimation, 600);
            });
            clearCacheDialog.show(getSupportFragmentManager(), null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 初始化退出登录布局
     */
    private void initLogoutView(View view) {
        //初始化退出登陆监听 ----- start -----
        View logout = view.findViewById(R.id.set_logout);
        // Visibility is worked out once, at inflation, from the current login state.
        logout.setVisibility(ZegoEntryManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener((View v) -> {
            ZegoAlertDialog dialog = ZegoAlertDialog.newInstance(getString(R.string.logout_alert_title), getString(R.string.logout_alert_msg));
            // The left button has no action of its own here.
            dialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
                @Override
                public void onLeftClick(DialogFragment dialog) {

                }

                @Override
                public void onRightClick(DialogFragment dialog) {
                    // Order: log out first, then send a broadcast with action logout_account to
                    // receivers registered for it, then open EntryActivity.
                    ZegoEntryManager.getInstance().logout();
                    Intent intent = new Intent();
                    intent.setAction("logout_account");

                    sendBroadcast(intent);
                    ActivityUtil.startActivity(SettingActivity.this, EntryActivity.class);
                }
            });
            dialog.show(getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //初始化退出登陆监听 ----- end -----
    }

    private void initLanguageView(View view) {
        SettingRightArrowItem settingRightArrowItem = view.findViewById(R.id.language_change);
        // Shows the current locale's name, set once at inflation.
        settingRightArrowItem.setContent(AppSetting.getCurrentLocaleNameRestId());

        settingRightArrowItem.setOnClickListener((View v) -> {
            ActivityUtil.startActivity(this, LanguageSetActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 初始化版本升级布局
     */
    private void initVersionView(View view) {
        //关于布局 ----- start -----
        SettingRightArrowItem aboutView = view.findViewById(R.id.setting_about);
        Logger.i("SettingActivity", "onViewInflated,isLogin: " + ZegoEntryManager.getInstance().isLogin());
        // This is the reverse of the logout and device rows, so the about row shows only when
        // nobody is logged in.
        aboutView.setVisibility(ZegoEntryManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        aboutView.setTitle(getString(R.string.about_app_name_placeholder, getString(R.string.app_name)));
        aboutView.setContent(getString(R.string.pcenter_version_right, "2.9.1.37"));
        aboutView.setOnClickListener((View v) -> {
            ActivityUtil.startActivity(this, AboutActivity.class);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The title drawable shows only when a newer version exists and the update type is
        // non-zero; otherwise it is removed even if the XML set one.
        aboutView.showTitleDrawable(ZegoUpdateManager.getInstance().hasNewVersion() && ZegoUpdateManager.getInstance().getUpdateType() != 0);
        //关于布局 ----- end -----
    }

    private void initFeedBackView(View view) {
        mFeedbackItem = view.findViewById(R.id.setting_feedback);
        mFeedbackItem.setOnClickListener(v -> {
            startFeedback();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Visibility follows the preference manager's flag, read once at inflation.
        if (ZegoPreferenceManager.getInstance().isFeedBackVisible()) {
            mFeedbackItem.setVisibility(View.VISIBLE);
        } else {
            mFeedbackItem.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化设备管理布局
     */
    private void initDeviceManageView(View view) {
        //设备管理
        View mDeviceManageItem = view.findViewById(R.id.device_manage);
        mDeviceManageItem.setVisibility(ZegoEntryManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        mDeviceManageItem.setOnClickListener(v -> {
            startDevicesManagerActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initUploadLogView(View view) {
        // 上传日志
        view.findViewById(R.id.set_upload_log)
                .setOnClickListener(v -> {
                    showLoading();
                    // The loading indicator is dismissed on every outcome. An errorCode of 0 gives
                    // the success tip, -10601 the limited warning, and any other non-zero value
                    // the failure warning.
                    ZegoUploadLogManager.uploadLog(((logExportComplete, errorCode) -> {
                        dismissLoading();
                        if (errorCode != 0) {
                            ToastUtils.showTopWarning(errorCode == -10601 ?
                                    R.string.log_upload_limited : R.string.log_upload_fail);
                        } else {
                            ToastUtils.showTopTips(R.string.log_upload_success);
                        }
                    }));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
    }

    private void updateFillItem() {
        // True gives the open label, false the close label; mirror and beauty work the same way.
        mVideoFillModeItem.setContent(SharedPreferencesUtil.isVideoFill() ? R.string.open : R.string.close);
    }

    private void updateMirrorItem() {
        mVideoMirrorItem.setContent(SharedPreferencesUtil.isPreviewVideoMirror() ? R.string.open : R.string.close);
    }

    private void updateBeautyItem() {
        mVideoBeautyModeItem.setContent(SharedPreferencesUtil.isVideoBeauty() ? R.string.open : R.string.close);
    }
    // endregion

    // region 点击事件相关方法

    /**
     * 视频设置跳转
     */
    private void startVideoSetting(int requestCode, int type) {
        Intent intent = new Intent();
        intent.setClass(this, VideoSettingActivity.class);
        intent.putExtra("type", type);
        // The request code decides which row onActivityResult refreshes, and the slide transition
        // is applied right after the launch.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 意见反馈
     */
    public void startFeedback() {
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        // Only a RESULT_OK return from this request shows the thanks tip.
        startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 开启设备管理界面
     */
    private void startDevicesManagerActivity() {
        Intent intent = new Intent();
        intent.setClass(this, DevicesManagerActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // endregion

    // region UI 展示相关方法

    /**
     * 开始清除缓存动画
     */
    public void showClearAnimation() {
        mCacheTextView.setText(getString(R.string.system_settings_clear_cache));
        // The spinner drawable goes at the right of the label. Its level is already animating, so
        // it turns as soon as it is attached.
        mCacheTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mLoadingDrawable, null);
    }

    /**
     * 隐藏缓存动画
     */
    public void hideClearAnimation() {
        String size = FileSizeUtil.formatFileSize(ZegoJavaUtil.sizeOf(getCacheDir()));
        mCacheTextView.setText(getString(R.string.clear_cache_placeholder, size));
        // Removes the spinner and shows the newly measured size in its place.
        mCacheTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    // endregion

    //region Override Activity相关方法

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera cases refresh whatever the result code is, because each update method
        // re-reads the stored preference.
        switch (requestCode) {
            case REQUEST_CODE_FEEDBACK:
                if (resultCode == Activity.RESULT_OK) {
                    showTopTips(R.string.thanks_for_your_feedback);
                }
                break;
            case REQUEST_CODE_CAMERA_MIRROR:
                updateMirrorItem();
                break;
            case REQUEST_CODE_CAMERA_FILL:
                updateFillItem();
                break;
            case REQUEST_CODE_CAMERA_BEAUTY:
                updateBeautyItem();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The animator repeats without end, so it must be cancelled here. The null check covers a
        // screen destroyed before onViewInflated created it.
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        super.onDestroy();
    }
    //endregion
}
