/*
 * Navigation panel with a header showing the user's name, initials badge and company, plus rows
 * for the personal center, account, settings and about. initView inflates the layout and routes
 * clicks to this view. It then fills the header, the remaining account time and the red-dot badges
 * from the current account, the preferences and the update state. The public update methods can be
 * called again later to refresh them. Clicks go to an optional OnZegoNavigationItemClickListener
 * set through setItemClickListener, and each click is also reported to the Sensors Data tracker.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.update.ZegoUpdateManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.regex.Pattern;

public class ZegoNavigationView extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = "ZegoNavigationView";

    private TextView mDrawerName;
    private TextView mDrawerIcon;
    private TextView mCompany;

    private View mAccountItem;
    private ConstraintLayout mAccountItemLayout;
    private TextView mAccountItemRight;

    private TextView mAboutItem;
    private ImageView mNewVersionRedPointTips;
    private ImageView mAccountRedPoint;

    private OnZegoNavigationItemClickListener listener;

    public ZegoNavigationView(Context context) {
        super(context);
        initView();
    }

    public ZegoNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZegoNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Matches when the text contains at least one character in the CJK unified ideographs range
     * U+4E00 to U+9FA5; since the dot does not match line breaks, text containing a newline never
     * matches.
     */
    private Pattern hasChinesePattern = Pattern.compile("^.*[\\u4E00-\\u9FA5]+.*$");

    /**
     * Every constructor ends here. The views must be looked up before the three update calls at
     * the end, because those calls write into them.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.zego_navigation, this, true);
        mDrawerName = view.findViewById(R.id.navigation_header_name);
        mDrawerName.setOnClickListener(this);
        mDrawerIcon = view.findViewById(R.id.navigation_header_icon);
        mCompany = view.findViewById(R.id.navigation_header_company);

        mAccountItem = view.findViewById(R.id.navigation_account_left);
        mAccountItemLayout = view.findViewById(R.id.navigation_account_layout);
        mAccountItemRight = view.findViewById(R.id.navigation_account_right);
        // A preference shows or removes the account row and its remaining-time label together. The
        // click listener is attached only when they are shown, so a hidden row never fires
        // onAccountClicked.
        int visibility = ZegoPreferenceManager.getInstance().isAccountInfoDisplay() ? View.VISIBLE
                : View.GONE;
        mAccountItem.setVisibility(visibility);
        mAccountItemRight.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mAccountItemLayout.setOnClickListener(this);
        }
        mAccountRedPoint = findViewById(R.id.account_news_tips);


        View personCenterItem = view.findViewById(R.id.navigation_p_center_left);
        personCenterItem.setOnClickListener(this);


        mAboutItem = view.findViewById(R.id.navigation_about_left);
        TextView aboutItemRight = view.findViewById(R.id.navigation_about_right);
        // The version label is filled from a fixed string, not read from the installed package.
        aboutItemRight.setText(getContext().getString(R.string.pcenter_version_right, "2.9.1.37"));
        view.findViewById(R.id.navigation_about_layout).setOnClickListener(this);
        mAboutItem.setText(getContext().getString(R.string.about_app_name_placeholder, getContext().getString(R.string.app_name)));
        mNewVersionRedPointTips = view.findViewById(R.id.new_version_red_point_tips);

        View settingItem = view.findViewById(R.id.navigation_setting_left);
        settingItem.setOnClickListener(this);

        updateNaviHeaders();
        updateAccountDuration();
        updateRedPointTips();
    }


    /**
     * Shows the cached remaining duration at once, then asks ZegoPersonManager for fresh service
     * data. When the error code is 0, con_time from the JSON result replaces the cached value on
     * the account and on the label. Any other code leaves the cached figure showing.
     */
    public void updateAccountDuration() {
        AccountInfo info = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        long leftTime = info.getRemainingDuration();
        mAccountItemRight.setText(getContext().getString(R.string.account_left_time_in_minutes, leftTime));
        ZegoPersonManager.getInstance().getServiceData((route, error, result) -> {
            if (error == 0) {
                ZegoPersonManager.ServiceData serviceData = ZegoSdkManager.gson.fromJson(result, ZegoPersonManager.ServiceData.class);
                long leftTime1 = serviceData.getData().getCon_time();
                ZegoEntryManager.getInstance().getCurrentAccountInfo().setRemainingDuration(leftTime1);
                mAccountItemRight.setText(getContext().getString(R.string.account_left_time_in_minutes, leftTime1));
            }
        });


    }

    /**
     * Refreshes both badges; call it again after the account news flag or the update state
     * changes.
     */
    public void updateRedPointTips() {
        updateAccountRedPoints();
        updateNewVersionRedPoints();
    }

    /**
     * Both conditions are required, so a reported new version with update type 0 shows no dot.
     */
    public void updateNewVersionRedPoints() {
        boolean hasNewVersion = ZegoUpdateManager.getInstance().hasNewVersion();
        int updateType = ZegoUpdateManager.getInstance().getUpdateType();
        if (hasNewVersion && updateType != 0) {
            // 服务器通知了新版本，且更新类型不为 0
            mNewVersionRedPointTips.setVisibility(VISIBLE);
        } else {
            mNewVersionRedPointTips.setVisibility(GONE);
        }
    }

    public void updateAccountRedPoints() {
        // The news flag is stored per user id, so each account shows its own state; onClick clears
        // it when the account row is tapped.
        boolean showAccountNews = SharedPreferencesUtil.hasAccountNews(ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId());
        if (showAccountNews) {
            mAccountRedPoint.setVisibility(VISIBLE);
        } else {

            mAccountRedPoint.setVisibility(GONE);
        }
    }

    /**
     * With no current account it returns before touching any view, so the earlier header text
     * stays. A null name is shown as empty and logged.
     */
    public void updateNaviHeaders() {
        AccountInfo info = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        if (info == null) {
            return;
        }

        String userName = info.getName();
        if (userName == null) {
            userName = "";
            Logger.e(TAG, "updateWidget() name is null! accountInfo = " + info.toString());
        }
        mDrawerName.setText(userName);

        // 文本宽度 > 最大宽度(191dp) 时，不留 drawablePadding
        float maxWidth = ZegoAndroidUtils.dp2px(getContext(), 191);
        // Example at a density of 2: maxWidth is 382 px. A name measuring 400 px drops the icon
        // padding to 0 so the text gets the room, while a 300 px name keeps 20 px of padding.
        float nameWidth = mDrawerName.getPaint().measureText(userName);
        if (nameWidth > maxWidth) {
            mDrawerName.setCompoundDrawablePadding(0);
        } else {
            mDrawerName.setCompoundDrawablePadding(ZegoAndroidUtils.dp2px(getContext(), 10));
        }

        String shortName = info.getShortName();
        mDrawerIcon.setText(shortName);


        // Initials containing an ideograph are drawn at 12dp; all other text, including empty, is
        // drawn at 15dp.
        if (hasChinesePattern.matcher(mDrawerIcon.getText()).matches()) {
            // 有中文
            mDrawerIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            mDrawerIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // The company name is shown only when the organisation status equals 4; any other status
        // blanks it.
        if (info.getOrgStatus() == 4) {
            mCompany.setText(info.getCompanyName());
        } else {
            mCompany.setText("");
        }
    }

    /**
     * Lets the base class handle the event, then always returns true. This view therefore consumes
     * every touch it receives, and taps on its empty areas are not passed on to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The header name and the personal-center row both lead to onPersonCenterClicked. Tracking
        // runs after the switch for every click, including ids that have no case.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.navigation_header_name:
            case R.id.navigation_p_center_left: {
                // 个人中心
                if (listener != null) {
                    listener.onPersonCenterClicked();
                }
            } break;

            case R.id.navigation_account_layout: {
                // 账户信息
                if (listener != null) {
                    listener.onAccountClicked();
                }
                // The account news flag is cleared and the dot hidden even when no listener is
                // set.
                SharedPreferencesUtil.setAccountNews(ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId(), false);
                mAccountRedPoint.setVisibility(GONE);
            } break;

            case R.id.navigation_setting_left: {
                // 设置
                if (listener != null) {
                    listener.onSettingClicked();
                }
            } break;

            case R.id.navigation_about_layout: {
                // 关于
                if (listener != null) {
                    listener.onAboutClicked();
                }
            } break;

            default: break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces any previous listener; with null, clicks are no longer forwarded but are still
     * tracked.
     */
    public void setItemClickListener(OnZegoNavigationItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * One method per destination; onClick calls a method only when a listener is set.
     */
    public interface OnZegoNavigationItemClickListener {
        void onPersonCenterClicked();

        void onAccountClicked();

        void onSettingClicked();

        void onAboutClicked();
    }

}
