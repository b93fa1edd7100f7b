/*
 * Lists conference rooms for a start–end time span and lets the user pick one free room. setData
 * stores the full list, the time span and the selected room id. It then fills mDisplayRooms with
 * either all rooms or only those that RoomBean.isAvailable reports as free in that span, depending
 * on showAll, and showAllRooms and showAvailableRooms switch that mode. The selection is held as a
 * room real id rather than a position, so it survives switching lists. Each ConferenceViewHolder
 * reads and writes the adapter's mSelectedRoomRealId and time span, and getSelectedRoom and
 * getSelectedPosition search only the displayed rooms.
 */
package com.zego.videoconference.business.activity.selectconferenceroom;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.RoomBean;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomArrangementAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RoomArrangementAdapter";
    /**
     * Holds the list passed to setData by reference; mDisplayRooms is built from it.
     */
    private List<RoomBean> mRoomBeans = new ArrayList<>();
    /**
     * Backs the rows and is cleared and refilled in place rather than replaced.
     */
    private List<RoomBean> mDisplayRooms = new ArrayList<>();
    private long mStartTime;
    private long mEndTime;
    private long mSelectedRoomRealId;
    /**
     * The mode persists across setData calls.
     */
    private boolean showAll = false;

    public void setData(List<RoomBean> roomBeans, long roomRealId, long startTime, long endTime) {
        Logger.d(TAG, "setData()  : roomBeans = " + roomBeans + ", roomRealId = " + roomRealId + ", startTime = " + startTime + ", endTime = " + endTime);
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mRoomBeans = roomBeans;
        this.mSelectedRoomRealId = roomRealId;
        // New data keeps whichever mode is current.
        if (showAll) {
            //显示全部
            mDisplayRooms.clear();
            mDisplayRooms.addAll(mRoomBeans);
        } else {
            addAllAvailableRooms();
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {

        // Linear search by real id. It returns 0 when the selected room isn't displayed, including
        // when the list is empty or the room is hidden in available-only mode.
        for (int i = 0; i < mDisplayRooms.size(); i++) {
            if (mDisplayRooms.get(i).getRealId() == mSelectedRoomRealId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * return 显示的房间数
     */
    public int showAllRooms() {
        // The list is rebuilt and redrawn only when the mode actually changes, and the count is
        // returned either way.
        if (!showAll) {
            showAll = true;
            mDisplayRooms.clear();
            mDisplayRooms.addAll(mRoomBeans);
            notifyDataSetChanged();
        }
        return mDisplayRooms.size();
    }

    /**
     * return 显示的房间数
     */
    public int showAvailableRooms() {
        // Switching back re-filters with the stored span, so a selected occupied room drops out of
        // the display.
        if (showAll) {
            showAll = false;
            addAllAvailableRooms();
            notifyDataSetChanged();
        }
        return mDisplayRooms.size();
    }

    /**
     * Uses mStartTime and mEndTime, so it only filters correctly after setData has stored a span.
     * It does not notify, and callers do that.
     */
    public void addAllAvailableRooms() {
        mDisplayRooms.clear();
        // 默认只显示空闲会议室
        for (RoomBean roomBean : mRoomBeans) {
            if (roomBean.isAvailable(mStartTime, mEndTime)) {
                mDisplayRooms.add(roomBean);
            }
        }
    }

    public long getSelectedRoomRealId() {
        return mSelectedRoomRealId;
    }

    public RoomBean getSelectedRoom() {
        // Only displayed rooms are searched, so a selected room that is hidden yields null.
        for (RoomBean roomBean : mDisplayRooms) {
            if(roomBean.getRealId() == mSelectedRoomRealId){
                return roomBean;
            }
        }
        Logger.i(TAG,"getSelectedRoom() mSelectedRoomRealId = " + mSelectedRoomRealId);
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_room_occupied_layout, null);
        return new RoomArrangementAdapter.ConferenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RoomArrangementAdapter.ConferenceViewHolder) holder).bindData(mDisplayRooms.get(position));
    }

    @Override
    public int getItemCount() {
        // Sizes the row count from the display list, not the full list.
        return mDisplayRooms == null ? 0 : mDisplayRooms.size();
    }

    public class ConferenceViewHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheckBox;
        private TextView mName, mCapacity;
        private TextView mState;
        private RoomOccupiedView roomOccupiedView;

        public ConferenceViewHolder(@NonNull View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.checkbox);
            // Enlarges the checkbox's touch area by dp amounts converted to pixels for this
            // device's density.
            ZegoViewUtil.expandTouchArea(mCheckBox,
                    ZegoAndroidUtils.dp2px(itemView.getContext(), 322),
                    ZegoAndroidUtils.dp2px(itemView.getContext(), 32),
                    ZegoAndroidUtils.dp2px(itemView.getContext(), 16),
                    ZegoAndroidUtils.dp2px(itemView.getContext(), 18));
            mName = itemView.findViewById(R.id.room_name);
            mCapacity = itemView.findViewById(R.id.capacity);
            mState = itemView.findViewById(R.id.state);
            roomOccupiedView = itemView.findViewById(R.id.room_occupied_view);
        }

        public void bindData(RoomBean roomBean) {
            mName.setText(roomBean.getName());
            Resources resources = mCapacity.getContext().getResources();
            mCapacity.setText(resources.getString(R.string.can_contain_people_count, String.valueOf(roomBean.getCapacity())));
            // The occupancy view gets the same span used for the availability check.
            roomOccupiedView.setData(roomBean, mStartTime, mEndTime);
            if (roomBean.isAvailable(mStartTime, mEndTime)) {
                Logger.i(TAG, "bindData() available room is " + roomBean.getName());
                mState.setEnabled(true);
                mState.setText(R.string.board_room_leisure);
                // The selected room's checkbox is disabled so it cannot be unchecked; the
                // selection moves only by tapping another free room.
                boolean isSelected = roomBean.getRealId() == mSelectedRoomRealId;
                mCheckBox.setEnabled(!isSelected);
                mCheckBox.setChecked(isSelected);
                mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every row is redrawn because the previously selected row must also clear
                        // its checkbox.
                        if (mSelectedRoomRealId != roomBean.getRealId()) {
                            mSelectedRoomRealId = roomBean.getRealId();
                            notifyDataSetChanged();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                //会议室被占用
                Logger.i(TAG, "bindData() isOccupied " + roomBean.getName());
                // Occupied rooms cannot be selected. The checkbox is cleared because this holder
                // may have shown a selected room before.
                mState.setText(R.string.room_occupied);
                mState.setEnabled(false);
                mCheckBox.setEnabled(false);
                mCheckBox.setChecked(false);
            }
        }
    }
}
