/*
 * A meeting-room bottom toolbar that inflates its own layout and routes every button, plus clicks
 * on its own background, through one onClick switch. Clicks turn into calls on the user, room and
 * video-module managers, or into IToolBarCallback calls for the host. Shared state is the mode (0
 * for video mode, anything else for share mode), the 1-based page index and count, the
 * preventClick flag and a weak reference to the MeetingFragment. attachFragment must run before
 * share, more, long-press or mode-switch clicks, because those paths read mFragmentWeakReference
 * directly. setMeetingToolBar refreshes device buttons, member count and excel label, then lets
 * onPermissionChanged pick which page indicator and mode button show.
 */
package com.zego.videoconference.business.toolbar;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.meeting.LogFragment;
import com.zego.videoconference.business.activity.meeting.MeetingFragment;
import com.zego.videoconference.permission.PermissionManager;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.widget.dialog.ZegoBottomDialog;
import com.zego.videoconference.widget.dialog.ZegoBottomMoreDialog;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.lang.ref.WeakReference;

/**
 * A ConstraintLayout that listens to its own child buttons and to itself, so taps on empty toolbar
 * space fall into onClick's default branch and toggle the title bar.
 */
public class ToolBarLayout extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = "ToolBarLayout";

    private ImageView mNextPage;
    private ImageView mPrePage;
    private TextView excelIndex;
    private TextView mChat;
    private TextView mMemberList;
    private TextView mMemberCount;
    private TextView mShareBtn;
    private TextView mCamera;
    private TextView mMic;
    private TextView mSwitchMode;
    private TextView mMore;
    private Context mContext;
    private ZegoBottomDialog shareDialog;
    /**
     * 0 means video mode; onPermissionChanged and switchMeetingMode treat every other value as
     * share mode.
     */
    private int mToolBarLayoutMode = 0;
    /**
     * Weak, so this view does not keep the fragment alive; every access has to cope with get()
     * returning null once the fragment is collected.
     */
    private WeakReference<MeetingFragment> mFragmentWeakReference;
    /**
     * Only the mode-switch button checks this flag; every other button keeps working while it is
     * true.
     */
    private boolean preventClick = false;

    public ToolBarLayout(Context context) {
        this(context, null);
    }

    public ToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initPageIndicator has to run before initListeners, because initListeners attaches listeners
     * to mPrePage and mNextPage, which are only looked up in initPageIndicator.
     */
    public ToolBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.tool_bar_layout, this);

        mDocumentPagerIndexer = findViewById(R.id.page_indicator_layout);
        mChat = findViewById(R.id.chat);
        mMemberList = findViewById(R.id.member_list);
        mMemberCount =  findViewById(R.id.member_count);
        mShareBtn = findViewById(R.id.share);
        mCamera = findViewById(R.id.camera);
        mMic = findViewById(R.id.mic);
        mSwitchMode = findViewById(R.id.meeting_mode_switch);
        mMore = findViewById(R.id.moreWindow);

        initPageIndicator();
        initListeners();

        // Registering the layout itself means a tap that no child button consumes reaches the
        // default branch of onClick.
        setOnClickListener(this);
    }

    private FrameLayout mDocumentPagerIndexer;

    /**
     * These defaults show as "1/5" until setDocumentCurrentPage or setDocumentPageCount is called;
     * indices are 1-based, since the previous-page branch stops at 1.
     */
    private int mPageCount = 5;
    private int mCurrentPageIndex = 1;

    private TextView mWithinPageIndexView;
    private TextView mPurePageIndexView;
    private LinearLayout mPageIndexWithArrow;

    /**
     * 控制翻页
     */
    private void initPageIndicator() {
        // The plain indicator is shown to users without permission and the arrow indicator to
        // permitted users or admins; onPermissionChanged makes that choice.
        mPurePageIndexView = findViewById(R.id.pure_page_index);
        mPageIndexWithArrow = (LinearLayout) findViewById(R.id.page_index_with_file);
        mWithinPageIndexView = (TextView) findViewById(R.id.within_page_index);

        mPrePage = (ImageView) findViewById(R.id.page_index_left);
        mNextPage = (ImageView) findViewById(R.id.page_index_right);

        excelIndex = (TextView) findViewById(R.id.page_excel);
        excelIndex.setOnClickListener(this);
    }

    private void initListeners() {
        mPrePage.setOnClickListener(this);
        mNextPage.setOnClickListener(this);

        mChat.setOnClickListener(this);
        mMemberList.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mMic.setOnClickListener(this);

        mMore.setOnClickListener(this);
        // A long press on More opens the log fragment using the attached fragment's manager, so
        // attachFragment must already have been called.
        mMore.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogFragment logFragment = new LogFragment();
                logFragment.show(mFragmentWeakReference.get().getFragmentManager(), null);
                return true;
            }
        });

        mSwitchMode.setOnClickListener(this);
    }

    /**
     * Used when a runtime permission is missing; if no listener is set, the camera or mic click
     * goes on and toggles the device anyway.
     */
    public interface DeviceListener {
        void requestAudioPermission();

        void requestVideoPermission();
    }

    private DeviceListener mDeviceListener;
    private IToolBarCallback mIToolBarCallback;

    public void setAvDeviceListener(DeviceListener deviceListener) {
        this.mDeviceListener = deviceListener;
    }

    public void setToolBarCallback(IToolBarCallback callback) {
        mIToolBarCallback = callback;
    }

    /**
     * The host implements this to act on toolbar choices; onPageChange receives the new 1-based
     * page after the local text has already been updated.
     */
    public interface IToolBarCallback {
        void onPageChange(int index);

        void onChatClick();

        void onMemberListClick();

        void onCaptureClicked();

        void onWhiteBoardBtnClicked();

        void onFileBtnClicked();

        void onSwitchMeetingMode(boolean isToShareMode);

        void onExcelIndexClicked();
    }

    public void unRegisterReceiver() {

    }

    /**
     * Swipes act only while the arrow indicator is visible, and they reuse onClick, so the page
     * bounds, the callback and click tracking all apply as if the arrow had been tapped.
     */
    public void swipeLeft() {
        if (mPrePage != null && mPageIndexWithArrow.getVisibility() == VISIBLE) {
            onClick(mPrePage);
        }
    }

    public void swipeRight() {
        if (mNextPage != null && mPageIndexWithArrow.getVisibility() == VISIBLE) {
            onClick(mNextPage);
        }
    }

    private void updatePageIndexTextView() {
        // 更新中间的页码 文档操作栏上的页码
        final String pageIndex = "" + Math.min(mCurrentPageIndex, 999) + "/" + Math.min(mPageCount, 999);
        if (mWithinPageIndexView != null) {
            mWithinPageIndexView.setText(pageIndex);
        }

        if (mPurePageIndexView != null) {
            mPurePageIndexView.setText(pageIndex);
        }
    }

    public void setDocumentCurrentPage(int currentPageIndex) {
        mCurrentPageIndex = currentPageIndex;
        updatePageIndexTextView();
    }

    /**
     * The index is not clamped here, so the current page can end up above a new smaller count
     * until setDocumentCurrentPage is called.
     */
    public void setDocumentPageCount(int pageCount) {
        mPageCount = pageCount;
        //根据pagecount调整页码的长度
        int offset = 46;
        // Width is picked by digit count: 7 pages gives 32dp, 42 gives 40dp and 100 or more gives
        // 46dp; a negative count skips the first test and gets 40dp.
        if (mPageCount >= 0 && mPageCount < 10) {
            offset = 32;
        } else if (mPageCount < 100) {
            offset = 40;
        }

        //设置页码控件宽度
        ViewGroup.LayoutParams pImageLp = mPurePageIndexView.getLayoutParams();
        // The plain indicator gets 6dp more than the in-file one, so 42 pages gives 46dp here and
        // 40dp below.
        pImageLp.width = ZegoAndroidUtils.dp2px(getContext(), offset + 6);
        mPurePageIndexView.setLayoutParams(pImageLp);

        //设置文件页码显示框宽度
        ViewGroup.LayoutParams p2ImageLp = mWithinPageIndexView.getLayoutParams();
        p2ImageLp.width = ZegoAndroidUtils.dp2px(getContext(), offset);
        mWithinPageIndexView.setLayoutParams(p2ImageLp);

        updatePageIndexTextView();
    }

    public void enableCamera(boolean enable) {
        // The selected state is the record of whether the camera is on; onClick reads it to decide
        // whether a tap means on or off.
        mCamera.setSelected(enable);
        if (enable) {
            mCamera.setBackgroundResource(R.drawable.drawable_round_bg_white);
        } else {
            mCamera.setBackground(null);
        }
    }

    public void enableMic(boolean enable) {
        mMic.setSelected(enable);
        if (enable) {
            mMic.setBackgroundResource(R.drawable.drawable_round_bg_white);
        } else {
            mMic.setBackground(null);
        }
    }

    /**
     * Each dialog is null-checked, so this can run before any of them has been created.
     */
    public void closeAllDialog() {
        if (zegoBottomMoreDialog != null) {
            zegoBottomMoreDialog.dismiss();
        }

        hideSharePopupWindow();
        closeSwitchModelDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.camera:
                 // The target state is the opposite of the current selection, and the selection
                 // itself is not flipped here; it only changes when enableCamera is called again,
                 // for example from setMeetingToolBar.
                 boolean enableCamera = !mCamera.isSelected();

                 // Tracked before any check, so attempts later blocked by the host or by a missing
                 // permission are still recorded.
                 ZegoAnalytics.track("Meetingroom_Devices", new String[]{
                 "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName(),
                 "meetingroom_device_operation", enableCamera ? "camera_on" : "camera_off"});

                if (enableCamera) {//如果当前是关闭的状态，用户想要打开摄像头
                    // The room's allowTurnOnCamera flag is checked only when the user's role is 2;
                    // other roles go straight on to the permission check.
                    if (ZegoUserManager.getInstance().getMyUserModel().getRole() == 2) {
                        //如果是被主持人下权限的参会者，那么不能开启摄像头
                        if (!ZegoRoomManager.getInstance().allowTurnOnCamera()) {
                            showTopToast(R.string.all_attendee_not_allow_camera_on_by_host);
                            break;
                        }
                    }

                    //如果没有权限，那么弹出权限请求对话框
                    if (!hasCameraPermission()) {
                        // The click stops only when a listener exists to ask for the permission;
                        // with no listener it falls through and still calls enableCamera.
                        if (mDeviceListener != null) {
                            mDeviceListener.requestVideoPermission();
                            break;
                        }
                    }
                }

                //成功开启或者关闭后，弹出正确的提示
                ToastUtils.showTopTips(enableCamera ? R.string.turn_on_camera : R.string.turn_off_camera);

                //开启或者关闭摄像头
                ZegoUserManager.getInstance().enableCamera(ZegoUserManager.getInstance().getMyUserModel().getUserId(), enableCamera);
                break;
            case R.id.mic:
                // Same flow as the camera branch, using allowTurnOnMic, RECORD_AUDIO and
                // requestAudioPermission.
                boolean enableMic = !mMic.isSelected();

                ZegoAnalytics.track("Meetingroom_Devices", new String[]{
                "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName(),
                "meetingroom_device_operation", enableMic ? "microphone_on" : "microphone_off"});

                if (enableMic) {//如果当前是关闭的状态，用户想要打开麦克风
                    if (ZegoUserManager.getInstance().getMyUserModel().getRole() == 2) {
                        //如果是被主持人下权限的参会者，那么不能开启麦克风
                        if (!ZegoRoomManager.getInstance().allowTurnOnMic()) {
                            showTopToast(R.string.all_attendee_not_allow_mic_on_by_host);
                            break;
                        }
                    }

                    //如果没有权限，那么弹出权限请求对话框
                    if (!hasAudioPermission()) {
                        if (mDeviceListener != null) {
                            mDeviceListener.requestAudioPermission();
                            break;
                        }
                    }
                }

                //成功开启或者关闭后，弹出正确的提示
                ToastUtils.showTopTips(enableMic ? R.string.turn_on_mic : R.string.turn_off_mic);

                //开启或者关闭麦克风
                ZegoUserManager.getInstance().enableMic(ZegoUserManager.getInstance().getMyUserModel().getUserId(), enableMic);
                break;

            case R.id.page_index_left:

                // From page 3, the index becomes 2, the text is refreshed and onPageChange(2) is
                // sent; on page 1 nothing happens. The callback is not null-checked on this path,
                // so it must be set before paging.
                if (mCurrentPageIndex > 1) {
                    mCurrentPageIndex = mCurrentPageIndex - 1;
                    updatePageIndexTextView();
                    mIToolBarCallback.onPageChange(mCurrentPageIndex);
                }

                break;

            case R.id.page_index_right:
                // From page 4 of 5 the index becomes 5 and onPageChange(5) is sent; on the last
                // page the tap does nothing.
                if (mCurrentPageIndex < mPageCount) {
                    mCurrentPageIndex = mCurrentPageIndex + 1;
                    updatePageIndexTextView();
                    mIToolBarCallback.onPageChange(mCurrentPageIndex);
                }
                break;

            case R.id.chat:
                // Selection stands for "chat allowed" and is driven by setChatEnable; when it is
                // unselected the host callback is never reached.
                if (!mChat.isSelected()) {// 主持人关闭聊天
                    ToastUtils.showTopWarning(R.string.chat_disabled_by_host_tips);
                    break;
                }
                if (mIToolBarCallback != null) {
                    mIToolBarCallback.onChatClick();
                }
                break;
            case R.id.member_list:
                if (mIToolBarCallback != null) {
                    mIToolBarCallback.onMemberListClick();
                }
                break;
            case R.id.share:
                // While any screen share is running, the share dialog does not open; the tip says
                // whether the sharer is this user or names the other sharer.
                VideoModuleModel screenSharedModule = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
                if (screenSharedModule != null) {
                    if (ZegoUserManager.getInstance().isSelf(screenSharedModule.getCreatorId())) {
                        showTopToast(R.string.share_screen_sharing_by_myself_tips);
                    } else {
                        showTopToast(String.format(getContext().getString(R.string.share_screen_other_sharing_tips), screenSharedModule.getCreatorName()));
                    }
                    break;
                }

                // The toolbars are hidden before the dialog opens.
                MeetingFragment meetingFragment = mFragmentWeakReference.get();
                if (meetingFragment != null) {
                    meetingFragment.hideToolBars();
                }

                showShareDialog();
                break;
            case R.id.moreWindow:
                MeetingFragment fragment = mFragmentWeakReference.get();
                if (fragment != null) {
                    fragment.hideToolBars();
                }

                showMoreDialog();
                break;
            case R.id.meeting_mode_switch:
                // While preventClick is set, mode-switch taps are ignored but still reach the
                // click tracking below.
                if (preventClick) {
                    break;
                }
                switchMeetingMode();
                break;
            case R.id.page_excel:
                if (mIToolBarCallback != null) {
                    mIToolBarCallback.onExcelIndexClicked();
                }
                break;
            default:
                // Reached by taps on the toolbar background, since every child that has a listener
                // has its own case above.
                MeetingFragment meetingFragment1 = mFragmentWeakReference.get();
                if (meetingFragment1 != null) {
                    meetingFragment1.updateTitleBarVisibility();
                }
                break;
        }
        // Every branch ends with break rather than return, so each click is tracked, including
        // blocked ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean hasCameraPermission() {
        return PermissionManager.hasPermissions(getContext(), Manifest.permission.CAMERA);
    }

    private boolean hasAudioPermission() {
        return PermissionManager.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO);
    }

    private ZegoBottomMoreDialog zegoBottomMoreDialog;

    private void showMoreDialog() {
        // The dialog is told whether the camera button is visible; the fragment is used without a
        // null check, so it must still be attached.
        zegoBottomMoreDialog = ZegoBottomMoreDialog.newInstance(mCamera.getVisibility() == VISIBLE);
        MeetingFragment fragment = mFragmentWeakReference.get();

        zegoBottomMoreDialog.setCameraSwitchListener(isFrontCam ->
                showTopToast(isFrontCam ? R.string.current_using_front_camera :
                        R.string.current_using_back_camera));
        zegoBottomMoreDialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * No toast is shown once the fragment is gone, because the string is resolved through the
     * fragment.
     */
    public void showTopToast(int id) {
        MeetingFragment fragment = mFragmentWeakReference.get();
        if (fragment != null) {
            ToastUtils.showTopTips(fragment.getString(id));
        }
    }

    /**
     * The fragment is checked only to suppress the toast after it is gone; the text itself does
     * not need it.
     */
    public void showTopToast(String text) {
        MeetingFragment fragment = mFragmentWeakReference.get();
        if (fragment != null) {
            ToastUtils.showTopTips(text);
        }
    }

    public void setPreventClick(boolean preventClick) {
        this.preventClick = preventClick;
    }

    public void attachFragment(MeetingFragment fragment) {
        mFragmentWeakReference = new WeakReference<>(fragment);
    }

    public void showShareDialog() {
        // The icon order matches the share item strings and the left, middle and right click
        // callbacks: whiteboard, file, screen.
        int[] imageSrcs = new int[]{
            R.drawable.bottom_dialog_white_board, R.drawable.bottom_dialog_file, R.drawable.bottom_dialog_screen};

        MeetingFragment fragment = mFragmentWeakReference.get();
        // The "file sharing" title is set only for a permitted user whose fragment reports at
        // least one shared item; otherwise the title is an empty string.
        boolean isNeedTitle = ZegoUserManager.getInstance().getMyUserModel().hasPermission() && fragment.getSharingSize() > 0;
        String title = isNeedTitle ? mContext.getString(R.string.file_sharing) : "";

        shareDialog = ZegoBottomDialog.newInstance(title,
                mContext.getResources().getStringArray(R.array.conference_bottom_dialog_share_items), imageSrcs);

        shareDialog.setDialogClickListener(new ZegoBottomDialog.DialogClickListener() {
            @Override
            public void onTopClick() {
                MeetingFragment fragment = mFragmentWeakReference.get();
                if (fragment != null) {
                    fragment.showSharedListView();
                }
            }

            @Override
            public void onLeftClick() {

                // Whiteboard sharing needs the user's permission; tracking comes first, so refused
                // attempts are counted too.
                ZegoAnalytics.track("Meetingroom_Share_Start", new String[]{"share_type", "whiteboard"});

                if (!ZegoUserManager.getInstance().getMyUserModel().hasPermission()) {
                    showTopToast(R.string.meetingRoom_no_permission_tips);
                    return;
                }
                shareWhiteBoard();
            }

            @Override
            public void onMiddleClick() {

                // File sharing has no permission check here; the decision is left to the host's
                // onFileBtnClicked.
                ZegoAnalytics.track("Meetingroom_Share_Start", new String[]{"share_type", "file"});

                shareFile();
            }

            @Override
            public void onRightClick() {

                // Screen sharing is gated on the same permission as the whiteboard.
                ZegoAnalytics.track("Meetingroom_Share_Start", new String[]{"share_type", "screen"});

                if (!ZegoUserManager.getInstance().getMyUserModel().hasPermission()) {
                    showTopToast(R.string.meetingRoom_no_permission_tips);
                    return;
                }
                shareScreen();
            }

            @Override
            public void onCancel() {

            }
        });

        shareDialog.show(fragment.getFragmentManager(), null);
    }

    private void shareScreen() {
        if (mIToolBarCallback != null) {
            mIToolBarCallback.onCaptureClicked();
        }
    }

    private void shareWhiteBoard() {
        if (mIToolBarCallback != null) {
            mIToolBarCallback.onWhiteBoardBtnClicked();
        }
    }

    private void shareFile() {
        if (mIToolBarCallback != null) {
            mIToolBarCallback.onFileBtnClicked();
        }
    }

    public void hideSharePopupWindow() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    private ZegoMeetingDialog switchModeDialog;

    public void closeSwitchModelDialog() {
        if (switchModeDialog != null) {
            switchModeDialog.dismiss();
        }
    }

    public void setCameraVisible(boolean visible) {
        mCamera.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChatEnable(boolean enabled) {
        mChat.setSelected(enabled);
    }

    public void setMicVisible(boolean visible) {
        mMic.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPagerIndexVisible(boolean visible) {
        Logger.i(TAG, "setPagerIndexVisible() called with: visible = [" + visible + "]");
        mDocumentPagerIndexer.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * From video mode (0) the room switches to sharing at once with a loading dialog and no
     * confirmation; from share mode the user is asked first and the room switches back only on
     * confirm.
     */
    private void switchMeetingMode() {

        if (mToolBarLayoutMode == 0) {
            mFragmentWeakReference.get().showLoadingDialog(R.string.starting_share);
            ZegoRoomManager.getInstance().setRoomSharingState(true);
        } else {//分享切换至视频

            ZegoAnalytics.track("Meetingroom_Back_Video", new String[]{
            "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
            "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});


            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            String alertText;
            // With no screen share a generic back-to-video message is used; with one, the message
            // says whether this user or a named other user is sharing.
            if (videoModuleModel == null) {
                String title = getContext().getString(R.string.back_to_video_mode_altert_title);
                alertText = getContext().getString(R.string.back_to_video_mode_altert_text);

                switchModeDialog = ZegoMeetingDialog.newInstance(title, alertText);

            } else {

                if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                    alertText = getContext().getString(R.string.back_to_video_mode_from_screen_altert_text_self);
                } else {
                    alertText = getContext().getString(R.string.back_to_video_mode_from_screen_altert_text, videoModuleModel.getCreatorName());
                }
                String title = getContext().getString(R.string.back_to_video_mode_from_screen_altert_title);

                switchModeDialog = ZegoMeetingDialog.newInstance(title, alertText);
            }

            switchModeDialog.setConfirmListener(() -> {
                mFragmentWeakReference.get().showLoadingDialog(R.string.ending_share);
                ZegoRoomManager.getInstance().setRoomSharingState(false);
            });

            // The dialog is shown only when the context is an AppCompatActivity. The callback
            // fires before the user confirms, and here it always receives false, because this
            // branch runs only when the mode is not 0.
            if (getContext() instanceof AppCompatActivity) {
                if (mIToolBarCallback != null) {
                    mIToolBarCallback.onSwitchMeetingMode(mToolBarLayoutMode == 0);
                }
                switchModeDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * The mode is stored first and the excel label's visibility set before onPermissionChanged,
     * because that method reads both.
     */
    public void setMeetingToolBar(int mode, boolean isShowExcelList) {
        mToolBarLayoutMode = mode;
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        setMemberCount(ZegoUserManager.getInstance().getUserCount());
        enableCamera(userModel.isCameraEnable());
        enableMic(userModel.isMicEnable());
        showExcelIndex(isShowExcelList);
        onPermissionChanged();
    }

    public void showExcelIndex(boolean showExcel) {
        if (showExcel) {
            excelIndex.setVisibility(VISIBLE);
        } else {
            excelIndex.setVisibility(GONE);
        }
    }

    public void setExcelName(String excelName) {
        excelIndex.setText(excelName);
    }

    public void onPermissionChanged() {
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        boolean hasPermission = userModel.hasPermission();
        // Anything but 0 counts as share mode, which picks the "back to video" label.
        boolean isShareMode = mToolBarLayoutMode != 0;
        mSwitchMode.setText(isShareMode ? R.string.back_to_video_mode : R.string.go_to_share_mode);

        // Shareable content is coursewares plus media video modules; with neither, a permitted
        // user in video mode does not see the switch button.
        int count = ZegoCoursewareManager.getInstance().getCoursewareCount() + ZegoVideoModuleManager.getInstance().getMediaVideoModelCount();

        ZegoVideoModuleManager.getInstance().getScreenSharedModule();

        boolean hasShareContent = count > 0;

        // Hidden first, so only the condition below can show it: a user without permission never
        // sees it, and a permitted user sees it in share mode or when content exists.
        mSwitchMode.setVisibility(GONE);
        //有权限时，处于分享模式或者有分享内容才显示切换按钮
        if (hasPermission && (isShareMode || hasShareContent)) {
            mSwitchMode.setVisibility(VISIBLE);
        }


        // When the excel label shows, both page indicators are hidden and only permitted users or
        // admins get the list icon; otherwise permitted users or admins get the arrow indicator
        // and everyone else the plain one.
        if (excelIndex.getVisibility() == VISIBLE) {
            if (userModel.hasPermission() || userModel.isAdmin()) {
                excelIndex.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share_excel_list2, 0);
            } else {
                excelIndex.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            mPurePageIndexView.setVisibility(GONE);
            mPageIndexWithArrow.setVisibility(GONE);
        } else {
            if (userModel.hasPermission() || userModel.isAdmin()) {
                mPurePageIndexView.setVisibility(GONE);
                mPageIndexWithArrow.setVisibility(VISIBLE);
            } else {
                mPurePageIndexView.setVisibility(VISIBLE);
                mPageIndexWithArrow.setVisibility(GONE);
            }
        }

        // Any open share dialog is closed so that a later one is built with the new permission and
        // title.
        hideSharePopupWindow();
    }

    public void setMemberCount(int count) {
        // Counts above 999 show "999+", so 1000 gives the four-character text that gets the
        // smallest margin below.
        mMemberCount.setText(count > 999 ? "999+" : String.valueOf(count));
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mMemberCount.getLayoutParams();
        if (marginLayoutParams == null) {
            // If the view has no layout params yet, new ones with wrap-content width and 10dp
            // height are created.
            marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ZegoAndroidUtils.dp2px(getContext(), 10));
        }

        // The right margin shrinks as the text grows: "42" gets 10dp, "150" gets 7.5dp and "999+"
        // gets 5dp.
        if (mMemberCount.length() == 1 || mMemberCount.length() == 2) {
            marginLayoutParams.rightMargin = ZegoAndroidUtils.dp2px(getContext(), 10);
        } else if (mMemberCount.length() == 3) {
            marginLayoutParams.rightMargin = ZegoAndroidUtils.dp2px(getContext(), 7.5f);
        } else {
            marginLayoutParams.rightMargin = ZegoAndroidUtils.dp2px(getContext(), 5);
        }
        mMemberCount.setLayoutParams(marginLayoutParams);
    }

}
