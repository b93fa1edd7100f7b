/*
 * Lets the user pick meeting attendees by walking the company's department tree or by searching by
 * keyword. Members are requested from the host activity's presenter, and the results come back in
 * through onGetDepartmentMembers and onSearch. Each department opened is pushed as a crumb onto
 * AttendeeGroupView, and mCurrentGroup tracks the department on screen. Every check or uncheck is
 * forwarded to the presenter as an add or remove of a user or department, and the bottom bar shows
 * the presenter's count. An empty search box shows the tree layout and any other text shows the
 * result layout; the host must implement OnFragmentInteractionListener and, for the presenter
 * calls to work, be a SelectAttendeeActivity.
 */
package com.zego.videoconference.business.activity.selectattendee;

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
import com.zego.videoconference.business.activity.selectattendee.adapter.SearchResultAdapter;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.utils.ZegoViewUtil;
import com.zego.videoconference.widget.ClearEditText;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

import java.util.ArrayList;

public class TreeSearchFragment extends Fragment {

    private static final String TAG = "TreeSearchFragment";
    private TextView mTopBarBackView;
    private TextView mTopBarTitleView;
    private TextView mTopBarRightBtn;

    private OnFragmentInteractionListener mListener;
    private ClearEditText mSearchView;
    /**
     * Latest text of the search box; it starts empty so the first setData in initResultLayout gets
     * an empty keyword.
     */
    private String mSearchKeyword = "";
    private FrameLayout mResultLayout;
    private RecyclerView mResultsRecyclerView;
    private SearchResultAdapter mResultAttendeeAdapter;
    /**
     * Backing list for result clicks: the item listener indexes into it by adapter position, so it
     * must be the list last given to the adapter.
     */
    private ArrayList<Attendee> mResults;
    private TextView mResultEmptyView;
    private SelectAttendeeContract.Presenter mActivityPresenter;
    private AttendeeGroupView mAttendeeGroupView;
    /**
     * Department whose members are shown; the root is built in onCreateView with id 0 and the
     * company name, and its selected flag decides the right button's text.
     */
    private Attendee mCurrentGroup;
    private AccountInfo mAccountInfo;
    private TextView mTopBarClose;
    private TextView mBottomBarAttendeeSumView;
    private TextView mConfirmBtn;
    private RelativeLayout mTopBarLayout;
    private RelativeLayout mSearchTopBarLayout;
    private TextView mSearchTopBarBackView;

    public TreeSearchFragment() {
        // Required empty public constructor
    }

    public static TreeSearchFragment newInstance() {
        Logger.i(TAG, "newInstance() ");
        TreeSearchFragment fragment = new TreeSearchFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResults = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tree_search, container, false);
        mSearchTopBarLayout = view.findViewById(R.id.search_top_bar_layout);
        mSearchTopBarBackView = view.findViewById(R.id.search_top_bar_back);
        mTopBarLayout = view.findViewById(R.id.top_bar_layout);
        mTopBarBackView = view.findViewById(R.id.top_bar_back);
        mTopBarClose = view.findViewById(R.id.top_bar_close);
        mTopBarTitleView = view.findViewById(R.id.top_bar_title);
        mTopBarRightBtn = view.findViewById(R.id.top_bar_right_btn);
        mSearchView = view.findViewById(R.id.search_attendee);
        // The hint depends on whether phone search is enabled in preferences.
        if (ZegoPreferenceManager.getInstance().isPhoneSearchSupport()) {
            mSearchView.setHint(R.string.conference_enterprise_inner_search_tip);
        } else {
            mSearchView.setHint(R.string.conference_enterprise_inner_search_tip_no_cellphone);
        }
        mAttendeeGroupView = view.findViewById(R.id.layout_tree_search_middle);
        mResultLayout = view.findViewById(R.id.search_result);
        mResultEmptyView = view.findViewById(R.id.no_attendee_result);
        mResultsRecyclerView = view.findViewById(R.id.search_result_list);
        mBottomBarAttendeeSumView = view.findViewById(R.id.selected_sum);
        mConfirmBtn = view.findViewById(R.id.confirm_select_attendee);

        // Leaving search empties the shared result list and the text; setText("") also fires
        // afterTextChanged with empty text, which switches back to the tree layout.
        mSearchTopBarBackView.setOnClickListener(v -> {
            mResultLayout.setVisibility(View.GONE);
            if (mResults == null) {
                mResults = new ArrayList<>();
            }
            mResults.clear();
            mSearchView.clearFocus();
            mSearchView.setText("");
            mResultAttendeeAdapter.setData(mResults, "");
            mResultAttendeeAdapter.notifyDataSetChanged();
            mResultEmptyView.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTopBarBackView.setOnClickListener(v -> {
            backToUpperLever();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Closing is left entirely to the host listener.
        mTopBarClose.setOnClickListener(v -> {
            mListener.closed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mTopBarRightBtn.setOnClickListener(v -> {
            onRightBtnClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mConfirmBtn.setOnClickListener(v -> {
            mActivityPresenter.confirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Runs after all findViewById calls because the init methods use those views.
        initViews();

        mAccountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        mTopBarTitleView.setText(mAccountInfo.getCompanyName());

        // Synthetic root node for the company: id 0, not a user; its members are requested at
        // once, so mActivityPresenter must already be set by onAttach.
        mCurrentGroup = new Attendee();
        mCurrentGroup.setId(0L);
        mCurrentGroup.setName(mAccountInfo.getCompanyName());
        mCurrentGroup.setIsUser(false);
        mActivityPresenter.getDepartmentMembers(mCurrentGroup.getId());

        return view;
    }

    /**
     * Marks the current group selected only if the list is non-empty and every member is selected;
     * for example, three members with one unchecked leave it unselected, and a null or empty list
     * leaves the flag as it was. Then it adds a crumb for the group with these members and
     * refreshes the top bar and the count.
     */
    public void onGetDepartmentMembers(ArrayList<Attendee> attendees) {
        Logger.i(TAG, "onGetDepartmentMembers() onGetDepartmentMembers() called with: attendees = [" + attendees + "]");
        if (attendees != null && attendees.size() > 0) {
            mCurrentGroup.setSelected(true);
            for (Attendee attendee : attendees) {
                if (!attendee.isSelected()) {
                    mCurrentGroup.setSelected(false);
                    break;
                }
            }
        }
        mAttendeeGroupView.addCrumbItem(mCurrentGroup, attendees);
        updateGroupView();
        updateSelectedAttendees(mActivityPresenter.getAttendeeCount());
    }

    /**
     * Fills the count into the localized placeholder string, for example 5 gives that string with
     * 5 in place.
     */
    public void updateSelectedAttendees(int number) {
        mBottomBarAttendeeSumView.setText(String.format(getString(R.string.conference_added_placeholder), number));
    }

    /**
     * The right button text changes only when the attendee is the department on screen, matched by
     * id; the group view is updated in any case.
     */
    public void updateDepartment(Attendee attendee) {
        if (attendee.getId() == mCurrentGroup.getId()) {
            if (attendee.isSelected()) {
                mTopBarRightBtn.setText(R.string.conference_cancel_add_all);
            } else {
                mTopBarRightBtn.setText(R.string.conference_add_all);
            }
        }
        mAttendeeGroupView.update(attendee);
    }

    public void update(Attendee attendee) {
        mAttendeeGroupView.update(attendee);
    }

    /**
     * Re-requests the current department's members and refreshes the selected count from the
     * presenter.
     */
    public void update() {
        // 刷新部门
        mActivityPresenter.getDepartmentMembers(mCurrentGroup.getId());
        // 刷新已选人数
        updateSelectedAttendees(mActivityPresenter.getAttendeeCount());
    }

    /**
     * Select-all toggle for the shown department: it flips the group's flag, sets every member's
     * check in the view to match, and adds or removes the whole department by id. The button then
     * offers the opposite action.
     */
    private void onRightBtnClick() {
        boolean selectAll = !mCurrentGroup.isSelected();
        mCurrentGroup.setSelected(selectAll);
        mAttendeeGroupView.updateAllAttendeeCheckStatus(selectAll);
        if (selectAll) {
            mTopBarRightBtn.setText(R.string.conference_cancel_add_all);
            mActivityPresenter.addDepartment(mCurrentGroup.getId());
        } else {
            mTopBarRightBtn.setText(R.string.conference_add_all);
            mActivityPresenter.removeDepartment(mCurrentGroup.getId());
        }
        Logger.i(TAG, "onRightBtnClick() onRightBtnClick() called selectAll = " + selectAll + ", mCurrentGroup = " + mCurrentGroup);
    }

    /**
     * goBack returns the parent group, which becomes current; the back button is hidden once the
     * root is reached.
     */
    private void backToUpperLever() {
        mCurrentGroup = mAttendeeGroupView.goBack();
        if (!mAttendeeGroupView.canGoBack()) {
            mTopBarBackView.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter is read from SelectAttendeeActivity's field; a host without the listener
     * interface fails here with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectAttendeeActivity) {
            mActivityPresenter = ((SelectAttendeeActivity) context).mPresenter;
        }
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Drops the references to the activity and its presenter once detached.
        super.onDetach();
        mActivityPresenter = null;
        mListener = null;
    }

    private void initViews() {
        initSearchView();
        initAttendeeGroupView();
        initResultLayout();
    }

    private void initAttendeeGroupView() {
        // The group view reports navigation and check changes here, and each is turned into a
        // presenter call.
        mAttendeeGroupView.setGroupViewListener(new AttendeeGroupView.AttendeeGroupViewListener() {
            @Override
            public void getDepartmentMembers(Attendee attendee) {
                // Set before the request so that the members that come back are attached as a
                // crumb under this department.
                mCurrentGroup = attendee;
                mActivityPresenter.getDepartmentMembers(attendee.getId());
            }

            @Override
            public void onAttendeeCheckChange(Attendee attendee) {
                if (attendee.isSelected()) {
                    mActivityPresenter.addUser(attendee);
                } else {
                    mActivityPresenter.removeUser(attendee);
                }
                // The count is refreshed after a user toggle; a department toggle below leaves it
                // to later updates.
                updateSelectedAttendees(mActivityPresenter.getAttendeeCount());
            }

            @Override
            public void onDepartmentCheckChange(Attendee attendee) {
                if (attendee.isSelected()) {
                    mActivityPresenter.addDepartment(attendee.getId());
                } else {
                    mActivityPresenter.removeDepartment(attendee.getId());
                }
            }
        });
    }

    /**
     * Syncs the top bar with mCurrentGroup and the crumb depth: the right button text, the back
     * button's visibility and the group name as title.
     */
    private void updateGroupView() {
        if (mCurrentGroup.isSelected()) {
            mTopBarRightBtn.setText(R.string.conference_cancel_add_all);
        } else {
            mTopBarRightBtn.setText(R.string.conference_add_all);
        }

        if (mAttendeeGroupView.canGoBack()) {
            mTopBarBackView.setVisibility(View.VISIBLE);
        } else {
            mTopBarBackView.setVisibility(View.GONE);
        }

        mTopBarTitleView.setText(mCurrentGroup.getName());
    }

    /**
     * Replaces the result list and switches to the result layout, which handles the empty case.
     */
    public void onSearch(ArrayList<Attendee> result) {
        this.mResults = result;
        showSearchResultLayout();
    }

    private void initSearchView() {
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is handled: empty text goes back to the tree, other text starts a
                // search with the three flags false.
                mSearchKeyword = s.toString();
                if (mSearchKeyword.isEmpty()) {
                    showSelectedLayout();
                } else {
                    mActivityPresenter.search(mSearchKeyword, false, false, false);
                }
            }
        });
    }

    /**
     * Called by the host with its focused view; when the search box has focus, a touch outside it
     * clears focus through the util, whose result is returned. Otherwise it returns false.
     */
    public boolean dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
        Logger.i(TAG, "dispatchTouchEvent()  : ev = " + ev + ", currentFocusView = " + currentFocusView);
        if (currentFocusView == mSearchView) {
            return ZegoViewUtil.clearFocusOutTouch(mSearchView, ev);
        }
        return false;
    }

    private void initResultLayout() {
        mResultsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultAttendeeAdapter = new SearchResultAdapter(getContext());
        // A tap looks up the attendee by position; items that are not deletable are ignored.
        mResultAttendeeAdapter.setOnItemClickListener(position -> {
            Attendee attendee = mResults.get(position);
            // 是否可删除
            if (!attendee.isDeletable()) {
                return;
            }
            // 取反选中状态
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
            // Goes back to the tree; clearing the text fires afterTextChanged, which shows the
            // tree layout again.
            showSelectedLayout();
            mSearchView.setText("");
            mSearchView.clearFocus();
        });
        // Starts with an empty list so clicks and setData have a non-null list before any search
        // runs.
        mResults = new ArrayList<>();
        mResultAttendeeAdapter.setData(mResults, mSearchKeyword);
        mResultsRecyclerView.setAdapter(mResultAttendeeAdapter);
    }

    private void showSelectedLayout() {
        mTopBarLayout.setVisibility(View.VISIBLE);
        mSearchTopBarLayout.setVisibility(View.GONE);
        mAttendeeGroupView.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the tree bar and group view and shows the search bar and result area.
     */
    private void showSearchResultLayout() {
        mTopBarLayout.setVisibility(View.GONE);
        mSearchTopBarLayout.setVisibility(View.VISIBLE);
        mAttendeeGroupView.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.VISIBLE);

        // A null or empty result shows a no-result tip built from the current search text and
        // hides the list; otherwise the adapter gets the list and keyword and redraws.
        if (mResults == null || mResults.size() == 0) {
            mResultEmptyView.setVisibility(View.VISIBLE);
            mResultEmptyView.setText(Utils.getSearchNoResultTips(getContext(), mSearchView.getText().toString()));
            mResultsRecyclerView.setVisibility(View.GONE);
        } else {
            mResultEmptyView.setVisibility(View.GONE);
            mResultsRecyclerView.setVisibility(View.VISIBLE);
            mResultAttendeeAdapter.setData(mResults, mSearchKeyword);
            mResultAttendeeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Implemented by the host; closed is called when the top bar close button is tapped.
     */
    public interface OnFragmentInteractionListener {
        void closed();
    }


    /**
     * This and the lifecycle overrides below only pass the event on to the analytics helper after
     * the superclass call.
     */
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


}
