/*
 * Holds one conference's data as a serializable bean, with Gson annotations mapping some fields to
 * snake_case JSON keys. Nested beans carry the host, settings, recurrence and attendee
 * sub-objects. The camera, mic and wait accessors read and write through to the shared settings
 * bean, and the weekly accessors go through the recurrence frequency. clone makes a deep copy by
 * writing the whole object graph to an in-memory object stream and reading it back, so every
 * nested bean must stay Serializable.
 */
package com.zego.zegosdk.bean

import com.google.gson.annotations.SerializedName
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class ConferenceBean(): Serializable {

    @SerializedName("id")
    var id: String? = null
    @SerializedName("instance_id")
    var instanceId: String? = null
    var tokenId: String? = null
    var subject: String? = null
    @SerializedName("begin_timestamp")
    var beginTimestamp: Long = 0
    /**
     * endTimestamp multiplies this by 60000, so beginTimestamp 1000 with duration 30 gives an end
     * of 1801000.
     */
    var duration = 0
    var password: String? = null
    var host: HostBean = HostBean()
    var settings: SettingsBean = SettingsBean()
    /**
     * isWeekly treats null as not weekly, but setWeekly requires this to be non-null or it throws.
     */
    var recurrence: RecurrenceBean? = RecurrenceBean()
    /**
     * Only reachable through getSimpleAttendees, setAttendees and addAttendee.
     */
    private var attendees: MutableList<SimpleAttendeesBean> = ArrayList()
    var room: RoomBean? = RoomBean()
    var flag = 0
    var isEncrypt = false//是否使用房间的加密

    var meeting_begintimestamp: Long = 0
    /**
     * Kept on the conference itself rather than in settings, and left out of toString.
     */
    private var enable_wait_setting = false

    // duration is in minutes
    val endTimestamp: Long
        get() = beginTimestamp + duration * 60000L

    fun getSimpleAttendees():List<SimpleAttendeesBean>{
        // Returns the live list, so changes made through addAttendee show up in lists returned
        // earlier.
        return attendees;
    }

    fun setAttendees(attendees: MutableList<SimpleAttendeesBean>) {
        // Keeps the caller's list by reference, so later addAttendee calls also change that list.
        this.attendees = attendees;
    }

    fun isEnableHostCam(): Boolean {
        return settings.enable_host_cam
    }

    fun setEnableHostCam(enable_host_cam: Boolean) {
        settings.enable_host_cam = enable_host_cam
    }

    fun isEnableHostMic(): Boolean {
        return settings.enable_host_mic
    }

    fun setEnableHostMic(enable_host_mic: Boolean) {
        settings.enable_host_mic = enable_host_mic
    }

    fun isEnableAttendeeCam(): Boolean {
        return settings.enable_attendee_cam
    }

    fun setEnableAttendeeCam(enable_attendee_cam: Boolean) {
        settings.enable_attendee_cam = enable_attendee_cam
    }

    fun isEnableWait(): Boolean {
        return settings.enable_wait
    }

    fun setEnableWait(enable_wait: Boolean) {
        settings.enable_wait = enable_wait
    }

    fun isEnableWaitSetting(): Boolean {
        return enable_wait_setting
    }

    fun setEnableWaitSetting(value: Boolean) {
        enable_wait_setting = value
    }

    fun isEnableAttendeeMic(): Boolean {
        return settings.enable_attendee_mic
    }

    fun setEnableAttendeeMic(enable_attendee_mic: Boolean) {
        settings.enable_attendee_mic = enable_attendee_mic
    }

    fun setHostId(id: Long) {
        host.id = id
    }

    fun setHostName(name: String) {
        host.name = name
    }

    /**
     * Appends without checking for an existing entry, so repeating an id adds a duplicate.
     */
    fun addAttendee(id: Long, email: String?) {
        val bean = SimpleAttendeesBean()
        bean.id = id
        bean.email = email
        attendees.add(bean)
    }

    fun isWeekly(): Boolean {
        // Any other freq, including null or empty, counts as not weekly.
        return recurrence != null && "weekly" == recurrence!!.freq
    }

    fun setWeekly(isWeekly: Boolean) {
        // Turning weekly off stores an empty string, not null.
        if (isWeekly) recurrence!!.freq = "weekly" else recurrence!!.freq = ""
    }

    override fun toString(): String {
        return "ConferenceBean{" +
                "id='" + id + '\'' +
                ", instanceId='" + instanceId + '\'' +
                ", tokenId='" + tokenId + '\'' +
                ", subject='" + subject + '\'' +
                ", beginTimestamp=" + beginTimestamp +
                ", duration=" + duration +
                ", password='" + password + '\'' +
                ", host=" + host +
                ", settings=" + settings +
                ", recurrence=" + recurrence +
                ", attendees=" + attendees +
                ", room=" + room +
                ", flag=" + flag +
                ", isEncrypt=" + isEncrypt +
                '}'
    }

    // deep copy through Java serialization
    fun clone():ConferenceBean?{
        // Stays null if writing or reading the stream fails, so callers must handle a null copy.
        var conferenceBean:ConferenceBean?=null
        try {
            val bao = ByteArrayOutputStream();
            val oos:ObjectOutputStream= ObjectOutputStream(bao);
            oos.writeObject(this);
            val bais = ByteArrayInputStream(bao.toByteArray());
            val ois = ObjectInputStream(bais);
            conferenceBean = ois.readObject() as ConferenceBean;
        } catch (e: IOException) {
            // Failures are only printed, not rethrown.
            e.printStackTrace();
        } catch (e: ClassNotFoundException) {
            e.printStackTrace();
        };
        return conferenceBean;
    }

    class HostBean : Serializable{
        var id: Long = 0
        var name: String? = null
    }

    /**
     * All five flags start false until set through the ConferenceBean accessors or
     * deserialization.
     */
    class SettingsBean : Serializable  {
        var enable_host_cam = false
        var enable_host_mic = false
        var enable_attendee_cam = false
        var enable_attendee_mic = false
        var enable_wait = false
    }

    class RecurrenceBean : Serializable  {
        var freq: String? = null
    }

    class SimpleAttendeesBean : Serializable  {
        var id: Long = 0
        var email: String? = null
    }

}
