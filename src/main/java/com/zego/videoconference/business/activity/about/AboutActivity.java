package com.zego.videoconference.business.activity.about;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.wallet.SimpleWebViewActivity;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.CommonStringResponse1;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

/**
 * 关于界面
 */
public class AboutActivity extends NormalActivity implements View.OnClickListener {

    private static final String TAG = "AboutActivity";

    private ZegoAppBarLayout appbarLayout;

    private TextView serviceItem;
    private TextView privacy;
    private TextView upgradeLeft;
    private TextView newVersionTips;

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        appbarLayout = view.findViewById(R.id.zego_appbar_layout);
        appbarLayout.setCenterText(getString(R.string.about_app_name_placeholder, getString(R.string.app_name)));
        appbarLayout.setBackPressedCallback(backView -> onBackPressed());
        serviceItem = view.findViewById(R.id.about_service_item_left);
        serviceItem.setOnClickListener(this);
        privacy = view.findViewById(R.id.about_privacy_left);
        privacy.setOnClickListener(this);
        upgradeLeft = view.findViewById(R.id.about_upgrade_left);
        newVersionTips = view.findViewById(R.id.about_upgrade_hint);
        upgradeLeft.setOnClickListener(this);

        // The badge starts visible only when the update manager already knows of a newer version
        // and its update type is non-zero; otherwise it stays hidden until a check reports one.
        boolean needUpdate = ZegoUpdateManager.getInstance().hasNewVersion()
                && ZegoUpdateManager.getInstance().getUpdateType() != 0;
        // Rounded red rectangle for the badge; the corner radius is converted from dp so it looks
        // the same on every screen density.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#ff4e4c"));
        gradientDrawable.setCornerRadius(ZegoAndroidUtils.dp2px(AboutActivity.this, 20.0F));
        newVersionTips.setBackground(gradientDrawable);
        newVersionTips.setVisibility(needUpdate ? View.VISIBLE : View.GONE);

        TextView copyRightReservedEng = view.findViewById(R.id.copyright_reserved_eng);
        copyRightReservedEng.setText(ZegoPreferenceManager.getInstance().getCopyrightStringEn());
        TextView copyRightReservedChs = view.findViewById(R.id.copyright_reserved_chs);
        copyRightReservedChs.setText(ZegoPreferenceManager.getInstance().getCopyrightStringCh());
        TextView aboutVersion = view.findViewById(R.id.about_version);
        // The label fills the string resource placeholder with a fixed string rather than reading
        // the package version.
        aboutVersion.setText(getString(R.string.about_version, "2.9.1.37"));

        // Installs this screen's handler on the singleton update manager, replacing any handler
        // set before, so results of later checks are delivered here.
        ZegoUpdateManager.getInstance().setCheckUpdateCallback(getCheckUpdateCallback());
    }

    @Override
    protected CommonStringResponse1 getCheckUpdateCallback() {
        // Every result first dismisses the loading indicator shown by checkUpgrade. Error code 0
        // means the check succeeded: a newer version opens the update dialog and shows the badge,
        // otherwise a dialog reports the app is current and the badge is hidden.
        return (seq, errorCode, extra) -> {
            dismissLoading();
            if (errorCode == 0) {
                if (ZegoUpdateManager.getInstance().hasNewVersion()) {
                    showUpdateDialog();
                    newVersionTips.setVisibility(View.VISIBLE);
                } else {
                    // 已是最新版本
                    ZegoAlertDialog alertDialog = ZegoAlertDialog.newInstance(getString(R.string.check_update),
                            getString(R.string.update_newest), getString(R.string.i_get_it), null, true);
                    alertDialog.show(getSupportFragmentManager(), null);
                    newVersionTips.setVisibility(View.GONE);
                }

            } else {
                // The warning text is looked up from the error code, falling back to the network
                // failure message for codes without their own string.
                showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.network_failure));
            }
        };
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onClick(View v) {
        // The agreement and privacy handlers receive the item's displayed text, so the web page
        // title matches the label the user tapped.
        switch (v.getId()) {
            case R.id.about_service_item_left:
                onServiceClicked(serviceItem.getText().toString());
                break;
            case R.id.about_privacy_left:
                onPrivacyClicked(privacy.getText().toString());
                break;
            case R.id.about_upgrade_left:
                onUpgradeClicked();
                break;
            default:
                break;
        }
        // Runs after the switch, so every click, including unmatched ids, is reported to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 检查升级
     */
    private void checkUpgrade() {
        Logger.i(TAG, "checkUpgrade() ");
        // Loading stays on screen until the update callback calls dismissLoading.
        showLoading();
        ZegoUpdateManager.getInstance().checkVersionUpdate();
    }


    /**
     * 用户协议条目被点击
     */
    public void onServiceClicked(String itemname) {
        // The link is read from stored preferences at tap time, not from a resource.
        String url = ZegoPreferenceManager.getInstance().getServiceProtocolLink();
        SimpleWebViewActivity.Companion.launch(this, url, itemname);
    }

    /**
     * 隐私条目被点击
     */
    public void onPrivacyClicked(String itemname) {
        String url = ZegoPreferenceManager.getInstance().getPrvacyPolicyLink();
        SimpleWebViewActivity.Companion.launch(this, url, itemname);

    }

    /**
     * 升级条目被点击
     */
    public void onUpgradeClicked() {
        checkUpgrade();
    }
}
