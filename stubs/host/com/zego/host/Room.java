// Stand-in for the room service behind the ZegoMeetingRoom library: one meeting room of the in-memory server.
package com.zego.host;

import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.message.IZegoMessageCallback;
import com.zego.message.ZegoMessageModel;
import com.zego.room.IZegoRoomCallback;
import com.zego.streaminfo.IZegoStreamInfoNotify;
import com.zego.streaminfo.ZegoStreamInfoModel;
import com.zego.user.IZegoUserCallback;
import com.zego.user.ZegoUserModel;
import com.zego.whiteboard.ZegoWhiteboardModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A meeting room (key: conference id): its members, streams, room controls, chat, assistants and
 * shared modules. Every action names the member who acts; the other members hear of it. Of all
 * members only the phone under test has a client here: what reaches it is posted to the callbacks
 * its app registered. Members a test adds with join() act through these methods as their own
 * phone's client would.
 */
public final class Room {

    /** Conference status (as the conference service reports it): running, ended, deleted. */
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_ENDED = 4;
    public static final int STATUS_DELETED = 8;

    /** Stream info update types. */
    static final int STREAM_ADDED = 2001;
    static final int STREAM_DELETED = 2002;

    /** Kick-out reason: removed by the host. */
    public static final int KICKED_BY_HOST = 63000002;
    /** Error for a conference the server does not know. */
    public static final int ERROR_NOT_FOUND = 20001;
    /** Error of setAssistant when the room has its maximum of assistants. */
    public static final int ERROR_ASSISTANT_LIMIT = 20026;

    public final String id;
    /** Meeting number, subject, host etc. as granted by the conference service. */
    public final RoomGrants.Grant info;
    /** Conference settings the room hands to each member on entering. */
    public boolean enableWait;
    public boolean enableWaitSetting;
    public int userCountLimit = 100;
    /** attend_conference_config: the server's meeting configuration. */
    public final JSONObject config = defaultConfig();
    public int status = STATUS_RUNNING;
    public boolean locked;

    public final Map<String, Member> members = new LinkedHashMap<>();
    public final Map<String, Stream> streams = new LinkedHashMap<>();
    public final Map<String, Control> controls = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** Assistants set by the host, and the update counter the members follow. */
    public final List<Member> assistants = new ArrayList<>();
    public int assistantSeq;
    /** Shared modules (whiteboards, documents, media, screen share) and whiteboards, by id. */
    public final Map<Long, ZegoCustomModuleModel> modules = new LinkedHashMap<>();
    public final Map<Long, ZegoWhiteboardModel> whiteboards = new LinkedHashMap<>();
    public String currentSharingModule = "0";

    Room(RoomGrants.Grant info) {
        this.id = info.conferenceId;
        this.info = info;
    }

    private static JSONObject defaultConfig() {
        try {
            return new JSONObject()
                    .put("allow_use_camera", 1).put("allow_use_mic", 1)
                    .put("mobile_camera_resolution", 0).put("max_sharing_screen_resolution_mobile", 0)
                    .put("video_fps", 15).put("max_sharing_screen_video_fps", 12)
                    .put("max_meeting_room_video_row_count_mobile", 3)
                    .put("max_meeting_room_video_column_count_mobile", 3)
                    .put("max_sharing_whiteboards_count", 5).put("show_people_in_out", 1)
                    .put("enable_screenshare_watermark", 0).put("play_media_stream_layer_mobile", 0)
                    .put("max_file_size", 104857600).put("max_shared_files_count", 50)
                    .put("enable_lock_or_unlock_meeting", 1).put("host_control_others_camera", 1)
                    .put("enable_all_turn_on_off_mic", 1).put("max_assistant_moderator_count", 3)
                    .put("meeting_locked_by_default", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member in the room. */
    public static final class Member {
        public final String id;
        public final String name;
        /** 1 host, 2 attendee, 4 assistant, 32 admin. */
        public int role;
        /** -1 may share everything, 0 nothing. */
        public int permissions;
        public boolean mute = true;
        public boolean videoEnabled;
        /** 1 while in the waiting room. */
        public int waitfor;
        public long enterTime;
        /** Platform of the member's client (PersonState.Device codes), 0 when it did not say. */
        public int platform;

        Member(String id, String name, int role) {
            this.id = id;
            this.name = name;
            this.role = role;
            this.permissions = role == 1 ? -1 : 0;
        }

        public ZegoUserModel toModel() {
            ZegoUserModel model = new ZegoUserModel(id, name, role);
            ReflectionHelpers.setField(model, "mIsMute", mute);
            ReflectionHelpers.setField(model, "mIsVideoEnabled", videoEnabled);
            ReflectionHelpers.setField(model, "mPermissions", permissions);
            ReflectionHelpers.setField(model, "mWaitfor", waitfor);
            ReflectionHelpers.setField(model, "mEnterTime", enterTime);
            return model;
        }
    }

    /** A published stream. */
    public static final class Stream {
        public final String id;
        public final Member user;
        /** 0 camera and microphone, 1 screen. */
        public final int channel;

        Stream(String id, Member user, int channel) {
            this.id = id;
            this.user = user;
            this.channel = channel;
        }

        public ZegoStreamInfoModel toModel() {
            ZegoStreamInfoModel model = ReflectionHelpers.callConstructor(ZegoStreamInfoModel.class);
            ReflectionHelpers.setField(model, "mUserId", user.id);
            ReflectionHelpers.setField(model, "mUserName", user.name);
            ReflectionHelpers.setField(model, "mStreamId", id);
            ReflectionHelpers.setField(model, "mExtraInfo", "");
            return model;
        }
    }

    /** A room control value. */
    public static final class Control {
        public final String key;
        public final String value;
        public final long timestamp;
        public final String userId;
        public final String userName;

        public Control(String key, String value, Member by) {
            this.key = key;
            this.value = value;
            this.timestamp = System.currentTimeMillis();
            this.userId = by == null ? "" : by.id;
            this.userName = by == null ? "" : by.name;
        }

        JSONObject toJsonObject() {
            try {
                return new JSONObject().put("key", key).put("value", value)
                        .put("modify_timestamp", timestamp)
                        .put("modify_user_id", userId).put("modify_user_name", userName);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public String toJson() {
            return toJsonObject().toString();
        }
    }

    /** A chat message; ids rise per room from 1. */
    public static final class Message {
        public final long id;
        public final Member sender;
        public final int type;
        public final int category;
        public final String content;
        public final long sendTime;

        Message(long id, Member sender, int type, int category, String content) {
            this.id = id;
            this.sender = sender;
            this.type = type;
            this.category = category;
            this.content = content;
            this.sendTime = System.currentTimeMillis();
        }

        public ZegoMessageModel toModel() {
            ZegoMessageModel model = ReflectionHelpers.callConstructor(ZegoMessageModel.class);
            ReflectionHelpers.setField(model, "mId", id);
            ReflectionHelpers.setField(model, "mSenderId", sender.id);
            ReflectionHelpers.setField(model, "mSenderName", sender.name);
            ReflectionHelpers.setField(model, "mSenderRole", sender.role);
            model.setType(type);
            model.setCategory(category);
            model.setContent(content);
            ReflectionHelpers.setField(model, "mSendTime", sendTime);
            return model;
        }
    }

    public Member member(String uid) {
        return members.get(uid);
    }

    public Control control(String key) {
        return controls.get(key);
    }

    /** Stream id of a member's camera/microphone (channel 0) or screen (channel 1). */
    public String streamId(String uid, int channel) {
        Member m = members.get(uid);
        return String.format("a_%s_%s_%d_%s", channel == 0 ? "main" : "aux", uid, m == null ? 2 : m.role, id);
    }

    // ---------------------------------------------------------------- entering and leaving

    /**
     * A member enters (through its own client). Others see it online. Re-entering replaces the
     * member's previous presence.
     */
    public Member join(String uid, String name, int role) {
        Member old = members.get(uid);
        if (old != null) {
            leave(uid);
        }
        Member m = new Member(uid, name, role);
        m.enterTime = System.currentTimeMillis();
        if (role == 2 && enableWait) {
            m.waitfor = 1;
        }
        for (Member a : assistants) {
            if (a.id.equals(uid)) {
                m.role = 4;
                m.permissions = -1;
            }
        }
        members.put(uid, m);
        final ZegoUserModel model = m.toModel();
        toOthers(uid, IZegoRoomCallback.class, cb -> cb.onUserOnline(id, model, false));
        HostState.log("room " + id + ": " + name + " entered");
        return m;
    }

    /** A member leaves; its streams end with it. */
    public void leave(String uid) {
        Member m = members.get(uid);
        if (m == null) {
            return;
        }
        dropStreams(uid);
        Sharing.of(this).memberLeft(uid);
        members.remove(uid);
        toOthers(uid, IZegoRoomCallback.class, cb -> cb.onUserOffline(id, uid));
        HostState.log("room " + id + ": " + m.name + " left");
    }

    /** Entering info (onEnterRoom's extra JSON) for a member. */
    public String enterInfo(Member m) {
        try {
            return new JSONObject()
                    .put("app_id", 0).put("room_id", id).put("room_name", info.roomName)
                    .put("conference_id", id).put("room_number", info.conTokenId)
                    .put("con_token_id", info.conTokenId)
                    .put("creator_id", String.valueOf(info.creatorId)).put("creator_name", info.creatorName)
                    .put("create_time", info.beginTimestampMs).put("timestamp", System.currentTimeMillis())
                    .put("role", m.role).put("user_id", m.id).put("user_name", m.name)
                    .put("permissions", m.permissions)
                    .put("company_id", info.companyId).put("company_name", info.companyName == null ? "" : info.companyName)
                    .put("duration", info.durationMin).put("begin_timestamp", info.beginTimestampMs)
                    .put("password", info.password == null ? "" : info.password)
                    .put("user_count_limit", userCountLimit)
                    .put("enable_wait", enableWait).put("enable_wait_setting", enableWaitSetting)
                    .put("attend_conference_config", config)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- streams

    /** A member publishes its camera/microphone (channel 0) or screen (channel 1); null when not in the room. */
    public String publish(String uid, int channel) {
        return members.containsKey(uid) ? publish(uid, channel, streamId(uid, channel)) : null;
    }

    /** Publishes a stream under the id its publisher chose (the phone's own client). */
    public String publish(String uid, int channel, String streamId) {
        Member m = members.get(uid);
        if (m == null) {
            return null;
        }
        Stream s = new Stream(streamId, m, channel);
        streams.put(streamId, s);
        final ZegoStreamInfoModel[] info = {s.toModel()};
        toOthers(uid, IZegoStreamInfoNotify.class, cb -> cb.onUpdate(id, STREAM_ADDED, info));
        return streamId;
    }

    public void stopPublish(String uid, int channel) {
        for (Iterator<Stream> it = streams.values().iterator(); it.hasNext(); ) {
            Stream s = it.next();
            if (s.user.id.equals(uid) && s.channel == channel) {
                it.remove();
                final ZegoStreamInfoModel[] info = {s.toModel()};
                toOthers(uid, IZegoStreamInfoNotify.class, cb -> cb.onUpdate(id, STREAM_DELETED, info));
            }
        }
    }

    private void dropStreams(String uid) {
        stopPublish(uid, 0);
        stopPublish(uid, 1);
    }

    /** Streams published by others than uid, for a member who has just entered. */
    public ZegoStreamInfoModel[] streamsOfOthers(String uid) {
        List<ZegoStreamInfoModel> list = new ArrayList<>();
        for (Stream s : streams.values()) {
            if (!s.user.id.equals(uid)) {
                list.add(s.toModel());
            }
        }
        return list.toArray(new ZegoStreamInfoModel[0]);
    }

    // ---------------------------------------------------------------- member states

    public void setMute(String by, String uid, boolean mute) {
        Member m = members.get(uid);
        if (m == null) {
            return;
        }
        m.mute = mute;
        toOthers(by, IZegoUserCallback.class, cb -> cb.onUserMute(uid, mute));
    }

    public void enableVideo(String by, String uid, boolean enable) {
        Member m = members.get(uid);
        if (m == null) {
            return;
        }
        m.videoEnabled = enable;
        toOthers(by, IZegoUserCallback.class, cb -> cb.onUserVideoEnabled(uid, enable));
    }

    public void setPermissions(String by, String uid, int permissions) {
        Member m = members.get(uid);
        if (m == null) {
            return;
        }
        m.permissions = permissions;
        toOthers(by, IZegoUserCallback.class, cb -> cb.onUserPermissionsChanged(uid, permissions));
    }

    public void setWait(String by, String uid, int waitfor) {
        Member m = members.get(uid);
        if (m == null) {
            return;
        }
        m.waitfor = waitfor;
        toOthers(by, IZegoUserCallback.class, cb -> cb.onUserWaitChanged(uid, waitfor));
    }

    /** Removes a member (host action): it is told, then the others see it leave. */
    public void kickOut(String by, String uid) {
        if (!members.containsKey(uid)) {
            return;
        }
        if (RoomServer.isPhone(this, uid)) {
            toPhone(IZegoRoomCallback.class, cb -> cb.onKickOut(KICKED_BY_HOST, id, ""));
            RoomServer.phoneDropped();
        }
        leave(uid);
    }

    // ---------------------------------------------------------------- room controls

    /** Sets a room control; the others get it as a change. */
    public Control setControl(String by, String key, String value) {
        Control c = new Control(key, value, members.get(by));
        controls.put(key, c);
        if ("roomcontrol_lock_flag".equals(key)) {
            locked = "1".equals(value);
        }
        final String json = c.toJson();
        toOthers(by, IZegoRoomCallback.class, cb -> cb.onRoomControlChanged(id, key, json));
        return c;
    }

    public String controlsJson() {
        JSONArray array = new JSONArray();
        for (Control c : controls.values()) {
            array.put(c.toJsonObject());
        }
        return array.toString();
    }

    /** Host ends the meeting as its phone does: the end flag, then the conference is ended. */
    public void endMeeting(String by) {
        setControl(by, "roomcontrol_end_flag", "1");
        status = STATUS_ENDED;
    }

    /**
     * Sets (isSet) or unsets an assistant. Every member, the setter included, gets the update
     * under the assistant key. Returns the error (ERROR_ASSISTANT_LIMIT when full).
     */
    public int setAssistant(String by, String uid, String name, boolean isSet) {
        Member target = members.get(uid);
        Member existing = null;
        for (Member a : assistants) {
            if (a.id.equals(uid)) {
                existing = a;
            }
        }
        if (isSet && existing == null) {
            if (assistants.size() >= config.optInt("max_assistant_moderator_count")) {
                return ERROR_ASSISTANT_LIMIT;
            }
            assistants.add(new Member(uid, name, 4));
        } else if (!isSet && existing != null) {
            assistants.remove(existing);
        }
        if (target != null) {
            target.role = isSet ? 4 : 2;
            target.permissions = isSet ? -1 : 0;
        }
        assistantSeq++;
        String content;
        try {
            content = new JSONObject().put("assistant_uid", uid).put("assistant_temp_uid", "")
                    .put("nickname", name).put("seq", assistantSeq).put("type", isSet ? 0 : 1).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Control c = new Control("assistant_hosts", content, members.get(by));
        controls.put(c.key, c);
        final String json = c.toJson();
        toOthers(null, IZegoRoomCallback.class, cb -> cb.onRoomControlChanged(id, c.key, json));
        return 0;
    }

    public String assistantsJson() {
        try {
            JSONArray array = new JSONArray();
            for (Member a : assistants) {
                array.put(new JSONObject().put("uid", a.id).put("temp_uid", "").put("nickname", a.name));
            }
            return new JSONObject().put("seq", assistantSeq).put("assistants", array).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- chat

    /** A member sends a chat message; the others receive it. */
    public Message sendMessage(String by, String content) {
        return sendMessage(by, 1, 1, content);
    }

    public Message sendMessage(String by, int type, int category, String content) {
        Message msg = new Message(messages.size() + 1, members.get(by), type, category, content);
        messages.add(msg);
        final ZegoMessageModel[] models = {msg.toModel()};
        toOthers(by, IZegoMessageCallback.class, cb -> cb.onReceiveMessage(id, models));
        return msg;
    }

    /**
     * History page: ascending = the first count messages after fromId; otherwise the last count
     * before fromId (0 = newest). Always in ascending order. haveMore[0] tells whether more remain.
     */
    public ZegoMessageModel[] history(boolean ascending, long fromId, int count, boolean[] haveMore) {
        List<Message> page = new ArrayList<>();
        if (ascending) {
            for (Message m : messages) {
                if (m.id > fromId) {
                    page.add(m);
                }
            }
            haveMore[0] = page.size() > count;
            page = page.subList(0, Math.min(count, page.size()));
        } else {
            for (Message m : messages) {
                if (fromId == 0 || m.id < fromId) {
                    page.add(m);
                }
            }
            haveMore[0] = page.size() > count;
            page = page.subList(Math.max(0, page.size() - count), page.size());
        }
        ZegoMessageModel[] models = new ZegoMessageModel[page.size()];
        for (int i = 0; i < models.length; i++) {
            models[i] = page.get(i).toModel();
        }
        return models;
    }

    /** A server command to the room (e.g. {"cmd":"10006","data":{}} when the meeting time runs out). */
    public void serverCommand(String content) {
        toOthers(null, com.zego.customcommand.IZegoCustomCommandCallback.class,
                cb -> cb.onReceiveCommand(id, "", "", content));
    }

    // ---------------------------------------------------------------- delivery

    /** Posts to the phone (when it is in this room, connected and not the actor itself). */
    <T> void toOthers(String actor, Class<T> type, RoomServer.Event<T> event) {
        if (RoomServer.isPhone(this, actor)) {
            return;
        }
        toPhone(type, event);
    }

    /** Posts to the phone when it is in this room and connected. */
    <T> void toPhone(Class<T> type, RoomServer.Event<T> event) {
        if (RoomServer.phoneConnectedTo(this)) {
            RoomServer.post(type, event);
        }
    }
}
