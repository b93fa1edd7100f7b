/*
 * Shows the conference member list as a panel: it inflates its layout, lists participants through
 * a MembersAdapter, and gives admins or assist hosts bulk mic and camera controls, a lock switch,
 * a text-chat switch and a per-member popup menu for assist host, waiting and removal actions.
 * initMemberList must be called before the panel is used. It registers this view as a user
 * callback, keeps the fragment that every dialog needs, and works out adminMode. The adminMode
 * flag is the shared state behind the bottom bar, the lock row, the title wording and whether
 * camera or mic events are passed on. ZegoUserManager events come back through the IUserCallback
 * methods and are passed to the adapter, and role changes for the local user rebuild the admin
 * controls. unRegisterCallback undoes the registration.
 */
package com.zego.videoconference.business.memberlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.OnSingleClickListener;
import com.zego.videoconference.utils.ScreenUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.ZegoPopupWindow;
import com.zego.videoconference.widget.dialog.ZegoCheckBoxDialog;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.person.IOnKickOutUserCallback;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.IUserCallback;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's item-click listener, because initView passes this to the
 * MembersAdapter constructor, so onMoreActionClick is called from list rows.
 */
public class MemberListWindow extends ConstraintLayout implements IUserCallback, MembersAdapter.IItemClickListener {
    private static final String TAG = "MemberListWindow";
    private TextView mTitle;
    private View mPopupWindowShadow;
    private RecyclerView mRecyclerView;
    // 是否是管理员或是助理主持人模式
    private boolean adminMode = false;
    private MembersAdapter mMembersAdapter;
    private ConstraintLayout mBottomLayout;
    private ImageView mCloseView;
    /**
     * Its selected flag works in reverse: true means the more-controls panel is hidden and the
     * next tap on moreLayout shows it. hideMoreControls sets it to true and showMoreControls sets
     * it to false.
     */
    private TextView more;
    private ConstraintLayout moreControls;
    private TextView mLockConference;
    private Switch mLockConferenceSwitch;
    /**
     * Kept in a field, like the mic dialogs, so closeAllDialog can dismiss it when the local
     * user's role changes.
     */
    private ZegoCheckBoxDialog closeCameraDialog;
    private TextView mClosedCamera;
    private DeviceListener mDeviceListener;
    private Context mContext;
    /**
     * Kept so onRoleChanged can dismiss a menu whose commands were built for the old role.
     */
    private ZegoPopupWindow morePopupWindow;
    private Switch chatInWordSwitch;
    /**
     * Cached room lock state. updateMoreControls reads it from ZegoRoomManager and lockConference
     * flips it after sending a lock request.
     */
    private boolean isLock;


    public MemberListWindow(Context context) {
        this(context, null);
    }

    /**
     * initView runs during construction while mDeviceListener is still null. The adapter therefore
     * only gets a real listener through this setter, which forwards it as soon as the adapter
     * exists.
     */
    public void setDeviceListener(DeviceListener deviceListener) {
        mDeviceListener = deviceListener;
        if (mMembersAdapter != null) {
            mMembersAdapter.setDeviceListener(deviceListener);
        }
    }


    public MemberListWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * The layout must be inflated into this view before initView runs, because every findViewById
     * in initView looks inside the inflated layout_member_list.
     */
    public MemberListWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_member_list, this);
        initView();
    }

    /**
     * Only finds the views and sets up the RecyclerView with a vertical LinearLayoutManager. The
     * listeners that depend on role are bound later in updateViewMode, once initMemberList knows
     * adminMode.
     */
    private void initView() {
        mCloseView = findViewById(R.id.close);
        mCloseView.setOnClickListener(v -> {
            hideMemberView();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mTitle = findViewById(R.id.title);
        mPopupWindowShadow = findViewById(R.id.popup_window_shadow);
        mRecyclerView = findViewById(R.id.recycler_view);
        mMembersAdapter = new MembersAdapter(getContext(), this);
        mMembersAdapter.setDeviceListener(mDeviceListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mMembersAdapter);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mCloseMic = findViewById(R.id.close_mic);
        mOpenMic = findViewById(R.id.open_mic);
        moreLayout = findViewById(R.id.more_layout);
        more = findViewById(R.id.more);
        // Starts as not selected, so the first tap on moreLayout goes to hideMoreControls.
        more.setSelected(false);
        moreControls = findViewById(R.id.more_controls_layout);
        mLockConference = findViewById(R.id.lock_conference);
        mLockConferenceSwitch = findViewById(R.id.lock_conference_switch);
        mClosedCamera = findViewById(R.id.close_camera);
        chatInWordSwitch = findViewById(R.id.allow_attendee_chat_in_word_switch);
    }

    /**
     * Returns early while moreControls is still null, before initView has bound it. Otherwise it
     * fades the panel out over 100 ms and marks more as selected so the next tap shows the panel
     * again. It also removes the lock-switch and overlay listeners, so they are live only while
     * the panel is open.
     */
    public void hideMoreControls() {
        if (moreControls == null) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(100);
        moreControls.setAnimation(alphaAnimation);
        moreControls.setVisibility(GONE);
        more.setSelected(true);
        mLockConferenceSwitch.setOnClickListener(null);
        moreControls.setOnClickListener(null);
    }


    /**
     * Dismisses each tracked dialog and clears its field, so a later role change does not dismiss
     * a dialog twice. Dialogs that were never created are skipped.
     */
    private void closeAllDialog() {
        if (closeCameraDialog != null) {
            closeCameraDialog.dismiss();
            closeCameraDialog = null;
        }
        if (openMicDialog != null) {
            openMicDialog.dismiss();
            openMicDialog = null;
        }
        if (closeMicDialog != null) {
            closeMicDialog.dismiss();
            closeMicDialog = null;
        }
    }


    /**
     * Fades the panel in over 100 ms. The panel is made VISIBLE before updateMoreControls is
     * called, because that method does nothing while the panel is hidden and the switches would
     * otherwise show stale states. A tap on the panel background closes it again.
     */
    private void showMoreControls() {
        if (moreControls == null) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(100);
        moreControls.setAnimation(alphaAnimation);
        more.setSelected(false);
        moreControls.setVisibility(VISIBLE);
        updateMoreControls();
        moreControls.setOnClickListener(v -> {
            hideMoreControls();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Public so callers can refresh the switches when the room state changes. It does nothing
     * unless the panel is visible, so a hidden panel always reads fresh values from
     * ZegoRoomManager when it is next shown.
     */
    public void updateMoreControls() {
        if (moreControls == null) {
            return;
        }
        if (moreControls.getVisibility() == VISIBLE) {
            chatInWordSwitch.setChecked(ZegoRoomManager.getInstance().isRoomChatInWordEnable());
            isLock = ZegoRoomManager.getInstance().isRoomControlLock();

            // The lock row appears only when the local user is in admin mode and the
            // attend-conference config has enable_lock_or_unlock_meeting equal to 1. In every
            // other case the label and switch are hidden and the switch listener is left unbound.
            if (adminMode
                    && 1 == ZegoRoomManager.getInstance().getAttendConferenceConfig().getEnable_lock_or_unlock_meeting()) {
                setLockConferenceVisibility(View.VISIBLE);
                mLockConferenceSwitch.setChecked(isLock);
                mLockConferenceSwitch.setOnClickListener(v -> {
                    lockConference();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                setLockConferenceVisibility(View.GONE);
            }

        }
    }

    /**
     * Keeps the lock label and its switch in the same visibility, so one is never shown without
     * the other.
     */
    private void setLockConferenceVisibility(int visibility) {
        mLockConference.setVisibility(visibility);
        mLockConferenceSwitch.setVisibility(visibility);
    }

    /**
     * Shows the bottom bar only when adminMode is true and the config has
     * enable_all_turn_on_off_mic equal to 1. The listeners are set again on each call, which
     * replaces the previous ones. When the bar is hidden, the old listeners stay attached but
     * cannot be reached.
     */
    private void updateViewMode() {
        boolean showControls = ZegoRoomManager.getInstance().getAttendConferenceConfig().getEnable_all_turn_on_off_mic() == 1;
        // 管理员模式显示控制台按钮
        if (adminMode && showControls) {
            //显示控制台按钮
            mBottomLayout.setVisibility(VISIBLE);
            mCloseMic.setOnClickListener(v -> {
                closeMic();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mOpenMic.setOnClickListener(v -> {
                openMic();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });


            mClosedCamera.setOnClickListener(v -> {
                closeCamera();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // By the time this runs, the Switch has already toggled itself, so isChecked is the
            // new state. Checked logs "chat_unbanned" and passes true to setRoomChatInWordEnable.
            chatInWordSwitch.setOnClickListener(v -> {
                boolean isOpenChatInWord = chatInWordSwitch.isChecked();
                trackMeetingRoomManage(isOpenChatInWord ? "chat_unbanned" : "chat_banned");
                chatInWordSwitch.setChecked(isOpenChatInWord);
                ZegoRoomManager.getInstance().setRoomChatInWordEnable(isOpenChatInWord);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });


            // Reads the selected flag of more to decide the direction. True opens the
            // more-controls panel and false closes it.
            moreLayout.setOnClickListener(new OnSingleClickListener((v) -> {
                Logger.d(TAG, "more isSelected: " + more.isSelected());
                if (more.isSelected()) {
                    showMoreControls();
                } else {
                    hideMoreControls();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }, 500));
        } else {
            mBottomLayout.setVisibility(GONE);
        }

    }

    /**
     * Both mic dialogs are kept in fields so closeAllDialog can dismiss them.
     */
    private ZegoCheckBoxDialog closeMicDialog;
    private ZegoMeetingDialog openMicDialog;
    private TextView mCloseMic;
    private TextView mOpenMic;
    private FrameLayout moreLayout;


    /**
     * The toggle is sent only when the room's current lock state still equals the isLock cached by
     * updateMoreControls; otherwise nothing is sent and the event reports the unflipped cache. For
     * example, with cache false and room false, isLock becomes true, setRoomLock receives true,
     * and the event is "lock_meeting".
     */
    private void lockConference() {
        boolean isAllowAttend = isLock;
        if (ZegoRoomManager.getInstance().isRoomControlLock() == isLock) {
            isAllowAttend = !isLock;
            isLock = !isLock;
            ZegoConferenceManager.getInstance().setRoomLock(
                    ZegoRoomManager.getInstance().getConference_id(), isAllowAttend);
        }
        ZegoAnalytics.track("Meetingroom_Manage",
                new String[]{"meetingroom_manage_operation",
                        isAllowAttend ? "lock_meeting" : "unlock_meeting",
                        "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
                        "role", ZegoUserManager
                        .getInstance().getMyUserModel().getRoleName()});

    }


    /**
     * Takes the participant count from ZegoUserManager and formats it into the admin "manage
     * attendees" string or the plain attendee-count string, depending on adminMode. It runs again
     * after every join, leave and role change so the title stays current.
     */
    private void updateTitle() {
        int count = ZegoUserManager.getInstance().getUserCount();
        String title;
        if (adminMode) {
            title = mContext.getString(R.string.manage_attendee_placeholder, count);
        } else {
            title = mContext.getString(R.string.conference_detail_attendee_count_a, count);
        }

        mTitle.setText(title);
    }


    /**
     * mCloseListener is null until initMemberList has run. A tap on close before then does
     * nothing.
     */
    private void hideMemberView() {
        if (mCloseListener != null) {
            mCloseListener.onHideMemberListWindow();
        }
    }


    /**
     * Always returns true, so every touch that reaches the panel is consumed here instead of going
     * on to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 关麦克风提示框
     */
    private void closeMic() {
        // Returns silently if initMemberList was never called or the fragment has been
        // garbage-collected, because the dialog needs that fragment's FragmentManager.
        if (mFragmentWeakReference == null) {
            return;
        }

        Fragment fragment = mFragmentWeakReference.get();
        if (fragment == null) {
            return;
        }

        // The checkbox starts checked or unchecked to match the room's current isMicControlRelease
        // value, so confirming without touching it keeps the current self-unmute permission.
        closeMicDialog = ZegoCheckBoxDialog.newInstance(
                mContext.getString(R.string.control_confirm_off_all_mic_title),
                mContext.getString(R.string.control_confirm_off_all_mic_tips),
                mContext.getString(R.string.control_allow_on_mic),
                ZegoRoomManager.getInstance().isMicControlRelease());
        closeMicDialog.setDialogClickListener(new ZegoCheckBoxDialog.DialogClickListener() {
            @Override
            public void onConfirm(boolean isChecked) {
                // 全体关麦并发送消息通知
                ZegoRoomManager.getInstance().setRoomMicEnable(false);
                // 同步是否允许自己开麦标记
                ZegoRoomManager.getInstance().setRoomMicControlRelease(isChecked);
                // Logs two analytics events, one for the mute-all action and one for whether
                // attendees may turn their own microphones back on.
                trackMeetingRoomManage("mute_all");
                trackMeetingRoomManage(isChecked ? "allow_attendee_microphone_on_themselves" : "forbid_attendee_microphone_on_themselves");
            }

            @Override
            public void onCancel() {

            }
        });
        closeMicDialog.show(fragment.getFragmentManager(), null);

    }


    /**
     * Held weakly so the panel does not keep a destroyed fragment alive. Every dialog method
     * checks both the reference and its target before it shows anything.
     */
    private WeakReference<Fragment> mFragmentWeakReference;

    /**
     * Builds a popup 260 dp wide whose commands depend on the local user's role. Example: the
     * local user is admin, the waiting feature is on, and the target is neither an assist host nor
     * waiting. The menu then shows set assist host, a divider, enable waiting, a divider, and
     * remove. If the target is already an assist host, the menu offers only unset assist host and
     * remove. An assist host never gets the assist-host commands.
     */
    public void showMorePopupMenu(UserModel model, View parentView, Context context, int offsetX) {
        int width = (int) ScreenUtils.Companion.dip2px(context, 260);
        UserModel me = ZegoUserManager.getInstance().getMyUserModel();


        morePopupWindow = new ZegoPopupWindow(context, R.layout.popup_menu_layout, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) ScreenUtils.Companion.dip2px(context, 39));

        if (me.isAdmin()) {
            // 设置助理主持人
            if (model.isAssistHost()) {
                morePopupWindow.addCommand(getResources().getString(R.string.unset_assist_host),
                        v -> setAssistHost(model, false));
                morePopupWindow.addDivider();
                //  进入等待房间被选中
            } else if (ZegoRoomManager.getInstance().isEnableWaitSetting()) {
                if (model.isWaiting()) {
                    morePopupWindow.addCommand(getResources().getString(R.string.member_list_disable_conference_waiting_button_title),
                            v -> setWaitingStatus(model, false));
                    morePopupWindow.addDivider();
                } else {
                    morePopupWindow.addCommand(getResources().getString(R.string.set_assist_host),
                            v -> setAssistHost(model, true));
                    morePopupWindow.addDivider();
                    morePopupWindow.addCommand(getResources().getString(R.string.member_list_enable_conference_waiting_button_title),
                            v -> setWaitingStatus(model, true));
                    morePopupWindow.addDivider();
                }
            } else {
                morePopupWindow.addCommand(getResources().getString(R.string.set_assist_host),
                        v -> setAssistHost(model, true));
                morePopupWindow.addDivider();
            }
            morePopupWindow.addCommand(getResources().getString(R.string.meeting_remove),
                    v -> showKickOutConfirmDialog(model));


        } else if (me.isAssistHost()) {
            if (ZegoRoomManager.getInstance().isEnableWaitSetting()) {
                if (model.isWaiting()) {
                    morePopupWindow.addCommand(getResources().getString(R.string.member_list_disable_conference_waiting_button_title),
                            v -> setWaitingStatus(model, false));
                    morePopupWindow.addDivider();
                } else {
                    morePopupWindow.addCommand(getResources().getString(R.string.member_list_enable_conference_waiting_button_title),
                            v -> setWaitingStatus(model, true));
                    morePopupWindow.addDivider();
                }
            }

            morePopupWindow.addCommand(getResources().getString(R.string.meeting_remove),
                    v -> showKickOutConfirmDialog(model));

        }


        // The shadow is shown just before the popup opens and hidden in the dismiss listener, so
        // it clears whichever way the popup closes.
        morePopupWindow.setOnDismissListener(() -> {
            mPopupWindowShadow.setVisibility(GONE);
        });
        mPopupWindowShadow.setVisibility(VISIBLE);
        // Anchored to the bottom-left of parentView. offsetX sets the horizontal position and the
        // vertical offset is 11 dp.
        morePopupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, offsetX,
                (int) ScreenUtils.Companion.dip2px(context, 11));
    }


    /**
     * Uses the same fragment guard as the other dialogs. The message is formatted with the
     * member's user name, and only the confirm button starts the kick-out and then closes the
     * dialog.
     */
    private void showKickOutConfirmDialog(final UserModel userModel) {
        if (mFragmentWeakReference == null) {
            return;
        }

        Fragment fragment = mFragmentWeakReference.get();
        if (fragment == null) {
            return;
        }

        final ZegoMeetingDialog kickOutConfirmDialog = ZegoMeetingDialog.newInstance(
                mContext.getString(R.string.meeting_remove),
                mContext.getString(R.string.meeting_kickout_tips, userModel.getUserName()));
        kickOutConfirmDialog.setLeftBtnString(mContext.getString(R.string.cancel));
        kickOutConfirmDialog.setRightBtnString(mContext.getString(R.string.confirm));
        kickOutConfirmDialog.setDialogClickListener(new ZegoMeetingDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // 踢人
                kickOutUser(userModel);
                kickOutConfirmDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        kickOutConfirmDialog.show(fragment.getFragmentManager(), "");
    }

    /**
     * Sends the assistant change for the current conference and only shows feedback on failure.
     * Error 20026 shows the limit toast, filled in with the configured
     * max_assistant_moderator_count, and only when enable is true. Any other nonzero error shows a
     * failure toast worded for enabling or disabling.
     */
    private void setAssistHost(UserModel model, boolean enable) {
        Logger.i(TAG, "setAssistHost()  : userId = " + model.getUserId() + ", isAssist = " + enable);
        ZegoConferenceManager.getInstance().setAssistant(
                ZegoRoomManager.getInstance().getConference_id(),
                model.getUserId(), model.getUserName(), enable, (seq, error) -> {
                    Logger.i(TAG, "onSetAssistant()  : seq = " + seq + ", error = " + error);

                    if (error != 0) {
                        // 20026: 助理主持人数量已达上限
                        if (error == 20026) {
                            if (enable) {
                                ToastUtils.showTopTips(
                                        getContext().getString(R.string.set_assist_host_tips_reach_top_limit,
                                                ZegoRoomManager
                                                        .getInstance()
                                                        .getAttendConferenceConfig()
                                                        .getMax_assistant_moderator_count() + ""));
                            }
                        } else {
                            ToastUtils.showTopTips(enable ? R.string.member_list_enable_assistant_tips_failed
                                    : R.string.member_list_disable_assistant_tips_failed);
                        }
                    }
                });
    }

    /**
     * Turns the boolean into the 1 or 0 status that setUserWait takes.
     */
    private void setWaitingStatus(UserModel model, boolean enable) {
        ZegoUserManager.getInstance().setUserWait(model.getUserId(), enable ? 1 : 0);
    }

    /**
     * Sends {"user_id_list":[id]} for the current conference. The callback keeps the same id so
     * that, after a successful reply, the user can be marked offline locally at once. If building
     * the JSON fails, only a warning is logged and no request is sent.
     */
    private void kickOutUser(UserModel userModel) {
        KickOutUserCallback callback = new KickOutUserCallback() {
            @Override
            public void onKickOut(int seq, int error) {
                if (error != 0) {
                    return;
                }
                // Only the first id is used. Exactly one id is added before the request, so that
                // first id is the member who was removed.
                if (getUserIdList().size() > 0) {
                    String userId = getUserIdList().get(0);
                    ZegoUserManager.getInstance().onUserOffline(userId);
                }
            }
        };

        callback.addUserId(userModel.getUserId());

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray userIdList = new JSONArray();
            userIdList.put(userModel.getUserId());
            jsonObject.put("user_id_list", userIdList);
            ZegoPersonManager.getInstance()
                    .kickOutUser(
                            ZegoRoomManager.getInstance().getConference_id(),
                            jsonObject.toString(),
                            callback);
        } catch (JSONException e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    /**
     * 会议室管理操作埋点
     */
    private void trackMeetingRoomManage(String operation) {
        ZegoAnalytics.track("Meetingroom_Manage", new String[]{"meetingroom_manage_operation",
                operation, "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(), "role", ZegoUserManager
                .getInstance().getMyUserModel().getRoleName()});
    }

    /**
     * 全场开麦提示框
     */
    private void openMic() {
        if (mFragmentWeakReference == null) {
            return;
        }

        Fragment fragment = mFragmentWeakReference.get();
        if (fragment == null) {
            return;
        }

        openMicDialog = ZegoMeetingDialog.newInstance(mContext.getString(R.string.control_confirm_on_all_mic_title),
                mContext.getString(R.string.control_confirm_on_all_mic_tips));
        openMicDialog.setConfirmListener(() -> {
            // 全体开麦并发送消息通知
            ZegoRoomManager.getInstance().setRoomMicEnable(true);
            trackMeetingRoomManage("unmute_all");
        });
        openMicDialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * 关摄像头
     */
    private void closeCamera() {
        if (mFragmentWeakReference == null) {
            return;
        }

        Fragment fragment = mFragmentWeakReference.get();
        if (fragment == null) {
            return;
        }

        closeCameraDialog = ZegoCheckBoxDialog.newInstance(
                mContext.getString(R.string.control_confirm_off_all_camera_title),
                mContext.getString(R.string.control_confirm_off_all_camera_tips),
                mContext.getString(R.string.control_allow_on_camera),
                ZegoRoomManager.getInstance().isVideoControlRelease());
        closeCameraDialog.setDialogClickListener(new ZegoCheckBoxDialog.DialogClickListener() {
            @Override
            public void onConfirm(boolean isChecked) {
                // 全体关闭摄像头并发送消息通知
                ZegoRoomManager.getInstance().setRoomCameraClosed();
                // 同步是否允许自己开启摄像头标记
                ZegoRoomManager.getInstance().setRoomCameraControlRelease(isChecked);
                trackMeetingRoomManage("turn_off_camera_all");
                trackMeetingRoomManage(isChecked ? "allow_attendee_camera_on_themselves" :
                        "forbid_attendee_camera_on_themselves");
            }

            @Override
            public void onCancel() {

            }
        });
        closeCameraDialog.show(fragment.getFragmentManager(), null);
        hideMoreControls();

    }


    public interface DeviceListener {
        /**
         * 请求摄像头权限
         */
        void requestVideoPermission();

        /**
         * 请求麦克风权限
         */
        void requestAudioPermission();
    }

    /**
     * Showing the panel refreshes the adapter so the list matches the current members. Hiding it
     * with GONE or INVISIBLE also collapses the more-controls panel.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            mMembersAdapter.refresh();
        } else {
            hideMoreControls();
        }
    }

    /**
     * Order matters here. adminMode must be set before updateViewMode and updateTitle, because
     * both read it. Callbacks are registered first, so a call without a later unRegisterCallback
     * leaves this view registered with ZegoUserManager.
     */
    public void initMemberList(final Fragment fragment, CloseListener closeListener) {
        ZegoUserManager.getInstance().registerUserCallback(this);
        mFragmentWeakReference = new WeakReference<>(fragment);
        UserModel me = ZegoUserManager.getInstance().getMyUserModel();
        adminMode = me.isAdmin() || me.isAssistHost();
        updateViewMode();
        mMembersAdapter.initMemberList();
        updateTitle();
        mCloseListener = closeListener;
    }

    private CloseListener mCloseListener;

    /**
     * The counterpart of initMemberList. Once this has run, the adapter and title stop getting
     * user events.
     */
    public void unRegisterCallback() {
        ZegoUserManager.getInstance().unRegisterUserCallback(this);
    }


    public interface CloseListener {
        void onHideMemberListWindow();
    }


    /**
     * Only acts for the local user. Role value 4 turns adminMode on, 2 turns it off, and any other
     * value leaves it as it was. Open dialogs and the popup are closed because their options were
     * chosen for the previous role. The adapter is told about every user's role change.
     */
    @Override
    public void onRoleChanged(String userId, int role) {
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            if (role == 4) {
                adminMode = true;
            } else if (role == 2) {
                adminMode = false;
            }

            updateTitle();
            updateViewMode();
            closeAllDialog();
            if (morePopupWindow != null) {
                morePopupWindow.dismiss();
                morePopupWindow = null;
            }

        }
        mMembersAdapter.onRoleChanged(userId, role);
    }


    /**
     * Camera changes reach the adapter only in admin mode. Outside it, per-member camera states
     * are not updated.
     */
    @Override
    public void onCameraChanged(String userId, boolean isCameraOpened, boolean fromMe) {
        if (adminMode) {
            mMembersAdapter.onCameraStatusChanged(userId, isCameraOpened);
        }
    }

    /**
     * Same admin-only rule as onCameraChanged, applied to microphone state.
     */
    @Override
    public void onMicChanged(String userId, boolean isMicOpened, boolean fromMe) {
        if (adminMode) {
            mMembersAdapter.onMicStatusChanged(userId, isMicOpened);
        }
    }

    @Override
    public void onSpeakerChanged(String userId, boolean isSpeakerOpened) {
        mMembersAdapter.onSpeakerStatusChanged(userId, isSpeakerOpened);
    }

    /**
     * Reduces the permission value to a flag: any nonzero value counts as granted. For example, 0
     * gives false and 3 gives true.
     */
    @Override
    public void onPermissionChanged(String userId, long permission, boolean fromMe) {
        mMembersAdapter.onPermissionChanged(userId, permission != 0L);
    }

    /**
     * The title is recounted only for users who join later. Users delivered as part of the initial
     * list are added to the adapter without recomputing the title.
     */
    @Override
    public void onUserEnterRoom(UserModel userModel, boolean isInitUser) {
        mMembersAdapter.updateUserModel(userModel, isInitUser);

        if (!isInitUser) {
            updateTitle();
        }
    }

    /**
     * The title is updated before the row is removed, and the whole list is then redrawn with
     * notifyDataSetChanged rather than a single-item removal.
     */
    @Override
    public void onUserExitRoom(String userId, String userName) {
        updateTitle();
        mMembersAdapter.removeData(userId);
        mMembersAdapter.notifyDataSetChanged();
    }

    /**
     * Only events whose status is 0 reach the adapter. Any other status value is ignored.
     */
    @Override
    public void onUserWaitingChanged(int status, String userId, boolean isWaiting, boolean fromMe) {
        if (status == 0) {
            mMembersAdapter.onWaitingChanged(userId, isWaiting);
        }
    }


    /**
     * Places the 260 dp popup in the horizontal middle of this panel. Example: with the panel at
     * x=100, a width of 1000 px and a popup of 780 px, offsetX = 100 + (1000 − 780) / 2 = 210.
     */
    @Override
    public void onMoreActionClick(UserModel userModel) {
        // get location in window
        int[] location = new int[2];
        this.getLocationInWindow(location);

        int width = (int) ScreenUtils.Companion.dip2px(getContext(), 260);

        showMorePopupMenu(userModel, this, getContext(), location[0] + (this.getWidth() - width) / 2);

    }

    /**
     * Carries the ids sent in the kick-out request, because onKickOut only gets seq and error and
     * would not otherwise know which user to mark offline.
     */
    private abstract static class KickOutUserCallback implements IOnKickOutUserCallback {
        private ArrayList<String> mUserIdList = new ArrayList<>();

        /**
         * 添加要踢出的userId
         *
         * @param userId 用户ID
         */
        public void addUserId(String userId) {
            mUserIdList.add(userId);
        }

        public ArrayList<String> getUserIdList() {
            return mUserIdList;
        }
    }

}
