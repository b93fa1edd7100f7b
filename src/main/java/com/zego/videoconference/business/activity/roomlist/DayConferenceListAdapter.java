/*
 * Turns a list of conferences into RecyclerView rows grouped by calendar day. updateList replaces
 * the rows and addToList appends to them; each inserts a dayStart copy of a day's first conference
 * ahead of it and flags the last conference of each day with dayEnd. getItemCount, getItemViewType
 * and getConference share one mapping from row position to list index that depends on selectedDay.
 * When the first stored conference begins on the selected day, positions map one to one; otherwise
 * row 0 is a top header for the selected day and every later position shifts by one. An empty list
 * yields a single placeholder row.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DayConferenceListAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType. Data rows and day headers come from stored beans,
     * while the top header and the empty row are built from selectedDay alone.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_DATA_HEADER = 1;
    public static final int TYPE_TOP_HEADER = 2;
    public static final int TYPE_EMPTY = 3;
    private static final String TAG = "ConferenceListAdapter";
    /**
     * Flattened rows: for each day, a header copy with dayStart set, then that day's conferences
     * in input order, the last of them with dayEnd set. Both update methods put a header first
     * when they start from an empty list, so index 0 holds the first day's header.
     */
    private List<ConferenceListBean> dayConferenceList = new ArrayList<>();
    /**
     * Formats timestamps as year-month-day in the default locale and time zone. It is used only to
     * test whether two timestamps fall on the same calendar day: two times on the same date give
     * equal strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("y-M-d", Locale.getDefault());
    /**
     * Millisecond timestamp of the day being viewed. It is compared by calendar day with the first
     * stored conference to decide whether a top header row is added, and it is shown in the top
     * header and empty rows. It is zero until setSelectedDay is called.
     */
    private long selectedDay;
    /**
     * Status badge backgrounds, created lazily in onCreateViewHolder from the first parent's
     * context and then shared by every data row.
     */
    private GradientDrawable mNotStartedDrawable;
    private GradientDrawable mIngDrawable;
    private GradientDrawable mEndDrawable;
    /**
     * Drawable resource shown at the right of the first day header when no top header sits above
     * it.
     */
    private int arrowDrawable = R.drawable.dayview_firstday_dropdown2;
    private ViewGroup.LayoutParams dayParams;

    public DayConferenceListAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Each view type inflates its own layout; any type other than data, empty or day header
        // falls through to the top header layout.
        if (viewType == TYPE_DATA) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_roomlist, parent, false);
            // Forces data rows to 68dp tall, whatever height the inflated layout declares.
            view.getLayoutParams().height = ZegoAndroidUtils.dp2px(parent.getContext(), 68);
        } else if (viewType == TYPE_EMPTY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_empty, parent, false);
        } else if (viewType == TYPE_DATA_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dayview_roomlist_title, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dayview_top_header, parent, false);
        }
        // The badges depend only on resources, so they are built on the first view holder created
        // and reused after that.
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
        // A bare holder is enough because onBindViewHolder looks up child views by id on every
        // bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch asks getItemViewType, so the row kind and the bean come from the same
        // position mapping that getItemCount uses.
        if (getItemViewType(position) == TYPE_DATA) {
            // This is not null here, because TYPE_DATA is returned only for positions that map to
            // a stored bean.
            ConferenceListBean conferenceBean = getConference(position);

            TextView beginTimeTv = holder.itemView.findViewById(R.id.item_todaylist_starttime);
            TextView endTimeTv = holder.itemView.findViewById(R.id.item_todaylist_endtime);
            TextView titleTv = holder.itemView.findViewById(R.id.item_todaylist_room_name);
            TextView hostTv = holder.itemView.findViewById(R.id.item_todaylist_host_name);
            TextView stateTv = holder.itemView.findViewById(R.id.item_todaylist_room_state);
            TextView roomInvalidTv = holder.itemView.findViewById(R.id.item_todaylist_room_invalid);
            TextView enterTv = holder.itemView.findViewById(R.id.item_todaylist_room_enter);
            TextView dayBeginView = holder.itemView.findViewById(R.id.item_todaylist_begin_extra);
            TextView dayEndView = holder.itemView.findViewById(R.id.item_todaylist_end_extra);
            View lineView = holder.itemView.findViewById(R.id.item_todaylist_line);

            Date begin = new Date(conferenceBean.getBeginTimestamp());
            beginTimeTv.setText(DateFormatFactory.getInstance().getHourMinuteFormat().format(begin));
            Date end = new Date(conferenceBean.getEndTimestamp());
            endTimeTv.setText(DateFormatFactory.getInstance().getHourMinuteFormat().format(end));

            titleTv.setText(conferenceBean.getSubject());
            hostTv.setText(conferenceBean.getHost().getName());

            RoomBean live = conferenceBean.getRoom();
            // 状态 2：进行中
            boolean inUse = conferenceBean.getStatus() == 2;
            // The invalid tag appears only for an in-progress conference whose room is reported
            // occupied. Its space is taken from the title, whose max width narrows from 166dp to
            // 137dp.
            if (live != null && inUse && live.isOccupied()) {
                roomInvalidTv.setVisibility(View.VISIBLE);
                titleTv.setMaxWidth(ZegoAndroidUtils.dp2px(titleTv.getContext(), 137));
            } else {
                roomInvalidTv.setVisibility(View.GONE);
                titleTv.setMaxWidth(ZegoAndroidUtils.dp2px(titleTv.getContext(), 166));
            }
            // 状态 1：未开始
            if (conferenceBean.getStatus() == 1) {
                stateTv.setText(R.string.conference_status_unstarted);
                stateTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conf_list_state_not_start_text));
                stateTv.setBackground(mNotStartedDrawable);
                titleTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_name_color));
                beginTimeTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                endTimeTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                hostTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_host_color));

                dayEndView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
                dayBeginView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
            } else if (conferenceBean.getStatus() == 2) {
                stateTv.setText(R.string.conference_status_on);
                stateTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conf_list_state_ing_text));
                stateTv.setBackground(mIngDrawable);
                titleTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_name_color));
                beginTimeTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                endTimeTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_time_color));
                hostTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_normal_host_color));
                dayBeginView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
                dayEndView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
            } else {
                stateTv.setText(R.string.conference_status_ended);
                stateTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conf_list_state_end_text));
                stateTv.setBackground(mEndDrawable);
                titleTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_name_color));
                beginTimeTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_time_color));
                endTimeTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_time_color));
                hostTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_host_color));

                dayEndView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_host_color));
                dayBeginView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.conference_item_end_host_color));
            }
            // INVISIBLE rather than GONE keeps the enter button's space, so the row layout is the
            // same for every status.
            enterTv.setVisibility(conferenceBean.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);

            // The separator line shows under the last conference of each day.
            lineView.setVisibility(conferenceBean.dayEnd ? View.VISIBLE : View.GONE);

            // Compares begin and end by calendar day. A conference running past midnight gives two
            // different strings, so sameDay is false.
            boolean sameDay = dateFormat.format(begin.getTime()).equals(dateFormat.format(end.getTime()));

            // The begin marker is hidden in every case. The end marker shows only for conferences
            // that end on a later day than they begin.
            dayBeginView.setVisibility(View.INVISIBLE);
            dayEndView.setVisibility(sameDay ? View.INVISIBLE : View.VISIBLE);

        } else if (getItemViewType(position) == TYPE_DATA_HEADER) {
            // Header rows are the dayStart copies, so their begin timestamp names the day shown in
            // the title.
            ConferenceListBean conferenceBean = getConference(position);

            TextView tipTv = holder.itemView.findViewById(R.id.item_todaylist_view_title);
            tipTv.setText(DateFormatFactory.getInstance().getDayItemTitleFormat().format(new Date(conferenceBean.getBeginTimestamp())));

            // True when the first stored conference is not on the selected day, which pushes all
            // stored rows down by one.
            boolean exitTopHeader = getItemViewType(0) == TYPE_TOP_HEADER;
            // Only row 0 gets the dropdown arrow and becomes clickable. With a top header present,
            // no day header shows the arrow.
            boolean showArrow = !exitTopHeader && position == 0;
            tipTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, showArrow ? arrowDrawable : 0, 0);
            tipTv.setClickable(showArrow);
            tipTv.setFocusable(showArrow);

            if (dayParams == null) {
                dayParams = tipTv.getLayoutParams();
            }

            // first marks the topmost day header: position 1 below a top header, otherwise
            // position 0. Its top padding is 5dp under a top header or 13dp as the first row;
            // later day headers get 20dp.
            boolean first = position == (exitTopHeader ? 1 : 0);
            int padding = first ? ZegoAndroidUtils.dp2px(holder.itemView.getContext(), exitTopHeader ? 5 : 13) : ZegoAndroidUtils.dp2px(holder.itemView.getContext(), 20);
            // Left, right and bottom padding are copied from the title view onto the whole item;
            // only the top padding varies.
            holder.itemView.setPadding(tipTv.getPaddingLeft(), padding,
                    tipTv.getPaddingRight(), tipTv.getPaddingBottom());
        } else if (getItemViewType(position) == TYPE_TOP_HEADER) {
            TextView tipTv = holder.itemView.findViewById(R.id.item_todaylist_view_title);
            // The top header names the selected day itself, which has no conferences of its own in
            // the list.
            tipTv.setText(DateFormatFactory.getInstance().getDayItemTitleFormat().format(new Date(selectedDay)));

            int padding = ZegoAndroidUtils.dp2px(holder.itemView.getContext(), 13);
            holder.itemView.setPadding(tipTv.getPaddingLeft(), padding,
                    tipTv.getPaddingRight(), tipTv.getPaddingBottom());

            View arrangeView = holder.itemView.findViewById(R.id.conference_blank_arrange);
            TextView prefixView = holder.itemView.findViewById(R.id.conference_blank_prefix);
            // From the start of today onwards, the prefix ends with a comma and the arrange link
            // is shown. For past days only the no-conference text appears.
            if (selectedDay >= TimeUtils.getTodayStartTime()) {
                prefixView.setText(prefixView.getContext().getString(R.string.no_conference) + ",");
                arrangeView.setVisibility(View.VISIBLE);
            } else {
                arrangeView.setVisibility(View.GONE);
                prefixView.setText(R.string.no_conference);
            }
        } else {
            // Empty-list placeholder: shows the selected day with the same today-or-later rule as
            // the top header.
            TextView tipTv = holder.itemView.findViewById(R.id.conference_blank_title);
            tipTv.setText(DateFormatFactory.getInstance().getDayItemTitleFormat().format(new Date(selectedDay)));
            View arrangeView = holder.itemView.findViewById(R.id.conference_blank_arrange);
            TextView prefixView = holder.itemView.findViewById(R.id.conference_blank_prefix);
            if (selectedDay >= TimeUtils.getTodayStartTime()) {
                prefixView.setText(prefixView.getContext().getString(R.string.no_conference) + ",");
                arrangeView.setVisibility(View.VISIBLE);
            } else {
                arrangeView.setVisibility(View.GONE);
                prefixView.setText(R.string.no_conference);
            }
        }

    }

    /**
     * Only stores the day and does not notify the view. The new day takes effect on the next
     * updateList, addToList or other refresh.
     */
    public void setSelectedDay(long selectedDay) {
        this.selectedDay = selectedDay;
    }

    @Override
    public int getItemViewType(int position) {
        // With no stored rows, the single row is the empty placeholder.
        if (dayConferenceList.size() == 0) {
            return TYPE_EMPTY;
        }
        ConferenceListBean first = dayConferenceList.get(0);
        // Same-day test shared with getItemCount and getConference. The three must agree, or
        // positions and types drift apart.
        if (dateFormat.format(new Date(first.getBeginTimestamp())).equals(dateFormat.format(new Date(selectedDay)))) {
            // 有会议
            ConferenceListBean conference = getConference(position);
            // dayStart marks the header copies made by addDataHeader.
            return conference.dayStart ? TYPE_DATA_HEADER : TYPE_DATA;
        } else {
            // 没有会议
            if (position == 0) {
                return TYPE_TOP_HEADER;
            } else {
                ConferenceListBean conference = getConference(position);
                return conference.dayStart ? TYPE_DATA_HEADER : TYPE_DATA;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (dayConferenceList.size() == 0) {
            return 1;
        }
        ConferenceListBean first = dayConferenceList.get(0);
        if (dateFormat.format(new Date(first.getBeginTimestamp())).equals(dateFormat.format(new Date(selectedDay)))) {
            return dayConferenceList.size();
        } else {
            // The extra row is the top header. Rows [header A, a1, a2, header B, b1] give a count
            // of 5 when the selected day is A, and 6 when it is any other day.
            return dayConferenceList.size() + 1;
        }
    }

    /**
     * Replaces the rows with dataList grouped by day, with null leaving the adapter empty. Days
     * are detected only by comparing neighbours, so input is expected in begin-time order.
     * Example: [a1, a2, b1], with a on day A and b on day B, becomes [header A, a1, a2 with
     * dayEnd, header B, b1 with dayEnd]. dayEnd is set on the caller's beans.
     */
    public void updateList(List<ConferenceListBean> dataList) {
        dayConferenceList.clear();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                ConferenceListBean conference = dataList.get(i);
                // The list was just cleared, so the first conference always gets a header.
                if (i == 0) {
                    if (dayConferenceList.size() == 0) {
                        addDataHeader(conference, dayConferenceList);
                    }
                } else {
                    // 和前一条对比
                    ConferenceListBean preConference = dataList.get(i - 1);
                    // A header goes in whenever the day changes from the previous conference.
                    if (!dateFormat.format(new Date(preConference.getBeginTimestamp())).equals(dateFormat.format(new Date(conference.getBeginTimestamp())))) {
                        addDataHeader(conference, dayConferenceList);
                    }
                }
                // The last conference, and any conference whose successor starts on a different
                // day, closes its day.
                if (i == dataList.size() - 1) {
                    conference.dayEnd = true;
                } else {
                    // 和后一条对比
                    ConferenceListBean nextConference = dataList.get(i + 1);
                    if (!dateFormat.format(new Date(nextConference.getBeginTimestamp())).equals(dateFormat.format(new Date(conference.getBeginTimestamp())))) {
                        conference.dayEnd = true;
                    }
                }
                dayConferenceList.add(conference);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends dataList after the existing rows. It first drops from dataList any conference
     * already shown, then continues the day grouping from the current last row. Removal goes
     * through the iterator of the caller's list, so dataList must support remove and is changed
     * for the caller.
     */
    public void addToList(List<ConferenceListBean> dataList) {
        if (dataList != null) {
            for (Iterator<ConferenceListBean> iterator = dataList.iterator(); iterator.hasNext(); ) {
                ConferenceListBean newData = iterator.next();
                // Scans stored rows from the end and stops at the first match that leads to
                // removal.
                for (int i = dayConferenceList.size() - 1; i >= 0; i--) {
                    ConferenceListBean oldConference = dayConferenceList.get(i);
                    // A matching id alone does not mark a duplicate: the instance ids must also
                    // both be present and equal, or both be empty. Matching ids with an instance
                    // id on only one side keep the new conference.
                    if (oldConference.getId().equals(newData.getId())) {

                        if (ZegoJavaUtil.strHasContent(oldConference.getInstanceId()) && ZegoJavaUtil.strHasContent(newData.getInstanceId())
                                && oldConference.getInstanceId().equals(newData.getInstanceId())) {
                            //如果有instance id 且相等 移除当前会议
                            iterator.remove();
                            break;
                        }

                        if (ZegoJavaUtil.isStringEmpty(oldConference.getInstanceId()) && ZegoJavaUtil.isStringEmpty(newData.getInstanceId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            dayConferenceList.size();
            // Same grouping as updateList, except that the first new conference is compared with
            // the current last row instead of always getting a header.
            for (int i = 0; i < dataList.size(); i++) {
                ConferenceListBean conference = dataList.get(i);
                if (i == 0) {
                    if (dayConferenceList.size() == 0) {
                        addDataHeader(conference, dayConferenceList);
                    } else {
                        // 和最后一个进行对比
                        ConferenceListBean last = dayConferenceList.get(dayConferenceList.size() - 1);
                        // A new day closes the old last row with dayEnd. The same day clears its
                        // dayEnd, so the separator line moves to the new last conference of that
                        // day.
                        if (!dateFormat.format(new Date(last.getBeginTimestamp())).equals(dateFormat.format(new Date(conference.getBeginTimestamp())))) {
                            addDataHeader(conference, dayConferenceList);
                            last.dayEnd = true;
                        } else {
                            last.dayEnd = false;
                        }
                    }
                } else {
                    // 和前一条对比
                    ConferenceListBean preConference = dataList.get(i - 1);
                    if (!dateFormat.format(new Date(preConference.getBeginTimestamp())).equals(dateFormat.format(new Date(conference.getBeginTimestamp())))) {
                        addDataHeader(conference, dayConferenceList);
                    }
                }
                if (i == dataList.size() - 1) {
                    conference.dayEnd = true;
                } else {
                    // 和后一条对比
                    ConferenceListBean nextConference = dataList.get(i + 1);
                    if (!dateFormat.format(new Date(nextConference.getBeginTimestamp())).equals(dateFormat.format(new Date(conference.getBeginTimestamp())))) {
                        conference.dayEnd = true;
                    }
                }
                dayConferenceList.add(conference);
            }
        }
        if (dataList != null && dataList.size() > 0) {
            dayConferenceList.size();
        }
        // Called even when nothing was added, such as a null list or one emptied by duplicate
        // removal.
        notifyDataSetChanged();
    }

    /**
     * Adds the copy returned by copyFrom with dayStart set. The caller adds the passed bean
     * separately as the data row, and this method does not touch its dayStart.
     */
    private void addDataHeader(ConferenceListBean conferenceBean, List<ConferenceListBean> dayConferenceList) {
        ConferenceListBean copy = ConferenceListBean.copyFrom(conferenceBean);
        copy.dayStart = true;
        dayConferenceList.add(copy);
    }

    /**
     * Maps a row position to a stored bean using the same day test as getItemCount. Returns null
     * for an empty list, for row 0 when it is the top header, and for a position past the end when
     * there is no top header. With a top header, position 3 reads index 2.
     */
    private ConferenceListBean getConference(int position) {
        if (dayConferenceList.size() == 0) return null;

        ConferenceListBean first = dayConferenceList.get(0);
        if (dateFormat.format(new Date(first.getBeginTimestamp())).equals(dateFormat.format(new Date(selectedDay)))) {
            // 有会议
            return position < dayConferenceList.size() ? dayConferenceList.get(position) : null;
        } else {
            // 没有会议
            if (position == 0) {
                return null;
            } else {
                return dayConferenceList.get(position - 1);
            }
        }
    }

    /**
     * Public lookup that hides header and placeholder rows: only TYPE_DATA positions yield a bean,
     * and every other position gives null.
     */
    public ConferenceListBean getConferenceData(int position) {
        if (dayConferenceList.size() == 0) return null;
        if (getItemViewType(position) == TYPE_DATA) {
            return getConference(position);
        }
        return null;
    }
}
