/*
 * Runs the home page of the conference app. It covers the room-number box with its history
 * dropdown, the list of today's conferences with pull-to-refresh and paging, an optional ad banner
 * and a prompt to bind a phone number. onViewCreated must look up securityLayout, adBannerView and
 * grayLine before initConferenceDivider runs, because both visibility helpers read all three
 * views. Today's list is fetched through ZegoConferenceManager, and each result reaches the
 * adapter through updateConferenceList, either at once or after a delay through the shared
 * UpdateListRunnable. Joining, meeting details and page changes are handed to the hosting
 * MainActivity through the activity field.
 */
package com.zego.videoconference.business.activity.roomlist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.appdc.conference.ZegoConferenceQuery;
import com.zego.videoconference.R;
import com.zego.videoconference.ZegoError;
import com.zego.videoconference.business.activity.BaseActivity;
import com.zego.videoconference.custom.OnRecyclerViewItemTouchListener;
import com.zego.videoconference.custom.SimpleTextWatcher;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.widget.AdBannerView;
import com.zego.videoconference.widget.dialog.HistoryConferenceListDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.bean.HistoryConference;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.AdBannerBean;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.utils.TimeUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A single click handler serves every clickable view and branches on the view id.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "HomePageFragment";

    /**
     * Set in onAttach only when the host is a MainActivity, otherwise it stays null, and cleared
     * again in onDetach.
     */
    private MainActivity activity;

    private HistoryConferenceListDialog conferenceListDialog;
    private ConferenceListAdapter conferenceListAdapter;
    private ViewGroup securityLayout;
    private AdBannerView adBannerView;
    private View grayLine;

    private EditText roomNumberEt;
    private ImageButton roomInputDeleteBtn;
    private ImageButton roomInputListBtn;
    /**
     * Time of the last history item click that was accepted; Utils.isValidClick compares a new
     * click against it and the click is ignored when it fails.
     */
    private long lastClickTime;
    /**
     * Latest history list from updateRoomHistoryList; it is handed to the dialog each time the
     * dropdown opens.
     */
    private List<HistoryConference> historyConferenceList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView todayRecyclerView;
    /**
     * Page of today's list last loaded. Pages start at 1; page 1 replaces the list and any
     * other page appends to it.
     */
    private int queryPageIndex = 1;
    /**
     * One instance serves every delayed update, so a newer result overwrites its fields and the
     * earlier post is removed before the new one is posted.
     */
    private UpdateListRunnable updateListRunnable = new UpdateListRunnable();


    /**
     * Stores the title in the argument bundle under the key "title".
     */
    public static HomePageFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        HomePageFragment fragment = new HomePageFragment();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The history views and the list are set up first; the list setup already starts the first
        // asynchronous query for page 1.
        initRoomHistoryDialog(view);
        initRecyclerView(view);
        securityLayout = view.findViewById(R.id.home_page_security_layout);
        adBannerView = view.findViewById(R.id.home_ad_banner);
        grayLine = view.findViewById(R.id.home_page_gray_line);
        initConferenceDivider(view);
        Logger.i(TAG, "onViewCreated,isAdBannerSupported: " +
                ZegoPreferenceManager.getInstance().isAdBannerSupported());
        if (ZegoPreferenceManager.getInstance().isAdBannerSupported()) {
            // The banner shows only when the account version is 1 and the user has not closed it
            // through MainActivity, for example version 1 and not closed gives VISIBLE, and
            // version 2 gives GONE.
            boolean isShowAdBannerWithUser = ZegoEntryManager.getInstance().getCurrentAccountInfo().getVersion() == 1;
            // This local reference comes from getActivity and shadows the field; the hide listener
            // below captures it.
            MainActivity activity = (MainActivity) getActivity();
            boolean isHiddenAdBannerByUser = activity != null && activity.isCloseAdBannerByUser();
            updateAdBannerViewVisibility(isShowAdBannerWithUser && !isHiddenAdBannerByUser);
            AdBannerBean adBannerBean = ZegoPreferenceManager.getInstance().getHeadBanner();
            adBannerView.addData(adBannerBean, 1);
            // Closing the banner is recorded in MainActivity so that the choice feeds
            // isCloseAdBannerByUser the next time the view is created.
            adBannerView.setHideListener(resource -> {
                if (activity != null) {
                    activity.hideAdBannerByUser();
                }
            });
        } else {
            updateAdBannerViewVisibility(false);
        }
        // Analytics hook, called once the view is fully wired.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this , view , savedInstanceState);

    }



    private void initConferenceDivider(View view) {
        view.findViewById(R.id.home_page_today_all).setOnClickListener(this);
        view.findViewById(R.id.bt_home_page_room_join).setOnClickListener(this);
        view.findViewById(R.id.home_page_security_close).setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        // The security prompt is shown only when the account has no cellphone number.
        updateSecurityVisibility(ZegoJavaUtil.isStringEmpty(ZegoEntryManager.getInstance().getCurrentAccountInfo().getCellphone()));
    }

    private void updateSecurityVisibility(boolean isPhoneEmpty) {
        securityLayout.setVisibility(isPhoneEmpty ? View.VISIBLE : View.GONE);
        // This expression reduces to "security prompt not visible": banner visible with prompt
        // gone gives true, banner gone with prompt gone gives true, and any visible prompt gives
        // false, so the gray line shows exactly when the prompt is hidden.
        boolean securityHidden = adBannerView.getVisibility() == View.VISIBLE && securityLayout.getVisibility() != View.VISIBLE
                || adBannerView.getVisibility() != View.VISIBLE && securityLayout.getVisibility() != View.VISIBLE;
        grayLine.setVisibility(securityHidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the same gray-line rule as updateSecurityVisibility after the banner changes, so
     * both helpers leave the line consistent whichever runs last.
     */
    void updateAdBannerViewVisibility(boolean isVisible) {
        adBannerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        boolean securityHidden = adBannerView.getVisibility() == View.VISIBLE && securityLayout.getVisibility() != View.VISIBLE
                || adBannerView.getVisibility() != View.VISIBLE && securityLayout.getVisibility() != View.VISIBLE;
        grayLine.setVisibility(securityHidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // History is reloaded on every start, and the isAdded check drops a reply that arrives
        // after the fragment has left its activity, since updateRoomHistoryList touches views.
        ZegoConferenceManager.getInstance().getHistory((errorCode, historyData, comparator) -> {
            if (!isAdded()) {
                return;
            }
            List<HistoryConference> historyConferenceList = ZegoConferenceManager.parseHistoryToList(historyData, comparator);
            updateRoomHistoryList(historyConferenceList);
        });
        // Once the account has a cellphone the prompt is hidden; this method never shows it again.
        if (ZegoJavaUtil.strHasContent(ZegoEntryManager.getInstance().getCurrentAccountInfo().getCellphone())) {
            updateSecurityVisibility(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_home_page_room_join:
                String roomId = roomNumberEt.getText().toString();
                // An empty id tracks the click itself because the early return skips the shared
                // tracking call at the end of onClick.
                if (ZegoJavaUtil.isStringEmpty(roomId)) {
                    ((BaseActivity) getActivity()).showTopWarning(R.string.conference_id_empty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Ids rejected by ZegoEntryManager.isRoomIdValid only raise a warning, and valid
                // ones go to MainActivity with true as the third argument.
                if (ZegoEntryManager.isRoomIdValid(roomId)) {
                    Logger.i(TAG, "HomePageFragment:join btn clicked");
                    activity.showJoinRoomLoadingDialog(roomId, null, true);
                } else {
                    ((BaseActivity) getActivity()).showTopWarning(R.string.conference_id_error);
                }
                break;
            case R.id.home_page_room_number_list_btn:
                // The dialog receives the current history before it opens, and the arrow switches
                // to its collapse icon until the dismiss listener restores it.
                conferenceListDialog.updateList(historyConferenceList);
                conferenceListDialog.show(getFragmentManager(), HistoryConferenceListDialog.class.getSimpleName());
                roomInputListBtn.setImageResource(R.drawable.inputbox_packup2);
                break;
            case R.id.home_page_room_number_delete_btn:
                // Clearing the text fires the text watcher, which hides the delete button again.
                roomNumberEt.setText("");
                break;
            case R.id.home_page_today_all:
                activity.moveToMeetingListPage();
                break;
            case R.id.home_page_security_layout:
                ActivityUtil.startActivity(getActivity(), BindPhoneActivity.class);
                break;
            case R.id.home_page_security_close:
                // Closing hides the prompt for this view only; initConferenceDivider evaluates it
                // again when the view is recreated.
                updateSecurityVisibility(false);
                break;
            default:
                break;
        }
        // Every click path except the empty-id return is tracked here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initRoomHistoryDialog(View rootView) {
        roomNumberEt = rootView.findViewById(R.id.et_home_page_room);
        roomInputDeleteBtn = rootView.findViewById(R.id.home_page_room_number_delete_btn);
        roomInputDeleteBtn.setOnClickListener(this);

        roomInputListBtn = rootView.findViewById(R.id.home_page_room_number_list_btn);
        roomInputListBtn.setOnClickListener(this);

        RelativeLayout overlayOfEditRoomId = rootView.findViewById(R.id.et_home_page_room_overlay);
        // The overlay is measured with unspecified specs to get its natural width before layout,
        // and that width becomes the box's right padding so the typed text stops before the
        // overlay; the padding is fixed here, before the buttons are hidden below.
        overlayOfEditRoomId.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        roomNumberEt.setPadding(roomNumberEt.getPaddingLeft(), roomNumberEt.getPaddingTop(),
                overlayOfEditRoomId.getMeasuredWidth(), roomNumberEt.getPaddingBottom());
        roomInputDeleteBtn.setVisibility(View.GONE);
        roomInputListBtn.setVisibility(View.GONE);
        //初始化列表
        conferenceListDialog = HistoryConferenceListDialog.newInstance();
        conferenceListDialog.setOnDismissListener(() -> roomInputListBtn.setImageResource(R.drawable.inputbox_unfold2));
        // The dialog closes before the debounce check, so a rejected click still dismisses it; an
        // accepted one fills the box, moves the cursor to the end and starts joining.
        conferenceListDialog.setItemClickListener(conference -> {
            conferenceListDialog.dismiss();
            if (!Utils.isValidClick(System.currentTimeMillis(), lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            String tokenId = conference.getTokenId();
            roomNumberEt.setText(tokenId);
            if (tokenId != null) {
                roomNumberEt.setSelection(tokenId.length());
            }
            activity.showJoinRoomLoadingDialog(tokenId, null, true);
        });
        //房间记录内部删除按钮回调
        conferenceListDialog.setItemDeleteClickListener(conference -> {
            // After removing the record the history is fetched again, and updateRoomHistoryList
            // then refreshes the open dialog or dismisses it when nothing is left.
            ZegoConferenceManager.getInstance().removeHistoryRecord(conference.getTokenId());
            ZegoConferenceManager.getInstance().getHistory((errorCode, historyData, comparator) -> {
                if (!isAdded()) {
                    return;
                }
                List<HistoryConference> historyConferenceList = ZegoConferenceManager.parseHistoryToList(historyData, comparator);
                updateRoomHistoryList(historyConferenceList);
            });
        });
        roomNumberEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The delete button needs both text and focus; the focus listener below applies
                // the same rule when focus changes.
                if (s.length() == 0 || !roomNumberEt.isFocused()) {
                    roomInputDeleteBtn.setVisibility(View.GONE);
                } else {
                    roomInputDeleteBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        //对输入框限制最多输入9位
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Input is accepted, as filtered by Utils.filterRoomId and cut so the box holds at
                // most 9 characters, only when it is inserted before index 9. Returning "" rejects
                // an insert at position 9 or later.
                if (dstart < 9) {
                    return Utils.filterRoomIdInput(source, dest, dstart, dend);
                } else {
                    return "";
                }
            }
        }};
        // setFilters replaces any filters already set on the box, so this filter alone limits
        // input.
        roomNumberEt.setFilters(filters);
        roomNumberEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !roomNumberEt.getText().toString().equals("")) {
                roomInputDeleteBtn.setVisibility(View.VISIBLE);
            } else {
                roomInputDeleteBtn.setVisibility(View.GONE);
            }
        });
    }


    private void initRecyclerView(View rootView) {
        smartRefreshLayout = rootView.findViewById(R.id.home_page_today_list_recycler_layout);
        // Pull-to-refresh always asks for page 1, which replaces the list.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> queryTodayConference(1));
        // queryPageIndex is set when a request succeeds, not when it is sent.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> queryTodayConference(queryPageIndex + 1));
        todayRecyclerView = rootView.findViewById(R.id.home_page_today_list_recycler);
        todayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //adapter
        conferenceListAdapter = new ConferenceListAdapter();
        // The adapter gets the current time as its selected day, and onDateChange moves it later.
        conferenceListAdapter.setSelectedDay(System.currentTimeMillis());
        todayRecyclerView.setAdapter(conferenceListAdapter);
        todayRecyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(todayRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // A holder that has no adapter position, such as one being removed, is ignored.
                int position = vh.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ConferenceListBean conferenceData = conferenceListAdapter.getConferenceData(position);
                if (conferenceData == null) {
                    return;
                }
                activity.showMeetingDetail(conferenceData);
            }

            @Override
            public void onItemChildClick(RecyclerView.ViewHolder vh, View view) {

                // The enter button joins with false as the third argument, unlike the room box,
                // and the blank-arrange view opens the create-conference screen with the source
                // tag "home_page_default".
                if (view.getId() == R.id.item_todaylist_room_enter) {
                    int position = vh.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ConferenceListBean conferenceData = conferenceListAdapter.getConferenceData(position);
                    //Join room
                    activity.showJoinRoomLoadingDialog(conferenceData.getTokenId(), null, false);
                } else if (view.getId() == R.id.conference_blank_arrange) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.startCreateConferenceActivity(null, 0
                            , "home_page_default");
                }
            }
        });
        // The first load happens during view creation, so the list fills without a pull.
        queryTodayConference(1);
    }

    /**
     * Public entry point for reloading; it always asks for page 1 and so replaces the list.
     */
    public void updateConferenceList() {
        queryTodayConference(1);
    }


    private void queryTodayConference(int index) {
        // Covers today's start to end time, 16 items per page, for the requested page; the status
        // 3 and include-all 1 values are passed through unchanged.
        ZegoConferenceQuery query = new ZegoConferenceQuery(TimeUtils.getTodayStartTime(), TimeUtils.getTodayEndTime());
        query.setCount(16);
        query.setPage(index);
        query.setStatus(3);
        query.setIsIncludeAll(1);
        long startQueryTime = System.currentTimeMillis();
        ZegoConferenceManager.getInstance().queryConferenceList(query, (reqId, errorCode, conferenceList) -> {
            long useTime = System.currentTimeMillis() - startQueryTime;
            List<ConferenceListBean> conferenceListBeans = null;
            // Only a success moves queryPageIndex and parses the list. If load-more asks for page
            // 3 after page 2 and fails, the index stays 2, the next load-more asks for 3 again,
            // and the failure passes a null list.
            if (errorCode == 0) {
                queryPageIndex = index;
                conferenceListBeans = ZegoConferenceManager.parseConferenceToList(conferenceList);
            }
            List<ConferenceListBean> finalConferenceListBeans = conferenceListBeans;

            // Results are never applied sooner than 600 ms after the request: a reply after 150 ms
            // is posted with a 450 ms delay, while one after 700 ms is applied at once.
            if (useTime < 600) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                // With no activity there is no handler to post to, so the result is dropped.
                if (baseActivity == null) {
                    return;
                }
                // Any page other than 1 is appended rather than replacing the list.
                updateListRunnable.setUpdateList(errorCode, finalConferenceListBeans, index != 1);
                baseActivity.getBaseHandler().removeCallbacks(updateListRunnable);
                baseActivity.getBaseHandler().postDelayed(updateListRunnable, 600 - useTime);
            } else {
                updateConferenceList(errorCode, finalConferenceListBeans, index != 1);
            }
        });
    }

    /**
     * 更新最近房间记录，如历史会议为空则隐藏占位按钮
     *
     * @param list 房间列表数据
     */
    public void updateRoomHistoryList(List<HistoryConference> list) {
        Logger.d(TAG, "updateRoomHistoryList,: " + list);
        // The dropdown button shows only when there is history; list must not be null because its
        // size is read.
        roomInputListBtn.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        historyConferenceList = list;
        // The open dialog is refreshed in place, and it closes when the last record has been
        // deleted.
        if (conferenceListDialog != null && conferenceListDialog.isVisible()) {
            conferenceListDialog.updateList(historyConferenceList);
            if (list.size() == 0) {
                conferenceListDialog.dismiss();
            }
        }
    }


    /**
     * Lets the host close the history dropdown; it is safe to call before the dialog has been
     * shown.
     */
    public void dismissConferenceHistoryDialog() {
        if (conferenceListDialog != null) {
            conferenceListDialog.dismiss();
        }
    }

    /**
     * When the fragment is not visible the call returns without touching the adapter or the
     * refresh layout.
     */
    public void updateConferenceList(int errorCode, List<ConferenceListBean> conferenceList, boolean addToTail) {
        if (!isVisible()) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (errorCode != 0) {
            // The warning uses the text ZegoError maps for the code, with update_list_failed as
            // the fallback, and the list update below still runs with the null list.
            baseActivity.showTopWarning(ZegoError.getErrorStringID(errorCode, R.string.update_list_failed));
        }
        if (addToTail) {
            smartRefreshLayout.finishLoadMore();
            conferenceListAdapter.addToList(conferenceList);
        } else {
            // finishRefresh receives the success flag, so a failed refresh is reported as failed.
            smartRefreshLayout.finishRefresh(errorCode == 0);
            conferenceListAdapter.updateList(conferenceList);
        }
    }

    /**
     * conferenceId must not be null, since its length sets the cursor; the join starts only while
     * attached to a MainActivity.
     */
    public void joinConference(String conferenceId) {
        roomNumberEt.setText(conferenceId);
        roomNumberEt.setSelection(conferenceId.length());
        if (activity != null) {
            activity.showJoinRoomLoadingDialog(conferenceId, null, true);
        }
    }

    public void onDateChange() {
        // The selected day is set one minute ahead of now: at 23:59:30 it becomes 00:00:30 of the
        // next day, while the query itself still uses TimeUtils' current day bounds.
        conferenceListAdapter.setSelectedDay(System.currentTimeMillis() + 60 * 1000);
        queryTodayConference(1);
    }

    /**
     * Holds the last result handed to it; setUpdateList must be called before each post so that
     * run applies that result.
     */
    public class UpdateListRunnable implements Runnable {

        private List<ConferenceListBean> conferenceList;
        private boolean addToTail;
        private int errorCode;

        public void setUpdateList(int errorCode, List<ConferenceListBean> conferenceList, boolean addToTail) {
            this.conferenceList = conferenceList;
            this.addToTail = addToTail;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            // This uses the stored addToTail to choose append or replace.
            updateConferenceList(errorCode, conferenceList, addToTail);
        }
    }

    /**
     * Forwards the hidden state to the Sensors analytics helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Reports the resume to the Sensors analytics helper.
     */
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Forwards the visibility hint to the Sensors analytics helper.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
