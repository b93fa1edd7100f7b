/*
 * Runs the meeting-room screen and acts as the presenter's view for it. It binds the toolbars, the
 * right-hand drawer panes, and the video, stage-video, screen-share and courseware windows, then
 * reacts to room, user, module and permission callbacks. The current layout is kept in
 * ConferenceData.INSTANCE: 0 selects the video UI and 1 the sharing UI, and switchMeetingUI moves
 * between them. Start-up runs in a fixed order: setPresenter, then onCreateView attaches the
 * presenter, onActivityCreated registers callbacks and pulls meeting data, and
 * onMeetingInitComplete builds the data-dependent views. activeModule routes each shared module to
 * activeMediaShare or activeCourseware, and both finish by re-running switchMeetingUI. Leaving
 * goes through leaveRoom or conferenceFinished, which release listeners and either finish the
 * activity or start MainActivity.
 */
package com.zego.videoconference.business.activity.meeting;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.videoconference.business.chat.ChatMessageManager;
import com.zego.videoconference.business.chat.SimpleChatHistoryContract;
import com.zego.videoconference.business.chat.SimpleChatHistoryFragment;
import com.zego.videoconference.business.courseware.ZegoCoursewareView;
import com.zego.videoconference.business.courseware.ZegoWhiteboardView;
import com.zego.videoconference.business.courseware.document.content_panel.ZegoDocCommonCacheManager;
import com.zego.videoconference.business.memberlist.MemberListWindow;
import com.zego.videoconference.business.sharecontentlist.ExcelSheetView;
import com.zego.videoconference.business.sharecontentlist.SharingContentView;
import com.zego.videoconference.business.toolbar.ToolBarLayout;
import com.zego.videoconference.business.toolbar.WbMarkToolBtn;
import com.zego.videoconference.business.toolbar.WhiteboardToolbarLayout;
import com.zego.videoconference.business.video.coldbench.BenchViewLayout;
import com.zego.videoconference.business.video.foreground.VideoForegroundContract;
import com.zego.videoconference.business.video.foreground.VideoForegroundView;
import com.zego.videoconference.business.video.sharemode.screenshare.CaptureWindowService;
import com.zego.videoconference.business.video.sharemode.screenshare.ScreenShareWindowView;
import com.zego.videoconference.business.video.sharemode.stagevideo.StageVideoWindow;
import com.zego.videoconference.business.video.videomode.StreamDebugWindow;
import com.zego.videoconference.business.video.videomode.VideoModeWindow;
import com.zego.videoconference.custom.SurfaceScreenCapture2;
import com.zego.videoconference.permission.AppSettingsDialogHolderActivity;
import com.zego.videoconference.permission.PermissionManager;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.AlertDialogUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.utils.ZegoViewAnimationUtils;
import com.zego.videoconference.widget.ChatInputDialog;
import com.zego.videoconference.widget.WhiteboardInputDialog;
import com.zego.videoconference.widget.ZegoDrawerLayout;
import com.zego.videoconference.widget.ZegoPhoneStateListener;
import com.zego.videoconference.widget.dialog.ZegoBottomShareDialog2;
import com.zego.videoconference.widget.dialog.ZegoLeaveDialog;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.custom.ZegoMsgReceiver;
import com.zego.zegosdk.custom.ZegoMsgSender;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.ZegoShareData;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.room.EnterExtraInfo;
import com.zego.zegosdk.manager.room.RoomControlValue;
import com.zego.zegosdk.manager.room.SyncLayoutValue;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.screenshare.IScreenCapture;
import com.zego.zegosdk.manager.sharedfiles.ZegoSharedFileManager;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.AssistHost;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.network.NetStateChangeReceiver;
import com.zego.zegosdk.network.NetworkUtil;
import com.zego.zegosdk.utils.DisplayWindowUtils;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;
import com.zego.zegosdk.utils.ZegoUtils;
import com.zego.zegosdk.widget.ZegoGestureDetectorLayout;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three interfaces. The presenter drives it through MeetingContract.View. The custom
 * module manager calls activeModule, activeCourseware and activeMediaShare through ViewProxy once
 * onMeetingInitComplete registers it. PermissionManager reports runtime permission results through
 * PermissionCallbacks.
 */
public class MeetingFragment extends Fragment implements MeetingContract.View,
        ZegoCustomModuleManager.ViewProxy, PermissionManager.PermissionCallbacks {
    private static final String TAG = "MeetingFragment";
    /**
     * Passed with every direct runtime request for microphone or camera. onPermissionsGranted does
     * not branch on it; it inspects the granted permission names instead.
     */
    private static final int REQUEST_CODE_FOR_PUBLISH = 10001;
    /**
     * These two codes go with the system settings screen opened for the camera or the microphone.
     * When that screen returns a non-cancelled result and the permission is now held,
     * onActivityResult restarts the app from SplashActivity.
     */
    private static final int REQUEST_CODE_FOR_CAMERA = 10002;
    private static final int REQUEST_CODE_FOR_MIC = 10003;
    private static final int REQUEST_CODE_FOR_MUTE_MIC = 10004;
    private static final int REQUEST_CODE_FOR_MUTE_CAMERA = 10005;
    /**
     * Request code for the overlay-permission settings screen started by checkAndStartScreenShare.
     * onActivityResult has no case for it; the result only reaches
     * ZegoRoomManager.onActivityResult and the Tencent handler.
     */
    private static final int FLOAT_WINDOW = 9001;

    /**
     * Compared against customReason in onKickOut, and only when the kick reason is OUT_BY_HOST. A
     * match swaps the removal text for the matching "managed from another device" text.
     */
    public static final String CONFERENCE_ANOTHER_PHONE_ENTER = "10012";
    public static final String CONFERENCE_ANOTHER_PC_ENTER = "10013";
    /**
     * 同账号下被挤下线错误码
     */
    public static final int OUT_SAME_ACCOUNT = 63000001;
    /**
     * 主持人移除错误码
     */
    public static final int OUT_BY_HOST = 63000002;

    /**
     * Injected through setPresenter. It must be set before onCreateView, which calls attachView on
     * it, and before onActivityCreated, which calls registerCallback.
     */
    private MeetingPresenter mPresenter;
    /**
     * Created on first registerWhiteboardMsg and set back to null in onDestroyView after the
     * sender's receiver is cleared. A recreated view therefore registers a fresh instance.
     */
    private MyZegoMsgReceiver myZegoMsgReceiver;
    /**
     * Set true in onAttach and onCreate and false in onDetach. isActive returns it, and both the
     * auto-hide runnable and MyZegoMsgReceiver do nothing while it is false.
     */
    private boolean mIAttached = false;
    /**
     * Built once in showLeaveRoomDialog and reused. Its admin flag is fixed when it is first
     * created.
     */
    private ZegoLeaveDialog zegoLeaveDialog;
    /**
     * Shared by joining, retrying and reconnecting. showLoadingDialog leaves a dialog that is
     * already showing in place, so the first message shown stays until the dialog is dismissed.
     */
    private AlertDialog loadingDialog;
    /**
     * Progress dialog shown while a module is being closed. It is dismissed when the destroyed or
     * removed module's id equals mClosingModuleId, or by the destroy callback for another user's
     * screen share.
     */
    private AlertDialog closeCourseLoadingDialog;

    private ZegoDrawerLayout zegoDrawerLayout;
    private RelativeLayout mRightOfDrawerLayout;
    private ToolBarLayout mAutoHideBottomBars;
    private ViewGroup mAutoHideLeftBar;
    private View mAutoHideTopBars;
    private TextView mExit;
    private TextView mSubtitleTextView;
    private View mSideToolCloseBtn;
    private WbMarkToolBtn mSideToolWbmark;
    private View mSideToolShareBtn;
    private TextView mSharedTextView;
    private View mSideToolVideoBtn;
    private TextView mBenchListTextView;
    /**
     * Looked up by container id before a new one is created, so a recreated view reuses the chat
     * fragment that is already attached.
     */
    private SimpleChatHistoryFragment chatFragment;
    private SharingContentView mSharingContentView;
    private ZegoMeetingDialog closeShareContentDialog;
    private ZegoMeetingDialog interruptUploadingDialog;
    private TextView mTitleNameTextView;
    private TextView mTitleNumberTextView;
    /**
     * Overlay shown while the local user is waiting to be admitted. Every path that changes
     * waiting state recomputes it from getMyUserModel().isWaiting().
     */
    private View mWaitingJoinShader;
    private View mQuitConferenceTv;
    /**
     * Together with constraintdAreaRoom, resized to the available area by initLayoutDisplaySize.
     */
    private View constraintdAreaContent;
    private View constraintdAreaRoom;

    private WhiteboardToolbarLayout mWhiteboardToolbarLayout;
    private WhiteboardInputDialog mWhiteboardInputDialog;
    /**
     * Right-drawer pane for the member list. The drawer shows one of four panes at a time, chosen
     * by the show methods.
     */
    private MemberListWindow mMemberListWindow;
    private FrameLayout mMyFileWindowParent;
    private CloudDiskFragment mCloudDiskFragment;
    private ScreenShareWindowView screenShareWindowView;
    private StageVideoWindow mStageVideoWindow;
    private ZegoGestureDetectorLayout gestureDetectorLayout;
    private VideoModeWindow mVideoModeWindow;
    private BenchViewLayout mColdBenchWindow;
    /**
     * The child of gestureDetectorLayout that is currently visible. It is null until the first
     * courseware is activated and again after enterMeeting clears every child. Methods that read
     * its wrapper or whiteboard expect it to be non-null.
     */
    private ZegoCoursewareView mDisplayedCoursewareView;
    private ChatInputDialog mChatInputDialog;
    /**
     * Set by the side close button to the screen-share module id, or 0 when there is none. The
     * destroy and remove callbacks compare against it to decide whether to dismiss
     * closeCourseLoadingDialog.
     */
    private long mClosingModuleId;
    private ZegoMeetingDialog prepareFailedDialog;
    private ZegoMeetingDialog meetingEndDialog;
    /**
     * Returned from getVideoForegroundView so the presenter can reach it; video view clicks here
     * show its tools over the tapped stream.
     */
    private VideoForegroundView mVideoForegroundView;
    private ZegoMeetingDialog kickOffDialog;
    private ZegoMeetingDialog offlineDialog;
    private StreamDebugWindow mStreamDebugWindow;
    private ZegoMeetingDialog weakNetworkDialog;
    private ZegoMeetingDialog mEnterFailedDialog;
    private ZegoBottomShareDialog2 mInviteDialog;
    private ExcelSheetView excelSheetView;
    private ZegoPhoneStateListener mPhoneStateListener;
    /**
     * Besides the lifecycle methods, onScreenSharedEnd, onKickOut and onPermissionChanged read
     * this flag to decide whether to call backToApp.
     */
    private boolean isShowForeground;

    /**
     * startCaptureService sets this true whether it asks the service to show or to hide the
     * window. Only stopCaptureService sets it false again.
     */
    private boolean captureWindowServiceStarted;//屏幕共享浮窗service是否启动了

    /**
     * status, orgHasChange and companyName are written together by setOrgHasChange. Only leaveRoom
     * reads them, to decide between starting MainActivity with them and finishing the activity.
     */
    private int status;
    private boolean orgHasChange = false;
    private String companyName;
    /**
     * Once true, checkAndStartScreenShare stops sending the user to the overlay settings screen
     * and goes straight on to start capture, even if overlays are still not allowed.
     */
    private boolean hasRequestOverlays;

    public MeetingFragment() {
        Logger.i(TAG, "MeetingFragment()");
    }

    public static MeetingFragment newInstance() {
        Logger.i(TAG, "newInstance()");
        return new MeetingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.i(TAG, "onAttach()");
        mIAttached = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate()");
        mIAttached = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView binds every view field before the presenter is attached, so view methods the
        // presenter calls from attachView find their fields set. The network receiver registered
        // here is unregistered in onDestroyView.
        Logger.i(TAG, "onCreateView() savedInstanceState = " + savedInstanceState);
        View root = inflater.inflate(R.layout.video_conference_fragment, container, false);
        initView(root);
        mPresenter.attachView(this);
        NetStateChangeReceiver.registerReceiver(getContext());
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(TAG, "onActivityCreated()  : savedInstanceState = " + savedInstanceState);

        // A room already in error state restarts the app from SplashActivity. It returns before
        // any listener or callback is registered, so none of them needs undoing.
        if (ZegoRoomManager.getInstance().isRoomError()) {
            String preActivity = getActivity().getIntent().getStringExtra("src_activity");
            Logger.e(TAG, "onActivityCreated() ZegoRoomManager.getInstance().isRoomError,  preActivity is " + preActivity);
            // A missing or empty "src_activity" extra is recorded in the crash-report user data as
            // "unKnownActivity".
            if (TextUtils.isEmpty(preActivity)) {
                preActivity = "unKnownActivity";
            }
            BuglyProxy.putUserData(VideoConferenceApplication.getAppApplication(), "preActivity", preActivity);
            ZegoAndroidUtils.killSelfAndRestart(getActivity(), SplashActivity.class);
            return;
        }

        // A room that has already ended shows the finished dialog, but setup below still runs, so
        // the loading dialog and callbacks are in place behind it.
        if (ZegoRoomManager.getInstance().isRoomEnded()) {
            processConferenceFinished(ZegoRoomManager.getInstance().getRoomEndUserName());
        }
        // Listeners come first, then the loading dialog; pullAllMeetingData runs last. Its outcome
        // arrives through onMeetingInitComplete or onPrepareFailed, and both dismiss
        // loadingDialog.
        registerPhoneCallingListener();
        initViewCallbacks();
        registerWhiteboardMsg();
        showLoadingDialog(R.string.joining_conference);

        // The three windows get a fragment reference so they can call back public methods here,
        // such as showLoadingDialog or closeRightDrawer.
        mAutoHideBottomBars.attachFragment(this);
        mSharingContentView.attachFragment(this);
        mStageVideoWindow.attachFragment(this);
        // Page index and mark tool start hidden. updateToolbarWhenCourseLoaded shows them when a
        // courseware finishes loading in the sharing UI.
        mAutoHideBottomBars.setPagerIndexVisible(false);
        mSideToolWbmark.setMarkToolVisible(false);
        hideColdBenchVideos();
        mPresenter.registerCallback();

        ZegoRoomManager.getInstance().pullAllMeetingData();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set here and in onResume, cleared in onPause, so it is true from start or resume until
        // the next pause. The screen share, permission and kick-out paths read it to decide whether
        // to bring the app back to the front.
        isShowForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both input dialogs are cancelled on pause. The input method is closed first so the soft
        // keyboard does not stay up after the dialog goes.
        if (mWhiteboardInputDialog != null && mWhiteboardInputDialog.isShowing()) {
            mWhiteboardInputDialog.closeInputMethod();
            mWhiteboardInputDialog.cancel();
        }
        if (mChatInputDialog != null && mChatInputDialog.isShowing()) {
            mChatInputDialog.closeInputMethod();
            mChatInputDialog.cancel();
        }

        isShowForeground = false;
    }

    @Override
    public void onDetach() {
        // Capture resources are released on detach whatever the capture status, unlike
        // onActivityTrimMemory, which keeps them unless the status is 0.
        super.onDetach();
        Logger.i(TAG, "onDetach()");
        mIAttached = false;
        ZegoRoomManager.getInstance().clearCaptureResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(TAG, "onDestroyView()");
        // Clears the sender's receiver and drops the local one, so whiteboard and page events stop
        // reaching a fragment whose views are gone.
        if (myZegoMsgReceiver != null) {
            ZegoMsgSender.getInstance().clearReceiver();
            myZegoMsgReceiver = null;
        }
        mPresenter.detachView();
        NetStateChangeReceiver.unRegisterReceiver(getContext());
        // Dialog references are kept here, unlike onActivityTrimMemory, which also sets most of
        // them to null.
        dismissAllDialogs();
    }

    /**
     * Called by the host activity, not by the framework. Work happens only for levels strictly
     * above TRIM_MEMORY_UI_HIDDEN (20): TRIM_MEMORY_BACKGROUND (40) or TRIM_MEMORY_COMPLETE (80)
     * qualify, while TRIM_MEMORY_UI_HIDDEN itself and the running levels (5, 10, 15) do nothing.
     */
    public void onActivityTrimMemory(int level) {
        Logger.i(TAG, "onActivityTrimMemory() called ：" + level);
        if (level > ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ZegoDocCommonCacheManager.getInstance().onLowMemory();
            // Capture resources are released only when getCaptureStatus() is 0; at any other
            // status they are kept.
            if(ZegoRoomManager.getInstance().getCaptureStatus()== 0){
                ZegoRoomManager.getInstance().clearCaptureResources();
            }
            // Each dialog is dismissed and its field set to null, so later null checks, such as in
            // hideChatInputDialog, treat it as never created.
            ZegoAndroidUtils.dismissDialog(loadingDialog);
            loadingDialog = null;
            ZegoAndroidUtils.dismissDialog(mChatInputDialog);
            mChatInputDialog = null;
            ZegoAndroidUtils.dismissDialog(kickOffDialog);
            kickOffDialog = null;
            ZegoAndroidUtils.dismissDialog(offlineDialog);
            offlineDialog = null;
            ZegoAndroidUtils.dismissDialog(meetingEndDialog);
            meetingEndDialog = null;
            ZegoAndroidUtils.dismissDialog(weakNetworkDialog);
            weakNetworkDialog = null;
            ZegoAndroidUtils.dismissDialog(prepareFailedDialog);
            prepareFailedDialog = null;
            ZegoAndroidUtils.dismissDialog(zegoLeaveDialog);
            zegoLeaveDialog = null;
            ZegoAndroidUtils.dismissDialog(closeCourseLoadingDialog);
            closeCourseLoadingDialog = null;
            ZegoAndroidUtils.dismissDialog(mEnterFailedDialog);
            mEnterFailedDialog = null;
            ZegoAndroidUtils.dismissDialog(mInviteDialog);
            mInviteDialog = null;
            closeShareDialogs();
        }
    }

    /**
     * Dismisses every tracked dialog and hides the share float window without clearing the fields.
     * It is called from onDestroyView, leaveRoom, conferenceFinished, onConferenceStatusChanged
     * and onEnterWait.
     */
    private void dismissAllDialogs() {
        ZegoAndroidUtils.dismissDialog(loadingDialog);
        ZegoAndroidUtils.dismissDialog(mChatInputDialog);
        ZegoAndroidUtils.dismissDialog(kickOffDialog);
        ZegoAndroidUtils.dismissDialog(offlineDialog);
        ZegoAndroidUtils.dismissDialog(meetingEndDialog);
        ZegoAndroidUtils.dismissDialog(weakNetworkDialog);
        ZegoAndroidUtils.dismissDialog(prepareFailedDialog);
        ZegoAndroidUtils.dismissDialog(zegoLeaveDialog);
        ZegoAndroidUtils.dismissDialog(closeCourseLoadingDialog);
        ZegoAndroidUtils.dismissDialog(mEnterFailedDialog);
        ZegoAndroidUtils.dismissDialog(mInviteDialog);
        disMissShareFloatWindow();
        closeShareDialogs();
    }

    @Override
    public void showWeakNetworkDialog() {
        weakNetworkDialog = ZegoMeetingDialog.newInstance(getString(R.string.audio_only_switch_title), getString(R.string.audio_only_switch_tips));
        weakNetworkDialog.setRightBtnString(getString(R.string.audio_only_switch_confirm));
        weakNetworkDialog.show(getFragmentManager(), null);
        weakNetworkDialog.setConfirmListener(() -> {
            ZegoAnalytics.track("Meetingroom_Audi_Only", new String[]{"audio_only_source", "network_error_click", "meeting_id",
                    ZegoRoomManager.getInstance().getConferenceTokenId(), "role",
                    ZegoUserManager.getInstance().getMyUserModel().getRoleName()});
            ZegoRoomManager.getInstance().setAudioOnly(true);
        });
    }

    @Override
    public void onCreateCourseware(ZegoCoursewareWrapper coursewareWrapper, boolean isSelfOperation) {
        updateSideToolCounts();
        updateTitleBarContent();
        if (!isSelfOperation && !ZegoUserManager.getInstance().getMyUserModel().isWaiting()) {
            ToastUtils.showTopTips(getString(R.string.file_opened_by_other_tips, coursewareWrapper.getCreatorName(),
                    coursewareWrapper.getTitle()));
        }
    }

    @Override
    public void onDestroyCourseware(ZegoCoursewareWrapper coursewareWrapper, boolean isSelfOperation) {
        ZegoCoursewareView coursewareView = null;
        for (int i = 0; i < gestureDetectorLayout.getChildCount(); i++) {
            ZegoCoursewareView temp = (ZegoCoursewareView) gestureDetectorLayout.getChildAt(i);
            if (temp.getCoursewareId() == coursewareWrapper.getModuleId()) {
                coursewareView = temp;
                break;
            }
        }
        if (coursewareView != null) {
            gestureDetectorLayout.removeView(coursewareView);
        }
        // Side-tool buttons and counts refresh only while the left bar is shown. A hidden bar is
        // refreshed the next time showToolBars runs.
        if(mAutoHideLeftBar.getVisibility()==View.VISIBLE){
            updateSideToolBtnsVisibility();
            updateSideToolCounts();
        }
        updateTitleBarContent();
        mSharingContentView.closeFinishCourseDialog();
        ZegoAndroidUtils.dismissDialog(closeShareContentDialog);
        // 他人关闭文档时，若共享列表正在显示则关闭右侧抽屉
        if (!isSelfOperation && mSharingContentView.getVisibility() == View.VISIBLE) {
            closeRightDrawer();
        }
        // The close-progress dialog goes away only for the module the local user asked to close,
        // so another module's removal does not end it early.
        if (mClosingModuleId == coursewareWrapper.getModuleId()) {
            ZegoAndroidUtils.dismissDialog(closeCourseLoadingDialog);
        }
    }

    @Override
    public void onVideoModuleRemove(VideoModuleModel videoModuleModel, boolean isSelfOperation) {
        if(mAutoHideLeftBar.getVisibility()==View.VISIBLE){
            updateSideToolBtnsVisibility();
            updateSideToolCounts();
        }
        updateTitleBarContent();
        if (mClosingModuleId == videoModuleModel.getModuleId()) {
            ZegoAndroidUtils.dismissDialog(closeCourseLoadingDialog);
        }
        if (videoModuleModel.isMedia()) {
            mStageVideoWindow.removeVideoView(videoModuleModel.getModuleId());
        }
    }

    @Override
    public void onVideoModuleAdd(VideoModuleModel videoModuleModel) {
        Logger.i(TAG, "onVideoModuleAdd() called with: videoModuleModel = [" + videoModuleModel + "]");
        UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
        if (videoModuleModel != null) {
            if (videoModuleModel.isShareScreen()) {
                closeRightDrawer();
                closeShareDialogs();
                mSideToolWbmark.setMarkToolVisible(false);
                mAutoHideBottomBars.setPagerIndexVisible(false);
                ZegoAndroidUtils.dismissDialog(mWhiteboardInputDialog);
            }
            if (videoModuleModel.isMedia() && excelSheetView.getVisibility() == View.VISIBLE) {
                closeRightDrawer();
            }
            // Toasts appear only for modules created by someone else, and only while the local
            // user is not waiting.
            if (!ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                if (videoModuleModel.isShareScreen() && !myUserModel.isWaiting()) {
                    String type = getString(R.string.screen);
                    String creatorName = videoModuleModel.getCreatorName();
                    // Formats the full sentence, then removes the first creatorName.length()
                    // characters and passes the name separately. This depends on the format string
                    // starting with the creator name: "Ann" with "Ann shared the screen" yields "
                    // shared the screen".
                    ToastUtils.showTopTips(creatorName,
                            String.format(getString(R.string.file_opened_by_other_tips), creatorName, type).substring(creatorName.length()));
                }
                if (videoModuleModel.isMedia() && !myUserModel.isWaiting()) {
                    String videoName = videoModuleModel.getMedia().file_name;
                    ToastUtils.showTopTips(getString(R.string.file_opened_by_other_tips, videoModuleModel.getCreatorName(), videoName));
                }
            }
        }

        // Media modules get a stage video view whoever created them.
        if (videoModuleModel != null && videoModuleModel.isMedia()) {
            mStageVideoWindow.addVideoView(videoModuleModel);
        }

        // The creator's own module brings up the toolbars, which also refreshes title and side
        // tools and restarts auto-hide. For anyone else's module, the side tools refresh only if
        // the bar is already shown.
        if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
            showToolBars();
        } else {
            if(mAutoHideLeftBar.getVisibility()==View.VISIBLE) {
                updateSideToolBtnsVisibility();
                updateSideToolCounts();
            }
            updateTitleBarContent();
        }
    }

    @Override
    public void onReservedChanged(long moduleId, int reserved) {
        mSharingContentView.onReserveChanged(moduleId, reserved);

        ZegoShareData shareData = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
        if (shareData != null && shareData.getShareDataType() == ZegoShareData.SHARE_MEDIA) {
            mStageVideoWindow.onVideoReservedChanged(moduleId, reserved);
        }
        for (int i = 0; i < gestureDetectorLayout.getChildCount(); i++) {
            ZegoCoursewareView temp = (ZegoCoursewareView) gestureDetectorLayout.getChildAt(i);
            if (temp.getCoursewareId() == moduleId) {
                temp.onReservedChanged(reserved);
                gestureDetectorLayout.cancelCurrentTouchEvent();
                ZegoCoursewareWrapper coursewareWrapper = temp.getZegoCoursewareWrapper();
                if (coursewareWrapper != null && coursewareWrapper.isExcel() && excelSheetView.getVisibility() == View.VISIBLE && zegoDrawerLayout.isDrawerOpen(Gravity.END)) {
                    closeRightDrawer();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterPhoneCallingListener();
    }

    private void initView(View rootView) {
        Logger.i(TAG, "initView()");
        // Binds views and wires clicks. The order matters only where a later lookup is used;
        // initTitleBarLayout near the end binds the title-bar fields that the hide and show calls
        // after it need.
        zegoDrawerLayout = rootView.findViewById(R.id.drawer_center_layout);
        mRightOfDrawerLayout = rootView.findViewById(R.id.drawer_right_layout);
        // A tap on the drawer container closes the drawer; the panes inside it get their own
        // clicks.
        mRightOfDrawerLayout.setOnClickListener(v -> {
            closeRightDrawer();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mAutoHideBottomBars = rootView.findViewById(R.id.auto_hide_bottom_bar);
        mExit = rootView.findViewById(R.id.room_auto_hide_title_end);
        mExit.setOnClickListener(v -> {
            showLeaveRoomDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Reuses a CloudDiskFragment already in its container, so recreating the view does not add
        // a second one.
        initCloudDiskFragment();
        mMemberListWindow = rootView.findViewById(R.id.drawer_memberlist_layout);
        mMyFileWindowParent = rootView.findViewById(R.id.file_folder_view);
        excelSheetView = rootView.findViewById(R.id.excel_sheet_view);
        excelSheetView.setCloseClickListener(() -> {
            if (excelSheetView.getVisibility() == View.VISIBLE && zegoDrawerLayout.isDrawerOpen(Gravity.END)) {
                closeRightDrawer();
            }
        });
        // The sheet index selects both the page flip in the displayed courseware and the bar's
        // sheet name. It must lie within getExcelSheetNames(). Nothing happens when no courseware
        // is displayed.
        excelSheetView.setExcelSheetClickListener((coursewareWrapper, index) -> {
            if (mDisplayedCoursewareView != null) {
                mDisplayedCoursewareView.onExcelSheetClick(index);
                closeRightDrawer();

                String excelSheetName = coursewareWrapper.getExcelSheetNames().get(index);
                mAutoHideBottomBars.setExcelName(excelSheetName);
            }
        });
        initSimpleChatHistoryFragment();
        mColdBenchWindow = rootView.findViewById(R.id.cold_bench_window);
        mColdBenchWindow.setVisibility(View.GONE);
        mWhiteboardToolbarLayout = rootView.findViewById(R.id.sidetool_wb_bar);

        screenShareWindowView = rootView.findViewById(R.id.screen_share_window);
        mStageVideoWindow = rootView.findViewById(R.id.stage_video_window);
        gestureDetectorLayout = rootView.findViewById(R.id.layout_doc_parent);
        mVideoModeWindow = rootView.findViewById(R.id.conference_video_audio);

        mVideoForegroundView = rootView.findViewById(R.id.video_foreground_view);
        // Locked closed, so the drawer cannot be swiped open; it opens only through openDrawer in
        // the show methods.
        zegoDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        zegoDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View view) {
                // Only the right drawer refreshes side tools and tells the cloud disk pane it
                // appeared.
                if (view.getId() == R.id.drawer_right_layout) {
                    if(mAutoHideLeftBar.getVisibility()==View.VISIBLE){
                        updateSideToolBtnsVisibility();
                        updateSideToolCounts();
                    }
                    if (mMyFileWindowParent.getVisibility() == View.VISIBLE) {
                        mCloudDiskFragment.viewDidAppear();
                    }
                }
                SensorsDataAutoTrackHelper.trackDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                if (view.getId() == R.id.drawer_right_layout) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (mMyFileWindowParent.getVisibility() == View.VISIBLE) {
                        mCloudDiskFragment.viewDidDisappear(false);
                    }
                    if (mSharingContentView.getVisibility() == View.VISIBLE) {
                        mSharingContentView.onViewDisappear();
                    }
                    hideRightDrawer();
                    if(mAutoHideLeftBar.getVisibility()==View.VISIBLE){
                        updateSideToolBtnsVisibility();
                        updateSideToolCounts();
                    }
                }
                SensorsDataAutoTrackHelper.trackDrawerClosed(view);
            }
        });

        // 窗口区域
        constraintdAreaContent = rootView.findViewById(R.id.constraint_area_content);
        constraintdAreaRoom = rootView.findViewById(R.id.constraint_area_room);
        // 侧边工具栏
        mSideToolVideoBtn = rootView.findViewById(R.id.share_bench_list);
        mSideToolVideoBtn.setActivated(false);
        // ConferenceData's bench flag mirrors the video button's activated state. Every place that
        // toggles one here also sets the other.
        ConferenceData.INSTANCE.setBenchVideoActived(false);
        mBenchListTextView = rootView.findViewById(R.id.share_bench_list_textview);
        // With no bench videos the button only shows a tip. Otherwise it toggles the bench window.
        // Toolbars are hidden and badges refreshed in both cases.
        mSideToolVideoBtn.setOnClickListener(v -> {
            int cnt = calcBenchVideoCount();
            if (cnt == 0) {
                ToastUtils.showTopTips(R.string.file_opened_video_empty_tips);
            } else {
                if (mColdBenchWindow.getVisibility() == View.VISIBLE) {
                    hideColdBenchVideos();
                } else {
                    ZegoViewAnimationUtils.startTopViewAnimation(mColdBenchWindow, true);
                    mSideToolVideoBtn.setActivated(true);
                    ConferenceData.INSTANCE.setBenchVideoActived(true);
                }
            }
            hideToolBars();
            updateSideToolCounts();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mSideToolCloseBtn = rootView.findViewById(R.id.share_tool_close);
        // Acts only when a screen share module exists. The local user's own share stops locally;
        // anyone else's share is destroyed through the module manager, whose callback logs the
        // result and dismisses the progress dialog.
        mSideToolCloseBtn.setOnClickListener(v -> {
            mClosingModuleId = 0;
            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            if (videoModuleModel != null) {
                mClosingModuleId = videoModuleModel.getModuleId();
                if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                    closeShareContentDialog = ZegoMeetingDialog.newInstance(getString(R.string.share_screen_end_sharing_title), getString(R.string.share_screen_end_self_sharing_tips));
                    closeShareContentDialog.setConfirmListener(() -> {
                        trackShareEnd("screen");
                        showCloseModuleLoadingDialog();
                        ZegoRoomManager.getInstance().stopSelfScreenShare();
                        // Checked right after the stop request, not in a callback. If
                        // getLatestShareModuleId() is already 0, the room sharing state is turned
                        // off.
                        if (ZegoCustomModuleManager.getInstance().getLatestShareModuleId() == 0) {
                            ZegoRoomManager.getInstance().setRoomSharingState(false);
                        }
                    });
                    closeShareContentDialog.show(getFragmentManager(), null);
                } else {
                    closeShareContentDialog = ZegoMeetingDialog.newInstance(getString(R.string.share_screen_end_sharing_title), getString(R.string.share_screen_end_sharing_tips, videoModuleModel.getCreatorName()));
                    closeShareContentDialog.setConfirmListener(() -> {
                        trackShareEnd("screen");
                        showCloseModuleLoadingDialog();
                        ZegoCustomModuleManager.getInstance().destroy(videoModuleModel.getModuleId(), ((errorCode, resultCode, resultId) -> {
                            trackShareEndResult("screen", resultCode);
                            ZegoAndroidUtils.dismissDialog(closeCourseLoadingDialog);
                        }));
                        if (ZegoCustomModuleManager.getInstance().getLatestShareModuleId() == 0) {
                            ZegoRoomManager.getInstance().setRoomSharingState(false);
                        }
                    });
                    closeShareContentDialog.show(getFragmentManager(), null);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mSideToolShareBtn = rootView.findViewById(R.id.share_open_course_list);
        mSideToolShareBtn.setOnClickListener(v -> {
            showSharedListView();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mSharedTextView = rootView.findViewById(R.id.share_open_course_list_textview);
        mSharingContentView = rootView.findViewById(R.id.opened_course_view);
        mSharingContentView.setCloseBtnListener(() -> {
            if (mSharingContentView.getVisibility() == View.VISIBLE && zegoDrawerLayout.isDrawerOpen(Gravity.END)) {
                closeRightDrawer();
            }
        });
        mSideToolWbmark = rootView.findViewById(R.id.share_tool_wbmark);
        // The default selection passed in is !isBlank(). The button flips its stored state, and
        // isMarkToolSelected reads back the result with that same default. Selected with
        // permission: the doc takes touch and the whiteboard toolbar slides in. Unselected:
        // exitGraphInputDone.
        mSideToolWbmark.setOnClickListener(v -> {
            ZegoCoursewareWrapper coursewareWrapper = ZegoCoursewareManager.getInstance().getActiveCourseWare();
            if (coursewareWrapper != null) {
                boolean markToolSelected = !coursewareWrapper.isBlank();
                mSideToolWbmark.switchMarkToolSelectedState(markToolSelected);
                markToolSelected = mSideToolWbmark.isMarkToolSelected(markToolSelected);

                if (ZegoUserManager.getInstance().getMyUserModel().hasPermission()) {
                    if (markToolSelected) {
                        ToastUtils.showTopTips(R.string.marker);
                        mDisplayedCoursewareView.requestTouchEvent(true);
                        ZegoViewAnimationUtils.startRightViewAnimation(mWhiteboardToolbarLayout, true);
                        mWhiteboardToolbarLayout.prepareSDKDraw();
                    } else {
                        exitGraphInputDone();
                    }
                } else {
                    // Users without permission get only a tip; the mark state has already been
                    // flipped above.
                    ToastUtils.showTopTips(R.string.meetingRoom_no_permission_tips);
                }
            }
            hideToolBars();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mWaitingJoinShader = rootView.findViewById(R.id.waiting_join_shader);
        mQuitConferenceTv = rootView.findViewById(R.id.waiting_join_quit_tv);
        mQuitConferenceTv.setOnClickListener(v -> {
            showLeaveRoomDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        initStreamDebugListener(rootView);
        // A tap on the video grid, the courseware area or the screen share toggles the auto-hide
        // bars through updateTitleBarVisibility.
        mVideoModeWindow.setOnClickListener(v -> {
            updateTitleBarVisibility();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        gestureDetectorLayout.setOnClickListener(v -> {
            updateTitleBarVisibility();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        screenShareWindowView.setOnClickListener(v -> {
            updateTitleBarVisibility();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // setOnClickListener makes a view clickable, so this turns clicking off again for the
        // screen share view. Its listener fires only if something enables clicking later.
        screenShareWindowView.setClickable(false);

        // Binds the title bar and the left bar. initTitleBarLayout rebinds mAutoHideBottomBars to
        // the same id.
        initTitleBarLayout(rootView);
        // Start with every drawer pane gone and the bars hidden, until data arrives and
        // showToolBars runs.
        hideRightDrawer();
        hideToolBars();
    }

    /**
     * Bench视频数量统计：顶部摄像头列表上显示的数值
     */
    private int calcBenchVideoCount() {
        // Starts from users with an open mic or camera. In synced speech layout under the video
        // UI, an active main speaker is taken out: 5 active including the speaker gives 4. In
        // synced picture-in-picture under the sharing UI, any positive count becomes 1: 5 gives 1,
        // 0 stays 0.
        int cnt = ZegoUserManager.getInstance().getOpenVideoOrMicUserCount();
        if (ConferenceData.INSTANCE.isVideoUI() && ConferenceData.INSTANCE.getSyncLayout() && ConferenceData.INSTANCE.isSpeechLayout()) {
            String mainUserId = ZegoRoomManager.getInstance().getMainSpeakerUserId();
            UserModel mainUserModel = ZegoUserManager.getInstance().getUserModel(mainUserId);
            if (mainUserModel != null && (mainUserModel.isMicEnable() || mainUserModel.isCameraEnable())) {
                cnt--;
            }
        } else if (ConferenceData.INSTANCE.isShareUI() && ConferenceData.INSTANCE.getSyncLayout() && ConferenceData.INSTANCE.isPIPLayout()) {
            cnt = cnt > 0 ? 1 : 0;
        }
        return cnt;
    }

    private void trackShareEnd(String type) {
        // Arguments are key/value pairs in order: share type, meeting id and role name.
        ZegoAnalytics.track("Meetingroom_Share_End", new String[]{"share_type", type,
                "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
                "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});
    }

    private void trackShareEndResult(String type, int resultCode) {
        // Same pairs as trackShareEnd plus the result code as a string.
        ZegoAnalytics.track("Meetingroom_Share_End_Result", new String[]{"share_type", type,
                "error_code", String.valueOf(resultCode),
                "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
                "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});
    }

    public void hideColdBenchVideos() {
        // Slides the bench window out and clears both the button's activated state and
        // ConferenceData's bench flag, keeping the two in step.
        ZegoViewAnimationUtils.startTopViewAnimation(mColdBenchWindow, false);
        mSideToolVideoBtn.setActivated(false);
        ConferenceData.INSTANCE.setBenchVideoActived(false);
    }

    private void initTitleBarLayout(View rootView) {
        mAutoHideTopBars = rootView.findViewById(R.id.auto_hide_top_bar);
        mAutoHideBottomBars = rootView.findViewById(R.id.auto_hide_bottom_bar);
        mAutoHideLeftBar = rootView.findViewById(R.id.auto_hide_left_bar);

        mSubtitleTextView = rootView.findViewById(R.id.layout_auto_hide_title_subtitle);

        // The invite button opens a bottom share dialog that is created once and reused.
        // setInviteBtnVisibility decides whether the button shows at all.
        View inviteBtn = rootView.findViewById(R.id.room_auto_hide_title_invite);
        inviteBtn.setOnClickListener(v -> {
            hideToolBars();
            if (mInviteDialog == null) {
                mInviteDialog = new ZegoBottomShareDialog2();
            }
            mInviteDialog.show(getFragmentManager(), null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setInviteBtnVisibility(inviteBtn);
        mTitleNameTextView = rootView.findViewById(R.id.room_auto_hide_title_topic);
        mTitleNumberTextView = rootView.findViewById(R.id.room_auto_hide_title_number);
        // The conference id is shown in parentheses with hyphens inserted by Utils.
        String conferenceId = "(" + Utils.getConferenceIdWithHyphen(ZegoRoomManager.getInstance().getConferenceTokenId()) + ")";
        mTitleNumberTextView.setText(conferenceId);
        mTitleNameTextView.setText(ZegoRoomManager.getInstance().getSubject());
    }

    public int getSharingSize() {
        // Returns 0 before the sharing view is bound.
        if (mSharingContentView == null) {
            return 0;
        }
        return mSharingContentView.getSharedContentCount();
    }

    private void updateSideToolBtnsVisibility() {
        // Video UI: the video button is shown when neither audio mode nor gallery layout is on,
        // but this branch never hides it; share and close are hidden. Sharing UI: users with
        // permission see close while a screen share exists and share otherwise. The left bar
        // slides in for sharing and out for video unless the video button qualifies.
        int animVisible = View.GONE;
        if (ConferenceData.INSTANCE.isVideoUI()) {
            boolean visible = !mVideoModeWindow.isAudioMode() && !ConferenceData.INSTANCE.isGalleryLayout();
            if (visible) {
                mSideToolVideoBtn.setVisibility(View.VISIBLE);
            }
            mSideToolShareBtn.setVisibility(View.GONE);
            mSideToolCloseBtn.setVisibility(View.GONE);
            animVisible = visible ? View.VISIBLE : View.GONE;
        } else if (ConferenceData.INSTANCE.isShareUI()) {
            UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
            VideoModuleModel screenSharedModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            boolean isScreenSharing = screenSharedModel != null;
            boolean isMediaShowing = mStageVideoWindow.getVisibility() == View.VISIBLE;
            if (!isMediaShowing) {
                screenShareWindowView.isShareViewShowed();
            }
            // With no user model, share and close keep their previous visibility.
            if (myUserModel != null) {
                mSideToolCloseBtn.setVisibility(myUserModel.hasPermission() && isScreenSharing ? View.VISIBLE : View.GONE);
                mSideToolShareBtn.setVisibility(myUserModel.hasPermission() && !isScreenSharing ? View.VISIBLE : View.GONE);
            }
            animVisible = View.VISIBLE;
        }
        ZegoViewAnimationUtils.startLeftViewAnimation(mAutoHideLeftBar, animVisible == View.VISIBLE);
    }

    public void updateSideToolCounts() {
        // Badge rule, applied to both counters: 0 shows no badge and empty text; 1 to 9 a round
        // badge with no padding; 10 or more adds 7 dp of side padding, so 12 gets the padded
        // badge.
        int shareCount = ZegoCustomModuleManager.getInstance().getShareModulesCount();
        mSharedTextView.setText(String.valueOf(shareCount));
        int padding = ZegoAndroidUtils.dp2px(getContext(), 7);
        if (shareCount == 0) {
            mSharedTextView.setBackground(null);
            mSharedTextView.setText("");
            mSharedTextView.setPadding(0, 0, 0, 0);
        } else if (shareCount < 10) {
            mSharedTextView.setBackgroundResource(R.drawable.drawable_round_count);
            mSharedTextView.setPadding(0, 0, 0, 0);
        } else {
            mSharedTextView.setPadding(padding, 0, padding, 0);
            mSharedTextView.setBackgroundResource(R.drawable.drawable_round_count);
        }

        // The share badge shows only while the share button is visible and the sharing list is not
        // open.
        if (mSideToolShareBtn.getVisibility() == View.VISIBLE && mSharingContentView.getVisibility() != View.VISIBLE) {
            mSharedTextView.setVisibility(View.VISIBLE);
        } else {
            mSharedTextView.setVisibility(View.GONE);
        }

        int benchCount = calcBenchVideoCount();
        mBenchListTextView.setText(String.valueOf(benchCount));
        if (benchCount == 0) {
            mBenchListTextView.setBackground(null);
            mBenchListTextView.setText("");
            mBenchListTextView.setPadding(0, 0, 0, 0);
        } else if (benchCount < 10) {
            mBenchListTextView.setBackgroundResource(R.drawable.drawable_round_count);
            mBenchListTextView.setPadding(0, 0, 0, 0);
        } else {
            mBenchListTextView.setPadding(padding, 0, padding, 0);
            mBenchListTextView.setBackgroundResource(R.drawable.drawable_round_count);
        }
        // The bench badge hides while the bench window is open. A count of 0 also closes the bench
        // window.
        if (mColdBenchWindow.getVisibility() == View.VISIBLE) {
            mBenchListTextView.setVisibility(View.GONE);
        } else {
            mBenchListTextView.setVisibility(View.VISIBLE);
        }
        if (benchCount == 0) {
            hideColdBenchVideos();
        }
    }

    public void updateTitleBarVisibility() {
        // Uses the top bar's visibility as the state for all three bars.
        if (mAutoHideTopBars.getVisibility() == View.VISIBLE) {
            hideToolBars();
        } else {
            showToolBars();
        }
    }

    private void updateTitleBarContent() {
        // The sharing UI prefers the screen-share module's title, then the active module looked up
        // first among video modules and then among coursewares. If none is found, the subtitle
        // keeps its old text. Title text is 14 dip in the sharing UI and 17 dip otherwise.
        if (ConferenceData.INSTANCE.isShareUI()) {
            long moduleId = ZegoRoomManager.getInstance().getActiveModuleId();
            Logger.i(TAG, "updateTitleBarContent,activeModuleId: " + moduleId);
            ZegoShareData shareData = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            ZegoShareData dataByMoudleId = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
            if (dataByMoudleId == null) {
                dataByMoudleId = ZegoCoursewareManager.getInstance().getCourseware(moduleId);
            }
            if (shareData == null) {
                shareData = dataByMoudleId;
            }
            if (shareData != null) {
                mSubtitleTextView.setText(String.format("%s%s",
                        getString(R.string.titlebar_subtitle_start), shareData.getTitle()));
                Logger.i(TAG, "updateTitleBarContent,shareData: " + shareData.getSimpleMessage());
            }
            mTitleNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTitleNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mSubtitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mTitleNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mSubtitleTextView.setVisibility(View.GONE);
        }
    }

    private void initVideoViewListener() {
        // Grid taps pass the tapped user's full-screen state to the foreground tools. Bench taps
        // always pass false and mark the view as a bench view.
        mVideoModeWindow.setVideoViewClickListener((userId, streamId) -> {
            boolean isFullScreen = mVideoModeWindow.isUserVideoViewInFullScreen(userId);
            mVideoForegroundView.updateButtons(isFullScreen);
            mVideoForegroundView.showForegroundTools(userId, streamId, false);
        });
        mColdBenchWindow.setVideoViewClickListener((userId, streamId) -> {
            mVideoForegroundView.updateButtons(false);
            mVideoForegroundView.showForegroundTools(userId, streamId, true);
        });
        // Member-list device toggles use the same permission paths as the bottom bar.
        mMemberListWindow.setDeviceListener(new MemberListWindow.DeviceListener() {
            @Override
            public void requestAudioPermission() {
                requestAudioPermissionInner();
            }

            @Override
            public void requestVideoPermission() {
                requestCameraPermissionInner();
            }
        });
    }

    private void initSimpleChatHistoryFragment() {
        // Same lookup-then-add pattern as initCloudDiskFragment, so a recreated view keeps one
        // chat fragment.
        FragmentManager fragmentManager = getFragmentManager();
        chatFragment = (SimpleChatHistoryFragment) fragmentManager.findFragmentById(R.id.simple_chat_history_frame);
        if (chatFragment == null) {
            chatFragment = SimpleChatHistoryFragment.newInstance();
            ActivityUtil.addFragmentToActivity(fragmentManager, chatFragment,
                    R.id.simple_chat_history_frame, SimpleChatHistoryFragment.class.getSimpleName());
        }
    }

    private void initCloudDiskFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        mCloudDiskFragment = (CloudDiskFragment) fragmentManager.findFragmentById(R.id.file_folder_view);
        if (mCloudDiskFragment == null) {
            mCloudDiskFragment = new CloudDiskFragment();
            ActivityUtil.addFragmentToActivity(fragmentManager, mCloudDiskFragment,
                    R.id.file_folder_view, CloudDiskFragment.class.getSimpleName());
        }
    }

    private void setInviteBtnVisibility(View inviteBtn) {
        // Builds the share-link request from room fields and adds the password only when it has
        // content. A JSONException is printed and the request still goes out with the fields added
        // so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conference_subject", ZegoRoomManager.getInstance().getSubject());
            jsonObject.put("conference_id", ZegoRoomManager.getInstance().getConferenceTokenId());
            jsonObject.put("conference_duration", ZegoRoomManager.getInstance().getDuration());
            if (ZegoJavaUtil.strHasContent(ZegoRoomManager.getInstance().getPassword())) {
                jsonObject.put("conference_password", ZegoRoomManager.getInstance().getPassword());
            }
            jsonObject.put("conference_begin", ZegoRoomManager.getInstance().getBeginTimestamp());
            jsonObject.put("conference_host", ZegoRoomManager.getInstance().getHostUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZegoEntryManager.getInstance().generateShareLink(jsonObject.toString(), true, (errorCode, inviteLink) -> {
            Logger.i(TAG, "setInviteBtnVisibility,error: " + errorCode);
            Logger.i(TAG, "setInviteBtnVisibility,inviteLink: " + inviteLink);
            // The button shows only for error code 0 with a non-empty link; any failure hides it.
            boolean showInviteButton = errorCode == 0 && !inviteLink.isEmpty();
            if (showInviteButton) {
                inviteBtn.setVisibility(View.VISIBLE);
            } else {
                inviteBtn.setVisibility(View.GONE);
            }
        });
    }

    private void registerPhoneCallingListener() {
        // Registered from onActivityCreated and unregistered in onDestroy. Both look up
        // TelephonyManager through getActivity(), so neither may run while the fragment is
        // detached.
        mPhoneStateListener = new ZegoPhoneStateListener();
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unRegisterPhoneCallingListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneStateListener = null;
    }

    private void initViewCallbacks() {
        // Each of these wires one group of view callbacks; none depends on the others, but all
        // need initView to have run.
        initVideoViewListener();
        initToolBarCallback();
        initWhiteBoardToolbarLayoutCallback();
        initForegroundToolsListener();
    }

    private void initForegroundToolsListener() {
        mVideoForegroundView.setForegroundToolsListener(new VideoForegroundView.ForegroundToolsListener() {
            @Override
            public void onFullScreenClicked(String userId, String streamId) {
                // Full screen toggles only in the video UI and for a non-empty user id. The tools
                // for the stream are hidden in every case.
                if (ConferenceData.INSTANCE.isVideoUI() && userId != null && !userId.isEmpty()) {
                    if (mVideoModeWindow.isUserVideoViewInFullScreen(userId)) {
                        mVideoModeWindow.exitFullScreenVideoViewWithUser();
                    } else {
                        mVideoModeWindow.fullScreenVideoViewWithUser(userId);
                    }
                }
                mVideoForegroundView.hideForegroundTools(streamId);
            }
        });
    }

    private void initToolBarCallback() {
        mAutoHideBottomBars.setToolBarCallback(new ToolBarLayout.IToolBarCallback() {
            @Override
            public void onPageChange(int index) {
                // Page changes are ignored when no courseware is displayed. Otherwise the bar's
                // current page is set before the local flip.
                if (mDisplayedCoursewareView != null) {
                    mAutoHideBottomBars.setDocumentCurrentPage(index);
                    mDisplayedCoursewareView.localFlipPage(index);
                }
            }

            @Override
            public void onExcelIndexClicked() {
                UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
                // Only users with permission can open the Excel sheet pane.
                if (myUserModel != null && myUserModel.hasPermission()) {
                    showExcelSheetWindow();
                }
            }

            @Override
            public void onFileBtnClicked() {
                showDocumentFragment(false);
            }

            @Override
            public void onWhiteBoardBtnClicked() {
                // Rejects a new whiteboard once the open count reaches the configured limit: with
                // a limit of 5 and 5 open, only the warning shows. Otherwise the server counter
                // names it "Canvas_" plus its "value", e.g. value "3" gives "Canvas_3".
                if (ZegoUserManager.getInstance().getMyUserModel().hasPermission()) {
                    int wbLimit = ZegoRoomManager.getInstance().getAttendConferenceConfig().getMax_sharing_whiteboards_count();
                    if (ZegoCoursewareManager.getInstance().getWbCoursewareList().size() >= wbLimit) {
                        ToastUtils.showTopTips(getString(R.string.file_opened_whiteboard_count_limit_warning, wbLimit));
                        return;
                    }
                    ZegoRoomManager.getInstance().getWbCounter((error, nReplyCode, szReplyMsg, result) -> {
                        // A non-zero reply, a body without "value" or unparseable JSON creates
                        // nothing and shows no message.
                        if (nReplyCode == 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.has("value")) {
                                    String wbName = "Canvas_" + jsonObject.getString("value");
                                    ZegoCoursewareManager.getInstance().createWhiteboardCourseware(wbName, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtils.showTopTips(R.string.meetingRoom_no_permission_tips);
                }
            }

            @Override
            public void onChatClick() {
                showChatInputDialog();
            }

            @Override
            public void onMemberListClick() {
                showMemberListWindow();
            }

            @Override
            public void onSwitchMeetingMode(boolean isAudioMode) {
                hideToolBars();
            }

            @Override
            public void onCaptureClicked() {
                checkAndStartScreenShare();
            }
        });
        mAutoHideBottomBars.setAvDeviceListener(new ToolBarLayout.DeviceListener() {
            @Override
            public void requestAudioPermission() {
                requestAudioPermissionInner();
            }

            @Override
            public void requestVideoPermission() {
                requestCameraPermissionInner();
            }
        });
    }

    private void requestAudioPermissionInner() {
        // The settings screen opens only after the first prompt has been recorded and the
        // permission is permanently denied. Otherwise the permission is requested directly. The
        // first-show flag is cleared in onPermissionsGranted or onPermissionsDenied.
        if (!SharedPreferencesUtil.isFirstShowAudioPermission() && PermissionManager.permissionPermanentlyDenied(this, Manifest.permission.RECORD_AUDIO)) {
            AppSettingsDialogHolderActivity.startSettingActivity(this,
                    getString(R.string.device_microphone_privacy_title),
                    getString(R.string.device_microphone_privacy_tip_phone),
                    getString(R.string.device_privacy_setting_button),
                    getString(R.string.cancel),
                    true, REQUEST_CODE_FOR_MIC);
        } else {
            PermissionManager.requestPermissionsDirectly(this, REQUEST_CODE_FOR_PUBLISH, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void requestCameraPermissionInner() {
        // Same rule as requestAudioPermissionInner, for the camera.
        if (!SharedPreferencesUtil.isFirstShowCameraPermission() && PermissionManager.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
            AppSettingsDialogHolderActivity.startSettingActivity(this,
                    getString(R.string.device_camera_privacy_title),
                    getString(R.string.device_camera_privacy_tip_phone),
                    getString(R.string.device_privacy_setting_button),
                    getString(R.string.cancel),
                    true, REQUEST_CODE_FOR_CAMERA);
        } else {
            PermissionManager.requestPermissionsDirectly(this, REQUEST_CODE_FOR_PUBLISH, Manifest.permission.CAMERA);
        }
    }

    /**
     * 已有屏幕共享时提示；自己没有共享媒体时，申请悬浮窗权限并开始屏幕采集
     */
    private void checkAndStartScreenShare() {
        // The loop stops at the first screen share or the first media module created by the local
        // user, whichever it meets first. Only the flag for that module is set.
        boolean hasSelfShareMedia = false;
        boolean hasShareScreen = false;

        for (VideoModuleModel videoModuleModel : ZegoVideoModuleManager.getInstance().getVideoModuleModels().values()) {
            if (videoModuleModel.isShareScreen()) {
                hasShareScreen = true;
                break;
            } else if (videoModuleModel.isMedia() && ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                hasSelfShareMedia = true;
                break;
            }
        }


        // An existing screen share blocks a new one, with a tip that depends on whose share it is.
        // When the local user has a media share, the method does nothing at all.
        if (hasShareScreen) {
            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                ToastUtils.showTopTips(R.string.share_screen_share_in_tips);
            } else {
                ToastUtils.showTopTips(R.string.sharing_screen);
            }
        } else if (!hasSelfShareMedia) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.i(TAG, "onCaptureClicked,Settings.canDrawOverlays(getContext()): " + Settings.canDrawOverlays(getContext()));
                // On Android 6.0 and later, the first attempt without overlay permission opens its
                // settings screen and returns. Later attempts skip this because hasRequestOverlays
                // is set.
                if (!Settings.canDrawOverlays(getContext()) && !hasRequestOverlays) {
                    hasRequestOverlays = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getContext().getPackageName()));
                    // Checked before startActivityForResult because that call throws
                    // ActivityNotFoundException when no activity handles the intent; such devices
                    // get a "not supported" tip instead.
                    List resInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);
                    if (resInfo.size() > 0) {
                        startActivityForResult(intent, FLOAT_WINDOW);
                    } else {
                        Logger.i(TAG, "checkAndStartScreenShare() no activity found to handle intent Settings.ACTION_MANAGE_OVERLAY_PERMISSION");
                        ToastUtils.showTopTips(R.string.share_screen_device_not_support);
                    }
                    return;
                }
            }
            // Android5.0以上支持录屏和共享屏幕
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Reuses the room manager's capture object when it has one; otherwise a new
                // SurfaceScreenCapture2 is handed in.
                IScreenCapture screenCapture = null;
                if (ZegoRoomManager.getInstance().getCaptureMgr() == null) {
                    screenCapture = new SurfaceScreenCapture2(getActivity());
                } else {
                    screenCapture = ZegoRoomManager.getInstance().getCaptureMgr();
                }
                ZegoRoomManager.getInstance().startCapture(this, screenCapture);
            }
        }
    }

    private ZegoCoursewareView getCoursewareView() {
        // Sized from the course display width and height set by initLayoutDisplaySize and centred.
        // That method must therefore have run before the first courseware view is built.
        ZegoCoursewareView coursewareView = new ZegoCoursewareView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) DisplayWindowUtils.getCourseDisplayWidth(), (int) DisplayWindowUtils.getCourseDisplayHeight());
        layoutParams.gravity = Gravity.CENTER;
        coursewareView.setLayoutParams(layoutParams);
        coursewareView.setOnDocumentSwipeListener(new ZegoCoursewareView.OnDocumentSwipeListener() {
            @Override
            public void onPanelSwipeLeft() {
                mAutoHideBottomBars.swipeLeft();
            }

            @Override
            public void onPanelSwipeRight() {
                mAutoHideBottomBars.swipeRight();
            }
        });
        // While a finger is on the document, bottom-bar clicks are blocked, and they are released
        // when the touch ends.
        coursewareView.setOnDocTouchListener(new ZegoCoursewareView.OnDocTouchListener() {
            @Override
            public void startTouch() {
                mAutoHideBottomBars.setPreventClick(true);
            }

            @Override
            public void endTouch() {
                mAutoHideBottomBars.setPreventClick(false);
            }
        });
        return coursewareView;
    }

    private void exitGraphInputDone() {
        // Takes touch away from the displayed document, sends message 12004 and slides the
        // whiteboard toolbar out. The same three steps recur in activeMediaShare,
        // updateToolbarWhenCourseLoaded and activeCourseware.
        if (mDisplayedCoursewareView != null) {
            mDisplayedCoursewareView.requestTouchEvent(false);
        }
        ZegoMsgSender.getInstance().send(12004);
        ZegoViewAnimationUtils.startRightViewAnimation(mWhiteboardToolbarLayout, false);
    }

    @Override
    public void onRoomSharingStateChanged() {
        // Acts only while the fragment is visible. When the room state changes the UI, drawer
        // touches are intercepted first, so the switch cannot collide with a drawer gesture.
        if (isVisible()) {
            int nextUI = ZegoRoomManager.getInstance().isRoomInSharingState() ? 1 : 0;
            if (ConferenceData.INSTANCE.getCurrentUI() != nextUI) {
                // 切换UI时拦截抽屉的触摸事件
                zegoDrawerLayout.interceptDrawerTouchEvent();
            }
            onSetRoomSharingState();
        }
    }

    @Override
    public void onSetRoomSharingState() {
        // 根据共享状态切换UI
        int nextUI = ZegoRoomManager.getInstance().isRoomInSharingState() ? 1 : 0;
        Logger.i(TAG, "onSetRoomControlSharingState() called" + ",currentUI = " + ConferenceData.INSTANCE.getCurrentUI() +
                ",nextUI = " + nextUI);
        switchMeetingUI(nextUI);

        if (ConferenceData.INSTANCE.isVideoUI()) {
            ZegoRoomManager.getInstance().stopSelfScreenShare();
        }
    }

    /**
     * Created with the fragment and used both for the 5-second auto-hide and for the delayed
     * device disables in onCameraChanged and onMicChanged.
     */
    private Handler handler = new Handler();

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides all three bars, but only while the fragment is attached and the views are
            // bound.
            if (mAutoHideTopBars != null && isActive()) {
                ZegoViewAnimationUtils.startTopViewAnimation(mAutoHideTopBars, false);
                ZegoViewAnimationUtils.startBottomViewAnimation(mAutoHideBottomBars, false);
                ZegoViewAnimationUtils.startLeftViewAnimation(mAutoHideLeftBar, false);
            }
        }
    };

    private void showToolBars() {
        // Removing the pending hide before posting a new one restarts the timer: calls at 0 s and
        // 3 s hide the bars at 8 s, not at 5 s.
        handler.removeCallbacks(autoHideRunnable);
        ZegoViewAnimationUtils.startTopViewAnimation(mAutoHideTopBars, true);
        ZegoViewAnimationUtils.startBottomViewAnimation(mAutoHideBottomBars, true);

        updateTitleBarContent();
        updateSideToolBtnsVisibility();
        updateSideToolCounts();
        handler.postDelayed(autoHideRunnable, 5000);
    }

    public void hideToolBars() {
        // Acts only when the top bar is visible, and hides the left bar together with the top and
        // bottom bars.
        if (mAutoHideTopBars.getVisibility() == View.VISIBLE) {
            ZegoViewAnimationUtils.startLeftViewAnimation(mAutoHideLeftBar, false);
            ZegoViewAnimationUtils.startTopViewAnimation(mAutoHideTopBars, false);
            ZegoViewAnimationUtils.startBottomViewAnimation(mAutoHideBottomBars, false);
        }
    }

    private ZegoWhiteboardView getWhiteboardView() {
        // Expects a displayed courseware view; the text-graph callbacks that use it run only while
        // whiteboard tools are shown.
        return mDisplayedCoursewareView.getWhiteboardView();
    }

    public void switchMeetingUI(int toSwitchUI) {
        // Switches to UI 0 (video) or 1 (sharing) and records it in ConferenceData. Without layout
        // sync the layout resets to 1 for video and 3 for sharing; with sync the synced layout
        // stays.
        Logger.i(TAG, "switchMeetingUI() ,change to ui = [" + toSwitchUI + "],currentUI:" + ConferenceData.INSTANCE.getCurrentUI());
        boolean isSwitchUI = (ConferenceData.INSTANCE.getCurrentUI() != toSwitchUI);
        boolean isVideoUI = (toSwitchUI == 0);
        boolean isWbSelected = false;
        // Staying in the sharing UI cancels the touch in progress on the document area, so a
        // gesture does not carry over to newly activated content.
        if (ConferenceData.INSTANCE.getCurrentUI() == toSwitchUI && ConferenceData.INSTANCE.isShareUI()) {
            // UI未切换时取消当前的触摸事件
            gestureDetectorLayout.cancelCurrentTouchEvent();
        }
        ConferenceData.INSTANCE.setCurrentUI(toSwitchUI);
        if (!ConferenceData.INSTANCE.getSyncLayout()) {
            if (isVideoUI) {
                ConferenceData.INSTANCE.setConferenceLayout(1);
            } else {
                ConferenceData.INSTANCE.setConferenceLayout(3);
            }
        }
        // The video grid becomes invisible rather than gone in the sharing UI, and its rendering
        // is paused there. Stage videos stop in the video UI and resume in the sharing UI, but
        // only when the stage window is shown.
        mVideoModeWindow.setVisibility(isVideoUI ? View.VISIBLE : View.INVISIBLE);
        if (isVideoUI) {
            mVideoModeWindow.resume();
        } else {
            mVideoModeWindow.pause();
        }
        if (isVideoUI) {
            if (mStageVideoWindow.getVisibility() == View.VISIBLE) {
                mStageVideoWindow.stopRenderStageVideos();
            }
        } else {
            if (mStageVideoWindow.getVisibility() == View.VISIBLE) {
                mStageVideoWindow.resumeTopStreamVideos();
            }
        }

        mColdBenchWindow.notifyRVDataChanged();
        if (isVideoUI) {
            // Entering the video UI closes the drawer and share dialogs and hides the open-count
            // view, mark tool and pager.
            closeRightDrawer();
            closeShareDialogs();
            if (mDisplayedCoursewareView != null) {
                mDisplayedCoursewareView.getOpenCountView().setVisible(false);
            }
            mSideToolWbmark.setMarkToolVisible(false);
            mAutoHideBottomBars.setPagerIndexVisible(false);
        } else {
            // In the sharing UI, a screen share or an active media module hides marking and
            // paging. Otherwise the toolbar follows the displayed courseware's render result, and
            // isWbSelected records whether that courseware is Excel.
            VideoModuleModel screenModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            long moduleId = ZegoRoomManager.getInstance().getActiveModuleId();
            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
            if (screenModuleModel != null || videoModuleModel != null) {
                mSideToolWbmark.setMarkToolVisible(false);
                mAutoHideBottomBars.setPagerIndexVisible(false);
            } else if (mDisplayedCoursewareView != null) {
                boolean isDoc = mDisplayedCoursewareView.getZegoCoursewareWrapper().isDoc();
                boolean isRenderSuccess = mDisplayedCoursewareView.isRenderSuccess();
                updateToolbarWhenCourseLoaded(isRenderSuccess, isDoc);
                isWbSelected = mDisplayedCoursewareView.getZegoCoursewareWrapper().isExcel();
            }
        }

        mAutoHideBottomBars.setMeetingToolBar(isVideoUI ? 0 : 1, isWbSelected);
        // Bars come up only on an actual switch into the sharing UI. Otherwise the side tools
        // refresh in place if the left bar is shown.
        if (isSwitchUI && !isVideoUI) {
            showToolBars();
        } else {
            if(mAutoHideLeftBar.getVisibility()==View.VISIBLE) {
                updateSideToolCounts();
                updateSideToolBtnsVisibility();
            }
        }
    }

    private void closeShareDialogs() {
        // Closes the bottom bar's dialogs, the finish-courseware dialog, the close-share dialog
        // and the whiteboard text input.
        mAutoHideBottomBars.closeAllDialog();
        mSharingContentView.closeFinishCourseDialog();
        ZegoAndroidUtils.dismissDialog(closeShareContentDialog);
        ZegoAndroidUtils.dismissDialog(mWhiteboardInputDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult called");
        // Every result goes to the room manager and to Tencent.onActivityResultData with a
        // listener that ignores every outcome, before the cancelled check below. Only mic and
        // camera settings results are handled here.
        ZegoRoomManager.getInstance().onActivityResult(requestCode, resultCode, data);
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
        if (resultCode == Activity.RESULT_CANCELED) return;

        switch (requestCode) {
            case REQUEST_CODE_FOR_MIC:
                // After the settings screen, a now-granted permission restarts the app from
                // SplashActivity.
                if (hasAudioPermission()) {
                    ZegoAndroidUtils.killSelfAndRestart(getActivity(), SplashActivity.class);
                }
                break;
            case REQUEST_CODE_FOR_CAMERA:
                if (hasCameraPermission()) {
                    ZegoAndroidUtils.killSelfAndRestart(getActivity(), SplashActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void initWhiteBoardToolbarLayoutCallback() {
        mWhiteboardToolbarLayout.setOnCreateTextGraphListener(new WhiteboardToolbarLayout.OnAutoCreateTextGraphListener() {
            @Override
            public void onCreateTextGraph() {
                // Text creation on the displayed whiteboard reports its point back to the toolbar
                // when done. Editing starts at the given point.
                getWhiteboardView().startCreateTextGraph(point -> mWhiteboardToolbarLayout.onCreateTextGraphDone(point));
            }

            @Override
            public void onEditingTextGraph(Point point) {
                getWhiteboardView().startEditingTextGraph(point);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager sorts the results and calls onPermissionsGranted, onPermissionsDenied
        // or onSupportLowApiPermissions.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Publishing gets only what this batch granted: a batch with only CAMERA calls
        // startPublishSelfState(false, true). The first-show flag is cleared for each granted
        // permission.
        boolean hasAudioPermission = false;
        boolean hasCameraPermission = false;
        for (String perm : perms) {
            if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                SharedPreferencesUtil.setFirstShowAudioPermission(false);
                hasAudioPermission = true;
            } else if (perm.equals(Manifest.permission.CAMERA)) {
                SharedPreferencesUtil.setFirstShowCameraPermission(false);
                hasCameraPermission = true;
            }
        }
        mPresenter.startPublishSelfState(hasAudioPermission, hasCameraPermission);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The first-show flag is cleared only for permanent denials, which sends the next request
        // to the settings screen.
        for (String perm : perms) {
            if (PermissionManager.permissionPermanentlyDenied(this, perm)) {
                if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                    SharedPreferencesUtil.setFirstShowAudioPermission(false);
                } else if (perm.equals(Manifest.permission.CAMERA)) {
                    SharedPreferencesUtil.setFirstShowCameraPermission(false);
                }
            }
        }
    }

    @Override
    public void onSupportLowApiPermissions(int requestCode, @NonNull List<String> permsShouldBeGranted) {
        // Opens the settings screen once for each permission listed. A list with both mic and
        // camera starts two settings activities.
        for (String perm : permsShouldBeGranted) {
            if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                AppSettingsDialogHolderActivity.startSettingActivity(this,
                        getString(R.string.device_microphone_privacy_title),
                        getString(R.string.device_microphone_privacy_tip_phone),
                        getString(R.string.device_privacy_setting_button),
                        getString(R.string.cancel),
                        true, REQUEST_CODE_FOR_MIC);
            } else if (perm.equals(Manifest.permission.CAMERA)) {
                AppSettingsDialogHolderActivity.startSettingActivity(this,
                        getString(R.string.device_camera_privacy_title),
                        getString(R.string.device_camera_privacy_tip_phone),
                        getString(R.string.device_privacy_setting_button),
                        getString(R.string.cancel),
                        true, REQUEST_CODE_FOR_CAMERA);
            }
        }
    }

    public void showTimeEndDialog() {
        // A single-button notice whose confirm just dismisses it.
        ZegoMeetingDialog lowBalanceDialog = ZegoMeetingDialog.newInstance(getString(R.string.iap_low_balance_kickout_warn_alert_title),
                getString(R.string.iap_low_balance_kickout_warn_alert_msg));
        lowBalanceDialog.setLeftBtnVisible(false);
        lowBalanceDialog.setRightBtnString(getString(R.string.confirm));
        lowBalanceDialog.setDialogClickListener(new ZegoMeetingDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                lowBalanceDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        lowBalanceDialog.show(getFragmentManager(), null);
    }

    private void showChatInputDialog() {
        // Any earlier input dialog is dismissed first, then a new one is built. Sent text goes out
        // under the local user's name.
        hideChatInputDialog();
        hideToolBars();
        mChatInputDialog = new ChatInputDialog(getActivity());
        mChatInputDialog.show();
        mChatInputDialog.setChatMessageListener(message -> {
            ChatMessageManager.getInstance().sendMessage(
                    ZegoUserManager.getInstance().getMyUserModel().getUserName(), message);
        });
    }

    private void hideChatInputDialog() {
        // Dismisses only if showing, but always drops the reference.
        if (mChatInputDialog != null) {
            if (mChatInputDialog.isShowing()) {
                mChatInputDialog.dismiss();
            }
            mChatInputDialog = null;
        }
    }

    private void showDocumentFragment(boolean showBack) {
        // Each show method sets exactly one of the four drawer panes visible and the other three
        // gone before opening the drawer.
        hideToolBars();
        mMyFileWindowParent.setVisibility(View.VISIBLE);
        mMemberListWindow.setVisibility(View.GONE);
        mSharingContentView.setVisibility(View.GONE);
        excelSheetView.setVisibility(View.GONE);
        zegoDrawerLayout.openDrawer(Gravity.END);
    }

    private void showMemberListWindow() {
        hideToolBars();
        mMemberListWindow.setVisibility(View.VISIBLE);
        mMyFileWindowParent.setVisibility(View.GONE);
        mSharingContentView.setVisibility(View.GONE);
        excelSheetView.setVisibility(View.GONE);
        zegoDrawerLayout.openDrawer(Gravity.END);
    }

    public void showSharedListView() {
        hideToolBars();
        mMemberListWindow.setVisibility(View.GONE);
        mMyFileWindowParent.setVisibility(View.GONE);
        mSharingContentView.setVisibility(View.VISIBLE);
        excelSheetView.setVisibility(View.GONE);
        zegoDrawerLayout.openDrawer(Gravity.END);
        // The sharing list is told it appeared after the drawer starts opening; onDrawerClosed
        // tells it when it disappears.
        mSharingContentView.onViewAppear();
    }

    private void hideRightDrawer() {
        mMyFileWindowParent.setVisibility(View.GONE);
        mMemberListWindow.setVisibility(View.GONE);
        mSharingContentView.setVisibility(View.GONE);
        excelSheetView.setVisibility(View.GONE);
    }

    private void showExcelSheetWindow() {
        // Binds the displayed courseware's sheets before the pane opens. With no displayed
        // courseware the pane keeps its previous binding.
        hideToolBars();
        if (mDisplayedCoursewareView != null) {
            ZegoCoursewareWrapper coursewareWrapper = mDisplayedCoursewareView.getZegoCoursewareWrapper();
            excelSheetView.bindData(coursewareWrapper);
        }

        mMemberListWindow.setVisibility(View.GONE);
        mMyFileWindowParent.setVisibility(View.GONE);
        mSharingContentView.setVisibility(View.GONE);
        excelSheetView.setVisibility(View.VISIBLE);
        zegoDrawerLayout.openDrawer(Gravity.END);
    }

    public void syncExcelSheetSelectedIndex(int selectedIndex) {
        excelSheetView.syncSheetSelectedIndex(selectedIndex);
    }

    private void initLayoutDisplaySize() {
        // Measures the drawer layout, so it must be laid out. On a 0 by 0 layout the rate is NaN,
        // both comparisons fail and every size becomes 0.
        float deviceAvailableWidth = zegoDrawerLayout.getWidth();
        float deviceAvailableHeight = zegoDrawerLayout.getHeight();
        float deviceScreenRate = deviceAvailableWidth / deviceAvailableHeight;
        // With a course rate of 1.5, for example: 2400×1000 (rate 2.4) caps at 2000×1000;
        // 2000×1000 (rate 2.0) gives 1500×1000; 1200×1000 (rate 1.2) gives 1200×800.
        if (deviceScreenRate > 2) {
            deviceAvailableWidth = deviceAvailableHeight * 2;
        } else {
            if (deviceScreenRate > DisplayWindowUtils.getCourseDisplayRate()) {
                deviceAvailableWidth = DisplayWindowUtils.getCourseDisplayRate() * deviceAvailableHeight;
            } else {
                deviceAvailableHeight = deviceAvailableWidth / DisplayWindowUtils.getCourseDisplayRate();
            }
        }
        DisplayWindowUtils.setDeviceAvailableWidth((int) deviceAvailableWidth);
        DisplayWindowUtils.setDeviceAvailableHeight((int) deviceAvailableHeight);

        Logger.i(TAG, "initLayoutDisplaySize,deviceAvailableWidth: " + deviceAvailableWidth + ",deviceAvailableHeight:" + deviceAvailableHeight);
        // Above rate 2 the course area is narrower than the available area: 2400×1000 at rate 1.5
        // gives 1500×1000 inside 2000×1000. Otherwise both are the same size.
        if (deviceScreenRate > 2) {
            int displayWidth = (int) (deviceAvailableHeight * DisplayWindowUtils.getCourseDisplayRate());
            int displayHeight = (int) deviceAvailableHeight;
            DisplayWindowUtils.setCourseDisplayWidth(displayWidth);
            DisplayWindowUtils.setCourseDisplayHeight(displayHeight);
        } else {
            int displayWidth = (int) deviceAvailableWidth;
            int displayHeight = (int) deviceAvailableHeight;
            DisplayWindowUtils.setCourseDisplayWidth(displayWidth);
            DisplayWindowUtils.setCourseDisplayHeight(displayHeight);
        }
        Logger.i(TAG, "initLayoutDisplaySize,displayWidth: " + DisplayWindowUtils.getCourseDisplayWidth()
                + ",displayHeight:" + DisplayWindowUtils.getCourseDisplayHeight());

        {
            // Both constraint areas take the available size, creating layout params when the view
            // has none.
            ViewGroup.LayoutParams layoutParams = constraintdAreaContent.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams((int) deviceAvailableWidth, (int) deviceAvailableHeight);
            } else {
                layoutParams.width = (int) deviceAvailableWidth;
                layoutParams.height = (int) deviceAvailableHeight;
            }
            constraintdAreaContent.setLayoutParams(layoutParams);
        }
        {
            ViewGroup.LayoutParams layoutParams = constraintdAreaRoom.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams((int) deviceAvailableWidth, (int) deviceAvailableHeight);
            } else {
                layoutParams.width = (int) deviceAvailableWidth;
                layoutParams.height = (int) deviceAvailableHeight;
            }
            constraintdAreaRoom.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onUserEnterRoom(UserModel userModel, boolean isFromWait) {
        mAutoHideBottomBars.setMemberCount(ZegoUserManager.getInstance().getUserCount());
        if (mDisplayedCoursewareView != null) {
            mDisplayedCoursewareView.onUserEnterOrExit(userModel.getUserId(), true);
        }
        if(mAutoHideLeftBar.getVisibility()==View.VISIBLE) {
            updateSideToolBtnsVisibility();
            updateSideToolCounts();
        }
    }

    @Override
    public void onUserExitRoom(String userId, String exitType) {
        mAutoHideBottomBars.setMemberCount(ZegoUserManager.getInstance().getUserCount());
        if (mDisplayedCoursewareView != null) {
            mDisplayedCoursewareView.onUserEnterOrExit(userId, false);
        }
        if(mAutoHideLeftBar.getVisibility()==View.VISIBLE) {
            updateSideToolBtnsVisibility();
            updateSideToolCounts();
        }
    }

    @Override
    public void onMeetingInitComplete() {
        Logger.i(TAG, "onMeetingInitComplete()");
        ZegoAndroidUtils.dismissDialog(loadingDialog);
        mStageVideoWindow.updateVideoViews();
        if (ZegoRoomManager.getInstance().isRoomEnded()) {
            processConferenceFinished(ZegoRoomManager.getInstance().getRoomEndUserName());
        } else {
            ZegoCoursewareWrapper.initWbName(getString(R.string.whiteboard));
            tryPublishSelfStream();
            initChildViewsWhenDataReady();
            if (ZegoRoomManager.getInstance().getAttendConferenceConfig().getEnable_screenshare_watermark() == 1) {
                screenShareWindowView.setWaterMark();
            }

            NetStateChangeReceiver.registerReceiver(getContext());
            ZegoStreamManager.getInstance().updateNetworkType(NetworkUtil.isMobileConnected(getContext()));
            ZegoCustomModuleManager.getInstance().setViewProxy(this);

            UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
            // A waiting user sees the waiting overlay from the start.
            mWaitingJoinShader.setVisibility(myUserModel.isWaiting() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCameraChanged(String userId, boolean enable, boolean isSilent) {
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            mAutoHideBottomBars.enableCamera(enable);
            if (!isSilent) {
                if (hasCameraPermission()) {
                    ToastUtils.showTopTips(enable ? R.string.turn_on_camera_by_host : R.string.turn_off_camera_by_host);
                } else if (enable) {
                    requestCameraPermissionInner();
                    //如果这个时候取消，SDK 上麦了，需要手动下麦
                    handler.postDelayed(() -> ZegoUserManager.getInstance().enableCamera(userId, false), 1000);
                }
            }
        }
        if(mAutoHideLeftBar.getVisibility()==View.VISIBLE) {
            updateSideToolBtnsVisibility();
            updateSideToolCounts();
        }
    }

    @Override
    public void onMicChanged(String userId, boolean enable, boolean isSilent) {
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            mAutoHideBottomBars.enableMic(enable);
            if (!isSilent) {
                if (hasAudioPermission()) {
                    ToastUtils.showTopTips(enable ? R.string.turn_on_mic_by_host : R.string.turn_off_mic_by_host);
                } else if (enable) {
                    requestAudioPermissionInner();
                    //如果这个时候取消，SDK 上麦了，需要手动下麦
                    handler.postDelayed(() -> ZegoUserManager.getInstance().enableMic(userId, false), 1000);
                }
            }
        }
        if(mAutoHideLeftBar.getVisibility()==View.VISIBLE) {
            updateSideToolBtnsVisibility();
            updateSideToolCounts();
        }
    }

    private void conferenceFinished() {
        // Releases the cloud disk, bottom bar and member list listeners. A logged-in user is taken
        // to MainActivity's end-conference screen; otherwise the activity finishes. A detached
        // fragment does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            mCloudDiskFragment.viewDidDisappear(true);
            mAutoHideBottomBars.unRegisterReceiver();
            mMemberListWindow.unRegisterCallback();
            if (ZegoEntryManager.getInstance().isLogin()) {
                activity.startActivity(MainActivity.createEndConferenceIntent(activity));
            } else {
                activity.finish();
            }
            dismissAllDialogs();
            disMissShareFloatWindow();
        }
    }

    @Override
    public void onSetRoomControl(int errorCode, String key, RoomControlValue controlValue) {
        Logger.i(TAG, "onSetRoomControl() called with: errorCode = [" + errorCode + "], key = [" + key + "], controlValue = [" + controlValue + "]");
        boolean needShowToolBars = false;
        boolean success = (errorCode == 0);
        switch (key) {
            case "roomcontrol_end_flag":
                if (errorCode == 0) {
                    // Only the value "1" goes on to end the conference. When endConference reports
                    // 0, the room is left and the end screen shown; anything else shows the
                    // failure warning.
                    if (controlValue.getValue().equals("1")) {
                        ZegoConferenceManager.getInstance().endConference(ZegoRoomManager.getInstance().getConference_id(), (errorCode1, jsonResult) -> {
                            if (jsonResult == 0) {
                                mPresenter.leaveRoom();
                                conferenceFinished();
                            } else {
                                ToastUtils.showTopWarning(R.string.failure_to_close_the_conference);
                            }
                        });
                    }
                } else {
                    ToastUtils.showTopWarning(R.string.failure_to_close_the_conference);
                }
                break;
            case "roomcontrol_sharing_state":
                if (errorCode == 0) {
                    ZegoAndroidUtils.dismissDialog(loadingDialog);
                    onSetRoomSharingState();
                } else {
                    ZegoAndroidUtils.dismissDialog(loadingDialog);
                    // A failed sharing change is described by the requested value: enable true
                    // shows the end-share warning and false the start-share warning, per the
                    // inline notes.
                    if (controlValue.isEnable()) { // 关闭共享失败
                        ToastUtils.showTopWarning(R.string.end_share_failed);
                    } else { // 开启共享失败
                        ToastUtils.showTopWarning(R.string.start_share_failed);
                    }
                }
                break;
            case "roomcontrol_enable_audio":
                if (controlValue.isEnable()) {
                    // A successful all-mic-on also turns on the local user's own mic.
                    if (success) {
                        ZegoUserManager.getInstance().enableMic(ZegoUserManager.getInstance().getMyUserModel().getUserId(), true);
                        ToastUtils.showTopTips(R.string.all_attendee_mic_on);
                    } else {
                        ToastUtils.showTopWarning(R.string.control_all_mic_on_failed);
                    }
                } else {
                    if (success) {
                        ToastUtils.showTopTips(R.string.all_attendee_mic_off);
                    } else {
                        ToastUtils.showTopWarning(R.string.control_all_mic_off_failed);
                    }
                }
                break;
            case "roomcontrol_enable_video":
                // Only an "all cameras off" result is reported for video, whatever the value.
                if (success) {
                    ToastUtils.showTopTips(R.string.all_attendee_camera_off);
                } else {
                    ToastUtils.showTopWarning(R.string.control_all_camera_off_failed);
                }
                break;
            case "roomcontrol_allow_control_audio_manually":
                if (!success) {
                    ToastUtils.showTopWarning(controlValue.isEnable() ? R.string.control_cancel_allow_on_mic_failed : R.string.control_allow_on_mic_failed);
                }
                break;
            case "roomcontrol_allow_control_video_manually":
                if (!success) {
                    ToastUtils.showTopWarning(controlValue.isEnable() ? R.string.control_cancel_allow_on_camera_failed : R.string.control_allow_on_camera_failed);
                }
                break;
            case "roomcontrol_lock_flag":
                if (success) {
                    ToastUtils.showTopTips(controlValue.isEnable() ? R.string.lock_conference_toast : R.string.unlock_conference_toast);
                }
                break;
            case "roomcontrol_enable_talk":
                if (success) {
                    ToastUtils.showTopTips(controlValue.isEnable() ? R.string.chat_enable_tips : R.string.chat_disable_tips);
                } else {
                    ToastUtils.showTopTips(controlValue.isEnable() ? R.string.control_allow_on_chat_failed : R.string.control_cancel_allow_on_chat_failed);
                }
                break;
            case "roomcontrol_synchronize_layout":
                if (success) {
                    // Tips depend on what differs: a sync flag change gives start or cancel; a
                    // layout change gives start; no change names the main speaker. Only the
                    // layout-changed path can set needShowToolBars, e.g. sync already on, local
                    // layout 1 and new view 2 shows the bars.
                    SyncLayoutValue syncLayoutValue = ZegoRoomManager.getInstance().getRoomSynchronizeLayoutValue();
                    if (syncLayoutValue == null) {
                        break;
                    }
                    if (ConferenceData.INSTANCE.getSyncLayout() != syncLayoutValue.isEnable()) {
                        if (syncLayoutValue.isEnable()) {
                            ToastUtils.showTopTips(R.string.sync_layout_start_send);
                        } else {
                            ToastUtils.showTopTips(R.string.sync_layout_cancel_send);

                        }
                    } else {
                        if (ConferenceData.INSTANCE.getConferenceLayout() != syncLayoutValue.getView()) {
                            ToastUtils.showTopTips(R.string.sync_layout_start_send);
                        } else {
                            String userId = ZegoRoomManager.getInstance().getMainSpeakerUserId();
                            UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
                            if (userModel != null) {
                                ToastUtils.showTopTips(R.string.sync_layout_main_send, userModel.getUserName());
                            }
                        }
                        if (ConferenceData.INSTANCE.getConferenceLayout() == 1) {
                            if (syncLayoutValue.getView() == 2) {
                                needShowToolBars = true;
                            }
                        }
                    }
                    // Sync and layout are recorded after the comparison above. The layout is taken
                    // from the server only while sync is on.
                    ConferenceData.INSTANCE.setSyncLayout(syncLayoutValue.isEnable());
                    if (ConferenceData.INSTANCE.getSyncLayout()) {
                        ConferenceData.INSTANCE.setConferenceLayout(syncLayoutValue.getView());
                    }
                } else {
                    if (ConferenceData.INSTANCE.getSyncLayout()) {
                        ToastUtils.showTopTips(R.string.sync_layout_cancel_failed);
                    } else {
                        ToastUtils.showTopTips(R.string.sync_layout_start_failed);
                    }
                }
                // Both video lists rebuild so tiles follow the new layout; the grid rebuilds only
                // in the video UI.
                if (ConferenceData.INSTANCE.isVideoUI()) {
                    mVideoModeWindow.notifyRVDataChanged();
                }
                mColdBenchWindow.notifyRVDataChanged();
                if (needShowToolBars) {
                    showToolBars();
                } else {
                    if(mAutoHideLeftBar.getVisibility()==View.VISIBLE)
                        updateSideToolCounts();
                    updateTitleBarContent();
                }
                break;
            case "assistant_hosts":
                onAssistChanged(controlValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void unRegisterCallback() {
        mVideoModeWindow.pause();
    }

    @Override
    public void onRoomControlChanged(String key, RoomControlValue controlValue) {
        Logger.i(TAG, "onRoomControlChanged()  :  key = " + key + ", controlValue = " + controlValue);
        switch (key) {
            case "roomcontrol_end_flag":
                // Value "0" is ignored, "2" shows the deleted-conference dialog, and any other
                // value shows the finished dialog naming whoever changed it.
                if (controlValue.getValue().equals("0")) {
                    break;
                } else if (controlValue.getValue().equals("2")) {
                    processConferenceFinishedByDeleted();
                } else {
                    processConferenceFinished(controlValue.getModifyUserName());
                }
                break;
            case "roomcontrol_sharing_state":
                onRoomSharingStateChanged();
                ZegoAndroidUtils.dismissDialog(loadingDialog);
                break;
            case "roomcontrol_enable_talk":
                boolean enable = controlValue.isEnable();
                UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
                if (!myUserModel.isWaiting()) {
                    ToastUtils.showTopTips(enable ? R.string.chat_enabled_by_host_tips : R.string.chat_disabled_by_host_tips);
                }
                // Plain attendees have chat enabled or disabled and any open chat input closed.
                // Hosts and assistant hosts only have the member list's extra controls closed.
                if (!myUserModel.isAdmin() && !myUserModel.isAssistHost()) {
                    mAutoHideBottomBars.setChatEnable(enable);
                    hideChatInputDialog();
                } else if (mMemberListWindow != null) {
                    mMemberListWindow.hideMoreControls();
                }
                break;
            case "roomcontrol_enable_audio":
                int tipsId = controlValue.isEnable() ? R.string.all_attendee_mic_on_by_host : R.string.all_attendee_mic_off_by_host;
                myUserModel = ZegoUserManager.getInstance().getMyUserModel();
                // Waiting users get both stored models updated silently. Others see a tip, and
                // their mic is switched only if it differs from the new value.
                if (myUserModel.isWaiting()) {
                    UserModel userModel = ZegoUserManager.getInstance().getUserModel(myUserModel.getUserId());
                    if (userModel != null) {
                        userModel.setMicEnable(controlValue.isEnable());
                    }
                    myUserModel.setMicEnable(controlValue.isEnable());
                    mAutoHideBottomBars.enableMic(controlValue.isEnable());
                } else {
                    ToastUtils.showTopTips(tipsId);
                    if (myUserModel.isMicEnable() != controlValue.isEnable()) {
                        ZegoUserManager.getInstance().enableMic(myUserModel.getUserId(), controlValue.isEnable());
                    }
                }
                break;
            case "roomcontrol_enable_video":
                myUserModel = ZegoUserManager.getInstance().getMyUserModel();
                // Waiting users take the value into both models. Others always get the "off" tip,
                // and a running camera is turned off; this path never turns it on.
                if (myUserModel.isWaiting()) {
                    UserModel userModel = ZegoUserManager.getInstance().getUserModel(myUserModel.getUserId());
                    if (userModel != null) {
                        userModel.setCameraEnable(controlValue.isEnable());
                    }
                    myUserModel.setCameraEnable(controlValue.isEnable());
                } else {
                    ToastUtils.showTopTips(R.string.all_attendee_camera_off_by_host);
                    if (myUserModel.isCameraEnable()) {
                        ZegoUserManager.getInstance().enableCamera(myUserModel.getUserId(), false);
                    }
                }
                break;
            case "roomcontrol_synchronize_layout":
                // 本地记录数据
                SyncLayoutValue syncLayoutValue = ZegoRoomManager.getInstance().getRoomSynchronizeLayoutValue();
                if (syncLayoutValue != null) {
                    boolean needShowToolBars = false;
                    myUserModel = ZegoUserManager.getInstance().getMyUserModel();
                    // Same comparison as in onSetRoomControl, but tips name the user who changed
                    // the setting and are not shown to waiting users. The layout-changed path also
                    // leaves full screen when it shows the bars.
                    if (ConferenceData.INSTANCE.getSyncLayout() != syncLayoutValue.isEnable()) {
                        if (!myUserModel.isWaiting()) {
                            if (syncLayoutValue.isEnable()) {
                                ToastUtils.showTopTips(R.string.sync_layout_start_recv, controlValue.getModifyUserName());
                            } else {
                                ToastUtils.showTopTips(R.string.sync_layout_cancel_recv, controlValue.getModifyUserName());
                            }
                        }
                    } else if (ConferenceData.INSTANCE.getConferenceLayout() != syncLayoutValue.getView()) {
                        if (ConferenceData.INSTANCE.getConferenceLayout() == 1) {
                            if (syncLayoutValue.getView() == 2) {
                                needShowToolBars = true;
                            }
                        }
                    } else {
                        if (!myUserModel.isWaiting()) {
                            String userId = ZegoRoomManager.getInstance().getMainSpeakerUserId();
                            UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
                            if (userModel != null) {
                                ToastUtils.showTopTips(R.string.sync_layout_main_recv, controlValue.getModifyUserName(), userModel.getUserName());
                            }
                        }
                    }
                    ConferenceData.INSTANCE.setSyncLayout(syncLayoutValue.isEnable());
                    if (ConferenceData.INSTANCE.getSyncLayout()) {
                        ConferenceData.INSTANCE.setConferenceLayout(syncLayoutValue.getView());
                    }
                    if (needShowToolBars) {
                        showToolBars();
                        mVideoModeWindow.exitFullScreenVideoViewWithUser();
                    } else {
                        if (mAutoHideLeftBar.getVisibility() == View.VISIBLE) {
                            updateSideToolCounts();
                        }
                        updateTitleBarContent();
                    }

                    if (ConferenceData.INSTANCE.isVideoUI()) {
                        mVideoModeWindow.notifyRVDataChanged();
                    }
                    mColdBenchWindow.notifyRVDataChanged();
                }
                break;
            case "assistant_hosts":
                onAssistChanged(controlValue);
                break;
            case "roomcontrol_lock_flag":
                myUserModel = ZegoUserManager.getInstance().getMyUserModel();
                // Only hosts and assistant hosts refresh the member list's extra controls on a
                // lock change.
                if (myUserModel.isAdmin() || myUserModel.isAssistHost()) {
                    if (mMemberListWindow != null) {
                        mMemberListWindow.updateMoreControls();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onAssistChanged(RoomControlValue controlValue) {
        // Parses the assistant change, and nothing happens when parsing yields null. The local
        // user counts as the assistant when either the assistant uid or the temp uid is theirs.
        @Nullable AssistHost.AssistantContent content = AssistHost.Companion.parseAssistant(controlValue.getValue());
        if (content != null) {
            String nickname = content.getNickname();
            boolean isSelfAssistant = ZegoUserManager.getInstance().isSelf(content.getAssistant_uid())
                    || ZegoUserManager.getInstance().isSelf(content.getAssistant_temp_uid());

            // Type 0 gives a new assistant chat unconditionally. Any other type returns the former
            // assistant to the room's chat setting.
            if (content.getType() == 0) {
                if (isSelfAssistant) {
                    mAutoHideBottomBars.setChatEnable(true);
                    ToastUtils.showTopTips(R.string.member_list_was_enabled_assistant_tips);
                } else {
                    ToastUtils.showTopTips(getString(R.string.member_list_enable_assistant_tips_placeholder, nickname));
                }
            } else {
                if (isSelfAssistant) {
                    mAutoHideBottomBars.setChatEnable(ZegoRoomManager.getInstance().isRoomChatInWordEnable());
                    ToastUtils.showTopTips(R.string.member_list_was_disabled_assistant_tips);
                } else {
                    ToastUtils.showTopTips(getString(R.string.member_list_disable_assistant_tips_placeholder, nickname));
                }
            }
        }
    }

    private void processConferenceFinished(String endUserName) {
        // Stops playback and leaves through the presenter before the dialog shows. The dialog has
        // one button, which runs conferenceFinished. endUserName is empty when
        // onConferenceStatusChanged calls this.
        ZegoStreamManager.getInstance().stopPlayAllStreams();
        mPresenter.leaveRoom();
        meetingEndDialog = ZegoMeetingDialog.newInstance(getString(R.string.conference_end), getString(R.string.has_end_the_conference, endUserName));
        meetingEndDialog.setLeftBtnVisible(false);
        meetingEndDialog.setConfirmListener(this::conferenceFinished);
        meetingEndDialog.show(getFragmentManager(), null);
    }

    private void processConferenceFinishedByDeleted() {
        // Same flow as processConferenceFinished, with the deleted-conference message.
        ZegoStreamManager.getInstance().stopPlayAllStreams();
        mPresenter.leaveRoom();
        meetingEndDialog = ZegoMeetingDialog.newInstance(getString(R.string.conference_end), getString(R.string.delete_conference_while_some_one_in));
        meetingEndDialog.setLeftBtnVisible(false);
        meetingEndDialog.setConfirmListener(this::conferenceFinished);
        meetingEndDialog.show(getFragmentManager(), null);
    }

    @Override
    public VideoForegroundContract.View getVideoForegroundView() {
        return mVideoForegroundView;
    }

    @Override
    public SimpleChatHistoryContract.View getChatView() {
        return chatFragment;
    }

    private void initChildViewsWhenDataReady() {
        // Display size comes first so courseware views built later get the right size. The synced
        // layout is stored before onSetRoomSharingState, so switchMeetingUI keeps it instead of
        // resetting to 1 or 3.
        initLayoutDisplaySize();
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        mExit.setText(userModel.isAdmin() ? R.string.conference_end : R.string.conference_leave);
        // Users without permission start with whiteboard input closed.
        if (!userModel.hasPermission()) {
            exitGraphInputDone();
        }
        SyncLayoutValue syncLayoutValue = ZegoRoomManager.getInstance().getRoomSynchronizeLayoutValue();
        if (syncLayoutValue != null) {
            ConferenceData.INSTANCE.setSyncLayout(syncLayoutValue.isEnable());
            if (ConferenceData.INSTANCE.getSyncLayout()) {
                ConferenceData.INSTANCE.setConferenceLayout(syncLayoutValue.getView());
            }
        }
        onSetRoomSharingState();
        mMemberListWindow.initMemberList(this, this::closeRightDrawer);
        mCloudDiskFragment.setDrawerCloseHandler(id -> closeRightDrawer());
        mVideoModeWindow.init();
        hideColdBenchVideos();
        mColdBenchWindow.onResume();

        //底部工具栏设置

        EnterExtraInfo.AttendConferenceConfig config = ZegoRoomManager.getInstance().getAttendConferenceConfig();
        boolean isAdmin = userModel.isAdmin();
        // Camera and mic buttons show when the config flag is 1 or the user is admin. Chat is on
        // for admins, assistant hosts, or when room chat is enabled.
        mAutoHideBottomBars.setCameraVisible(config.getAllow_use_camera() == 1 || isAdmin);
        mAutoHideBottomBars.setMicVisible(config.getAllow_use_mic() == 1 || isAdmin);
        mAutoHideBottomBars.setChatEnable(ZegoRoomManager.getInstance().isRoomChatInWordEnable() || isAdmin || userModel.isAssistHost());
        showToolBars();
    }

    public void closeRightDrawer() {
        zegoDrawerLayout.closeDrawer(Gravity.END);
    }

    private void tryPublishSelfStream() {
        // Asks for mic permission only for an admitted user whose mic should be on but has no
        // permission. Publishing then starts with both flags false either way; a later grant
        // publishes again through onPermissionsGranted.
        UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
        if (!userModel.isWaiting() && userModel.isMicEnable() && !hasAudioPermission()) {
            requestAudioPermissionInner();
        }
        mPresenter.startPublishSelfState(false, false);
    }

    @Override
    public boolean hasCameraPermission() {
        return PermissionManager.hasPermissions(getContext(), Manifest.permission.CAMERA);
    }

    @Override
    public boolean hasAudioPermission() {
        return PermissionManager.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onPermissionChanged(boolean hasPermission) {
        Logger.i(TAG, "onPermissionChanged() called with: hasPermission = [" + hasPermission + "]");
        mAutoHideBottomBars.onPermissionChanged();
        if (ConferenceData.INSTANCE.isVideoUI()) {
            mSideToolWbmark.setMarkToolVisible(false);
            mAutoHideBottomBars.setPagerIndexVisible(false);
        } else {
            VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            if (videoModuleModel != null) {
                mSideToolWbmark.setMarkToolVisible(false);
                mAutoHideBottomBars.setPagerIndexVisible(false);
            } else if ((videoModuleModel = ZegoVideoModuleManager.getInstance().getVideoModule(ZegoRoomManager.getInstance().getActiveModuleId())) != null) {
                mSideToolWbmark.setMarkToolVisible(false);
                mAutoHideBottomBars.setPagerIndexVisible(false);
            } else if (mDisplayedCoursewareView != null) {
                boolean isDoc = mDisplayedCoursewareView.getZegoCoursewareWrapper().isDoc();
                boolean isRenderSuccess = mDisplayedCoursewareView.isRenderSuccess();
                updateToolbarWhenCourseLoaded(isRenderSuccess, isDoc);
            }
        }

        // Losing permission closes whiteboard input and any close or switch dialog or share popup,
        // closes the drawer if the sharing list or sheet pane is open, and hides the open-count
        // view. Gaining it shows the bars.
        if (!hasPermission) {
            exitGraphInputDone();

            mSharingContentView.closeFinishCourseDialog();
            ZegoAndroidUtils.dismissDialog(closeShareContentDialog);

            mAutoHideBottomBars.closeSwitchModelDialog();
            mAutoHideBottomBars.hideSharePopupWindow();

            if (mSharingContentView.getVisibility() == View.VISIBLE || excelSheetView.getVisibility() == View.VISIBLE) {
                closeRightDrawer();
            }
            if (mDisplayedCoursewareView != null) {
                mDisplayedCoursewareView.getOpenCountView().setVisible(false);
            }
        } else {
            showToolBars();
        }
        if(mAutoHideLeftBar.getVisibility()==View.VISIBLE) {
            updateSideToolBtnsVisibility();
            updateSideToolCounts();
        }

        // 屏幕采集中且不在前台时，回到app
        if (ZegoRoomManager.getInstance().getCaptureStatus() > 1 && !isShowForeground) {
            ZegoAndroidUtils.backToApp(getActivity().getApplicationContext(), SplashActivity.class);
        }

    }

    @Override
    public void onStreamAdd(String streamId, String userId) {
        mStageVideoWindow.onVideoStreamAdd(streamId, userId);
    }

    private void registerWhiteboardMsg() {
        // Keeps one receiver per view lifetime and registers it on each call.
        if (myZegoMsgReceiver == null) {
            myZegoMsgReceiver = new MyZegoMsgReceiver(this);
        }
        ZegoMsgSender.getInstance().registerReceiver(myZegoMsgReceiver);
    }

    /**
     * Static and held through a WeakReference, so the singleton sender does not keep the fragment
     * alive. Events are dropped once the fragment has been collected or detached.
     */
    private static class MyZegoMsgReceiver implements ZegoMsgReceiver {
        private WeakReference<MeetingFragment> weakReference;

        MyZegoMsgReceiver(MeetingFragment meetingFragment) {
            this.weakReference = new WeakReference<>(meetingFragment);
        }

        @Override
        public void handZegoMsg(int event, Object... data) {
            MeetingFragment meetingFragment = weakReference.get();
            if (meetingFragment == null) {
                return;
            }
            if (!meetingFragment.isActive()) {
                return;
            }
            switch (event) {
                case 11002:
                    // findExtraByType picks the first argument of the requested type. Event 11002
                    // opens the text input with the Editable and int it carries; 11003 closes its
                    // keyboard; 21004 and 21005 set page count and page; 21006 syncs the Excel
                    // sheet index.
                    Editable editable = ZegoUtils.findExtraByType(Editable.class, data);
                    int textViewY = ZegoUtils.findExtraByType(Integer.class, data);
                    meetingFragment.checkAndOpenGraphInputDialog(editable, textViewY);
                    break;
                case 11003:
                    meetingFragment.closeGraphInputDialog();
                    break;
                case 21004:
                    int totalPage = ZegoUtils.findExtraByType(Integer.class, data);
                    meetingFragment.mAutoHideBottomBars.setDocumentPageCount(totalPage);
                    break;
                case 21005:
                    int currentPage = ZegoUtils.findExtraByType(Integer.class, data);
                    meetingFragment.mAutoHideBottomBars.setDocumentCurrentPage(currentPage);
                    break;
                case 21006:
                    int selectedIndex = ZegoUtils.findExtraByType(Integer.class, data);
                    meetingFragment.syncExcelSheetSelectedIndex(selectedIndex);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 打开白板文字输入框
     */
    private void checkAndOpenGraphInputDialog(Editable editable, int textViewY) {
        // Replaces any earlier text input with a new dialog. textViewY is only logged. Finishing
        // input sends 12004, the same message exitGraphInputDone sends.
        Logger.i(TAG, "checkAndOpenGraphInputDialog() called with: editable = [" + editable + "], textGraphBottom = [" + textViewY + "]");
        if (mWhiteboardInputDialog != null) {
            if (mWhiteboardInputDialog.isShowing()) {
                mWhiteboardInputDialog.dismiss();
            }
            mWhiteboardInputDialog = null;
        }

        mWhiteboardInputDialog = new WhiteboardInputDialog(getActivity());
        mWhiteboardInputDialog.setInputListener(() -> ZegoMsgSender.getInstance().send(12004));
        mWhiteboardInputDialog.setEditable(editable);
        mWhiteboardInputDialog.show();
    }

    private void closeGraphInputDialog() {
        // Closes only the input method; the dialog itself stays open.
        if (mWhiteboardInputDialog != null) {
            mWhiteboardInputDialog.closeInputMethod();
        }
    }

    public void showShareFloatWindow() {
        // Below Android 6.0 the window is always allowed. From 6.0 it needs overlay permission,
        // and without it nothing starts and captureWindowServiceStarted stays false.
        boolean canDrawWindow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                canDrawWindow = false;
            }
        }
        if (canDrawWindow) {
            startCaptureService(true);
        }
    }

    public void disMissShareFloatWindow() {
        // Sends the hide request only if the service was started. The flag stays true afterwards,
        // because startCaptureService sets it for both requests.
        Logger.i(TAG, "disMissShareFloatWindow() called");
        if (captureWindowServiceStarted) {
            startCaptureService(false);
        }
    }

    @Override
    public void activeMediaShare(long moduleId) {
        mStageVideoWindow.setVisibility(View.VISIBLE);
        gestureDetectorLayout.cancelCurrentTouchEvent();
        mStageVideoWindow.showMediaModule(moduleId);

        ZegoRoomManager.getInstance().setActiveModuleIdLocal(moduleId);
        switchMeetingUI(ZegoRoomManager.getInstance().isRoomInSharingState() ? 1 : 0);
        mSharingContentView.closeFinishCourseDialog();
        ZegoAndroidUtils.dismissDialog(closeShareContentDialog);
        ZegoAndroidUtils.dismissDialog(mWhiteboardInputDialog);
        mSideToolWbmark.setMarkToolVisible(false);
        mAutoHideBottomBars.setPagerIndexVisible(false);
        ZegoMsgSender.getInstance().send(12004);
        ZegoViewAnimationUtils.startRightViewAnimation(mWhiteboardToolbarLayout, false);
        if (zegoDrawerLayout.isDrawerOpen(Gravity.END) && mSharingContentView.getVisibility() == View.VISIBLE) {
            mSharingContentView.updateList();
        }
    }

    @Override
    public void activeCourseware(final ZegoCoursewareWrapper coursewareWrapper, final boolean newCreate) {
        Logger.i(TAG, "activeCourseware() called with: coursewareWrapper = [" + coursewareWrapper + "], newCreate = [" + newCreate + "]");
        // Modules the courseware manager does not know are ignored.
        ZegoCoursewareWrapper tempTaretCoursewareWrapper = ZegoCoursewareManager.getInstance().getCourseware(coursewareWrapper.getModuleId());
        if (tempTaretCoursewareWrapper == null) {
            return;
        }
        boolean needSwitchViews = false;
        ZegoRoomManager.getInstance().setActiveModuleIdLocal(coursewareWrapper.getModuleId());
        if (mStageVideoWindow.getVisibility() == View.VISIBLE) {
            mStageVideoWindow.setVisibility(View.GONE);
        }
        // A switch is needed when nothing is displayed or a different courseware is. The view is
        // reused when a child with the id exists; otherwise a new one is built, added and bound.
        if (mDisplayedCoursewareView == null || mDisplayedCoursewareView.getCoursewareId() != tempTaretCoursewareWrapper.getModuleId()) {
            needSwitchViews = true;
        }
        mSharingContentView.closeFinishCourseDialog();
        ZegoAndroidUtils.dismissDialog(closeShareContentDialog);
        ZegoAndroidUtils.dismissDialog(mWhiteboardInputDialog);
        // existedView becomes false only when a new view had to be created; it is true when the
        // same view was already displayed or a child was reused.
        boolean existedView = !needSwitchViews;
        if (needSwitchViews) {
            if (mDisplayedCoursewareView != null) {
                mDisplayedCoursewareView.setVisibility(View.GONE);
                mDisplayedCoursewareView.getOpenCountView().setVisibility(View.GONE);
            }
            ZegoCoursewareView temp;
            for (int i = 0; i < gestureDetectorLayout.getChildCount(); i++) {
                temp = (ZegoCoursewareView) gestureDetectorLayout.getChildAt(i);
                if (temp.getCoursewareId() == coursewareWrapper.getModuleId()) {
                    mDisplayedCoursewareView = temp;
                    mDisplayedCoursewareView.setVisibility(View.VISIBLE);
                    gestureDetectorLayout.activeChild(mDisplayedCoursewareView);
                    temp.onBeSwitch();
                    existedView = true;
                    break;
                }
            }
            if (!existedView) {
                mDisplayedCoursewareView = getCoursewareView();
                gestureDetectorLayout.addView(mDisplayedCoursewareView);
                gestureDetectorLayout.activeChild(mDisplayedCoursewareView);
                mDisplayedCoursewareView.bindCoursewareWrapper(coursewareWrapper, newCreate);
            }
            mWhiteboardToolbarLayout.setCurrentWhiteboardId(coursewareWrapper.getWhiteboardId());
        }

        // With permission, the mark tool's selection is restored using !isBlank() as its default.
        if (ZegoUserManager.getInstance().getMyUserModel().hasPermission()) {
            boolean markToolSelected = !coursewareWrapper.isBlank();
            mSideToolWbmark.setMarkToolSelectState(mSideToolWbmark.isMarkToolSelected(markToolSelected), markToolSelected);
        }

        Logger.i(TAG, "activeCourseware,existedView : " + existedView);

        // A reused view updates the toolbar from its current render result and page index. A new
        // blank courseware updates at once; a new non-blank one hides marking, paging and the
        // whiteboard toolbar until its load listener reports.
        if (existedView) {
            if (coursewareWrapper.isExcel()) {
                excelSheetView.setSelectedSheetIndex(coursewareWrapper.getHorizontalPage());
            }
            boolean isDoc = mDisplayedCoursewareView.getZegoCoursewareWrapper().isDoc();
            boolean isRenderSuccess = mDisplayedCoursewareView.isRenderSuccess();
            updateToolbarWhenCourseLoaded(isRenderSuccess, isDoc);
            mDisplayedCoursewareView.updatePageIndex();
        } else {
            if (coursewareWrapper.isBlank()) {
                boolean isDoc = mDisplayedCoursewareView.getZegoCoursewareWrapper().isDoc();
                boolean isRenderSuccess = mDisplayedCoursewareView.isRenderSuccess();
                updateToolbarWhenCourseLoaded(isRenderSuccess, isDoc);
            } else {
                mSideToolWbmark.setMarkToolVisible(false);
                mAutoHideBottomBars.setPagerIndexVisible(false);
                ZegoMsgSender.getInstance().send(12004);
                ZegoViewAnimationUtils.startRightViewAnimation(mWhiteboardToolbarLayout, false);
                if (coursewareWrapper.isExcel()) {
                    excelSheetView.setSelectedSheetIndex(coursewareWrapper.getHorizontalPage());
                }
            }
            mDisplayedCoursewareView.activeContent(false);
        }
        // The listener is replaced on each activation, and results for a view no longer displayed
        // are ignored.
        mDisplayedCoursewareView.setOnContentLoadListener((coursewareWrapper1, result) -> {
            Logger.i(TAG, "setOnContentLoadListener() called with: coursewareWrapper = [" + coursewareWrapper + "], newCreate = [" + newCreate + "]");
            if (mDisplayedCoursewareView.getCoursewareId() == coursewareWrapper1.getModuleId()) {
                boolean isDoc = mDisplayedCoursewareView.getZegoCoursewareWrapper().isDoc();
                updateToolbarWhenCourseLoaded(result, isDoc);
            }
        });
        // 更新标题内容
        updateTitleBarContent();
        if (zegoDrawerLayout.isDrawerOpen(Gravity.END) && mSharingContentView.getVisibility() == View.VISIBLE) {
            mSharingContentView.updateList();
        }
        // Re-runs the UI switch with the new active module. The creator of a newly created
        // courseware also gets the bars.
        switchMeetingUI(ZegoRoomManager.getInstance().isRoomInSharingState() ? 1 : 0);
        boolean isSelf = ZegoUserManager.getInstance().isSelf(coursewareWrapper.getCreatorId());
        if (newCreate && isSelf) {
            showToolBars();
        }
    }

    private void updateToolbarWhenCourseLoaded(boolean result, boolean isDoc) {
        // Needs a displayed courseware view. In the sharing UI the mark tool shows only with no
        // media or screen share, with permission and a successful load; paging follows the load
        // result.
        Logger.i(TAG, "updateToolbarWhenCourseLoaded() called with: success = [" + result + "]");
        boolean hasPermission = ZegoUserManager.getInstance().getMyUserModel().hasPermission();

        if (ConferenceData.INSTANCE.isShareUI()) {
            boolean isMediaShowing = mStageVideoWindow.getVisibility() == View.VISIBLE;
            boolean isOtherSharing = isMediaShowing || screenShareWindowView.isShareViewShowed();

            mSideToolWbmark.setMarkToolVisible(!isOtherSharing && hasPermission && result);
            mAutoHideBottomBars.setPagerIndexVisible(result);
        }

        // The whiteboard toolbar needs permission, a loaded document and a selected mark tool,
        // with isDoc as its default. Otherwise 12004 is sent. The document takes touch only while
        // the tool is both visible and selected.
        boolean showViewState = hasPermission && result && mSideToolWbmark.isMarkToolSelected(isDoc);
        ZegoViewAnimationUtils.startRightViewAnimation(mWhiteboardToolbarLayout, showViewState);
        if (showViewState) {
            mWhiteboardToolbarLayout.prepareSDKDraw();
        } else {
            ZegoMsgSender.getInstance().send(12004);
        }
        mDisplayedCoursewareView.requestTouchEvent(mSideToolWbmark.isToolMarkVisible() && mSideToolWbmark.isMarkToolSelected(isDoc));

        if (!result) {
            return;
        }
        ZegoCoursewareWrapper coursewareWrapper = mDisplayedCoursewareView.getZegoCoursewareWrapper();
        if (coursewareWrapper == null) {
            return;
        }
        // For Excel, the sheet name comes from the pane's selected index, which must fall within
        // the sheet names.
        if (ConferenceData.INSTANCE.isShareUI()) {
            mAutoHideBottomBars.showExcelIndex(coursewareWrapper.isExcel());
            List<String> sheetNames = coursewareWrapper.getExcelSheetNames();
            if (sheetNames != null && sheetNames.size() > 0) {
                mAutoHideBottomBars.setExcelName(sheetNames.get(excelSheetView.getSelectedSheetIndex()));
            }
        }
    }

    @Override
    public void onConferenceStatusChanged(int status) {
        Logger.i(TAG, "onConferenceStatusChanged()  : status = " + status);
        dismissAllDialogs();
        switch (status) {
            case 4:
            case 8:
                processConferenceFinished("");
                break;

            case 5:
                processConferenceFinishedByDeleted();
                break;

            case 100:
                mPresenter.leaveRoom();
                ZegoMeetingDialog removedDialog = ZegoMeetingDialog.newInstance(getString(R.string.meeting_remove),
                        ZegoUserManager.getInstance().getMyUserModel().getRole() == 1 ?
                                getString(R.string.iap_low_balance_kickout_attendee_alert_msg) : getString(R.string.iap_low_balance_kickout_host_alert_msg));
                removedDialog.setLeftBtnVisible(false);
                removedDialog.setConfirmListener(this::leaveRoom);
                removedDialog.show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onPrepareFailed() {
        // A failed data pull swaps the loading dialog for a retry-or-exit dialog.
        Logger.e(TAG, "onPrepareFailed() called");
        ZegoAndroidUtils.dismissDialog(loadingDialog);
        showPrepareFailedDialog();
    }

    public void showLoadingDialog(int msgId) {
        // An already showing dialog is kept and its message is not replaced.
        if(loadingDialog!=null && loadingDialog.isShowing())return;
        loadingDialog = AlertDialogUtils.createProgressDialog(getContext(), msgId);
        loadingDialog.show();
    }

    public void showCloseModuleLoadingDialog() {
        // Any earlier close-progress dialog is dismissed before a new one is created.
        ZegoAndroidUtils.dismissDialog(closeCourseLoadingDialog);
        closeCourseLoadingDialog = AlertDialogUtils.createProgressDialog(getContext(), R.string.file_closing);
        closeCourseLoadingDialog.show();
    }

    public void hideCloseModuleLoadingDialog() {
        ZegoAndroidUtils.dismissDialog(closeCourseLoadingDialog);
    }

    private void showPrepareFailedDialog() {
        // Exit leaves the room. Retry clears stage views and pulls data again, and the result
        // comes back through onMeetingInitComplete or onPrepareFailed.
        prepareFailedDialog = ZegoMeetingDialog.newInstance(getString(R.string.network_reconnect_failed_title), getString(R.string.network_reconnect_failed_tips));
        prepareFailedDialog.setLeftBtnString(getString(R.string.exit));
        prepareFailedDialog.setRightBtnString(getString(R.string.retry));
        prepareFailedDialog.setDialogClickListener(new ZegoMeetingDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                mPresenter.leaveRoom();
                leaveRoom();
            }

            @Override
            public void onConfirm() {
                prepareFailedDialog.dismiss();
                showLoadingDialog(R.string.joining_conference);
                mStageVideoWindow.clearViews();
                mPresenter.clearAndPullData();
            }
        });
        prepareFailedDialog.show(getFragmentManager(), null);
    }

    @Override
    public void showOfflineDialog() {
        dismissReconnectDialog();
        VideoModuleModel videoModuleModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
        if (videoModuleModel != null) {
            ZegoRoomManager.getInstance().stopCapture();
            onScreenSharedEnd(videoModuleModel, true);
        }
        offlineDialog = ZegoMeetingDialog.newInstance(getString(R.string.network_connect_failed_mobile_title),
                getString(R.string.network_connect_failed_mobile_tips));
        offlineDialog.setLeftBtnString(getString(R.string.exit));
        offlineDialog.setRightBtnString(getString(R.string.retry));
        offlineDialog.setDialogClickListener(new ZegoMeetingDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                mPresenter.leaveRoom();
                leaveRoom();
            }

            @Override
            public void onConfirm() {
                if (NetworkUtil.isConnected(getActivity())) {
                    offlineDialog.dismiss();
                    showReconnectDialog();
                    mPresenter.reenterRoom();
                } else ToastUtils.showTopTips(getString(R.string.network_failure));
            }
        });
        offlineDialog.show(getFragmentManager(), null);
    }

    @Override
    public void showReconnectDialog() {
        // Also hides the open-count view while reconnecting.
        showLoadingDialog(R.string.joining_conference_network_reconnect);
        if (mDisplayedCoursewareView != null) {
            mDisplayedCoursewareView.getOpenCountView().setVisible(false);
        }
    }

    @Override
    public void dismissReconnectDialog() {
        ZegoAndroidUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onReconnect(int errorCode) {
        dismissReconnectDialog();
        ToastUtils.showTopTips(R.string.network_reconnect_succeeded);
        ChatMessageManager.getInstance().retrieveMessagesFromNetworkBroken();
        if (mDisplayedCoursewareView != null) {
            mDisplayedCoursewareView.getWhiteboardView().updateCanvas();
        }
    }

    @Override
    public void onScreenShareStart(VideoModuleModel videoModuleModel) {
        Logger.i(TAG, "onScreenShareStart() called with: videoModuleModel = [" + videoModuleModel + "]");
        if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
            if (ZegoRoomManager.getInstance().getCaptureStatus() == 0) {
                return;
            }
            // 回到桌面并显示共享浮窗
            if (!captureWindowServiceStarted) {
                ZegoAndroidUtils.backToDesktop(getActivity());
                showShareFloatWindow();
            }
        }

        gestureDetectorLayout.cancelCurrentTouchEvent();
        ZegoRoomManager.getInstance().setRoomSharingStateLocal(true);
        switchMeetingUI(1);
        screenShareWindowView.startShare(videoModuleModel);
    }

    @Override
    public void onScreenSharedEnd(VideoModuleModel videoModuleModel, boolean isUserClicked) {
        screenShareWindowView.stopShare(videoModuleModel);
        Logger.i(TAG, "onScreenSharedEnd,captureWindowServiceStarted: " + captureWindowServiceStarted);
        // 自己的屏幕共享结束时，关闭浮窗service，不在前台则回到app
        if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId()) && captureWindowServiceStarted) {
            if (!isShowForeground) {
                ZegoAndroidUtils.backToApp(getActivity().getApplicationContext(), SplashActivity.class);
            }
            stopCaptureService();
        }

        UserModel userModel = ZegoUserManager.getInstance().getUserModel(videoModuleModel.getCreatorId());
        if (isUserClicked) {
            if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                ToastUtils.showTopTips(getString(R.string.share_screen_ended_tips));
                ZegoRoomManager.getInstance().stopCapture();
            } else {
                if (userModel != null) {
                    String sharerName = userModel.getUserName();
                    if (!ZegoUserManager.getInstance().getMyUserModel().isWaiting()) {
                        ToastUtils.showTopTips(getString(R.string.share_screen_ended_others_tips, sharerName));
                    }
                }
            }
        } else {
            if (ZegoUserManager.getInstance().isSelf(videoModuleModel.getCreatorId())) {
                if (ZegoRoomManager.getInstance().getCaptureStatus() != 0) {
                    ToastUtils.showTopTips(getString(R.string.share_screen_other_end_sharing_tips));
                }
                ZegoRoomManager.getInstance().stopCapture();
            } else {
                if (userModel != null) {
                    String sharerName = userModel.getUserName();
                    if (!ZegoUserManager.getInstance().getMyUserModel().isWaiting()) {
                        ToastUtils.showTopTips(getString(R.string.share_screen_ended_others_tips, sharerName));
                    }
                }
            }
        }
    }

    private void startCaptureService(boolean isShow) {
        // One service is used for both showing and hiding, chosen by the boolean "SHOW" extra.
        Intent intent = new Intent(getActivity(), CaptureWindowService.class);
        intent.putExtra("SHOW", isShow);
        getActivity().startService(intent);
        captureWindowServiceStarted = true;
    }

    private void stopCaptureService() {
        // The only place that clears captureWindowServiceStarted.
        Intent intent = new Intent(getActivity(), CaptureWindowService.class);
        getActivity().stopService(intent);
        captureWindowServiceStarted = false;
    }

    @Override
    public void setPresenter(MeetingPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        return mIAttached;
    }


    public void showLeaveRoomDialog() {
        // A non-admin with uploaded files goes straight to the interrupt dialog. The leave dialog
        // is built once. Leaving runs 200 ms later on the bottom bar's message queue; ending sets
        // the end flag, and onSetRoomControl then ends the conference and leaves.
        Logger.i(TAG, "showLeaveRoomDialog() ");
        hideToolBars();
        UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();

        if (!myUserModel.isAdmin() && ZegoSharedFileManager.getInstance().hasUploadedFiles()) {
            showInterruptUploadingDialog(true);
            return;
        }

        if (zegoLeaveDialog == null) {
            zegoLeaveDialog = ZegoLeaveDialog.newInstance(myUserModel.isAdmin());
            zegoLeaveDialog.setDialogClickListener(new ZegoLeaveDialog.Listener() {
                @Override
                public void onFirstItemClick() {
                    zegoLeaveDialog.dismiss();
                    if (ZegoSharedFileManager.getInstance().hasUploadedFiles()) {
                        showInterruptUploadingDialog(true);
                    } else {
                        mAutoHideBottomBars.postDelayed(() -> {
                            mPresenter.leaveRoom();
                            leaveRoom();
                        }, 200);
                    }
                }

                @Override
                public void onSecondItemClick() {
                    zegoLeaveDialog.dismiss();
                    if (ZegoSharedFileManager.getInstance().hasUploadedFiles()) {
                        showInterruptUploadingDialog(false);
                    } else {
                        // 结束会议
                        ZegoRoomManager.getInstance().setRoomControl("roomcontrol_end_flag", true);
                        exitRoom();
                    }
                }
            });
        }
        zegoLeaveDialog.show(getFragmentManager(), null);
    }

    private void showInterruptUploadingDialog(boolean isLeaveRoom) {
        // isLeaveRoom picks both the text and the action: true leaves the room, false ends the
        // conference.
        String title;
        String message;
        if (isLeaveRoom) {
            title = getString(R.string.exit_conference_alert_title);
            message = getString(R.string.file_cancel_upload_leave_room_alert_msg);
        } else {
            title = getString(R.string.conference_end);
            message = getString(R.string.file_cancel_upload_end_room_alert_msg);
        }
        interruptUploadingDialog = ZegoMeetingDialog.newInstance(title, message);
        interruptUploadingDialog.setConfirmListener(() -> {
            if (isLeaveRoom) {
                mPresenter.leaveRoom();
                leaveRoom();
            } else {
                ZegoRoomManager.getInstance().setRoomControl("roomcontrol_end_flag", true);
                exitRoom();
            }
        });
        interruptUploadingDialog.show(getFragmentManager(), null);
    }

    /**
     * 设置离开会议时是否跳转到主页及其参数
     */
    public void setOrgHasChange(boolean orgHasChange, int status, String companyName) {
        this.orgHasChange = orgHasChange;
        this.status = status;
        this.companyName = companyName;
    }

    @Override
    public void leaveRoom() {
        Activity activity = getActivity();
        if (activity != null) {
            mCloudDiskFragment.viewDidDisappear(true);
            mAutoHideBottomBars.unRegisterReceiver();
            mMemberListWindow.unRegisterCallback();
            if (orgHasChange) {
                activity.startActivity(MainActivity.createMainActivityIntent(activity,
                        true, status, companyName));
            } else {
                activity.finish();
            }
            dismissAllDialogs();
        }
    }

    @Override
    public void exitRoom() {
        Activity activity = getActivity();
        if (activity != null) {
            mCloudDiskFragment.viewDidDisappear(true);
        }
    }

    @Override
    public void onEnterSucceed() {
        ToastUtils.showTopTips(R.string.network_reconnect_succeeded);
        enterMeeting();
    }

    @Override
    public void onEnterFromWait() {
        HashSet<String> streamIdList = ConferenceData.INSTANCE.getConferenceVisibleStreamList();
        Logger.i(TAG, "onEnterFromWait streamIdList.length:" + streamIdList.size());
        ZegoStreamManager.getInstance().startPlayAllStreamsFromWait(streamIdList);
        if (ConferenceData.INSTANCE.isShareUI()) {
            mColdBenchWindow.notifyRVDataChanged();
            VideoModuleModel screenModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
            if (screenModel != null) {
                onScreenShareStart(screenModel);
            }
        } else if (ConferenceData.INSTANCE.isVideoUI()) {
            mVideoModeWindow.notifyRVDataChanged();
        }
        UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
        mWaitingJoinShader.setVisibility(myUserModel.isWaiting() ? View.VISIBLE : View.GONE);
        tryPublishSelfStream();
    }

    @Override
    public void onEnterWait() {
        Logger.i(TAG, "onEnterWait");
        ZegoStreamManager.getInstance().stopPlayAllStreamsOnWait();
        UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
        mWaitingJoinShader.setVisibility(myUserModel.isWaiting() ? View.VISIBLE : View.GONE);
        dismissAllDialogs();
        ZegoRoomManager.getInstance().stopSelfScreenShare();
    }

    private void enterMeeting() {
        // 重连：隐藏前景工具栏
        mVideoForegroundView.hideForegroundTools(null);
        // 重连：清除舞台视频
        mStageVideoWindow.clearViews();
        // 重连：重置message
        ChatMessageManager.getInstance().reset();
        // The chat list is redrawn after the reset and before history is fetched again.
        chatFragment.notifyDataSetChanged();
        ChatMessageManager.getInstance().getHistoryMessage();
        dismissReconnectDialog();
        // 重连：隐藏打开人数的动画
        if (mDisplayedCoursewareView != null) {
            mDisplayedCoursewareView.getOpenCountView().setVisible(false);
        }
        // Dropping the displayed view and every courseware child makes the next activeModule build
        // fresh views.
        mDisplayedCoursewareView = null;
        gestureDetectorLayout.removeAllViews();
        gestureDetectorLayout.onRemoveAllViews();
        UserModel myUserModel = ZegoUserManager.getInstance().getMyUserModel();
        mWaitingJoinShader.setVisibility(myUserModel.isWaiting() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEnterFailed(int errorCode) {
        Logger.d(TAG, "onEnterRoom() errorCode = " + errorCode);
        if (errorCode == 52001105) {
            showReEnterFailedDialog(errorCode);
        } else {
            showOfflineDialog();
        }
    }

    private void showReEnterFailedDialog(int errorCode) {
        // Exit and retry behave as in the offline dialog: retry needs a connection and then
        // re-enters the room.
        mEnterFailedDialog = ZegoMeetingDialog.newInstance(getString(R.string.tip), getString(R.string.join_failed_conference_room_reaches_toplimit));
        mEnterFailedDialog.setLeftBtnString(getString(R.string.exit));
        mEnterFailedDialog.setRightBtnString(getString(R.string.retry));
        mEnterFailedDialog.setDialogClickListener(new ZegoMeetingDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                mPresenter.leaveRoom();
                leaveRoom();
            }

            @Override
            public void onConfirm() {
                if (NetworkUtil.isConnected(getActivity())) {
                    mEnterFailedDialog.dismiss();
                    showReconnectDialog();
                    mPresenter.reenterRoom();
                } else {
                    ToastUtils.showTopTips(getString(R.string.network_failure));
                }
            }
        });
        mEnterFailedDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onKickOut(final int kickReason, String customReason) {
        if (kickReason != OUT_BY_HOST) {
            String title = getString(R.string.tip);
            String description = getString(R.string.on_kickout);
            String button = getString(R.string.i_get_it);
            kickOffDialog = ZegoMeetingDialog.newInstance(title, description);
            kickOffDialog.setLeftBtnVisible(false);
            kickOffDialog.setRightBtnString(button);
            kickOffDialog.setConfirmListener(() -> leaveRoom());
            kickOffDialog.show(getFragmentManager(), null);
        } else {
            String title = getString(R.string.meeting_remove);
            String description = getString(R.string.meeting_removed_already);

            // customReason must be non-null in this branch. The two device codes replace the removal
            // text; any other value keeps it.
            if (customReason.equals(CONFERENCE_ANOTHER_PC_ENTER)) {
                title = getString(R.string.exit_conference_alert_title);
                description = getString(R.string.device_manage_meeting_already_by_pc);
            } else if (customReason.equals(CONFERENCE_ANOTHER_PHONE_ENTER)) {
                title = getString(R.string.exit_conference_alert_title);
                description = getString(R.string.device_manage_meeting_already_by_phone);
            }
            kickOffDialog = ZegoMeetingDialog.newInstance(title, description);
            kickOffDialog.setLeftBtnVisible(false);
            kickOffDialog.setConfirmListener(() -> conferenceFinished());
            kickOffDialog.show(getFragmentManager(), null);
        }
        // 不在前台时回到app显示提示
        if (!isShowForeground) {
            ZegoAndroidUtils.backToApp(getActivity().getApplicationContext(), SplashActivity.class);
        }
        disMissShareFloatWindow();
    }

    @Override
    public void activeModule(long moduleId) {
        Logger.i(TAG, "activeModule() called with: moduleId = [" + moduleId + "]");
        if (ZegoVideoModuleManager.getInstance().getVideoModule(moduleId) != null) {
            activeMediaShare(moduleId);
        } else {
            ZegoCoursewareWrapper coursewareWrapper = ZegoCoursewareManager.getInstance().getCourseware(moduleId);
            if (coursewareWrapper != null) {
                activeCourseware(coursewareWrapper, false);
            } else {
                // 清除课件&屏幕共享后，退出白板模式
                VideoModuleModel screenModel = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
                int mediaCount = ZegoVideoModuleManager.getInstance().getMediaVideoModelCount();
                if (ZegoCoursewareManager.getInstance().getCoursewareCount() == 0 && screenModel == null && mediaCount == 0) {
                    mAutoHideBottomBars.setPagerIndexVisible(false);
                    mSideToolWbmark.setMarkToolVisible(false);
                    ZegoViewAnimationUtils.startRightViewAnimation(mWhiteboardToolbarLayout, false);
                    ZegoRoomManager.getInstance().setRoomSharingStateLocal(false);
                    switchMeetingUI(0);
                }
            }
        }
    }

    private void initStreamDebugListener(View root) {
        // The video grid, the screen share and the bench all open the same debug window for the
        // tapped stream.
        mStreamDebugWindow = root.findViewById(R.id.stream_debug_window);
        mVideoModeWindow.setDebugListener(streamId -> showStreamDebugView(streamId));
        screenShareWindowView.setDebugListener(streamId -> showStreamDebugView(streamId));
        mColdBenchWindow.setDebugListener(streamId -> showStreamDebugView(streamId));
    }

    private void showStreamDebugView(String streamId) {
        // Null or empty stream ids are ignored.
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        mStreamDebugWindow.startDebug(streamId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the change to the analytics auto-track helper and does nothing else.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        // Marks the fragment as in the foreground again after a pause, and reports the resume to
        // analytics.
        isShowForeground = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the created view to analytics; views are bound earlier in onCreateView.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only reports the visibility hint to analytics.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
