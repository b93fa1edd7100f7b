/*
 * Singleton manager for the conference room that wraps the ZegoRoom SDK and tracks the room id,
 * name, enter action, active courseware id and a shared JSON copy of the room notice info. init()
 * registers an inner RoomCallback with the SDK, and each SDK event goes to one of three private
 * dispatchers, which update this state and then pass the event on to the listener lists. enterRoom
 * and leaveRoom drive the RoomState machine. An enter request that arrives while a leave is
 * pending is stored as PENDING_ENTERING and carried out from onLeaveRoom. init() must run before
 * listeners are added, and saveEnterRoomInfo must run before enterRoom so that the token or login
 * info is set.
 */
package com.zego.videoconference.model.room;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zego.appdc.ZegoAPPDCSDK;
import com.zego.room.IZegoRoomCallback;
import com.zego.room.ZegoRoom;
import com.zego.room.ZegoRoomModel;
import com.zego.user.ZegoUser;
import com.zego.user.ZegoUserModel;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.login.LoginInfo;
import com.zego.videoconference.model.ZegoApiManager;
import com.zego.videoconference.model.ZegoDeviceManager;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.videoconference.sharedpreference.SharedPreferencesUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.room.EnterExtraInfo;
import com.zego.zegosdk.zegopreference.RoomPreference;
import com.zego.zegosdk.zegopreference.ZegoPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间管理器
 */

public class ZegoRoomManager extends RoomBaseManager {

    private static final String TAG = "ZegoRoomManager";


    //登陆方式常量
    //web登陆
    public static final int LOGIN_TYPE_WEB = 0;
    //原生登陆
    public static final int LOGIN_TYPE_NATIVE = 1;

    //进房后登陆动作
    //无动作
    public static final int ENTER_ACTION_NONE = 1;
    //开启音频
    public static final int ENTER_ACTION_AUDIO = 2;
    //开启视频
    public static final int ENTER_ACTION_VIDEO = 4;
    //重新进房行为
    public static final int ENTER_ACTION_REENTER = 10;

    //房间是否静音
    private boolean mIsMute = false;
    /**
     * Set only when an enter succeeds, from the SDK's extra info; leaveRoom and sendRoomNotify use
     * it as the target room.
     */
    private String mRoomId;
    private String mRoomName;
    //token 室外token登陆需要
    private String mToken;
    //登陆信息
    private LoginInfo mLoginInfo;

    /**
     * Set by saveEnterRoomInfo, set to ENTER_ACTION_REENTER by a reset enter, and replaced by the
     * login enter type on the native path; it is passed to initUserModel when the enter succeeds.
     */
    private int mEnterAction = ENTER_ACTION_NONE;
    //当前房间内正在操作的活动课件id(从房间属性中读取)
    private String mActiveCoursewareId;
    /**
     * Reset to false by both init() and clearData().
     */
    private boolean hadEnteredDefaultWhiteBoard = false;

    /**
     * For example, room id "123" gives "blank_123" in getBlankWhiteboardName.
     */
    private static final String BLANK_WHITE_BOARD_NAME_FORMAT = "blank_%s";

    /**
     * Registered with the SDK in init(); it forwards each event to the three dispatcher fields
     * below.
     */
    private RoomCallback roomCallback;
    /**
     * These dispatchers are set to null by clearCallbacks, and every RoomCallback method returns
     * early once its dispatcher is null.
     */
    private MyRoomInfoCallback myRoomInfoCallback;
    private MyRoomStateCallback myRoomStateCallback;
    private MyUserCountChangedCallback myUserCountChangedCallback;


    //房间相关回调接口的存放
    private ArrayList<RoomInfoCallback> roomInfoCallbacks;
    /**
     * Created only in init(), so the add/remove listener methods need init() to have run first.
     */
    private ArrayList<RoomStateCallback> roomStateCallbacks;
    private ArrayList<UserCountChangedCallback> userCountChangedCallbacks;

    /**
     * Local copy of the room notice JSON, replaced on each notice push, so sendRoomNotify merges
     * one key into the latest known properties instead of sending that key alone.
     */
    private JSONObject noticeInfoJsonObj;

    /**
     * 房间状态，用于处理重复退出及重复进入以及退出和进入并发的情况
     */
    public enum RoomState {
        //尚未进入房间
        OUTSIDE_ROOM,
        //等待进入房间
        PENDING_ENTERING,
        //已进入房间
        INSIDE_ROOM,
        //等待退出房间
        PENDING_LEAVING
    }

    /**
     * 当前房间状态
     */
    private RoomState mRoomState = RoomState.OUTSIDE_ROOM;

    /**
     * 获取单例
     *
     * @return ZegoRoomManager
     */
    public static ZegoRoomManager getInstance() {

        // The holder class is loaded on first access, which builds the single instance lazily and,
        // through the JVM's class-initialisation rules, thread-safely.
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final ZegoRoomManager INSTANCE = new ZegoRoomManager();
    }

    /**
     * Guards init() and unInit() so that each takes effect only once per cycle.
     */
    private boolean hasInit = false;

    private ZegoRoomManager() {

    }

    @Override
    public void init() {
        // A repeated init() returns here, so the existing lists and callbacks are kept rather than
        // replaced.
        if (hasInit) return;
        hasInit = true;
        roomInfoCallbacks = new ArrayList<>();
        roomStateCallbacks = new ArrayList<>();
        userCountChangedCallbacks = new ArrayList<>();
        mActiveCoursewareId = null;
        hadEnteredDefaultWhiteBoard = false;

        roomCallback = new RoomCallback();
        myRoomStateCallback = new MyRoomStateCallback();
        myRoomInfoCallback = new MyRoomInfoCallback();
        myUserCountChangedCallback = new MyUserCountChangedCallback();
        // From this point every SDK room event goes through roomCallback.
        ZegoRoom.getInstance().registerCallback(roomCallback);

        //初始化串流管理器
        ZegoStreamManager.getInstance().init();
    }

    @Override
    public void unInit() {
        // Clearing hasInit lets a later init() build fresh lists and callbacks, for example after
        // onLeaveRoom calls unInit().
        if (hasInit) {
            hasInit = false;
            super.unInit();
        }
    }

    @Override
    public void clearData() {
        // Clears only the courseware and whiteboard state; the room id, name and RoomState stay as
        // they are.
        hadEnteredDefaultWhiteBoard = false;
        mActiveCoursewareId = null;
    }

    /**
     * 清空需要清空的缓存
     */
    @Override
    public void clearCallbacks() {
        roomCallback = null;
        myRoomInfoCallback = null;
        myRoomStateCallback = null;
        myUserCountChangedCallback = null;
        // Unregistering from the SDK stops new events; the null dispatcher fields above make any
        // event already in flight return early.
        ZegoRoom.getInstance().registerCallback(null);

        roomInfoCallbacks.clear();
        roomStateCallbacks.clear();
        userCountChangedCallbacks.clear();
        // Mute state is reset here so the next room starts unmuted in this manager.
        mIsMute = false;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getRoomName() {
        return mRoomName;
    }

    /**
     * 设置当前房间内正在操作的活动课件id
     * @param mActiveCoursewareId 当前课件ID
     */
    public void setActiveCoursewareId(String mActiveCoursewareId) {
        this.mActiveCoursewareId = mActiveCoursewareId;
    }

    /**
     * 获取当前房间内正在操作的活动课件id
     * @return id - 当前课件ID
     */
    public String getActiveCoursewareId() {
        return mActiveCoursewareId;
    }

    public void setHadEnteredDefaultWhiteBoard(boolean had) {
        hadEnteredDefaultWhiteBoard = had;
    }


    public boolean hadEnteredDefaultWhiteBoard() {
        return hadEnteredDefaultWhiteBoard;
    }

    public String getBlankWhiteboardName() {
        // Built from the current room id, which is null before the first successful enter.
        return String.format(BLANK_WHITE_BOARD_NAME_FORMAT, getRoomId());
    }

    /**
     * 获取房间服务器时间与本地时间差值
     * @return 时间差
     */
    public long getServerTimestampOffset() {
        // Taken directly from the SDK; nothing is cached here.
        return ZegoRoom.getInstance().getServerTimestampOffset();
    }

    /**
     * 设置房间状态回调
     *
     * @param callback RoomStateCallback
     */
    public void addRoomStateCallback(RoomStateCallback callback) {

        // Duplicates are skipped by equals, so a listener is notified only once per event however
        // often it is added.
        if (roomStateCallbacks.contains(callback)) {
            return;
        }
        roomStateCallbacks.add(callback);
    }

    /**
     * 删除房间状态回调
     *
     * @param callback RoomStateCallback
     * @return 状态
     */
    public boolean removeRoomStateCallback(RoomStateCallback callback) {
        // Returns false when the listener was not registered.
        return roomStateCallbacks.remove(callback);
    }

    /**
     * 设置房间信息回调
     *
     * @param callback 回调接口
     */
    public void addRoomInfoCallback(RoomInfoCallback callback) {

        if (roomInfoCallbacks.contains(callback)) {
            return;
        }
        roomInfoCallbacks.add(callback);
    }

    /**
     * 删除房间信息回调
     *
     * @param callback 回调接口
     * @return 状态
     */
    public boolean removeRoomInfoCallback(RoomInfoCallback callback) {
        return roomInfoCallbacks.remove(callback);
    }

    /**
     * 添加房间用户数量变化回调
     *
     * @param callback 回调接口
     */
    public void addUserCountChangedCallback(UserCountChangedCallback callback) {

        if (userCountChangedCallbacks.contains(callback)) {
            return;
        }
        userCountChangedCallbacks.add(callback);
    }

    /**
     * 删除房间用户数量变化回调
     *
     * @param callback 回调接口
     * @return 状态
     */
    public boolean removeUserCountChangedCallback(UserCountChangedCallback callback) {
        return userCountChangedCallbacks.remove(callback);
    }

    /**
     * 保存进房信息，用于Activity跳转前保存一下进房信息，以便之后使用
     *
     * @param token        token
     * @param enterAction  进房行为
     */
    public void saveEnterRoomInfo(String token, int enterAction) {

        //token 登陆需要的
        mToken = token;

        //进房行为
        mEnterAction = enterAction;
    }


    /**
     * True after a reset enter or after saveEnterRoomInfo with ENTER_ACTION_REENTER; the native
     * login path then replaces the value with its own enter type.
     */
    public boolean isReEnter() {
        return mEnterAction == ENTER_ACTION_REENTER;
    }


    /**
     * 保存登陆信息
     *
     * @param loginInfo LoginInfo
     */
    public void saveEnterRoomInfo(LoginInfo loginInfo) {

        // The native branch of enterRoomInternal reads this field, so it must be set before
        // enterRoom when web login is off.
        this.mLoginInfo = loginInfo;
        //保存在偏好设置
        SharedPreferencesUtil.getInstance().cacheLoginInfo(loginInfo);
    }


    /**
     * 进入房间
     */
    public void enterRoom(boolean needResetUserModel) {

        Logger.printLog(TAG,"enterRoom() mRoomState = " + mRoomState.name());
        // The state decides whether to enter now or to defer. Trace for INSIDE_ROOM: leaveRoom
        // sets PENDING_LEAVING, which is then overwritten with PENDING_ENTERING; when onLeaveRoom
        // arrives, it sees PENDING_ENTERING and calls enterRoom(false).
        switch (mRoomState) {
            //只有此种情况才能直接进房，其余的等待onLeaveRoom()回调之后处理
            case OUTSIDE_ROOM:
                // needResetUserModel is honoured only on this direct path; a deferred enter always
                // runs with false.
                enterRoomInternal(needResetUserModel);
                break;
            // A leave is already in progress, so the request is only recorded and carried out in
            // onLeaveRoom.
            case PENDING_LEAVING:
                mRoomState = RoomState.PENDING_ENTERING;
                break;
            case INSIDE_ROOM:
                leaveRoom();
                mRoomState = RoomState.PENDING_ENTERING;
                break;
            // PENDING_ENTERING falls here, so a second enter during a pending enter is ignored.
            default:
                break;
        }

    }

    private void enterRoomInternal(boolean needResetUserModel) {
        Logger.printLog(TAG,"enterRoomInternal() called with: isReEnter = [" + needResetUserModel+ "]");
        // The reset path clears cached API and preference room data and restores the user model
        // saved by onDisconnect before entering again.
        if (needResetUserModel) {
            ZegoApiManager.getInstance().clearRoomData();
            ZegoPreferenceManager.getInstance().clearRoomData();
            ZegoUserManager.getInstance().restorePreUserModel();

            mEnterAction = ENTER_ACTION_REENTER;
        }
        int result;
        // The web-login path enters with the saved token; the native path builds room and user
        // models from mLoginInfo.
        if (VideoConferenceApplication.getApplication().loginWithWebView()) {
            Logger.printLog(TAG,"enterRoomInternal,hasToken: " + !TextUtils.isEmpty(mToken) + ",getAppId = 0");
            // Passes 0 as the app id to the token enter.
            result = ZegoRoom.getInstance().enterWithToken(mToken, 0L);
        }else {
            ZegoRoomModel roomModel = ZegoRoom.getInstance().createModel(mLoginInfo.getRoomId());
            roomModel.setTitle(mLoginInfo.getRoomName());
            // Login role 0 maps to 1 and any other value maps to 2.
            int userRole = getUserRole(mLoginInfo.getRole());
            // This replaces any ENTER_ACTION_REENTER set above, so after a native enter
            // isReEnter() reports false.
            mEnterAction = getEnterAction(mLoginInfo.getEnterType());
            ZegoUserModel userModel = ZegoUser.getInstance().createModel(mLoginInfo.getUserId(), mLoginInfo.getUserName(), userRole);
            result = ZegoRoom.getInstance().enter(roomModel, userModel);
        }
        Logger.printLog(TAG,"enterRoom() loginWithWebView:"+VideoConferenceApplication.getApplication().loginWithWebView()+",result = " + result);
        // A nonzero result means the call itself failed, so listeners hear about it at once with
        // the current mRoomId, which may still be null or the previous room, and the state goes
        // back to OUTSIDE_ROOM. With 0, the state waits in PENDING_ENTERING for the SDK's
        // onEnterRoom.
        if (result != 0) {
            for (RoomStateCallback callback : roomStateCallbacks) {
                callback.onEnterRoom(result, mRoomId, "调用失败");
            }
            mRoomState = RoomState.OUTSIDE_ROOM;
        }else {
            mRoomState = RoomState.PENDING_ENTERING;
        }
    }

    /**
     * 退出房间
     */
    public void leaveRoom() {
        // Leaving is skipped when already outside or already leaving; INSIDE_ROOM and
        // PENDING_ENTERING both go on to the SDK.
        switch (mRoomState) {
            case PENDING_LEAVING:
            case OUTSIDE_ROOM:
                return;
        }
        ZegoRoom.getInstance().leave(mRoomId);
        // Stays PENDING_LEAVING until onLeaveRoom, which then resolves it.
        mRoomState = RoomState.PENDING_LEAVING;
    }

    /**
     * 设置房间静音
     *
     * @param isMute 是否静音
     */
    public void setRoomMute(boolean isMute) {
        Logger.printLog(TAG,"setRoomMute() called with: isMute = [" + isMute + "]");
        mIsMute = isMute;
        // Volume is 0 when muting and 100 otherwise, and is applied through setPlayVolume before
        // any per-user change.
        int volume = isMute ? 0 : 100;
        ZegoStreamManager.getInstance().setPlayVolume(volume, "");
        // After unmuting, each remote user whose speaker is disabled is set back to 0 on their
        // video stream id, so unmuting the room does not override their own setting; the local
        // user is skipped.
        if (!isMute) {
            //取消静音时，将未打开扬声器的用户的播放设为静音
            List<UserModel> userModels = ZegoUserManager.getInstance().getUserModels();
            for (UserModel userModel : userModels) {
                if (!ZegoUserManager.getInstance().isSelf(userModel.getUserId())) {
                    if (!userModel.isSpeakerEnable()) {
                        ZegoStreamManager.getInstance().setPlayVolume(0, userModel.getVideoStreamId());
                    }
                }
            }
        }
    }

    /**
     * 将需要进行存储的属性通过该函数进行设置
     *
     * @param key   属性key
     * @param value 属性value
     * @throws JSONException 写入属性失败
     */
    private void sendRoomNotify(String key, String value) throws JSONException {
        Logger.printLog(TAG,"sendRoomNotify() called with: key = [" + key + "], value = [" + value + "]");
        // Created on first use, or again after a notice push with empty info set it to null.
        if (noticeInfoJsonObj == null) {
            noticeInfoJsonObj = new JSONObject();
        }
        noticeInfoJsonObj.put(key, value);
        // The whole object is serialised each time, so every key known locally is sent together
        // with the new one.
        ZegoRoom.getInstance().setNoticeInfo(mRoomId, noticeInfoJsonObj.toString());
    }

    /**
     * 设置当前房间内正在操作的活动课件id
     * @param activeCoursewareId 当前课件ID
     */
    public void sendRoomNotifyActiveCourseware(long activeCoursewareId) {
        // For example, 42 is sent as the string "42".
        sendRoomNotifyActiveCourseware(String.valueOf(activeCoursewareId));
    }


    /**
     * 设置当前房间内正在操作的活动课件id
     * @param activeCoursewareId 当前课件ID
     */
    public void sendRoomNotifyActiveCourseware(String activeCoursewareId) {
        // A JSON failure is only printed, and no notice info is sent.
        try {
            sendRoomNotify(ACTIVE_COURSEWARE_ID, activeCoursewareId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 房间属性变化回调
     *
     * @param mRoomId    房间ID
     * @param noticeInfo 属性
     */
    public void onRoomNoticeInfoChanged(String mRoomId, String noticeInfo) {
        // Uses the same dispatcher path as an SDK push, so the notice is parsed and passed to the
        // listeners.
        myRoomInfoCallback.onRoomNoticeInfoChanged(mRoomId, noticeInfo);
    }

    /**
     * The same key is used when writing notice info and when reading the active courseware id back
     * from it.
     */
    public static final String ACTIVE_COURSEWARE_ID = "active_doc_id";

    /**
     * 房间相关回调
     */
    public class RoomCallback implements IZegoRoomCallback {

        /**
         * 获取房间用户列表回调
         * @param seq 请求序列号
         * @param result 错误码。
         * @param roomId 房间ID。
         * @param userModels 用户实体数组。
         * @param strExtendedData 扩展数据。
         */
        @Override
        public void onGetUserList(int seq, int result, String roomId, ZegoUserModel[] userModels, String strExtendedData) {

            // Every RoomCallback method follows this pattern: it drops the event when
            // clearCallbacks has set the matching dispatcher to null, and otherwise passes it on.
            if (myUserCountChangedCallback == null) {
                return;
            }
            myUserCountChangedCallback.onGetUserList(seq, result, roomId, userModels, strExtendedData);
        }

        /**
         * 用户主动登陆房间的回调
         * @param errorCode 错误码。
         * @param roomId 房间ID。
         * @param strExtendedData 进房扩展信息（json）。
         */
        @Override
        public void onEnterRoom(int errorCode, String roomId, String strExtendedData) {

            // Enter results go through MyRoomStateCallback, which updates RoomState before the
            // listeners see them.
            if (myRoomStateCallback == null) {
                return;
            }
            myRoomStateCallback.onEnterRoom(errorCode, roomId, strExtendedData);
        }

        /**
         * 用户主动退出房间回调
         * @param errorCode 错误码。
         * @param roomId 房间ID。
         */
        @Override
        public void onLeaveRoom(int errorCode, String roomId) {
            // Needed for deferred enters, which are carried out inside the dispatcher's
            // onLeaveRoom.
            if (myRoomStateCallback == null) {
                return;
            }
            myRoomStateCallback.onLeaveRoom(errorCode, roomId);
        }

        /**
         * 登陆房间的连接出现异常回调
         * @param errorCode 错误码。
         * @param roomId 房间ID。
         * @param shouldReconnect 是否应该重连房间。
         */
        @Override
        public void onDisconnect(int errorCode, String roomId, boolean shouldReconnect) {
            if (myRoomStateCallback == null) {
                return;
            }
            myRoomStateCallback.onDisconnect(errorCode, roomId, shouldReconnect);
        }

        /**
         * 重连房间结果回调
         * @param errorCode 错误码。
         * @param roomId 房间ID。
         */
        @Override
        public void onReconnect(int errorCode, String roomId) {

            if (myRoomStateCallback == null) {
                return;
            }
            myRoomStateCallback.onReconnect(errorCode, roomId);
        }

        /**
         * 被服务器踢出房间回调
         * @param errorCode 错误码。
         * @param roomId 房间ID。
         */
        @Override
        public void onKickOut(int errorCode, String roomId) {

            if (myRoomStateCallback == null) {
                return;
            }
            myRoomStateCallback.onKickOut(errorCode, roomId);
        }

        /**
         * 用户调用房间内属性的回调
         * @param seq 请求序列号
         * @param result 错误码。
         * @param roomId 房间ID。
         * @param strNotice 调用方设置的房间属性。
         */
        @Override
        public void onSetRoomNoticeInfo(int seq, int result, String roomId, String strNotice) {
            if (myRoomInfoCallback == null) {
                return;
            }
            myRoomInfoCallback.onSetRoomNoticeInfo(seq, result, roomId, strNotice);
        }


        /**
         * 用户进入房间的回调
         * @param strUserId 进入房间的 UserID。
         * @param userModel 进入房间的用户模型。
         * @param bListAdd 是否是增加全部用户列表。
         */
        @Override
        public void onUserOnline(String strUserId, ZegoUserModel userModel, boolean bListAdd) {
            if (myUserCountChangedCallback == null) {
                return;
            }
            myUserCountChangedCallback.onUserOnline(strUserId, userModel, bListAdd);
        }

        /**
         * 用户离开房间的回调
         * @param strUserId 离开房间的 UserID。
         * @param strExtendedData 扩展数据（json）。
         */
        @Override
        public void onUserOffline(String strUserId, String strExtendedData) {
            if (myUserCountChangedCallback == null) {
                return;
            }
            myUserCountChangedCallback.onUserOffline(strUserId, strExtendedData);
        }

        /**
         * 房间内属性变化的推送
         * @param strRoomId 房间ID。
         * @param strNotice 最新的房间属性。
         */
        @Override
        public synchronized void onRoomNoticeInfoChanged(String strRoomId, String strNotice) {
            // synchronized on this RoomCallback instance, so two notice pushes are not handled at
            // the same time through this path.
            if (myRoomInfoCallback == null) {
                return;
            }
            myRoomInfoCallback.onRoomNoticeInfoChanged(strRoomId, strNotice);
        }

        /**
         * 房间在线人数发生变化回调
         * @param strRoomId 房间ID。
         * @param nMemberCount 房间内在线人数。
         */
        @Override
        public void onRoomMemberCountChanged(String strRoomId, int nMemberCount) {
            Logger.printLog(TAG,"RoomCallback onRoomMemberCountChanged()");
            if (myUserCountChangedCallback == null) {
                return;
            }
            myUserCountChangedCallback.onRoomMemberCountChanged(strRoomId, nMemberCount);
        }


        /**
         * 房间全员静音状态更新回调
         * @param strRoomId 房间ID
         * @param isAllMute true为全房间静音，false为全房间不静音
         */
        @Override
        public void onRoomMuteStateChanged(String strRoomId, boolean isAllMute) {

            // Goes to MyRoomInfoCallback, which only logs this event, so it reaches no listener.
            Logger.printLog(TAG,"RoomCallback onRoomMuteStateChanged()");
            if (myRoomInfoCallback == null) {
                return;
            }
            myRoomInfoCallback.onRoomMuteStateChanged(strRoomId, isAllMute);
        }


        /**
         * 房间全员禁言状态更新回调
         * @param strRoomId 房间ID。
         * @param isAllSlience 是否全员禁言。
         */
        @Override
        public void onRoomSilenceStateChanged(String strRoomId, boolean isAllSlience) {
            // These SDK events are only logged and are not passed to any dispatcher or listener.
            Logger.printLog(TAG,"RoomCallback onRoomSilenceStateChanged()");
        }


        @Override
        public void onRoomQAAQuestionSilenceStateChanged(String strRoomId, boolean isSilence) {
            Logger.printLog(TAG,"RoomCallback onRoomQAAQuestionSilenceStateChanged()");
        }

        @Override
        public void onGetRoomProfile(int seq, int errorCode, String roomId) {
            Logger.printLog(TAG,"RoomCallback onGetRoomProfile()");
        }

        @Override
        public void onSetRoomMute(int seq, int errorCode, String roomId, boolean isMute) {
            Logger.printLog(TAG,"RoomCallback onSetRoomMute()");
        }

        @Override
        public void onSetRoomSilence(int seq, int errorCode, String roomId, boolean isMute) {
            Logger.printLog(TAG,"RoomCallback onSetRoomSilence()");
        }

        @Override
        public void onSetRoomQAAQuestionSilence(int seq, int errorCode, String roomId, boolean isMute) {
            Logger.printLog(TAG,"RoomCallback onSetRoomQAAQuestionSilence()");
        }
    }

    /**
     * Enter type 0 gives ENTER_ACTION_VIDEO, 1 gives ENTER_ACTION_AUDIO, and any other value, such
     * as 5, gives ENTER_ACTION_NONE.
     */
    private int getEnterAction(int enterType) {

        switch (enterType) {
            case 0:
                return ENTER_ACTION_VIDEO;
            case 1:
                return ENTER_ACTION_AUDIO;
            default:
                return ENTER_ACTION_NONE;
        }

    }

    /**
     * For example, role 0 gives 1, while roles 1 or 3 give 2.
     */
    private int getUserRole(int role) {
        if (role == 0) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * 房间状态回调
     */
    private class MyRoomStateCallback implements RoomStateCallback {
        @Override
        public void onEnterRoom(int result, String mRoomId, String strExtendedData) {

            Logger.printLog(TAG," onUserEnterRoom() mRoomId is " + mRoomId + ", errorCode is " + result + ", extraInfo = " + strExtendedData);
            Gson gson = new Gson();
            EnterExtraInfo enterExtraInfo = gson.fromJson(strExtendedData, EnterExtraInfo.class);
            // Success needs both a zero result and extra info that parses; a null or empty string
            // makes Gson return null, which counts as failure even when the result is 0.
            boolean loginSuccess = (result == 0 && enterExtraInfo != null);
            if (loginSuccess) {

                // Qualified because the parameter mRoomId hides the field; the listeners below
                // still get the parameter value.
                ZegoRoomManager.this.mRoomId = enterExtraInfo.getRoomId();
                mRoomName = enterExtraInfo.getRoomName();

                //本地持久保存
                ZegoPreferenceManager.getInstance().setRoomPreference(RoomPreference.getFromExtraInfo(enterExtraInfo, strExtendedData));
                //log显示
                ZegoPreferenceManager.getInstance().printDebugMessage();

                //设置本人信息
                ZegoUserManager.getInstance().initUserModel(enterExtraInfo, mEnterAction);

                //设备信息诊断初始化
                ZegoDeviceManager.getInstance().initPreference();

                //设备诊断设置用户信息和房间信息
                ZegoAPPDCSDK.getInstance().setUserInfo(enterExtraInfo.getUserId(), enterExtraInfo.getUserName());
                ZegoAPPDCSDK.getInstance().setCompanyInfo(enterExtraInfo.getCompanyId(), enterExtraInfo.getCompanyName(), enterExtraInfo.getAppId());
                ZegoAPPDCSDK.getInstance().setRoomId(enterExtraInfo.getRoomId());

                // INSIDE_ROOM is set only after the preferences, user model and device setup have
                // all run.
                mRoomState = RoomState.INSIDE_ROOM;
            }else {
                mRoomState = RoomState.OUTSIDE_ROOM;
            }
            // Listeners are told after the state has changed, for both success and failure.
            for (RoomStateCallback callback : roomStateCallbacks) {
                callback.onEnterRoom(result, mRoomId, strExtendedData);
            }
        }

        @Override
        public void onLeaveRoom(int errorCode, String roomId) {

            Logger.printLog(TAG,"onLeaveRoom() called with: errorCode = [" + errorCode + "], roomId = [" + roomId + "]");
            // Stops the sound timer and publishing, and drops the saved user model, before
            // deciding what to do next.
            ZegoStreamManager.getInstance().cancelSoundUpdateTimer();
            ZegoStreamManager.getInstance().stopPublishing();
            ZegoUserManager.getInstance().setPreUserModel(null);

            // A PENDING_ENTERING state here means enterRoom was called during the leave. The state
            // is set to OUTSIDE_ROOM first, so enterRoom(false) enters directly without resetting
            // the user model, and the listeners get no onLeaveRoom.
            if (mRoomState == RoomState.PENDING_ENTERING) {
                //退出之前有进入请求,则重新进入
                mRoomState = RoomState.OUTSIDE_ROOM;
                enterRoom(false);
            }else {
                for (RoomStateCallback callback : roomStateCallbacks) {
                    callback.onLeaveRoom(errorCode, roomId);
                }
                mRoomState = RoomState.OUTSIDE_ROOM;
                // A normal leave ends the manager's cycle, so init() must run again before the
                // next use.
                unInit();
            }


        }

        @Override
        public void onDisconnect(int errorCode, String mRoomId, boolean isReconnect) {
            // A disconnect without reconnect counts as having left the room, but the user model is
            // stored so that enterRoom(true) can restore it later through restorePreUserModel.
            if (!isReconnect) {
                mRoomState = RoomState.OUTSIDE_ROOM;
                ZegoStreamManager.getInstance().cancelSoundUpdateTimer();
                ZegoStreamManager.getInstance().stopPublishing();
                ZegoUserManager.getInstance().storePreUserModel();
            }
            // Listeners are told in both cases, including when the SDK will reconnect and the
            // state is unchanged.
            for (RoomStateCallback callback : roomStateCallbacks) {
                callback.onDisconnect(errorCode, mRoomId, isReconnect);
            }
        }

        @Override
        public void onReconnect(int errorCode, String mRoomId) {
            // Passed through only; RoomState is not changed on reconnect.
            for (RoomStateCallback callback : roomStateCallbacks) {
                callback.onReconnect(errorCode, mRoomId);
            }
        }

        @Override
        public void onKickOut(int errorCode, String mRoomId) {
            // Unlike a disconnect, a kick-out clears the saved user model, so a later reset enter
            // has nothing to restore.
            mRoomState = RoomState.OUTSIDE_ROOM;
            ZegoStreamManager.getInstance().cancelSoundUpdateTimer();
            ZegoStreamManager.getInstance().stopPublishing();
            ZegoUserManager.getInstance().setPreUserModel(null);
            for (RoomStateCallback callback : roomStateCallbacks) {
                callback.onKickOut(errorCode, mRoomId);
            }

        }
    }


    /**
     * 用户列表变化回调
     */
    private class MyUserCountChangedCallback implements UserCountChangedCallback {

        @Override
        public void onGetUserList(int seq, int result, String roomId, ZegoUserModel[] userModels, String strExtendedData) {
            // This dispatcher only fans out to the listener list; no manager state depends on
            // user-list events.
            for (UserCountChangedCallback callback : userCountChangedCallbacks) {
                callback.onGetUserList(seq, result, roomId, userModels, strExtendedData);
            }
        }

        @Override
        public void onUserOnline(String strUserId, ZegoUserModel userModel, boolean bListAdd) {
            for (UserCountChangedCallback callback : userCountChangedCallbacks) {
                callback.onUserOnline(strUserId, userModel, bListAdd);
            }
        }

        @Override
        public void onUserOffline(String strUserId, String strExtendedData) {

            for (UserCountChangedCallback callback : userCountChangedCallbacks) {
                callback.onUserOffline(strUserId, strExtendedData);
            }
        }


        @Override
        public void onRoomMemberCountChanged(String strRoomId, int nNum) {

            Logger.printLog(TAG,"RoomCallback onRoomMemberCountChanged()");

            for (UserCountChangedCallback callback : userCountChangedCallbacks) {
                callback.onRoomMemberCountChanged(strRoomId, nNum);
            }
        }
    }


    /**
     * 房间信息变化回调
     */
    private class MyRoomInfoCallback implements RoomInfoCallback {

        @Override
        public void onSetRoomNoticeInfo(int seq, int errorCode, String mRoomId, String strNotice) {
            //设置房间属性回调
            Logger.printLog(TAG,"onSetRoomNoticeInfo() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], mRoomId = [" + mRoomId + "], noticeInfo = [" + strNotice + "]");
            //获取当前房间内正在操作的活动课件id
            try {
                // A bad JSON string or a missing key throws JSONException, which is caught, so
                // mActiveCoursewareId keeps its old value; noticeInfoJsonObj is not updated here.
                JSONObject noticeInfoJsonObjTemp = new JSONObject(strNotice);
                mActiveCoursewareId = noticeInfoJsonObjTemp.getString(ACTIVE_COURSEWARE_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Listeners are notified even when parsing failed.
            for (RoomInfoCallback callback : roomInfoCallbacks) {
                callback.onSetRoomNoticeInfo(seq, errorCode, mRoomId, strNotice);
            }

        }

        @Override
        public synchronized void onRoomNoticeInfoChanged(String mRoomId, String noticeInfo) {

            // synchronized on this dispatcher, which also serialises direct calls from the outer
            // onRoomNoticeInfoChanged.
            Logger.printLog(TAG,"onRoomNoticeInfoChanged() called with: mRoomId = [" + mRoomId + "], noticeInfo = [" + noticeInfo + "]");
            try {
                // Empty info sets the local copy to null, so the next sendRoomNotify starts from
                // an empty object.
                if (!TextUtils.isEmpty(noticeInfo)) {
                    noticeInfoJsonObj = new JSONObject(noticeInfo);
                } else {
                    noticeInfoJsonObj = null;
                }
                //更新当前正在操作的课件信息
                if (mRoomId.equals(ZegoRoomManager.this.mRoomId)) {
                    Logger.printLog(TAG,"checkActiveCourseware() called with: mRoomId = [" + mRoomId + "]");
                    if (noticeInfoJsonObj != null) {
                        // getString throws when the key is missing, which leaves the previous id
                        // in place.
                        mActiveCoursewareId = noticeInfoJsonObj.getString(ACTIVE_COURSEWARE_ID);
                    } else {
                        mActiveCoursewareId = null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Listeners get the raw notice string whether or not parsing succeeded.
            for (RoomInfoCallback callback : roomInfoCallbacks) {
                callback.onRoomNoticeInfoChanged(mRoomId, noticeInfo);
            }
        }

        @Override
        public void onRoomMuteStateChanged(String strRoomId, boolean isAllMute) {
            // Events handled from here down are only logged, so room mute, silence and profile
            // updates go no further than this class.
            Logger.printLog(TAG,"RoomCallback onRoomMuteStateChanged()");
        }

        @Override
        public void onRoomSilenceStateChanged(String strRoomId, boolean isSilence) {
            Logger.printLog(TAG,"RoomCallback onRoomSilenceStateChanged()");
        }

        @Override
        public void onRoomQAAQuestionSilenceStateChanged(String strRoomId, boolean isSilence) {
            Logger.printLog(TAG,"RoomCallback onRoomQAAQuestionSilenceStateChanged()");
        }

        @Override
        public void onGetRoomProfile(int seq, int errorCode, String roomId) {
            Logger.printLog(TAG,"RoomCallback onGetRoomProfile()");
        }

        @Override
        public void onSetRoomMute(int seq, int errorCode, String roomId, boolean isMute) {
            Logger.printLog(TAG,"RoomCallback onSetRoomMute()");
        }

        @Override
        public void onSetRoomSilence(int seq, int errorCode, String roomId, boolean isMute) {
            Logger.printLog(TAG,"RoomCallback onSetRoomSilence()");
        }

        @Override
        public void onSetRoomQAAQuestionSilence(int seq, int errorCode, String roomId, boolean isMute) {
            Logger.printLog(TAG,"RoomCallback onSetRoomQAAQuestionSilence()");
        }
    }
}
