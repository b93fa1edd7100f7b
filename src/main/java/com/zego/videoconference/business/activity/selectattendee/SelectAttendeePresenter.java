/*
 * Presenter for picking conference attendees: the view's add, remove, search and department
 * requests go out to ZegoConferenceManager, ZegoUser and ZegoPersonManager, and their replies come
 * back through two listeners registered in the constructor. Each callback turns a ZegoUserInfo
 * array into Attendee objects, marks the current user and the host as not deletable, and hands the
 * list to the active view. A running count of selected users, not departments, lives in
 * mAttendeeCount and is changed only inside the callbacks. confirm() unregisters both listeners
 * before telling the view, so no later reply reaches it.
 */
package com.zego.videoconference.business.activity.selectattendee;

import com.zego.appdc.user.ZegoUser;
import com.zego.appdc.user.ZegoUserInfo;
import com.zego.videoconference.business.BasePresenter;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.manager.conference.UserSelectListener;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ZegoPersonManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;

import java.util.ArrayList;

public class SelectAttendeePresenter extends BasePresenter<SelectAttendeeContract.View>
        implements SelectAttendeeContract.Presenter {

    private static final String TAG = "SelectAttendeePresenter";

    /**
     * The host's user id. The host is never deletable, and when a department removal drops the
     * host, the host is added back.
     */
    private long mHostId;
    /**
     * Account of the signed-in user, read once at construction. It decides deletability and fills
     * the fallback attendee when the initial selection fetch fails.
     */
    private AccountInfo mAccountInfo;

    /**
     * Counts selected users only. It rises in onAddDepartment, onAddUser and onGetSelectedMembers,
     * falls in the two delete callbacks, and is set to 1 when the initial fetch fails. Nothing
     * stops it going below zero.
     */
    private int mAttendeeCount = 0;

    public SelectAttendeePresenter(SelectAttendeeContract.View view, long hostId) {
        mHostId = hostId;
        view.setPresenter(this);
        // Both listeners are registered before getSelectedMembers() is called, so a listener is in
        // place when the initial selection reply arrives.
        attachView(view);
        mAccountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        initSelectListener();
        initSearchListener();
        getSelectedMembers();
    }

    private void initSearchListener() {

        // A successful search is not shown directly. The found users are sent to
        // getSelectedMembersFrom, and its reply in onGetSelectedMembersFrom fills the view. An
        // error or an empty result clears the view's results with an empty list.
        ZegoPersonManager.getInstance().setSearchUserListener(
                (seq, errorCode, zegoUserInfos) -> {
                    Logger.i(TAG, "onQueryInfo() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], zegoUserInfos = [" + zegoUserInfos + "]");
                    if (errorCode == 0) {
                        if (zegoUserInfos != null && zegoUserInfos.length > 0) {
                            Logger.i(TAG, "onQueryInfo() called " + "with: seq = [" + seq + "], errorCode = [" + errorCode + "], zegoUserInfos = [" + zegoUserInfos.length + "]");
                            // seq2 only identifies the follow-up request in the log; the answer
                            // arrives in onGetSelectedMembersFrom.
                            int seq2 = ZegoConferenceManager.getInstance().getSelectedMembersFrom(zegoUserInfos);
                            Logger.i(TAG, "getSelectedMembersFrom() " + "seq2 = " + seq2);
                        } else {
                            getActiveView().updateSearchResult(new ArrayList<>());
                        }
                    } else {
                        getActiveView().updateSearchResult(new ArrayList<>());
                    }
                }
        );
    }

    private void initSelectListener() {
        ZegoConferenceManager.getInstance().setSelectAttendeeListener(new UserSelectListener() {
            @Override
            public void onAddDepartment(int seq, int errorCode, ZegoUserInfo[] zegoUserInfos) {
                Logger.i(TAG, "onAddDepartment()  : seq = " + seq + ", " + "error = " + errorCode + ", zegoUserInfos = " + zegoUserInfos);
                ArrayList<Attendee> list = new ArrayList<>();
                // On an error or a null array the view still gets addDepartment with an empty
                // list, and the count stays the same.
                if (errorCode == 0 && zegoUserInfos != null) {
                    for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                        //todo 目前还只有用户添加和删除导致mAttendeeCount数值变化，部门不会改变数值
                        if (zegoUserInfo.isUser()) {
                            mAttendeeCount++;
                        }
                        list.add(Attendee.newInstance(zegoUserInfo,
                                isAttendeeDeletable(zegoUserInfo.id())));
                    }
                }
                getActiveView().addDepartment(list);
            }

            @Override
            public void onDeleteDepartment(int seq, int errorCode, ZegoUserInfo[] zegoUserInfos) {
                Logger.i(TAG, "onDeleteDepartment()  : seq = " + seq + "," +
                        " error = " + errorCode + ", zegoUserInfos = " + zegoUserInfos);
                // Unlike the add callbacks, a failed removal returns without notifying the view.
                if (errorCode != 0 || zegoUserInfos == null) {
                    return;
                }

                ArrayList<Attendee> list = new ArrayList<>(zegoUserInfos.length);
                for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                    // The host entry still lowers the count and is still passed to
                    // deleteDepartment in this pass; the re-add goes out as a separate request.
                    if (zegoUserInfo.id() == mHostId) {
                        // 此时可能主持人是被剔除联系人选择，所以，需要将其重新添加到选择联系人列表
                        ZegoConferenceManager.getInstance().addUser(mHostId, zegoUserInfo.email());
                    }
                    //目前还只有用户添加和删除导致mAttendeeCount数值变化，部门不会改变数值
                    if (zegoUserInfo.isUser()) {
                        mAttendeeCount--;
                    }
                    list.add(Attendee.newInstance(zegoUserInfo,
                            isAttendeeDeletable(zegoUserInfo.id())));
                }
                getActiveView().deleteDepartment(list);
            }

            @Override
            public void onAddUser(int seq, int errorCode, ZegoUserInfo[] zegoUserInfos) {
                Logger.i(TAG, "onAddUser()  : seq = " +
                        seq + ", error = " + errorCode + ", zegoUserInfos = " + zegoUserInfos);
                ArrayList<Attendee> list = new ArrayList<>();
                // An empty array takes the same path as an error: the view gets an empty list.
                if (errorCode == 0 && zegoUserInfos != null && zegoUserInfos.length > 0) {
                    for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                        list.add(Attendee.newInstance(zegoUserInfo,
                                isAttendeeDeletable(zegoUserInfo.id())));
                        //目前还只有用户添加和删除导致mAttendeeCount数值变化，部门不会改变数值
                        if (zegoUserInfo.isUser()) {
                            mAttendeeCount++;
                        }
                    }
                }
                getActiveView().addAttendee(list);
            }

            @Override
            public void onDeleteUser(int seq, int errorCode, ZegoUserInfo[] zegoUserInfos) {
                Logger.i(TAG, "onDeleteUser()  : seq = " +
                        seq + ", error = " + errorCode + ", zegoUserInfos = " + zegoUserInfos);
                ArrayList<Attendee> list = new ArrayList<>();
                if (errorCode == 0 && zegoUserInfos != null && zegoUserInfos.length > 0) {
                    for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                        list.add(Attendee.newInstance(zegoUserInfo,
                                isAttendeeDeletable(zegoUserInfo.id())));
                        //目前还只有用户添加和删除导致mAttendeeCount数值变化，部门不会改变数值
                        if (zegoUserInfo.isUser()) {
                            mAttendeeCount--;
                        }
                    }
                }
                getActiveView().removeAttendee(list);

            }

            @Override
            public void onGetSelectedMembers(int seq, int errorCode, ZegoUserInfo[] zegoUserInfos) {
                Logger.i(TAG, "onGetSelectedMembers()  : seq = " +
                        seq + ", error = " + errorCode + ", zegoUserInfos = " + zegoUserInfos);
                ArrayList<Attendee> list = new ArrayList<>();
                // Only user entries reach the list; department entries are skipped. For example, a
                // reply with three users and one department adds 3 to the count and passes three
                // attendees. A successful reply with an empty array passes an empty list and does
                // not use the fallback below.
                if (errorCode == 0 && zegoUserInfos != null) {
                    for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                        //todo 目前还只有用户添加和删除导致mAttendeeCount数值变化，部门不会改变数值
                        if (zegoUserInfo.isUser()) {
                            mAttendeeCount++;
                            list.add(Attendee.newInstance(zegoUserInfo,
                                    isAttendeeDeletable(zegoUserInfo.id())));
                        }
                    }
                    getActiveView().onGetSelectedMembers(list);
                } else {
                    // The fallback makes the signed-in user the only selected attendee. The count
                    // is overwritten to 1, not incremented, and the entry is marked selected and
                    // not deletable, matching isAttendeeDeletable for this user.
                    mAttendeeCount = 1;
                    // 请求失败或未返回列表时，须将当前用户本人先添加到列表
                    Attendee attendee = new Attendee();
                    attendee.setId(mAccountInfo.getUserId());
                    attendee.setName(mAccountInfo.getName());
                    attendee.setCellphone(mAccountInfo.getCellphone());
                    attendee.setEmail(mAccountInfo.getShortName());
                    attendee.setShortName(mAccountInfo.getShortName());
                    attendee.setGroupId(mAccountInfo.getDepartmentId());
                    attendee.setSelected(true);
                    attendee.setDeletable(false);
                    list.add(attendee);
                    getActiveView().onGetSelectedMembers(list);
                }
            }

            @Override
            public void onGetDepartmentMembers(int seq, int errorCode, ZegoUserInfo[] zegoUserInfos) {
                Logger.i(TAG, "onGetDepartmentMembers()  : seq = "
                        + seq + ", error = " + errorCode + ", zegoUserInfos = " + zegoUserInfos);
                ArrayList<Attendee> list = new ArrayList<>();
                // Department members are passed through as they are, including non-user entries,
                // and the count is not touched because they are browsed, not selected.
                if (errorCode == 0 && zegoUserInfos != null) {
                    for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                        list.add(Attendee.newInstance(zegoUserInfo, isAttendeeDeletable(zegoUserInfo.id())));
                    }
                }
                getActiveView().onGetDepartmentMembers(list);
            }

            @Override
            public void onGetSelectedMembersFrom(int seq, int error, ZegoUserInfo[] zegoUserInfos) {
                Logger.i(TAG, "onGetSelectedMembersFrom() called with: seq = [" + seq + "], error = [" + error + "], zegoUserInfos = [" + zegoUserInfos + "]");
                ArrayList<Attendee> list = new ArrayList<>();
                // Second half of a search: these entries carry the selection state asked for in
                // the search listener and replace the view's search results. An error gives an
                // empty list.
                if (error == 0 && zegoUserInfos != null) {
                    for (ZegoUserInfo zegoUserInfo : zegoUserInfos) {
                        list.add(Attendee.newInstance(zegoUserInfo,
                                isAttendeeDeletable(zegoUserInfo.id())));
                    }
                }
                getActiveView().updateSearchResult(list);
            }
        });
    }

    /**
     * False for the signed-in user and for the host, true for anyone else. With self id 10 and
     * host id 20, ids 10 and 20 give false and id 30 gives true.
     */
    public boolean isAttendeeDeletable(long userId) {
        return userId != mAccountInfo.getUserId() && userId != mHostId;
    }

    /**
     * Removes both listeners. After this call no selection or search reply reaches this presenter
     * or its view.
     */
    public void clearSearchListener() {
        ZegoConferenceManager.getInstance().setSelectAttendeeListener(null);
        ZegoPersonManager.getInstance().setSearchUserListener(null);
    }

    /**
     * Search style used when the search is not a full search.
     */
    public static final int SEARCH_STYLE_ALL_EXCEPT_PHONE = 29;

    @Override
    public void confirm() {
        // Listeners are removed before the view is told, so a reply that arrives late cannot
        // change the list after confirmation.
        clearSearchListener();
        SelectAttendeeContract.View view = getActiveView();
        // onConfirm is called only when a view is attached and still active.
        if (view != null && view.isActive()) {
            view.onConfirm();
        }
    }

    @Override
    public boolean hasBindCompany() {
        // 判断是否已经绑定企业
        return ZegoEntryManager.getInstance().getCurrentAccountInfo().hasBindCompany();
    }

    @Override
    public void getSelectedMembers() {
        // The returned sequence number is only logged; the selection itself arrives in
        // onGetSelectedMembers.
        Logger.i(TAG, "getSelectedMembers() seq = " + ZegoConferenceManager.getInstance().getSelectedMembers());
    }

    @Override
    public void addUser(Attendee attendee) {
        // The user is identified by id and email, and the result comes back through onAddUser.
        int seq = ZegoConferenceManager.getInstance().addUser(attendee.getId(), attendee.getEmail());
        Logger.i(TAG, "addUser() called with: attendee = [" + attendee + "], seq = " + seq);
    }

    @Override
    public void removeUser(Attendee attendee) {
        // The result comes back through onDeleteUser, which lowers the count.
        int seq = ZegoConferenceManager.getInstance().removeUser(attendee.getId(), attendee.getEmail());
        Logger.i(TAG, "removeUser() called with: attendee = [" + attendee + "], seq = " + seq);
    }

    @Override
    public void search(String keyword, boolean isStartWith, boolean isFullSearch, boolean all) {
        // A full search starts from style 4, any other search from 29. The phone bit 2 is then
        // ORed in when phone search is supported, giving 6 or 31; otherwise the value stays 4 or
        // 29.
        int searchStyle = isFullSearch ? 4
                : SEARCH_STYLE_ALL_EXCEPT_PHONE;
        // 手机查询能力需要服务是否开放
        if (ZegoPreferenceManager.getInstance().isPhoneSearchSupport()) {
            searchStyle |= 2;
        }
        // Results arrive in the search listener registered in initSearchListener, not through the
        // return value.
        int seq = ZegoUser.getInstance().searchInformation(keyword, searchStyle, isStartWith,
                isFullSearch, all);
        Logger.i(TAG, "search() searchInformation seq = " + seq + ", keyword = "
                + keyword + "\uFF0C accurate = " + isFullSearch + "\uFF0C searchStyle = "
                + searchStyle + ", global = " + all);
    }

    @Override
    public void getDepartmentMembers(long departmentId) {
        // The member list comes back through onGetDepartmentMembers.
        int seq = ZegoConferenceManager.getInstance().getDepartmentMembers(departmentId);
        Logger.i(TAG, "getDepartmentMembers() called with: departmentId = [" + departmentId +
                "], seq =" + seq);
    }

    @Override
    public void addDepartment(long departmentId) {
        Logger.i(TAG, "addDepartment() called with: departmentId = [" + departmentId + "]");
        // The outcome comes back through onAddDepartment, which counts only the user entries it
        // receives.
        ZegoConferenceManager.getInstance().addDepartment(departmentId);
    }

    @Override
    public void removeDepartment(long departId) {
        Logger.i(TAG, "removeDepartment() called with: departId = [" + departId + "]");
        // The outcome comes back through onDeleteDepartment, which may re-add the host.
        ZegoConferenceManager.getInstance().removeDepartment(departId);
    }

    @Override
    public int getAttendeeCount() {
        // Reflects only the callbacks handled so far, so it can lag behind requests still in
        // flight.
        return mAttendeeCount;
    }
}
