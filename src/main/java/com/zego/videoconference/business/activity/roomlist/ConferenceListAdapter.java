/*
 * Lists a day's conferences as rows showing time range, subject, host, a status badge and
 * day-offset markers, or a single placeholder row when there are none. updateList replaces the
 * data, and addToList appends entries after dropping those that match an existing one by id and
 * instance id. setWeekViewShow and setSelectedDay do not notify; they change how later binds lay
 * out the placeholder, choose the markers and word the empty text, so they must be set before the
 * list is refreshed. The three badge backgrounds are built on the first onCreateViewHolder and
 * shared by every row.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zego.videoconference.R;
import com.zego.videoconference.custom.DateFormatFactory;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.bean.RoomBean;
import com.zego.zegosdk.utils.TimeUtils;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ConferenceListAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns TYPE_EMPTY for every position when the list is empty, and
     * getItemCount is then 1, so exactly one placeholder row appears.
     */
    public static final int TYPE_DATA = 1;
    private static final int TYPE_EMPTY = 0;
    private static final String TAG = "ConferenceListAdapter";

    /**
     * Values compared with getStatus; any status other than these two is drawn as ended.
     */
    private static final int STATUS_UNSTARTED = 1;
    private static final int STATUS_ONGOING = 2;

    private List<ConferenceListBean> todayAllRoomList = new ArrayList<>();
    /**
     * Picks week-view rules for the placeholder height and margin and for the day-offset markers.
     */
    private boolean weekViewShow;

    /**
     * Compared with TimeUtils.getTodayStartTime when binding the placeholder, so it must be in the
     * same time units.
     */
    private long selectedDay;

    /**
     * Formats only the calendar date in the default time zone, so two timestamps on the same day
     * give equal strings; week view uses this to spot conferences that end on a later day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("y-M-d", Locale.getDefault());

    private int mRoomNameMaxWidth;
    /**
     * Built lazily because onCreateViewHolder is the first place a Context is at hand for colors
     * and dp sizes; each is one instance set as the background of many rows.
     */
    private GradientDrawable mNotStartedDrawable;
    private GradientDrawable mIngDrawable;
    private GradientDrawable mEndDrawable;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layout;
        // The placeholder height, 281dp in week view and 285dp otherwise, is fixed when the holder
        // is created, so a later change to weekViewShow does not resize a placeholder holder that
        // already exists.
        if (viewType == TYPE_DATA) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_roomlist, parent, false);
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_empty, parent, false);
            if (weekViewShow) {
                layout.getLayoutParams().height = ZegoAndroidUtils.dp2px(parent.getContext(), 281);
            } else {
                layout.getLayoutParams().height = ZegoAndroidUtils.dp2px(parent.getContext(), 285);
            }
        }

        // Initialize the status label backgrounds.
        if (mNotStartedDrawable == null) {
            mNotStartedDrawable = new GradientDrawable();
            mNotStartedDrawable.setShape(GradientDrawable.RECTANGLE);
            mNotStartedDrawable.setColor(ContextCompat.getColor(parent.getContext(), R.color.conf_list_state_not_start_bg));
            mNotStartedDrawable.setCornerRadius(ZegoAndroidUtils.dp2px(parent.getContext(), 2));
        }
        if (mIngDrawable == null) {
            mIngDrawable = new GradientDrawable();
            mIngDrawable.setShape(GradientDrawable.RECTANGLE);
            mIngDrawable.setColor(ContextCompat.getColor(parent.getContext(), R.color.conf_list_state_ing_bg));
            mIngDrawable.setCornerRadius(ZegoAndroidUtils.dp2px(parent.getContext(), 2));
        }
        if (mEndDrawable == null) {
            mEndDrawable = new GradientDrawable();
            mEndDrawable.setShape(GradientDrawable.RECTANGLE);
            mEndDrawable.setColor(ContextCompat.getColor(parent.getContext(), R.color.conf_list_state_end_bg));
            mEndDrawable.setCornerRadius(ZegoAndroidUtils.dp2px(parent.getContext(), 2));
        }

        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(layout) {
        };
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // The view type depends only on whether the list is empty, so position 0 gives the same
        // type as the bound position.
        if (getItemViewType(0) == TYPE_DATA) {

            TextView todayListStartTime = holder.itemView.findViewById(R.id.item_todaylist_starttime);
            TextView todayListEndTime = holder.itemView.findViewById(R.id.item_todaylist_endtime);
            TextView todayListRoomName = holder.itemView.findViewById(R.id.item_todaylist_room_name);
            TextView todayListHostName = holder.itemView.findViewById(R.id.item_todaylist_host_name);
            TextView todayListState = holder.itemView.findViewById(R.id.item_todaylist_room_state);
            TextView todayListRoomInvalid = holder.itemView.findViewById(R.id.item_todaylist_room_invalid);
            TextView todayListEnter = holder.itemView.findViewById(R.id.item_todaylist_room_enter);
            //小于今天或者为明天的时候出现+1 或者-1

            TextView todayListBeginExtra = holder.itemView.findViewById(R.id.item_todaylist_begin_extra);
            TextView todayListEndExtra = holder.itemView.findViewById(R.id.item_todaylist_end_extra);

            // Not null here, because the data type means the list is non-empty and the position is
            // within it.
            ConferenceListBean conferenceBean = getConferenceData(position);
            todayListStartTime.setText(DateFormatFactory.getInstance().getHourMinuteFormat().format(conferenceBean.getBeginTimestamp()));
            todayListEndTime.setText(DateFormatFactory.getInstance().getHourMinuteFormat().format(conferenceBean.getEndTimestamp()));
            todayListRoomName.setText(conferenceBean.getSubject());
            todayListHostName.setText(conferenceBean.getHost().getName());

            // 房间不为空、会议进行中并且房间被占用时显示占用提示
            RoomBean room = conferenceBean.getRoom();
            boolean isOngoing = conferenceBean.getStatus() == STATUS_ONGOING;
            // The room name's max width shrinks by 29dp, from 166dp to 137dp, to leave space for
            // the occupied notice.
            if (room != null && isOngoing && room.isOccupied()) {
                todayListRoomInvalid.setVisibility(View.VISIBLE);
                todayListRoomName.setMaxWidth(ZegoAndroidUtils.dp2px(todayListRoomName.getContext(), 137));
            } else {
                todayListRoomInvalid.setVisibility(View.GONE);
                todayListRoomName.setMaxWidth(ZegoAndroidUtils.dp2px(todayListRoomName.getContext(), 166));
            }

            // Unstarted and ongoing rows share the normal text colors and differ only in badge
            // text, text color and background; ended rows switch every text to the ended colors.
            if (conferenceBean.getStatus() == STATUS_UNSTARTED) {
                //未开始
                todayListState.setText(R.string.conference_status_unstarted);
                todayListState.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conf_list_state_not_start_text));
                todayListState.setBackground(mNotStartedDrawable);

                todayListRoomName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_name_color));
                todayListStartTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                todayListEndTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                todayListHostName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_host_color));
                todayListEndExtra.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
                todayListBeginExtra.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));


            } else if (conferenceBean.getStatus() == STATUS_ONGOING) {
                //进行中 ONGOING
                todayListState.setText(R.string.conference_status_on);
                todayListState.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conf_list_state_ing_text));
                todayListState.setBackground(mIngDrawable);

                todayListRoomName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_name_color));
                todayListStartTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                todayListEndTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                todayListHostName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_host_color));
                todayListEndExtra.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
                todayListBeginExtra.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));


            } else {
                //已结束 END
                todayListState.setText(R.string.conference_status_ended);
                todayListState.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conf_list_state_end_text));
                todayListState.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conf_list_state_end_bg));
                todayListState.setBackground(mEndDrawable);

                todayListRoomName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_name_color));
                todayListStartTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_time_color));
                todayListEndTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_time_color));
                todayListHostName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_host_color));
                todayListEndExtra.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_host_color));
                todayListBeginExtra.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_host_color));
            }

            // In week view the begin marker stays hidden, and the end marker appears when the end
            // falls on a later date than the begin; for example, 23:00 to 01:00 the next day gives
            // two different date strings, so it shows.
            if (weekViewShow) {
                todayListBeginExtra.setVisibility(View.INVISIBLE);
                todayListEndExtra.setVisibility(dateFormat.format(conferenceBean.getBeginTimestamp()).equals(dateFormat.format(conferenceBean.getEndTimestamp())) ? View.INVISIBLE : View.VISIBLE);
            } else {

                // In day view the begin marker shows when the conference began before today, and
                // the end marker reads "-1" when it ended before today or "+1" when it ends after
                // today; for example, yesterday 22:00 to today 01:00 shows only the begin marker.
                long start = TimeUtils.getTodayStartTime();
                long todayEndTime = TimeUtils.getTodayEndTime();

                todayListBeginExtra.setVisibility(conferenceBean.getBeginTimestamp() < start ? View.VISIBLE : View.INVISIBLE);

                if (conferenceBean.getEndTimestamp() < start) {
                    todayListEndExtra.setVisibility(View.VISIBLE);
                    todayListEndExtra.setText("-1");
                } else {
                    if (conferenceBean.getEndTimestamp() > todayEndTime) {
                        todayListEndExtra.setVisibility(View.VISIBLE);
                        todayListEndExtra.setText("+1");
                    } else {
                        todayListEndExtra.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The enter button appears only for ongoing conferences; INVISIBLE rather than GONE
            // keeps the row layout from shifting.
            todayListEnter.setVisibility(conferenceBean.getStatus() == STATUS_ONGOING ? View.VISIBLE : View.INVISIBLE);
        } else {
            View emptyTitle = holder.itemView.findViewById(R.id.conference_blank_title);
            View emptyArrange = holder.itemView.findViewById(R.id.conference_blank_arrange);
            TextView emptyPrefix = holder.itemView.findViewById(R.id.conference_blank_prefix);
            ImageView emptyConference = holder.itemView.findViewById(R.id.conference_blank);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) emptyConference.getLayoutParams();
            // The placeholder image sits 50dp from the top in week view and 54dp in day view.
            if (weekViewShow) {
                layoutParams.topMargin = ZegoAndroidUtils.dp2px(emptyTitle.getContext(), 50);
            } else {
                layoutParams.topMargin = ZegoAndroidUtils.dp2px(emptyTitle.getContext(), 54);
            }

            // For today or a later day, the text ends with a comma followed by the arrange prompt;
            // for a past day only the no-conference text shows.
            if (selectedDay >= TimeUtils.getTodayStartTime()) {
                emptyPrefix.setText(emptyPrefix.getContext().getString(R.string.no_conference) + ",");
                emptyArrange.setVisibility(View.VISIBLE);
            } else {
                emptyArrange.setVisibility(View.GONE);
                emptyPrefix.setText(R.string.no_conference);
            }
            emptyTitle.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Reports one row for an empty list so that the placeholder is bound.
        if (todayAllRoomList.size() == 0) {
            return 1;
        }
        return todayAllRoomList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (todayAllRoomList.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_DATA;
    }

    public void setWeekViewShow(boolean weekViewShow) {
        this.weekViewShow = weekViewShow;
    }

    /**
     * Copies the entries into the adapter's own list; null just clears it, and both cases redraw
     * everything.
     */
    public void updateList(List<ConferenceListBean> allRoomInfos) {
        todayAllRoomList.clear();
        if (allRoomInfos != null){
            todayAllRoomList.addAll(allRoomInfos);
        }

        notifyDataSetChanged();
    }

    /**
     * Callers must handle null, which is returned for the placeholder position 0 when the list is
     * empty.
     */
    public ConferenceListBean getConferenceData(int position) {
        // The placeholder row has no conference.
        if (position >= todayAllRoomList.size()) return null;
        return todayAllRoomList.get(position);
    }

    /**
     * size is taken before appending so the inserted range can be notified afterwards.
     */
    public void addToList(List<ConferenceListBean> conferenceBeans) {
        int size = todayAllRoomList.size();
        if (conferenceBeans != null && conferenceBeans.size() > 0) {
            //过滤掉重复

            for (Iterator<ConferenceListBean> iterator = conferenceBeans.iterator(); iterator.hasNext(); ) {
                ConferenceListBean element = iterator.next();
                for (int i = todayAllRoomList.size() - 1; i >= 0; i--) {
                    ConferenceListBean conferenceListBean = todayAllRoomList.get(i);
                    if (conferenceListBean.getId().equals(element.getId())) {
                        if (ZegoJavaUtil.strHasContent(conferenceListBean.getInstanceId()) && conferenceListBean.getInstanceId().equals(element.getInstanceId())) {
                            iterator.remove();
                            break;
                        } else if (ZegoJavaUtil.isStringEmpty(conferenceListBean.getInstanceId()) && ZegoJavaUtil.isStringEmpty(element.getInstanceId())) {
                            //都为null
                            iterator.remove();
                            break;
                        }
                    }
                }
            }

            todayAllRoomList.addAll(conferenceBeans);
        }

        // This checks the list after filtering, so a batch made only of duplicates notifies
        // nothing; a list that was empty gets a full refresh because the placeholder row is
        // replaced.
        if (conferenceBeans != null && conferenceBeans.size() > 0) {
            // Notifies only the appended range, or the whole list when the placeholder was shown.
            // For example, with 5 rows and 3 incoming of which 1 is a duplicate, it notifies (5, 2).
            if (size == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(size, todayAllRoomList.size() - size);
            }
        }

    }

    /**
     * Read only when binding the placeholder, and setting it does not refresh the list.
     */
    public void setSelectedDay(long selectedDay) {
        this.selectedDay = selectedDay;
    }
}
