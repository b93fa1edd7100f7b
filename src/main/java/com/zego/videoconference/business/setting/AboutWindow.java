/*
 * About drawer panel that inflates its content and shows the app version name once, at
 * construction. Each updateStatus call reads the stored log settings bitmask and the room name,
 * shows or hides the log share and upload rows, and sets the title. The constructor does not call
 * updateStatus, so until the owner calls it the rows keep their layout defaults and the title is
 * unset. Taps on the background or the close icon ask the AboutWindowListener to hide the panel.
 * The share row asks the listener to share, while the upload row shows a toast and starts an SDK
 * log upload itself.
 */
package com.zego.videoconference.business.setting;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.model.ZegoSDKManager;
import com.zego.videoconference.utils.PackageInfoUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.zegopreference.ZegoPreferenceManager;

/**
 * 功能：关于界面
 * <br>
 * Role:整个界面的管理类
 */

public class AboutWindow extends LinearLayout implements View.OnClickListener {
    private TextView mVersionCodeTextView;
    private static final String TAG = "AboutWindow";

    private TextView mMeetingTitle;

    public AboutWindow(Context context) {
        this(context, null);
    }

    public AboutWindow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutWindow(Context context, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(
                R.layout.drawer_about_content, this);
        initView();
    }

    private void initView() {
        // 空白处布局
        LinearLayout layout = (LinearLayout) findViewById(R.id.llDrawerAbout);
        // The whole content layout is clickable, so a tap on empty space closes the panel through
        // the same case as the close icon.
        layout.setOnClickListener(this);
        ImageView mCloseImageView = (ImageView) findViewById(R.id.about_close_imageview);
        mCloseImageView.setOnClickListener(this);
        // 上传按钮
        findViewById(R.id.about_upload_textview).setOnClickListener(this);
        // 分享按钮
        findViewById(R.id.about_share_textview).setOnClickListener(this);
        mMeetingTitle = (TextView) findViewById(R.id.about_meeting_title_textview);
        mVersionCodeTextView = (TextView) findViewById(R.id.about_version_number_textview);
        // The version name is read only here; updateStatus does not refresh it.
        mVersionCodeTextView.setText(PackageInfoUtil.getPackageVersionName(getContext()));
    }

    public void updateStatus() {
        int logSettings = ZegoPreferenceManager.getInstance().getLogSettings();
        Logger.printLog(TAG, "updateStatus,logSettings : " + logSettings);
        View settingShareLayout = findViewById(R.id.setting_share_layout);
        // Each bit is tested on its own: 0x02 controls the share row and 0x01 the upload row, so 3
        // shows both, 2 shows only share, and 0 hides both.
        if ((logSettings & 0x02) != 0) {
            settingShareLayout.setVisibility(VISIBLE);
        } else {
            settingShareLayout.setVisibility(GONE);
        }
        View settingUploadLayout = findViewById(R.id.setting_upload_layout);
        if ((logSettings & 0x01) != 0) {
            settingUploadLayout.setVisibility(VISIBLE);
        } else {
            settingUploadLayout.setVisibility(GONE);
        }
        // Read fresh on every call, so calling updateStatus each time the panel opens picks up a
        // changed room name.
        mMeetingTitle.setText(ZegoPreferenceManager.getInstance().getRoomName());
    }


    private AboutWindowListener mAboutWindowListener;

    public interface AboutWindowListener {

        void onHideClicked();

        void onShareClicked();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_upload_textview:
                // 上传log
                uploadLogSdk();
                break;
            case R.id.about_share_textview:
                // 分享log
                shareLog();
                break;
            // The background and the close icon share one action: both only notify the listener,
            // which decides how to hide the panel.
            case R.id.llDrawerAbout:
            case R.id.about_close_imageview:
                if (mAboutWindowListener != null) {
                    mAboutWindowListener.onHideClicked();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 分享log
     */
    private void shareLog() {
        if (mAboutWindowListener != null) {
            mAboutWindowListener.onShareClicked();
        }
    }

    /**
     * SDK上传
     */
    private void uploadLogSdk() {
        // Shows the toast, then hands the upload to the SDK manager; no listener is involved, so
        // the upload still runs when no AboutWindowListener is set.
        ToastUtils.showToast(getContext(), R.string.upload_log_succeed);
        ZegoSDKManager.getInstance().uploadSdkLog();
    }

    public void setAboutWindowListener(
            AboutWindowListener aboutWindowListener) {
        mAboutWindowListener = aboutWindowListener;
    }

}
