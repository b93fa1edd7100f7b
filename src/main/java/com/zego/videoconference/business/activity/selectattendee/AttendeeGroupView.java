/*
 * Browsable department tree for choosing attendees, with a row of breadcrumb items above a
 * RecyclerView of the current group's entries. mGroups and the children of mCrumbLayout grow and
 * shrink together, index for index. mAttendees holds the entries of the current level that are
 * handed to the adapter. Opening a department, tapping a crumb or calling goBack asks the listener
 * for a group's members through getDepartmentMembers, and addCrumbItem is how those members are
 * supplied. Selection changes go out through onAttendeeCheckChange and onDepartmentCheckChange.
 */
package com.zego.videoconference.business.activity.selectattendee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.selectattendee.adapter.AttendeeGroupAdapter;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;

import java.util.ArrayList;

public class AttendeeGroupView extends LinearLayout {
    private static final String TAG = "AttendeeGroupView";

    private LinearLayout mCrumbLayout;
    private RecyclerView mRecyclerView;
    private ArrayList<Attendee> mAttendees;

    private FrameLayout mEmptyAttendee;
    /**
     * Trail from the root to the group being shown; element i belongs to crumb i in mCrumbLayout.
     */
    private ArrayList<Attendee> mGroups = new ArrayList<>();
    /**
     * goBack and crumb clicks call this without a null check, so it must be set before they run.
     */
    private AttendeeGroupViewListener mAttendeeGroupViewListener;
    private AttendeeGroupAdapter mAttendeeGroupAdapter;

    public void setGroupViewListener(AttendeeGroupViewListener listener) {
        this.mAttendeeGroupViewListener = listener;
    }

    public AttendeeGroupView(Context context) {
        this(context, null);
    }

    public AttendeeGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttendeeGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.view_bread_crumb, this);
        mCrumbLayout = view.findViewById(R.id.bread_crumb_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        mAttendees = new ArrayList<>();
        mEmptyAttendee = findViewById(R.id.no_attendee_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAttendeeGroupAdapter = new AttendeeGroupAdapter(context);
        mRecyclerView.setAdapter(mAttendeeGroupAdapter);

        // Row tap. Entries that are not deletable are ignored. A user has its selection toggled
        // and all rows redrawn before the listener is told. A department is not selected; instead
        // its members are requested.
        mAttendeeGroupAdapter.setOnItemClickListener(position -> {
            Attendee attendee = mAttendees.get(position);
            // 此 item 不能删除，点击没反应
            if (!attendee.isDeletable()) {
                return;
            }

            if (attendee.isUser()) {
                boolean isSelected = attendee.isSelected();
                attendee.setSelected(!isSelected);

                mAttendeeGroupAdapter.notifyDataSetChanged();
                if (mAttendeeGroupViewListener != null) {
                    mAttendeeGroupViewListener.onAttendeeCheckChange(attendee);
                }
            } else {
                if (mAttendeeGroupViewListener != null) {
                    mAttendeeGroupViewListener.getDepartmentMembers(attendee);
                }
            }
        });

        // Checkbox change. The current account's own entry is left as it is. Any other entry
        // stores the new state, which is reported as an attendee or a department change according
        // to isUser.
        mAttendeeGroupAdapter.setCheckListener((position, isChecked) -> {
            Attendee attendee = mAttendees.get(position);
            if (attendee.getId() == ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId()) {
                return;
            }
            attendee.setSelected(isChecked);

            boolean isUser = attendee.isUser();
            if (isUser) {
                if (mAttendeeGroupViewListener != null) {
                    mAttendeeGroupViewListener.onAttendeeCheckChange(attendee);
                }
            } else {
                if (mAttendeeGroupViewListener != null) {
                    mAttendeeGroupViewListener.onDepartmentCheckChange(attendee);
                }
            }
        });
    }

    /**
     * Needs at least two groups, because the root crumb cannot be left.
     */
    public boolean canGoBack() {
        return mGroups.size() > 1;
    }

    /**
     * Returns null at the root. Example with the trail Company, Sales, East: lastIndex is 2 and
     * crumb 1 (Sales) becomes the inactive end. East's crumb and group are removed, then Sales is
     * requested and returned.
     */
    public Attendee goBack() {
        if (!canGoBack()) {
            return null;
        }
        int lastIndex = mGroups.size() - 1;
        BreadCrumbItem lastCrumbItem = (BreadCrumbItem) mCrumbLayout.getChildAt(lastIndex - 1);
        lastCrumbItem.setActive(false);

        mCrumbLayout.removeViewAt(lastIndex);
        mGroups.remove(lastIndex);

        Attendee attendee = mGroups.get(lastIndex - 1);
        mAttendeeGroupViewListener.getDepartmentMembers(attendee);
        return attendee;
    }

    public void addCrumbItem(Attendee attendee, ArrayList<Attendee> attendees) {
        Logger.i(TAG, "addCrumbItem() addCrumbItem() called with: " +
                "attendee = [" + attendee + "], " +
                "attendees = [" + attendees + "]");

        // Every call refreshes the list and scrolls it to the top. The empty placeholder turns
        // INVISIBLE rather than GONE when there are entries.
        mAttendees.clear();
        mAttendees.addAll(attendees);
        mAttendeeGroupAdapter.setData(mAttendees);
        mAttendeeGroupAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
        mEmptyAttendee.setVisibility(mAttendees.isEmpty() ? VISIBLE : INVISIBLE);

        // groups中的最后一个元素和点击的群组item是同一个群组
        if (!mGroups.isEmpty() && mGroups.get(mGroups.size() - 1).getId() == attendee.getId()) {
            return;
        }

        // When a new group is appended, the old last crumb becomes active and clickable, and the
        // new crumb starts inactive. Only the first crumb, created while the layout is empty, is
        // built without the arrow.
        mGroups.add(attendee);

        boolean active = mCrumbLayout.getChildCount() != 0;
        if (active) {
            View lastItem = mCrumbLayout.getChildAt(
                    mCrumbLayout.getChildCount() - 1);
            BreadCrumbItem crumbItem = (BreadCrumbItem) lastItem;
            crumbItem.setActive(true);
        }

        BreadCrumbItem curCrumbItem = BreadCrumbItem.newInstance(getContext(), attendee.getName(), !active);
        curCrumbItem.setOnClickListener(v -> {
            onBreadCrumbItemClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mCrumbLayout.addView(curCrumbItem);
    }

    /**
     * Sets selection on deletable entries only, and no listener callback is made.
     */
    public void updateAllAttendeeCheckStatus(boolean checked) {
        for (Attendee attendee : mAttendees) {
            if (attendee.isDeletable()) {
                attendee.setSelected(checked);
            }
        }
        mAttendeeGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the first entry whose id and isUser both match, so an entry with the same id but
     * the other kind stays. When nothing matches, the list is unchanged.
     */
    public void update(Attendee data) {
        for (int i = 0; i < mAttendees.size(); i++) {
            if (mAttendees.get(i).getId() == data.getId() && (data.isUser() == mAttendees.get(i).isUser())) {
                mAttendees.set(i, data);
                mAttendeeGroupAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The clicked crumb becomes the end of the trail and is deactivated; its position in the
     * layout is also its index in mGroups. Later crumbs and groups are removed from the end
     * backwards so the indices stay valid. For example, with four crumbs, a click on index 1
     * removes index 3 and then index 2.
     */
    private void onBreadCrumbItemClick(View breadCrumbItem) {
        ((BreadCrumbItem) breadCrumbItem).setActive(false);

        int index = mCrumbLayout.indexOfChild(breadCrumbItem);

        Attendee group = mGroups.get(index);
        mAttendeeGroupViewListener.getDepartmentMembers(group);

        for (int i = mCrumbLayout.getChildCount() - 1; i > index; i--) {
            mCrumbLayout.removeViewAt(i);
            mGroups.remove(i);
        }
    }

    /**
     * getDepartmentMembers only requests a group's members; the shown list changes only when
     * addCrumbItem is called.
     */
    public interface AttendeeGroupViewListener {
        void getDepartmentMembers(Attendee attendee);

        void onAttendeeCheckChange(Attendee attendee);

        void onDepartmentCheckChange(Attendee attendee);
    }
}
