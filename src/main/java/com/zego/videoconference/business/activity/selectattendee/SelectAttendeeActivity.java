/*
 * Hosts the attendee picker. It builds the presenter with the host id from the intent, shows the
 * name-search fragment, and on demand pushes a tree-search fragment over it with a back stack
 * entry. As the presenter's view, it routes each callback to whichever fragment can take it, first
 * checking null and isResumed or isVisible, so updates for a fragment that is not on screen are
 * dropped. The fragments reach back through the two listener interfaces and by reading mPresenter
 * directly.
 */
package com.zego.videoconference.business.activity.selectattendee;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.NormalActivity;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;

/**
 * 选择参会人界面
 */
public class SelectAttendeeActivity extends NormalActivity implements
        SelectAttendeeContract.View,
        NameSearchFragment.OnFragmentInteractionListener,
        TreeSearchFragment.OnFragmentInteractionListener {

    /**
     * Intent extra key for the host id; a missing extra gives 0.
     */
    public static final String HOST_ID = "host_id";

    private final static String TAG = "SelectAttendeeActivity";

    private NameSearchFragment mNameSearchFragment;
    private TreeSearchFragment mTreeSearchFragment;


    /**
     * Package-private so NameSearchFragment.onAttach can read it. It is set in onViewInflated and
     * can be replaced by setPresenter.
     */
    SelectAttendeePresenter mPresenter;

    @Override
    public int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected void onViewInflated(View contentView, Bundle savedInstanceState) {
        long hostId = getIntent().getLongExtra(HOST_ID, 0L);
        mPresenter = new SelectAttendeePresenter(this, hostId);

        mNameSearchFragment = NameSearchFragment.newInstance();
        // The fragment is added, not replaced, with its class name as tag. Its onAttach reads
        // mPresenter, which is already set at this point.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_base_container,
                mNameSearchFragment, NameSearchFragment.class.getSimpleName()).commit();
    }

    /**
     * 取消选择并关闭界面
     */
    @Override
    public void cancel() {
        // Asks for the selected members before finishing. The search listener is cleared here and
        // again in onDestroy.
        mPresenter.getSelectedMembers();
        finish();
        mPresenter.clearSearchListener();
    }

    /**
     * Time of the last accepted tree switch, used by the 500 ms guard below.
     */
    private long lastShowTreeFragment;

    /**
     * 切换到 tree 搜索界面
     */
    @Override
    public void translateToTreeSearch() {

        long currentTimeMillis = System.currentTimeMillis();

        Logger.i(TAG, "translateToTreeSearch() lastShowTreeFragment = "+lastShowTreeFragment +", currentTimeMillis = "+currentTimeMillis+", diff = "+(currentTimeMillis - lastShowTreeFragment));

        // Drops repeat taps: with the last switch at 10000 and now at 10300, the difference of 300
        // is under 500, so nothing happens. Math.abs makes a clock set back by less than 500 ms
        // count as a repeat too.
        if (Math.abs(currentTimeMillis - lastShowTreeFragment) < 500) {
            return;
        }

        lastShowTreeFragment = currentTimeMillis;

        // The tree fragment is created once and re-added on each switch. It is taken off again by
        // closed or by a right fling.
        if (mTreeSearchFragment == null) {
            mTreeSearchFragment = TreeSearchFragment.newInstance();
        }

        // Added on top of the name fragment with a back stack entry, so popBackStack reveals the
        // name fragment again. The last two animations play on that pop.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right)
                .add(R.id.activity_base_container,
                        mTreeSearchFragment, TreeSearchFragment.class.getSimpleName())
                .addToBackStack(null)
                .commit();

    }

    /**
     * confirm attendee,
     */
    @Override
    public void onConfirm() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 返回名字搜索的界面
     */
    @Override
    public void closed() {
        getSupportFragmentManager().popBackStack();
    }

    // ---- SelectAttendeeContract.View
    @Override
    public void setPresenter(SelectAttendeePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // True until the activity is finishing or destroyed.
        return !(isDestroyed() || isFinishing());
    }


    @Override
    public void onGetSelectedMembers(ArrayList<Attendee> attendees) {
        mNameSearchFragment.updateSelectedMembers(attendees);
    }

    @Override
    public void updateSearchResult(ArrayList<Attendee> attendees) {
        // Results go to the tree fragment when it is visible, otherwise to the name fragment if it
        // is resumed; if neither applies they are dropped.
        if (isTreeSearchFragmentVisible()) {
            mTreeSearchFragment.onSearch(attendees);
        } else if (mNameSearchFragment != null && mNameSearchFragment.isResumed()) {
            mNameSearchFragment.onSearch(attendees);
        }
    }

    @Override
    public void addAttendee(ArrayList<Attendee> attendees) {

        for (Attendee attendee : attendees) {
            Logger.i(TAG, "addAttendee() attendee = " + attendee);

            // Users update both fragments and their counts; departments only concern the tree
            // fragment.
            if (attendee.isUser()) {
                if (mNameSearchFragment != null && mNameSearchFragment.isResumed()) {
                    mNameSearchFragment.addAttendee(attendee);
                    mNameSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());
                }

                if (mTreeSearchFragment != null && mTreeSearchFragment.isResumed()) {
                    mTreeSearchFragment.update(attendee);
                    mTreeSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());
                }
            } else {
                if (mTreeSearchFragment != null && mTreeSearchFragment.isResumed()) {
                    mTreeSearchFragment.updateDepartment(attendee);
                }
            }
        }

    }

    @Override
    public void removeAttendee(ArrayList<Attendee> attendees) {
        for (Attendee attendee : attendees) {
            if (attendee.isUser()) {
                if (mNameSearchFragment != null && mNameSearchFragment.isResumed()) {
                    // The name fragment's removeAttendee leaves the count alone, so the count is
                    // set separately here.
                    mNameSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());
                    mNameSearchFragment.removeAttendee(attendee);
                }

                if (mTreeSearchFragment != null && mTreeSearchFragment.isResumed()) {
                    mTreeSearchFragment.update(attendee);
                    mTreeSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());
                }
            } else {
                if (mTreeSearchFragment != null && mTreeSearchFragment.isResumed()) {
                    mTreeSearchFragment.updateDepartment(attendee);
                }
            }
        }
    }

    /**
     * The tree fragment gets every entry, both users and departments. It runs first because the
     * name branch below removes non-users from the same list in place, so the caller also sees the
     * filtered list afterwards.
     */
    @Override
    public void addDepartment(ArrayList<Attendee> attendees) {

        // update tree
        if (mTreeSearchFragment != null && mTreeSearchFragment.isResumed()) {
            mTreeSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());

            for (Attendee attendee : attendees) {
                if (attendee.isUser()) {
                    mTreeSearchFragment.update(attendee);
                } else {
                    mTreeSearchFragment.updateDepartment(attendee);
                }
            }
        }

        // update name list
        if (mNameSearchFragment != null && mNameSearchFragment.isResumed()) {
            mNameSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());

            // just filter user
            for (int i = attendees.size() - 1; i >= 0; i--) {
                if (!attendees.get(i).isUser()) {
                    attendees.remove(i);
                }
            }

            mNameSearchFragment.addDepartment(attendees);
        }
    }

    /**
     * Mirrors addDepartment and ends in the name fragment's removeDepartment with users only.
     */
    @Override
    public void deleteDepartment(ArrayList<Attendee> attendees) {

        // update tree
        if (mTreeSearchFragment != null && mTreeSearchFragment.isResumed()) {
            mTreeSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());

            for (Attendee attendee : attendees) {
                if (attendee.isUser()) {
                    mTreeSearchFragment.update(attendee);
                } else {
                    mTreeSearchFragment.updateDepartment(attendee);
                }
            }
        }

        // update name list
        if (mNameSearchFragment != null && mNameSearchFragment.isResumed()) {
            mNameSearchFragment.updateSelectedAttendees(mPresenter.getAttendeeCount());

            // just filter user
            for (int i = attendees.size() - 1; i >= 0; i--) {
                if (!attendees.get(i).isUser()) {
                    attendees.remove(i);
                }
            }

            mNameSearchFragment.removeDepartment(attendees);
        }
    }


    @Override
    public void onGetDepartmentMembers(ArrayList<Attendee> attendees) {
        Logger.i(TAG, "onGetDepartmentMembers() onGetDepartmentMembers() called with: attendees = [" + attendees + "]");
        mTreeSearchFragment.onGetDepartmentMembers(attendees);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy() called");
        mPresenter.clearSearchListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only touch-down is forwarded, with the current focus, to whichever fragment is on top so
        // it can clear the search focus. The event always goes on to super as well.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isTreeSearchFragmentVisible()) {
                mTreeSearchFragment.dispatchTouchEvent(ev, v);
            } else {
                mNameSearchFragment.dispatchTouchEvent(ev, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTreeSearchFragmentVisible() {
        return mTreeSearchFragment != null && mTreeSearchFragment.isVisible();
    }

    @Override
    public void rightFling() {
        // A right fling closes the tree fragment first; only on the name screen does the base
        // activity handle it.
        if (isTreeSearchFragmentVisible()) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.rightFling();
        }
    }
}
