/*
 * Contract between the splash screen's presenter and view: the presenter runs the wait timer,
 * update check and installer download, and calls the view to navigate, exit, and show dialogs and
 * progress.
 */
package com.zego.videoconference.business.activity.splash;

import com.zego.videoconference.business.BaseView;
import com.zego.videoconference.model.UpdateInfo;

public class SplashContract {

    interface Presenter {
        /* 开始等待 */
        void startWaiting();

        /* 结束等待 */
        void endWaiting();

        /* 开始更新*/
        void startDownload();

        /**
         * 是否正在下载安装包
         */
        boolean isDownloading();
    }

    /**
     * The view receives its presenter through setPresenter, which SplashPresenter calls from its
     * constructor.
     */
    interface View extends BaseView<SplashPresenter> {
        /* 跳转到登录界面 */
        void launchLoginActivity();

        /* 退出应用 */
        void exitApp();

        /**
         * 下载进度
         */
        void updateDownloadProgress(int progress);

        /*升级对话框*/
        void showUpdateDialog(UpdateInfo info);

        /**
         * 显示下载dialog
         */
        void showDownloadDialog();

        /**
         * 关闭下载进度dialog
         */
        void dismissDownloadDialog();

        /**
         * 获取splash activity
         */
        SplashActivity getSplashActivity();

    }
}
