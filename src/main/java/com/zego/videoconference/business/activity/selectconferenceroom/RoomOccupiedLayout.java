/*
 * A ConstraintLayout that inflates view_room_occupied_layout into itself, the same row layout that
 * RoomArrangementAdapter inflates for each room. The one-argument and two-argument constructors
 * delegate to the three-argument one, so inflation happens on every construction path. That
 * includes XML inflation, which uses the two-argument form.
 */
package com.zego.videoconference.business.activity.selectconferenceroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zego.videoconference.R;
import com.zego.zegosdk.bean.RoomBean;

/**
 * 会议室占用布局
 */
public class RoomOccupiedLayout extends ConstraintLayout {
    private static final String TAG = "RoomOccupiedLayout";
    private CheckBox mCheckBox;
    private TextView mName,mCapacity;
    private TextView mState;
    private RoomOccupiedView roomOccupiedView;

    public RoomOccupiedLayout(Context context) {
        this(context,null);
    }

    public RoomOccupiedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomOccupiedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the inflated views become direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_room_occupied_layout,this,true);
    }

    public void setData(RoomBean roomBean, long startTime, long endTime,long selectedRealId) {
    }
}
