/*
 * Holds one conference entry read by Gson from JSON, with host, attendees, recurrence, room and
 * media settings nested inside, and turns it into a ConferenceBean through toConferenceBean. The
 * no-argument constructor and the field initializers create a non-null host, recurrence, room,
 * settings and attendee list. When Gson builds the object through that constructor, any keys
 * missing from the JSON keep those defaults. Weekly recurrence, end time, deletability and the
 * four media switches are worked out from the nested objects on each call rather than stored.
 * copyFrom makes a partial copy that shares some nested objects with its source.
 */
package com.zego.zegosdk.bean;

import com.google.gson.annotations.SerializedName;
import com.zego.zegosdk.Logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceListBean implements Serializable {
    private static final String TAG = "ConferenceListBean";
    @SerializedName("attendee_count")
    private int attendeeCount;
    @SerializedName("begin_timestamp")
    private long beginTimestamp;
    @SerializedName("duration")
    private int duration;

    @SerializedName("host")
    private HostBean host = new HostBean();

    @SerializedName("id")
    private String id = "";

    @SerializedName("instance_id")
    private String instanceId = "";

    @SerializedName("is_global_accelerate")
    private boolean isGlobalAccelerate;

    @SerializedName("recurrence")
    private RecurrenceBean recurrence = new RecurrenceBean();

    @SerializedName("can_modify")
    private boolean canModify = false;

    @SerializedName("meeting_begintimestamp")
    private long meeting_begintimestamp = 0;

    /**
     * Defaults to false when the JSON lacks can_modify; copyFrom does not carry it over to the
     * copy.
     */
    public boolean canModify() {
        return canModify;
    }

    public long getMeeting_begintimestamp() {
        return meeting_begintimestamp;
    }


    @SerializedName("status")
    private int status;

    @SerializedName("subject")
    private String subject = "";

    @SerializedName("flag")
    private int flag;

    @SerializedName("password")
    private String password = "";

    /**
     * Has no default, so it stays null when the JSON lacks con_token_id, and toConferenceBean
     * forwards that null as it is.
     */
    @SerializedName("con_token_id")
    private String tokenId;

    /**
     * 结束时间按 beginTimestamp + duration * 60 * 1000 计算，不使用此字段
     */
    @SerializedName("end_timestamp")
    private int end_timestamp;
    @SerializedName("locked")
    private int locked;

    @SerializedName("room")
    private RoomBean room;

    /**
     * Starts empty, so toConferenceBean's attendee loop runs zero times instead of failing;
     * setAttendees(null) would make that loop throw.
     */
    @SerializedName("attendees")
    private List<AttendeesBean> attendees = new ArrayList<>();
    @SerializedName("encrypted")
    private boolean encrypted;

    @SerializedName("settings")
    private SettingsBean settings;

    public boolean dayStart;
    public boolean dayEnd;

    /**
     * Creates settings with its recording policy, plus a room, up front, because the media setters
     * below write into settings without a null check.
     */
    public ConferenceListBean() {
        settings = new SettingsBean();
        settings.setRecording_policy(new SettingsBean.RecordingPolicyBean());
        room = new RoomBean();
    }

    public int getAttendeeCount() {
        return attendeeCount;
    }

    public void setAttendeeCount(int attendeeCount) {
        this.attendeeCount = attendeeCount;
    }

    public long getBeginTimestamp() {
        return beginTimestamp;
    }

    public void setBeginTimestamp(long beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public HostBean getHost() {
        return host;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * isIsGlobalAccelerate/setIsGlobalAccelerate and isGlobalAccelerate/setGlobalAccelerate read
     * and write the same field; copyFrom uses the first pair.
     */
    public boolean isIsGlobalAccelerate() {
        return isGlobalAccelerate;
    }

    public void setIsGlobalAccelerate(boolean isAccelerate) {
        this.isGlobalAccelerate = isAccelerate;
    }

    public RecurrenceBean getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(RecurrenceBean recurrence) {
        this.recurrence = recurrence;
    }

    public int getStatus() {
        return status;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * True only when recurrence exists and its freq equals "weekly" exactly; a null recurrence, a
     * null freq or the empty string all give false.
     */
    public boolean isWeekly() {
        return (recurrence!= null) && "weekly".equals(recurrence.freq);
    }

    /**
     * Creates the recurrence if it is missing, then stores "weekly" or the empty string, never
     * null, so isWeekly keeps working afterwards.
     */
    public void setWeekly(boolean weekly) {
        if (recurrence == null) {
            recurrence = new RecurrenceBean();
        }
        if (weekly) {
            recurrence.setFreq("weekly");
        } else {
            recurrence.setFreq("");
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isGlobalAccelerate() {
        return isGlobalAccelerate;
    }

    public void setGlobalAccelerate(boolean globalAccelerate) {
        isGlobalAccelerate = globalAccelerate;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public List<AttendeesBean> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<AttendeesBean> attendees) {
        this.attendees = attendees;
    }

    public boolean isEnableWaitSetting() {
        return enable_wait_setting;
    }

    public void setEnableWaitSetting(boolean enable_wait_setting) {
        this.enable_wait_setting = enable_wait_setting;
    }

    /**
     * Both wait flags default to false when their keys are absent, and toConferenceBean copies
     * both into the ConferenceBean.
     */
    @SerializedName("enable_wait_setting")
    private boolean enable_wait_setting = false;

    public boolean isEnableWait() {
        return enable_wait;
    }

    public void setEnableWait(boolean enable_wait) {
        this.enable_wait = enable_wait;
    }

    @SerializedName("enable_wait")
    private boolean enable_wait = false;

    /**
     * True only for the host of a conference whose status is 1. For example, host id 42 with uid
     * 42 and status 1 gives true, while uid 42 with status 2, or uid 7 with status 1, gives false.
     */
    public boolean isDeletable(long uid) {
        return host.id == uid && status == 1;
    }

    /**
     * The four media getters return false when settings is null, but the matching setters call
     * into settings directly, so settings must be non-null before any setter runs, as the
     * constructor leaves it.
     */
    public boolean isHostCameraEnable() {
        return (settings != null) && settings.enable_host_cam;
    }

    public void setHostCameraEnable(boolean enable) {
        settings.setEnable_host_cam(enable);
    }

    public boolean isHostMicEnable() {
        return (settings != null) && settings.enable_host_mic;
    }

    public void setHostMicEnable(boolean enable) {
        settings.setEnable_host_mic(enable);
    }

    public boolean isAttendeeCameraEnable() {
        return (settings != null) && settings.enable_attendee_cam;
    }

    public void setAttendeeCameraEnable(boolean enable) {
        settings.setEnable_attendee_cam(enable);
    }

    public boolean isAttendeeMicEnable() {
        return (settings != null) && settings.enable_attendee_mic;
    }

    public void setAttendeeMicEnable(boolean enable) {
        settings.setEnable_attendee_mic(enable);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public SettingsBean getSettings() {
        return settings;
    }

    public void setSettings(SettingsBean settings) {
        this.settings = settings;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Converts duration from minutes to milliseconds and adds the result to beginTimestamp: a
     * begin of 1,000,000 with a duration of 30 gives 1,000,000 + 1,800,000 = 2,800,000.
     */
    public long getEndTimestamp() {
        return beginTimestamp + duration * 60 * 1000;
    }

    /**
     * freq has no annotation, so Gson uses the key "freq"; its value starts as null.
     */
    public static class RecurrenceBean implements Serializable{
        private String freq;

        public String getFreq() {
            return freq;
        }

        public void setFreq(String freq) {
            this.freq = freq;
        }

        @Override
        public String toString() {
            return "RecurrenceBean{" +
                    "freq='" + freq + '\'' +
                    '}';
        }
    }

    /**
     * id is a long: isDeletable compares it with a caller's uid and toConferenceBean copies it as
     * the host id; country_code is the only renamed key here.
     */
    public static class HostBean implements Serializable{
        private String cellphone;
        private long id;
        private String name;

        @SerializedName("country_code")
        private String countryCode;

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }

    /**
     * toConferenceBean passes on only id and email; name and cellphone stay in this object.
     */
    public static class AttendeesBean implements Serializable{
        private String email;
        private int id;
        private String name;
        private String cellphone;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }
    }

    public static class SettingsBean implements Serializable {

        public boolean isEnable_attendee_cam() {
            return enable_attendee_cam;
        }

        public void setEnable_attendee_cam(boolean enable_attendee_cam) {
            this.enable_attendee_cam = enable_attendee_cam;
        }

        public boolean isEnable_attendee_mic() {
            return enable_attendee_mic;
        }

        public void setEnable_attendee_mic(boolean enable_attendee_mic) {
            this.enable_attendee_mic = enable_attendee_mic;
        }

        public boolean isEnable_host_cam() {
            return enable_host_cam;
        }

        public void setEnable_host_cam(boolean enable_host_cam) {
            this.enable_host_cam = enable_host_cam;
        }

        public boolean isEnable_host_mic() {
            return enable_host_mic;
        }

        public void setEnable_host_mic(boolean enable_host_mic) {
            this.enable_host_mic = enable_host_mic;
        }

        public RecordingPolicyBean getRecording_policy() {
            return recording_policy;
        }

        public void setRecording_policy(RecordingPolicyBean recording_policy) {
            this.recording_policy = recording_policy;
        }

        private boolean enable_attendee_cam;

        private boolean enable_attendee_mic;

        private boolean enable_host_cam;

        private boolean enable_host_mic;

        private RecordingPolicyBean recording_policy;

        /**
         * Only the outer constructor creates one. When Gson builds a settings object from JSON
         * that has no recording_policy key, this field stays null.
         */
        public static class RecordingPolicyBean implements Serializable{

            public boolean isAllow_attendee_recording() {
                return allow_attendee_recording;
            }

            public void setAllow_attendee_recording(boolean allow_attendee_recording) {
                this.allow_attendee_recording = allow_attendee_recording;
            }

            public boolean isAutomatic_recording() {
                return automatic_recording;
            }

            public void setAutomatic_recording(boolean automatic_recording) {
                this.automatic_recording = automatic_recording;
            }

            private boolean allow_attendee_recording;

            private boolean automatic_recording;
        }
    }


    /**
     * Copies the ten listed fields into a freshly constructed bean; password, settings, attendees,
     * tokenId and the other fields keep their constructor and initializer defaults. host and
     * recurrence are assigned by reference, so the copy and src share those objects and a change
     * made through one shows in the other. src must be non-null.
     */
    public static ConferenceListBean copyFrom(ConferenceListBean src) {
        ConferenceListBean newBean = new ConferenceListBean();
        newBean.setAttendeeCount(src.getAttendeeCount());
        newBean.setBeginTimestamp(src.getBeginTimestamp());
        newBean.setDuration(src.getDuration());
        newBean.setHost(src.getHost());
        newBean.setId(src.getId());
        newBean.setInstanceId(src.getInstanceId());
        newBean.setIsGlobalAccelerate(src.isIsGlobalAccelerate());
        newBean.setRecurrence(src.getRecurrence());
        newBean.setStatus(src.getStatus());
        newBean.setSubject(src.getSubject());
        return newBean;
    }

    /**
     * Logs the two ids, then copies the scalar fields, splits host into its id and name, reduces
     * recurrence to a weekly flag and settings to four media flags, and adds one (id, email)
     * attendee per list element in list order. host and attendees must be non-null.
     */
    public ConferenceBean toConferenceBean() {
        Logger.i(TAG, "toConferenceBean() id=" + id + ", instanceId=" + instanceId);
        ConferenceBean conferenceBean = new ConferenceBean();
        conferenceBean.setSubject(subject);
        conferenceBean.setId(id);
        conferenceBean.setInstanceId(instanceId);
        conferenceBean.setTokenId(tokenId);
        conferenceBean.setBeginTimestamp(beginTimestamp);
        conferenceBean.setDuration(duration);
        conferenceBean.setHostId(host.id);
        conferenceBean.setHostName(host.name);
        conferenceBean.setFlag(flag);
        conferenceBean.setEncrypt(encrypted);
        conferenceBean.setMeeting_begintimestamp(meeting_begintimestamp);

        conferenceBean.setPassword(password);
        conferenceBean.setRoom(room);
        conferenceBean.setWeekly(isWeekly());

        conferenceBean.setEnableHostCam(isHostCameraEnable());
        conferenceBean.setEnableHostMic(isHostMicEnable());
        conferenceBean.setEnableAttendeeCam(isAttendeeCameraEnable());
        conferenceBean.setEnableAttendeeMic(isAttendeeMicEnable());
        conferenceBean.setEnableWait(isEnableWait());
        conferenceBean.setEnableWaitSetting(isEnableWaitSetting());

        for (ConferenceListBean.AttendeesBean attendee : attendees) {
            conferenceBean.addAttendee(attendee.getId(), attendee.getEmail());
        }
        return conferenceBean;
    }

    /**
     * recurrence prints through its own toString; host, settings and each attendee print in
     * Object's default form of class name and hash code.
     */
    @Override
    public String toString() {
        return "ConferenceListBean{" +
                "attendeeCount=" + attendeeCount +
                ", beginTimestamp=" + beginTimestamp +
                ", duration=" + duration +
                ", host=" + host +
                ", id='" + id + '\'' +
                ", instanceId='" + instanceId + '\'' +
                ", isGlobalAccelerate=" + isGlobalAccelerate +
                ", recurrence=" + recurrence +
                ", canModify=" + canModify +
                ", status=" + status +
                ", subject='" + subject + '\'' +
                ", flag=" + flag +
                ", password='" + password + '\'' +
                ", con_token_id='" + tokenId + '\'' +
                ", end_timestamp=" + end_timestamp +
                ", locked=" + locked +
                ", room=" + room +
                ", attendees=" + attendees +
                ", encrypted=" + encrypted +
                ", settings=" + settings +
                ", dayStart=" + dayStart +
                ", dayEnd=" + dayEnd +
                '}';
    }
}
