/*
 * Runs one shared room session on top of ZegoRoom. It enters and leaves rooms, tracks a four-value
 * RoomState, and turns SDK room events into cached state that it relays to registered listeners.
 * SDK events arrive at RoomCallback, which parses their JSON and hands typed values to private
 * dispatchers. The dispatchers update shared fields such as enterInfo, controlValueMap and
 * currentModuleInfo before relaying to listener lists. After entry, pullAllMeetingData starts six
 * asynchronous pulls, and onLoad ORs their results into a bitmask until all are in or one fails.
 * init() must run before listeners are added, and clearData and clearCallbacks reset the session.
 */
package com.zego.zegosdk.manager.room;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.zego.ZegoSDK;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.appdc.preference.ZegoPreference;
import com.zego.avkit.ZegoStreamPublish;
import com.zego.docs.ZegoDocsSDK;
import com.zego.room.IZegoRoomCallback;
import com.zego.room.ZegoRoom;
import com.zego.user.ZegoUserModel;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.custom.IZegoAsyncActionCallback;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.preference.RoomPreference;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.screenshare.IScreenCapture;
import com.zego.zegosdk.manager.stream.ZegoStreamManager;
import com.zego.zegosdk.manager.user.AssistHost;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间管理器
 */

public class ZegoRoomManager extends RoomBaseManager {

    private static final String TAG = "ZegoRoomManager";

    /**
     * Bit flags packed into mEnterAction by saveEnterRoomInfo. For example, an action of 6 is
     * REENTER | CAMERA, so isReEnter() is true and onEnterRoom restores the previous user model
     * instead of building a new one from the camera bit.
     */
    public static final int REENTER = 1 << 2;
    public static final int CAMERA = 1 << 1;
    public static final int MICPHONE = 1;

//========================================room manager vars=========================================//
    public static final int MODE_VIDEO = 0;
    /**
     * Room mode values read through getRoomMode; the roomMode field starts at MODE_SHARE_FOLLOW.
     */
    public static final int MODE_SHARE_FOLLOW = 1;
    /**
     * Wrapped by LogDynamicProxy in init() and registered with ZegoRoom; it parses raw SDK events
     * and forwards them to the private dispatchers below.
     */
    private IZegoRoomCallback roomCallback;
    /**
     * Dispatchers that apply SDK events to this manager's state and then relay them to the public
     * listener lists. clearCallbacks sets them to null, and after that RoomCallback drops incoming
     * events.
     */
    private MySDKRoomStateCallback myRoomStateCallback;
    private MyRoomInfoCallback myRoomInfoCallback;
    private MyUserCountChangedCallback myUserCountChangedCallback;
    /**
     * Listener lists are created in init(), so add calls need init() first. Each add method
     * ignores a listener that is already present.
     */
    private ArrayList<RoomInfoCallback> roomInfoCallbacks;
    /**
     * Copy-on-write list, so a listener may add or remove itself while an enter, leave or
     * data-ready event is being dispatched without breaking the loop.
     */
    private CopyOnWriteArrayList<SDKRoomStateCallback> sdkRoomStateCallbacks;
    private ArrayList<UserCountChangedCallback> userCountChangedCallbacks;
    /**
     * Pending getWbCounter callbacks, keyed by the request seq returned from ZegoRoom. Each one is
     * removed when its onGetWhiteboardCounter reply arrives.
     */
    private SparseArray<RoomCommonCallback> mRoomCommonCallbacks;
    /**
     * Last known value per room-control key, filled by updateControlValueMap from full pulls, set
     * replies and change pushes. The control readers fall back to fixed defaults when a key is
     * absent.
     */
    private Map<String, RoomControlValue> controlValueMap = new HashMap<>();
    /**
     * Time of the last enterWithToken request; RoomCallback.onEnterRoom subtracts it from the
     * reply time to report cost_time.
     */
    private long enterRoomReqTimeStamp = 0L;
    private String enterRoomReqData = "";
    private long enterRoomCallbackTimeStamp = 0L;

    /**
     * Local speaker state, mirrored by setRoomSpeakerEnable and reset to true on a first
     * (non-re-enter) successful entry.
     */
    private boolean mSpeakerEnable = true;

    /**
     * Set by saveEnterRoomInfo. enterRoomInternal uses it for the entry request, and onEnterRoom
     * reuses it to initialise ZegoDocsSDK after a successful entry.
     */
    private String mToken;
    private int mEnterAction = 0;

    /**
     * Parsed current_sharing_module value from the SDK or from setActiveModuleIdLocal; it is null
     * until one arrives and is reset by clearData.
     */
    private CurrentModuleInfo currentModuleInfo;

    /**
     * Private, so the single instance comes only from getInstance().
     */
    private ZegoRoomManager() {}

    /**
     * Resets per-meeting data only: module info, the readiness mask (back to MEETING_DATA_LOADING)
     * and screen-capture resources. Listeners and cached controls are left for clearCallbacks.
     */
    @Override
    public void clearData() {
        currentModuleInfo = null;
        mMeetingDataStatus = MEETING_DATA_LOADING;
        clearCaptureResources();
    }

    /**
     * Drops every listener and detaches from ZegoRoom, so no SDK room event reaches this manager
     * until init() runs again.
     */
    @Override
    public void clearCallbacks() {
        Logger.i(TAG, "clearCallbacks() called");
        roomCallback = null;
        myRoomInfoCallback = null;
        myRoomStateCallback = null;
        myUserCountChangedCallback = null;

        // Unregisters at the SDK, so events that arrive after the reset are not delivered to the
        // old RoomCallback.
        ZegoRoom.getInstance().registerCallback(null);

        if (roomInfoCallbacks != null) {
            roomInfoCallbacks.clear();
        }
        if (sdkRoomStateCallbacks != null) {
            sdkRoomStateCallbacks.clear();
        }
        if (userCountChangedCallbacks != null) {
            userCountChangedCallbacks.clear();
        }
        if (mRoomCommonCallbacks != null) {
            mRoomCommonCallbacks.clear();
        }

        // Cached controls and the layout belong to the session. Once they are cleared, the readers
        // return their defaults; for example, isRoomControlLock() becomes true.
        if (controlValueMap != null) {
            controlValueMap.clear();
        }
        syncLayoutValue = null;

        // Clearing the action bits makes isReEnter() false for the next entry, unless
        // saveEnterRoomInfo or enterRoomInternal(true) sets REENTER again.
        mEnterAction = 0;

        // The capture manager reference is dropped without calling its clear(); clearData and
        // pendingLeaveRoom are the paths that call clearCaptureResources.
        captureMgr = null;


        // 默认在房间外
        mRoomState = RoomState.OUTSIDE_ROOM;

        // With enterInfo null, the room-info getters return empty strings or zero, and
        // isRoomError() reports true.
        enterInfo = null;
    }

    // room mode
    private int roomMode = MODE_SHARE_FOLLOW;

    /**
     * 获取SDK当前扬声器状态
     */
    public boolean isSpeakerEnable() {
        return mSpeakerEnable;
    }

    /**
     * Audio-only flag; init() resets it to false.
     */
    private boolean mAudioOnly = false;

    public boolean isAudioOnly() {
        return mAudioOnly;
    }

    private ArrayList<AudioOnlyListener> mAudioOnlyListeners;

    /**
     * Listeners are told first. Then, only when switching on, all main camera video playback is
     * stopped; switching off restarts nothing here.
     */
    public void setAudioOnly(boolean audioOnly) {
        mAudioOnly = audioOnly;
        if (mAudioOnlyListeners != null) {
            for (AudioOnlyListener listener : mAudioOnlyListeners) {
                listener.onSwitch(audioOnly);
            }
        }
        //如果是纯音频模式，停止所有视频拉流（在点击纯音频时结束所有视频拉流）
        if (audioOnly) {
            ZegoStreamManager.getInstance().stopMainRenderCameraVideos();
        }
    }

    /**
     * Creates the list lazily and ignores a listener that is already registered, so each listener
     * gets one onSwitch call per change.
     */
    public void addAudioOnlyListener(AudioOnlyListener listener) {
        if (mAudioOnlyListeners == null) {
            mAudioOnlyListeners = new ArrayList<>();
        }

        if (!mAudioOnlyListeners.contains(listener)) {
            mAudioOnlyListeners.add(listener);
        }
    }

    /**
     * Does nothing when no listener was ever added.
     */
    public void removeAudioOnlyListener(AudioOnlyListener listener) {
        if (mAudioOnlyListeners != null) {
            mAudioOnlyListeners.remove(listener);
        }
    }

//====================================room info============================================//

    /**
     * 获取会议Id
     */
    public String getConference_id() {
        // Returns an empty string before a successful entry. Many requests below pass this id as
        // the room id.
        if (enterInfo == null) {
            return "";
        } else {
            return enterInfo.getConference_id();
        }
    }

    /**
     * 获取会议口令Id
     */
    public String getConferenceTokenId() {
        if (enterInfo == null) {
            return "";
        } else {
            return enterInfo.getCon_token_id();
        }
    }

    /**
     * 获取会议时长
     */
    public long getDuration() {
        if (enterInfo == null) {
            return 0;
        } else {
            return enterInfo.getDuration();
        }
    }

    /**
     * 获取会议主题
     */
    public String getSubject() {
        if (enterInfo == null) {
            return "";
        } else {
            return enterInfo.getRoom_name();
        }
    }

    /**
     * 获取是否等候主持人授权
     */
    public boolean isSetWait() {
        // Requires a successful entry, because enterInfo is read directly here and in
        // isEnableWaitSetting.
        return enterInfo.getEnable_wait();
    }

    /**
     * 获取是否允许等候主持人授权
     */
    public boolean isEnableWaitSetting() {
        return enterInfo.getEnable_wait_setting();
    }


    /**
     * 获取主持人账号
     */
    public String getHostUserName() {
        if (enterInfo == null) {
            return "";
        } else {
            return enterInfo.getCreator_name();
        }
    }

    /**
     * 获取会议密码
     */
    public String getPassword() {
        if (enterInfo == null) {
            return "";
        } else {
            return enterInfo.getPassword();
        }
    }

    /**
     * 获取会议开始时间
     */
    public long getBeginTimestamp() {
        if (enterInfo == null) {
            return 0;
        } else {
            return enterInfo.getBegin_timestamp();
        }
    }


    /**
     * 获取手机横排最大人数
     */
    public int getMaxMeetingRoomVideoRowCountMobile() {
        // A configured count of 0 is treated as unset and replaced by 3. For example, a stored 4
        // returns 4 and a stored 0 returns 3. Requires a successful entry.
        int rowCount = enterInfo.getAttend_conference_config().getMax_meeting_room_video_row_count_mobile();
        return rowCount == 0 ? 3 : rowCount;
    }

    /**
     * 获取手机竖排最大人数
     */
    public int getMaxMeetingRoomVideoColumnCountMobile() {
        // Same rule as the row count: 0 becomes 3, any other value is returned as is.
        int columnCount = enterInfo.getAttend_conference_config().getMax_meeting_room_video_column_count_mobile();
        return columnCount == 0 ? 3 : columnCount;
    }

    public EnterExtraInfo.AttendConferenceConfig getAttendConferenceConfig() {
        return enterInfo.getAttend_conference_config();
    }

    /**
     * 获取互动模块id
     *
     * @return 返回此刻SDK中的组件Id
     */
    public long getActiveModuleId() {
        // Parses the stored string as a long. No module info gives 0, a value such as "12" gives
        // 12, and a non-numeric value also falls back to 0.
        if (currentModuleInfo == null) return 0;
        try {
            return Long.valueOf(currentModuleInfo.getValue());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Changes only the local copy, creating the holder with the current_sharing_module key when it
     * is absent. Unlike setCurrentSharingModule, nothing is sent to the server.
     */
    public void setActiveModuleIdLocal(long moduleId) {
        if (currentModuleInfo == null) {
            currentModuleInfo = new CurrentModuleInfo();
            currentModuleInfo.setKey("current_sharing_module");
        }
        currentModuleInfo.setValue(String.valueOf(moduleId));
    }

    /**
     * 获取时间服务器同步得到的offset值
     * 此offset，可以用于使本地和服务器的时间保持同步
     * 用于服务器时间，可用: System.currentTimeMillis() + offset
     */
    public long getServerTimestampOffset() {
        return ZegoRoom.getInstance().getServerTimestampOffset();
    }

    /**
     * Ignores duplicates; requires init(), which creates the list.
     */
    public void addRoomStateCallback(SDKRoomStateCallback callback) {
        if (sdkRoomStateCallbacks.contains(callback)) return;
        sdkRoomStateCallbacks.add(callback);
    }

    /**
     * Returns false before init() instead of touching a list that does not exist yet.
     */
    public boolean removeRoomStateCallback(SDKRoomStateCallback callback) {
        return sdkRoomStateCallbacks == null ? false : sdkRoomStateCallbacks.remove(callback);
    }

    public void addRoomInfoCallback(RoomInfoCallback callback) {
        if (roomInfoCallbacks.contains(callback)) return;
        roomInfoCallbacks.add(callback);
    }

    public boolean removeRoomInfoCallback(RoomInfoCallback callback) {
        return roomInfoCallbacks == null ? false : roomInfoCallbacks.remove(callback);
    }

    public void addUserCountChangedCallback(UserCountChangedCallback callback) {
        if (userCountChangedCallbacks.contains(callback)) return;
        userCountChangedCallbacks.add(callback);
    }

    public boolean removeUserCountChangedCallback(UserCountChangedCallback callback) {
        return userCountChangedCallbacks.remove(callback);
    }

//====================================room=================================================
//====================================room state===========================================//

    /**
     * 保存进房信息，准备进房
     */
    public void saveEnterRoomInfo(String token, int action) {
        // Only stores the inputs. enterRoom reads them later, so this must be called before
        // enterRoom.
        mToken = token;
        mEnterAction = action;
    }

    /**
     * 是否是重进
     */
    public boolean isReEnter() {
        // Example: action 4 or 7 has the REENTER bit set; action 3 does not.
        return (mEnterAction & REENTER) != 0;
    }



//====================================room=================================================

    private void enterRoomInternal(boolean isReEnter) {
        // On re-entry, all room data is cleared and the REENTER bit is set so onEnterRoom restores
        // the user. Then enterWithToken is called with the saved token and the request time is
        // recorded.
        Logger.i(TAG, "enterRoomInternal() called with: isReEnter = [" + isReEnter + "]");
        if (isReEnter) {
            ZegoSdkManager.getInstance().clearRoomData();
            mEnterAction |= ZegoRoomManager.REENTER;
        }
        enterRoomReqTimeStamp = System.currentTimeMillis();
        enterRoomReqData = mToken;
        // A non-zero result means the request was rejected at once: listeners get onEnterRoom with
        // that code and the state stays OUTSIDE_ROOM. A result of 0 means the outcome arrives
        // later through RoomCallback.onEnterRoom.
        int enterResult = ZegoRoom.getInstance().enterWithToken(mToken, 0);
        Logger.i(TAG, "enterRoomInternal,getAppId = 0,enterResult: " + enterResult);
        if (enterResult != 0) {
            for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                callback.onEnterRoom(enterResult, getConference_id(), "");
            }
            mRoomState = RoomState.OUTSIDE_ROOM;
        } else {
            mRoomState = RoomState.PENDING_ENTERING;
        }
    }

    /**
     * Normal flow: OUTSIDE_ROOM, then PENDING_ENTERING (enter sent), INSIDE_ROOM (success in
     * onEnterRoom), PENDING_LEAVING (leave sent), and back to OUTSIDE_ROOM. The return to
     * OUTSIDE_ROOM also happens on a kick-out, a disconnect without reconnection, or a failed
     * entry.
     */
    private RoomState mRoomState = RoomState.OUTSIDE_ROOM;
    /**
     * Bitmask of finished pulls, or MEETING_DATA_LOADING_FAILED (-1) once any pull fails; see
     * onLoad.
     */
    private int mMeetingDataStatus = MEETING_DATA_LOADING;
    /**
     * Parsed extra info of the last successful entry; null before that and after clearCallbacks.
     */
    private EnterExtraInfo enterInfo;

    /**
     * One bit per asynchronous pull. MEETING_DATA_READY ORs six of them: 1 | 2 | 4 | 16 | 32 | 64
     * = 119. DOCUMENT_DATA_READY (8) is not part of that sum, so readiness does not wait for it.
     */
    public static final int USER_DATA_READY = 1 << 0;
    public static final int VIDEO_MODULE_DATA_READY = 1 << 1;
    public static final int WHITE_BOARD_DATA_READY = 1 << 2;
    public static final int DOCUMENT_DATA_READY = 1 << 3;
    public static final int COURSE_MODULE_DATA_READY = 1 << 4;
    public static final int ROOM_CONTROL_STATE_READY = 1 << 5;
    public static final int ASSISTANT_HOST_READY = 1 << 6;
    public static final int MEETING_DATA_READY = USER_DATA_READY | VIDEO_MODULE_DATA_READY | WHITE_BOARD_DATA_READY | COURSE_MODULE_DATA_READY | ROOM_CONTROL_STATE_READY | ASSISTANT_HOST_READY;

    /**
     * 0 means no pull has finished yet. The -1 failure value is assigned directly and never ORed
     * with bits, because onLoad returns early once it is set.
     */
    public static final int MEETING_DATA_LOADING = 0;
    public static final int MEETING_DATA_LOADING_FAILED = -1;

    /**
     * PENDING_ENTERING also serves as a request to enter again once a leave finishes: enterRoom
     * sets it while leaving, and onLeaveRoom then calls enterRoom(false).
     */
    public enum RoomState {
        // 在房间外
        OUTSIDE_ROOM,
        // 等待进房
        PENDING_ENTERING,
        // 已进房
        INSIDE_ROOM,
        // 正在离开房间
        PENDING_LEAVING,

    }

    /**
     * Must run before listeners are added or enterRoom is used. It creates the listener lists and
     * dispatchers, registers the wrapped RoomCallback with ZegoRoom and initialises
     * ZegoStreamManager.
     */
    @Override
    public void init() {
        Logger.i(TAG, "init() called");
        mAudioOnly = false;
        roomInfoCallbacks = new ArrayList<>();
        sdkRoomStateCallbacks = new CopyOnWriteArrayList<>();
        userCountChangedCallbacks = new ArrayList<>();
        mRoomCommonCallbacks = new SparseArray<>();
        myRoomStateCallback = new MySDKRoomStateCallback();
        myRoomInfoCallback = new MyRoomInfoCallback();
        myUserCountChangedCallback = new MyUserCountChangedCallback();
        roomCallback = new RoomCallback();
        // The object registered with ZegoRoom is the one returned by LogDynamicProxy, not the bare
        // RoomCallback.
        roomCallback = LogDynamicProxy.getLogProxy(roomCallback, IZegoRoomCallback.class);
        ZegoRoom.getInstance().registerCallback(roomCallback);
        ZegoStreamManager.getInstance().init();
    }

    // --------------------------------查询会议状态---------------------------------------
    public void checkConferenceState() {
        // Asynchronous. On error 0 it tells app-level listeners the conference status and caches
        // the lock flag as a control value, so isRoomControlLock() reflects it. Errors are
        // ignored.
        ZegoConferenceManager.getInstance().queryConferenceStatus(getConference_id(), (seq, error, conferenceStatue, lockFlag) -> {
            if (error == 0) {
                for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                    // Only AppRoomStateCallback listeners get conference-status and data-prepare
                    // events; plain SDKRoomStateCallback listeners are skipped.
                    if (callback instanceof AppRoomStateCallback) {
                        ((AppRoomStateCallback) callback).onConferenceStatusChanged(conferenceStatue);
                    }
                }
                RoomControlValue controlValue = new RoomControlValue();
                controlValue.setKey("roomcontrol_lock_flag");
                controlValue.setValue(String.valueOf(lockFlag));
                updateControlValueMap("roomcontrol_lock_flag", controlValue);
            }
        });
    }

    /**
     * Acts on the current state. From OUTSIDE_ROOM it enters directly. While PENDING_LEAVING it
     * only marks PENDING_ENTERING, so onLeaveRoom enters once the leave completes. From
     * INSIDE_ROOM it starts a leave and then marks PENDING_ENTERING for the same hand-off.
     * PENDING_ENTERING has no case, so a call while an entry is pending does nothing.
     */
    public void enterRoom(boolean isReEnter) {
        Logger.i(TAG, String.format("enterRoom() called, isReEnter = %s, mRoomState = %s", isReEnter, mRoomState.name()));
        switch (mRoomState) {
            case OUTSIDE_ROOM:
                enterRoomInternal(isReEnter);
                break;
            case PENDING_LEAVING:
                mRoomState = RoomState.PENDING_ENTERING;
                break;
            case INSIDE_ROOM:
                pendingLeaveRoom();
                // Overwrites the PENDING_LEAVING set by pendingLeaveRoom, which sends the coming
                // onLeaveRoom into a new entry instead of tearing the managers down. That entry
                // runs as enterRoom(false), so the isReEnter argument given here is not carried
                // over.
                mRoomState = RoomState.PENDING_ENTERING;
                break;
        }
    }

    /**
     * 离开房间
     */
    public void pendingLeaveRoom() {
        // Logout, teardown of a screen-share module the local user created, and capture cleanup
        // run in every state, even when the leave request below is skipped.
        ZegoConferenceManager.getInstance().logout();
        VideoModuleModel screenSharedModule = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
        if (screenSharedModule != null && ZegoUserManager.getInstance().isSelf(screenSharedModule.getCreatorId())) {
            ZegoCustomModuleManager.getInstance().destroy(screenSharedModule.getModuleId(), null);
        }

        getInstance().clearCaptureResources();

        // If a leave is already in flight, or there is no room at all, nothing more is sent to
        // ZegoRoom.
        if (mRoomState == RoomState.PENDING_LEAVING || mRoomState == RoomState.OUTSIDE_ROOM) {
            return;
        }

        ZegoRoom.getInstance().leave(getConference_id());
        // The outcome arrives in onLeaveRoom, which moves the state on.
        mRoomState = RoomState.PENDING_LEAVING;
    }

    /**
     * 设置房间的外放状态
     */
    public void setRoomSpeakerEnable(boolean enable) {
        Logger.i(TAG, "setRoomSpeakerEnable() called with: enable = [" + enable + "]");
        mSpeakerEnable = enable;
        // 所有人
        ZegoStreamManager.getInstance().setPlayVolume(enable ? 100 : 0, "");

        // 指定主讲人
        if (enable) {
            // After restoring full volume for everyone, remote users whose own speaker flag is off
            // are muted again by their video stream id; the local user is skipped. Turning the
            // speaker off needs no such pass, since every stream is already at 0.
            Map<String, UserModel> users = ZegoUserManager.getInstance().getUserModelMap();
            for (Map.Entry<String, UserModel> entry : users.entrySet()) {
                UserModel userModel = entry.getValue();
                if (!ZegoUserManager.getInstance().isSelf(userModel.getUserId()) && userModel.isSpeakerEnable() == false) {
                    ZegoStreamManager.getInstance().setPlayVolume(0, userModel.getVideoStreamId());
                }
            }
        }
    }

    /**
     * 设置房间锁定状态
     */
    public void setRoomLock(boolean lock) {
        // Only sends the request. The cached lock value changes when the server's reply or a
        // change push reaches updateControlValueMap.
        ZegoRoom.getInstance().setRoomControl(getConference_id(), "roomcontrol_lock_flag", lock ? "1" : "0");
    }

    /**
     * 设置当前分享模块id
     * 设置后可以调用{@link #getActiveModuleId()}来获取
     */
    public void setCurrentSharingModule(String moduleId) {
        Logger.i(TAG, "setCurrentSharingModule() called with: coursewareId = [" + moduleId + "]");
        // currentModuleInfo changes only when onSetCurrentSharingModule reports success or a
        // change push arrives.
        ZegoRoom.getInstance().setCurrentSharingModule(getConference_id(), moduleId);
    }

    public int getRoomMode() {
        return roomMode;
    }

    /**
     * 获取当前房间状态
     *
     * @return {@link RoomState}
     */
    public RoomState getRoomState() {
        return mRoomState;
    }

    private void pullUserList() {
        // Each pull reports through onLoad: success adds its readiness bit, and any error code
        // marks the whole load as failed.
        ZegoUserManager.getInstance().pullList(ZegoRoomManager.getInstance().getConference_id(), null, new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... args) {
                if (errorCode == 0) {
                    onLoad(USER_DATA_READY);
                } else {
                    onLoad(MEETING_DATA_LOADING_FAILED);
                }
            }
        });
    }

    private void pullVideoModule() {
        Logger.i(TAG, "pullVideoModule() called");
        ZegoVideoModuleManager.getInstance().pullVideoModule(new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... args) {
                if (errorCode != 0) {
                    onLoad(MEETING_DATA_LOADING_FAILED);
                } else {
                    onLoad(VIDEO_MODULE_DATA_READY);
                }
            }
        });
    }

    private void pullWhiteBoards() {
        Logger.i(TAG, "pullWhiteBoards() called");
        ZegoWhiteboardManager.getInstance().pullList(new IZegoAsyncActionCallback() {
            @Override
            public void onComplete(int errorCode, Object... args) {
                if (errorCode != 0) {
                    onLoad(MEETING_DATA_LOADING_FAILED);
                } else {
                    onLoad(WHITE_BOARD_DATA_READY);
                }
            }
        });
    }

    private void pullCourseModule() {
        Logger.i(TAG, "pullCourseWare() called");
        ZegoCoursewareManager.getInstance().pullList((seq, errorCode) -> {
            if (errorCode != 0) {
                onLoad(MEETING_DATA_LOADING_FAILED);
            } else {
                onLoad(COURSE_MODULE_DATA_READY);
            }
        });
    }

    /**
     * Resets the mask and starts six independent asynchronous pulls. They may finish in any order;
     * onLoad fires onDataPrepareSucceed only when all six bits are in, or onDataPrepareFailed on
     * the first failure.
     */
    public void pullAllMeetingData() {
        Logger.i(TAG, "pullAllMeetingData() ");

        mMeetingDataStatus = MEETING_DATA_LOADING;

        pullUserList();
        pullVideoModule();
        pullWhiteBoards();
        pullCourseModule();
        pullRoomState();
        pullAssistants();
    }

    private void pullAssistants() {
        Logger.i(TAG, "pullAssistants() ");
        // Skips the request when the assistant bit is already set. After the reset in
        // pullAllMeetingData the bit is clear, but once all data is ready, a call from
        // updateControlValueMap requests nothing.
        if ((mMeetingDataStatus & ASSISTANT_HOST_READY) == 0) {
            ZegoConferenceManager.getInstance().getAssistants(getConference_id(), (seq, error, assistantHostJson) -> {
                Logger.i(TAG, "onGetAssistants()  seq = " + seq + ", error = " + error + ", assistantsJson = " + assistantHostJson);
                if (error == 0) {
                    // The JSON is stored before the bit is set, so bindAssistant in onLoad can use
                    // it.
                    ZegoUserManager.getInstance().setAssistHost(assistantHostJson);
                    onLoad(ASSISTANT_HOST_READY);
                } else {
                    onLoad(MEETING_DATA_LOADING_FAILED);
                }
            });
        }
    }

    // --------------------------------设置房间开关---------------------------------------

    public void setRoomMicEnable(boolean isSpeakerEnable) {
        // The log statement itself issues the request; the returned seq is only logged. Cached
        // state updates when onSetRoomControl or onRoomControlChanged arrives.
        Logger.i(TAG, "setRoomMicEnable() called with: isSpeakerEnable = [" + isSpeakerEnable + "]" + " seq = "
                + ZegoRoom.getInstance().setRoomControl(getConference_id(), "roomcontrol_enable_audio", isSpeakerEnable ? "1" : "0"));
    }

    /**
     * Sends 0 every time. When the reply or push reaches updateControlValueMap, users other than
     * the one who changed it turn their cameras off.
     */
    public void setRoomCameraClosed() {
        Logger.i(TAG, "setRoomCameraClosed() seq = " + ZegoRoom.getInstance().setRoomControl(getConference_id(),
                                                                                       "roomcontrol_enable_video",
                                                                                       "0"));
    }

    public void setRoomChatInWordEnable(boolean enable) {
        Logger.i(TAG, "setRoomChatInWordEnable()  : enable = " + enable
                + ", seq = " + ZegoRoom.getInstance().setRoomControl(getConference_id(),
                                                                                "roomcontrol_enable_talk",
                                                                                enable ? "1" : "0"));
    }

    /**
     * Defaults to true until a talk control value is cached.
     */
    public boolean isRoomChatInWordEnable(){
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_enable_talk");
        return controlValue == null ? true : controlValue.isEnable();
    }

    public void setRoomCameraControlRelease(boolean isVideoControlRelease) {
        Logger.i(TAG, "setRoomCameraControlRelease() seq = " + ZegoRoom.getInstance()
                .setRoomControl(getConference_id(), "roomcontrol_allow_control_video_manually", isVideoControlRelease ? "1" : "0"));
    }

    public void setRoomMicControlRelease(boolean isMicControlRelease) {
        Logger.i(TAG, "setRoomMicControlRelease() seq = "
                + ZegoRoom.getInstance().setRoomControl(getConference_id(),
                                                        "roomcontrol_allow_control_audio_manually",
                                                        isMicControlRelease ? "1" : "0"));

    }

    /**
     * A seq of zero or less is taken to mean the request was not sent. Listeners get
     * onSetRoomControl at once with error -1 and the currently cached value, which may be null. A
     * positive seq waits for the server reply.
     */
    public void setRoomSharingState(boolean sharingState) {
        Logger.i(TAG, "setRoomSharingState() called with: sharingState = [" + sharingState + "]");
        int seq = ZegoRoom.getInstance().setRoomControl(getConference_id(), "roomcontrol_sharing_state", sharingState ? "1" : "0");

        if (seq <= 0) {
            RoomControlValue controlValue = controlValueMap.get("roomcontrol_sharing_state");
            for (RoomInfoCallback callback : roomInfoCallbacks) {
                callback.onSetRoomControl(seq, -1, getConference_id(), "roomcontrol_sharing_state", controlValue);
            }
        }
    }

    /**
     * 仅改变本地状态
     */
    public void setRoomSharingStateLocal(boolean sharingState) {
        // Creates the cache entry when it is absent and sets it to 1 or 0. Nothing is sent and no
        // listener is notified.
        Logger.i(TAG, "setRoomSharingStateLocal() called with: sharingState = [" + sharingState + "]");
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_sharing_state");
        if (controlValue == null) {
            controlValue = new RoomControlValue();
            controlValue.setKey("roomcontrol_sharing_state");
            controlValueMap.put("roomcontrol_sharing_state", controlValue);
        }

        controlValue.setValue(sharingState ? "1" : "0");
    }

    public boolean isRoomInSharingState() {
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_sharing_state");
        Logger.i(TAG, "isRoomInSharingState() returned: " + (controlValue != null && controlValue.isEnable()));
        return controlValue != null && controlValue.isEnable();
    }

    // -----------------------------获取共享信息----------------------------------------
    public boolean isVideoControlRelease() {
        // An absent key reads as true, as with the talk, lock and mic readers; the sharing and
        // end-flag readers default to false instead.
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_allow_control_video_manually");
        return controlValue == null ? true : controlValue.isEnable();
    }

    public boolean isRoomEnded() {
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_end_flag");
        return controlValue != null && controlValue.isEnable();
    }

    public String getRoomEndUserName() {
        // Name of the user who last changed the end flag, or an empty string when none is cached.
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_end_flag");
        return controlValue == null ? "" : controlValue.getModifyUserName();
    }

    public boolean isRoomControlLock() {
        // No cached lock flag counts as locked.
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_lock_flag");
        return controlValue == null ? true : controlValue.isEnable();
    }


    /**
     * Layout last received under roomcontrol_synchronize_layout. It is replaced only when the JSON
     * parses, and reset by clearCallbacks.
     */
    private SyncLayoutValue syncLayoutValue;

    public SyncLayoutValue getRoomSynchronizeLayoutValue() {
        return syncLayoutValue;
    }

    /**
     * 获取当前主讲人Id
     */
    public String getMainSpeakerUserId() {
        return syncLayoutValue == null ? "" : syncLayoutValue.getSpeaker_id();
    }

    public void setMainSpeaker(SyncLayoutValue layoutValue) {
        // Serialises the layout with the shared Gson instance and sends it as the control value.
        // syncLayoutValue itself updates only when the key comes back through
        // updateControlValueMap.
        String json = ZegoSdkManager.gson.toJson(layoutValue);
        Logger.i(TAG, "sendMainSpeaker() json = " + json);
        ZegoRoom.getInstance().setRoomControl(getConference_id(), "roomcontrol_synchronize_layout", json);
    }
    
    public boolean isMicControlRelease() {
        RoomControlValue controlValue = controlValueMap.get("roomcontrol_allow_control_audio_manually");
        return controlValue == null ? true : controlValue.isEnable();
    }

    /**
     * 设置房间属性
     */
    public void setRoomControl(String key, boolean value) {
        // Generic boolean control under any key the caller names: true sends 1, false sends 0.
        ZegoRoom.getInstance().setRoomControl(getConference_id(), key, value ? "1" : "0");
    }

    /**
     * 是否允许打开摄像头，管理员或已放开控制时允许
     */
    public boolean allowTurnOnCamera() {
        // Requires the local user model to exist, which is set up by a successful entry.
        return isVideoControlRelease() || ZegoUserManager.getInstance().getMyUserModel().isAdmin();
    }


    /**
     * 是否允许打开麦克风，管理员或已放开控制时允许
     */
    public boolean allowTurnOnMic() {
        return isMicControlRelease() || ZegoUserManager.getInstance().getMyUserModel().isAdmin();
    }

    public void pullRoomState() {
        Logger.i(TAG, "pullRoomState() called");
        // The result arrives in RoomCallback.onGetRoomControl, which fills the cache and then
        // reports ROOM_CONTROL_STATE_READY. When the mask is already complete, as after a
        // reconnect, onLoad ignores that bit and only the cache refresh matters.
        ZegoRoom.getInstance().getAllRoomControl(getConference_id());
    }

    /**
     * 获取wbcounter
     */
    public void getWbCounter(RoomCommonCallback callback) {
        // The seq returned by ZegoRoom keys the callback so onGetWhiteboardCounter can find it;
        // requires init() for the map.
        int seq = ZegoRoom.getInstance().getWhiteboardCounter(getConference_id());
        mRoomCommonCallbacks.put(seq, callback);
    }

    /**
     * Folds one pull result into mMeetingDataStatus. Trace from 0: user 1 gives 1, video 2 gives
     * 3, whiteboard 4 gives 7, course 16 gives 23, room control 32 gives 55, assistants 64 gives
     * 119. At 119 the mask equals MEETING_DATA_READY, which triggers the binding steps and
     * onDataPrepareSucceed once. A repeated bit changes nothing, because OR is idempotent.
     */
    private void onLoad(int dataStatus) {
        Logger.i(TAG, "onLoad() dataFlag = "  + dataStatus + ", mMeetingDataStatus = " + mMeetingDataStatus);

        // A failure sticks: later results, successful or not, are ignored until pullAllMeetingData
        // or clearData resets the mask to 0.
        if (mMeetingDataStatus == MEETING_DATA_LOADING_FAILED) return;

        if (dataStatus == MEETING_DATA_LOADING_FAILED) {
            // Failure listeners are notified only on the first failure, since later calls return
            // at the check above.
            mMeetingDataStatus = MEETING_DATA_LOADING_FAILED;

            for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                if (callback instanceof AppRoomStateCallback) {
                    ((AppRoomStateCallback) callback).onDataPrepareFailed();
                }
            }
            return;
        }

        // Once the mask is complete, further bits (for example from pullRoomState after a
        // reconnect) neither change it nor fire the ready event again.
        if (mMeetingDataStatus == MEETING_DATA_READY) return;

        mMeetingDataStatus |= dataStatus;

        if (mMeetingDataStatus == MEETING_DATA_READY) {
            // Binding runs only after all six pulls have succeeded, so user, video-module, stream
            // and assistant data are all loaded when they are linked.
            ZegoVideoModuleManager.getInstance().bindVideoModuleToUser();
            ZegoStreamManager.getInstance().bindStreamToUser();
            ZegoStreamManager.getInstance().startSoundUpdateTimer();
            ZegoUserManager.getInstance().bindAssistant();

            for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                if (callback instanceof AppRoomStateCallback) {
                    ((AppRoomStateCallback) callback).onDataPrepareSucceed();
                }
            }
        }
    }

    /**
     * 会议数据是否准备完毕，即{@link #MEETING_DATA_READY}
     */
    public boolean isRoomDataPrepared() {
        return mMeetingDataStatus == MEETING_DATA_READY;
    }

    /**
     * 会议数据是否在准备中，即{@link #MEETING_DATA_LOADING}
     */
    public boolean isRoomDataLoading() {
        // True only before any bit arrives. A partial mask such as 3 counts as neither loading nor
        // prepared by these two checks.
        return mMeetingDataStatus == MEETING_DATA_LOADING;
    }


//====================================room info callback==================================//

    private void updateControlValueMap(String key, RoomControlValue controlValue) {
        // Every key is cached first; the switch then applies side effects for a few keys, and
        // other keys are only logged.
        Logger.i(TAG, "updateControlValueMap() called with: key = ["
                + key + "], controlValue = [" + controlValue.getValue() + "] ");
        controlValueMap.put(key, controlValue);

        //特殊处理消息
        switch (key) {
            case "roomcontrol_enable_audio":
                // Applies only to changes made by another user: when audio is switched off
                // room-wide and the local mic is on, the local mic is turned off. Changes by the
                // local user, or audio being switched on, leave the mic alone.
                if (!ZegoUserManager.getInstance().isSelf(controlValue.getModifyUserId())) {
                    UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
                    if (!controlValue.isEnable() && userModel.isMicEnable()) {
                        ZegoUserManager.getInstance().enableMic(userModel.getUserId(), false);
                    }
                }
                break;
            // Same rule as audio, applied to the local camera.
            case "roomcontrol_enable_video":
                //管理员关闭摄像头，需要停止推流
                if (!ZegoUserManager.getInstance().isSelf(controlValue.getModifyUserId())) {
                    UserModel userModel = ZegoUserManager.getInstance().getMyUserModel();
                    if (!controlValue.isEnable() && userModel.isCameraEnable()) {
                        ZegoUserManager.getInstance().enableCamera(userModel.getUserId(), false);
                    }
                }
                break;
            case "roomcontrol_synchronize_layout":
                try {
                    // A parse failure logs and keeps the previous layout; a successful parse
                    // replaces it.
                    syncLayoutValue = ZegoSdkManager.gson.fromJson(controlValue.getValue(), SyncLayoutValue.class);
                } catch (Exception e) {
                    Log.i(TAG, "updateControlValueMap: parse value:"+controlValue+" ,error");
                }
                break;
            case "assistant_hosts":
                // assistant host
                AssistHost assistHost = ZegoUserManager.getInstance().getAssistHost();
                // Keeps the assistant list in step using the seq carried in the value. With no
                // local list, it falls back to pullAssistants. Otherwise an equal seq does
                // nothing, a seq exactly one newer is applied as an increment, and any other gap
                // refetches the full list. Example: local 5 with incoming 6 updates, while
                // incoming 8 or 4 refetches.
                if (assistHost == null) {
                    Logger.i(TAG, "updateControlValueMap() assistHost is null");
                    pullAssistants();
                } else {
                    String assistantJson = controlValue.getValue();
                    AssistHost.AssistantContent assistantContent = AssistHost.Companion.parseAssistant(assistantJson);
                    if (assistantContent == null) {
                        Logger.w(TAG, "updateControlValueMap() assistantContent is null");
                    } else {
                        int curSeq = assistHost.getSeq();
                        int newSeq = assistantContent.getSeq();
                        if (newSeq != curSeq) {
                            if (newSeq - curSeq == 1) {
                                ZegoUserManager.getInstance().updateAssistHost(assistantJson);
                            } else {
                                // The refetch binds assistants right away, because it runs outside
                                // onLoad's ready step. Errors are only logged and the old list
                                // stays.
                                ZegoConferenceManager.getInstance().getAssistants(getConference_id(),
                                                                                  (seq, error, assistantsJson) -> {
                                                                                      Logger.i(TAG, "onGetAssistants()  seq = " + seq + ", error = " + error + ", assistantsJson = " + assistantsJson);
                                                                                      if (error == 0) {
                                                                                          ZegoUserManager.getInstance().setAssistHost(assistantsJson);
                                                                                          ZegoUserManager.getInstance().bindAssistant();
                                                                                      } else {
                                                                                          Logger.w(TAG, "updateControlValueMap() onGetAssistants() error = " + error);
                                                                                      }
                                                                                  });
                            }
                        }
                    }
                }
                break;
            default:
                // Unhandled keys, including the lock, sharing and end flags, stay in the cache for
                // the readers above.
                Logger.w(TAG, "updateControlValueMap()  : key = " + key + ", controlValue = " + controlValue);
                break;
        }
    }

    //----------------------------------------room info callback----------------------------------//
    private class MySDKRoomStateCallback implements SDKRoomStateCallback {

        /**
         * The extra info is parsed first; a success code with unusable extra info is turned into
         * -1, so the rest treats it as a failure. On success it stores enterInfo, saves
         * preferences, sets up the user model, streams, data-collection and docs SDKs, and moves
         * to INSIDE_ROOM. On failure it logs out and leaves. Listeners get the final code in both
         * cases.
         */
        @Override
        public void onEnterRoom(int errorCode, String roomId, String extraInfo) {
            Logger.i(TAG, "NetQE onEnterRoom() mRoomId is " + roomId + ", errorCode is " + errorCode
                    + ", extraInfo = " + extraInfo);
            EnterExtraInfo extra = null;
            try {
                extra = ZegoSdkManager.gson.fromJson(extraInfo, EnterExtraInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                for (StackTraceElement element : e.getStackTrace()) {
                    Logger.i(TAG, "onEnterRoom,error: " + element.toString() );
                }
            }

            if (extra != null) {
                String userId = extra.getUser_id();
                BuglyProxy.setUserId(userId);
                ZegoAnalytics.profileSet("uid", userId);
            } else if (errorCode ==0) {
                // Example: errorCode 0 with extraInfo that Gson cannot parse, or that parses to
                // null, becomes -1, and the state goes back to OUTSIDE_ROOM.
                errorCode = -1;
                mRoomState = RoomState.OUTSIDE_ROOM;
            }

            boolean enterSuccess = errorCode == 0;
            if (enterSuccess) {
                enterInfo = extra;
                ZegoAnalytics.track("Join_Result", new String[]{"meeting_id", enterInfo.getCon_token_id(), "error_code", "0"});
                ZegoPreferenceManager.getInstance().setRoomPreference(RoomPreference.getFromExtraInfo(extra, extraInfo));
                // A re-entry restores the previous user model from the new extra info. A first
                // entry resets the speaker to on and builds a fresh model from the action bits.
                if (ZegoRoomManager.getInstance().isReEnter()) {
                    ZegoUserManager.getInstance().restoreMyUserModel(extra);
                } else {
                    // 进房初始状态，扬声器默认开启
                    mSpeakerEnable = true;
                    // Trace with action 3 (MICPHONE | CAMERA) and mic control released: (3 & 1) ==
                    // 0 is false and !true is false, so isMicEnable is false and initMyUserModel
                    // receives true as its third argument. The camera bit, (3 & 2) != 0, is true.
                    // With action 0, isMicEnable is true and the third argument is false.
                    boolean isMicEnable = (mEnterAction & MICPHONE) == 0 || !isMicControlRelease();
                    boolean isCameraEnable = (mEnterAction & CAMERA) != 0;
                    ZegoUserManager.getInstance().initMyUserModel(extra, isCameraEnable, !isMicEnable);
                }
                ZegoStreamManager.getInstance().initPreference(enterInfo);
                Logger.i(TAG,"onEnterRoom, appId: " + ZegoSDK.getInstance().getAppId());
                ZegoAPPDCSDK.getInstance().setUserInfo(extra.getUser_id(), extra.getUser_name());
                ZegoAPPDCSDK.getInstance().setCompanyInfo(extra.getCompany_id(), extra.getCompany_name(),
                    ZegoSDK.getInstance().getAppId());
                ZegoAPPDCSDK.getInstance().setRoomId(extra.getConference_id());
                String rootCerUrl = ZegoPreference.getInstance().getRootCertUrl();
                ZegoDocsSDK.getInstance().setUserId(extra.getUser_id());
                // The docs SDK gets the same token as the room entry, together with the folder
                // returned by StorageUtils.getAppDataFolder().
                ZegoDocsSDK.getInstance().initWithToken(mToken, StorageUtils.getAppDataFolder());

                // When no root certificate URL is stored, this only logs, and setCertificateUrl is
                // not called.
                if (rootCerUrl == null || rootCerUrl.isEmpty()) {
                    Logger.i(TAG, "onEnterRoom,: get rootCertUrl from appdc fail");
                } else {
                    ZegoDocsSDK.getInstance().setCertificateUrl(rootCerUrl);
                }

                mRoomState = RoomState.INSIDE_ROOM;
                ZegoStreamManager.getInstance().resumeNetWorkQualityEvaluate();
            } else {
                Logger.w(TAG, "onEnterRoom(), errorCode" + errorCode);
                mRoomState = RoomState.OUTSIDE_ROOM;
            }

            // A failed entry still sends conference logout and a room leave to the SDK before
            // listeners hear the result.
            if (!enterSuccess) {
                ZegoConferenceManager.getInstance().logout();
                ZegoRoom.getInstance().leave(roomId);
                ZegoAnalytics.track("Join_Result", new String[]{"meeting_id", roomId, "error_code", String.valueOf(errorCode)});
            }

            for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                callback.onEnterRoom(errorCode, roomId, extraInfo);
            }
        }

        /**
         * A leave that completes while the state is PENDING_ENTERING (set by enterRoom during a
         * leave) starts a fresh entry with enterRoom(false). Otherwise listeners are told, and
         * this manager and ZegoSDK are un-initialised. The sound timer, main-channel publishing
         * and the saved previous user model are cleared in both cases.
         */
        @Override
        public void onLeaveRoom(int error, String roomId) {
            Logger.i(TAG, "NetQE onLeaveRoom() called with: errorCode = [" + error + "], roomId = [" + roomId + "]");
            ZegoStreamManager.getInstance().cancelSoundUpdateTimer();
            ZegoStreamManager.getInstance().stopPublishMainChannel();
            ZegoUserManager.getInstance().setPreMyUserModel(null);
            if (mRoomState == RoomState.PENDING_ENTERING) {
                mRoomState = RoomState.OUTSIDE_ROOM;
                enterRoom(false);
            } else {
                // Listeners hear onLeaveRoom before unInit runs.
                for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                    callback.onLeaveRoom(error, roomId);
                }
                mRoomState = RoomState.OUTSIDE_ROOM;
                ZegoRoomManager.getInstance().unInit();
                ZegoSDK.getInstance().unInit();
            }
        }

        /**
         * isReconnecting false is handled as a lost session: the state becomes OUTSIDE_ROOM, the
         * timer and publishing stop, and storePreMyUserModel is called, whereas leave and kick-out
         * set the previous model to null. Network quality evaluation pauses in both cases.
         */
        @Override
        public void onDisconnect(int error, String roomId, boolean isReconnecting) {
            Logger.i(TAG, "NetQE onDisconnect() called with: errorCode = [" + error + "], roomId = [" + roomId
                    + "], temporaryBroken = [" + isReconnecting + "]");
            if (!isReconnecting) {
                mRoomState = RoomState.OUTSIDE_ROOM;
                ZegoStreamManager.getInstance().cancelSoundUpdateTimer();
                ZegoStreamManager.getInstance().stopPublishMainChannel();
                ZegoUserManager.getInstance().storePreMyUserModel();
            }
            ZegoStreamManager.getInstance().pauseNetWorkQualityEvaluate();
            // While isRoomEnded() is true, listeners get no disconnect event.
            if (isRoomEnded()) return;
            for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                callback.onDisconnect(error, roomId, isReconnecting);
            }
        }

        /**
         * Listeners are notified first. Then room controls and conference status are pulled again
         * so the cache matches the server after the gap, and quality evaluation resumes.
         */
        @Override
        public void onReconnect(int error, String roomId) {
            Logger.i(TAG, "NetQE onReconnect() called with: errorCode = [" + error + "], roomId = [" + roomId + "]");

            for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                callback.onReconnect(error, roomId);
            }
            ZegoRoomManager.getInstance().pullRoomState();
            Logger.i(TAG, "onReconnect() ");
            ZegoRoomManager.getInstance().checkConferenceState();
            ZegoStreamManager.getInstance().resumeNetWorkQualityEvaluate();
        }

        /**
         * Same teardown as a normal leave but without the re-entry branch; the state is
         * OUTSIDE_ROOM before listeners run.
         */
        @Override
        public void onKickOut(int error, String roomId, String customReason) {
            Logger.i(TAG, "onKickOut() called with: errorCode = [" + error + "], roomId = [" + roomId + "], reason = [" + customReason + "]");
            mRoomState = RoomState.OUTSIDE_ROOM;
            ZegoStreamManager.getInstance().cancelSoundUpdateTimer();
            ZegoStreamManager.getInstance().stopPublishMainChannel();
            ZegoUserManager.getInstance().setPreMyUserModel(null);
            for (SDKRoomStateCallback callback : sdkRoomStateCallbacks) {
                callback.onKickOut(error, roomId, customReason);
            }
            ZegoRoomManager.getInstance().unInit();
            ZegoSDK.getInstance().unInit();
        }
    }

    /**
     * Second stage for room-info events: RoomCallback has already parsed the JSON, and this class
     * updates the control cache where needed and relays to roomInfoCallbacks.
     */
    private class MyRoomInfoCallback implements RoomInfoCallback {

        @Override
        public void onGetRoomControl(int seq, int error, String roomId, String controlValues) {

            // Counts toward readiness based only on errorCode; RoomCallback has filled the cache
            // before this call.
            if (error == 0) {
                onLoad(ROOM_CONTROL_STATE_READY);
            } else {
                onLoad(MEETING_DATA_LOADING_FAILED);
            }
        }

        @Override
        public void onSetRoomControl(int seq, int error, String roomId, String key, RoomControlValue controlValue) {
            Logger.i(TAG, "onSetRoomControl()" +
                    "  : seq = " + seq +
                    ", errorCode = " + error +
                    ", roomId = " + roomId +
                    ", key = " + key +
                    ", controlValue = " + controlValue);
            // The cache is updated whatever the error code, and then each listener gets the reply.
            updateControlValueMap(key, controlValue);
            Iterator<RoomInfoCallback> iterator = roomInfoCallbacks.iterator();
            while (iterator.hasNext()) {
                RoomInfoCallback callback = iterator.next();
                callback.onSetRoomControl(seq, error, roomId, key, controlValue);
            }
        }

        @Override
        public void onRoomControlChanged(String roomId, String key, RoomControlValue controlValue) {
            Logger.i(TAG, "onRoomControlChanged()" +
                    "  : roomId = " + roomId +
                    ", key = " + key +
                    ", controlValue = " + controlValue);
            updateControlValueMap(key, controlValue);

            // Before all data is ready, changes only update the cache, and listeners read the
            // state after onDataPrepareSucceed. Iterating over a copy lets a listener unregister
            // during the loop.
            if (mMeetingDataStatus == MEETING_DATA_READY) {
                Iterator<RoomInfoCallback> iterator = new ArrayList<>(roomInfoCallbacks).iterator();
                while (iterator.hasNext()) {
                    RoomInfoCallback callback = iterator.next();
                    callback.onRoomControlChanged(roomId, key, controlValue);
                }
            } else {
                Logger.i(TAG, "onRoomControlChanged()  MEETING_DATA_READY false ");
            }
        }

        @Override
        public void onGetCurrentSharingModule() {
            // RoomCallback has already replaced currentModuleInfo when these relays fire.
            Iterator<RoomInfoCallback> iterator = roomInfoCallbacks.iterator();
            while (iterator.hasNext()) {
                RoomInfoCallback callback = iterator.next();
                callback.onGetCurrentSharingModule();
            }
        }

        @Override
        public void onSetCurrentSharingModule() {
            Iterator<RoomInfoCallback> iterator = roomInfoCallbacks.iterator();
            while (iterator.hasNext()) {
                RoomInfoCallback callback = iterator.next();
                callback.onSetCurrentSharingModule();
            }
        }

        @Override
        public void onCurrentSharingModuleChanged() {
            Iterator<RoomInfoCallback> iterator = roomInfoCallbacks.iterator();
            while (iterator.hasNext()) {
                RoomInfoCallback callback = iterator.next();
                callback.onCurrentSharingModuleChanged();
            }
        }
    }

    /**
     * Relays user-list and member events unchanged to userCountChangedCallbacks and keeps no state
     * of its own.
     */
    private class MyUserCountChangedCallback implements UserCountChangedCallback {

        @Override
        public void onGetUserList(int seq, int errorCode, String roomId, ZegoUserModel[] models, String jsonResult) {
            Iterator<UserCountChangedCallback> iterator = userCountChangedCallbacks.iterator();
            while (iterator.hasNext()) {
                UserCountChangedCallback callback = iterator.next();
                callback.onGetUserList(seq, errorCode, roomId, models, jsonResult);
            }
        }

        @Override
        public void onUserOnline(String roomId, ZegoUserModel userModel, boolean online) {
            Iterator<UserCountChangedCallback> iterator = userCountChangedCallbacks.iterator();
            while (iterator.hasNext()) {
                UserCountChangedCallback callback = iterator.next();
                callback.onUserOnline(roomId, userModel, online);
            }
        }

        @Override
        public void onUserOffline(String roomId, String userId) {
            Iterator<UserCountChangedCallback> iterator = userCountChangedCallbacks.iterator();
            while (iterator.hasNext()) {
                UserCountChangedCallback callback = iterator.next();
                callback.onUserOffline(roomId, userId);
            }
        }

        @Override
        public void onRoomMemberCountChanged(String roomId, int memberCount) {
            Iterator<UserCountChangedCallback> iterator = userCountChangedCallbacks.iterator();
            while (iterator.hasNext()) {
                UserCountChangedCallback callback = iterator.next();
                callback.onRoomMemberCountChanged(roomId, memberCount);
            }
        }
    }

    /**
     * 接收SDK的房间回调，解析后转发给内部的状态、房间信息与用户数回调
     */
    public class RoomCallback implements IZegoRoomCallback {
        /**
         * @param seq                      请求序列号
         * @param errorCode                错误码
         * @param roomId                   房间id
         * @param roomControlValuesAllJson {@link com.zego.room.entity.ZegoRoomControlValue}
         *                                 返回结果是标准的JSON数组格式。
         */
        @Override
        public void onGetRoomControl(int seq, int errorCode, String roomId, String roomControlValuesAllJson) {
            Logger.i(TAG, "onGetRoomControl() called with: seq = [" + seq + "], errorCode = ["
                + errorCode + "], roomId = [" + roomId + "], values = [" + roomControlValuesAllJson + "]");
            //需解析返回值，获取具体的key到value的dic
            try {
                // The reply is a JSON array; each element is read with Gson as a RoomControlValue
                // and cached under its own key. An exception stops the loop at that element, keeps
                // the earlier ones, and the reply is still forwarded below.
                JSONArray jsonArray = new JSONArray(roomControlValuesAllJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    RoomControlValue controlValue = ZegoSdkManager.gson.fromJson(jsonArray.get(i).toString(), RoomControlValue.class);
                    updateControlValueMap(controlValue.getKey(), controlValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (StackTraceElement element : e.getStackTrace()) {
                    Logger.i(TAG, "onGetRoomControl,error: " + element.toString() );
                }
            }

            // Forwarded after parsing, so readiness is counted only once the cache is filled; a
            // null dispatcher means clearCallbacks has run.
            if (myRoomInfoCallback != null) {
                myRoomInfoCallback.onGetRoomControl(seq, errorCode, roomId, roomControlValuesAllJson);
            }
        }

        /**
         * @param seq         请求序列号
         * @param errorCode   错误码
         * @param roomId      房间id
         * @param key         控制属性
         * @param controlJson JSON字符串，由json(Key为"Value")构成{@link com.zego.room.entity.ZegoRoomControlValue}
         */
        @Override
        public void onSetRoomControl(int seq, int errorCode, String roomId, String key, String controlJson) {
            Logger.i(TAG, "onSetRoomControl()" +
                    " called with: seq = [" + seq +
                    "], errorCode = [" + errorCode +
                    "], roomId = [" + roomId +
                    "], key = [" + key +
                    "], value = [" + controlJson + "]");
            // Replies without a key or value are dropped before parsing and reach neither the
            // cache nor listeners.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(controlJson)) return;

            if (myRoomInfoCallback != null) {
                try {
                    // A value Gson cannot parse is logged and not forwarded.
                    RoomControlValue controlValue = ZegoSdkManager.gson.fromJson(controlJson, RoomControlValue.class);
                    myRoomInfoCallback.onSetRoomControl(seq, errorCode, roomId, key, controlValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    for (StackTraceElement element : e.getStackTrace()) {
                        Logger.i(TAG, "onSetRoomControl,error: " + element.toString() );
                    }
                }
            }
        }

        /**
         * @param roomId      房间id
         * @param key         控制属性
         * @param controlJson JSON字符串，由json(Key为"Value")构成{@link com.zego.room.entity.ZegoRoomControlValue}
         */
        @Override
        public void onRoomControlChanged(String roomId, String key, String controlJson) {
            Logger.i(TAG, "onRoomControlChanged()" +
                    " called with: roomId = [" + roomId +
                    "], key = [" + key +
                    "], value = [" + controlJson + "]");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(controlJson)) return;

            if (myRoomInfoCallback != null) {
                try {
                    RoomControlValue controlValue = ZegoSdkManager.gson.fromJson(controlJson, RoomControlValue.class);
                    myRoomInfoCallback.onRoomControlChanged(roomId, key, controlValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    for (StackTraceElement element : e.getStackTrace()) {
                        Logger.i(TAG, "onRoomControlChanged,error: " + element.toString() );
                    }
                }
            }
        }

        @Override
        public void onGetWhiteboardCounter(int seq, int errorCode, String roomId, String jsonResult) {
            Logger.i(TAG, "onGetWhiteboardCounter() called with: seq = [" + seq +
                    "], errorCode = [" + errorCode +
                    "], roomId = [" + roomId +
                    "], jsonResult = [" + jsonResult + "]");
            // One-shot lookup: the entry is removed even if no callback was stored, and an unknown
            // seq is ignored.
            RoomCommonCallback callback = mRoomCommonCallbacks.get(seq);
            mRoomCommonCallbacks.remove(seq);
            if (callback != null) {
                callback.onResult(seq, errorCode, roomId, jsonResult);
            }
        }

        /**
         * curModule {"key":"current_sharing_module","value":moduleId(String)}
         *
         * @param seq
         * @param errorCode
         * @param roomId
         * @param jsonResult
         */
        @Override
        public void onGetCurrentSharingModule(int seq, int errorCode, String roomId, String jsonResult) {
            Logger.i(TAG, "onGetCurrentSharingModule() called with: seq = [" +
                    seq + "], errorCode = [" + errorCode +
                    "], roomId = [" + roomId +
                    "], jsonResult = [" + jsonResult + "]");
            // Only successful replies replace currentModuleInfo and notify; a parse failure keeps
            // the old info and skips the notification.
            if (errorCode == 0) {
                //变更模块标识
                try {
                    currentModuleInfo = ZegoSdkManager.gson.fromJson(jsonResult, CurrentModuleInfo.class);
                    if (myRoomInfoCallback != null) {
                        myRoomInfoCallback.onGetCurrentSharingModule();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    for (StackTraceElement element : e.getStackTrace()) {
                        Logger.i(TAG, "onGetCurrentSharingModule,error: " + element.toString() );
                    }
                }
            }
        }

        @Override
        public void onSetCurrentSharingModule(int seq, int errorCode, String roomId, String jsonResult) {
            Logger.i(TAG, "onSetCurrentSharingModule() called with: seq = ["
                    + seq + "], errorCode = [" + errorCode +
                    "], roomId = [" + roomId +
                    "], jsonResult = [" + jsonResult + "]");
            //变更模块标识
            if (errorCode == 0) {
                try {
                    currentModuleInfo = ZegoSdkManager.gson.fromJson(jsonResult, CurrentModuleInfo.class);
                    if (myRoomInfoCallback != null) {
                        myRoomInfoCallback.onSetCurrentSharingModule();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    for (StackTraceElement element : e.getStackTrace()) {
                        Logger.i(TAG, "onGetCurrentSharingModule,error: " + element.toString() );
                    }
                }
            }
        }

        @Override
        public void onCurrentSharingModuleChanged(String roomId, String jsonResult) {
            Logger.i(TAG, "onCurrentSharingModuleChanged() called with: roomId = [" + roomId +
                    "], jsonResult = [" + jsonResult + "]");
            try {
                // Change pushes carry no error code, so the info is replaced whenever parsing
                // succeeds.
                currentModuleInfo = ZegoSdkManager.gson.fromJson(jsonResult, CurrentModuleInfo.class);
                if (myRoomInfoCallback != null) {
                    myRoomInfoCallback.onCurrentSharingModuleChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (StackTraceElement element : e.getStackTrace()) {
                    Logger.i(TAG, "onGetCurrentSharingModule,error: " + element.toString() );
                }
            }
        }

        @Override
        public void onGetUserList(int seq, int errorCode, String roomId, ZegoUserModel[] zegoUserModels, String strUsers) {

            if (myUserCountChangedCallback != null) {
                myUserCountChangedCallback.onGetUserList(seq, errorCode, roomId, zegoUserModels, strUsers);
            }
        }

        @Override
        public void onEnterRoom(int errorCode, String roomId, String extraInfo) {
            // The time is taken before forwarding, so cost_time covers only the wait for this
            // callback. Example: a request at 1000 ms and a callback at 1350 ms report 350.
            enterRoomCallbackTimeStamp = System.currentTimeMillis();
            if (myRoomStateCallback != null)
            {
                // State and listeners are updated first. The timing report follows, and only when
                // the dispatcher exists.
                myRoomStateCallback.onEnterRoom(errorCode, roomId, extraInfo);
                JSONObject json = new JSONObject();
                try {
                    json.put(("operate"), "zego_room_enter_with_token");
                    json.put(("code"), errorCode);
                    json.put(("message"), "");
                    json.put(("cost_time"), enterRoomCallbackTimeStamp - enterRoomReqTimeStamp);
                    //废弃字段
                    JSONObject rsp = new JSONObject();
                    rsp.put("Reply", extraInfo);
                    ZegoAPPDCSDK.getInstance().clientReport(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onLeaveRoom(int errorCode, String roomId) {
            if (myRoomStateCallback != null)
                myRoomStateCallback.onLeaveRoom(errorCode, roomId);
        }

        @Override
        public void onDisconnect(int errorCode, String roomId, boolean isReconnecting) {
            if (myRoomStateCallback != null)
                myRoomStateCallback.onDisconnect(errorCode, roomId, isReconnecting);
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
            if (myRoomStateCallback != null)
                myRoomStateCallback.onReconnect(errorCode, roomId);
        }

        @Override
        public void onKickOut(int errorCode, String roomId, String customReason) {
            if (myRoomStateCallback != null)
                myRoomStateCallback.onKickOut(errorCode, roomId, customReason);
        }

        /**
         * The notice, mute, silence, Q&A and profile callbacks from here on are only logged.
         */
        @Override
        public void onSetRoomNoticeInfo(int seq, int errorCode, String roomId, String noticeInfo) {
            Logger.i(TAG, "onSetRoomNoticeInfo() called with: seq = [" + seq + "], " +
                    "errorCode = [" + errorCode + "], roomId = [" + roomId +
                    "], noticeInfo = [" + noticeInfo + "]");
        }

        @Override
        public void onUserOnline(String roomId, ZegoUserModel user, boolean online) {
            if (myUserCountChangedCallback != null)
                myUserCountChangedCallback.onUserOnline(roomId, user, online);
        }

        @Override
        public void onUserOffline(String roomId, String userId) {
            if (myUserCountChangedCallback != null)
                myUserCountChangedCallback.onUserOffline(roomId, userId);
        }

        @Override
        public void onRoomNoticeInfoChanged(String roomId, String noticeInfo) {
            Logger.i(TAG, "onRoomNoticeInfoChanged() called with: roomId = [" + roomId + "], noticeInfo = [" + noticeInfo + "]");
        }

        @Override
        public void onRoomMemberCountChanged(String roomId, int memberCount) {
            Logger.i(TAG, "RoomCallback onRoomMemberCountChanged():" + roomId + ", memberCount:" + memberCount);
            if (myUserCountChangedCallback != null)
                myUserCountChangedCallback.onRoomMemberCountChanged(roomId, memberCount);
        }

        @Override
        public void onRoomMuteStateChanged(String roomId, boolean muteState) {
            Logger.i(TAG, "RoomCallback onRoomMuteStateChanged()");

        }

        @Override
        public void onRoomSilenceStateChanged(String roomId, boolean silenceState) {
            Logger.i(TAG, "RoomCallback onRoomSilenceStateChanged()");

        }

        @Override
        public void onRoomQAAQuestionSilenceStateChanged(String roomId, boolean silenceState) {
            Logger.i(TAG, "RoomCallback onRoomQAAQuestionSilenceStateChanged()");
        }

        @Override
        public void onGetRoomProfile(int seq, int errorCode, String jsonResult) {
            Logger.i(TAG, "RoomCallback onGetRoomProfile()");

        }

        @Override
        public void onSetRoomMute(int seq, int errorCode, String roomId, boolean muteState) {
            Logger.i(TAG, "RoomCallback onSetRoomMute()");

        }

        @Override
        public void onSetRoomSilence(int seq, int errorCode, String roomId, boolean silenceState) {
            Logger.i(TAG, "RoomCallback onSetRoomSilence()");

        }

        @Override
        public void onSetRoomQAAQuestionSilence(int seq, int errorCode, String roomId, boolean silenceState) {
            Logger.i(TAG, "RoomCallback onSetRoomQAAQuestionSilence()");

        }
    }


    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance() call, under
     * class-initialisation locking.
     */
    private static class Instance {
        private static final ZegoRoomManager INSTANCE = new ZegoRoomManager();
    }

    public static ZegoRoomManager getInstance() {
        return Instance.INSTANCE;
    }

    //============================screen share========================
    private IScreenCapture captureMgr;

    public IScreenCapture getCaptureMgr() {
        return captureMgr;
    }

    /**
     * Keeps the given capture manager and asks it for screen-capture permission only when it
     * reports a status of 0 or less. The status check already reads through the new manager.
     */
    public void startCapture(Fragment framgemt, IScreenCapture screenCapture) {

        this.captureMgr = screenCapture;
        boolean isCaptureStart = ZegoRoomManager.getInstance().getCaptureStatus() > 0;
        if (!isCaptureStart){
            captureMgr.requestScreenCapturePermission(framgemt);
        }
    }

    /**
     * 销毁自己创建的屏幕共享模块并停止推流
     */
    public void stopSelfScreenShare(){
        // Acts only when a screen-share module exists and the local user created it: the module is
        // destroyed and publishing is stopped. Other users' shares are left alone.
        VideoModuleModel modileModule = ZegoVideoModuleManager.getInstance().getScreenSharedModule();
        Logger.i(TAG,"stopSelfScreenShare,screenSharedModule: "+modileModule);
        if (modileModule != null && ZegoUserManager.getInstance().isSelf(modileModule.getCreatorId())) {
            ZegoCustomModuleManager.getInstance().destroy(modileModule.getModuleId(), null);
            ZegoStreamPublish.getInstance().stopPublishing(1, 0, "");
        }
    }



    /**
     * Stops capture and forgets the manager, so getCaptureStatus returns 0 afterwards.
     */
    public void stopCapture() {
        if (captureMgr != null) {
            captureMgr.stopCapture();
        }
        captureMgr = null;
    }

    public int getCaptureStatus(){
        if(captureMgr != null){
            return captureMgr.getCaptureStatus();

        }
        return 0;
    }

    /**
     * Forwards activity results to the current capture manager; without one they are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (captureMgr != null) {
            captureMgr.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unlike stopCapture, this keeps the manager reference.
     */
    public void clearCaptureResources() {
        if (captureMgr != null) {
            captureMgr.clear();
        }
    }
    //============================screen share========================

    /**
     * room是否发生错误(进房未成功)
     */
    public boolean isRoomError(){
        // True until onEnterRoom succeeds, and again after clearCallbacks.
        return enterInfo == null;
    }

}
