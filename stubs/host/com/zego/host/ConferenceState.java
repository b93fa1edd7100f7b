// Stand-in for the conference service behind the AppDC library (ZegoConference, ZegoConferenceRoom, the
// user service's search / service data / pushes, share links): in-memory conferences, attendee
// selection, join history, meeting rooms.
package com.zego.host;

import android.text.TextUtils;

import com.zego.appdc.conference.ZegoConferenceInfo;
import com.zego.appdc.conference.ZegoConferenceSettings;
import com.zego.appdc.user.ZegoUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Conferences with their occurrences (a weekly conference has WEEKLY_OCCURRENCES of them, a week
 * apart, sharing one 9-digit number), status 1 not started / 2 running / 4 ended / 8 cancelled
 * (a not-started occurrence whose time has passed counts as ended). Every method answers for
 * the user of this phone: the session account, or the default (guest) user when logged out.
 */
public final class ConferenceState {

    public static final int NOT_STARTED = 1, RUNNING = 2, ENDED = 4, CANCELLED = 8;

    public static final int ERR_UNAUTHORIZED = 2;
    public static final int ERR_FAILED = 4;
    public static final int ERR_NOT_EXIST = 20001;
    public static final int ERR_ENDED = 20002;
    public static final int ERR_PASSWORD = 20003;
    public static final int ERR_IN_PROGRESS = 20005;
    public static final int ERR_DELETED = 20007;
    public static final int ERR_LOCKED = 20011;
    public static final int ERR_LOW_BALANCE = 20016;
    public static final int ERR_PURCHASE = 20019;
    public static final int ERR_SOMEONE_IN = 20024;
    public static final int ERR_NEED_PASSWORD = -10003;
    public static final int ERR_ROOM_OCCUPIED = 40103;
    public static final int ERR_ROOM_GONE = 40108;

    /** Server push types (ServerMessage). */
    public static final int PUSH_ROOM_DELETED = 10004;
    public static final int PUSH_GIFT_OLD_USER = 10007;
    public static final int PUSH_GIFT_NEW_USER = 10008;
    public static final int PUSH_MINUTES = 10009;

    public static final int WEEKLY_OCCURRENCES = 52;
    public static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;
    /** Host of the invitation links. */
    public static final String SHARE_LINK_BASE = "https://meeting.example.com/join";

    /** One person on a conference: a registered user, or an outside e-mail address (userId 0). */
    public static final class Invitee {
        public final long userId;
        public final String email;

        public Invitee(long userId, String email) {
            this.userId = userId;
            this.email = email == null ? "" : email;
        }

        String key() {
            return userId != 0 ? "u" + userId : "m" + email.toLowerCase(Locale.ROOT);
        }
    }

    /** One occurrence. */
    public static final class Instance {
        public final Conference conference;
        public final int index;
        public long begin;
        public int duration;
        public String subject;
        public String password = "";
        public boolean encrypted;
        public boolean hostCam, hostMic, attendeeCam, attendeeMic, waiting;
        public List<Invitee> attendees = new ArrayList<>();
        /** Cloud meeting room, 0 for none. */
        public long roomId;
        public int status = NOT_STARTED;
        public long meetingBegin;

        Instance(Conference conference, int index) {
            this.conference = conference;
            this.index = index;
        }

        public String instanceId() {
            return conference.id + "-" + index;
        }

        public long end() {
            return begin + duration * 60000L;
        }

        /** Status as the server reports it now. */
        public int status() {
            if (status == NOT_STARTED && System.currentTimeMillis() > end()) {
                return ENDED;
            }
            return status;
        }

        void copySettingsFrom(Instance other) {
            subject = other.subject;
            duration = other.duration;
            password = other.password;
            encrypted = other.encrypted;
            hostCam = other.hostCam;
            hostMic = other.hostMic;
            attendeeCam = other.attendeeCam;
            attendeeMic = other.attendeeMic;
            waiting = other.waiting;
            attendees = new ArrayList<>(other.attendees);
            roomId = other.roomId;
        }

        boolean includes(long userId) {
            for (Invitee invitee : attendees) {
                if (invitee.userId == userId) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class Conference {
        public final String id;
        /** Meeting number, 9 digits. */
        public final String token;
        public final long hostId;
        public final long companyId;
        public final long createTime;
        public boolean weekly;
        public boolean enableWaitSetting;
        public boolean locked;
        public final List<Instance> instances = new ArrayList<>();

        Conference(String id, String token, long hostId, long companyId, long createTime) {
            this.id = id;
            this.token = token;
            this.hostId = hostId;
            this.companyId = companyId;
            this.createTime = createTime;
        }

        public Instance instance(String instanceId) {
            for (Instance instance : instances) {
                if (instance.instanceId().equals(instanceId)) {
                    return instance;
                }
            }
            return null;
        }
    }

    /** A cloud meeting room of a company. */
    public static final class MeetingRoom {
        public final long id;
        public final int realId;
        public final long companyId;
        public final String name;
        public final int capacity;

        MeetingRoom(long id, long companyId, String name, int capacity) {
            this.id = id;
            this.realId = (int) id;
            this.companyId = companyId;
            this.name = name;
            this.capacity = capacity;
        }
    }

    /** A join recorded in this phone's history. */
    public static final class HistoryEntry {
        public final String token;
        public final String conferenceId;
        public final long timestamp;
        public final String userId;
        public final String userName;

        HistoryEntry(String token, String conferenceId, long timestamp, String userId, String userName) {
            this.token = token;
            this.conferenceId = conferenceId;
            this.timestamp = timestamp;
            this.userId = userId;
            this.userName = userName;
        }
    }

    /** Delivers a server push (JSON array of {msg_type, content}) to this phone; set by the user stand-in. */
    public interface MessagePush {
        void onMessageChange(String json);
    }

    public static MessagePush messagePush;

    private static final Map<String, Conference> CONFERENCES = new LinkedHashMap<>();
    private static final Map<Long, MeetingRoom> ROOMS = new LinkedHashMap<>();
    private static final Map<String, HistoryEntry> HISTORY = new LinkedHashMap<>();
    /** Pushes kept for users who are not on this phone. */
    private static final Map<Long, List<String>> INBOX = new HashMap<>();
    /** Room grants handed out by joins, oldest first. */
    private static final List<RoomGrants.Grant> GRANTS = new ArrayList<>();
    /** Invitation links handed out, with what they were made for. */
    public static final Map<String, String> SHARE_LINKS = new LinkedHashMap<>();

    /** Attendee selection of the schedule screen (create context), by Invitee.key(). */
    private static Map<String, Invitee> selection;
    private static Map<String, Invitee> savedSelection;

    private static int lastConference;
    private static int lastToken;
    private static long lastGuest;
    private static String defaultUserId;
    private static String defaultUserName;
    private static int defaultUserRole;

    private ConferenceState() {
    }

    static synchronized void reset() {
        CONFERENCES.clear();
        ROOMS.clear();
        HISTORY.clear();
        INBOX.clear();
        SHARE_LINKS.clear();
        GRANTS.clear();
        selection = null;
        savedSelection = null;
        defaultUserId = null;
        defaultUserName = null;
        defaultUserRole = 0;
        messagePush = null;
        Organizations.reset();
    }

    // ---- who asks ----

    /** The user this phone acts for: the session account's id, else the guest id (0 before one exists). */
    public static synchronized long currentUserId() {
        if (AppDcState.session != null) {
            return AppDcState.session.id;
        }
        return defaultUserId == null ? 0 : Long.parseLong(defaultUserId);
    }

    public static synchronized String currentUserName() {
        if (AppDcState.session != null) {
            return AppDcState.session.name;
        }
        return defaultUserName == null ? "" : defaultUserName;
    }

    /** Guest identity of this phone (ZegoAPPDCSDK.getDefaultUserId), made on first use. */
    public static synchronized String defaultUserId() {
        if (defaultUserId == null) {
            defaultUserId = String.valueOf(900000000L + (++lastGuest));
        }
        return defaultUserId;
    }

    public static synchronized void setDefaultUser(String id, String name, int role) {
        defaultUserId = TextUtils.isEmpty(id) ? defaultUserId() : id;
        defaultUserName = name;
        defaultUserRole = role;
    }

    public static synchronized String defaultUserName() {
        return defaultUserName;
    }

    // ---- data set-up (tests) and look-ups ----

    /** A cloud meeting room of a company. */
    public static synchronized MeetingRoom addMeetingRoom(long id, long companyId, String name, int capacity) {
        MeetingRoom room = new MeetingRoom(id, companyId, name, capacity);
        ROOMS.put(id, room);
        return room;
    }

    public static synchronized Conference conference(String id) {
        return CONFERENCES.get(id);
    }

    public static synchronized List<Conference> conferences() {
        return new ArrayList<>(CONFERENCES.values());
    }

    public static synchronized Conference byToken(String token) {
        for (Conference c : CONFERENCES.values()) {
            if (c.token.equals(token)) {
                return c;
            }
        }
        return null;
    }

    public static synchronized List<HistoryEntry> history() {
        return new ArrayList<>(HISTORY.values());
    }

    public static synchronized List<RoomGrants.Grant> grants() {
        return new ArrayList<>(GRANTS);
    }

    public static synchronized long minutes(long userId) {
        return PersonState.profile(userId).conferenceMinutes;
    }

    public static synchronized List<String> inbox(long userId) {
        List<String> list = INBOX.get(userId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---- conferences ----

    /**
     * Schedules a conference from the app's ConferenceBean JSON for hostId. Returns the error, 0 on
     * success; out[0] receives the first occurrence.
     */
    public static synchronized int create(long hostId, String beanJson, Instance[] out) {
        AppDcState.Account host = AppDcState.accounts.get(hostId);
        if (host == null) {
            return ERR_UNAUTHORIZED;
        }
        JSONObject bean;
        try {
            bean = new JSONObject(beanJson);
        } catch (JSONException e) {
            return ERR_FAILED;
        }
        Organizations.Company company = Organizations.companyOf(hostId);
        Conference conference = new Conference("c" + (1000 + ++lastConference), nextToken(), hostId,
                company == null ? 0 : company.id, System.currentTimeMillis());
        conference.enableWaitSetting = company != null
                && (company.edition == Organizations.EDITION_FREE || company.edition == Organizations.EDITION_NORMAL);
        Instance first = new Instance(conference, 0);
        int error = apply(first, bean, company);
        if (error != 0) {
            return error;
        }
        conference.weekly = isWeekly(bean);
        conference.instances.add(first);
        if (conference.weekly) {
            extendWeekly(conference, first);
        }
        error = checkRoom(conference, conference.instances);
        if (error != 0) {
            return error;
        }
        CONFERENCES.put(conference.id, conference);
        HostState.log("conference " + conference.token + " scheduled: " + first.subject);
        out[0] = first;
        return 0;
    }

    /**
     * Changes a conference (bean "flag" 1: the occurrence "instance_id", 2: it and the later ones).
     * Returns the error, 0 on success; out[0] receives the changed occurrence.
     */
    public static synchronized int update(long userId, String beanJson, Instance[] out) {
        JSONObject bean;
        try {
            bean = new JSONObject(beanJson);
        } catch (JSONException e) {
            return ERR_FAILED;
        }
        Conference conference = CONFERENCES.get(bean.optString("id"));
        if (conference == null) {
            return ERR_NOT_EXIST;
        }
        if (conference.hostId != userId) {
            return ERR_UNAUTHORIZED;
        }
        Instance target = conference.instance(bean.optString("instance_id"));
        if (target == null) {
            target = conference.instances.get(0);
        }
        int status = target.status();
        if (status == ENDED || status == CANCELLED) {
            return ERR_ENDED;
        }
        Instance changed = new Instance(conference, target.index);
        changed.begin = target.begin;
        int error = apply(changed, bean, Organizations.company(conference.companyId));
        if (error != 0) {
            return error;
        }
        boolean weekly = isWeekly(bean);
        if (status == RUNNING && (changed.begin != target.begin || changed.duration != target.duration
                || !changed.subject.equals(target.subject) || !changed.password.equals(target.password)
                || weekly != conference.weekly)) {
            return ERR_SOMEONE_IN;
        }
        boolean series = bean.optInt("flag") == 2 || conference.instances.size() == 1;
        List<Instance> affected = new ArrayList<>();
        for (Instance instance : conference.instances) {
            if (instance == target || (series && instance.index > target.index && instance.status() == NOT_STARTED)) {
                affected.add(instance);
            }
        }
        List<Instance> probe = new ArrayList<>();
        for (Instance instance : affected) {
            Instance p = new Instance(conference, instance.index);
            p.copySettingsFrom(changed);
            p.begin = changed.begin + (instance.index - target.index) * WEEK_MS;
            probe.add(p);
        }
        error = checkRoom(conference, probe);
        if (error != 0) {
            return error;
        }
        for (int i = 0; i < affected.size(); i++) {
            Instance instance = affected.get(i);
            instance.copySettingsFrom(changed);
            instance.begin = probe.get(i).begin;
        }
        if (series && weekly != conference.weekly) {
            if (weekly) {
                conference.weekly = true;
                extendWeekly(conference, target);
            } else {
                conference.weekly = false;
                int from = target.index;
                conference.instances.removeIf(instance -> instance.index > from
                        && instance.status() == NOT_STARTED);
            }
        }
        HostState.log("conference " + conference.token + " changed: " + target.subject);
        out[0] = target;
        return 0;
    }

    /** Cancels an occurrence (flag 1) or it and the later ones (flag 2), by userId. */
    public static synchronized int cancel(long userId, String conferenceId, String instanceId, int flag) {
        Conference conference = CONFERENCES.get(conferenceId);
        if (conference == null) {
            return ERR_NOT_EXIST;
        }
        if (conference.hostId != userId) {
            return ERR_UNAUTHORIZED;
        }
        Instance target = conference.instance(instanceId);
        if (target == null) {
            return ERR_NOT_EXIST;
        }
        int status = target.status();
        if (status == RUNNING) {
            return ERR_IN_PROGRESS;
        }
        if (status != NOT_STARTED) {
            return ERR_ENDED;
        }
        for (Instance instance : conference.instances) {
            if (instance == target || (flag == 2 && instance.index > target.index && instance.status() == NOT_STARTED)) {
                instance.status = CANCELLED;
            }
        }
        HostState.log("conference " + conference.token + " cancelled (" + (flag == 2 ? "series" : "occurrence") + ")");
        return 0;
    }

    /** Ends a running conference (the host leaves with "end"). */
    public static synchronized void end(String conferenceId) {
        Conference conference = CONFERENCES.get(conferenceId);
        if (conference != null) {
            for (Instance instance : conference.instances) {
                if (instance.status == RUNNING) {
                    instance.status = ENDED;
                }
            }
        }
    }

    /** The conference lists: the user's occurrences (as host or attendee; a company admin's "all" also
     *  sees the company's), status in the bit mask, begin in [begin, end] (end 0: open), page from 1. */
    public static synchronized String query(long userId, long begin, long end, int status, int page, int count,
                                            boolean includeAll) {
        List<Instance> found = new ArrayList<>();
        Organizations.Member member = Organizations.membership(userId);
        boolean admin = includeAll && member != null && member.admin;
        for (Conference conference : CONFERENCES.values()) {
            for (Instance instance : conference.instances) {
                boolean visible = conference.hostId == userId || instance.includes(userId)
                        || (admin && conference.companyId == member.companyId);
                if (visible && (instance.status() & status) != 0 && instance.begin >= begin
                        && (end == 0 || instance.begin <= end)) {
                    found.add(instance);
                }
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(a.begin, b.begin));
        int from = count > 0 ? Math.max(0, (page - 1) * count) : 0;
        int to = count > 0 ? Math.min(found.size(), from + count) : found.size();
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) {
            list.put(toJson(found.get(i), userId));
        }
        try {
            return new JSONObject().put("conference_list", list).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Begin times of the user's not-started or running occurrences in [begin, end). */
    public static synchronized long[] schedule(long userId, long begin, long end) {
        List<Long> times = new ArrayList<>();
        for (Conference conference : CONFERENCES.values()) {
            for (Instance instance : conference.instances) {
                if ((conference.hostId == userId || instance.includes(userId))
                        && (instance.status() & (NOT_STARTED | RUNNING)) != 0
                        && instance.begin >= begin && instance.begin < end) {
                    times.add(instance.begin);
                }
            }
        }
        long[] array = new long[times.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = times.get(i);
        }
        return array;
    }

    /** The occurrence, or null when it does not exist. */
    public static synchronized Instance instance(String conferenceId, String instanceId) {
        Conference conference = CONFERENCES.get(conferenceId);
        if (conference == null) {
            return null;
        }
        Instance instance = conference.instance(instanceId);
        return instance != null ? instance : conference.instances.get(0);
    }

    /** Whether the user may see the occurrence (and its password). */
    public static synchronized boolean canSee(long userId, Instance instance) {
        Organizations.Member member = Organizations.membership(userId);
        return instance.conference.hostId == userId || instance.includes(userId)
                || (member != null && member.admin && member.companyId == instance.conference.companyId);
    }

    /**
     * Join by number: picks the running occurrence, else the next one not yet over, checks the
     * password and the host's minutes, starts it and grants this phone's user a room token.
     * Returns the error, 0 on success; grant[0] receives the grant.
     */
    public static synchronized int attend(String token, String password, boolean recordHistory,
                                          RoomGrants.Grant[] grant) {
        Conference conference = byToken(token);
        if (conference == null) {
            return ERR_NOT_EXIST;
        }
        Instance chosen = null;
        boolean anyEnded = false;
        for (Instance instance : conference.instances) {
            int status = instance.status();
            if (status == RUNNING) {
                chosen = instance;
                break;
            }
            if (status == NOT_STARTED && chosen == null) {
                chosen = instance;
            }
            anyEnded |= status == ENDED;
        }
        if (chosen == null) {
            return anyEnded ? ERR_ENDED : ERR_DELETED;
        }
        long userId = currentUserId();
        if (userId == 0) {
            userId = Long.parseLong(defaultUserId());
        }
        boolean isHost = userId == conference.hostId;
        if (conference.locked && !isHost) {
            return ERR_LOCKED;
        }
        if (chosen.encrypted && !isHost) {
            if (TextUtils.isEmpty(password)) {
                return ERR_NEED_PASSWORD;
            }
            if (!password.equals(chosen.password)) {
                return ERR_PASSWORD;
            }
        }
        if (Organizations.companyOf(conference.hostId) == null && minutes(conference.hostId) <= 0) {
            return isHost ? ERR_PURCHASE : ERR_LOW_BALANCE;
        }
        long now = System.currentTimeMillis();
        chosen.status = RUNNING;
        if (chosen.meetingBegin == 0) {
            chosen.meetingBegin = now;
        }
        String userName = currentUserName();
        if (recordHistory) {
            HISTORY.remove(conference.token);
            HISTORY.put(conference.token, new HistoryEntry(conference.token, conference.id, now,
                    String.valueOf(userId), userName));
        }
        AppDcState.Account host = AppDcState.accounts.get(conference.hostId);
        Organizations.Company company = Organizations.company(conference.companyId);
        RoomGrants.Grant g = new RoomGrants.Grant();
        g.conferenceId = conference.id;
        g.conTokenId = conference.token;
        g.roomName = chosen.subject;
        g.creatorId = conference.hostId;
        g.creatorName = host == null ? "" : host.name;
        g.password = chosen.password;
        g.beginTimestampMs = chosen.begin;
        g.durationMin = chosen.duration;
        g.companyId = conference.companyId;
        g.companyName = company == null ? "" : company.name;
        g.userId = userId;
        g.userName = userName;
        g.role = isHost ? 1 : 2;
        g.permissions = isHost ? -1 : 0;
        g.cameraOn = isHost ? chosen.hostCam : chosen.attendeeCam;
        g.micOn = isHost ? chosen.hostMic : chosen.attendeeMic;
        RoomGrants.grant(g);
        GRANTS.add(g);
        HostState.log("user " + userId + " joins conference " + conference.token);
        grant[0] = g;
        return 0;
    }

    /** Conference info handed over with a join. */
    public static synchronized ZegoConferenceInfo info(String conferenceId) {
        Conference conference = CONFERENCES.get(conferenceId);
        Instance running = null;
        for (Instance instance : conference.instances) {
            if (instance.status == RUNNING) {
                running = instance;
            }
        }
        AppDcState.Account host = AppDcState.accounts.get(conference.hostId);
        Organizations.Company company = Organizations.company(conference.companyId);
        ZegoConferenceInfo info = new ZegoConferenceInfo(conference.id, conference.token);
        info.setCreatorId(conference.hostId);
        info.setCreatorName(host == null ? "" : host.name);
        info.setCompanyId(conference.companyId);
        info.setCompanyName(company == null ? "" : company.name);
        info.setCreateTime(conference.createTime);
        info.setAttendTime(running == null ? 0 : running.meetingBegin);
        ZegoConferenceSettings settings = new ZegoConferenceSettings();
        if (running != null) {
            settings.setEnableHostCam(running.hostCam);
            settings.setEnableHostMic(running.hostMic);
            settings.setEnableAttendeeCam(running.attendeeCam);
            settings.setEnableAttendeeMic(running.attendeeMic);
        }
        info.setSettings(settings);
        return info;
    }

    /** This phone's join history as the library hands it out: values are JSON strings. */
    public static synchronized String historyJson() {
        JSONObject json = new JSONObject();
        try {
            for (HistoryEntry entry : HISTORY.values()) {
                json.put(entry.token, new JSONObject()
                        .put("con_token_id", entry.token)
                        .put("conference_id", entry.conferenceId)
                        .put("timestamp", entry.timestamp)
                        .put("user_id", entry.userId)
                        .put("user_name", entry.userName)
                        .toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static synchronized void removeHistory(String token) {
        HISTORY.remove(token);
    }

    // ---- attendee selection (create context) ----

    /** A new selection holding the session user. */
    public static synchronized void createContext() {
        selection = new LinkedHashMap<>();
        savedSelection = null;
        long userId = currentUserId();
        if (AppDcState.accounts.containsKey(userId)) {
            Invitee self = new Invitee(userId, AppDcState.accounts.get(userId).email);
            selection.put(self.key(), self);
        }
    }

    public static synchronized void freeContext() {
        selection = null;
        savedSelection = null;
    }

    private static Map<String, Invitee> selection() {
        if (selection == null) {
            selection = new LinkedHashMap<>();
        }
        return selection;
    }

    /** Adds {"id","email"}; answers the added user as selected. */
    public static synchronized ZegoUserInfo[] addUser(String json) {
        Invitee invitee = invitee(json);
        selection().put(invitee.key(), invitee);
        return new ZegoUserInfo[]{userInfo(invitee, ZegoUserInfo.SelectedStatusYes)};
    }

    public static synchronized ZegoUserInfo[] removeUser(String json) {
        Invitee invitee = invitee(json);
        selection().remove(invitee.key());
        return new ZegoUserInfo[]{userInfo(invitee, ZegoUserInfo.SelectedStatusNo)};
    }

    /** Selects every user of a department and its sub-departments; answers the department and them. */
    public static synchronized ZegoUserInfo[] addDepartment(long departmentId) {
        return changeDepartment(departmentId, true);
    }

    public static synchronized ZegoUserInfo[] removeDepartment(long departmentId) {
        return changeDepartment(departmentId, false);
    }

    private static ZegoUserInfo[] changeDepartment(long departmentId, boolean add) {
        Organizations.Member me = Organizations.membership(currentUserId());
        List<ZegoUserInfo> list = new ArrayList<>();
        if (me == null) {
            return new ZegoUserInfo[0];
        }
        int status = add ? ZegoUserInfo.SelectedStatusYes : ZegoUserInfo.SelectedStatusNo;
        ZegoUserInfo dept = departmentInfo(me.companyId, departmentId);
        dept.setSelectedStatus(status);
        list.add(dept);
        for (long userId : Organizations.usersUnder(me.companyId, departmentId)) {
            Invitee invitee = new Invitee(userId, AppDcState.accounts.get(userId).email);
            if (add) {
                selection().put(invitee.key(), invitee);
            } else {
                selection().remove(invitee.key());
            }
            list.add(userInfo(invitee, status));
        }
        return list.toArray(new ZegoUserInfo[0]);
    }

    /** Sub-departments and users of a department of the user's company (0: the company's top level). */
    public static synchronized ZegoUserInfo[] departmentMembers(long departmentId) {
        Organizations.Member me = Organizations.membership(currentUserId());
        List<ZegoUserInfo> list = new ArrayList<>();
        if (me == null) {
            return new ZegoUserInfo[0];
        }
        for (Organizations.Department child : Organizations.children(me.companyId, departmentId)) {
            ZegoUserInfo info = departmentInfo(me.companyId, child.id);
            boolean all = true;
            List<Long> users = Organizations.usersUnder(me.companyId, child.id);
            for (long userId : users) {
                all &= selection().containsKey("u" + userId);
            }
            info.setSelectedStatus(all && !users.isEmpty() ? ZegoUserInfo.SelectedStatusYes : ZegoUserInfo.SelectedStatusNo);
            list.add(info);
        }
        for (long userId : Organizations.usersIn(me.companyId, departmentId)) {
            list.add(userInfo(new Invitee(userId, AppDcState.accounts.get(userId).email), -1));
        }
        return list.toArray(new ZegoUserInfo[0]);
    }

    public static synchronized ZegoUserInfo[] selectedMembers() {
        List<ZegoUserInfo> list = new ArrayList<>();
        for (Invitee invitee : selection().values()) {
            list.add(userInfo(invitee, ZegoUserInfo.SelectedStatusYes));
        }
        return list.toArray(new ZegoUserInfo[0]);
    }

    /** Marks each given user selected (1) or not (2), in place. */
    public static synchronized ZegoUserInfo[] markSelected(ZegoUserInfo[] users) {
        if (users != null) {
            for (ZegoUserInfo user : users) {
                String key = user.isUser() ? new Invitee(user.id(), user.email()).key() : null;
                user.setSelectedStatus(key != null && selection().containsKey(key)
                        ? ZegoUserInfo.SelectedStatusYes : ZegoUserInfo.SelectedStatusNo);
            }
        }
        return users;
    }

    public static synchronized void saveSelection() {
        savedSelection = new LinkedHashMap<>(selection());
    }

    public static synchronized ZegoUserInfo[] restoreSelection() {
        if (savedSelection != null) {
            selection = new LinkedHashMap<>(savedSelection);
        }
        return selectedMembers();
    }

    // ---- people search (ZegoUser.searchInformation) ----

    /**
     * Style bits: 1 name, 2 phone, 4 e-mail, 8 department name. A full search (a user without a
     * company) finds registered users by exact phone or e-mail; otherwise the caller's company is
     * searched for the keyword anywhere in the chosen fields.
     */
    public static synchronized ZegoUserInfo[] search(String keyword, int style, boolean fullSearch) {
        List<ZegoUserInfo> found = new ArrayList<>();
        String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) {
            return new ZegoUserInfo[0];
        }
        long me = currentUserId();
        Organizations.Member member = Organizations.membership(me);
        if (fullSearch || member == null) {
            for (AppDcState.Account account : AppDcState.accounts.values()) {
                boolean match = ((style & 2) != 0 && kw.equals(account.phone))
                        || ((style & 4) != 0 && account.email != null && kw.equals(account.email.toLowerCase(Locale.ROOT)));
                if (match) {
                    found.add(userInfo(new Invitee(account.id, account.email), -1));
                }
            }
            return found.toArray(new ZegoUserInfo[0]);
        }
        if ((style & 8) != 0) {
            for (Organizations.Department d : departments(member.companyId, 0)) {
                if (d.name.toLowerCase(Locale.ROOT).contains(kw)) {
                    found.add(departmentInfo(member.companyId, d.id));
                }
            }
        }
        for (long userId : Organizations.users(member.companyId)) {
            AppDcState.Account account = AppDcState.accounts.get(userId);
            boolean match = ((style & 1) != 0 && account.name != null && account.name.toLowerCase(Locale.ROOT).contains(kw))
                    || ((style & 2) != 0 && account.phone != null && account.phone.contains(kw))
                    || ((style & 4) != 0 && account.email != null && account.email.toLowerCase(Locale.ROOT).contains(kw));
            if (match) {
                found.add(userInfo(new Invitee(userId, account.email), -1));
            }
        }
        return found.toArray(new ZegoUserInfo[0]);
    }

    private static List<Organizations.Department> departments(long companyId, long parentId) {
        List<Organizations.Department> list = new ArrayList<>();
        for (Organizations.Department d : Organizations.children(companyId, parentId)) {
            list.add(d);
            list.addAll(departments(companyId, d.id));
        }
        return list;
    }

    // ---- meeting rooms (ZegoConferenceRoom) ----

    /**
     * The company removes a cloud meeting room. The registered attendees of each conference booked in it
     * (an occurrence not started) are told, once per conference: push 10004 with the conference's subject
     * and the time of its first such occurrence. The bookings keep the room's id (a change must pick another).
     */
    public static synchronized void removeMeetingRoom(long roomId) {
        if (ROOMS.remove(roomId) == null) {
            return;
        }
        HostState.log("meeting room " + roomId + " removed");
        for (Conference conference : CONFERENCES.values()) {
            Set<Long> told = new LinkedHashSet<>();
            for (Instance instance : conference.instances) {
                if (instance.roomId != roomId || instance.status() != NOT_STARTED) {
                    continue;
                }
                String notice = instance.subject + " "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(instance.begin));
                for (Invitee invitee : instance.attendees) {
                    if (invitee.userId != 0 && told.add(invitee.userId)) {
                        push(invitee.userId, PUSH_ROOM_DELETED, notice);
                    }
                }
            }
        }
    }

    /** Rooms of the user's company free in [begin, end) (bookings of conferenceId itself do not count). */
    public static synchronized String availableRooms(long userId, long begin, long end, String conferenceId) {
        JSONArray list = new JSONArray();
        Organizations.Company company = Organizations.companyOf(userId);
        for (MeetingRoom room : ROOMS.values()) {
            if (company != null && room.companyId == company.id && bookings(room, begin, end, conferenceId).isEmpty()) {
                list.put(roomJson(room, null));
            }
        }
        try {
            return new JSONObject().put("room_list", list).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** All rooms of the user's company with their bookings in [begin, end]. */
    public static synchronized String arrangements(long userId, long begin, long end) {
        JSONArray list = new JSONArray();
        Organizations.Company company = Organizations.companyOf(userId);
        for (MeetingRoom room : ROOMS.values()) {
            if (company != null && room.companyId == company.id) {
                list.put(roomJson(room, bookings(room, begin, end + 1, null)));
            }
        }
        try {
            return new JSONObject().put("room_arrangements", list).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Instance> bookings(MeetingRoom room, long begin, long end, String exceptConference) {
        List<Instance> list = new ArrayList<>();
        for (Conference conference : CONFERENCES.values()) {
            if (conference.id.equals(exceptConference)) {
                continue;
            }
            for (Instance instance : conference.instances) {
                int status = instance.status();
                if (instance.roomId == room.id && (status == NOT_STARTED || status == RUNNING)
                        && instance.begin < end && begin < instance.end()) {
                    list.add(instance);
                }
            }
        }
        return list;
    }

    private static JSONObject roomJson(MeetingRoom room, List<Instance> bookings) {
        try {
            Instance occupying = null;
            for (Conference conference : CONFERENCES.values()) {
                for (Instance instance : conference.instances) {
                    if (instance.roomId == room.id && instance.status == RUNNING) {
                        occupying = instance;
                    }
                }
            }
            JSONObject json = new JSONObject()
                    .put("id", room.id)
                    .put("real_id", room.realId)
                    .put("name", room.name)
                    .put("capacity", room.capacity)
                    .put("occupied", occupying != null)
                    .put("occupied_by", occupying == null ? "" : occupying.subject);
            if (bookings != null) {
                JSONArray list = new JSONArray();
                for (Instance b : bookings) {
                    list.put(new JSONObject().put("id", b.conference.id).put("begin_timestamp", b.begin)
                            .put("duration", b.duration));
                }
                json.put("conference_list", list);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int checkRoom(Conference conference, List<Instance> instances) {
        for (Instance instance : instances) {
            if (instance.roomId == 0) {
                continue;
            }
            MeetingRoom room = ROOMS.get(instance.roomId);
            if (room == null || room.companyId != conference.companyId) {
                return ERR_ROOM_GONE;
            }
            if (!bookings(room, instance.begin, instance.end(), conference.id).isEmpty()) {
                return ERR_ROOM_OCCUPIED;
            }
        }
        return 0;
    }

    // ---- service data, pushes, share links ----

    public static synchronized String serviceDataJson(long userId) {
        try {
            return new JSONObject().put("data", new JSONObject().put("con_time", minutes(userId))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a user's remaining minutes and tells the user (push 10009) if on this phone. */
    public static void setMinutes(long userId, long minutes) {
        synchronized (ConferenceState.class) {
            PersonState.profile(userId).conferenceMinutes = minutes;
        }
        push(userId, PUSH_MINUTES, String.valueOf(minutes));
    }

    /** Gives a user minutes (push 10007, or 10008 for a newly registered user); content = minutes given. */
    public static void gift(long userId, long minutes, boolean newUser) {
        synchronized (ConferenceState.class) {
            PersonState.profile(userId).conferenceMinutes += minutes;
        }
        push(userId, newUser ? PUSH_GIFT_NEW_USER : PUSH_GIFT_OLD_USER, String.valueOf(minutes));
    }

    /** A server push to a user: delivered at once when the user holds this phone's session, else kept. */
    public static void push(long userId, int type, String content) {
        String json;
        try {
            json = new JSONArray().put(new JSONObject().put("msg_type", type).put("content", content)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MessagePush delivery;
        synchronized (ConferenceState.class) {
            INBOX.computeIfAbsent(userId, k -> new ArrayList<>()).add(json);
            delivery = AppDcState.session != null && AppDcState.session.id == userId ? messagePush : null;
        }
        HostState.log("push " + type + " to user " + userId + ": " + content);
        if (delivery != null) {
            delivery.onMessageChange(json);
        }
    }

    /** An invitation link for the conference described by the share JSON ("conference_id" = number). */
    public static synchronized String shareLink(String shareJson) {
        String number;
        try {
            number = new JSONObject(shareJson).getString("conference_id");
        } catch (JSONException e) {
            return null;
        }
        if (byToken(number) == null) {
            return null;
        }
        String link = SHARE_LINK_BASE + "?rn=" + number;
        SHARE_LINKS.put(link, shareJson);
        return link;
    }

    // ---- JSON ----

    /** An occurrence as the app's ConferenceListBean reads it, seen by viewerId. */
    public static synchronized JSONObject toJson(Instance instance, long viewerId) {
        Conference conference = instance.conference;
        AppDcState.Account host = AppDcState.accounts.get(conference.hostId);
        boolean isHost = conference.hostId == viewerId;
        try {
            JSONArray attendees = new JSONArray();
            for (Invitee invitee : instance.attendees) {
                AppDcState.Account account = AppDcState.accounts.get(invitee.userId);
                attendees.put(new JSONObject()
                        .put("id", invitee.userId)
                        .put("name", account == null ? invitee.email : account.name)
                        .put("email", account == null ? invitee.email : nonNull(account.email))
                        .put("cellphone", account == null ? "" : nonNull(account.phone)));
            }
            JSONObject json = new JSONObject()
                    .put("id", conference.id)
                    .put("instance_id", instance.instanceId())
                    .put("con_token_id", conference.token)
                    .put("subject", instance.subject)
                    .put("begin_timestamp", instance.begin)
                    .put("duration", instance.duration)
                    .put("status", instance.status())
                    .put("host", new JSONObject()
                            .put("id", conference.hostId)
                            .put("name", host == null ? "" : host.name)
                            .put("cellphone", host == null ? "" : nonNull(host.phone))
                            .put("country_code", host == null || host.countryCode == null ? "" : "+" + host.countryCode))
                    .put("attendee_count", instance.attendees.size())
                    .put("attendees", attendees)
                    .put("recurrence", new JSONObject().put("freq", conference.weekly ? "weekly" : ""))
                    .put("can_modify", isHost)
                    .put("meeting_begintimestamp", instance.meetingBegin)
                    .put("flag", 0)
                    .put("password", isHost ? instance.password : "")
                    .put("encrypted", instance.encrypted)
                    .put("locked", conference.locked ? 1 : 0)
                    .put("is_global_accelerate", false)
                    .put("settings", new JSONObject()
                            .put("enable_host_cam", instance.hostCam)
                            .put("enable_host_mic", instance.hostMic)
                            .put("enable_attendee_cam", instance.attendeeCam)
                            .put("enable_attendee_mic", instance.attendeeMic)
                            .put("recording_policy", new JSONObject()
                                    .put("allow_attendee_recording", false)
                                    .put("automatic_recording", false)))
                    .put("enable_wait", instance.waiting)
                    .put("enable_wait_setting", conference.enableWaitSetting);
            MeetingRoom room = ROOMS.get(instance.roomId);
            if (room != null) {
                json.put("room", roomJson(room, null));
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ZegoUserInfo userInfo(long userId) {
        AppDcState.Account account = AppDcState.accounts.get(userId);
        return userInfo(new Invitee(userId, account == null ? "" : account.email), -1);
    }

    private static ZegoUserInfo userInfo(Invitee invitee, int selectedStatus) {
        ZegoUserInfo info = new ZegoUserInfo(invitee.userId);
        AppDcState.Account account = AppDcState.accounts.get(invitee.userId);
        info.setIsUser(true);
        info.setEmail(invitee.email);
        info.setName(account == null ? invitee.email : account.name);
        info.setShortName(account == null ? invitee.email : AppDcState.shortName(account.name));
        info.setCellphone(account == null ? "" : nonNull(account.phone));
        info.setCountryCode(account == null || account.countryCode == null ? "" : "+" + account.countryCode);
        Organizations.Member member = Organizations.membership(invitee.userId);
        if (member != null) {
            Organizations.Company company = Organizations.company(member.companyId);
            Organizations.Department department = Organizations.department(member.departmentId);
            info.setCompanyId(member.companyId);
            info.setCompanyName(company == null ? "" : company.name);
            info.setDepartmentId(member.departmentId);
            info.setDepartment(department == null ? "" : department.name);
            info.setIsAdmin(member.admin);
        }
        info.setSelectedStatus(selectedStatus >= 0 ? selectedStatus
                : selection != null && selection.containsKey(invitee.key())
                ? ZegoUserInfo.SelectedStatusYes : ZegoUserInfo.SelectedStatusNo);
        return info;
    }

    private static ZegoUserInfo departmentInfo(long companyId, long departmentId) {
        ZegoUserInfo info = new ZegoUserInfo(departmentId);
        Organizations.Department department = Organizations.department(departmentId);
        Organizations.Company company = Organizations.company(companyId);
        info.setIsUser(false);
        info.setName(department == null ? (company == null ? "" : company.name) : department.name);
        info.setShortName(info.name());
        info.setDepartmentId(departmentId);
        info.setDepartment(info.name());
        info.setCompanyId(companyId);
        info.setCompanyName(company == null ? "" : company.name);
        info.setSelectedStatus(ZegoUserInfo.SelectedStatusNo);
        return info;
    }

    // ---- helpers ----

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String nextToken() {
        // 9 digits; successive numbers are spread over the range
        return String.valueOf(100000000L + (++lastToken * 7919L * 1009L) % 900000000L);
    }

    private static boolean isWeekly(JSONObject bean) {
        JSONObject recurrence = bean.optJSONObject("recurrence");
        return recurrence != null && "weekly".equals(recurrence.optString("freq"));
    }

    private static Invitee invitee(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new Invitee(o.optLong("id"), o.optString("email", ""));
        } catch (JSONException e) {
            return new Invitee(0, json);
        }
    }

    /** Fills an occurrence from the bean JSON; 4 for a bean the server refuses. */
    private static int apply(Instance instance, JSONObject bean, Organizations.Company company) {
        String subject = bean.optString("subject", "").trim();
        int duration = bean.optInt("duration");
        long begin = bean.optLong("begin_timestamp");
        if (subject.isEmpty() || duration <= 0 || begin <= 0) {
            return ERR_FAILED;
        }
        instance.subject = subject;
        instance.duration = duration;
        instance.begin = begin;
        String password = bean.isNull("password") ? "" : bean.optString("password", "");
        instance.encrypted = bean.optBoolean("isEncrypt") && !password.isEmpty();
        instance.password = instance.encrypted ? password : "";
        JSONObject settings = bean.optJSONObject("settings");
        if (settings != null) {
            instance.hostCam = settings.optBoolean("enable_host_cam");
            instance.hostMic = settings.optBoolean("enable_host_mic");
            instance.attendeeCam = settings.optBoolean("enable_attendee_cam");
            instance.attendeeMic = settings.optBoolean("enable_attendee_mic");
            instance.waiting = settings.optBoolean("enable_wait");
        }
        instance.attendees = new ArrayList<>();
        Set<String> keys = new LinkedHashSet<>();
        JSONArray attendees = bean.optJSONArray("attendees");
        for (int i = 0; attendees != null && i < attendees.length(); i++) {
            JSONObject a = attendees.optJSONObject(i);
            Invitee invitee = new Invitee(a.optLong("id"), a.optString("email", ""));
            if ((invitee.userId != 0 || !invitee.email.isEmpty()) && keys.add(invitee.key())) {
                instance.attendees.add(invitee);
            }
        }
        JSONObject room = bean.optJSONObject("room");
        instance.roomId = room != null && company != null && company.mode == Organizations.MODE_CLOUD_ROOM
                ? room.optLong("id") : 0;
        return 0;
    }

    private static void extendWeekly(Conference conference, Instance from) {
        int last = conference.instances.get(conference.instances.size() - 1).index;
        for (int index = last + 1; index < from.index + WEEKLY_OCCURRENCES; index++) {
            Instance next = new Instance(conference, index);
            next.copySettingsFrom(from);
            next.begin = from.begin + (index - from.index) * WEEK_MS;
            conference.instances.add(next);
        }
    }
}
