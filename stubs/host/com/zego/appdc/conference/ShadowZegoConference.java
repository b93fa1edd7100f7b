// Stand-in for the native side of com.zego.appdc.conference.ZegoConference (library ZegoAppDC): the conference service.
package com.zego.appdc.conference;

import com.zego.appdc.user.ZegoUserInfo;
import com.zego.host.AppDcState;
import com.zego.host.ConferenceState;
import com.zego.host.HostState;
import com.zego.host.Room;
import com.zego.host.RoomGrants;
import com.zego.host.RoomServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Consumer;

/**
 * Answers from ConferenceState for the user of this phone; every request returns a new id and is
 * answered later on the main looper.
 */
@Implements(ZegoConference.class)
public class ShadowZegoConference {

    private IZegoConferenceCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoConferenceCallback callback) {
        this.callback = callback;
    }

    // ---- attendee selection of the schedule screen ----

    @Implementation
    protected int native_createContext() {
        ConferenceState.createContext();
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onCreateContext(seq, 0));
    }

    @Implementation
    protected int native_freeContext() {
        ConferenceState.freeContext();
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onFreeContext(seq, 0));
    }

    @Implementation
    protected int native_addUser(String json) {
        final ZegoUserInfo[] users = ConferenceState.addUser(json);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onAddUser(seq, 0, users));
    }

    @Implementation
    protected int native_removeUser(String json) {
        final ZegoUserInfo[] users = ConferenceState.removeUser(json);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onRemoveUser(seq, 0, users));
    }

    @Implementation
    protected int native_addDepartment(long id) {
        final ZegoUserInfo[] users = ConferenceState.addDepartment(id);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onAddDepartment(seq, 0, users));
    }

    @Implementation
    protected int native_removeDepartment(long id) {
        final ZegoUserInfo[] users = ConferenceState.removeDepartment(id);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onRemoveDepartment(seq, 0, users));
    }

    @Implementation
    protected int native_getDepartmentMembers(long id) {
        final ZegoUserInfo[] users = ConferenceState.departmentMembers(id);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onGetDepartmentMembers(seq, 0, users));
    }

    @Implementation
    protected int native_getSelectedMembers() {
        final ZegoUserInfo[] users = ConferenceState.selectedMembers();
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onGetSelectedMembers(seq, 0, users));
    }

    @Implementation
    protected int native_getSelectedMembersFrom(ZegoUserInfo[] users) {
        ConferenceState.markSelected(users);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onGetSelectedMembersFrom(seq, 0, users));
    }

    @Implementation
    protected int native_saveSelectedMembers() {
        ConferenceState.saveSelection();
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onSaveSelectedMembers(seq, 0));
    }

    @Implementation
    protected int native_restoreSelectedMembers() {
        final ZegoUserInfo[] users = ConferenceState.restoreSelection();
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onRestoreSelectedMembers(seq, 0, users));
    }

    // ---- conferences ----

    @Implementation
    protected int native_create(String info) {
        ConferenceState.Instance[] out = new ConferenceState.Instance[1];
        long userId = ConferenceState.currentUserId();
        int error = AppDcState.session == null ? ConferenceState.ERR_UNAUTHORIZED
                : ConferenceState.create(userId, info, out);
        String detail = error == 0 ? detailJson(out[0], userId) : "";
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onCreate(seq, error, detail));
    }

    @Implementation
    protected int native_update(String info) {
        ConferenceState.Instance[] out = new ConferenceState.Instance[1];
        long userId = ConferenceState.currentUserId();
        int error = AppDcState.session == null ? ConferenceState.ERR_UNAUTHORIZED
                : ConferenceState.update(userId, info, out);
        String detail = error == 0 ? detailJson(out[0], userId) : "";
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onUpdate(seq, error, detail));
    }

    @Implementation
    protected int native_cancel(String conferenceId, String instanceId, int flag) {
        int error = ConferenceState.cancel(ConferenceState.currentUserId(), conferenceId, instanceId, flag);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onCancel(seq, error));
    }

    @Implementation
    protected int native_getInformation(String conferenceId, String instanceId) {
        ConferenceState.Instance instance = ConferenceState.instance(conferenceId, instanceId);
        long userId = ConferenceState.currentUserId();
        String json = instance == null ? "" : ConferenceState.toJson(instance, userId).toString();
        int error = instance == null ? ConferenceState.ERR_NOT_EXIST : 0;
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onGetInformation(seq, error, json));
    }

    @Implementation
    protected int native_getPassword(String conferenceId, String instanceId) {
        ConferenceState.Instance instance = ConferenceState.instance(conferenceId, instanceId);
        int error = instance == null ? ConferenceState.ERR_NOT_EXIST
                : ConferenceState.canSee(ConferenceState.currentUserId(), instance) ? 0 : ConferenceState.ERR_UNAUTHORIZED;
        String password = error == 0 ? instance.password : "";
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onGetPassword(seq, error, password));
    }

    @Implementation
    protected int native_query(ZegoConferenceQuery query) {
        String json = ConferenceState.query(ConferenceState.currentUserId(), query.beginTimestamp(),
                query.endTimestamp(), query.status(), query.page(), query.count(), query.isIncludeAll() == 1);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onQuery(seq, 0, json));
    }

    @Implementation
    protected int native_getSchedule(long begin, long end) {
        long[] times = ConferenceState.schedule(ConferenceState.currentUserId(), begin, end);
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onGetSchedule(seq, 0, times));
    }

    /** Join: the room token of the grant goes to the app with the conference info. */
    @Implementation
    protected int native_attend(String token, String password, boolean recordHistory) {
        RoomGrants.Grant[] grant = new RoomGrants.Grant[1];
        int error = ConferenceState.attend(token, password, recordHistory, grant);
        ZegoConferenceInfo info = error == 0 ? ConferenceState.info(grant[0].conferenceId) : null;
        String roomToken = error == 0 ? grant[0].token : null;
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onAttend(seq, error, info, roomToken));
    }

    /** The conference this user is in on another client (a running room holding the user), with its platform. */
    @Implementation
    protected int native_getAttendStatus(IZegoConferenceGetAttendStatusCallback callback) {
        int seq = AppDcState.nextSeq();
        long userId = ConferenceState.currentUserId();
        Room room = RoomServer.elsewhere(userId);
        Room.Member member = room == null ? null : room.member(String.valueOf(userId));
        String json;
        try {
            json = new JSONObject().put("con_id", room == null ? "" : room.id)
                    .put("con_token_id", room == null ? "" : room.info.conTokenId)
                    .put("platform", member == null ? 0 : member.platform)
                    .put("last_attend_time", member == null ? 0 : member.enterTime).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HostState.post(() -> callback.onGetAttendStatus(seq, 0, json));
        return seq;
    }

    @Implementation
    protected int native_getHistory() {
        String json = ConferenceState.historyJson();
        int seq = AppDcState.nextSeq();
        return post(seq, cb -> cb.onGetHistory(seq, json));
    }

    /** No answer: the app does not wait for one. */
    @Implementation
    protected int native_removeHistoryRecord(String token) {
        ConferenceState.removeHistory(token);
        return AppDcState.nextSeq();
    }

    private int post(int seq, Consumer<IZegoConferenceCallback> result) {
        HostState.post(() -> {
            IZegoConferenceCallback cb = callback;
            if (cb != null) {
                result.accept(cb);
            }
        });
        return seq;
    }

    private static String detailJson(ConferenceState.Instance instance, long userId) {
        try {
            return new JSONObject().put("conference_detail", ConferenceState.toJson(instance, userId)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the meeting's conference calls (status, end, lock, assistants), answered from the room of the conference

    /** Status 2 while running, 4 once ended, 8 deleted; lock flag 1 while locked. */
    @Implementation
    protected int native_queryStatus(String conferenceId, IZegoConferenceQueryStatusCallback cb) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int status = room == null ? Room.STATUS_RUNNING : room.status;
        final int lock = room != null && room.locked ? 1 : 0;
        HostState.post(() -> cb.onQueryStatus(seq, 0, status, lock));
        return seq;
    }

    /** {"seq":n,"assistants":[{"uid","temp_uid","nickname"}]} */
    @Implementation
    protected int native_getAssistants(String conferenceId, IZegoConferenceGetAssistantCallback cb) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final String json = room == null ? "{\"seq\":0,\"assistants\":[]}" : room.assistantsJson();
        HostState.post(() -> cb.onGetAssistants(seq, 0, json));
        return seq;
    }

    /** The room's members get the change under "assistant_hosts"; 20026 when the room has its maximum. */
    @Implementation
    protected int native_setAssistant(String conferenceId, String userId, String userName, boolean isSet,
                                      IZegoConferenceSetAssistantCallback cb) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int error = room == null ? Room.ERROR_NOT_FOUND : room.setAssistant(RoomServer.phoneUserId(), userId, userName, isSet);
        HostState.post(() -> cb.onSetAssistant(seq, error));
        return seq;
    }

    /** The conference ends (status 4); onEnd follows. */
    @Implementation
    protected int native_end(String conferenceId) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int error = room == null ? Room.ERROR_NOT_FOUND : 0;
        if (room != null) {
            room.status = Room.STATUS_ENDED;
        }
        ConferenceState.end(conferenceId);
        HostState.post(() -> {
            IZegoConferenceCallback c = callback;
            if (c != null) {
                c.onEnd(seq, error);
            }
        });
        return seq;
    }

    @Implementation
    protected int native_lock(String conferenceId) {
        return setLocked(conferenceId, true);
    }

    @Implementation
    protected int native_unlock(String conferenceId) {
        return setLocked(conferenceId, false);
    }

    private int setLocked(String conferenceId, boolean locked) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(conferenceId);
        final int error = room == null ? Room.ERROR_NOT_FOUND : 0;
        if (room != null) {
            room.locked = locked;
        }
        HostState.post(() -> {
            IZegoConferenceCallback c = callback;
            if (c == null) {
                return;
            }
            if (locked) {
                c.onLock(seq, error);
            } else {
                c.onUnlock(seq, error);
            }
        });
        return seq;
    }

    /** Leaving the conference's session: nothing to change on the server. */
    @Implementation
    protected int native_quit() {
        final int seq = AppDcState.nextSeq();
        HostState.post(() -> {
            IZegoConferenceCallback c = callback;
            if (c != null) {
                c.onQuit(seq, 0);
            }
        });
        return seq;
    }
}
