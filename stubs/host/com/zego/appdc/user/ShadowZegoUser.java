// Stand-in for the native side of com.zego.appdc.user.ZegoUser (library ZegoAppDC): the user service (profile,
// bindings, organisation, feedback, minutes and their flow, devices).
package com.zego.appdc.user;

import android.os.Build;

import com.zego.appdc.monitor.ZegoMonitor;
import com.zego.appdc.user.callback.IZegoUserCallback;
import com.zego.appdc.user.callback.IZegoUserGetDeviceCallback;
import com.zego.host.AppDcState;
import com.zego.host.ConferenceState;
import com.zego.host.HostState;
import com.zego.host.PersonState;
import com.zego.host.Room;
import com.zego.host.RoomServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(ZegoUser.class)
public class ShadowZegoUser {

    /** Not logged in. */
    static final int ERROR_NO_SESSION = -1;
    static final int ERROR_CODE_WRONG = 3;
    static final int ERROR_MAIL_TAKEN = 7;
    static final int ERROR_NO_PASSWORD = 18;
    static final int ERROR_NOT_IN_COMPANY = 10004;
    static final int ERROR_IN_COMPANY = 10009;
    static final int ERROR_PHONE_TAKEN = 10015;
    static final int ERROR_NO_COMPANY = 40002;

    private static IZegoUserCallback callback;

    /**
     * Answers come back over the network: after what the main looper holds now (e.g. the first frame of a
     * screen that just asked), as on a device, where no reply beats the first frame.
     */
    private static void reply(Runnable answer) {
        HostState.post(() -> HostState.post(answer));
    }

    @Implementation
    protected void native_registerCallback(IZegoUserCallback cb) {
        callback = cb;
        // server pushes (onMessageChange) to this phone
        ConferenceState.messagePush = json -> HostState.post(() -> {
            IZegoUserCallback c = callback;
            if (c != null) {
                c.onMessageChange(json);
            }
        });
        // The server pushes organisation changes to the logged-in client (type 2: changed by the server).
        PersonState.orgStatusListener = (userId, status) -> {
            AppDcState.Account session = AppDcState.session;
            if (session != null && session.id == userId) {
                reply(() -> {
                    if (callback != null) {
                        callback.onOrganizationStatusChange(status, ZegoUser.BindChangeTypeServer);
                    }
                });
            }
        };
    }

    /** The profile the client shows: the account plus what the user service keeps. */
    static ZegoUserInfo selfInfo(AppDcState.Account a) {
        PersonState.Profile p = PersonState.profile(a.id);
        ZegoUserInfo info = new ZegoUserInfo(a.id);
        info.setName(a.name);
        info.setShortName(AppDcState.shortName(a.name));
        info.setWeChatName("");
        info.setCountryCode(a.countryCode == null || a.countryCode.isEmpty() ? "" : "+" + a.countryCode);
        info.setCellphone(a.phone == null ? "" : a.phone);
        info.setEmail(a.email == null ? "" : a.email);
        info.setIsAdmin(false);
        info.setCanModify(true);
        info.setIsUser(true);
        info.setBindStatus(p.orgStatus);
        info.setCompanyId(p.orgStatus == PersonState.ORG_MEMBER ? p.company.id : 0);
        info.setCompanyName(p.company == null ? "" : p.company.name);
        info.setDepartmentId(p.departmentId);
        info.setDepartment(p.department);
        info.setVersion(p.edition);
        info.setServiceMode(p.mode);
        info.setConferenceTime(p.conferenceMinutes);
        return info;
    }

    private interface InfoAnswer {
        void send(IZegoUserCallback cb, int seq, int error, ZegoUserInfo info);
    }

    private interface CodeAnswer {
        void send(IZegoUserCallback cb, int seq, int error);
    }

    /** Posts an answer carrying the session user's profile as it is after the change. */
    private static int answerInfo(int error, InfoAnswer answer) {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account session = AppDcState.session;
        final ZegoUserInfo info = error == 0 && session != null ? selfInfo(session) : null;
        final int err = session == null ? ERROR_NO_SESSION : error;
        reply(() -> {
            if (callback != null) {
                answer.send(callback, seq, err, err == 0 ? info : null);
            }
        });
        return seq;
    }

    private static int answerCode(int error, CodeAnswer answer) {
        final int seq = AppDcState.nextSeq();
        final int err = AppDcState.session == null ? ERROR_NO_SESSION : error;
        reply(() -> {
            if (callback != null) {
                answer.send(callback, seq, err);
            }
        });
        return seq;
    }

    @Implementation
    protected int native_getSelfInformation() {
        return answerInfo(0, IZegoUserCallback::onGetSelfInformation);
    }

    @Implementation
    protected int native_modifySelfName(String newName) {
        AppDcState.Account a = AppDcState.session;
        if (a != null) {
            a.name = newName;
        }
        return answerInfo(0, IZegoUserCallback::onModifyInformation);
    }

    @Implementation
    protected int native_checkIsSetPassword() {
        AppDcState.Account a = AppDcState.session;
        boolean hasPassword = a != null && a.password != null && !a.password.isEmpty();
        return answerCode(hasPassword ? 0 : ERROR_NO_PASSWORD, IZegoUserCallback::onCheckIsSetPassword);
    }

    /** The phone comes from the verified code request verifySeq; json: {"name":..., "password":...}. */
    @Implementation
    protected int native_bindCellphone(int verifySeq, String json) {
        AppDcState.Account a = AppDcState.session;
        AppDcState.CodeRequest v = AppDcState.codeRequests.get(verifySeq);
        int error = 0;
        if (v == null || !v.verified || v.mail != null) {
            error = ERROR_CODE_WRONG;
        } else if (a != null) {
            AppDcState.Account owner = v.account();
            if (owner != null && owner != a) {
                error = ERROR_PHONE_TAKEN;
            } else {
                a.countryCode = v.countryCode;
                a.phone = v.phone;
                setPassword(a, json);
            }
        }
        return answerInfo(error, IZegoUserCallback::onBindAccount);
    }

    @Implementation
    protected int native_bindEmail(int verifySeq, String json) {
        AppDcState.Account a = AppDcState.session;
        AppDcState.CodeRequest v = AppDcState.codeRequests.get(verifySeq);
        int error = 0;
        if (v == null || !v.verified || v.mail == null) {
            error = ERROR_CODE_WRONG;
        } else if (a != null) {
            AppDcState.Account owner = v.account();
            if (owner != null && owner != a) {
                error = ERROR_MAIL_TAKEN;
            } else {
                a.email = v.mail;
                setPassword(a, json);
            }
        }
        return answerInfo(error, IZegoUserCallback::onBindAccount);
    }

    /** A password given with a binding is the account's (an account made without one is activated by it). */
    private static void setPassword(AppDcState.Account a, String json) {
        try {
            String password = new JSONObject(json).optString("password", "");
            if (!password.isEmpty()) {
                a.password = password;
                a.activated = true;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    @Implementation
    protected int native_joinOrganization(String companyName) {
        AppDcState.Account a = AppDcState.session;
        int error = 0;
        if (a != null) {
            PersonState.Profile p = PersonState.profile(a.id);
            PersonState.Company company = PersonState.company(companyName);
            if (p.orgStatus == PersonState.ORG_MEMBER) {
                error = ERROR_IN_COMPANY;
            } else if (company == null) {
                error = ERROR_NO_COMPANY;
            } else {
                p.orgStatus = PersonState.ORG_PENDING;
                p.company = company;
                HostState.log("user " + a.id + " applies to join " + companyName);
            }
        }
        return answerCode(error, IZegoUserCallback::onJoinOrganization);
    }

    @Implementation
    protected int native_abortJoinOrganization() {
        AppDcState.Account a = AppDcState.session;
        int error = 0;
        if (a != null) {
            PersonState.Profile p = PersonState.profile(a.id);
            if (p.orgStatus == PersonState.ORG_MEMBER) {
                error = ERROR_IN_COMPANY;
            } else {
                PersonState.leaveCompany(p);
            }
        }
        return answerCode(error, IZegoUserCallback::onAbortJoinOrganization);
    }

    @Implementation
    protected int native_quitFromOrganization() {
        AppDcState.Account a = AppDcState.session;
        int error = 0;
        if (a != null) {
            PersonState.Profile p = PersonState.profile(a.id);
            if (p.orgStatus != PersonState.ORG_MEMBER) {
                error = ERROR_NOT_IN_COMPANY;
            } else {
                PersonState.leaveCompany(p);
            }
        }
        return answerCode(error, IZegoUserCallback::onQuitFromOrganization);
    }

    @Implementation
    protected int native_feedback(ZegoUserFeedbackInfo info) {
        AppDcState.Account a = AppDcState.session;
        if (a != null) {
            PersonState.Feedback f = new PersonState.Feedback();
            f.userId = a.id;
            f.category = info.category();
            f.content = info.content();
            f.contact = info.contact();
            f.client = info.client();
            PersonState.feedbacks.add(f);
        }
        return answerCode(0, IZegoUserCallback::onFeedback);
    }

    /** {"data":{"con_time":minutes left}} */
    @Implementation
    protected int native_getServiceData() {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account a = AppDcState.session;
        final String json = a == null ? "{}"
                : "{\"data\":{\"con_time\":" + PersonState.profile(a.id).conferenceMinutes + "}}";
        reply(() -> {
            if (callback != null) {
                callback.onGetServiceData(seq, a == null ? ERROR_NO_SESSION : 0, json);
            }
        });
        return seq;
    }

    /**
     * A page of the minutes' flow, newest first: {"sub_id":-1 (from the newest) or the last sub_id seen,
     * "page_size":n} gives the entries older than that sub_id.
     */
    @Implementation
    protected int native_queryConferenceTimeFlow(String request) {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account a = AppDcState.session;
        JSONArray data = new JSONArray();
        try {
            JSONObject req = new JSONObject(request);
            int subId = req.getInt("sub_id");
            int pageSize = req.getInt("page_size");
            if (a != null) {
                List<PersonState.Trade> trades = PersonState.profile(a.id).trades;
                int from = subId < 0 ? trades.size() - 1 : Math.min(subId, trades.size()) - 1;
                for (int i = from; i >= 0 && data.length() < pageSize; i--) {
                    PersonState.Trade t = trades.get(i);
                    data.put(new JSONObject().put("id", i + 1).put("sub_id", i).put("type", t.type)
                            .put("delta_time", t.deltaMinutes).put("description", t.description == null ? JSONObject.NULL : t.description)
                            .put("create_time", t.createTimeMs));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(request, e);
        }
        final String json = "{\"data\":" + data + "}";
        reply(() -> {
            if (callback != null) {
                callback.onQueryConferenceTimeFlow(seq, a == null ? ERROR_NO_SESSION : 0, json);
            }
        });
        return seq;
    }

    /** The devices logged in to the account; this one (ZegoMonitor's GUID) holds the session, listed from its first ask. */
    @Implementation
    protected int native_getDevice(IZegoUserGetDeviceCallback cb) {
        final int seq = AppDcState.nextSeq();
        final AppDcState.Account a = AppDcState.session;
        JSONArray data = new JSONArray();
        if (a != null) {
            List<PersonState.Device> devices = PersonState.profile(a.id).devices;
            String guid = ZegoMonitor.getInstance().getGUID();
            boolean listed = false;
            for (PersonState.Device d : devices) {
                listed |= d.deviceId.equals(guid);
            }
            if (!listed) {
                devices.add(new PersonState.Device(guid, Build.MODEL, 8, "1", "Android " + Build.VERSION.RELEASE,
                        System.currentTimeMillis()));
            }
            try {
                int id = 0;
                for (PersonState.Device d : devices) {
                    data.put(new JSONObject().put("id", ++id).put("login_status", d.loginStatus)
                            .put("login_time", d.loginTimeMs).put("platform", d.platform).put("device_id", d.deviceId)
                            .put("device_classify", d.classify).put("device_name", d.name)
                            .put("system_version", d.systemVersion));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final String json = "{\"data\":" + data + "}";
        reply(() -> cb.onGetDevice(seq, a == null ? ERROR_NO_SESSION : 0, json));
        return seq;
    }

    /**
     * Removes members from a meeting: groupId is the conference id, targets {"user_id_list":[uid..]}.
     * Each removed member is told, the others see it leave; onKickOut(seq, error) follows.
     */
    @Implementation
    protected int native_kickOutUser(String groupId, String targets, String ip) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(groupId);
        int error = room == null ? Room.ERROR_NOT_FOUND : 0;
        if (room != null) {
            try {
                JSONArray ids = new JSONObject(targets).getJSONArray("user_id_list");
                for (int i = 0; i < ids.length(); i++) {
                    room.kickOut(RoomServer.phoneUserId(), ids.getString(i));
                }
            } catch (JSONException e) {
                error = Room.ERROR_NOT_FOUND;
            }
        }
        final int result = error;
        HostState.post(() -> {
            IZegoUserCallback cb = callback;
            if (cb != null) {
                cb.onKickOut(seq, result);
            }
        });
        return seq;
    }

    /** People search for the attendee picker (ConferenceState.search). */
    @Implementation
    protected int native_searchInformation(String keyword, int searchStyle, boolean department, boolean company, boolean user) {
        final int seq = AppDcState.nextSeq();
        final ZegoUserInfo[] found = ConferenceState.search(keyword, searchStyle, company);
        HostState.post(() -> {
            IZegoUserCallback cb = callback;
            if (cb != null) {
                cb.onQueryInfo(seq, 0, found);
            }
        });
        return seq;
    }
}
