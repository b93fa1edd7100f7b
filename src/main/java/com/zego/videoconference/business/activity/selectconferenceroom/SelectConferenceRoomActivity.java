/*
 * Lets the user pick a meeting room for a time window. It reads begin time, duration, attendee
 * count, mode and any preselected room from the launching intent, then fetches room arrangements
 * for that window from the cloud room manager. Each fetch goes through getArrangements, whose
 * callback calls updateRoomList; that method picks a default room with findTheMostSuitableRoom,
 * hands the rooms and the chosen id to RoomArrangementAdapter, and then filters the list by the
 * active tab. Changing time, duration or tab, or tapping the failure layout, forces a refresh that
 * drops the earlier choice. Confirm returns the adapter's selected room, the begin time and the
 * duration as the activity result.
 */
package com.zego.videoconference.business.activity.selectconferenceroom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.videoconference.business.activity.createconference.CreateConferenceActivity;
import com.zego.videoconference.business.activity.setting.SettingRightArrowItem;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.widget.wheel.dialog.ConferenceTimePickerDialog;
import com.zego.videoconference.widget.wheel.dialog.TimeDurationDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.RoomBean;
import com.zego.zegosdk.manager.cloudroom.ZegoCloudRoomManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择会议室界面
 */
public class SelectConferenceRoomActivity extends NormalActivity {
    private static final String TAG = "SelectConferenceRoomActivity";

    /** 自由选择 */
    public static final int MODE_CREATE = 0;
    /** 编辑已有会议，重新选择会议室 */
    public static final int MODE_EDIT = 1;

    /** 开始时间 - 单位是 GMT 毫秒 */
    public static final String BEGIN_TIME = "begin_time";
    /** 时长（分钟） */
    public static final String DURATION = "duration";
    /** 会议室信息 RoomBean */
    public static final String ROOM = "room";
    /** 选择会议室的模式 */
    public static final String MODE = "mode";
    /**
     * Expected attendee count; the default room must hold at least this many people when such a
     * room exists.
     */
    public static final String ATTENDEES = "attendees";
    /**
     * Id of the conference being edited; in MODE_EDIT its bookings are removed from the fetched
     * rooms so they do not block its own time slot.
     */
    public static final String CONFERENCE_ID = "conference_id";

    private TextView mCancelTextView;
    private TextView mConfirmTextView;
    private SettingRightArrowItem mStartTimeItem;
    private SettingRightArrowItem mDurationItem;

    /**
     * The two indicators also hold the tab state: whichever is VISIBLE marks the active tab, and
     * the code reads mAvailableIndicator's visibility to decide between showing available or all
     * rooms.
     */
    private TextView mAvailableTextView;
    private TextView mWholeTextView;
    private View mAvailableIndicator;
    private View mWholeIndicator;

    private RecyclerView mRecyclerView;
    private RoomArrangementAdapter mRoomArrangementAdapter;
    private TextView mNoAvailableRoomTextView;
    private ConstraintLayout mGetRoomFailedLayout;

    private long mBeginTime;
    private long mDuration;
    private List<RoomBean> mRoomBeans;
    /**
     * Set by each fetch; when true, findTheMostSuitableRoom discards mSelectRoom before choosing,
     * so the first load keeps the caller's room and every later refresh chooses again.
     */
    private boolean mForceRefresh = false;

    /**
     * Stays -1 when the intent has no mode; only MODE_EDIT changes behaviour, so -1 acts like
     * MODE_CREATE.
     */
    private int mMode = -1;
    private int mAttendees = 1;
    /**
     * Starts as the room passed in, is then replaced by the computed default, and on confirm by
     * the adapter's current selection.
     */
    private RoomBean mSelectRoom = null;
    private String mConferenceId = "";

    @Override
    protected void onViewInflated(View view, Bundle savedInstanceState) {
        // The extras are read before initView because it shows mBeginTime and mDuration, and
        // initView runs before getArrangements because the fetch callback touches the views.
        Intent intent = getIntent();
        // 选择会议室的模式
        mMode = intent.getIntExtra(MODE, -1);
        // 预计参会人数
        mAttendees = intent.getIntExtra(ATTENDEES, 1);
        // 开始时间
        mBeginTime = intent.getLongExtra(BEGIN_TIME, 0);
        // 时长
        mDuration = intent.getLongExtra(DURATION, 0);
        // 会议室信息
        mSelectRoom = (RoomBean) intent.getSerializableExtra(ROOM);

        mConferenceId = intent.getStringExtra(CONFERENCE_ID);

        Logger.i(TAG, "selectConferenceRoom() mode = " + mMode + ", startTime = " + mBeginTime
                + ", duration = " + mDuration);
        mRoomBeans = new ArrayList<>();

        initView();
        initListener();

        getArrangements(false);
    }

    /**
     * @param activity        当前 Activity
     * @param mode            模式
     * @param beginTime       开始时间 GMT 毫秒
     * @param duration        时长 单位：分钟
     * @param roomBean        会议室信息, 可null
     * @param preRoomConferId 会议 ID
     * @param attendees       预计参会人数
     */
    public static Intent getSelectRoomIntent(CreateConferenceActivity activity, int mode,
                                             long beginTime, long duration,
                                             RoomBean roomBean, String preRoomConferId, int attendees) {
        // Uses the same extra keys that onViewInflated reads back; mode is expected to be
        // MODE_CREATE or MODE_EDIT.
        Intent intent = new Intent();
        intent.setClass(activity, SelectConferenceRoomActivity.class);
        intent.putExtra(MODE, mode);
        intent.putExtra(BEGIN_TIME, beginTime);
        intent.putExtra(DURATION, duration);
        intent.putExtra(ROOM, roomBean);
        intent.putExtra(ATTENDEES, attendees);
        intent.putExtra(CONFERENCE_ID, preRoomConferId);
        return intent;
    }

    private void getArrangements(boolean forceRefresh) {
        // This also disables confirm; only updateRoomList enables it again, and only when a room
        // was chosen.
        setGetRoomFailedVisible(false);
        mForceRefresh = forceRefresh;
        showLoading();
        // Duration is in minutes, so 30 minutes gives an end time 1,800,000 ms after mBeginTime.
        long endTime = mBeginTime + mDuration * 60000L;

        ZegoCloudRoomManager.getInstance().getArrangements(mBeginTime, endTime, new ZegoCloudRoomManager.ArrangementListener() {
            @Override
            public void onGetArrangements(int seq, int error, String roomJsonResult) {
                Logger.i(TAG, "onGetArrangements()  : seq = " + seq
                        + ", error = " + error + ", roomJsonResult = " + roomJsonResult);

                dismissLoading();
                // A failed fetch shows only the retry layout and leaves confirm disabled.
                if (error != 0) {
                    setGetRoomFailedVisible(true);
                    mNoAvailableRoomTextView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    return;
                }
                setGetRoomFailedVisible(false);

                mRoomBeans = ZegoCloudRoomManager.parseCloudRoomArrangements(roomJsonResult);
                if (mRoomBeans == null) {
                    // 解析出问题
                    updateRoomList();
                    return;
                }

                if (mMode == MODE_EDIT) {
                    //去除会议室上原会议记录
                    for (RoomBean roomBean : mRoomBeans) {
                        List<RoomBean.ConferenceListBean> conferenceList = roomBean.getConferenceList();
                        if (conferenceList == null) {
                            continue;
                        }
                        for (RoomBean.ConferenceListBean conferenceBean : conferenceList) {
                            // The loop breaks right after the removal, so the for-each iterator
                            // never moves on over the changed list; only the first matching
                            // booking per room is removed, and the room is marked unoccupied.
                            if (mConferenceId.equals(conferenceBean.getId())) {
                                conferenceList.remove(conferenceBean);
                                roomBean.setOccupied(false);
                                break;
                            }
                        }
                    }
                }
                updateRoomList();
            }
        });
    }

    /** 找到最合适的房间，坑位数大于等于与会人数中最小的房间 */
    private RoomBean findTheMostSuitableRoom() {
        if (mRoomBeans == null) {
            return null;
        }
        long startTime = this.mBeginTime;
        // Same window as the fetch: mBeginTime plus the duration converted from minutes.
        long endTime = startTime + mDuration * 60000L;

        List<RoomBean> availableRoomBeans = new ArrayList<>();

        if (mForceRefresh) {
            // 强制刷新，之前选择的会议室作废
            mSelectRoom = null;
        }

        for (RoomBean room : mRoomBeans) {
            if (room.isAvailable(startTime, endTime)) {
                // 筛选掉有时间戳冲突的会议室
                availableRoomBeans.add(room);
                // A preselected room wins only if it is free in the window and holds all the
                // attendees; rooms are matched by getId().
                if (mSelectRoom != null && room.getCapacity() >= mAttendees) {
                    // 已有预选会议室，并且有效（满足容纳人数），尽量保持这个会议室
                    if (mSelectRoom.getId() == room.getId()) {
                        // This returns early, before the rest of the list has been checked.
                        return room;
                    }
                }
            }
        }

        if (availableRoomBeans.size() == 0) {
            return null;
        }

        // 这里已经过滤掉了在时间戳上有冲突的会议室

        int size = availableRoomBeans.size();
        if (size == 1) {
            return availableRoomBeans.get(size - 1);
        }
        // 坑位从小到大排序，容量相同的只保留靠前的一个
        Collections.sort(availableRoomBeans);

        // Walks from the end and removes the later of two equal-capacity neighbours, so the
        // earlier one is kept. For capacities [4, 6, 6, 10], the 6 at index 2 is removed, leaving
        // [4, 6, 10]; size is stale after this, so roomSize is read again.
        RoomBean lastRoom = availableRoomBeans.get(size - 1);

        for (int i = size - 2; i >= 0; i--) {
            RoomBean thisRoom = availableRoomBeans.get(i);
            if (lastRoom.getCapacity() == thisRoom.getCapacity()) {
                availableRoomBeans.remove(i + 1);
            } else {
                lastRoom = thisRoom;
            }
        }

        RoomBean suitableRoom = null;

        int roomSize = availableRoomBeans.size();

        for (int i = 0; i < roomSize; i++) {
            RoomBean room = availableRoomBeans.get(i);
            // This takes the smallest room that fits: with [4, 6, 10] and 5 attendees it picks 6.
            // With 12 attendees nothing fits, and the fallback below takes the largest room, 10.
            if (room.getCapacity() >= mAttendees) {
                suitableRoom = room;
                break;
            }
        }

        if (suitableRoom == null) {
            suitableRoom = availableRoomBeans.get(roomSize - 1);
        }

        return suitableRoom;

    }

    private void updateRoomList() {
        mSelectRoom = findTheMostSuitableRoom();
        boolean hasSuitableRoom = mSelectRoom != null;

        long startTime = mBeginTime;
        long endTime = startTime + mDuration * 60000L;

        //无可用会议室时为 0
        int roomId = mSelectRoom == null ? 0 : mSelectRoom.getRealId();

        // These visibility settings are provisional; the showConferenceRooms call at the end sets
        // the final state from the adapter's row count.
        if (mAvailableIndicator.getVisibility() == View.VISIBLE) {
            if (hasSuitableRoom) {
                mNoAvailableRoomTextView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mNoAvailableRoomTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }

        mConfirmTextView.setEnabled(hasSuitableRoom);

        mRoomArrangementAdapter.setData(mRoomBeans, roomId, startTime, endTime);

        // Scrolls so that the default room's row is on screen after the data changes.
        mRecyclerView.scrollToPosition(mRoomArrangementAdapter.getSelectedPosition());

        if (mAvailableIndicator.getVisibility() == View.VISIBLE) {
            showConferenceRooms(false);
        } else {
            showConferenceRooms(true);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_select_conference_room;
    }

    private void initView() {
        mCancelTextView = findViewById(R.id.cancel);
        mConfirmTextView = findViewById(R.id.confirm);

        mStartTimeItem = findViewById(R.id.start_time_item);
        mDurationItem = findViewById(R.id.duration_item);

        mStartTimeItem.setContentTextBold();
        mDurationItem.setContentTextBold();

        mAvailableTextView = findViewById(R.id.available);
        mWholeTextView = findViewById(R.id.whole);
        mAvailableIndicator = findViewById(R.id.indicator_available);
        mWholeIndicator = findViewById(R.id.indicator_whole);

        // The available tab starts active, so the first fetch shows only rooms that are free in
        // the window.
        mAvailableIndicator.setVisibility(View.VISIBLE);
        mAvailableTextView.setTextColor(Color.BLACK);

        mRecyclerView = findViewById(R.id.conference_room_recycler_view);
        mRoomArrangementAdapter = new RoomArrangementAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRoomArrangementAdapter);

        mNoAvailableRoomTextView = findViewById(R.id.no_avaliable_room);
        mGetRoomFailedLayout = findViewById(R.id.get_room_failed_layout);

        mStartTimeItem.setContent(Utils.getBeginTime(this, mBeginTime));
        mDurationItem.setContent(Utils.getDurationTime(this, mDuration));
    }


    private void initListener() {
        // Each click handler runs its action first and then reports the click to the tracking
        // helper.
        mCancelTextView.setOnClickListener(v -> {
            onCancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mConfirmTextView.setOnClickListener(v -> {
            onConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mStartTimeItem.setOnClickListener(v -> {
            onStartTimeClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mDurationItem.setOnClickListener(v -> {
            onDurationClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mAvailableTextView.setOnClickListener(v -> {
            onAvailableClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mWholeTextView.setOnClickListener(v -> {
            onWholeClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Tapping the failure layout retries the fetch as a forced refresh.
        mGetRoomFailedLayout.setOnClickListener(v -> {
            getArrangements(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void onWholeClick() {
        // Clicking the tab that is already active does nothing, so no needless fetch happens.
        if (mWholeIndicator.getVisibility() != View.VISIBLE) {
            mWholeIndicator.setVisibility(View.VISIBLE);
            mAvailableIndicator.setVisibility(View.GONE);

            mWholeTextView.setTextColor(Color.BLACK);
            mAvailableTextView.setTextColor(getResources().getColor(R.color.unselected_text_color));

            isBeginTimeOverdue();

            // A forced refresh, so the default room is chosen again for the new tab.
            getArrangements(true);
        }
    }

    private void onAvailableClick() {
        if (mAvailableIndicator.getVisibility() != View.VISIBLE) {
            mAvailableIndicator.setVisibility(View.VISIBLE);
            mWholeIndicator.setVisibility(View.GONE);

            mAvailableTextView.setTextColor(Color.BLACK);
            mWholeTextView.setTextColor(getResources().getColor(R.color.unselected_text_color));

            isBeginTimeOverdue();
            getArrangements(true);
        }
    }

    private void onDurationClick() {
        TimeDurationDialog timeDurationDialog = new TimeDurationDialog(this);
        // Re-fetches only when the picked duration differs from the current one.
        timeDurationDialog.setOnTimePickedListener(duration -> {
            if (mDuration != duration) {
                mDuration = duration;
                mDurationItem.setContent(Utils.getDurationTime(this, mDuration));

                //判断会议开始时间是否过期
                isBeginTimeOverdue();
                getArrangements(true);

            }
        });
        timeDurationDialog.show(mDuration);
    }

    private void onStartTimeClick() {
        ConferenceTimePickerDialog dialog = new ConferenceTimePickerDialog(this);
        dialog.setOnTimePickedListener(startTime -> {
            // 指定的会议开始时间需要大于当前时间
            // 这里 satrtTime 单位是毫秒，只获取到分钟数，所以会丢失一个小于1min的秒
            long max = startTime + 60000L;
            if (max < System.currentTimeMillis()) {
                showTopWarning(R.string.conference_start_time_invalid);
                return;
            }

            // Re-fetches only when the picked time differs from the current one.
            if (mBeginTime != startTime) {
                mBeginTime = startTime;
                mStartTimeItem.setContent(Utils.getBeginTime(this, mBeginTime));
                getArrangements(true);
            }

        });
        dialog.show(mBeginTime);
    }

    // 当前不做开始时间过期校验
    private boolean isBeginTimeOverdue() {
        return false;
    }

    private void onConfirm() {
        if (isBeginTimeOverdue()) {
            showTopWarning(R.string.conference_start_time_invalid);
            getArrangements(true);
            return;
        }
        // Returns what the user has selected in the list, which may differ from the computed
        // default.
        mSelectRoom = mRoomArrangementAdapter.getSelectedRoom();
        Intent intent = new Intent();
        // The begin time is returned under the literal key "startTime", not BEGIN_TIME, so the
        // caller must read it under that key.
        intent.putExtra("startTime", mBeginTime);
        intent.putExtra(DURATION, mDuration);
        intent.putExtra(ROOM, mSelectRoom);
        setResult(RESULT_OK, intent);
        rightFling();
    }

    private void onCancel() {
        rightFling();
    }

    /**
     * 刷新视图界面(导火索：获取到服务端会议室后台数据)
     * 根据tab栏刷新
     */
    private void showConferenceRooms(boolean showAll) {
        // 根据按钮显示，刷新数据
        int count = showAll
                ? mRoomArrangementAdapter.showAllRooms() : mRoomArrangementAdapter.showAvailableRooms();

        if (count != 0) {
            mNoAvailableRoomTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mNoAvailableRoomTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void setGetRoomFailedVisible(boolean visible) {
        // Confirm is disabled whether the layout is shown or hidden, because a room list is stale
        // or missing until the next updateRoomList.
        mConfirmTextView.setEnabled(false);
        mGetRoomFailedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
