/*
 * Sets up the application process. In attachBaseContext it installs multidex, the file provider
 * and the device-id library; onCreate then sets up logging, preferences, activity tracking,
 * language, device id and messaging registrations, and finally ZegoSdkManager. A static context
 * lets other code reach this instance. The newest activity from ActivityLifeCycleCallBack decides
 * where asynchronous server errors and messages are shown. The nested callback turns SDK error
 * codes into update checks or session dialogs, depending on whether SplashActivity, a
 * NormalActivity or a MeetingActivity is on top.
 */
package com.zego.videoconference.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.tencent.wework.WeworkUtils;
import com.zego.talkline.wxapi.WxUtils;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.meeting.MeetingActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.videoconference.custom.MyFileProvider;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoAPPDCSdkManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.device.Oaid;

import java.util.List;

public class VideoConferenceApplication extends Application {

    public static final boolean DEBUG = false;
    private static final String TAG = "VideoConferenceApplication";
    /**
     * Assigned in onCreate, so getAppApplication returns null until then.
     */
    private static Context sAppContext;
    private ActivityLifeCycleCallBack activityLifeCycleCallBack;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate uses them.
        MultiDex.install(this);
        MyFileProvider.init();
        // 接入mdid，获取oaid
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            // A failed JLibrary init is only logged, and startup continues.
            Log.w("VideoConferenceApp", "JLibrary init fail: " + e.getMessage());
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "onCreate() appVersionName = 2.9.1.37, appVersionCode 688914469");
        // Must be set before any code calls getAppApplication.
        sAppContext = this;
        ToastUtils.setAppContext(this);
        SharedPreferencesUtil.setApplicationContext(this);

        BuglyProxy.init(this, "2.9.1.37");
        // Registered before initZegoSDK, so the tracker behind getCurrentActivity already exists
        // when the SDK callbacks are handed over.
        activityLifeCycleCallBack = new ActivityLifeCycleCallBack();
        registerActivityLifecycleCallbacks(activityLifeCycleCallBack);
        AppSetting.INSTANCE.initLanguageSetting();

        // Oaid
        Oaid.init(sAppContext);
        // wx
        WxUtils.registerWxSDKApi(this);
        // Work wx
        WeworkUtils.Companion.registerWxSDKApi(this);

        initZegoSDK();
    }

    private void initZegoSDK() {
        final int curVersion = 688914469;
        Logger.i(TAG, "initZegoSDK() curVersion = " + curVersion + ", lastVersion = ");
        // True whenever the stored version differs from 688914469. For example, a stored 688914468
        // gives true, and after the write below the next launch gives false.
        boolean isFirstStartApp = (curVersion != SharedPreferencesUtil.getLastStartVersion());
        SharedPreferencesUtil.setLastStartVersion(curVersion);

        ZegoSdkManager.init(this, curVersion, AppSetting.getCountryFilePath(this),
                AppSetting.getCurrentLanguageLocale(), new ZegoAPPDCSDKCallback(),
                new MyServerMessageCallback(), null, isFirstStartApp);
    }

    public static VideoConferenceApplication getAppApplication() {
        return ((VideoConferenceApplication) sAppContext);
    }

    public Activity getCurrentActivity() {
        // Uses the creation-ordered list, so the result is the newest created activity still
        // alive, or null when the list is empty.
        return activityLifeCycleCallBack.getActivities().peekLast();
    }

    public void exitApp() {
        // Finishes every tracked activity and then ends the process with System.exit(0).
        List<Activity> activities = activityLifeCycleCallBack.getActivities();
        Logger.i(TAG, "exitApp() " + activities);
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }

    public boolean useCompatLoadingDrawable() {
        // True only when the package name contains "migu".
        return isMigu();
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        BuglyProxy.d(TAG, "onTrimMemory() level = " + level);
    }

    /**
     * APP API 回调
     */
    private static class ZegoAPPDCSDKCallback extends ZegoAPPDCSdkManager.SimpleZegoAPPDCSDKCallback {
        /**
         * Set by the first qualifying error on the splash screen and never reset, so later splash
         * errors with these codes schedule no second dialog.
         */
        private boolean hasSplashArrangeErrorDialog = false;

        // APP DC Error回调
        @Override
        public void onAppError(int appErrorCode, String msg) {
            Logger.e(TAG, "onAppError()  : errorCode = " + appErrorCode + ", json = " + msg);
            Activity activity = VideoConferenceApplication.getAppApplication().getCurrentActivity();
            if (activity instanceof SplashActivity) {
                // On the splash screen only codes 19, 20, 21, 10012 and 1 are handled; every other
                // code is ignored there, and the method returns either way.
                if (!hasSplashArrangeErrorDialog) {
                    switch (appErrorCode) {
                        case 19:
                        case 20:
                        case 21:
                        case 10012:
                        case 1:
                            hasSplashArrangeErrorDialog = true;
                            // The dialog is posted 2500 ms later on the main looper. It goes to
                            // whichever activity is current at that moment, and only if that
                            // activity is a NormalActivity.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                Activity activity1 = VideoConferenceApplication.getAppApplication().getCurrentActivity();
                                if (activity1 instanceof NormalActivity) {
                                    showErrorDialog(appErrorCode, (NormalActivity) activity1);
                                }
                            }, 2500);
                            break;
                    }
                }
                return;
            }

            if (activity instanceof NormalActivity) {
                // Codes 13, 14 and 15 start a version check instead of showing an error dialog;
                // the update dialog appears only when the check reports status 0.
                if(appErrorCode == 13 || appErrorCode == 14 || appErrorCode == 15){
                    ZegoUpdateManager.getInstance().setCheckUpdateCallback((errorCode, status, version) -> {
                        if(status == 0){
                            ((NormalActivity) activity).showUpdateDialog();
                        }
                    });
                    // 开始更新
                    ZegoUpdateManager.getInstance().checkVersionUpdate();
                }else{
                    showErrorDialog(appErrorCode, (NormalActivity) activity);
                }
            } else if(activity instanceof MeetingActivity){
                if(appErrorCode == 13 || appErrorCode == 14 || appErrorCode == 15){
                    ZegoUpdateManager.getInstance().setCheckUpdateCallback((errorCode, status, version) -> {
                        if(status == 0){
                            // 记录状态，下次退回首页时显示
                            ZegoUpdateManager.getInstance().setPendingShowDialog(true);
                        }
                    });
                    // 开始更新
                    ZegoUpdateManager.getInstance().checkVersionUpdate();
                }else{
                    ((MeetingActivity) activity).setAccountMultiLogin();
                    // After multi-login is marked, the dialog waits 500 ms and goes to the
                    // activity that is current then, but only if it is a NormalActivity.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        Activity activity2 = VideoConferenceApplication.getAppApplication().getCurrentActivity();
                        if (activity2 instanceof NormalActivity) {
                            showErrorDialog(appErrorCode, (NormalActivity) activity2);
                        }
                    }, 500);
                }
            }
        }

        private void showErrorDialog(int errorCode, NormalActivity activity) {
            // Nothing is shown when the user is not logged in. Codes other than 19, 20, 21, 10012
            // and 1 also show nothing.
            if (ZegoEntryManager.getInstance().isLogin()) {
                // Each of the three flags selects one dialog kind; codes 10012 and 1 pass all
                // three as false.
                if (errorCode == 19) {
                    // 运维弹框
                    activity.showSessionExceptionDialog(true, false, false);
                } else if (errorCode == 20) {
                    // 运营弹框
                    activity.showSessionExceptionDialog(false, true, false);
                } else if (errorCode == 21) {
                    // 登入日志弹框
                    activity.showSessionExceptionDialog(false, false, true);
                } else if (errorCode == 10012 || errorCode == 1) {
                    activity.showSessionExceptionDialog(false, false, false);
                }
            }
        }
    }

    private boolean isMigu(){
        return getPackageName().contains("migu");
    }

    public boolean isPrivacyDialogMustDisplay(){
        // Required only for a "migu" package while privacy has not been agreed.
        return isMigu() && !SharedPreferencesUtil.isPrivacyAgree();
    }
}
