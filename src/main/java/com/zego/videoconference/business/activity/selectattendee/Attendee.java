/*
 * Holds one entry of the attendee picker, which is either a user or a department as told by
 * isUser. The factories build it from a raw id, name and email, or copy the fields of a
 * ZegoUserInfo. AttendeeGroupView reads isDeletable, isSelected and isUser to decide how taps and
 * select-all act on the entry.
 */
package com.zego.videoconference.business.activity.selectattendee;

import com.zego.appdc.user.ZegoUserInfo;
import com.zego.zegosdk.utils.ZegoJavaUtil;

// 参会者
public class Attendee {
    /**
     * Identity used by isSameAttendee and, together with isUser, by AttendeeGroupView.update.
     */
    private long id;

    private long groupId;

    /**
     * name, cellphone and email start as empty strings, but the ZegoUserInfo factory overwrites
     * them with whatever that object returns.
     */
    private String name = "";

    private boolean isSelected;

    /**
     * Defaults to false and is changed only by setDeletable, which the two-argument ZegoUserInfo
     * factory calls. Entries that are not deletable ignore row taps and select-all in
     * AttendeeGroupView.
     */
    private boolean isDeletable;

    private String cellphone = "";

    private String email = "";

    private String shortName;

    private boolean isUser;

    private String countryCode;

    /**
     * Leaves group id, phone, short name and country code unset, and isUser false.
     */
    public static Attendee newInstance(long id, String name, String email) {
        Attendee attendee = new Attendee();
        attendee.id = id;
        attendee.setEmail(email);
        attendee.name = name;
        return attendee;
    }

    /**
     * The entry is selected only when selectedStatus is exactly 1; departmentId becomes the group
     * id.
     */
    public static Attendee newInstance(ZegoUserInfo zegoUserInfo) {
        Attendee attendee = new Attendee();
        attendee.setId(zegoUserInfo.id());
        attendee.setGroupId(zegoUserInfo.departmentId());
        attendee.setName(zegoUserInfo.name());
        attendee.setShortName(zegoUserInfo.shortName());
        attendee.setCellphone(zegoUserInfo.cellphone());
        attendee.setEmail(zegoUserInfo.email());
        attendee.setSelected(zegoUserInfo.selectedStatus() == 1);
        attendee.setIsUser(zegoUserInfo.isUser());
        attendee.setCountryCode(zegoUserInfo.countryCode());
        return attendee;
    }

    public static Attendee newInstance(ZegoUserInfo zegoUserInfo, boolean isDeletable) {
        Attendee attendee = newInstance(zegoUserInfo);
        attendee.setDeletable(isDeletable);
        return attendee;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isDeletable() {
        return isDeletable;
    }

    public void setDeletable(boolean deletable) {
        isDeletable = deletable;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setIsUser(boolean user) {
        isUser = user;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Compares ids only, so a user and a department with the same id count as the same attendee
     * here.
     */
    public boolean isSameAttendee(Attendee attendee) {
        return attendee != null && attendee.getId() == this.id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Returns an empty string when there is no cellphone, even if a country code is set. With no
     * country code it returns the bare number. Otherwise it joins the two with a hyphen: country
     * code 44 and cellphone 5550100 give 44-5550100.
     */
    public String getPhoneNumberWithCountryCode() {
        if (ZegoJavaUtil.isStringEmpty(this.cellphone)) {
            return "";
        }
        if (ZegoJavaUtil.isStringEmpty(this.countryCode)) {
            return this.cellphone;
        } else {
            return this.countryCode + "-" + this.cellphone;
        }
    }

    @Override
    public String toString() {
        return "Attendee{" +
                "groupId=" + groupId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", cellphone='" + cellphone + '\'' +
                ", email='" + email + '\'' +
                ", shortName='" + shortName + '\'' +
                ", isSelected=" + isSelected +
                ", isDeletable=" + isDeletable +
                ", isUser=" + isUser +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
