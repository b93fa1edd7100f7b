/*
 * Keeps the conference's in-room member list and the local user's own model, and keeps both in
 * step with SDK events. Join, leave and paged member-list results arrive through
 * MyUserCountChangedCallback, which is registered on the room manager. Per-member camera, mic,
 * permission and waiting results and pushes arrive through UserCallback, which is registered on
 * ZegoUser. Both feed private on* handlers that update mUserModelMap, mirror the change into
 * mMyUserModel when the id is the local user, and then notify registered IUserCallback listeners.
 * init must run before events arrive, and initMyUserModel or restoreMyUserModel must set
 * mMyUserModel before member-list results or self checks rely on it.
 */
package com.zego.zegosdk.manager.user;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zego.appdc.conference.IZegoConferenceGetAssistantCallback;
import com.zego.room.ZegoRoom;
import com.zego.user.IZegoUserCallback;
import com.zego.user.ZegoUser;
import com.zego.user.ZegoUserModel;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.custom.IZegoAsyncActionCallback;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.device.ZegoDeviceManager;
import com.zego.zegosdk.manager.room.EnterExtraInfo;
import com.zego.zegosdk.manager.room.UserCountChangedCallback;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.stream.StreamModel;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton reached through getInstance; the private constructor and holder class
 * keep it to one instance.
 */
public class ZegoUserManager extends RoomBaseManager {
    private static final String TAG = "ZegoUserManager";
    public static final int PERMISSION_NONE = 0;
    public static final int PERMISSION_WHITE_BOARD = 1;
    public static final int PERMISSION_DOCUMENT = 2;
    /**
     * -1 has every bit set, so it covers the whiteboard (1) and document (2) bits together, and it
     * stays -1 when setPermissions casts it to int.
     */
    public static final int PERMISSION_ALL = -1;


    /**
     * Members keyed by user id. iOS screen-push users are kept out of it. For the local user,
     * onGetUserList stores the mMyUserModel instance itself under its id.
     */
    private HashMap<String, UserModel> mUserModelMap = new HashMap<>();
    /**
     * iOS screen-push users are recorded here instead of the member map, so getUserModel can still
     * find them while listeners never hear about them.
     */
    private ArrayList<UserModel> iOSScreenStreamPushUsers = new ArrayList<>();
    private UserModel mMyUserModel;
    /**
     * Snapshot of the local model taken before a reconnect. restoreMyUserModel reads it, and
     * resetSelfPermissions consumes it and sets it back to null.
     */
    private UserModel mPreMyUserModel;
    private ArrayList<IUserCallback> mUserCallbacks = new ArrayList<>();
    /**
     * Pending member-list requests, keyed by the seq the SDK returned from getUserList;
     * onGetUserList looks each one up and removes it.
     */
    private SparseArray<IZegoAsyncActionCallback> callbackMap = new SparseArray<>();
    private UserCountChangedCallback userCountChangedCallback;
    /**
     * Assistant list used to give role 4 and full permissions. updateAssistHost dereferences it,
     * so it must be set before that is called.
     */
    private AssistHost assistHost;

    private ZegoUserManager() {
    }

    public static ZegoUserManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The holder class is initialised by the JVM on first access, so the instance is created
     * lazily and only once.
     */
    private static class Instance {
        private static final ZegoUserManager INSTANCE = new ZegoUserManager();
    }

    /**
     * Registers both event sources and then empties every collection, so listeners registered
     * before init are dropped and must register again.
     */
    @Override
    public void init() {
        // UserCallback is wrapped in a logging proxy, so every SDK user event passes through the
        // logger before the handlers below.
        IZegoUserCallback logProxy = LogDynamicProxy.getLogProxy(new UserCallback(), IZegoUserCallback.class);
        Logger.i(TAG, "ZegoUserManager registerCallback");
        ZegoUser.getInstance().registerCallback(logProxy);
        userCountChangedCallback = new MyUserCountChangedCallback();
        ZegoRoomManager.getInstance().addUserCountChangedCallback(userCountChangedCallback);

        callbackMap.clear();
        mUserModelMap.clear();
        mUserCallbacks.clear();
        iOSScreenStreamPushUsers.clear();
    }

    /**
     * Drops the reconnect snapshot and the assistant list; the member map is emptied separately by
     * clearData.
     */
    @Override
    public void unInit() {
        super.unInit();
        mPreMyUserModel = null;
        userCountChangedCallback = null;
        assistHost = null;
    }

    @Override
    public void clearData() {
        mUserModelMap.clear();
        callbackMap.clear();
        iOSScreenStreamPushUsers.clear();
    }

    /**
     * Detaches from ZegoUser and the room manager; the member map and mMyUserModel are left as
     * they are.
     */
    @Override
    public void clearCallbacks() {
        Logger.i(TAG, "ZegoUserManager clearCallbacks");
        ZegoUser.getInstance().registerCallback(null);
        ZegoRoomManager.getInstance().removeUserCountChangedCallback(userCountChangedCallback);
        mUserCallbacks.clear();
    }

    /**
     * Handles both members already present (isInRoomnow true) and fresh joiners. The first case
     * always overwrites the map entry and notifies listeners. The second adds only unseen,
     * non-iOS-push ids and may grant assistant rights before adding.
     */
    private void onUserOnline(ZegoUserModel zegoUserModel, boolean isInRoomnow) {
        Logger.i(TAG, "onUserOnline() called with: user = [" + zegoUserModel + "], update = [" + isInRoomnow + "]");
        UserModel userModel = UserModel.newInstance(zegoUserModel);
        String userId = userModel.getUserId();
        if (isInRoomnow) { /*用户已在房间里*/
            mUserModelMap.put(userId, userModel);

            // Streams can be known before their owner, so every play stream whose user id matches
            // is linked to this member now.
            Map<String, StreamModel> playStreamMap = ZegoStreamManager.getInstance().getPlayStreamInfoModels();
            for (StreamModel streamModel : playStreamMap.values()) {
                if (userModel.isSameUser(streamModel.getUserId())) {
                    ZegoStreamManager.getInstance().addPlayStreamToUser(userId, streamModel.getStreamId());
                }
            }
            for (IUserCallback callback : mUserCallbacks) {
                callback.onUserEnterRoom(userModel, isInRoomnow);
            }
        } else {/*用户刚进入房间*/
            // A zero enter time is replaced by server-adjusted local time: with an offset of -500
            // and a clock of 1,000,000 ms, the stored time is 999,500.
            if (zegoUserModel.enterTime() == 0) {
                userModel.setEnterTime(ZegoRoom.getInstance().getServerTimestampOffset() + System.currentTimeMillis());
            }
            /*ios推屏用户不放入成员列表*/
            if (!mUserModelMap.containsKey(zegoUserModel.id()) && !UserModel.isIOSScreenStreamPushUser(userId)) {
                if (assistHost != null) {/*已知的小助手进房时，赋予小助手角色和全部权限*/
                    List<AssistHost.Assistant> assistants = assistHost.getAssistants();
                    if (assistants != null) {
                        for (AssistHost.Assistant assistant : assistants) {
                            // An assistant can appear under its permanent uid or its temporary
                            // uid, so either one matches.
                            if (assistant.getUid().equals(userId) || assistant.getTempUid().equals(userId)) {
                                userModel.setRole(4);
                                userModel.setPermissions(ZegoUserManager.PERMISSION_ALL);
                                break;
                            }
                        }
                    }
                }

                mUserModelMap.put(zegoUserModel.id(), userModel);
                Map<String, StreamModel> playStreamMap = ZegoStreamManager.getInstance().getPlayStreamInfoModels();
                for (StreamModel streamModel : playStreamMap.values()) {
                    if (userModel.isSameUser(streamModel.getUserId())) {
                        ZegoStreamManager.getInstance().addPlayStreamToUser(userId, streamModel.getStreamId());
                    }
                }
                for (IUserCallback callback : mUserCallbacks) {
                    callback.onUserEnterRoom(userModel, false);
                }
            }
            /*ios推屏用户单独记录，不回调给应用层*/
            if (UserModel.isIOSScreenStreamPushUser(userId)) {
                // Appended without checking for an existing entry.
                iOSScreenStreamPushUsers.add(userModel);
            }
        }
    }

    /**
     * 由于sdk只通知Id，所以这里内部做一下兼容
     */
    public void onUserOffline(String userId) {
        Logger.i(TAG, "onUserOffline() called with: userId = [" + userId + "]");
        UserModel userModel = mUserModelMap.get(userId);
        if (userModel != null) {
            mUserModelMap.remove(userId);

            for (IUserCallback callback : mUserCallbacks) {
                callback.onUserExitRoom(userId, userModel.getUserName());
            }
        }
        if (UserModel.isIOSScreenStreamPushUser(userId)) {
            for (UserModel pushUser : iOSScreenStreamPushUsers) {
                if (userId.equals(pushUser.getUserId())) {
                    // The loop breaks right after remove; going on iterating the list after
                    // changing it would throw ConcurrentModificationException.
                    iOSScreenStreamPushUsers.remove(pushUser);
                    break;
                }
            }
        }
    }

    /**
     * Null is ignored and a listener already in the list is not added twice, so each one is
     * notified once per event.
     */
    public void registerUserCallback(IUserCallback callback) {
        if (callback != null) {
            if (!mUserCallbacks.contains(callback)) {
                mUserCallbacks.add(callback);
            }
        }
    }

    public void unRegisterUserCallback(IUserCallback callback) {
        if (mUserCallbacks != null) {
            mUserCallbacks.remove(callback);
        }
    }

    /**
     * Returns the internal map itself, so callers see later changes and any change they make
     * alters the manager's state.
     */
    public Map<String, UserModel> getUserModelMap() {
        return mUserModelMap;
    }

    public int getUserCount() {
        return mUserModelMap.size();
    }

    public int getWaitUserCount() {
        int count = 0;
        for (HashMap.Entry<String, UserModel> entry : mUserModelMap.entrySet()) {
            UserModel userModel = entry.getValue();
            if (userModel.isWaiting()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 根据视频流Id找对应成员
     */
    public UserModel getUserIdByVideoStreamId(String streamId) {
        for (HashMap.Entry<String, UserModel> entry : mUserModelMap.entrySet()) {
            UserModel userModel = entry.getValue();
            if (streamId.equals(userModel.getVideoStreamId())) {
                return userModel;
            }
        }
        return null;
    }

    public UserModel getMyUserModel() {
        return mMyUserModel;
    }

    public void storePreMyUserModel() {
        mPreMyUserModel = this.mMyUserModel;
    }

    public void setPreMyUserModel(UserModel preUserModel) {
        mPreMyUserModel = preUserModel;
    }

    /**
     * Replaces the whole assistant list with one parsed from JSON by the shared Gson instance.
     */
    public void setAssistHost(String jsonString) {
        assistHost = ZegoSdkManager.gson.fromJson(jsonString, AssistHost.class);
    }

    public void setAssistHost(AssistHost assistHost) {
        this.assistHost = assistHost;
    }

    public AssistHost getAssistHost() {
        return assistHost;
    }

    /**
     * Applies one assistant change. Type 0 binds: role 4 and PERMISSION_ALL. Any other type
     * unbinds: role 2 and permissions 0. The member is looked up by permanent uid first, then by
     * temporary uid.
     */
    public void updateAssistHost(String updateJsonString) {
        Logger.i(TAG, "updateAssistHost(): updateJson = " + updateJsonString);
        AssistHost.AssistantContent assistantContent = AssistHost.Companion.parseAssistant(updateJsonString);
        // assistHost must already be set, because it is dereferenced here.
        assistHost.updateAssistant(assistantContent);

        String uid = assistantContent.getAssistant_uid();
        UserModel userModel = mUserModelMap.get(uid);
        if (userModel == null) {
            uid = assistantContent.getAssistant_temp_uid();
            userModel = mUserModelMap.get(uid);
        }
        if (userModel != null) {
            boolean bindAssistant = assistantContent.getType() == 0;
            int role = bindAssistant ? 4 : 2;
            long permissions = bindAssistant ? PERMISSION_ALL : 0;
            String userId = userModel.getUserId();
            // onRoleChanged notifies listeners only if the role actually differs.
            onRoleChanged(userId, role);
            userModel.setPermissions(permissions);
            // For the local user, the new permissions are also sent to the server and copied into
            // mMyUserModel.
            if (isSelf(userId)) {
                setPermissions(userId, permissions);
                mMyUserModel.setPermissions(permissions);
            }

        } else {
            /*找不到对应用户时，重新拉取一遍助手列表*/
            ZegoConferenceManager.getInstance().getAssistants(ZegoRoomManager.getInstance().getConference_id(), new IZegoConferenceGetAssistantCallback() {
                @Override
                public void onGetAssistants(int seq, int error, String json) {
                    if (error == 0) {
                        ZegoUserManager.getInstance().setAssistHost(json);
                    } else {
                        Logger.w(TAG, "onGetAssistants()  : seq = " + seq + ", error = " + error + ", assistantsJson = " + json);
                    }
                }
            });
        }
    }

    /*给已在房间里的小助手赋予小助手角色和全部权限；自己不是小助手且不是管理员时，恢复为普通角色、无权限*/
    public void bindAssistant() {
        Logger.i(TAG, "bindAssistant()");
        if (assistHost == null) {
            Logger.e(TAG, "bindAssistant() error assistHost is null");
            return;
        }
        // A null or empty list returns early, so the local user's role is left alone in that case.
        List<AssistHost.Assistant> assistants = assistHost.getAssistants();
        if (assistants == null || assistants.size() == 0) {
            Logger.i(TAG, "bindAssistant() assistants " + assistants);
            return;
        }
        boolean assistantInRoom = false;
        for (AssistHost.Assistant assistant : assistants) {
            String uid = assistant.getUid();
            UserModel userModel = mUserModelMap.get(uid);
            if (userModel == null) {
                uid = assistant.getTempUid();
                userModel = mUserModelMap.get(uid);
            }
            if (userModel != null) {
                // uid here is whichever id actually matched, permanent or temporary, so later
                // lookups use the key present in the map.
                onRoleChanged(uid, 4);
                userModel.setPermissions(PERMISSION_ALL);
                if (isSelf(uid)) {
                    assistantInRoom = true;
                    setPermissions(uid, PERMISSION_ALL);
                }
            }
        }
        // assistantInRoom becomes true only when the local user matched an assistant. mMyUserModel
        // must be set before this line runs.
        if (!assistantInRoom && !mMyUserModel.isAdmin()) {
            getMyUserModel().setRole(2);
            getMyUserModel().setPermissions(PERMISSION_NONE);
            mMyUserModel.setRole(2);
            mMyUserModel.setPermissions(PERMISSION_NONE);
        }

    }

    /**
     * Looks in the member map first, then among iOS screen-push users; a miss is logged and
     * returns null.
     */
    public UserModel getUserModel(String userId) {
        if (mUserModelMap.containsKey(userId)) {
            return mUserModelMap.get(userId);
        }
        for (UserModel model : iOSScreenStreamPushUsers) {
            if (model.getUserId().equals(userId)) {
                return model;
            }
        }
        Logger.i(TAG, "getUserModel : null ,userId = " + userId);
        return null;
    }

    /**
     * An empty id, or a local model that is not set yet, counts as not self.
     */
    public boolean isSelf(String userId) {
        boolean isSelf = false;
        if (!TextUtils.isEmpty(userId) && mMyUserModel != null) {
            isSelf = mMyUserModel.isSameUser(userId);
        }
        return isSelf;
    }

    /**
     * Counts members with the camera or the mic on; a member with both on counts once.
     */
    public int getOpenVideoOrMicUserCount() {
        int count = 0;
        for (HashMap.Entry<String, UserModel> entry : mUserModelMap.entrySet()) {
            UserModel userModel = entry.getValue();
            if (userModel.isCameraEnable() || userModel.isMicEnable()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds the local model after a reconnect. Identity and role come from the server's enter
     * info, but permissions and device switches come from mPreMyUserModel, which must be non-null
     * here.
     */
    public void restoreMyUserModel(EnterExtraInfo enterExtraInfo) {
        mMyUserModel = new UserModel();
        mMyUserModel.setUserId(enterExtraInfo.getUser_id());
        mMyUserModel.setUserName(enterExtraInfo.getUser_name());
        mMyUserModel.setRole(enterExtraInfo.getRole());
        mMyUserModel.setConferenceId(enterExtraInfo.getConference_id());
        /*重连时以mPreMyUserModel的权限和设备状态为准*/
        mMyUserModel.setPermissions(mPreMyUserModel.getPermissions());
        mMyUserModel.setCameraEnable(mPreMyUserModel.isCameraEnable());
        mMyUserModel.setMicEnable(mPreMyUserModel.isMicEnable());
        mMyUserModel.setSpeakerEnable(mPreMyUserModel.isSpeakerEnable());
        /*观众端才有举手状态*/
        if (enterExtraInfo.getRole() == 2) {
            if (enterExtraInfo.getEnable_wait()) {
                mMyUserModel.setIsWaiting(true);
            }
        } else {
            mMyUserModel.setIsWaiting(false);
        }
    }

    /**
     * Builds the local model on first entry. For any role other than 1, each requested device
     * state is ANDed with the room setting: role 2 asking for the camera while allow_use_camera is
     * 0 gives camera off.
     */
    public void initMyUserModel(EnterExtraInfo enterExtraInfo, boolean defaultCameraStatus, boolean defaultMicStatus) {
        mMyUserModel = new UserModel();
        mMyUserModel.setUserId(enterExtraInfo.getUser_id());
        mMyUserModel.setUserName(enterExtraInfo.getUser_name());

        int role = enterExtraInfo.getRole();
        /*非主持人的设备状态，由传入的状态和房间配置做与操作确定*/
        if (role != 1) {
            defaultCameraStatus = defaultCameraStatus && enterExtraInfo.getAttend_conference_config().getAllow_use_camera() == 1;
            defaultMicStatus = defaultMicStatus && enterExtraInfo.getAttend_conference_config().getAllow_use_mic() == 1;
        }
        mMyUserModel.setRole(role);
        mMyUserModel.setCameraEnable(defaultCameraStatus);
        mMyUserModel.setMicEnable(defaultMicStatus);
        mMyUserModel.setConferenceId(enterExtraInfo.getConference_id());
        mMyUserModel.setPermissions(enterExtraInfo.getPermissions());
        /*观众端才有举手状态*/
        if (enterExtraInfo.getRole() == 2) {
            if (enterExtraInfo.getEnable_wait()) {
                mMyUserModel.setIsWaiting(true);
            }
        } else {
            mMyUserModel.setIsWaiting(false);
        }
    }

    /**
     * Optimistic update: the request is sent and the local state changes at once.
     * onEnableMemberVideo rolls the state back if the server reports an error.
     */
    public void enableCamera(String userId, boolean enable) {
        Logger.i(TAG, "enableCamera() called with: userId = [" + userId + "], enable = [" + enable + "]");
        ZegoUser.getInstance().enableMemberVideo(userId, enable);
        onCameraEnable(userId, enable, true);
    }

    public void enableMic(String userId, boolean enable) {
        Logger.i(TAG, "enableMic() called with: userId = [" + userId + "], enable = [" + enable + "]");
        /*setMemberMute传入的是静音标志，所以取反*/
        ZegoUser.getInstance().setMemberMute(userId, !enable);
        // Local state changes before the server answers; onSetMemberMute undoes it on error.
        onMicEnable(userId, enable, true);
    }

    public void setPermissions(String userId, long permissions) {
        Logger.i(TAG, "setPermissions() called with: userId = [" + userId + "], permissions = [" + permissions + "]");
        // Only sends the request. Local state changes when onSetMemberPermissions reports success
        // or onUserPermissionsChanged arrives.
        ZegoUser.getInstance().setMemberPermissions(userId, (int) permissions);
    }

    public void setUserWait(String userId, int value) {
        // Value 1 means waiting, as both wait callbacks read it.
        ZegoUser.getInstance().setMemberWait(userId, value);
    }

    /**
     * Purely local: no SDK request is made, and only the stored state and listeners change.
     */
    public void enableSpeaker(String userId, boolean enabled) {
        onSpeakerEnable(userId, enabled);
    }

    /**
     * Ids not in the member map are ignored. isLocalSwitch tells listeners whether the change came
     * from this client's own request or from a server push.
     */
    private void onCameraEnable(String userId, boolean enable, boolean isLocalSwitch) {
        UserModel userModel = mUserModelMap.get(userId);

        if (userModel != null) {
            Logger.i(TAG, "onCameraEnable(): userId = " + userId + ", enable = " + enable + ", selfSwitch = " + isLocalSwitch
                    + ", userModel = " + userModel.getSimpleMessage());
            boolean preCameraEnable = userModel.isCameraEnable();
            userModel.setCameraEnable(enable);

            if (isSelf(userId)) {
                mMyUserModel.setCameraEnable(enable);
                // Any change to the local camera restarts or stops the main publish channel
                // through updatePublishState.
                updatePublishState();
            }
            /*别人的摄像头状态没有变化时，过滤掉重复的回调*/
            if (preCameraEnable != enable || isSelf(userId)) {
                /*遍历副本，防止回调中注册或注销回调导致并发修改*/
                for (IUserCallback callback : new CopyOnWriteArrayList<>(mUserCallbacks)) {
                    callback.onCameraChanged(userId, enable, isLocalSwitch);
                }
            } else {
                Logger.i(TAG, "onCameraEnable,与当前摄像头状态相同，过滤掉");
            }


        }
    }

    /**
     * Same flow as onCameraEnable, but for the local user it also switches the device microphone.
     */
    private void onMicEnable(String userId, boolean enable, boolean isLocalSwitch) {
        UserModel userModel = mUserModelMap.get(userId);
        if (userModel != null) {
            Logger.i(TAG, "onMicEnable(): userId = " + userId + ", enable = " + enable + ", selfSwitch = " + isLocalSwitch
                    + ", userModel = " + userModel.getSimpleMessage());
            boolean preMicEnable = userModel.isMicEnable();
            userModel.setMicEnable(enable);
            if (isSelf(userId)) {
                mMyUserModel.setMicEnable(enable);
                updatePublishState();
                ZegoDeviceManager.getInstance().enableMicroPhone(enable);
            }
            /*别人的麦克风状态没有变化时，过滤掉重复的回调*/
            if (preMicEnable != enable || isSelf(userId)) {
                /*遍历副本，防止回调中注册或注销回调导致并发修改*/
                for (IUserCallback callback : new CopyOnWriteArrayList<>(mUserCallbacks)) {
                    callback.onMicChanged(userId, enable, isLocalSwitch);
                }
            } else {
                Logger.i(TAG, "onMicEnable,与当前麦克风状态相同，过滤掉");
            }

        }
    }

    /**
     * Does nothing for unknown ids or an unchanged role, so listeners hear only real role changes.
     */
    private void onRoleChanged(String userId, int role) {
        UserModel userModel = mUserModelMap.get(userId);
        if (userModel != null && userModel.getRole() != role) {
            userModel.setRole(role);
            if (isSelf(userId)) {
                mMyUserModel.setRole(role);
            }

            /*遍历副本，防止回调中注册或注销回调导致并发修改*/
            for (IUserCallback callback : new CopyOnWriteArrayList<>(mUserCallbacks)) {
                callback.onRoleChanged(userId, role);
            }


        }
    }

    /**
     * State is always updated. Only the listener calls are held back until the room data is
     * prepared, so early changes are stored but not announced.
     */
    private void onPermissionsChanged(String userId, long permissions, boolean isLocal) {
        UserModel userModel = mUserModelMap.get(userId);
        if (userModel != null) {
            userModel.setPermissions(permissions);
            if (isSelf(userId)) {
                mMyUserModel.setPermissions(permissions);
            }
            /*如果房间没准备好，这里的回调需要过滤*/
            if (ZegoRoomManager.getInstance().isRoomDataPrepared()) {
                // Iterates the live list rather than a copy, unlike the camera, mic and role
                // handlers.
                for (IUserCallback callback : mUserCallbacks) {
                    callback.onPermissionChanged(userId, permissions, isLocal);
                }
            }
        }
    }

    /**
     * No filtering on unchanged state: listeners are notified on every call for a known member.
     */
    private void onSpeakerEnable(String userId, boolean enable) {
        UserModel userModel = mUserModelMap.get(userId);
        if (userModel != null) {
            userModel.setSpeakerEnable(enable);
            if (isSelf(userId)) {
                mMyUserModel.setSpeakerEnable(enable);
            }
            for (IUserCallback callback : mUserCallbacks) {
                callback.onSpeakerChanged(userId, enable);
            }
        }
    }

    /**
     * For the local user, listeners are notified even on error and even with no map entry. For
     * others, only members in the map are handled. State changes only when errorCode is 0.
     */
    public void onWaitingChanged(int errorCode, String userId, boolean isWaiting, boolean changeByMe) {
        Logger.i(TAG, "onUserWaitingChanged errorCode:" + errorCode + ", userId:" + userId + ", isWaiting:"
                + isWaiting + ", changeByMe:" + changeByMe);
        UserModel userModel = mUserModelMap.get(userId);

        if (ZegoUserManager.getInstance().isSelf(userId)) {
            if (errorCode == 0) {
                mMyUserModel.setIsWaiting(isWaiting);
            }
            for (IUserCallback callback : mUserCallbacks) {
                callback.onUserWaitingChanged(errorCode, userId, isWaiting, changeByMe);
            }
        } else if (userModel != null) {
            if (errorCode == 0) {
                userModel.setIsWaiting(isWaiting);
                if (isSelf(userId)) {
                    mMyUserModel.setIsWaiting(isWaiting);
                }
            }
            for (IUserCallback callback : mUserCallbacks) {
                callback.onUserWaitingChanged(errorCode, userId, isWaiting, changeByMe);
            }
        }
    }


    /**
     * The main publish channel runs while either the camera or the mic is on, and stops only when
     * both are off.
     */
    private void updatePublishState() {
        if (!mMyUserModel.isCameraEnable() && !mMyUserModel.isMicEnable()) {
            Logger.i(TAG, "stopPublishMainChannel");
            ZegoStreamManager.getInstance().stopPublishMainChannel();
        } else {
            Logger.i(TAG, "startPublishMainChannel");
            ZegoStreamManager.getInstance().startPublishMainChannel();
        }
    }

    /**
     * isDevice picks the device event and key when the local user acted on itself, and the manage
     * pair otherwise. The parameter array alternates key and value.
     */
    private void trackManageOperation(String operation, int errorCode, boolean isDevice) {
        String trackEvent = isDevice ? "Meetingroom_Devices_Result" : "Meetingroom_Manage_Result";
        String para_key = isDevice ? "meetingroom_device_operation" : "meetingroom_manage_operation";
        String para_error_code = "error_code";
        ZegoAnalytics.track(trackEvent, new String[]{para_key, operation, para_error_code, String.valueOf(errorCode)});
    }

    /**
     * Receives room-level member events and paged member lists from the room manager and passes
     * join and leave on to the singleton.
     */
    private class MyUserCountChangedCallback implements UserCountChangedCallback {
        @Override
        public void onGetUserList(int seq, int errorCode, String roomId, ZegoUserModel[] zegoUserModels, String marker) {
            Logger.i(TAG, "onGetUserList() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], mRoomId = [" + roomId + "], zegoUserModels = [" + Arrays.toString(zegoUserModels) + "], marker = [" + marker + "]");

            IZegoAsyncActionCallback callback = callbackMap.get(seq);
            if (errorCode != 0) {
                callback.onComplete(errorCode, "");
                callbackMap.remove(seq);
                return;
            }

            // mMyUserModel must already be set when a page arrives, because it is read here and in
            // the self branch.
            Logger.i(TAG, "onGetUserList,getCreatorId(): " + mMyUserModel.getUserId()
                    + ",.name = " + mMyUserModel.getUserName());

            for (ZegoUserModel userModel : zegoUserModels) {

                UserModel newUser = UserModel.newInstance(userModel);
                Logger.i(TAG, "onGetUserList,model.id(): " + userModel.id() + ",model.name = " + userModel.name()
                        + ",newUser: " + newUser.getSimpleMessage());

                if (!isSelf(newUser.getUserId())) {
                    boolean find = mUserModelMap.containsKey(newUser.getUserId());
                    // Existing entries are kept, so state already updated by events is not
                    // overwritten by list data.
                    if (!find && !UserModel.isIOSScreenStreamPushUser(newUser.getUserId())) {
                        mUserModelMap.put(newUser.getUserId(), newUser);
                    }
                    Logger.i(TAG, "onGetUserList,userModel: " + userModel.id() + ",find = " + find);
                } else {
                    // The local entry is reconciled with the server instead of replaced:
                    // permissions and waiting state are resolved first, then mMyUserModel itself
                    // is stored as the map value.
                    resetSelfPermissions(userModel);
                    resetSelfWaitStatus(userModel);
                    mMyUserModel.setEnterTime(userModel.enterTime());
                    mUserModelMap.put(newUser.getUserId(), mMyUserModel);

                }
                if (UserModel.isIOSScreenStreamPushUser(newUser.getUserId())) {
                    iOSScreenStreamPushUsers.add(newUser);
                }
            }
            Logger.i(TAG, "marker:" + marker);
            if (!TextUtils.isEmpty(marker)) {
                callbackMap.remove(seq);
                // The seq for this page is removed before pullList stores the same callback under
                // the new seq.
                pullList(roomId, marker, callback);
            } else {
                callback.onComplete(errorCode, "");
                callbackMap.remove(seq);
            }
        }

        @Override
        public void onRoomMemberCountChanged(String roomId, int count) {

        }

        @Override
        public void onUserOnline(String roomId, ZegoUserModel user, boolean isInRoomNow) {
            getInstance().onUserOnline(user, isInRoomNow);
        }

        @Override
        public void onUserOffline(String roomId, String userId) {
            getInstance().onUserOffline(userId);
        }

    }

    /**
     * Admins are left alone. After a reconnect the pre-disconnect permissions win and are pushed
     * to the server, and the snapshot is cleared so this happens once. Otherwise the permissions
     * from the member list are used.
     */
    private void resetSelfPermissions(ZegoUserModel userModel) {
        Logger.i(TAG, "resetSelfPermissions(): username = " + userModel.name());

        if (!mMyUserModel.isAdmin()) {
            long permission = userModel.permissions();
            /*重连前(mPreMyUserModel != null)保留断线前的权限，并同步给服务器；
             *否则以成员列表中的权限为准*/
            if (mPreMyUserModel != null) {
                permission = mPreMyUserModel.getPermissions();
                setPermissions(userModel.id(), permission);
                mPreMyUserModel = null;
            }
            mMyUserModel.setPermissions(permission);
        }
    }

    private void resetSelfWaitStatus(ZegoUserModel userModel) {
        /*本地等待状态和服务器不一致时，把本地状态同步给服务器*/
        boolean isWaitChangeNotMatch = (mMyUserModel.isWaiting() != (userModel.waitfor() == 1));
        if (isWaitChangeNotMatch) {
            setUserWait(mMyUserModel.getUserId(), mMyUserModel.isWaiting() ? 1 : 0);
        }
        mMyUserModel.setIsWaiting(userModel.waitfor() == 1);
    }

    /**
     * The SDK returns a seq for the request; the callback is stored under it so onGetUserList can
     * find it when the page arrives.
     */
    public void pullList(String roomId, String pos, IZegoAsyncActionCallback callback) {
        int seq = ZegoRoom.getInstance().getUserList(roomId, 1, pos);
        Logger.i(TAG, "pullUserList() seq = " + seq);
        callbackMap.put(seq, callback);
    }

    /**
     * Receives SDK results for this client's own member requests (with seq and errorCode) and
     * server pushes about other members, and routes them to the shared on* handlers.
     */
    private class UserCallback implements IZegoUserCallback {

        @Override
        public void onSetMemberMute(int seq, int errorCode, String userId, boolean mute) {
            Logger.i(TAG, "onSetMemberMute() errorCode = " + errorCode + ", userId = " + userId + " , mute = " + mute);
            boolean isSetSelf = getInstance().isSelf(userId);
            /*错误的时候，回滚UI逻辑*/
            if (errorCode != 0) {
                onMicEnable(userId, mute, true);
            }
            boolean micOn = mute ^ (errorCode == 0);
            String operationType = micOn ? "microphone_on" : "microphone_off";
            trackManageOperation(operationType, errorCode, isSetSelf);
        }

        @Override
        public void onEnableMemberVideo(int seq, int errorCode, String userId, boolean enabled) {
            Logger.i(TAG, "onEnableMemberVideo() errorCode = " + errorCode + ", userId = " + userId + " , enabled = " + enabled);
            /*错误的时候，回滚UI逻辑*/
            if (errorCode != 0) {
                // Undoes the optimistic camera state; the tracked operation names the state the
                // camera actually ended in.
                onCameraEnable(userId, !enabled, true);
            }
            boolean isSetSelf = getInstance().isSelf(userId);
            boolean cameraOff = errorCode == 0 ? !enabled : enabled;
            String operationType = cameraOff ? "camera_off" : "camera_on";
            trackManageOperation(operationType, errorCode, isSetSelf);
        }

        @Override
        public void onSetMemberPermissions(int seq, int errorCode, String userId, int permissions) {
            Logger.i(TAG, "onSetMemberPermissions() errorCode = " + errorCode + ", userId = " + userId + ", permissions = " + permissions);
            if (errorCode == 0) {
                onPermissionsChanged(userId, permissions, true);
            }
            boolean shareCancel = errorCode == 0 ? permissions == 0 : permissions != 0;
            String operationType = shareCancel ? "attendee_share_cancel" : "attendee_share";
            trackManageOperation(operationType, errorCode, false);
        }

        @Override
        public void onSetMemberWait(int seq, int errorCode, String userId, int value) {
            Logger.i(TAG, "onSetMemberWait errorCode:" + errorCode + ", userId:" + userId + ", value:" + value);
            // Request results are routed with changeByMe true; server pushes below use false and
            // error 0.
            boolean isWaiting = value == 1;
            onWaitingChanged(errorCode, userId, isWaiting, true);
        }

        @Override
        public void onSetMemberSilence(int seq, int errorCode, String userId, boolean silence) {
            Logger.i(TAG, "onSetMemberSilence() errorCode = " + errorCode);
        }

        @Override
        public void onUserMute(String userId, boolean mute) {
            Logger.i(TAG, "onUserMute() userId = " + userId + ", mute = " + mute);
            // A server push gives a mute flag, so it is inverted into the enable flag used by
            // onMicEnable.
            onMicEnable(userId, !mute, false);
        }

        @Override
        public void onUserVideoEnabled(String userId, boolean enable) {
            Logger.i(TAG, "onUserVideoEnabled() userId = " + userId + ", enable = " + enable);
            onCameraEnable(userId, enable, false);
        }

        @Override
        public void onSetSelfAvatar(int seq, int errorCode, String userId, String avatar) {
            Logger.i(TAG, "onSetSelfAvatar() errorCode = " + errorCode);
        }

        @Override
        public void onSetSelfRaiseHand(int seq, int errorCode, String userId, boolean raiseHand) {
            Logger.i(TAG, "onSetSelfRaiseHand() errorCode = " + errorCode);
        }

        @Override
        public void onSetMemberNickName(int seq, int errorCode, String userId, String nickName) {

        }

        @Override
        public void onSetMemberRole(int seq, int errorCode, String userId, int role) {

        }

        @Override
        public void onSetMemberGiftCount(int seq, int errorCode, String userId, int count) {
            Logger.i(TAG, "onSetMemberGiftCount() errorCode = " + errorCode);
        }

        @Override
        public void onUserPermissionsChanged(String userId, int permissions) {
            Logger.i(TAG, "onUserPermissionsChanged() userId = " + userId + ", permissions = " + permissions);
            onPermissionsChanged(userId, permissions, false);
        }

        @Override
        public void onUserWaitChanged(String userId, int value) {
            Logger.i(TAG, "onUserWaitChanged() userId = " + userId + ", value = " + value);
            boolean isWaiting = value == 1;
            onWaitingChanged(0, userId, isWaiting, false);
        }

        @Override
        public void onUserRoleChanged(String userId, int role) {

        }

        @Override
        public void onUserNickNameChanged(String userId, String nickName) {

        }

        @Override
        public void onUserAvatarChanged(String userId, String avatarURL) {
            Logger.i(TAG, "onUserAvatarChanged() avatarURL = " + avatarURL);
        }

        @Override
        public void onUserRaiseHand(String userId, boolean raised) {
            Logger.i(TAG, "onUserRaiseHand() userId = " + userId);
        }

        @Override
        public void onUserSilence(String userId, boolean muted) {
            Logger.i(TAG, "onUserSilence() userId = " + userId);
        }

        @Override
        public void onUserGiftCountChanged(String userId, int giftCount) {
            Logger.i(TAG, "onUserGiftCountChanged() userId = " + userId);

        }
    }


}
