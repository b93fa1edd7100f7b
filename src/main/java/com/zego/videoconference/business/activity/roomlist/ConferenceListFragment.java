/*
 * Shows the signed-in user's conferences in one of two modes: a day mode, whose list has a pop-up
 * day calendar, and a week mode, whose list sits under a week calendar. Once the view is created,
 * both layouts are built and the mode saved for this user is restored. Any reload goes through
 * updateConferenceList, which shows the loading overlay and asks the conference manager for page 1
 * of the visible mode. Each reply is parsed, then applied either at once or through the shared
 * UpdateListRunnable, so that the overlay stays up for a minimum time. The update methods then
 * hide the overlay, replace or append adapter data and finish the pull-to-refresh gesture. Page
 * indexes, request timestamps and the showAll filter are fields shared by the callbacks of both
 * modes.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.appdc.conference.ZegoConferenceQuery;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.BaseActivity;
import com.zego.videoconference.custom.OnRecyclerViewItemTouchListener;
import com.zego.videoconference.custom.ZegoLoadingDrawable;
import com.zego.videoconference.widget.AdBannerView;
import com.zego.videoconference.widget.calendar.PageOptionShadowView;
import com.zego.videoconference.widget.calendar.ZegoCalendarDayView;
import com.zego.videoconference.widget.calendar.ZegoCalendarWeekView;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.AdBannerBean;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.TimeUtils;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.util.List;

public class ConferenceListFragment extends Fragment {

    private static final String TAG = "ConferenceListFragment";
    // request list interval
    public static final int REQUEST_MIN_TIME = 600;
    // conference list view
    private RecyclerView dayRecyclerView, weekRecyclerView;
    /**
     * Each mode has its own refresh layout. A pull-down asks for page 1 of the selected day, and a
     * load-more asks for the next page after the mode's stored page index.
     */
    private SmartRefreshLayout daySmartRefreshLayout, weekSmartRefreshLayout;
    private ConferenceListAdapter weekRoomListAdapter;
    private DayConferenceListAdapter dayViewRoomListAdapter;
    // loading view
    private View loadingLayout;
    /**
     * Holds either a level-animated compat drawable or a ZegoLoadingDrawable. Only the latter is
     * started and stopped by updateConferenceList and the two update methods.
     */
    private Drawable mLoadingDrawable;
    // control button layout
    private MainActivity mainActivity;
    private PageOptionShadowView shadowViewGroup;
    private ZegoCalendarDayView dayCalendar;
    private ZegoCalendarWeekView weekCalendar;
    private View weekViewGroup;
    /**
     * Stamped when a request of that mode is sent and read in its callback to measure how long the
     * reply took. A newer request overwrites it before an older reply arrives.
     */
    private long lastDayRequestTime;
    private long lastWeekRequestTime;
    /**
     * The page most recently requested in each mode. Load-more adds one to it, and a failed reply
     * steps it back by one.
     */
    private int weekPageIndex;
    private int dayPageIndex;
    /**
     * Set by the option view's show-all toggle. Both queries send status 7 when it is true and 3
     * when it is false.
     */
    private boolean showAll;
    private AdBannerView adBannerView;
    /**
     * One runnable serves both modes. Each delayed result replaces the data stored in it and
     * reposts it, so only the latest pending result is ever applied.
     */
    private UpdateListRunnable updateListRunnable = new UpdateListRunnable();

    /**
     * Stores the title in the arguments under "title"; nothing in this class reads it back.
     */
    public static ConferenceListFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        ConferenceListFragment fragment = new ConferenceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.w(TAG, "onAttach() called with: context = [" + context + "]");
        // mainActivity is filled only when the host is a MainActivity and stays null otherwise.
        // The list click handlers call it without a null check.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }


    @Override
    public void onDetach() {
        Logger.w(TAG, "onDetach() called");
        // Dropping the reference on detach stops the fragment from holding the activity after it
        // is gone.
        mainActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BuglyProxy.i(TAG, "onCreateView:" + this);
        // Passes false for attach so that the fragment manager, not the inflater, adds the view to
        // the container.
        return inflater.inflate(R.layout.fragment_meeting_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both layouts are built before a mode is chosen because showDayView and showWeekView
        // change views from both modes.
        initDayViewLayout(view);
        initWeekViewLayout(view);


        // loading view
        loadingLayout = view.findViewById(R.id.zego_loading_lottie_layout);
        // The overlay in loadingLayout returns true for every touch, so taps cannot reach the list
        // underneath while a load is running.
        loadingLayout.setOnTouchListener((v, event) -> true);
        ImageView loading = view.findViewById(R.id.meeting_list_loading);

        // The compat path animates the drawable's level from 0 to 10000 over 1500 ms with
        // ease-in-out, restarting without end. The other path uses a ZegoLoadingDrawable sized to
        // 40 dp converted to pixels.
        if (VideoConferenceApplication.getAppApplication().useCompatLoadingDrawable()) {
            mLoadingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.drawable_loading_compat);
            final ObjectAnimator animator = ObjectAnimator.ofInt(mLoadingDrawable, "level", 0, 10000);
            animator.setDuration(1500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.start();
        } else {
            mLoadingDrawable = new ZegoLoadingDrawable(getContext());
            ((ZegoLoadingDrawable) mLoadingDrawable).setSize(ZegoAndroidUtils.dp2px(getContext(), 40));
        }
        loading.setImageDrawable(mLoadingDrawable);


        /**
         *  PageOptionShadowView，The view which button is located
         *  at the right side above the conference list
         */
        shadowViewGroup = view.findViewById(R.id.layout_mlist_nav_extra);
        // The day and week buttons scroll their calendar back to today, switch the mode and reload
        // page 1. The show-all toggle reloads with the new filter, and visibility changes are
        // forwarded to the activity's arrow.
        shadowViewGroup.setCallback(new PageOptionShadowView.Callback() {
            @Override
            public void onDayViewClicked() {
                dayCalendar.scrollToCurrentDay();
                showDayView();
                updateConferenceList();
            }

            @Override
            public void onWeekViewClicked() {
                weekCalendar.scrollToCurrentDay();
                showWeekView();
                updateConferenceList();
            }

            @Override
            public void onShowAllChanged(boolean showAll) {
                ConferenceListFragment.this.showAll = showAll;
                updateConferenceList();
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                ((MainActivity) getActivity()).animateArrow(visible);
            }
        });

        // The saved flag is read per user ID: true restores week mode and false restores day mode.
        // Both branches also set the option view's selection so it matches the mode shown, and
        // showDayView or showWeekView writes the flag back.
        if (SharedPreferencesUtil.getMeetingListPage(ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId())) {
            shadowViewGroup.selectWeekView();
            showWeekView();
        } else {
            shadowViewGroup.selectDayView();
            showDayView();
        }
        /**
         * ad banner
         */
        adBannerView = view.findViewById(R.id.conference_ad_banner);
        // When banners are not supported the view is removed from layout entirely and none of its
        // data is loaded.
        if (!ZegoPreferenceManager.getInstance().isAdBannerSupported()) {
            adBannerView.setVisibility(View.GONE);
        } else {
            // The banner is made visible only when the account's version equals 1 and the activity
            // reports it was not closed by the user. Its data is loaded either way.
            boolean inHomePage = ZegoEntryManager.getInstance().getCurrentAccountInfo().getVersion() == 1;
            MainActivity mainActivity = ((MainActivity) getActivity());
            boolean isCloseAdBanner = (mainActivity != null && mainActivity.isCloseAdBannerByUser());
            showAdBannerView(inHomePage && !isCloseAdBanner);
            AdBannerBean bean = ZegoPreferenceManager.getInstance().getHeadBanner();
            adBannerView.addData(bean, 1);
            adBannerView.setHideListener(integer -> {
                if (mainActivity != null) {
                    mainActivity.hideAdBannerByUser();
                }
            });
        }

        // Reports the created view to the analytics SDK, which tracks fragment pages.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Only logs whether the loading layout was ever bound; no views or listeners are released
        // here.
        BuglyProxy.i(TAG, "onDestroyView, hasLoadingLayout = " + (loadingLayout != null));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        BuglyProxy.i(TAG, "onDestroy, hasLoadingLayout = " + (loadingLayout != null));
        super.onDestroy();
    }

    /**
     * Binds the day calendar, day refresh layout and day list, wiring their clicks to the queries
     * and to the activity.
     */
    private void initDayViewLayout(@NonNull View view) {
        dayCalendar = view.findViewById(R.id.meeting_list_day_calendar);
        // A date tap hands the new day to the adapter and collapses the calendar. It reloads only
        // in day mode, because the week list keeps its own selected day.
        dayCalendar.setOnCalendarDateClickListener(calendar -> {
            dayViewRoomListAdapter.setSelectedDay(dayCalendar.getSelectedDay());
            if (!isWeekViewShown()) {
                updateConferenceList();
            }
            dayCalendar.setVisibility(View.GONE);
        });

        daySmartRefreshLayout = view.findViewById(R.id.meeting_list_day_recycler_layout);
        // Load-more fires on its own when the list is scrolled to the bottom, without a manual
        // pull.
        daySmartRefreshLayout.setEnableAutoLoadMore(true);
        daySmartRefreshLayout.setOnRefreshListener(refreshLayout -> queryDayConference(dayCalendar.getSelectedDay(), 1));
        daySmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> queryDayConference(dayCalendar.getSelectedDay(), dayPageIndex + 1));


        dayRecyclerView = view.findViewById(R.id.meeting_list_day_recyclerview);
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dayViewRoomListAdapter = new DayConferenceListAdapter();
        // The adapter receives the calendar's current day before any data arrives.
        dayViewRoomListAdapter.setSelectedDay(dayCalendar.getSelectedDay());
        dayRecyclerView.setAdapter(dayViewRoomListAdapter);

        // meeting list in DayView's item touch listener
        dayRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(dayRecyclerView) {

            // meeting list item touch event
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                Logger.i(TAG, "onItemClick() called with: vh = [" + vh + "]");
                int position = vh.getAdapterPosition();
                // NO_POSITION means the holder no longer maps to an adapter row, for example while
                // it is being removed, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ConferenceListBean conf = dayViewRoomListAdapter.getConferenceData(position);
                // Row 0 of the day list opens the day calendar instead of a detail page. Other
                // rows open the meeting detail only when the adapter has data for them.
                if (position == 0) {
                    dayCalendar.setVisibility(View.VISIBLE);
                } else {
                    if (conf != null) {
                        mainActivity.showMeetingDetail(conf);
                    }
                }
            }

            // meeting list item child event
            @Override
            public void onItemChildClick(RecyclerView.ViewHolder vh, View childView) {
                Logger.i(TAG, "onItemChildClick() called with: vh = [" + vh + "], itemChild = [" + childView + "]");
                // The enter button joins the meeting using the row's token id through the
                // activity's loading dialog. The title views reopen the calendar, and the arrange
                // view starts conference creation.
                if (childView.getId() == R.id.item_todaylist_room_enter) {
                    // enter button event
                    int position = vh.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ConferenceListBean conf = dayViewRoomListAdapter.getConferenceData(position);
                    mainActivity.showJoinRoomLoadingDialog(conf.getTokenId(), null, false);
                } else if (childView.getId() == R.id.conference_blank_title || childView.getId() == R.id.item_todaylist_view_title) {
                    // open calendar button event
                    dayCalendar.setVisibility(View.VISIBLE);
                } else if (childView.getId() == R.id.conference_blank_arrange) {
                    // arrange button event
                    ((MainActivity) getActivity()).startCreateConferenceActivity(null, 0, "meeting_page_default");
                }
            }

            // meeting list touch down event
            @Override
            public void onRecyclerViewDown() {
                // slide up meeting list, hide calendar view
                dayCalendar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests one page of conferences starting at the selected day's start time, 16 per page,
     * with the show-all status. The reply is routed to updateDayConferenceList, either directly or
     * after a delay.
     */
    private void queryDayConference(long date, int page) {
        lastDayRequestTime = System.currentTimeMillis();
        // The page index is recorded when the request is sent, and is stepped back if that request
        // fails so the same page is asked for again.
        dayPageIndex = page;
        // The end time passed here is 0, whereas the week query bounds its request by the same
        // day's end time.
        ZegoConferenceQuery query = new ZegoConferenceQuery(TimeUtils.getDayStartTime(date), 0);
        query.setCount(16);
        query.setPage(page);
        query.setStatus(showAll ? 7 : 3);

        ZegoConferenceManager.getInstance().queryConferenceList(query, (seq, errorCode, json) -> {
            // The rollback happens only if no newer request has changed the index since. For
            // example, if page 3 fails while the index is still 3, the index becomes 2, so the
            // next load-more asks for page 3 again.
            if (errorCode != 0 && dayPageIndex == page) {
                dayPageIndex = page - 1;
            }
            // The fragment may have been detached while the request was in flight. isAdded keeps
            // the activity and its views from being used in that case.
            if (isAdded()) {
                long nowTime = System.currentTimeMillis();
                long delay = nowTime - lastDayRequestTime;

                // On an error the list stays null and is still passed on, so the update methods
                // receive a null list together with the error code.
                List<ConferenceListBean> conferenceDataList = null;
                if (errorCode == 0) {
                    conferenceDataList = ZegoConferenceManager.parseConferenceToList(json);
                }
                // A reply that arrives within REQUEST_MIN_TIME (600 ms) of sending is held back
                // for the remainder. For example, a reply after 200 ms is posted with a delay of
                // 400 ms, so the loading overlay shows for at least 600 ms.
                if (delay < REQUEST_MIN_TIME) {
                    MainActivity activity = (MainActivity) getActivity();
                    // page != 1 marks a load-more, which appends to the list; page 1 replaces the
                    // list.
                    updateListRunnable.setUpdateList(errorCode, conferenceDataList, page != 1);
                    // Removing the runnable before posting it again keeps a single pending update
                    // on the handler, which then carries the newest stored result.
                    activity.getBaseHandler().removeCallbacks(updateListRunnable);
                    activity.getBaseHandler().postDelayed(updateListRunnable, REQUEST_MIN_TIME - delay);
                } else {
                    updateDayConferenceList(errorCode, conferenceDataList, page != 1);
                }
            }
        });
    }

    /**
     * Returns early while the fragment is not visible. The overlay and the refresh gesture are
     * then left in whatever state they were in.
     */
    private void updateDayConferenceList(int errorCode, List<ConferenceListBean> list, boolean isLoadMore) {
        if (!isVisible()) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        // The warning text comes from the error code, with update_list_failed as the fallback
        // string.
        if (errorCode != 0) {
            activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.update_list_failed));
        }
        loadingLayout.setVisibility(View.GONE);
        if (mLoadingDrawable instanceof ZegoLoadingDrawable) {
            ((ZegoLoadingDrawable) mLoadingDrawable).stop();
        }
        // The refresh layout's finish call gets the success flag errorCode == 0, so a failed page
        // also ends the spinner.
        if (isLoadMore) {
            dayViewRoomListAdapter.addToList(list);
            daySmartRefreshLayout.finishLoadMore(errorCode == 0);
        } else {
            daySmartRefreshLayout.finishRefresh(errorCode == 0);
            dayViewRoomListAdapter.updateList(list);
        }
    }

    /**
     * Binds the week calendar, week refresh layout and week list in the same way as the day mode.
     * Here the calendar stays on screen after a date tap.
     */
    private void initWeekViewLayout(@NonNull View view) {
        weekViewGroup = view.findViewById(R.id.meeting_list_week_group);
        weekCalendar = view.findViewById(R.id.meeting_list_week_calendar);
        // The tap always updates the adapter's day but reloads only while week mode is shown.
        weekCalendar.setOnCalendarDateClickListener(calendar -> {
            weekRoomListAdapter.setSelectedDay(weekCalendar.getSelectedDay());
            if (isWeekViewShown()) {
                updateConferenceList();
            }
        });

        weekSmartRefreshLayout = view.findViewById(R.id.meeting_list_weekview_recycler_layout);
        weekSmartRefreshLayout.setOnRefreshListener(refreshLayout -> queryWeekConference(weekCalendar.getSelectedDay(), 1));
        weekSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> queryWeekConference(weekCalendar.getSelectedDay(), weekPageIndex + 1));


        weekRecyclerView = view.findViewById(R.id.meeting_list_weekview_recyclerview);
        weekRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        weekRoomListAdapter = new ConferenceListAdapter();
        // The adapter is put into its week display before it is attached and given data.
        weekRoomListAdapter.setWeekViewShow(true);
        weekRecyclerView.setAdapter(weekRoomListAdapter);

        weekRoomListAdapter.setSelectedDay(weekCalendar.getSelectedDay());

        // meeting list in WeekView's item touch listener
        weekRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(weekRecyclerView) {

            // meeting list item touch event
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Rows are mapped to conference data by the adapter; a row without data does
                // nothing on tap.
                ConferenceListBean conf = weekRoomListAdapter.getConferenceData(position);
                if (conf != null) {
                    mainActivity.showMeetingDetail(conf);
                }
            }

            // meeting list item child event
            @Override
            public void onItemChildClick(RecyclerView.ViewHolder vh, View childView) {
                // The enter button first reveals the day calendar and then opens the join dialog
                // with the row's token id. The arrange view starts conference creation.
                if (childView.getId() == R.id.item_todaylist_room_enter) {
                    //  enter button event
                    int position = vh.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ConferenceListBean conf = weekRoomListAdapter.getConferenceData(position);
                    // show day calendar
                    dayCalendar.setVisibility(View.VISIBLE);
                    mainActivity.showJoinRoomLoadingDialog(conf.getTokenId(), null, false);
                } else if (childView.getId() == R.id.conference_blank_arrange) {
                    // arrange buttn event
                    ((MainActivity) getActivity()).startCreateConferenceActivity(null, 0, "meeting_page_default");
                }
            }
        });
    }

    /**
     * Like the day query, but bounded by the start and end of the selected day. It uses the same
     * 16-per-page paging, status filter, page rollback and minimum-delay throttling.
     */
    private void queryWeekConference(long date, final int page) {
        lastWeekRequestTime = System.currentTimeMillis();
        this.weekPageIndex = page;
        ZegoConferenceQuery zegoConferenceQuery = new ZegoConferenceQuery(TimeUtils.getDayStartTime(date), TimeUtils.getDayEndTime(date));
        zegoConferenceQuery.setCount(16);
        zegoConferenceQuery.setPage(page);
        zegoConferenceQuery.setStatus(showAll ? 7 : 3);

        ZegoConferenceManager.getInstance().queryConferenceList(zegoConferenceQuery, (seq, errorCode, json) -> {
            // A failed page is stepped back only if weekPageIndex still equals that page, so a
            // later request's index is kept.
            if (errorCode != 0 && weekPageIndex == page) {
                weekPageIndex = page - 1;
            }
            if (isAdded()) {
                long nowTime = System.currentTimeMillis();
                long delay = nowTime - lastWeekRequestTime;

                List<ConferenceListBean> conferenceDataList = null;
                if (errorCode == 0) {
                    conferenceDataList = ZegoConferenceManager.parseConferenceToList(json);
                }
                if (delay < REQUEST_MIN_TIME) {
                    MainActivity activity = (MainActivity) getActivity();
                    updateListRunnable.setUpdateList(errorCode, conferenceDataList, page != 1);
                    activity.getBaseHandler().removeCallbacks(updateListRunnable);
                    activity.getBaseHandler().postDelayed(updateListRunnable, REQUEST_MIN_TIME - delay);
                } else {
                    updateWeekConferenceList(errorCode, conferenceDataList, page != 1);
                }
            }

        });
    }


    /**
     * Holds the latest delayed result. run picks the list by the mode visible when it executes,
     * not by the mode whose query produced the data.
     */
    public class UpdateListRunnable implements Runnable {

        private List<ConferenceListBean> conferenceList;
        private int errorCode;
        private boolean addToTail;

        /**
         * Overwrites any result stored earlier; the caller reposts the runnable right after.
         */
        public void setUpdateList(int errorCode, List<ConferenceListBean> conferenceList, boolean add) {
            this.conferenceList = conferenceList;
            this.addToTail = add;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            if (isWeekViewShown()) {
                updateWeekConferenceList(errorCode, conferenceList, addToTail);
            } else {
                updateDayConferenceList(errorCode, conferenceList, addToTail);
            }
        }
    }

    /**
     * Mirrors updateDayConferenceList for the week list. The one difference is that on a refresh
     * the adapter is replaced before the refresh layout is finished.
     */
    private void updateWeekConferenceList(int errorCode, List<ConferenceListBean> list, boolean isLoadMore) {
        if (!isVisible()) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        if (errorCode != 0) {
            activity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.update_list_failed));
        }
        loadingLayout.setVisibility(View.GONE);
        if (mLoadingDrawable instanceof ZegoLoadingDrawable) {
            ((ZegoLoadingDrawable) mLoadingDrawable).stop();
        }
        if (isLoadMore) {
            weekRoomListAdapter.addToList(list);
            weekSmartRefreshLayout.finishLoadMore(errorCode == 0);
        } else {
            weekRoomListAdapter.updateList(list);
            weekSmartRefreshLayout.finishRefresh(errorCode == 0);
        }
    }

    /**
     * showDayView
     * Meeting list DayView control button clicked event
     */
    public void showDayView() {
        // Switches the display only and saves false as this user's page choice. Callers trigger
        // updateConferenceList themselves when fresh data is needed.
        dayRecyclerView.setVisibility(View.VISIBLE);
        dayCalendar.setVisibility(View.GONE);
        weekViewGroup.setVisibility(View.GONE);
        SharedPreferencesUtil.setMeetingListPage(ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId(), false);
    }

    /**
     * showWeekView
     * Meeting list WeekView control button clicked event
     */
    public void showWeekView() {
        // Saving true makes the next view creation restore week mode for this user.
        dayRecyclerView.setVisibility(View.GONE);
        dayCalendar.setVisibility(View.GONE);
        weekViewGroup.setVisibility(View.VISIBLE);
        SharedPreferencesUtil.setMeetingListPage(ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId(), true);
    }

    /**
     * Hiding or showing the option view also collapses the day calendar.
     */
    public void showShadowView(boolean visible) {
        shadowViewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        dayCalendar.setVisibility(View.GONE);
    }

    public boolean isShadowViewVisible() {
        return shadowViewGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Week mode is recognised only by the week group's visibility. The queries, the delayed
     * runnable and the calendar listeners all branch on this check.
     */
    public boolean isWeekViewShown() {
        return weekViewGroup.getVisibility() == View.VISIBLE;
    }


    /**
     * updateConferenceList
     * showDayView/showWeekView button clicked event
     */
    public void updateConferenceList() {
        // Shows the blocking overlay, refreshes both calendars, starts the custom drawable, then
        // requests page 1 of the visible mode. The overlay is hidden again by the matching update
        // method.
        Logger.i(TAG, "updateConferenceList: " + this + ",loadingLayout: " + loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        weekCalendar.update();
        dayCalendar.update();
        if (mLoadingDrawable instanceof ZegoLoadingDrawable) {
            ((ZegoLoadingDrawable) mLoadingDrawable).start();
        }
        if (isWeekViewShown()) {
            queryWeekConference(weekCalendar.getSelectedDay(), 1);
        } else {
            queryDayConference(dayCalendar.getSelectedDay(), 1);
        }
    }

    /**
     * Scrolls both calendars to today and reloads page 1 of the visible mode. Unlike
     * updateConferenceList, it does not show the loading overlay first.
     */
    public void onDateChange() {
        // Scroll DayView to current date
        dayCalendar.scrollToCurrentDay();
        // Scroll WeekView to current date
        weekCalendar.scrollToCurrentDay();

        // Update current date's conference list
        if (isWeekViewShown()) {
            queryWeekConference(weekCalendar.getSelectedDay(), 1);
        } else {
            queryDayConference(dayCalendar.getSelectedDay(), 1);
        }
    }

    /**
     * 显示Ad Banner
     */

    public void showAdBannerView(boolean show) {
        // A hidden banner uses GONE, so the list takes up the banner's space.
        adBannerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * --------------------  Sensor Data SDK Track Fragment API  --------------------
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The analytics SDK is told about each hide or show of this fragment so that page tracking
        // follows it.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Resume and user-visible-hint changes are likewise passed to the analytics SDK after the
     * framework's own handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
