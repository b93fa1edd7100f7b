/*
 * Hosts the signed-in home screen: a drawer with account shortcuts, and a two-page pager holding a
 * home page and a conference list. The fragments call back into it to show conference details,
 * join, edit, delete or share a conference, and to sync a conference to the device calendar.
 * Joining runs an attend-status check, then the join loading dialog, then this class's token-error
 * and enter-result callbacks, which may open a password dialog that restarts the same chain. Views
 * and fragments are created in onViewInflated, which the other handlers rely on. State shared
 * across steps includes the recording-history flag, the pending calendar item and the ad-banner
 * closed flag.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zego.appdc.conference.ZegoConference;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.BottomDialog;
import com.zego.videoconference.business.activity.ConferenceMoreDialog;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.about.AboutActivity;
import com.zego.videoconference.business.activity.createconference.CreateConferenceActivity;
import com.zego.videoconference.business.activity.person.PersonalActivity;
import com.zego.videoconference.business.activity.roomlist.meetingdetails.ConferenceDetailDialog;
import com.zego.videoconference.business.activity.setting.SettingActivity;
import com.zego.videoconference.business.activity.wallet.PurchaseActivity;
import com.zego.videoconference.business.activity.wallet.WalletActivity;
import com.zego.videoconference.permission.AppSettingsDialogHolderActivity;
import com.zego.videoconference.permission.PermissionManager;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.CalendarReminderUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.NoAlphaChangeDrawerLayout;
import com.zego.videoconference.widget.ZegoTabLayout;
import com.zego.videoconference.widget.dialog.GiftDurationDialog;
import com.zego.videoconference.widget.dialog.JoinConferenceLoadingDialog;
import com.zego.videoconference.widget.dialog.JoinConferencePasswordDialog;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.videoconference.widget.dialog.ZegoBottomShareDialog;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.bean.ConferenceBean;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 主界面
 */
public class MainActivity extends NormalActivity implements View.OnClickListener, JoinConferenceLoadingDialog.EnterResult, PermissionManager.PermissionCallbacks {
    /**
     * Request code for CreateConferenceActivity; onActivityResult handles only results carrying
     * this code.
     */
    private static final int REQUEST_CODE_UPDATE_CONFERENCE = 0x01;
    private ZegoNavigationView leftNavigationView;
    /**
     * Matches any text holding at least one character in the range U+4E00 to U+9FA5, which picks
     * the smaller 10dp avatar text size over 11dp.
     */
    private Pattern hasChinesePattern = Pattern.compile("^.*[\\u4E00-\\u9FA5]+.*$");
    private NoAlphaChangeDrawerLayout drawerLayout;
    private TextView userIcon;
    private ImageView userIconRedPoint;
    private ImageView navDropArrow;
    /**
     * Tab strip tied to viewPager; its selected position (0 home, 1 conference list) drives
     * several branches in this class.
     */
    private ZegoTabLayout mTabLayout;
    private ViewPager viewPager;
    private MainActivityPagerAdapter pagerAdapter;
    private HomePageFragment homePageFragment;
    private ConferenceListFragment conferenceListFragment;
    /**
     * String ids for the page titles, in the same order as the fragments added in initTabLayout:
     * index 0 home, index 1 conference list.
     */
    private int[] titles = new int[]{
            R.string.page_title_home,
            R.string.page_title_conference
    };
    /**
     * Set once the conference list tab has been selected the first time, so that tab's automatic
     * list load runs only on that first selection.
     */
    private boolean firstLoad;
    /**
     * Registered in onViewInflated only when an account exists; stays null otherwise, which is why
     * onDestroy checks it before unregistering.
     */
    private DateChangeReceiver dateChangeReceiver;
    /**
     * Once true, it stays true for this activity instance, and onResume and onOrgChangedResult no
     * longer touch the banner visibility.
     */
    private boolean closeAdBannerByUser;
    private ConferenceMoreDialog conferenceMoreDialog;

    private ConferenceDetailDialog mConferenceDetailDialog;
    private JoinConferencePasswordDialog joinConferencePwdDialog;
    /**
     * Remembers the recording-history choice of the last join attempt so a password retry from
     * showEnterPasswordDialog reuses it.
     */
    boolean mRecordingHistory = false;

    private ZegoBottomShareDialog mZegoBottomShareDialog;
    private static final String TAG = "MainActivity";

    // 用于记录上次点击 Item 的时间，防止快速点击会导致出现多次点击的情况。
    private long lastClickTime = 0L;

    /**
     * Bails out with finish() when nobody is logged in or no account info exists. Otherwise it
     * sets up views in a fixed order: drawer, avatar, then tabs and fragments. The tabs must come
     * before processLinkStartApp because that method uses homePageFragment and drawerLayout.
     */
    @Override
    protected void onViewInflated(View rootView, @Nullable Bundle savedInstanceState) {
        Logger.w(TAG, "onViewInflated() called with: view = [" + rootView + "], savedInstanceState = [" + savedInstanceState + "]");

        // Returns before any view setup, so none of the fields used by later lifecycle methods is
        // assigned on this path.
        if (!ZegoEntryManager.getInstance().isLogin()) {
            finish();
            Logger.w(TAG, "onViewInflated() ZegoEntryManager.getInstance().isLogin() is false");
            return;
        }
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();

        if (accountInfo != null) {
            //设置bugly的用户ID
            BuglyProxy.setUserId(String.valueOf(accountInfo.getUserId()));
            // Listens for the date-change broadcast so both fragments can refresh date-dependent
            // content; onDestroy unregisters it.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            dateChangeReceiver = new DateChangeReceiver();
            registerReceiver(dateChangeReceiver, intentFilter);
            // The navigation view must exist before initDrawerContent and initTabLayout, because
            // the drawer listener and several handlers refer to leftNavigationView.
            initDrawerAndNavigation();
            initDrawerContent();
            initTabLayout(savedInstanceState);
            // stopLinkJoin is inherited; when it is set, any pending deep-link start data is left
            // for a later processLinkStartApp call (onNewIntent or onCancelUpdate).
            if (!stopLinkJoin) {
                processLinkStartApp();
            }
            //处理悬浮按钮
            FloatingActionButton fab = findViewById(R.id.room_list_fab);
            // The FAB renders the localized "arrange" text as a bitmap via textAsBitmap rather
            // than an icon, sized from the textSize_32 dimension.
            fab.setOnClickListener(this);
            //把安排按钮的文字绘制成图片
            fab.setImageBitmap(textAsBitmap(
                    getString(R.string.arrange),
                    getResources().getDimensionPixelSize(R.dimen.textSize_32),
                    Color.WHITE));
        } else {
            finish();
        }
    }

    /**
     * Shows the account's short name in the avatar badge and sizes it by script, then syncs the
     * red dot from stored preferences.
     */
    private void initDrawerContent() {
        userIcon = findViewById(R.id.roomlist_appbar_usericon);
        userIcon.setOnClickListener(this);
        String shortName = ZegoEntryManager.getInstance().getCurrentAccountInfo().getShortName();
        userIcon.setText(shortName);
        // Example: a short name containing one CJK character gets 10dp, while a pure Latin name
        // such as "AB" gets 11dp.
        if (hasChinesePattern.matcher(userIcon.getText()).matches()) {
            userIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            userIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }

        userIconRedPoint = findViewById(R.id.new_msg_tips);
        updateUserIconRedPoint();
    }

    /**
     * Skipped entirely while a recreate is pending. Otherwise it shows any pending gift dialog
     * once, then applies ad-banner visibility to each fragment that is currently added.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRecreate) {
            return;
        }
        //弹礼物
        long userId = ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId();
        // A gift type of 0 means nothing pending. After showing the dialog, both stored values are
        // reset to "" and 0, so the same gift is shown only once per user.
        int giftType = SharedPreferencesUtil.getGiftType(userId, 0);
        if (giftType != 0) {
            String giftContent = SharedPreferencesUtil.getGiftContent(userId);
            showGiftDialog(giftType, giftContent);
            SharedPreferencesUtil.setGiftContent(userId, "");
            SharedPreferencesUtil.setGiftType(userId, 0);
        }
        //支持广告条时，按账户版本决定是否显示
        if (ZegoPreferenceManager.getInstance().isAdBannerSupported()) {
            if (!closeAdBannerByUser) {

                //广告条判断版本
                boolean needShow = false;
                // Only account version 1 shows the banner; any other version hides it in both
                // fragments.
                if (ZegoEntryManager.getInstance().getCurrentAccountInfo().getVersion() == 1) {
                    needShow = true;
                }
                // Fragments may not be attached yet after a recreate, so each is updated only when
                // isAdded() is true.
                if (homePageFragment.isAdded()) {
                    homePageFragment.updateAdBannerViewVisibility(needShow);
                }
                if (conferenceListFragment.isAdded()) {
                    conferenceListFragment.showAdBannerView(needShow);
                }
            }
        }
    }

    /**
     * Builds the gift dialog text from giftType and the duration string, then refreshes both
     * red-dot indicators because a gift also marks new content.
     */
    public void showGiftDialog(int giftType, String time) {
        Logger.i(TAG, "showGiftDialog()  : giftType = " + giftType + ", giftContent = " + time);

        String tittle, content;

        // Type 10008 selects the newly-registered title and subtitle; every other non-zero type
        // uses the registered-user pair.
        if (giftType == 10008) {
            tittle = getString(R.string.iap_bonus_newly_resigter_alert_title);
            content = getString(R.string.iap_bonus_newly_resigter_alert_subtitle_a);
        } else {
            tittle = getString(R.string.iap_bonus_registered_alert_title);
            content = getString(R.string.iap_bonusresigter_alert_subtitle_a);
        }

        // The button label is the duration plus a unit string; for example time "30" becomes "30"
        // followed by the localized unit.
        String btnStrR = getString(R.string.iap_account_left_time_unit);
        GiftDurationDialog giftDurationDialog = GiftDurationDialog.newInstance(tittle, content, time + btnStrR);
        giftDurationDialog.show(getSupportFragmentManager(), null);
        leftNavigationView.updateRedPointTips();
        updateUserIconRedPoint();
    }

    /**
     * Fragments and content views are cleared before super.onDestroy so the fragment manager has
     * nothing left to restore.
     */
    @Override
    protected void onDestroy() {
        clearViewsToPreventRestore();
        super.onDestroy();
        if (dateChangeReceiver != null) {
            unregisterReceiver(dateChangeReceiver);
        }
    }


    /**
     * Called when the user dismisses an update prompt; a forced update leaves the deep-link join
     * pending, a skippable one proceeds with it.
     */
    @Override
    public void onCancelUpdate(boolean isForcedUpdate) {
        if (!isForcedUpdate) {
            processLinkStartApp();
        }
    }

    /**
     * 适配一直在前台的情况
     *
     * @param intent 包含启动意图
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Two intent shapes arrive here: org-change intents from createMainActivityIntent (type
        // "org_changed") and list-refresh intents from createEndConferenceIntent ("update_list").
        Bundle extras = intent.getExtras();
        if (intent.hasExtra("type") && "org_changed"
                .equals(intent.getStringExtra("type"))) {
            //在会议列表那切到首页
            if (mTabLayout.getSelectedTabPosition() == 1) {
                viewPager.setCurrentItem(0, true);
            }
            //组织变更
            boolean dialogShow = intent.getBooleanExtra("show_dialog", false);
            if (dialogShow) {
                ZegoAlertDialog.showOrgChangedDialog(this,
                        intent.getIntExtra("status", 0),
                        intent.getStringExtra("company_name"));
            } else {
                Logger.i(TAG, "onNewIntent() ");
                transformToConferenceTab();
            }
        } else {
            // extras is non-null on this path because hasExtra just found a key. Both fragments
            // reload their lists, then any pending deep-link join is handled.
            if (intent.hasExtra("update_list")) {
                //更新列表
                Logger.i(TAG, "onNewIntent() extra keySet is " + extras.keySet().toString());
                homePageFragment.updateConferenceList();
                conferenceListFragment.updateConferenceList();
            }
            // Runs for every intent that is not an org change, with or without "update_list".
            processLinkStartApp();
        }
    }

    /**
     * 进房用的startData  通过LinkStart拉起时搞了数据
     */
    private void processLinkStartApp() {
        // 如果返回 true，说明 Session 已经过期弹窗已展示，就不需要进行深层链接参数进房操作，同时也要清除参数 StartData.
        if (isSessionExpiredDialogVisible()) {
            // The expired-session dialog takes precedence; the pending start data is discarded so
            // the deep link is not replayed later.
            ZegoEntryManager.getInstance().setStartData(null);
        } else {
            // LinkStart 拉起 App 时，需要关闭页面弹窗
            if (mConferenceDetailDialog != null) {
                mConferenceDetailDialog.dismiss();
            }
            if (joinConferencePwdDialog != null) {
                joinConferencePwdDialog.dismiss();
            }
            homePageFragment.dismissConferenceHistoryDialog();
            // 关闭侧边栏
            drawerLayout.closeDrawer(GravityCompat.START);

            // startData is captured by the lambda before the shared value is set to null, so the
            // delayed join still has its room number while a second call does not join again.
            ZegoEntryManager.StartData startData = ZegoEntryManager.getInstance().getStartData();
            if (startData != null) {
                // The 800 ms delay gives the closed dialogs and drawer time to settle; the body
                // re-checks that the activity is still alive, switches back to the home tab and
                // joins only when the room number has content.
                getBaseHandler().postDelayed(() -> {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (mTabLayout.getSelectedTabPosition() == 1) {
                        viewPager.setCurrentItem(0, true);
                    }
                    if (ZegoJavaUtil.strHasContent(startData.roomNumber)) {
                        homePageFragment.joinConference(startData.roomNumber);
                    }
                }, 800);
                // Cleared right after scheduling, so a later onResume-driven or onNewIntent-driven
                // call finds no start data.
                ZegoEntryManager.getInstance().setStartData(null);
            }
        }
    }

    /**
     * Org-changed intent with the dialog off and empty extras, which makes onNewIntent switch to
     * the conference tab instead of showing the org dialog.
     */
    public static Intent createMainActivityIntent(Activity activity) {
        return createMainActivityIntent(activity, false, 0, "");
    }

    /**
     * The extras read back in onNewIntent: "show_dialog" picks the org-changed dialog (with
     * "status" and "company_name") or a plain jump to the conference list.
     */
    public static Intent createMainActivityIntent(Activity context, boolean dialogShow, int comPerLevel, String name) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", "org_changed");
        intent.putExtra("show_dialog", dialogShow);//true显示弹窗 false返回会议
        intent.putExtra("status", comPerLevel);
        intent.putExtra("company_name", name);
        return intent;
    }

    /**
     * Intent used when a conference ends; its "update_list" extra makes onNewIntent reload both
     * lists and then check for a deep-link join.
     */
    public static Intent createEndConferenceIntent(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("update_list", true);//true 更新会议列表
        return intent;
    }

    /**
     * 初始化侧边栏  MD
     */
    private void initDrawerAndNavigation() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(Color.BLUE);
        // Opening the left drawer clears the avatar red dot (persisted per user), refreshes
        // remaining account duration and the new-version dot; open and close are also reported to
        // analytics.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The listener fires for any drawer, so the refresh work runs only when the drawer
                // view is the left navigation view.
                if (drawerView.equals(leftNavigationView)) {
                    hideUserIconRedPoint();
                    leftNavigationView.updateAccountDuration();
                    //更新apk红点
                    leftNavigationView.updateNewVersionRedPoints();
                }
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        leftNavigationView = findViewById(R.id.zego_navigation_view);

        // Each item closes the drawer before starting its screen, so the drawer is shut when the
        // user returns.
        leftNavigationView.setItemClickListener(new ZegoNavigationView.OnZegoNavigationItemClickListener() {
            @Override
            public void onAccountClicked() {
                ZegoAnalytics.track("Account_Page", "original_location", "account_button");
                drawerLayout.closeDrawer(GravityCompat.START);
                ActivityUtil.startActivity(MainActivity.this, WalletActivity.class);
            }

            @Override
            public void onPersonCenterClicked() {
                drawerLayout.closeDrawer(GravityCompat.START);
                ActivityUtil.startActivity(MainActivity.this, PersonalActivity.class);
            }

            @Override
            public void onAboutClicked() {
                drawerLayout.closeDrawer(GravityCompat.START);
                ActivityUtil.startActivity(MainActivity.this, AboutActivity.class);
            }

            @Override
            public void onSettingClicked() {
                drawerLayout.closeDrawer(GravityCompat.START);
                ActivityUtil.startActivity(MainActivity.this, SettingActivity.class);
            }
        });
    }

    /**
     * Persists "no news" for the current user before hiding the dot, so updateUserIconRedPoint
     * keeps it hidden until the flag is set again.
     */
    public void hideUserIconRedPoint() {
        long userId = ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId();
        SharedPreferencesUtil.setAvatarNews(userId, false);
        userIconRedPoint.setVisibility(View.GONE);
    }

    /**
     * Mirrors the per-user stored avatar-news flag into the dot's visibility; it is called after
     * setup and after a gift dialog.
     */
    public void updateUserIconRedPoint() {
        long userId = ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId();
        boolean hasNews = SharedPreferencesUtil.hasAvatarNews(userId);
        if (hasNews) {
            userIconRedPoint.setVisibility(View.VISIBLE);
        } else {
            userIconRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes drawer headers and the avatar text each time the activity becomes visible, so name
     * changes made in other screens appear on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        leftNavigationView.updateNaviHeaders();
        userIcon.setText(ZegoEntryManager.getInstance().getCurrentAccountInfo().getShortName());
        if (hasChinesePattern.matcher(userIcon.getText()).matches()) {
            userIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            userIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
    }

    /**
     * Creates the two fragments and the pager adapter, wires tab and pager to each other, and sets
     * tab-selection behavior for the drop arrow and the list's shadow overlay.
     */
    private void initTabLayout(Bundle savedInstanceState) {
        navDropArrow = findViewById(R.id.roomlist_appbar_droparrow);
        navDropArrow.setVisibility(View.GONE);
        mTabLayout = findViewById(R.id.roomlist_zego_tablayout);
        viewPager = findViewById(R.id.roomlist_viewpager);
        // Pager state saving is turned off; together with clearViewsToPreventRestore this keeps
        // old fragment state from being restored into the new pager.
        viewPager.setSaveEnabled(false);
        viewPager.addOnPageChangeListener(new ZegoTabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setupWithViewPager(viewPager);

        // The list order fixes the page positions: home at 0, conference list at 1, which the
        // position checks throughout this class assume.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(homePageFragment = HomePageFragment.newInstance(
                getString(titles[0])));
        fragments.add(conferenceListFragment = ConferenceListFragment.newInstance(
                getString(titles[1])));

        pagerAdapter = new MainActivityPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Selecting position 1 shows the drop arrow, hides the keyboard and loads the list on
        // first visit; leaving it hides the arrow and the list's shadow overlay.
        mTabLayout.addOnTabSelectedListener(new ZegoTabLayout.SimpleOnTabSelectedListener() {

            @Override
            public void onTabSelected(ZegoTabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    // Only the first selection triggers this load; later loads come from explicit
                    // refresh calls such as updateConferenceList.
                    if (!firstLoad) {
                        firstLoad = true;
                        conferenceListFragment.updateConferenceList();
                    }
                    navDropArrow.setVisibility(View.VISIBLE);
                    ZegoViewUtil.hideInputWindow(userIcon);
                } else {
                    navDropArrow.setVisibility(View.GONE);
                    conferenceListFragment.showShadowView(false);
                }
                if (mTabLayout.getCurrentTabView() != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(mTabLayout.getCurrentTabView());
                }
            }

            @Override
            public void onTabReselected(@NonNull ZegoTabLayout.Tab tab) {
                super.onTabReselected(tab);
                // 再次点击会议列表页签时切换蒙层显示
                if (tab.getPosition() == 1) {
                    // Reselecting the conference tab flips the overlay: visible becomes hidden and
                    // hidden becomes visible.
                    boolean shadowViewVisible = conferenceListFragment.isShadowViewVisible();
                    conferenceListFragment.showShadowView(!shadowViewVisible);
                }
                if (mTabLayout.getCurrentTabView() != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(mTabLayout.getCurrentTabView());
                }
            }
        });
    }

    /**
     * 主页tab旋转箭头
     *
     * @param isExpanded true 预期为展开 false 预期为收起
     */
    public void animateArrow(boolean isExpanded) {
        // Animates the arrow drawable's level between 0 and 10000: expanding runs 0 to 10000,
        // collapsing runs 10000 to 0.
        int from = isExpanded ? 0 : 10000;
        int to = !isExpanded ? 0 : 10000;

        // Animates the drawable's "level" property via ObjectAnimator, linearly over 250 ms.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofInt(
                navDropArrow.getDrawable(), "level",
                from, to
        );
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(250);
        rotateAnimator.start();
    }

    /**
     * 在语言切换重建之前清理页面
     */
    @Override
    protected void processBeforeLanguageRecreate() {
        clearViewsToPreventRestore();
    }

    /**
     * Empties the adapter, removes both fragments immediately with state loss allowed, then
     * removes the content views, so nothing is restored into a recreated activity.
     */
    private void clearViewsToPreventRestore() {
        Logger.i(TAG, "clearViewsToPreventRestore: ");
        if (pagerAdapter != null) {
            pagerAdapter.clearAll();
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only attached fragments can be removed; null checks cover the case where onViewInflated
        // finished early.
        if (homePageFragment != null && homePageFragment.isAdded()) {
            transaction.remove(homePageFragment);
        }
        if (conferenceListFragment != null && conferenceListFragment.isAdded()) {
            transaction.remove(conferenceListFragment);
        }
        // commitNowAllowingStateLoss runs the removal synchronously and works even after state has
        // been saved, which happens in the onDestroy and recreate paths.
        transaction.commitNowAllowingStateLoss();

        // Removes the content views last, after the fragments are gone.
        removeAllContentViews();
    }

    /**
     * Clicks that Utils.isValidClick rejects relative to lastClickTime return early but are still
     * reported to analytics; only accepted clicks move lastClickTime.
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // 快速点击时直接返回，防止出现重复弹窗
        if (!Utils.isValidClick(currentTime, lastClickTime)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else {
            // 正常点击时更新 lastClickTime
            lastClickTime = currentTime;
        }
        // The FAB starts a new conference (method 0) tagged with the current page; the avatar
        // opens the drawer and refreshes the new-version dot.
        int i = v.getId();
        if (i == R.id.room_list_fab) {
            startCreateConferenceActivity(null, 0, getForegroundFragment());
        } else if (i == R.id.roomlist_appbar_usericon) {
            drawerLayout.openDrawer(GravityCompat.START);
            leftNavigationView.updateNewVersionRedPoints();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Analytics page name for detail events: position 0 gives "home_page_detail", any other
     * position "meeting_page_detail".
     */
    private String getForegroundFragmentDetail() {
        if (mTabLayout.getSelectedTabPosition() == 0) {
            return "home_page_detail";
        } else {
            return "meeting_page_detail";
        }
    }

    /**
     * Same mapping as above without the "_detail" suffix, used for the schedule event.
     */
    private String getForegroundFragment() {
        if (mTabLayout.getSelectedTabPosition() == 0) {
            return "home_page";
        } else {
            return "meeting_page";
        }
    }

    /**
     * Closes the loading dialog, then picks a response by error code. The two password-related
     * codes open a password prompt when no password was sent, or show the error when one was.
     * Other codes go to the low-balance, purchase or locked dialogs, or fall through to a generic
     * message.
     */
    @Override
    public void onGetRoomTokenError(int status, int error, String tokenId, String password) {
        if (joinConferenceLoadingDialog != null) {
            joinConferenceLoadingDialog.dismiss();
        }
        // Example: tokenId "123" with an empty password opens the password dialog; the same code
        // with password "abc" shows the mapped error message instead.
        if (error == -10003) {
            if (ZegoJavaUtil.strHasContent(password)) {
                showJoinRoomError(error);
            } else {
                //不含密码显示密码输入弹窗   含有密码 显示错误
                showEnterPasswordDialog(tokenId);
            }
            return;
        }
        //password为空时，需要显示弹窗后，输入密码再次校验
        if (error == 20010) {
            if (ZegoJavaUtil.strHasContent(password)) {
                showJoinRoomError(error);
            } else {
                //不含密码显示密码输入弹窗   含有密码 显示错误
                showEnterPasswordDialog(tokenId);
            }
            return;
        }

        //如果是余额不足，会有余额不足的提示
        if (error == 20016) {
            // Error 20016 shows the attendee low-balance notice; no error message follows.
            showLowBalanceDialog();
            return;
        }
        //需要充值时弹出充值提示
        if (error == 20019) {
            // Error 20019 shows the purchase prompt, whose confirm button leads to purchase or
            // phone binding.
            showPurchaseDialog();
            return;
        }
        // Error 20011 shows a one-button locked-conference alert.
        if (error == 20011) {
            Resources resources = getResources();
            String title = resources.getString(R.string.conference_locked_title);
            String content = resources.getString(R.string.conference_locked_alert);
            ZegoAlertDialog zegoAlertDialog = ZegoAlertDialog.newInstance(title, content, "ZegoAlertDialog_DEFAULT_OK", null, true);
            zegoAlertDialog.show(getSupportFragmentManager(), null);
            return;
        }

        // An open password dialog gets focus back so the user can retype while the error shows.
        if (joinConferencePwdDialog != null && joinConferencePwdDialog.isAdded()) {
            joinConferencePwdDialog.requestFocus();
        }
        showJoinRoomError(error);
    }

    /**
     * Success closes the password dialog if one exists; a failure code is shown while any open
     * password dialog stays.
     */
    @Override
    public void onEnterRoomResult(int errorCode, String roomID, String authorization) {
        // Only 0 counts as success.
        if (errorCode != 0) {
            showJoinRoomError(errorCode);
        } else {
            if (joinConferencePwdDialog != null) {
                joinConferencePwdDialog.dismiss();
            }
        }
    }

    /**
     * Maps the code to a string, defaulting to join_conference_failed, then shows it as a top
     * warning for error type 0 and as a centered toast for other types.
     */
    private void showJoinRoomError(int errorCode) {
        Logger.w(TAG, "showJoinRoomError() errorCode = " + errorCode);
        int stringId = ZegoError.getErrorStringID(errorCode, R.string.join_conference_failed);

        if (ZegoError.getErrorType(errorCode) == 0) {
            showTopWarning(stringId);
        } else {
            ToastUtils.showCenterToast(stringId);
        }
    }

    /**
     * Kept so onGetRoomTokenError can dismiss it; it is replaced each time a join starts.
     */
    JoinConferenceLoadingDialog joinConferenceLoadingDialog;

    /**
     * Asks the SDK whether this account is already attending elsewhere. If so, it asks for
     * confirmation before starting the join loading dialog; otherwise it starts the join directly.
     * Results come back through onGetRoomTokenError and onEnterRoomResult.
     */
    public void showJoinRoomLoadingDialog(String tokenId, String password, boolean isRecordingHistory) {
        // 需要判定当前会议是不是本地登录账户正在参与的会议，如果是，弹出再次加入的提示弹窗
        // 如果不是，则进行加入逻辑。
        showLoading();

        // 判定是否是本地登陆账号正在参与的会议
        ZegoConference.getInstance().getAttendStatus(((seq, errorCode, deviceListJson) -> {
            // Stays false on an SDK error or a JSON parse failure, so those cases go straight to
            // joining.
            boolean isAttend = false;
            if (errorCode == 0) {
                try {
                    ConferenceAttendStatusInfo conferenceAttendStatusInfo = ZegoSdkManager.gson.fromJson(
                            deviceListJson, ConferenceAttendStatusInfo.class);
                    // Treated as not attending when the JSON parses to null, con_id is empty, or
                    // platform is 0, 4 or 8; for example platform 2 with a non-empty con_id counts
                    // as attending.
                    if ((conferenceAttendStatusInfo == null)
                            || (conferenceAttendStatusInfo.platform == 4)
                            || (conferenceAttendStatusInfo.platform == 8)
                            || TextUtils.isEmpty(conferenceAttendStatusInfo.con_id)
                            || (conferenceAttendStatusInfo.platform == 0)) {
                        isAttend = false;
                    } else {
                        isAttend = true;
                    }
                } catch (JsonSyntaxException t) {
                    Logger.w(TAG, "getDeviceList JsonSyntaxException:$deviceListJson");
                }
            }

            // The loading indicator from showLoading closes before either dialog appears.
            dismissLoading();

            if (isAttend) {

                ZegoAlertDialog zegoAlertDialog = ZegoAlertDialog.newInstance(getString(R.string.tip),
                        getString(R.string.device_manage_meeting_already_tip),
                        "ZegoAlertDialog_DEFAULT_CANCEL",
                        "ZegoAlertDialog_DEFAULT_OK",
                        false
                );
                // The left (cancel) button does nothing, which abandons the join; only the right
                // button goes on to the join dialog.
                zegoAlertDialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
                    @Override
                    public void onLeftClick(DialogFragment dialogFragment) {

                    }

                    @Override
                    public void onRightClick(DialogFragment dialogFragment) {
                        // Stored before joining so showEnterPasswordDialog can repeat the same
                        // flag if a password is required.
                        mRecordingHistory = isRecordingHistory;
                        joinConferenceLoadingDialog = JoinConferenceLoadingDialog.newInstance(tokenId, password, isRecordingHistory);
                        joinConferenceLoadingDialog.setEnterResult(MainActivity.this);
                        joinConferenceLoadingDialog.show(getSupportFragmentManager(), JoinConferenceLoadingDialog.getFragmentTag());
                    }
                });
                zegoAlertDialog.show(getSupportFragmentManager(), ZegoAlertDialog.getFragmentTag());
            } else {
                // Same join start as the confirmation path, without asking first.
                mRecordingHistory = isRecordingHistory;
                joinConferenceLoadingDialog = JoinConferenceLoadingDialog.newInstance(tokenId, password, isRecordingHistory);
                joinConferenceLoadingDialog.setEnterResult(MainActivity.this);
                joinConferenceLoadingDialog.show(getSupportFragmentManager(), JoinConferenceLoadingDialog.getFragmentTag());
            }
        }));
    }

    /**
     * Gson target for the attend-status JSON; fields are filled by matching key names, and missing
     * keys keep the defaults below.
     */
    class ConferenceAttendStatusInfo {
        String con_id = "";                    //会议id
        String con_token_id = "";              //房间token
        int platform = 0;                 //参加设备类型，0、4、8 视为未在参加
        /**
         * Parsed but not read by the attend check.
         */
        long last_attend_time = 0;
    }

    /**
     * 开始安排 or 修改会议
     *
     * @param conferenceBean 会议对象
     * @param method         0-创建会议，1-修改本次会议，2-修改会议系列
     */
    public void startCreateConferenceActivity(ConferenceBean conferenceBean, int method, String currentPage) {
        // 增加神策埋点
        ZegoAnalytics.track("Schedule", "current_page", currentPage);
        // Sends the schedule analytics event with the caller's page name, then delegates to the
        // two-argument overload.
        startCreateConferenceActivity(conferenceBean, method);
    }

    /**
     * Creation by a version-1 account first fetches remaining service time and opens the editor
     * only when time is positive or the fetch fails. Other cases check the free-trial end before
     * opening the editor. The editor result returns through onActivityResult.
     */
    public void startCreateConferenceActivity(ConferenceBean conferenceBean, int method) {
        // method 0 means create; 1 and 2 edit one occurrence or the whole series, as listed in the
        // javadoc above.
        boolean isCreate = method == 0;
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        // This branch returns, so version-1 creation never reaches the free-trial check below.
        if (isCreate && accountInfo.getVersion() == 1) {
            showLoading();
            ZegoPersonManager.getInstance().getServiceData(
                    (seq, error, jsonResult) -> {
                        Logger.i(TAG, "refresh() seq = $seq error = $error , jsonResult $jsonResult");
                        dismissLoading();
                        // On a fetch error nothing is parsed and the editor still opens; only a
                        // successful response can block it.
                        if (error == 0) {
                            ZegoPersonManager.ServiceData serviceData = ZegoSdkManager.gson.fromJson(jsonResult, ZegoPersonManager.ServiceData.class);
                            long time = serviceData.getData().getCon_time();
                            ZegoEntryManager.getInstance().getCurrentAccountInfo().setRemainingDuration(time);
                            // The fetched time is stored on the account first; zero or negative
                            // time shows the purchase dialog and returns, so the editor is not
                            // opened.
                            if (time <= 0) {
                                //扣费不够 弹扣费弹窗
                                showPurchaseDialog();
                                return;
                            }
                        }
                        // Same editor launch as the main path below, here from the service-data
                        // callback.
                        Intent intent = new Intent();
                        intent.setClass(this, CreateConferenceActivity.class);
                        intent.putExtra("conference_bean", conferenceBean);
                        intent.putExtra("conference_mode", method);
                        startActivityForResult(intent, REQUEST_CODE_UPDATE_CONFERENCE);
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out_animation);
                    }
            );
            return;
        }
        //免费版 时间已经用完
        if (accountInfo.isFreeVersionEnd()) {
            // Trial ended: a one-button dialog whose text depends on create versus edit, and the
            // editor is not opened.
            String label = getString(isCreate ? R.string.the_trial_due_arrange : R.string.the_trial_due_edit);
            String negLabel = null;
            String posLabel = getString(R.string.confirm);
            boolean isOneButton = true;
            ZegoAlertDialog newInstance = ZegoAlertDialog.newInstance(getString(R.string.the_trial_due), label, posLabel, negLabel, isOneButton);
            newInstance.show(getSupportFragmentManager(), "");
            return;
        }

        // Passes the bean (null when creating) and the mode; onActivityResult reads
        // "conference_mode" back from the result.
        Intent intent = new Intent();
        intent.setClass(this, CreateConferenceActivity.class);
        intent.putExtra("conference_bean", conferenceBean);
        intent.putExtra("conference_mode", method);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_CONFERENCE);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out_animation);
    }


    //扣费用户余额不足，请充值
    public void showPurchaseDialog() {
        // Two-button dialog: the left cancel button does nothing, the right charge button routes
        // by whether a phone number is on file.
        String title = getString(R.string.iap_low_balance_alert_title);
        String message = getString(R.string.iap_low_balance_arrange_fail_alert_msg);
        String cancel = getString(R.string.iap_low_balance_arrange_fail_alert_cancel_charge);
        String charge = getString(R.string.iap_low_balance_arrange_fail_alert_charge);
        boolean isOneButton = false;
        ZegoAlertDialog newInstance = ZegoAlertDialog.newInstance(title, message, cancel, charge, isOneButton);
        newInstance.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialogFragment) {
            }

            @Override
            public void onRightClick(DialogFragment dialogFragment) {
                // With a phone number on file the user goes to purchase; with none, to phone
                // binding first.
                String phone = ZegoEntryManager.getInstance().getCurrentAccountInfo().getCellphone();
                if (ZegoJavaUtil.strHasContent(phone)) {
                    ActivityUtil.startActivity(MainActivity.this, PurchaseActivity.class);
                } else {
                    ActivityUtil.startActivity(MainActivity.this, BindPhoneActivity.class);
                }
            }
        });
        newInstance.show(getSupportFragmentManager(), "");
    }

    //参会扣费用户余额不足，请充值
    public void showLowBalanceDialog() {
        // One-button notice with no listener, shown when joining fails for the low-balance code.
        String title = getString(R.string.iap_low_balance_join_fail_alert_title);
        String message = getString(R.string.iap_low_balance_attendee_join_fail_alert_msg);
        String cancel = getString(R.string.i_get_it);
        boolean isOneButton = true;
        ZegoAlertDialog newInstance = ZegoAlertDialog.newInstance(title, message, cancel, null, isOneButton);
        newInstance.show(getSupportFragmentManager(), "");
    }

    /**
     * @return 判定该 Activity 是否可用
     */
    public boolean isActive() {
        // True while the activity is neither destroyed nor finishing; callers can check this
        // before touching views from async callbacks.
        return !isDestroyed() && !isFinishing();
    }

    /**
     * 一键到达会议列表
     */
    public void moveToMeetingListPage() {
        // Animates the pager to position 1, the conference list.
        viewPager.setCurrentItem(1, true);
    }


    /**
     * Sends the detail-click event with the current page name and the user's role for this
     * conference.
     */
    public void trackMeetingDetail(ConferenceListBean conferenceListBean) {
        String role = getRoleStr(conferenceListBean);
        ZegoAnalytics.track("Meeting_Detail_Click",
                "current_page", getForegroundFragmentDetail(), "role", role);
    }

    /**
     * "host" when the conference host id equals the current user id; otherwise "admin" for admin
     * accounts and "attendee" for the rest.
     */
    private String getRoleStr(ConferenceListBean conferenceListBean) {
        String role;
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        if (conferenceListBean.getHost().getId() == accountInfo.getUserId()) {
            role = "host";
        } else {
            if (accountInfo.isAdmin()) {
                role = "admin";
            } else {
                role = "attendee";
            }
        }
        return role;
    }

    /**
     * Tracks the click, then shows the detail dialog for this bean. The dialog and its listener
     * are created on the first call only and reused after that, so the listener works from the
     * bean passed to each callback.
     */
    public void showMeetingDetail(ConferenceListBean conferenceListBean) {
        trackMeetingDetail(conferenceListBean);
        // Lazy creation: later calls reuse the same dialog and listener.
        if (mConferenceDetailDialog == null) {
            mConferenceDetailDialog = new ConferenceDetailDialog(this);

            mConferenceDetailDialog.setOnMeetingDetailListener(new ConferenceDetailDialog.ConferenceDetailDialogListener() {
                @Override
                public void onEnterClick(ConferenceListBean conferenceListBean) {
                    mConferenceDetailDialog.dismiss();
                    // Joining from the detail dialog always passes false for recording history.
                    showJoinRoomLoadingDialog(conferenceListBean.getTokenId(), conferenceListBean.getPassword(), false);
                }

                @Override
                public void onMoreClick(ConferenceListBean conferenceListBean) {
                    mConferenceDetailDialog.dismiss();
                    showConMoreDialog(conferenceListBean);
                }

                @Override
                public void onEditClick(ConferenceListBean conferenceListBean) {
                    ZegoAnalytics.track("Meeting_Detail_Edit",
                            "current_page", getForegroundFragmentDetail(),
                            "role", getRoleStr(conferenceListBean));

                    mConferenceDetailDialog.dismiss();
                    // A weekly conference with status 1 asks whether to edit this occurrence or
                    // the series; everything else edits the single occurrence (method 1).
                    if (conferenceListBean.isWeekly() && conferenceListBean.getStatus() == 1) {
                        showEditDialog(conferenceListBean);
                    } else {
                        editConference(conferenceListBean, true);
                    }
                }

                @Override
                public void conferenceNotExited() {
                    // 会议已不存在：关闭详情，提示并刷新列表
                    mConferenceDetailDialog.dismiss();
                    // Warns that the conference no longer exists, then refreshes through
                    // updateConferenceList, which may show the canceled-room notice first.
                    showTopWarning(R.string.conference_delete_already);
                    updateConferenceList();
                }

                @Override
                public void onShare(ConferenceListBean conferenceListBean) {
                    mConferenceDetailDialog.dismiss();
                    // The share dialog is created once and reused, with the bean replaced on each
                    // share.
                    if (null == mZegoBottomShareDialog) {
                        mZegoBottomShareDialog = new ZegoBottomShareDialog();
                    }
                    mZegoBottomShareDialog.setConferenceListBean(conferenceListBean);
                    mZegoBottomShareDialog.show(getSupportFragmentManager(), null);
                }
            });
        }
        mConferenceDetailDialog.show(conferenceListBean);
    }

    /**
     * Opens a password prompt for tokenId; a non-empty password restarts the join chain from the
     * attend-status check with the stored recording-history flag.
     */
    public void showEnterPasswordDialog(String tokenId) {

        // A new dialog replaces the field each time, so onEnterRoomResult and onGetRoomTokenError
        // act on the latest one.
        joinConferencePwdDialog = JoinConferencePasswordDialog.newInstance();
        joinConferencePwdDialog.setJoinDialogCallback(password -> {
            // 必须输入密码
            if (ZegoJavaUtil.isStringEmpty(password)) {
                // An empty entry only shows a toast; the dialog stays open for another try.
                ToastUtils.showCenterToast(R.string.input_conference_pwd);
                return;
            }
            // Goes through the attend check again rather than straight to the loading dialog.
            showJoinRoomLoadingDialog(tokenId, password, mRecordingHistory);
        });
        joinConferencePwdDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Bottom sheet for deleting a weekly series: the first item cancels this occurrence (type 1),
     * the second the whole series (type 2); cancelling reopens the detail dialog.
     */
    private void showWeeklyDeleteDialog(ConferenceListBean conferenceListBean) {
        BottomDialog.showDialog(this, getString(R.string.conference_detail_operate_weekly),
                getString(R.string.conference_detail_delete_current),
                getString(R.string.conference_detail_delete_all),
                getResources().getColor(R.color.delete_conference_item_color),
                new BottomDialog.Listener() {
                    @Override
                    public void onCancel() {
                        // Calls show() with no bean, which redisplays the detail dialog that was
                        // closed before this sheet opened.
                        mConferenceDetailDialog.show();
                    }

                    @Override
                    public void onFirstItemClick() {
                        // false selects cancel type 1, this occurrence only.
                        deleteConference(conferenceListBean, false);
                    }

                    @Override
                    public void onSecondItemClick() {
                        // true selects cancel type 2, and deleteConference also removes five
                        // weekly calendar entries.
                        deleteConference(conferenceListBean, true);
                    }
                });
    }

    /**
     * Opens the "more" sheet for a conference. Cancelling reopens the detail dialog, delete goes
     * to the weekly or single confirmation, and calendar sync is delegated to syncToCalendar.
     */
    private void showConMoreDialog(ConferenceListBean conferenceListBean) {
        //更多弹窗
        ConferenceMoreDialog.showDialog(this,
                conferenceListBean,
                new ConferenceMoreDialog.Listener() {
                    @Override
                    public void onCancel() {
                        // Restores the detail dialog that showMeetingDetail's onMoreClick
                        // dismissed.
                        mConferenceDetailDialog.show();
                    }

                    @Override
                    public void onDeleteItemClick() {
                        ZegoAnalytics.track("Meeting_Detail_Delete",
                                "current_page", getForegroundFragmentDetail(),
                                "role", getRoleStr(conferenceListBean));

                        // Same weekly rule as editing: weekly with status 1 offers this-or-all;
                        // otherwise a single confirm dialog is shown.
                        if (conferenceListBean.isWeekly() && conferenceListBean.getStatus() == 1) {
                            mConferenceDetailDialog.dismiss();
                            showWeeklyDeleteDialog(conferenceListBean);
                        } else {
                            showSingleDeleteDialog(conferenceListBean);
                        }
                    }

                    @Override
                    public void onAdd2CalendarItemClick() {
                        showTopTips(R.string.add_to_calendar_succeeded);
                    }

                    @Override
                    public boolean syncToCalendarCallback(ConferenceListBean conferenceListBean, Context applicationContext) {
                        // Its false result covers both the permission request and the
                        // missing-account path.
                        return syncToCalendar(conferenceListBean, applicationContext);
                    }
                }
        );
    }

    /**
     * Hands results to PermissionManager, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // This activity is the callback target through its PermissionCallbacks implementation.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Holds the conference whose calendar sync waited on permission; set when permission is
     * requested and cleared after a successful sync.
     */
    private ConferenceListBean mTempConferenceListBean;

    /**
     * Retries the sync that syncToCalendar deferred while asking for calendar permission, and
     * shows the success tip only if that retry returns true.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 注册
        if (mTempConferenceListBean != null && syncToCalendar(mTempConferenceListBean, this)) {
            // Shown only after the retried sync returns true.
            showTopTips(R.string.add_to_calendar_succeeded);
        }
    }

    /**
     * The settings guide opens only when some permission is permanently denied; a plain denial
     * shows nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Permanent denial means the system no longer prompts, so the only route left is the app
        // settings guide.
        if (PermissionManager.somePermissionPermanentlyDenied(this, perms)) {
            //打开引导
            AppSettingsDialogHolderActivity.startSettingActivity(
                    this,
                    getBaseContext().getString(R.string.add_to_calendar_failed),
                    getBaseContext().getString(R.string.add_to_calendar_failed_content),
                    getBaseContext().getString(R.string.invite_failed_email_unavailable_alert_setting),
                    getBaseContext().getString(R.string.do_not_add_to_calendar)
            );
        }
    }

    /**
     * Returns true only after an event is written. Without both calendar permissions it requests
     * them (code 1005) and remembers the bean for a retry. If no calendar account can be found or
     * created it opens the settings guide.
     */
    private boolean syncToCalendar(ConferenceListBean conferenceListBean, Context applicationContext) {
        // Both write and read calendar permission are required; if either is missing the request
        // path runs.
        boolean containsCalendarPermission = PermissionManager.hasPermissions(applicationContext, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        if (!containsCalendarPermission
        ) {
            //没有授权， 主动申请授权
            PermissionManager.requestPermissionsDirectly(
                    (Activity) applicationContext,
                    1005,
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
            );
            // Saved so onPermissionsGranted can finish the sync once the user grants access.
            mTempConferenceListBean = conferenceListBean;
            return false;
        }
        //检测日历账户，如果没有则创建
        if (CalendarReminderUtils.Companion.checkAndAddCalendarAccount(applicationContext) < 0) {

            // A negative result from the account check means no usable calendar account, so the
            // user is sent to settings instead.
            AppSettingsDialogHolderActivity.startSettingActivity(
                    applicationContext,
                    applicationContext.getString(R.string.add_to_calendar_failed),
                    applicationContext.getString(R.string.add_to_calendar_failed_content),
                    applicationContext.getString(R.string.invite_failed_email_unavailable_alert_setting),
                    applicationContext.getString(R.string.do_not_add_to_calendar)
            );
            return false;
        }
        //先删除原来的日程
        if (conferenceListBean != null) {
            // Any event matching subject, start time and duration is deleted first, so syncing the
            // same conference again leaves one entry.
            CalendarReminderUtils.Companion.deleteCalendarEvent(
                    applicationContext,
                    conferenceListBean.getSubject(),
                    conferenceListBean.getBeginTimestamp(),
                    conferenceListBean.getDuration()
            );
        }
        //注册日程
        long start = conferenceListBean.getBeginTimestamp();
        // The token id is written as the conference number, alongside subject, password, start,
        // duration and host name.
        String conferenceNumber = conferenceListBean.getTokenId();
        Logger.i(TAG, "start Time:" + start);
        CalendarReminderUtils.Companion.syncOneToCalendarWithConferenceInfo(
                applicationContext,
                conferenceNumber,
                conferenceListBean.getSubject(),
                conferenceListBean.getPassword(),
                conferenceListBean.getBeginTimestamp(),
                conferenceListBean.getDuration(),
                conferenceListBean.getHost().getName()
        );
        // Clears the pending bean so a later permission grant does not sync it again.
        mTempConferenceListBean = null;
        return true;
    }

    /**
     * Bottom sheet for editing a weekly series: the first item edits this occurrence (method 1),
     * the second the whole series (method 2); cancelling reopens the detail dialog.
     */
    private void showEditDialog(ConferenceListBean conferenceListBean) {

        BottomDialog.showDialog(this, getString(R.string.conference_detail_operate_weekly),
                getString(R.string.conference_detail_edit_current),
                getString(R.string.conference_detail_edit_all),
                getResources().getColor(R.color.edit_conference_item_color),
                new BottomDialog.Listener() {
                    @Override
                    public void onCancel() {
                        mConferenceDetailDialog.show();
                    }

                    @Override
                    public void onFirstItemClick() {
                        // true maps to method 1, this occurrence.
                        editConference(conferenceListBean, true);
                    }

                    @Override
                    public void onSecondItemClick() {
                        // false maps to method 2, the whole series.
                        editConference(conferenceListBean, false);
                    }
                });
    }

    /**
     * Confirmation for a non-weekly delete; the right button closes the detail dialog and cancels
     * just this instance (type 1).
     */
    private void showSingleDeleteDialog(ConferenceListBean conferenceListBean) {
        ZegoAlertDialog deleteDialog = ZegoAlertDialog.newInstance(
                getResources().getString(R.string.delete_conference_alert_title),
                getResources().getString(R.string.delete_conference_alert_msg));
        deleteDialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialogFragment) {

            }

            @Override
            public void onRightClick(DialogFragment dialogFragment) {
                // The left button is empty, so only the right button deletes.
                mConferenceDetailDialog.dismiss();
                deleteConference(conferenceListBean, false);
            }
        });
        deleteDialog.show(getSupportFragmentManager(), "deleteDialog");
    }

    /**
     * Cancels through the conference manager. On success it shows a tip, refreshes the lists and
     * removes matching calendar events; on failure onDeleteError picks the message.
     */
    private void deleteConference(ConferenceListBean conferenceListBean, boolean isDeleteAll) {
        //对接接口 取消会议/会议系列
        showLoading();

        // Cancel type 1 removes one instance, 2 removes the series.
        int cancelType = 1;
        if (isDeleteAll) {
            cancelType = 2;
        }
        // Both the conference id and the instance id are sent, so the server knows which
        // occurrence type 1 refers to.
        ZegoConferenceManager.getInstance().cancel(conferenceListBean.getId(), conferenceListBean.getInstanceId(), cancelType,
                (seq, errorCode) -> {
                    dismissLoading();
                    if (errorCode != 0) {
                        onDeleteError(errorCode);
                    } else {
                        showTopTips(R.string.delete_conference_succeeded);
                        updateConferenceList();
                        String subject = conferenceListBean.getSubject();
                        long timeStamp = conferenceListBean.getBeginTimestamp();
                        long duration = conferenceListBean.getDuration();
                        // Only a weekly conference deleted as a series removes several calendar
                        // entries; every other case removes the single entry at the begin time.
                        if (conferenceListBean.isWeekly() && isDeleteAll) {//重复取消
                            //一口气删除5周
                            long oneWeekStamp = 7 * 24 * 60 * 60 * 1000;
                            // Five entries one week apart: with oneWeekStamp = 604,800,000 ms, the
                            // loop deletes at t, t+1w, t+2w, t+3w and t+4w.
                            for (int i = 0; i < 5; i++) {
                                CalendarReminderUtils.Companion.deleteCalendarEvent(getBaseContext(), subject, timeStamp + oneWeekStamp * i, duration);
                            }
                        } else {
                            CalendarReminderUtils.Companion.deleteCalendarEvent(getBaseContext(), subject, timeStamp, duration);
                        }
                    }
                });
    }

    /**
     * Codes 20002 and 20005 show specific warnings and refresh the lists, code 2 shows an
     * unauthorized alert, and any other code gets its mapped string with delete_conference_failed
     * as default.
     */
    private void onDeleteError(int errorCode) {
        // Both of the first two codes refresh the lists, since the shown conference state no
        // longer matches the server.
        if (errorCode == 20002) {
            showTopWarning(R.string.delete_failed_canceled);
            updateConferenceList();
        } else if (errorCode == 20005) {
            showTopWarning(R.string.delete_failed_inprogress);
            updateConferenceList();
        } else if (errorCode == 2) {
            // Code 2 uses a modal one-button alert instead of a top warning and does not refresh.
            Resources resources = getResources();
            String title = resources.getString(R.string.delete_conference_unauthorized_alert_title);
            String content = resources.getString(R.string.delete_conference_unauthorized_alert_msg);
            ZegoAlertDialog.newInstance(title, content, "ZegoAlertDialog_DEFAULT_OK", null, true)
                    .show(getSupportFragmentManager(), null);
        } else {
            // Falls back to delete_conference_failed when the code has no mapped string.
            showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.delete_conference_failed));
        }
    }

    /**
     * Converts the list item to an editor bean and opens the editor without the schedule analytics
     * event.
     */
    private void editConference(ConferenceListBean conferenceListBean, boolean isCurrent) {
        ConferenceBean conferenceBean = conferenceListBean.toConferenceBean();
        // isCurrent true gives method 1 (this occurrence), false gives method 2 (the series).
        int method = isCurrent ? 1 : 2;
        startCreateConferenceActivity(conferenceBean, method);
    }

    // 文字转bitmap
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        // Width is the measured text width and height spans ascent to descent, so the bitmap fits
        // the text without padding.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        Logger.i(TAG, "textAsBitmap,paint.measureText(text): " + paint.measureText(text));
        // Negating the ascent puts the baseline at the top of the glyphs; for example ascent -30
        // and descent 8 give baseline 30 and height 38.
        float baseline = -paint.ascent(); // ascent() is negative
        Logger.i(TAG, "textAsBitmap,paint.measureText(text): " + (baseline + paint.descent()));
        // Both sizes are truncated to int, so a width of 63.7 px becomes 63.
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (paint.measureText(text) + 0.0f),
                (int) (baseline + paint.descent() + 0.0f),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, baseline, paint);
        return bitmap;
    }

    /**
     * Inner receiver registered for the date-change broadcast; it forwards the event to each
     * fragment that exists.
     */
    public class DateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked even though the filter holds only this action.
            if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                if (homePageFragment != null) {
                    homePageFragment.onDateChange();
                }
                if (conferenceListFragment != null) {
                    conferenceListFragment.onDateChange();
                }
            }
        }
    }


    /**
     * Logs the call and returns the framework value unchanged.
     */
    @Override
    public boolean isChangingConfigurations() {
        Logger.i(TAG, "isChangingConfigurations() called");
        return super.isChangingConfigurations();
    }

    /**
     * Logs old and new configurations, then uses the default handling.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged,getConfiguration(): " + getResources().getConfiguration());
        Logger.i(TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Passes every result to the Tencent SDK first with an empty listener, then handles the
     * conference editor result. OK switches tabs or refreshes and may schedule the calendar
     * settings guide; any other result code frees the manager's context.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code, before the editor result check.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {

            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
        // Only the editor's request code is handled here.
        if (requestCode == REQUEST_CODE_UPDATE_CONFERENCE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    //0-创建会议，1-修改本次会议，2-修改会议系列
                    int conferenceMode = data.getIntExtra("conference_mode", 0);
                    // After creation the conference tab is shown, which also reloads both lists;
                    // after edits, updateConferenceList reloads them, possibly after the
                    // canceled-room notice.
                    if (conferenceMode == 0) {
                        transformToConferenceTab();
                        showTopTips(R.string.arrange_conference_succeeded);
                    } else {
                        showTopTips(R.string.edit_succeeded);
                        // 更新列表
                        updateConferenceList();
                    }
                    // The editor sets this flag when its calendar write failed; the settings guide
                    // then opens after a 1000 ms delay on the main looper.
                    boolean needNotifySyncCalendarFailed = data.getBooleanExtra("need_notify_sync_calendar_failed", false);
                    if (needNotifySyncCalendarFailed) {
                        // Posted to a new main-looper Handler rather than the base handler used in
                        // processLinkStartApp.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> AppSettingsDialogHolderActivity.startSettingActivity(
                                        this,
                                        getBaseContext().getString(R.string.add_to_calendar_failed),
                                        getBaseContext().getString(R.string.add_to_calendar_failed_content),
                                        getBaseContext().getString(R.string.invite_failed_email_unavailable_alert_setting),
                                        getBaseContext().getString(R.string.do_not_add_to_calendar)
                                ), 1000);
                    }
                }
            } else {
                // A cancel or other non-OK result frees the conference manager context; an OK
                // result with null data does neither.
                ZegoConferenceManager.getInstance().freeContext();
            }
        }

    }

    /**
     * Closes the detail dialog and drawer, moves to tab 1 when on tab 0, and reloads both
     * fragments' lists directly, without the canceled-room check.
     */
    public void transformToConferenceTab() {
        if (mConferenceDetailDialog != null) {
            mConferenceDetailDialog.dismiss();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        // Selecting the tab runs onTabSelected, which on first visit also loads the list; the
        // direct reload below then runs as well.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            mTabLayout.getTabAt(1).select();
        }
        // Both fragments reload even when tab 1 was already selected.
        homePageFragment.updateConferenceList();
        conferenceListFragment.updateConferenceList();
    }

    /**
     * Checks for a stored canceled-room notice first. With one, only the notice is shown, and its
     * button calls back here once it is cleared; with none, both lists reload.
     */
    private void updateConferenceList() {
        String roomNameAndTime = SharedPreferencesUtil.getRoomCancelName(ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId());
        // Example: a stored value makes this show the notice; the notice clears it, so the next
        // call reloads the lists.
        if (!TextUtils.isEmpty(roomNameAndTime)) {
            //有被取消的会议室时先弹窗提示
            showRoomCancelDialog(roomNameAndTime);
        } else {
            Logger.i(TAG, "updateConferenceList() ");
            // Reached only when no canceled-room notice is pending.
            homePageFragment.updateConferenceList();
            conferenceListFragment.updateConferenceList();
        }
    }

    /**
     * Public entry that runs updateConferenceList, including the canceled-room check.
     */
    public void onRoomCancel() {
        updateConferenceList();
    }

    /**
     * Clears the stored notice before showing it, so the notice appears once; the message formats
     * roomNameAndTime into the localized text.
     */
    private void showRoomCancelDialog(String roomNameAndTime) {
        // 显示并清空
        long userId = ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId();
        // Cleared first so the callback's updateConferenceList takes the reload branch instead of
        // showing the notice again.
        SharedPreferencesUtil.setRoomCancelName(userId, "");
        String title = getString(R.string.change_of_metting);
        String message = getString(R.string.rearrange_meeting_for_mettingroom_delete, roomNameAndTime);
        String confirm = getString(R.string.confirm);
        // One button with the confirm label in the left slot, so onLeftClick below is the handler
        // that runs.
        ZegoAlertDialog zegoAlertDialog = ZegoAlertDialog.newInstance(title, message, confirm, null, true);
        zegoAlertDialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onLeftClick(DialogFragment dialogFragment) {
                // Confirming reloads the lists through updateConferenceList, which now finds the
                // notice cleared.
                updateConferenceList();
            }

            @Override
            public void onRightClick(DialogFragment dialogFragment) {

            }
        });
        zegoAlertDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Back closes the open drawer first; otherwise it calls ZegoAndroidUtils.backToDesktop instead
     * of the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // super.onBackPressed is not called on this path.
            ZegoAndroidUtils.backToDesktop(this);
        }
    }

    /**
     * The layout inflated for this screen, which holds the drawer, tab strip, pager and FAB used
     * above.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_room_list;
    }

    /**
     * 房间列表禁用右滑返回
     */
    @Override
    public void rightFling() {

    }

    /**
     * Sets the flag and hides the banner in both fragments. It does not check isAdded, unlike
     * onResume and onOrgChangedResult.
     */
    public void hideAdBannerByUser() {
        // Stays set for this instance, so onResume and onOrgChangedResult leave the banner hidden.
        closeAdBannerByUser = true;
        homePageFragment.updateAdBannerViewVisibility(false);
        conferenceListFragment.showAdBannerView(false);
    }

    /**
     * 用户是否手动关闭广告条
     *
     * @return true 手动关闭  false 默认开
     */
    public boolean isCloseAdBannerByUser() {
        // Lets the fragments check whether the user has closed the banner in this instance.
        return closeAdBannerByUser;
    }

    /**
     * After the base handling of an org change, reapplies banner visibility by account version, as
     * onResume does but without the isAdBannerSupported check.
     */
    @Override
    protected void onOrgChangedResult(int comPerLevel, String orgName) {
        super.onOrgChangedResult(comPerLevel, orgName);
        //更新主页和会议列表的广告条显示
        Logger.i(TAG, "onOrgChangedResult,closeAdBannerByUser: " + closeAdBannerByUser);
        // A user-closed banner stays hidden; otherwise version 1 shows it and other versions hide
        // it, for each attached fragment.
        if (!closeAdBannerByUser) {
            boolean needShow = false;
            //广告条判断版本
            if (ZegoEntryManager.getInstance().getCurrentAccountInfo().getVersion() == 1) {
                needShow = true;
            }
            if (homePageFragment.isAdded()) {
                homePageFragment.updateAdBannerViewVisibility(needShow);
            }
            if (conferenceListFragment.isAdded()) {
                conferenceListFragment.showAdBannerView(needShow);
            }
        }
    }
}
