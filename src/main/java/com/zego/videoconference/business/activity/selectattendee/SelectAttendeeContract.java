/*
 * Pairs the requests the fragments send to the presenter (search, selection changes, counts,
 * confirm) with the callbacks the activity receives, each of which carries a list of attendees.
 */
package com.zego.videoconference.business.activity.selectattendee;

import com.zego.videoconference.business.BaseView;

import java.util.ArrayList;

public class SelectAttendeeContract {
    interface Presenter {
        void getSelectedMembers();

        void confirm();

        /**
         * The name fragment always passes searchUser as true and sets exactly one of the two scope
         * flags, chosen by hasBindCompany.
         */
        void search(String keyword, boolean searchUser, boolean isSearchEnterprise, boolean isSearchOrganization);

        void addUser(Attendee attendee);

        void removeUser(Attendee attendee);

        void getDepartmentMembers(long departmentId);

        void addDepartment(long departmentId);

        void removeDepartment(long departmentId);

        int getAttendeeCount();

        boolean hasBindCompany();
    }

    interface View extends BaseView<SelectAttendeePresenter> {
        void onGetSelectedMembers(ArrayList<Attendee> attendees);

        void onConfirm();

        void updateSearchResult(ArrayList<Attendee> attendees);

        void addAttendee(ArrayList<Attendee> attendees);

        void removeAttendee(ArrayList<Attendee> attendees);

        void addDepartment(ArrayList<Attendee> attendees);

        void deleteDepartment(ArrayList<Attendee> attendees);

        void onGetDepartmentMembers(ArrayList<Attendee> attendees);
    }
}
