/*
 * Holds the fields of a conference update for Gson to serialize: ids, time, duration, subject,
 * flag, password, weekly recurrence, host id, four media flags and attendee ids. The nested
 * classes have no accessors, so callers reach their fields only through the flat outer methods
 * while the JSON stays nested. Host, recurrence, settings and the attendee list are created at
 * construction, so none of the outer methods meets a null.
 */
package com.zego.zegosdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateConferenceBean {

    /**
     * Only id is renamed; the other fields are serialized under their own snake_case names, so
     * renaming one of them changes its JSON key.
     */
    @SerializedName("id") private String id;
    private String instance_id;
    private long begin_timestamp;
    private int duration;
    private String subject;
    private int flag;
    private String password;

    private Recurrence recurrence = new Recurrence();
    private HostBean host = new HostBean();
    private SettingsBean settings = new SettingsBean();

    public static class SettingsBean {
        private boolean enable_host_cam;
        private boolean enable_host_mic;
        private boolean enable_attendee_cam;
        private boolean enable_attendee_mic;
    }

    private List<AttendeesBean> attendees = new ArrayList<>();

    public static class AttendeesBean {
        private long id;
    }

    public static class Recurrence {
        /**
         * Starts as the empty string, the same value setIsWeekly(false) stores, so freq is never
         * null.
         */
        private String freq = "";
    }


    public static class HostBean {
        private long id;
    }

    public String getConferenceId() {
        return id;
    }

    public void setConferenceId(String conId) {
        this.id = conId;
    }

    public String getInstanceId() {
        return instance_id;
    }

    public void setInstanceId(String instanceId) {

        this.instance_id = instanceId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getBeginTimestamp() {
        return begin_timestamp;
    }

    public void setBeginTimestamp(long currentTimeStamp) {
        this.begin_timestamp = currentTimeStamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isEnableHostCam() {
        return settings.enable_host_cam;
    }

    public void setEnableHostCam(boolean enableHostCam) {
        settings.enable_host_cam = enableHostCam;
    }

    public boolean isEnableHostMic() {
        return settings.enable_host_mic;
    }

    public void setEnableHostMic(boolean enableHostMic) {
        settings.enable_host_mic = enableHostMic;
    }

    public boolean isEnableAttendeeCam() {
        return settings.enable_attendee_cam;
    }

    public void setEnableAttendeeCam(boolean enableAttendeCam) {
        settings.enable_attendee_cam = enableAttendeCam;
    }

    public boolean isEnableAttendeeMic() {
        return settings.enable_attendee_mic;
    }

    public void setEnableAttendeeMic(boolean enableAttendeeMic) {
        settings.enable_attendee_mic = enableAttendeeMic;
    }

    public void setHostId(long myUserId) {
        host.id = myUserId;
    }

    public long getHostId() {
        return host.id;
    }

    public void setIsWeekly(boolean isWeekly) {
        if (isWeekly) {
            recurrence.freq = "weekly";
        } else {
            recurrence.freq = "";
        }
    }

    /**
     * Appends without checking for duplicates, so adding id 5 twice sends two entries.
     */
    public void addAttendee(long attendeeId) {
        AttendeesBean bean = new AttendeesBean();
        bean.id = attendeeId;
        attendees.add(bean);
    }

    /**
     * Adds each id in list order; a null element in attendeeIds would throw when unboxed to long.
     */
    public void addAllAttendee(List<Long> attendeeIds) {
        for (long id : attendeeIds) {
            addAttendee(id);
        }
    }

    /**
     * Builds a new list of ids in insertion order, so changing the returned list does not alter
     * the attendees held here.
     */
    public List<Long> getAttendeeIds() {
        List<Long> ids = new ArrayList<>();
        for (AttendeesBean dst : attendees) {
            ids.add(dst.id);
        }
        return ids;
    }

}
