/*
 * Lets the user pick meeting attendees by typing a name. Each edit of the search box is sent to
 * the activity's presenter, and the results come back through onSearch, which swaps the
 * selected-list view for a result list. Tapping a result toggles its selection through the
 * presenter. The activity forwards presenter callbacks (addAttendee, removeAttendee,
 * addDepartment, removeDepartment, updateSelectedMembers) to this fragment, which keeps the local
 * mAttendees list and its adapter in step. The presenter and the interaction listener both come
 * from the host in onAttach, and the list and adapters exist only after onCreateView, so these
 * callbacks rely on both having run.
 */
package com.zego.videoconference.business.activity.selectattendee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.selectattendee.adapter.NameSearchAttendeeAdapter;
import com.zego.videoconference.business.activity.selectattendee.adapter.SearchResultAdapter;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.ClearEditText;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

import java.util.ArrayList;

public class NameSearchFragment extends Fragment {

    private static final String TAG = "NameSearchFragment";
    /**
     * Taken from SelectAttendeeActivity.mPresenter in onAttach and stays null when the host is
     * another activity. Every search, selection and count call goes through it.
     */
    private com.zego.videoconference.business.activity.selectattendee.SelectAttendeeContract.Presenter mActivityPresenter;

    /**
     * search top bar
     */
    private RelativeLayout mSearchTopBarLayout;
    private TextView mSearchTopBarBackView;

    /**
     * top bar
     */
    private RelativeLayout mTopBarLayout;
    private View mTopBarCancel;

    /**
     * Its text drives the screen: a non-empty text starts a search, and an empty one returns to
     * the selected list.
     */
    private ClearEditText mSearchView;
    private View mAttendeeLayout;
    private View mGroupNameView;
    /**
     * selected list
     */
    private ArrayList<Attendee> mAttendees;
    private RecyclerView mAttendeeRecyclerView;
    private NameSearchAttendeeAdapter mAttendeeAdapter;

    /**
     * 搜索结果 layout
     */
    private FrameLayout mResultLayout;
    private TextView mResultEmptyView;
    private RecyclerView mResultsRecyclerView;

    private SearchResultAdapter mResultAdapter;
    /**
     * Last result list from onSearch, held by reference. Result clicks index into it by adapter
     * position, so it must match what the result adapter shows.
     */
    private ArrayList<Attendee> mResults;

    private TextView mBottomBarAttendeeSumView;
    private TextView mConfirmBtn;

    private OnFragmentInteractionListener mListener;
    /**
     * Text of the last edit; it is also handed to the result adapter together with the results.
     */
    private String mSearchKeyword;
    /**
     * Read from the presenter in onCreateView. It decides whether the group entry is shown, which
     * hint is used and which scope flag each search sends.
     */
    private boolean mHasBindCompany = false;


    public NameSearchFragment() {
        // Required empty public constructor
    }

    public static NameSearchFragment newInstance() {
        Logger.i(TAG, "newInstance() ");
        return new NameSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_name_search, container, false);
        mSearchTopBarLayout = view.findViewById(R.id.search_top_bar_layout);
        mSearchTopBarBackView = view.findViewById(R.id.search_top_bar_back);

        mTopBarLayout = view.findViewById(R.id.top_bar_layout);
        mTopBarCancel = view.findViewById(R.id.top_bar_cancel);
        mSearchView = view.findViewById(R.id.search_attendee);
        mAttendeeLayout = view.findViewById(R.id.layout_name_search_middle);

        mGroupNameView = view.findViewById(R.id.group_select);
        mAttendeeRecyclerView = view.findViewById(R.id.attendee_selected_list);
        mResultLayout = view.findViewById(R.id.search_result);
        mResultEmptyView = view.findViewById(R.id.no_attendee_result);
        mResultsRecyclerView = view.findViewById(R.id.search_result_list);

        mBottomBarAttendeeSumView = view.findViewById(R.id.selected_sum);
        mConfirmBtn = view.findViewById(R.id.confirm_select_attendee);

        // Leaves the result view. Setting the text to empty also fires afterTextChanged, which
        // calls showSelectedLayout to restore the plain top bar and the selected list. The adapter
        // is emptied so old rows do not show at the start of the next search.
        mSearchTopBarBackView.setOnClickListener(v -> {
            mResultLayout.setVisibility(View.GONE);

            if (mResults == null) {
                mResults = new ArrayList<>();
            }
            mResults.clear();

            mSearchView.clearFocus();

            mSearchView.setText("");

            mResultAdapter.setData(mResults, "");
            mResultAdapter.notifyDataSetChanged();
            mResultEmptyView.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mTopBarCancel.setOnClickListener(v -> {
            mListener.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mConfirmBtn.setOnClickListener(v -> {
            mActivityPresenter.confirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mGroupNameView.setOnClickListener(v -> {
            mListener.translateToTreeSearch();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // There are four hint texts: company bound or not, crossed with whether phone search is
        // supported. For example, bound with no phone search gives the enterprise tip without
        // cellphone.
        mHasBindCompany = mActivityPresenter.hasBindCompany();
        boolean isPhoneSearchSupport = ZegoPreferenceManager.getInstance().isPhoneSearchSupport();
        if (mHasBindCompany) {
            mGroupNameView.setVisibility(View.VISIBLE);
            if (isPhoneSearchSupport) {
                mSearchView.setHint(R.string.conference_enterprise_search_tip);
            } else {
                mSearchView.setHint(R.string.conference_enterprise_search_tip_no_cellphone);
            }
        } else {
            mGroupNameView.setVisibility(View.GONE);
            if (isPhoneSearchSupport) {
                mSearchView.setHint(R.string.conference_personal_search_tip);
            } else {
                mSearchView.setHint(R.string.conference_personal_search_tip_no_cellphone);
            }
        }

        // These run after the click listeners are registered but before any of them can fire, so
        // mResultAdapter and mAttendees exist by the first click.
        initSearchView();
        initAttendeeRecyclerView();
        initResultLayout();

        return view;
    }

    @SuppressLint("StringFormatInvalid")
    public void updateSelectedAttendees(int attendeesNum) {
        // Formats the count into the bottom bar placeholder string; a count of 3 is placed into
        // that string as 3.
        mBottomBarAttendeeSumView.setText(String.format(getString(R.string.conference_added_placeholder), attendeesNum));
    }

    private void initAttendeeRecyclerView() {
        Logger.i(TAG, "initAttendeeRecyclerView() ");
        // A fresh list is made on each view creation. The add and remove methods below need it to
        // be non-null, so they only work after onCreateView.
        mAttendees = new ArrayList<>();
        mAttendeeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAttendeeAdapter = new NameSearchAttendeeAdapter(getContext());
        mAttendeeRecyclerView.setAdapter(mAttendeeAdapter);

        // Deleting a row in the selected list goes through onItemDeselect, which removes the row
        // by position here and from the presenter.
        mAttendeeAdapter.setOnItemDeleteListener((position) -> {
            onItemDeselect(position);
        });
    }

    private void initResultLayout() {

        mResultsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultAdapter = new SearchResultAdapter(getContext());

        mResultAdapter.setOnItemClickListener(position -> {
            Attendee attendee = mResults.get(position);

            // Rows not marked deletable ignore taps, so their selection can't be toggled.
            if (!attendee.isDeletable()) {
                return;
            }

            // The flag is flipped first, and the branch below reads the new state to choose add or
            // remove. Users are passed as the Attendee object, departments by id.
            attendee.setSelected(!attendee.isSelected());

            if (attendee.isUser()) {
                if (attendee.isSelected()) {
                    mActivityPresenter.addUser(attendee);
                } else {
                    mActivityPresenter.removeUser(attendee);
                }
            } else {
                if (attendee.isSelected()) {
                    mActivityPresenter.addDepartment(attendee.getId());
                } else {
                    mActivityPresenter.removeDepartment(attendee.getId());
                }
            }

            // Switches back to the selected list at once. The empty text set next fires the
            // watcher, which shows the same layout again.
            showSelectedLayout();

            // 点击 关闭键盘
            mSearchView.setText("");
            mSearchView.clearFocus();
        });

        mResultsRecyclerView.setAdapter(mResultAdapter);
    }

    /**
     * Marks the entry deletable so its row can be removed, appends it and redraws the whole list.
     * The count is not touched here; the activity updates it right after.
     */
    public void addAttendee(Attendee attendee) {
        attendee.setDeletable(true);
        mAttendees.add(attendee);
        mAttendeeAdapter.setData(mAttendees);
        mAttendeeAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first entry that matches by id or by email, checking entry by entry in list
     * order. With entries of ids 7 and 9 and a target of id 9 whose email equals entry 7's, entry
     * 7 is the one removed. A target id of 0 skips every entry, so nothing is removed. The break
     * right after remove ends the for-each before it would step over the changed list.
     */
    public void removeAttendee(Attendee attendee) {
        long userId = attendee.getId();
        for (Attendee attendee1 : mAttendees) {

            if (userId == 0L) {
                continue;
            }

            if (attendee1.getId() == userId) {
                mAttendees.remove(attendee1);
                break;
            } else if (attendee1.getEmail().equals(attendee.getEmail())) {
                mAttendees.remove(attendee1);
                break;
            }
        }

        mAttendeeAdapter.setData(mAttendees);
        mAttendeeAdapter.notifyDataSetChanged();
    }

    /**
     * 搜索相关业务
     */
    private void initSearchView() {
        // Only afterTextChanged does work. It reads the whole text, so typing, pasting and
        // programmatic setText calls all end up there.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                mSearchKeyword = s.toString();

                if (mSearchKeyword.isEmpty()) {
                    showSelectedLayout();
                } else {
                    // Always searches users. A bound company sets isSearchOrganization and clears
                    // isSearchEnterprise; an unbound one does the reverse. Results come back
                    // through the activity's updateSearchResult to onSearch.
                    mActivityPresenter.search(mSearchKeyword, true, !mHasBindCompany, mHasBindCompany);
                }
            }
        });
    }

    /**
     * Normal state: the plain top bar and the selected list are shown, and the search bar and
     * results are hidden.
     */
    private void showSelectedLayout() {
        mTopBarLayout.setVisibility(View.VISIBLE);
        mSearchTopBarLayout.setVisibility(View.GONE);

        mAttendeeLayout.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.GONE);
    }

    /**
     * Search state, the inverse of showSelectedLayout.
     */
    private void showSearchResultLayout() {
        mTopBarLayout.setVisibility(View.GONE);
        mSearchTopBarLayout.setVisibility(View.VISIBLE);

        mAttendeeLayout.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);

        // Null or empty results show a no-result tip built from the current text. The adapter is
        // not updated in that branch; its old rows are simply hidden along with the list.
        if (mResults == null || mResults.size() == 0) {
            mResultEmptyView.setVisibility(View.VISIBLE);

            mResultEmptyView.setText(Utils.getSearchNoResultTips(getContext(),
                    mSearchView.getText().toString()));

            mResultsRecyclerView.setVisibility(View.GONE);
        } else {
            mResultEmptyView.setVisibility(View.GONE);
            mResultsRecyclerView.setVisibility(View.VISIBLE);
            mResultAdapter.setData(mResults, mSearchKeyword);
            mResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the department's users (the activity has already removed non-user entries from the
     * list) and refreshes the count from the presenter.
     */
    public void addDepartment(ArrayList<Attendee> attendees) {
        mAttendees.addAll(attendees);
        mAttendeeAdapter.setData(mAttendees);
        mAttendeeAdapter.notifyDataSetChanged();
        updateSelectedAttendees(mActivityPresenter.getAttendeeCount());
    }

    /**
     * Removes entries whose id matches any given attendee, except the current account's own id.
     * For example, with list ids 1, 2 and 5, given ids 2 and 5, and account id 5, only id 2 is
     * removed. Matches are gathered first and removed with removeAll after the loops, so the list
     * isn't changed while it is being iterated.
     */
    public void removeDepartment(ArrayList<Attendee> attendees) {
        long hostId = ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId();

        ArrayList<Attendee> attendeeRemoved = new ArrayList<>();

        for (Attendee attendee : mAttendees) {
            for (Attendee attendee1 : attendees) {
                long userId = attendee1.getId();
                if (attendee.getId() == userId) {
                    if (userId != hostId) {
                        attendeeRemoved.add(attendee);
                        break;
                    }
                }

            }

        }

        mAttendees.removeAll(attendeeRemoved);
        mAttendeeAdapter.setData(mAttendees);
        mAttendeeAdapter.notifyDataSetChanged();
        updateSelectedAttendees(mActivityPresenter.getAttendeeCount());
    }

    /**
     * Replaces the whole local list with the presenter's list and resets the count.
     */
    public void updateSelectedMembers(ArrayList<Attendee> attendees) {
        Logger.i(TAG, "onGetSelectedMembers() onGetSelectedMembers() called with: attendees = [" + attendees + "]");
        mAttendees.clear();
        mAttendees.addAll(attendees);
        mAttendeeAdapter.setData(mAttendees);
        mAttendeeAdapter.notifyDataSetChanged();
        updateSelectedAttendees(mActivityPresenter.getAttendeeCount());
    }

    /**
     * Keeps the given list by reference as mResults, which result clicks then change in place.
     */
    public void onSearch(ArrayList<Attendee> attendees) {

        Logger.i(TAG, "onSearch() onSearch() called with: attendees = [" + attendees + "]");

        mResults = attendees;
        showSearchResultLayout();
    }

    /**
     * The position comes from the adapter row. The entry is removed locally before the presenter
     * is told, and the count is read after removeUser.
     */
    private void onItemDeselect(int position) {

        Attendee attendee = mAttendees.remove(position);

        mAttendeeAdapter.notifyDataSetChanged();

        mActivityPresenter.removeUser(attendee);

        updateSelectedAttendees(mActivityPresenter.getAttendeeCount());
    }

      // -------  Fragment
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener interface fails here at once, so the cancel and group clicks
        // can rely on mListener while the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The presenter is read straight from the activity's package-private field. The activity
        // sets it in onViewInflated before adding this fragment.
        if (context instanceof SelectAttendeeActivity) {

            SelectAttendeeActivity activity = (SelectAttendeeActivity) context;
            mActivityPresenter = activity.mPresenter;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null;
    }

    // analytics tracking of fragment visibility
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The activity implements this by asking the presenter for the selected members and
         * finishing.
         */
        void cancel();

        /**
         * The activity implements this by pushing the tree fragment on top and ignoring repeats
         * within 500 ms.
         */
        void translateToTreeSearch();
    }

    /**
     * Clears the search view focus when touched outside of it.
     *
     * @param ev
     * @param focusView
     */
    public boolean dispatchTouchEvent(MotionEvent ev, View focusView) {

        boolean result = false;

        // Other focused views are left alone, and false is returned for them.
        if (focusView == mSearchView) {
            result = ZegoViewUtil.clearFocusOutTouch(mSearchView, ev);
        }

        return result;
    }

}
