/*
 * Schedules a new conference or edits an existing one. On inflation it reads the mode and an
 * optional conference bean from the intent, keeps a clone as the pre-edit snapshot, sets a
 * conference listener, requests a manager context, fills the form from the working bean and, in
 * the room-booking edition, asks the server for a free room. The save button copies every widget
 * back into the bean, then creates or updates the conference. The returned conference_detail
 * drives optional calendar sync, sometimes through a permission request, before the screen
 * finishes with RESULT_OK. The close button compares a JSON snapshot of the bean with its starting
 * JSON to decide whether to ask before discarding.
 */
package com.zego.videoconference.business.activity.createconference;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.appdc.user.ZegoUserInfo;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.selectattendee.Attendee;
import com.zego.videoconference.business.activity.selectattendee.SelectAttendeeActivity;
import com.zego.videoconference.business.activity.selectconferenceroom.SelectConferenceRoomActivity;
import com.zego.videoconference.business.activity.setting.SettingRightArrowItem;
import com.zego.videoconference.business.activity.setting.SettingSwitchItem;
import com.zego.videoconference.permission.PermissionManager;
import com.zego.videoconference.utils.CalendarReminderUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.widget.ClearEditText;
import com.zego.videoconference.widget.ZegoAppBarLayout;
import com.zego.videoconference.widget.dialog.ZegoAlertDialog;
import com.zego.videoconference.widget.wheel.dialog.ConferenceTimePickerDialog;
import com.zego.videoconference.widget.wheel.dialog.TimeDurationDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.bean.ConferenceBean;
import com.zego.zegosdk.bean.RoomBean;
import com.zego.zegosdk.config.AppDcSdkConfig;
import com.zego.zegosdk.manager.ZegoAPPDCSdkManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cloudroom.ZegoCloudRoomManager;
import com.zego.zegosdk.manager.conference.ConferenceListener;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安排会议界面
 *
 */
public class CreateConferenceActivity extends NormalActivity implements PermissionManager.PermissionCallbacks {
    private static final String TAG = "CreateConferenceActivity";


    /**
     * Intent extra holding the serialized bean to edit. In create mode any bean passed here is
     * replaced by a default one.
     */
    public static final String CONFERENCE_BEAN = "conference_bean";
    /**
     * Intent extra for the mode; it is also echoed back in the result intent so the caller knows
     * whether it created or edited.
     */
    public static final String CONFERENCE_MODE = "conference_mode";
    /**
     * Result extra. It is true when calendar permission was refused or no calendar account could
     * be ensured, and false on every other successful finish.
     */
    public static final String NEED_NOTIFY_SYNC_CALENDAR_FAILED = "need_notify_sync_calendar_failed";

    /**
     * The mode value is also written into the bean's flag on save, so these three numbers are sent
     * along with the conference.
     */
    public static final int MODE_CREATE = 0;
    public static final int MODE_EDIT_CURRENT = 1;
    public static final int MODE_EDIT_WEEKLY = 2;
    /**
     * Count of weekly occurrences added to or deleted from the device calendar. Each occurrence
     * starts 604,800,000 ms (seven days) after the previous one.
     */
    public static final int WEEKLY_SYNC_TO_CALENDAR_COUNT = 5;//每周同步日历周期数量

    public static final int REQUEST_CODE_SELECT_ATTENDEE = 1;
    public static final int REQUEST_CODE_SELECT_ROOM = 2;
    /**
     * Request code for the calendar read and write permission request made after a successful
     * save.
     */
    private static final int REQUEST_CODE_FOR_WRITE_CALENDAR = 10003;



    private ZegoAppBarLayout mZegoAppBarLayout;

    /**
     * Working copy that the form edits. In create mode it comes from createDefaultConference;
     * otherwise it comes from the intent.
     */
    private ConferenceBean mConferenceBean;
    /**
     * Clone of the bean as received, or null in create mode. It is used to delete the old calendar
     * events and by resetEdit to restore the form.
     */
    private ConferenceBean mOldConferenceBean;

    private int mMode = MODE_CREATE;
    /**
     * JSON of the bean taken once as the baseline for isModify. In edit mode prepareData sets it.
     * In create mode it is set by the first updateAvailableRoom run, after any room has been
     * picked.
     */
    private String originString;


    private String mDefaultConferenceTitle;//默认的会议主题

    private ClearEditText mConferenceTitleView;

    private SettingRightArrowItem mBeginTimeItem;
    private SettingRightArrowItem mDurationItem;
    private SettingRightArrowItem mRoomItem;

    private SettingRightArrowItem mAttendeesItem;
    private SettingSwitchItem mWeeklyItem;
    private SettingSwitchItem mSyncToCalendarItem;
    private SettingSwitchItem mPasswordItem;

    private EditText mPasswordEditText;

    private TextView mAdvanceOptionItem;
    private ConstraintLayout mAdvanceOptionsLayout;

    private SettingSwitchItem mHostCameraItem;
    private SettingSwitchItem mHostMicItem;

    private SettingSwitchItem mAttendeeCameraItem;
    private SettingSwitchItem mAttendeeMicItem;

    private TextView mWaitingSwitchItemDesc;
    private SettingSwitchItem mWaitingSwitchItem;

    /**
     * Local attendee list. It is the source for addAllAttendees at save time and for the attendee
     * count used when recommending a room.
     */
    private ArrayList<Attendee> mAttendees;

    private TimeDurationDialog mTimeDurationDialog; // 会议时长
    private ConferenceTimePickerDialog mMeetingTimePickerDialog; // 会议开始时间

    /**
     * Original key listener of the title view. It is saved so typing can be re-enabled on focus
     * after being cleared on blur.
     */
    private KeyListener mKeyListener;

    /**
     * False only when the password switch is on and the password text is empty. It gates the save
     * button.
     */
    private boolean mPasswordValid = true;
    /**
     * Only consulted in the room-booking edition, where the save button also needs a room to be
     * assigned.
     */
    private boolean mRoomAvailable = false;

    private boolean mIsCloudRoomVersion = false;//是否为会议室版


    /**
     * Setup order matters: the snapshot clone is taken before any form edits, and the listener is
     * set before the context is requested. prepareData also runs before initView, because initView
     * reads mConferenceBean and optionalEdit.
     */
    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        // Clears the window background drawable, so only the inflated layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        mIsCloudRoomVersion = ZegoEntryManager.getInstance().isCloudRoomVersion();
        Logger.i(TAG, "onViewInflated() mIsCloudRoomVersion" + mIsCloudRoomVersion);
        mZegoAppBarLayout = findViewById(R.id.top_bar);
        mZegoAppBarLayout.setLeftBtnDrawable(R.drawable.schedule_meeting_top_bar_close_btn);

        //通过findViewById拿到视图view
        mConferenceTitleView = findViewById(R.id.schedule_meeting_title);
        mBeginTimeItem = findViewById(R.id.start_time_item);
        mDurationItem = findViewById(R.id.duration_item);
        mWeeklyItem = findViewById(R.id.weekly_item);
        mAttendeesItem = findViewById(R.id.attendee_item);
        mRoomItem = findViewById(R.id.conference_room);
        mPasswordItem = findViewById(R.id.conference_pwd_item);
        mPasswordEditText = findViewById(R.id.conference_password_editText);

        mAdvanceOptionItem = findViewById(R.id.advanced_option_title);
        mAdvanceOptionsLayout = findViewById(R.id.advanced_options_layout);
        mSyncToCalendarItem = findViewById(R.id.sync_to_calendar);
        mHostCameraItem = findViewById(R.id.host_camera);

        mHostMicItem = findViewById(R.id.host_mic);
        mAttendeeCameraItem = findViewById(R.id.attendee_camera);
        mAttendeeMicItem = findViewById(R.id.attendee_mic);

        mWaitingSwitchItemDesc = findViewById(R.id.waiting_options);
        mWaitingSwitchItem = findViewById(R.id.wait_switch);

        mAttendees = new ArrayList<>();

        Intent intent = getIntent();
        mMode = intent.getIntExtra(CONFERENCE_MODE, MODE_CREATE);
        // 创建会议 or 编辑会议
        mConferenceBean = (ConferenceBean) intent.getSerializableExtra(CONFERENCE_BEAN);
        if (mConferenceBean != null) {
            // A separate clone keeps the state as received, apart from the bean that the form
            // keeps mutating.
            mOldConferenceBean = (ConferenceBean) mConferenceBean.clone();
        }
        initConferenceListener();
        int seq = ZegoConferenceManager.getInstance().createContext();
        ZegoCloudRoomManager.getInstance().registerCallback();
        // A non-positive sequence is only logged; setup goes on regardless.
        if (seq <= 0) {
            Logger.i(TAG, "ScheduleMeetingPresenter() seq = " + seq);
        }
        prepareData();
        initView();
    }

    /**
     * 准备会议数据和参会人
     */
    private void prepareData() {
        // In create mode the current account becomes the sole attendee and a default bean is
        // built, so the label reads with a count of one. In edit mode the bean's attendees are
        // loaded and the JSON baseline is taken before any room query.
        mDefaultConferenceTitle = getDefaultTitle();
        if (mMode == MODE_CREATE) { //创建会议
            //是创建的，成员默认选自己
            AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
            Attendee attendee = Attendee.newInstance(accountInfo.getUserId(), accountInfo.getName(), accountInfo.getEmail());
            mAttendees.add(attendee);

            // 新创建会议,会议基本信息需要在此设置
            mConferenceBean = createDefaultConference();
            updateSelectedAttendee(1);
        } else { // 编辑会议
            // Locks most fields when the conference has a positive meeting begin timestamp. For
            // example, a timestamp of 0 leaves optionalEdit false and the form fully editable.
            optionalEdit = !(mConferenceBean.getMeeting_begintimestamp() <= 0);
            addAttendees(mConferenceBean.getSimpleAttendees());
            setRoomContent();
            // In edit mode the baseline is taken here, so the later room query cannot count as a
            // user change.
            originString = ZegoSdkManager.gson.toJson(mConferenceBean);
        }
        updateAvailableRoom();
        Logger.i(TAG, "prepareData() originString = " + originString);
    }

    /**
     * Holds the conference_detail object while calendar permission is being requested;
     * onPermissionsGranted reads it back.
     */
    private JSONObject mDetailJson;

    /**
     *         会议室加载
     */
    private void setRoomContent() {
        // An empty room name returns early and leaves mRoomAvailable and the displayed text
        // unchanged.
        String name = mConferenceBean.getRoom().getName();
        if (TextUtils.isEmpty(name)) {
            Logger.i(TAG, "setRoomContent() mConferenceBean.getRoom().getName() is " + name);
            return;
        }

        int capacity = mConferenceBean.getRoom().getCapacity();
        String suffix = getResources().getString(R.string.leisure_room_people_count_a, String.valueOf(capacity));
        // Fits the room name plus a capacity suffix into the content view, shortening only the
        // name part.
        String conferenceRoomText = Utils.specificEllipsis(mRoomItem.getContentView(), name, suffix);
        mRoomAvailable = true;
        mRoomItem.setContent(conferenceRoomText);
    }

    /**
     *                          默认会议
     * @return
     */
    public ConferenceBean createDefaultConference() {
        // The default conference starts now, lasts 120 units as shown by Utils.getDurationTime,
        // has no password and is not weekly.
        long beginTime = System.currentTimeMillis();

        ConferenceBean conferenceBean = new ConferenceBean();
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        long userId = accountInfo.getUserId();

        conferenceBean.setSubject(getDefaultTitle());
        conferenceBean.addAttendee(userId, accountInfo.getEmail());

        conferenceBean.setBeginTimestamp(beginTime);
        // default duration
        conferenceBean.setDuration(120);
        conferenceBean.setHostId(userId);
        conferenceBean.setHostName(accountInfo.getName());
        conferenceBean.setWeekly(false);
        conferenceBean.setPassword("");

        AppDcSdkConfig appDcSdkConfig = ZegoAPPDCSdkManager.getInstance().getAppDcSdkConfig();

        // 设置默认设备状态
        conferenceBean.setEnableHostCam(SharedPreferencesUtil.getDevicesStates(userId, "host_camera"));
        conferenceBean.setEnableHostMic(SharedPreferencesUtil.getDevicesStates(userId, "host_mic"));
        // Attendee camera and microphone default on only when the stored per-user preference is on
        // and the config allows them with a value of 1. A null config turns both off. The host
        // switches come from preferences alone.
        boolean canUseCameralocal = appDcSdkConfig != null && appDcSdkConfig.getAllow_use_camera() == 1;
        boolean canUseMiclocal = appDcSdkConfig != null && appDcSdkConfig.getAllow_use_mic() == 1;
        conferenceBean.setEnableAttendeeCam(SharedPreferencesUtil.getDevicesStates(userId, "attendee_camera") && canUseCameralocal);
        conferenceBean.setEnableAttendeeMic(SharedPreferencesUtil.getDevicesStates(userId, "attendee_mic") && canUseMiclocal);

        return conferenceBean;
    }

    /**
     * 更新会议室状态
     */
    public void updateAvailableRoom() {
        // The end timestamp comes from the bean, so changes to start time or duration both change
        // the queried window.
        long beginTime = mConferenceBean.getBeginTimestamp();
        long endTime = mConferenceBean.getEndTimestamp();
        String id = mConferenceBean.getId();

        // Outside the room-booking edition no query is made; only the JSON baseline is taken if it
        // is still missing.
        if (!mIsCloudRoomVersion) {
            if (TextUtils.isEmpty(originString)) originString = ZegoSdkManager.gson.toJson(mConferenceBean);
            return;
        }

        // When most fields are locked, the room switch is disabled and no query is made.
        if (optionalEdit) {
            // opening editing mode option
            mRoomItem.setEnabled(false);
            return;
        }
        showLoading();
        // Asks for rooms free in the conference's time window and passes the conference id with
        // it. Loading stays shown until the callback runs.
        ZegoCloudRoomManager.getInstance().getAvailable(beginTime, endTime, id, new ZegoCloudRoomManager.AvailableListener() {
            @Override
            public void onGetAvailable(int seq, int errorCode, String info) {
                dismissLoading();
                // A failed query marks the room unavailable, shows an error text in the highlight
                // color and refreshes the save button.
                if (errorCode != 0) {
                    ZegoError.getErrorStringID(errorCode, R.string.current_time_no_leisure_room);
                    mRoomAvailable = false;
                    mRoomItem.setContent(R.string.get_arrangement_roomlist_error);
                    mRoomItem.setContentTextColor(true);
                    updateTopRightBtn();
                } else {
                    RoomBean room = null;
                    List<RoomBean> list = ZegoCloudRoomManager.parseAvailableCloudRooms(info);
                    // An empty list leaves room null, so updateConferenceRoomItem shows the
                    // no-free-room state and disables saving.
                    if (list.size() == 0) {
                        ZegoError.getErrorStringID(errorCode, R.string.current_time_no_leisure_room);
                    } else {
                        room = getRecommendRoom(list, mAttendees.size());
                    }
                    updateConferenceRoomItem(room);
                }
                // In create mode the baseline is taken here, after the auto-picked room is stored.
                // The recommendation therefore does not count as a user change.
                if (TextUtils.isEmpty(originString)) originString = ZegoSdkManager.gson.toJson(mConferenceBean);
            }
        });
    }

    /**
     * Sorts the given list in place and removes entries from it, so the caller's list is changed.
     * De-duplication only merges neighbours with equal capacity, and the first-fit scan takes the
     * first match in sorted order, so the result depends on RoomBean's natural ordering.
     */
    public static RoomBean getRecommendRoom(List<RoomBean> cloudRoomList, int attendeeNumber) {
        if (cloudRoomList == null || cloudRoomList.isEmpty()) {
            Logger.i(TAG, "getRecommendRoom() cloudRoomList is null ");
            return null;
        }
        // 排序
        Collections.sort(cloudRoomList);
        int length = cloudRoomList.size();
        RoomBean tempRoomBean = cloudRoomList.get(length - 1);
        if (length == 1) {
            return tempRoomBean;
        }

        //去除重复
        for (int i = length - 2; i >= 0; i--) {
            if (tempRoomBean.getCapacity() == cloudRoomList.get(i).getCapacity()) {
                cloudRoomList.remove(i + 1);
            } else {
                tempRoomBean = cloudRoomList.get(i);
            }
        }

        tempRoomBean = null;

        //寻找第一个容量足够的会议室
        for (int i = 0, j = cloudRoomList.size(); i < j; i++) {
            RoomBean cloudRoomBean = cloudRoomList.get(i);
            if (cloudRoomBean.getCapacity() >= attendeeNumber) {
                tempRoomBean = cloudRoomBean;
                break;
            }
        }

        // If no room is large enough, the last room in the list is returned. With [4,8] and 10
        // attendees this is the 8-seat room.
        if (null == tempRoomBean) {
            tempRoomBean = cloudRoomList.get(cloudRoomList.size() - 1);
        }
        return tempRoomBean;
    }

    /**
     * 设置会议默认主题
     *
     * @return
     */
    private String getDefaultTitle() {
        String name = ZegoEntryManager.getInstance().getCurrentAccountInfo().getName();
        // The title pattern is filled with the current account's name. It is used both as the hint
        // and as the fallback subject.
        return String.format(getString(R.string.conference_default_title_placeholder), name);
    }

    /**
     * 初始化点击事件处理
     */
    private void initView() {
        updateTopBar();

        // The key listener must be captured before the title's focus listener can replace it with
        // null.
        mKeyListener = mConferenceTitleView.getKeyListener();
        updateConferenceTitleView();
        updateBeginTime();
        updateConferenceDuration();

        // In the room-booking edition the room row replaces the weekly switch. Otherwise the room
        // row is hidden and the weekly switch is set up.
        if (mIsCloudRoomVersion) {
            ZegoCloudRoomManager.getInstance().registerCallback();
            mRoomItem.setVisibility(View.VISIBLE);
            mWeeklyItem.setVisibility(View.GONE);
        } else {
            mRoomItem.setVisibility(View.GONE);
            initWeeklyItem();
        }

        updatePasswordLayout();
        initAdvancedOptions();

        // The watcher is added after updatePasswordLayout has filled in any stored password, so
        // that initial text does not run it. Toggling the switch itself is covered by
        // switchPassword.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text makes the password valid; clearing it disables saving until
                // text is typed again.
                mPasswordValid = !s.toString().isEmpty();
                updateTopRightBtn();
            }
        });

        mZegoAppBarLayout.setBackPressedCallback(view -> onCloseBtnClick());

        mZegoAppBarLayout.setRightTextClickedCallback(view -> onTopRightBtnClick());

        mBeginTimeItem.setOnClickListener((view) -> {
            showTimePickerDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mDurationItem.setOnClickListener((view) -> {
            showDurationPickerDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mAttendeesItem.setOnClickListener((view) -> {
            ZegoAnalytics.track("Schedule_Attendee");
            selectedAttendees();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mRoomItem.setOnClickListener((view) -> {
            selectConferenceRoom();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mPasswordItem.setOnCheckedChangeListener((button, checked) -> {
            switchPassword();
            ZegoAnalytics.track("Schedule_Password");
            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });

        // Title, time, duration, weekly, room and password are disabled and greyed. Attendees and
        // the advanced options stay editable.
        if (optionalEdit) {
            mConferenceTitleView.setEnabled(false);
            mConferenceTitleView.setTextColor(getResources().getColor(R.color.gray_text_tint));
            mBeginTimeItem.setEnabled(false);
            mDurationItem.setEnabled(false);
            mWeeklyItem.setEnabled(false);
            mRoomItem.setEnabled(false);
            mPasswordItem.setEnabled(false);
            mPasswordEditText.setEnabled(false);
            mPasswordEditText.setTextColor(getResources().getColor(R.color.gray_text_tint));
        }
    }

    private boolean optionalEdit = false;

    private void initAdvancedOptions() {
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        long userId = accountInfo.getUserId();
        // Whether the advanced section starts expanded is stored per user and written back only by
        // saveHighOptionsConfig on a successful save.
        boolean advanceOptionsIsSpreaded = SharedPreferencesUtil.isAdvancedOptionsSpreaded(userId);
        if (advanceOptionsIsSpreaded) {
            mAdvanceOptionsLayout.setVisibility(View.VISIBLE);
            mAdvanceOptionItem.setSelected(true);
        } else {
            mAdvanceOptionItem.setSelected(false);
            mAdvanceOptionsLayout.setVisibility(View.GONE);
        }

        mAdvanceOptionItem.setOnClickListener(view -> {
            onAdvanceOptionsClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        boolean checkNotify = SharedPreferencesUtil.getDevicesStates(userId, "sync_to_calendar");
        mSyncToCalendarItem.setOnCheckedChangeListener((button, checked) -> {
            // Turning calendar sync off while editing, with permission held, deletes the events
            // for the conference as it was received right away, not at save time. A weekly
            // conference edited as a series removes five weekly events; otherwise one event is
            // removed.
            if (!checked && mMode != MODE_CREATE && hasCalendarPermission()) {

                if (mOldConferenceBean != null) {
                    String title = mOldConferenceBean.getSubject();
                    long startTime = mOldConferenceBean.getBeginTimestamp();
                    long duration = mOldConferenceBean.getDuration();

                    if (mOldConferenceBean.isWeekly() && mMode != MODE_EDIT_CURRENT) {
                        for (int i = 0; i < WEEKLY_SYNC_TO_CALENDAR_COUNT; i++) {
                            // The first factor is a long, so the product is computed in long
                            // arithmetic. For example, i=2 gives 1,209,600,000 ms.
                            long startTimeCurrentWeek = startTime + i * 60L * 60L * 24L * 1000L * 7L;
                            CalendarReminderUtils.Companion.deleteCalendarEvent(getApplicationContext(), title, startTimeCurrentWeek, duration);
                        }
                    } else {
                        CalendarReminderUtils.Companion.deleteCalendarEvent(getApplicationContext(), title, startTime, duration);
                    }
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });

        mSyncToCalendarItem.setChecked(checkNotify);

        mHostCameraItem.setChecked(mConferenceBean.isEnableHostCam());
        mHostMicItem.setChecked(mConferenceBean.isEnableHostMic());
        mWaitingSwitchItem.setChecked(mConferenceBean.isEnableWait());

        // Without a config the attendee switches mirror the bean. A config value of 0 hides a
        // switch and forces it off, so the saved value becomes false. When both are hidden, the
        // whole attendee group is hidden.
        AppDcSdkConfig sdkConfig = ZegoAPPDCSdkManager.getInstance().getAppDcSdkConfig();
        if (sdkConfig == null) {
            mAttendeeCameraItem.setChecked(mConferenceBean.isEnableAttendeeCam());
            mAttendeeMicItem.setChecked(mConferenceBean.isEnableAttendeeMic());
        } else {
            if (sdkConfig.getAllow_use_camera() == 0) {
                mAttendeeCameraItem.setVisibility(View.GONE);
                mAttendeeCameraItem.setChecked(false);
            } else {
                mAttendeeCameraItem.setVisibility(View.VISIBLE);
                mAttendeeCameraItem.setChecked(mConferenceBean.isEnableAttendeeCam());
            }
            if (sdkConfig.getAllow_use_mic() == 0) {
                mAttendeeMicItem.setVisibility(View.GONE);
                mAttendeeMicItem.setChecked(false);
            } else {
                mAttendeeMicItem.setVisibility(View.VISIBLE);
                mAttendeeMicItem.setChecked(mConferenceBean.isEnableAttendeeMic());
            }
            if (mAttendeeMicItem.getVisibility() != View.VISIBLE && mAttendeeCameraItem.getVisibility() != View.VISIBLE) {
                findViewById(R.id.attendee_options).setVisibility(View.GONE);
            } else {
                findViewById(R.id.attendee_options).setVisibility(View.VISIBLE);
            }

        }

        // Re-renders the room text from the bean. With an empty room name it leaves the row as it
        // is.
        setRoomContent();

        if (mMode == MODE_CREATE) {
            // 只有版本 4 和 8 显示等候室选项
            if (accountInfo.getVersion() != 4 && accountInfo.getVersion() != 8) {
                mWaitingSwitchItem.setVisibility(View.GONE);
                mWaitingSwitchItemDesc.setVisibility(View.GONE);
            }
        } else {
            // In edit mode the waiting-room option appears only when the bean's wait setting says
            // so, whatever the account version.
            if (!mConferenceBean.isEnableWaitSetting()) {
                mWaitingSwitchItem.setVisibility(View.GONE);
                mWaitingSwitchItemDesc.setVisibility(View.GONE);
            }
        }
        trackAdvanceOptionsEvents();
    }

    /**
     * These listeners only report analytics; the switch values themselves are read at save or
     * close time.
     */
    private void trackAdvanceOptionsEvents() {
// set event
        mHostCameraItem.setOnCheckedChangeListener((button, isChecked) -> {
            ZegoAnalytics.track("Schedule_Host_Camera", "is_on", String.valueOf(isChecked));
            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });

        mHostMicItem.setOnCheckedChangeListener((button, isChecked) -> {
            ZegoAnalytics.track("Schedule_Host_Microphone", "is_on", String.valueOf(isChecked));
            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });

        mAttendeeCameraItem.setOnCheckedChangeListener((button, isChecked) -> {
            ZegoAnalytics.track("Schedule_Attendee_Camera", "is_on", String.valueOf(isChecked));
            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });

        mAttendeeMicItem.setOnCheckedChangeListener((button, isChecked) -> {
            ZegoAnalytics.track("Schedule_Attendee_Microphone", "is_on", String.valueOf(isChecked));

            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });
    }

    /**
     * 初始化会议或者编辑会议
     */
    private void updateTopBar() {
        // Create mode titles the bar as arranging and labels the right button arrange; both edit
        // modes use the edit title and a save label.
        String title, rightText;
        if (mMode == MODE_CREATE) { // 创建会议
            title = getResources().getString(R.string.conference_arrange);
            rightText = getResources().getString(R.string.arrange);

        } else { // 编辑会议
            title = getResources().getString(R.string.conference_edit);
            rightText = getResources().getString(R.string.conference_save);

        }
        mZegoAppBarLayout.setCenterText(title);
        mZegoAppBarLayout.setRightText(rightText);
    }

    /**
     * 跳转到选择会议室界面
     */
    private void selectConferenceRoom() {
        int mode = mMode;
        final long startTime = mConferenceBean.getBeginTimestamp();
        final long duration = mConferenceBean.getDuration();
        RoomBean item = mConferenceBean.getRoom();
        // Passes mode, start, duration, current room, conference id and attendee count. The
        // picker's result can change start time and duration as well as the room.
        Intent intent = SelectConferenceRoomActivity.getSelectRoomIntent(this, mode, startTime, duration, item, mConferenceBean.getId(), mAttendees.size());
        Logger.i(TAG, "selectConferenceRoom() mode = " + mode + ", startTime = " + startTime + ", duration = " + duration);
        this.startActivityForResult(intent, REQUEST_CODE_SELECT_ROOM);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 更新会议室选项
     *
     * @param roomBean
     */
    private void updateConferenceRoomItem(RoomBean roomBean) {
        // A null room marks the conference as lacking a room and highlights the no-free-room text.
        // A room is stored in the bean and rendered in the normal color. In both cases the save
        // button is re-evaluated.
        if (roomBean == null) {
            mRoomAvailable = false;
            mRoomItem.setContent(R.string.no_board_leisure_room);
            mRoomItem.setContentTextColor(true);
        } else {
            mRoomAvailable = true;
            mConferenceBean.setRoom(roomBean);
            setRoomContent();
            mRoomItem.setContentTextColor(false);
        }
        updateTopRightBtn();
    }


    private void updatePasswordLayout() {
        // The switch, the field's visibility and the stored password all follow the bean's encrypt
        // flag.
        if (mConferenceBean.isEncrypt()) {
            //显示密码输入框
            mPasswordItem.setChecked(true);
            mPasswordEditText.setVisibility(View.VISIBLE);
            mPasswordEditText.setText(mConferenceBean.getPassword());
        } else {
            mPasswordItem.setChecked(false);
            mPasswordEditText.setVisibility(View.GONE);
        }
    }


    /**
     * 重复会议设置
     */
    private void initWeeklyItem() {
        mWeeklyItem.setVisibility(View.VISIBLE);
        mWeeklyItem.setChecked(mConferenceBean.isWeekly());

        // 编辑重复会议中的当前会议时，不可取消已设置的周期，故设置失效状态。
        if (mConferenceBean.isWeekly() && mMode == MODE_EDIT_CURRENT) {

            mWeeklyItem.setEnabled(false);
            // When a single occurrence of a weekly conference is edited, the listener consumes
            // every touch by returning true, so the switch never toggles and a warning is shown.
            mWeeklyItem.setOnTouchListener((v, event) -> {

                showTopWarning(R.string.conference_cancel_weekly_failed);
                return true;
            });
        }

        mWeeklyItem.setOnCheckedChangeListener((button, isChecked) -> {
            ZegoAnalytics.track("Schedule_Weekly", "is_on", String.valueOf(isChecked));
            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });
    }

    /**
     * 显示会议主题和默认主题
     */
    private void updateConferenceTitleView() {
        mConferenceTitleView.setHint(mDefaultConferenceTitle);
        String title = mConferenceBean.getSubject();
        mConferenceTitleView.setText(title);

        // On focus, text equal to the default title is cleared so the user starts typing fresh,
        // and input is re-enabled. On blur, empty text is replaced by the default, and a null key
        // listener blocks typing.
        mConferenceTitleView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                String titleViewText = mConferenceTitleView.getText().toString();
                if (titleViewText.equals(mDefaultConferenceTitle)) {
                    mConferenceTitleView.setText("");
                }
                // 设置edittext为可编辑
                mConferenceTitleView.setKeyListener(mKeyListener);

            } else {
                // titleview 失去焦点后不应该输入
                if (mConferenceTitleView.getText().toString().isEmpty()) {
                    mConferenceTitleView.setText(mDefaultConferenceTitle);
                }
                // 设置edittext为不可编辑
                mConferenceTitleView.setKeyListener(null);
            }
        });
    }

    /**
     * 密码开关状态监听
     */
    private void switchPassword() {
        // For example, switching on with an empty field makes mPasswordValid false and disables
        // saving; switching off makes it true whatever the text is.
        boolean checked = mPasswordItem.isChecked();
        mPasswordEditText.setVisibility(checked ? View.VISIBLE : View.GONE);
        mPasswordValid = !checked || !mPasswordEditText.getText().toString().isEmpty();
        updateTopRightBtn();
    }


    private void updateTopRightBtn() {
        // The room-booking edition needs both a valid password state and an assigned room; other
        // editions need only the password state.
        boolean enable = mIsCloudRoomVersion ? (mPasswordValid & mRoomAvailable) : mPasswordValid;

        mZegoAppBarLayout.setRightTextEnable(enable);
    }

    /**
     * 跳转到选择参会人界面
     */
    private void selectedAttendees() {
        // The current selection is saved before the picker opens, so restoreSelectMembers can
        // bring it back if the picker is cancelled.
        ZegoConferenceManager.getInstance().saveSelectMembers();
        Intent intent = new Intent();
        intent.setClass(this, SelectAttendeeActivity.class);
        intent.putExtra("host_id", mConferenceBean.getHost().getId());
        startActivityForResult(intent, REQUEST_CODE_SELECT_ATTENDEE);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 高级选项按钮监听
     */
    private void onAdvanceOptionsClick() {
        // Flips the selected state and the section visibility together, so the two never disagree.
        if (!mAdvanceOptionItem.isSelected()) {
            mAdvanceOptionItem.setSelected(true);
            mAdvanceOptionsLayout.setVisibility(View.VISIBLE);
        } else {
            mAdvanceOptionItem.setSelected(false);
            mAdvanceOptionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新会议时长
     */
    private void updateConferenceDuration() {
        String duration = Utils.getDurationTime(this, mConferenceBean.getDuration());
        mDurationItem.setContent(duration);
    }

    /**
     * 显示时长选择器
     */
    private void showDurationPickerDialog() {
        // The dialog is built once, reused on later clicks and opened at the current duration.
        if (mTimeDurationDialog == null) {
            mTimeDurationDialog = new TimeDurationDialog(CreateConferenceActivity.this);
            mTimeDurationDialog.setOnTimePickedListener(data -> CreateConferenceActivity.this.onDurationSelected(data));
        }
        mTimeDurationDialog.show(mConferenceBean.getDuration());
    }

    private void onDurationSelected(long duration) {
        // A zero duration is rejected with a warning. Any other value is narrowed to int and
        // stored, and rooms are re-queried because the end time moved.
        if (duration == 0) {
            showTopWarning(R.string.conference_durarion_invalid);
        } else {
            mConferenceBean.setDuration((int) duration);
            updateConferenceDuration();
            updateAvailableRoom();
        }
    }

    /**
     * 更新会议开始时间，
     */
    private void updateBeginTime() {
        String beginTime = Utils.getBeginTime(this, mConferenceBean.getBeginTimestamp());
        mBeginTimeItem.setContent(beginTime);
    }

    /**
     * 显示会议开始时间选择器
     */
    private void showTimePickerDialog() {
        if (mMeetingTimePickerDialog == null) {
            mMeetingTimePickerDialog = new ConferenceTimePickerDialog(CreateConferenceActivity.this);
            mMeetingTimePickerDialog.setOnTimePickedListener(data -> CreateConferenceActivity.this.onStartTimeSelected(data));
        }
        mMeetingTimePickerDialog.show(mConferenceBean.getBeginTimestamp());
    }

    private void onStartTimeSelected(long beginTime) {
        // 修改当前会议时，开始时间最多可早于当前时间一分钟
        if (MODE_EDIT_CURRENT == mMode) {
            // The grace is 60,000 ms. With now at 10:00:00, a pick of 09:59:30 passes because
            // 09:59:30 + 60 s = 10:00:30, but 09:58:00 is rejected. Other modes reject any time
            // before now.
            if (beginTime + 60 * 1000 < System.currentTimeMillis()) {
                showTopWarning(R.string.conference_start_time_invalid);
                return;
            }
        } else { // 其他情况下开始时间不能早于当前时间
            if (beginTime < System.currentTimeMillis()) {
                showTopWarning(R.string.conference_start_time_invalid);
                return;
            }
        }
        mConferenceBean.setBeginTimestamp(beginTime);
        updateBeginTime();
        // A new start time shifts the query window, so the room recommendation is refreshed.
        updateAvailableRoom();
    }

    private boolean hasCalendarPermission() {
        // Both write and read calendar permissions must be held.
        return PermissionManager.hasPermissions(this, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The permission manager decides the outcome and calls back onPermissionsGranted,
        // onPermissionsDenied or onSupportLowApiPermissions on this activity.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults,
                CreateConferenceActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Once granted, a calendar account must still exist or be created. A negative id finishes
        // with the notify flag set; otherwise the saved conference_detail is synced.
        int accountId = CalendarReminderUtils.Companion.checkAndAddCalendarAccount(getBaseContext());
        if (accountId < 0) {
            onCreateConferenceSuccess(true);
        } else {
            syncToCalendarIfNeed(mDetailJson);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.d(PermissionManager.class.getSimpleName(), "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // The conference is already saved at this point, so a refusal only finishes with the
        // notify flag set.
        onCreateConferenceSuccess(true);

    }

    @Override
    public void onSupportLowApiPermissions(int requestCode, List<String> perms) {
        onCreateConferenceSuccess(true);
    }

    /**
     * 创建或编辑会议
     */
    private void onTopRightBtnClick() {
        // 如果是创建会议，并且会议开始时间早于当前时间，那么会议开始时间修改为系统时间
        if (mMode == MODE_CREATE && mConferenceBean.getBeginTimestamp() < System.currentTimeMillis()) {
            mConferenceBean.setBeginTimestamp(System.currentTimeMillis());
        }

        showLoading();

        String title = mConferenceTitleView.getText().toString();
        // An empty title falls back to the default title.
        title = TextUtils.isEmpty(title) ? mDefaultConferenceTitle : title;


        boolean isWeekly = mWeeklyItem.isChecked();
        boolean syncToCalendar = mSyncToCalendarItem.isChecked();

        boolean enableHostCam = mHostCameraItem.isChecked();
        boolean enableHostMic = mHostMicItem.isChecked();

        boolean enableAttendeeCam = mAttendeeCameraItem.isChecked();
        boolean enableAttendeeMic = mAttendeeMicItem.isChecked();

        boolean enableWaiting = mWaitingSwitchItem.isChecked();

        boolean isEncrypt = mPasswordItem.isChecked();
        // Password stays empty when the switch is off, even if the field still holds text.
        String password = "";
        if (isEncrypt) {
            password = mPasswordEditText.getText().toString();
        }

        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        long userId = accountInfo.getUserId();
        // The calendar-sync preference is stored immediately, before the request's outcome is
        // known.
        SharedPreferencesUtil.updateDevicesStates(userId, "sync_to_calendar", syncToCalendar);
        mConferenceBean.setSubject(title);
        mConferenceBean.setWeekly(isWeekly);
        mConferenceBean.setEnableHostCam(enableHostCam);
        mConferenceBean.setEnableHostMic(enableHostMic);
        mConferenceBean.setEnableAttendeeCam(enableAttendeeCam);
        mConferenceBean.setEnableAttendeeMic(enableAttendeeMic);
        mConferenceBean.setEncrypt(isEncrypt);
        mConferenceBean.setPassword(password);
        // The mode value is written as the bean's flag. Attendees are copied in later by
        // createConference or updateConference.
        mConferenceBean.setFlag(mMode);
        mConferenceBean.setEnableWait(enableWaiting);

        if (mMode == MODE_CREATE) {
            createConference(mConferenceBean);
        } else {
            updateConference(mConferenceBean);
        }
    }

    public void onCreateConferenceSuccess(boolean needNotify) {
        // Removes the save callback so further taps during finishing do nothing. The
        // advanced-option states are then persisted, and the result intent carries the mode and
        // the notify flag.
        mZegoAppBarLayout.setRightTextClickedCallback(null);
        dismissLoading();
        saveHighOptionsConfig();
        Intent intent = new Intent();
        intent.putExtra(CONFERENCE_MODE, mMode);
        intent.putExtra(NEED_NOTIFY_SYNC_CALENDAR_FAILED, needNotify);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 授权状态下允许同步，则开始同步
     *
     * @param data
     */
    public void syncToCalendarIfNeed(JSONObject data) {
        // With sync off the screen finishes at once. With permission held, an account is ensured
        // and events are written; otherwise permission is requested and the data is stashed for
        // onPermissionsGranted.
        if (!mSyncToCalendarItem.isChecked()) {
            onCreateConferenceSuccess(false);
            return;
        }
        if (hasCalendarPermission()) {
            int accountId = CalendarReminderUtils.Companion.checkAndAddCalendarAccount(getBaseContext());
            if (accountId < 0) {
                PermissionManager.requestPermissionsDirectly(CreateConferenceActivity.this,
                        REQUEST_CODE_FOR_WRITE_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
                return;
            }
            // The id and start come from the server's response, not from the local bean. A missing
            // id or a zero start is logged and the method returns without writing events.
            String conferenceId = data.optString("con_token_id");
            long realStartTime = data.optLong("begin_timestamp");

            if (TextUtils.isEmpty(conferenceId) || realStartTime == 0) {
                Logger.w(TAG, "wrong data, realStartTime:" + realStartTime + ", con_token_id:" + conferenceId);
                return;
            }
            // Events for the conference as it was received are removed first, so an edit replaces
            // its old calendar entries instead of adding duplicates.
            if (mOldConferenceBean != null) {
                String title = mOldConferenceBean.getSubject();
                long startTime = mOldConferenceBean.getBeginTimestamp();
                long duration = mOldConferenceBean.getDuration();
                if (mOldConferenceBean.isWeekly() && mMode != MODE_EDIT_CURRENT) {
                    for (int i = 0; i < WEEKLY_SYNC_TO_CALENDAR_COUNT; i++) {
                        long startTimeCurrentWeek = startTime + i * 60L * 60L * 24L * 1000L * 7L;
                        CalendarReminderUtils.Companion.deleteCalendarEvent(getApplicationContext(), title, startTimeCurrentWeek, duration);
                    }
                } else {
                    CalendarReminderUtils.Companion.deleteCalendarEvent(getApplicationContext(), title, startTime, duration);
                }
            }
            Logger.i(TAG, "start Time:" + realStartTime);
            // Five weekly events are written only when the weekly switch is on and enabled.
            // Editing a single occurrence disables the switch, so one event is written.
            if (mWeeklyItem.isChecked() && mWeeklyItem.isEnabled()) {
                for (int i = 0; i < WEEKLY_SYNC_TO_CALENDAR_COUNT; i++) {
                    long startTime = realStartTime + i * 60L * 60L * 24L * 1000L * 7L;
                    Logger.i(TAG, "add one calendar start time:" + startTime);
                    CalendarReminderUtils.Companion.syncOneToCalendarWithConferenceInfo(getBaseContext(),
                            conferenceId, mConferenceBean.getSubject(), mConferenceBean.getPassword(), startTime,
                            mConferenceBean.getDuration(), mConferenceBean.getHost().getName());
                }
            } else {
                CalendarReminderUtils.Companion.syncOneToCalendarWithConferenceInfo(getBaseContext(),
                        conferenceId, mConferenceBean.getSubject(), mConferenceBean.getPassword(),
                        realStartTime, mConferenceBean.getDuration(), mConferenceBean.getHost().getName());
            }
            onCreateConferenceSuccess(false);
        } else {
            PermissionManager.requestPermissionsDirectly(CreateConferenceActivity.this,
                    REQUEST_CODE_FOR_WRITE_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
            // The response is kept so the permission callbacks can finish the sync later.
            mDetailJson = data;
        }
    }

    /**
     * Stores the expanded state and each switch per user. createDefaultConference and
     * initAdvancedOptions read them on the next visit.
     */
    private void saveHighOptionsConfig() {
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        long userId = accountInfo.getUserId();
        SharedPreferencesUtil.setAdvancedOptionsSpreaded(userId, mAdvanceOptionItem.isSelected());
        SharedPreferencesUtil.updateDevicesStates(userId, "sync_to_calendar", mSyncToCalendarItem.isChecked());
        SharedPreferencesUtil.updateDevicesStates(userId, "host_camera", mHostCameraItem.isChecked());
        SharedPreferencesUtil.updateDevicesStates(userId, "host_mic", mHostMicItem.isChecked());

        SharedPreferencesUtil.updateDevicesStates(userId, "attendee_camera", mAttendeeCameraItem.isChecked());
        SharedPreferencesUtil.updateDevicesStates(userId, "attendee_mic", mAttendeeMicItem.isChecked());
    }

    public void onCreateOrUpdateFailed(int errno) {
        dismissLoading();
        boolean isCreate = mMode == MODE_CREATE;
        Logger.i(TAG, "onCreateOrUpdateFailed()  : errorCode = " + errno + ", isCreateMode = " + isCreate);
        // Codes 2 and 4 only warn. 20002 warns and closes with RESULT_CANCELED. 20024 warns and
        // restores the received conference with fields locked. 40008 may show a dialog. 40103 and
        // 40108 choose a message by mode. Other codes are mapped by ZegoError with a mode-specific
        // fallback. Non-positive sequence numbers from createConference always fall to the default
        // branch.
        switch (errno) {
            case 2:
                showTopWarning(R.string.edit_conference_unauthorized);
                break;
            case 4:
                showTopWarning(R.string.arrange_conference_failed);
                break;
            case 20002:
                showTopWarning(R.string.edit_failed_canceled);
                cancel();
                break;
            case 20024:
                showTopWarning(R.string.edit_conference_while_some_one_in);
                resetEdit();
                break;
            case 40008:
                showOverdueDialog();
                break;
            case 40103: {
                showTopWarning(isCreate ? R.string.cloud_room_occupied
                        : R.string.edit_failed);
            }
            break;
            case 40108:
                //当会议室不存在时，需要重新获取会议室信息
                showTopWarning(isCreate ? R.string.arrange_conference_failed_room_not_existed : R.string.edit_conference_failed_room_not_existed);
                break;
            default: {
                int stringId = isCreate ? R.string.arrange_conference_failed
                        : R.string.edit_failed;
                showTopWarning(ZegoError.getErrorStringID(errno, stringId));
                break;
            }
        }
        // Rooms are re-queried after every failure.
        updateAvailableRoom();
    }

    private void resetEdit() {
        // Needs mOldConferenceBean, which exists only when the intent carried a bean. prepareData
        // recomputes optionalEdit, so it is forced to true afterwards and initView locks the
        // fields.
        mAttendees.clear();
        mConferenceBean = mOldConferenceBean.clone();
        prepareData();
        optionalEdit = true;
        initView();
    }


    /**
     * App收费版：免费版使用时长到期时提示！
     */
    private void showOverdueDialog() {
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        Logger.i(TAG, "showOverdueDialog() " + accountInfo.toString());
        boolean isCreating = mMode == MODE_CREATE;
        // The dialog appears only when the account reports that its free period has ended;
        // otherwise nothing is shown.
        if (accountInfo.isFreeVersionEnd()) {
            String message = isCreating ? getString(R.string.the_trial_due_arrange) : getString(R.string.the_trial_due_edit);
            ZegoAlertDialog dialog = ZegoAlertDialog.newInstance(getString(R.string.the_trial_due),
                    message, getString(R.string.confirm), null, true);
            dialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
                @Override
                public void onRightClick(DialogFragment dialog) {
                }

                @Override
                public void onLeftClick(DialogFragment dialog) {
                    // Choosing the left button frees the context and closes the screen; the
                    // right-button handler does nothing.
                    CreateConferenceActivity.this.release();
                    CreateConferenceActivity.this.finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    private void cancel() {
        // Frees the context and listener before returning RESULT_CANCELED.
        release();
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.alpha_in_animation, R.anim.slide_out_bottom);
    }

    /**
     * 点击关闭按钮：如果有修改，弹出提示框。
     */
    private void onCloseBtnClick() {

        // Copies the on-screen state into the bean the same way saving does, but keeps an empty
        // title as it is and leaves flag and waiting untouched. This lets the JSON comparison
        // below reflect the form.
        String title = mConferenceTitleView.getText().toString();

        boolean isWeekly = mWeeklyItem.isChecked();
        boolean syncToCalendar = mSyncToCalendarItem.isChecked();

        boolean enableHostCam = mHostCameraItem.isChecked();
        boolean enableHostMic = mHostMicItem.isChecked();

        boolean enableAttendeeCam = mAttendeeCameraItem.isChecked();
        boolean enableAttendeeMic = mAttendeeMicItem.isChecked();

        boolean isEncrypt = mPasswordItem.isChecked();
        String password = "";
        if (isEncrypt) {
            password = mPasswordEditText.getText().toString();
        }

        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        long userId = accountInfo.getUserId();
        // The calendar-sync preference is stored even when the user is only closing.
        SharedPreferencesUtil.updateDevicesStates(userId, "sync_to_calendar", syncToCalendar);

        mConferenceBean.setSubject(title);
        mConferenceBean.setWeekly(isWeekly);
        mConferenceBean.setEnableHostCam(enableHostCam);
        mConferenceBean.setEnableHostMic(enableHostMic);
        mConferenceBean.setEnableAttendeeCam(enableAttendeeCam);
        mConferenceBean.setEnableAttendeeMic(enableAttendeeMic);
        mConferenceBean.setEncrypt(isEncrypt);
        mConferenceBean.setPassword(password);

        List<Attendee> attendees = getCurrentAttendees();
        // Rebuilds the bean's attendees from the local list, keeping only id and email, so
        // attendee changes also affect the comparison.
        List<ConferenceBean.SimpleAttendeesBean> simpleAttendeesBeansList = new ArrayList<>();
        for (Attendee attendee : attendees) {
            ConferenceBean.SimpleAttendeesBean attendeesBean = new ConferenceBean.SimpleAttendeesBean();
            attendeesBean.setId(attendee.getId());
            attendeesBean.setEmail(attendee.getEmail());
            simpleAttendeesBeansList.add(attendeesBean);
        }
        mConferenceBean.setAttendees(simpleAttendeesBeansList);

        // With no difference from the baseline the screen closes silently; otherwise a
        // confirmation dialog is shown and its right button discards.
        if (!isModify()) {
            cancel();
            return;
        }

        String title2;
        String content;
        String tag;
        if (mMode == MODE_CREATE) {
            title2 = getString(R.string.cancel_arrange_conference_alert_title);
            content = getString(R.string.cancel_arrange_conference_alert_msg);
            tag = "create";
        } else {
            title2 = getString(R.string.cancel_edit_conference_alert_title);
            content = getString(R.string.cancel_edit_conference_alert_msg);
            tag = "edit";
        }
        ZegoAlertDialog dialog = ZegoAlertDialog.newInstance(title2, content);
        dialog.setDialogClickListener(new ZegoAlertDialog.DialogClickListener() {
            @Override
            public void onRightClick(DialogFragment dialog) {
                CreateConferenceActivity.this.cancel();
            }

            @Override
            public void onLeftClick(DialogFragment dialog) {
            }
        });

        dialog.show(getSupportFragmentManager(), tag);
    }


    private boolean isModify() {
        Logger.i(TAG, "isModify()1 " + originString);
        Logger.i(TAG, "isModify()2 " + ZegoSdkManager.gson.toJson(mConferenceBean));

        // Any difference in the serialized JSON counts as a change, including a different attendee
        // order.
        if (!originString.equals(ZegoSdkManager.gson.toJson(mConferenceBean))) {
            return true;
        }
        return false;
    }


    public void updateSelectedAttendee(int num) {
        String attendeeText;
        // A count of 1 shows the only-myself text; any other count, including 0, is shown as a
        // formatted number.
        if (1 == num) {
            attendeeText = getResources().getString(R.string.conference_attendee_only_myself);
        } else {
            attendeeText = String.format(getResources().getString(R.string.conference_attendee_placeholder), num);

        }
        mAttendeesItem.setContent(attendeeText);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Cancelling either picker re-queries rooms. Cancelling the attendee picker also restores
        // the selection saved before it opened.
        if (resultCode == RESULT_CANCELED) { //没有选择，则恢复原来的会议
            updateAvailableRoom();
            if (requestCode == REQUEST_CODE_SELECT_ATTENDEE) {
                restoreSelectedMembers();
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_ATTENDEE:
                    getSelectedMembers();
                    break;
                case REQUEST_CODE_SELECT_ROOM:
                    // A missing result intent leaves everything unchanged.
                    if (data == null) {
                        return;
                    }
                    // Start and duration default to the current values when the picker omits them.
                    // A null room shows the no-free-room state.
                    long startTime = data.getLongExtra("startTime", mConferenceBean.getBeginTimestamp());
                    long duration = data.getLongExtra("duration", mConferenceBean.getDuration());
                    mConferenceBean.setDuration((int) duration);
                    mConferenceBean.setBeginTimestamp((long) startTime);
                    updateConferenceDuration();
                    updateBeginTime();
                    RoomBean room = (RoomBean) data.getSerializableExtra("room");
                    updateConferenceRoomItem(room);
                    break;
            }
        }
    }

    private void restoreSelectedMembers() {
        ZegoConferenceManager.getInstance().restoreSelectMembers();
    }


    /**
     * Returns the live list, so callers see and can change the same entries.
     */
    public List<Attendee> getCurrentAttendees() {
        return mAttendees;
    }

    private void initConferenceListener() {
        // Only onCreate acts; the context callbacks just log. On success the context is released
        // before the response is parsed, and conference_detail goes to calendar sync. A parse
        // failure finishes without the notify flag.
        ZegoConferenceManager.getInstance().setConferenceListener(new ConferenceListener() {
            @Override
            public void onCreateContext(int seq, int error) {
                Logger.i(TAG, "onCreateContext()  : seq = " + seq + ", error = " + error);
            }

            @Override
            public void onFreeContext(int seq, int errorCode) {
                Logger.i(TAG, "onFreeContext()  : seq = " + seq + ", error = " + errorCode);

            }

            @Override
            public void onCreate(int seq, int errorCode, String info) {
                Logger.i(TAG, "onCreate()  : seq = " + seq + ", error = " + errorCode + ", conferenceId = " + info);
                boolean success = errorCode == 0;
                if (success) {
                    release();
                    dismissLoading();
                    try {
                        JSONObject confResp = new JSONObject(info);
                        JSONObject conferenceDetail = confResp.optJSONObject("conference_detail");
                        if (conferenceDetail != null) {
                            syncToCalendarIfNeed(conferenceDetail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onCreateConferenceSuccess(false);
                    }
                } else {
                    onCreateOrUpdateFailed(errorCode);
                }
            }
        });
    }

    public void release() {
        // Frees the manager context and detaches the listener, so no further create callbacks
        // reach this screen.
        ZegoConferenceManager.getInstance().freeContext();
        ZegoConferenceManager.getInstance().setConferenceListener(null);
    }


    public void getSelectedMembers() {
        Logger.i(TAG, "getSelectedMembers() ");
        // A non-zero error keeps the current list. On success the list is rebuilt from entries
        // whose isUser() is true. The label and the room query are refreshed only when the
        // returned array is non-empty.
        ZegoConferenceManager.getInstance().getSelectedMembers((seq, error, zegoUserInfos) -> {
            Logger.i(TAG, "onGetSelectedMembers() called with: seq = [" + seq + "], error = [" + error + "], zegoUserInfos = [" + Arrays.toString(zegoUserInfos) + "]");
            boolean success = error == 0;
            if (!success) {
                return;
            }
            mAttendees.clear();
            if (null != zegoUserInfos && zegoUserInfos.length > 0) {
                for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                    if (zegoUserInfo.isUser()) {
                        Attendee attendee = Attendee.newInstance(zegoUserInfo);
                        mAttendees.add(attendee);
                    }
                }
                updateSelectedAttendee(mAttendees.size());
                updateAvailableRoom();
            }
        });
    }


    public void addAttendees(List<ConferenceBean.SimpleAttendeesBean> simpleAttendeesBeanList) {
        for (ConferenceBean.SimpleAttendeesBean simpleAttendeesBean :
                simpleAttendeesBeanList) {
            Logger.i(TAG, "addAttendees() simpleAttendeesBean id =" + simpleAttendeesBean.getId());
            // Each attendee is registered with the conference manager, whose callback only logs. A
            // local Attendee holding just id and email is added alongside.
            ZegoConferenceManager.getInstance().addUser(simpleAttendeesBean.getId(), simpleAttendeesBean.getEmail(), (seq, error, zegoUserInfos) -> {
                if (zegoUserInfos != null) {
                    for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                        Logger.i(TAG, "onAddUser() zegoUserInfo id =" + zegoUserInfo.id() + ", name = " + zegoUserInfo.name());
                    }
                }
            });
            Attendee attendee = new Attendee();
            attendee.setId(simpleAttendeesBean.getId());
            attendee.setEmail(simpleAttendeesBean.getEmail());
            mAttendees.add(attendee);
        }
        // The label count comes from the bean's attendee list, not from mAttendees.
        updateSelectedAttendee(mConferenceBean.getSimpleAttendees().size());
    }

    public void updateConference(ConferenceBean conferenceBean) {
        // update 中添加参会人
        addAllAttendees(conferenceBean);

        if (!mIsCloudRoomVersion) {
            // The room is cleared for editions without rooms, so no room is sent.
            conferenceBean.setRoom(null);
        }

        // On success the context is released and calendar sync runs with the returned
        // conference_detail. Failures go to onCreateOrUpdateFailed with the server code.
        ZegoConferenceManager.getInstance().updateConference(conferenceBean, (seq, errorCode, info) -> {
            Logger.i(TAG, "updateConference() seq = " + seq + ", error = " + errorCode + "");
            boolean success = errorCode == 0;
            if (success) {
                release();
                dismissLoading();
                try {
                    JSONObject confResp = new JSONObject(info);
                    JSONObject conferenceDetail = confResp.optJSONObject("conference_detail");
                    if (conferenceDetail != null) {
                        syncToCalendarIfNeed(conferenceDetail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCreateConferenceSuccess(false);
                }
            } else {
                onCreateOrUpdateFailed(errorCode);
            }
        });
    }

    public void createConference(ConferenceBean conferenceBean) {
        Logger.i(TAG, "createConference() conferenceBean = " + conferenceBean.toString());
        // 添加参会人
        addAllAttendees(conferenceBean);

        if (!mIsCloudRoomVersion) {
            conferenceBean.setRoom(null);
        }
        // Analytics is tracked before the sequence is checked, so failed attempts are reported
        // too. A non-positive sequence is passed on as the error code; for example, -1 reaches the
        // default branch with the arrange-failed fallback.
        int seq = ZegoConferenceManager.getInstance().create(conferenceBean);
        trackArrange();
        if (seq <= 0) { //失败
            onCreateOrUpdateFailed(seq);
            Logger.i(TAG, "onTopRightBtnClick() seq = " + seq);
        }
    }

    public void trackArrange() {
        // Runs after addAllAttendees, so the attendee amount reflects the list being sent.
        ZegoAnalytics.track("Schedule_Save", 5,
                "version", ZegoEntryManager.getInstance().getCurrentAccountInfo().getAnalyticsVersionName(),
                "is_weekly", String.valueOf(mWeeklyItem.isChecked()),
                "attendee_amount_schedule", String.valueOf(mConferenceBean.getSimpleAttendees().size()),
                "is_password", String.valueOf(mPasswordItem.isChecked()),
                "is_host_camera_schedule", String.valueOf(mHostCameraItem.isChecked()),
                "is_host_microphone_schedule", String.valueOf(mHostMicItem.isChecked()),
                "is_attendee_camera_schedule", String.valueOf(mAttendeeCameraItem.isChecked()),
                "is_attendee_microphone_schedule", String.valueOf(mAttendeeMicItem.isChecked()));
    }

    public void addAllAttendees(ConferenceBean conferenceBean) {
        // Clears first, so the bean's attendees exactly mirror mAttendees, duplicates included.
        conferenceBean.getSimpleAttendees().clear();
        for (Attendee mAttendee : mAttendees) {
            conferenceBean.addAttendee(mAttendee.getId(), mAttendee.getEmail());
        }
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_create_meeting;
    }

    /**
     * Empty override, so the base activity's right-fling handling does not run here.
     */
    @Override
    public void rightFling() {
        //禁用
    }

}
