/*
 * Keeps the conference's list of users in the room and applies user state changes to it, then
 * passes each change on to registered IUserCallback listeners. init registers a UserCallback with
 * ZegoUser (wrapped in a logging proxy in develop builds) and a MyUserCountChangedCallback with
 * ZegoRoomManager, then creates the collections; clearCallbacks removes both registrations. The
 * list is filled page by page through pullList and onGetUserList, and kept current by online and
 * offline events. initUserModel must run before a pulled page contains the local user, because
 * that path reads mUserModel. Local camera, mic and permission actions send the request to the SDK
 * and update the model at once; failure callbacks reverse the camera and mic changes.
 */
package com.zego.videoconference.model.user;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zego.room.ZegoRoom;
import com.zego.streaminfo.ZegoStreamInfoModel;
import com.zego.user.IZegoUserCallback;
import com.zego.user.ZegoUser;
import com.zego.user.ZegoUserModel;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.model.ZegoDeviceManager;
import com.zego.videoconference.model.room.UserCountChangedCallback;
import com.zego.videoconference.model.room.ZegoRoomManager;
import com.zego.videoconference.model.stream.ZegoStreamManager;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.IZegoAsyncActionCallback;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.RoomBaseManager;
import com.zego.zegosdk.room.EnterExtraInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK user 回调管理
 * <p>
 * 用户集合
 */
public class ZegoUserManager extends RoomBaseManager {
    private final static String TAG = "ZegoUserManager";
    /**
     * 无权限
     */
    public static final int PERMISSION_NONE = 0;
    /**
     * 白板权限
     */
    public static final int PERMISSION_WHITE_BOARD = 1;
    /**
     * 文件权限
     */
    public static final int PERMISSION_DOCUMENT = 2;


    /**
     * 用户集合
     */
    private CopyOnWriteArrayList<UserModel> mUserModels;
    /**
     * 用户回调
     */
    private ArrayList<IUserCallback> mUserCallbacks;

    /**
     * 当前用户
     */
    private UserModel mUserModel;

    private int openVideoUsers = 0;

    /**
     * 之前的用户，临时存储
     */
    private UserModel mPreUserModel;

    /**
     * Held so that clearCallbacks can pass the same instance it registered to
     * removeUserCountChangedCallback.
     */
    private UserCountChangedCallback userCountChangedCallback;


    /**
     * Maps each sequence number returned by ZegoRoom.getUserList to the caller's completion
     * callback. An entry is removed on an error, on the last page, or when paging continues under
     * a new sequence number.
     */
    private SparseArray<IZegoAsyncActionCallback> callbackMap;

    /**
     * Holder class: the singleton is built the first time getInstance touches Instance, and Java
     * class initialization makes that happen exactly once, even across threads.
     */
    private static class Instance {
        private static final ZegoUserManager INSTANCE = new ZegoUserManager();
    }

    public static ZegoUserManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * All collections stay null until init, so any method that touches them before init throws
     * NullPointerException.
     */
    private ZegoUserManager() {
    }

    @Override
    public void init() {
        //1、注册用户回调
        IZegoUserCallback IZegoUserCallback = new UserCallback();

        // In develop builds every IZegoUserCallback call passes through LogDynamicProxy before it
        // reaches UserCallback. The proxy implements only that one interface.
        if (VideoConferenceApplication.getApplication().isDevelop()) {
            LogDynamicProxy dynamicProxy = new LogDynamicProxy(IZegoUserCallback);
            IZegoUserCallback = (IZegoUserCallback) Proxy.newProxyInstance(dynamicProxy.getClass().getClassLoader(), new Class<?>[]{IZegoUserCallback.class}, dynamicProxy);
        }

        ZegoUser.getInstance().registerCallback(IZegoUserCallback);
        //2、创建集合
        callbackMap = new SparseArray<>();
        userCountChangedCallback = new MyUserCountChangedCallback();
        ZegoRoomManager.getInstance().addUserCountChangedCallback(userCountChangedCallback);
        // CopyOnWriteArrayList iterates over a snapshot, so the loops below can add, set or remove
        // entries while they iterate without a ConcurrentModificationException.
        mUserModels = new CopyOnWriteArrayList<>();
        //3、创建回调集合
        mUserCallbacks = new ArrayList<>();

    }

    /**
     * Dropping mPreUserModel means a later initUserModel with joinType 10 falls back to the values
     * in EnterExtraInfo.
     */
    @Override
    public void unInit() {
        super.unInit();
        mPreUserModel = null;
        userCountChangedCallback = null;
    }

    /**
     * Removes every user and every pending pullList callback. Collections and listeners stay
     * registered.
     */
    @Override
    public void clearData() {
        mUserModels.clear();
        callbackMap.clear();
    }

    /**
     * Passing null to registerCallback detaches this manager from ZegoUser user events.
     */
    @Override
    public void clearCallbacks() {
        ZegoUser.getInstance().registerCallback(null);
        ZegoRoomManager.getInstance().removeUserCountChangedCallback(userCountChangedCallback);
        mUserCallbacks.clear();
    }

    /**
     * 用户上线
     */
    private void onUserOnline(ZegoUserModel zegoUserModel, boolean userUpdate) {
        Logger.printLog(ZegoUserManager.TAG, "onUserOnline() update = " + userUpdate + ", user = " + zegoUserModel);
        // A fresh UserModel is built from the SDK model for both a join and an update. On an
        // update it replaces the stored object rather than changing its fields.
        UserModel user = UserModel.newInstance(zegoUserModel);
        // An update replaces the first entry with the same id. If no entry matches, the list is
        // unchanged, but listeners are still told about the new object.
        if (userUpdate) {
            for (UserModel u : mUserModels) {
                if (u.getUserId().equals(zegoUserModel.id())) {
                    mUserModels.set(mUserModels.indexOf(u), user);
                    break;
                }
            }
        } else {
            // An enterTime of 0 means the server gave none, so the time is estimated from the
            // local clock plus the server offset. For example, an offset of -500 and a clock of
            // 1,000,000 give 999,500.
            if (zegoUserModel.enterTime() == 0) {
                user.setEnterTime(ZegoRoom.getInstance().getServerTimestampOffset() + System.currentTimeMillis());
            }
            mUserModels.add(user);
        }

        // Listeners hear about both joins and updates; the userUpdate flag tells them which.
        for (IUserCallback iUserCallback : mUserCallbacks) {
            iUserCallback.onUserEnterRoom(user, userUpdate);
        }
    }

    /**
     * 用户下线
     */
    private void onUserOffline(String userId) {
        Logger.printLog(ZegoUserManager.TAG, "onUserOffline()");
        // Only the first entry with a matching id is removed. Listeners are notified only when a
        // match is found.
        for (int index = 0; index < mUserModels.size(); index++) {
            UserModel u = mUserModels.get(index);
            if (u.getUserId().equals(userId)) {
                mUserModels.remove(u);
                for (IUserCallback iUserCallback : mUserCallbacks) {
                    iUserCallback.onUserExitRoom(userId);
                }
                break;
            }
        }
    }

    /**
     * Listeners are kept in a plain ArrayList, so they must not register or unregister from inside
     * a notification, or the loop throws ConcurrentModificationException.
     */
    public void registerUserCallback(IUserCallback iUserCallback) {
        mUserCallbacks.add(iUserCallback);
    }

    public void unRegisterUserCallback(IUserCallback iUserCallback) {
        mUserCallbacks.remove(iUserCallback);
    }

    /**
     * 获取用户列表
     */
    public List<UserModel> getUserModels() {
        // Returns the live list, not a copy, so callers see later changes and any change they make
        // alters the manager's list.
        return mUserModels;
    }


    /**
     * Returns the local user, which is null until initUserModel runs.
     */
    public UserModel getUserModel() {
        return mUserModel;
    }

    /**
     * Makes the user saved by storePreUserModel the current local user again.
     */
    public void restorePreUserModel() {
        mUserModel = mPreUserModel;
    }

    /**
     * Saves the current local user. initUserModel with joinType 10 and resetSelfPermissions later
     * read its camera, mic and permission values.
     */
    public void storePreUserModel() {
        mPreUserModel = mUserModel;
    }

    public void setPreUserModel(UserModel mPreUserModel) {
        this.mPreUserModel = mPreUserModel;
    }

    /**
     * Searches the list in order and returns the first match. It logs and returns null when no
     * match is found; a null userId throws.
     */
    public UserModel getUserModel(String userId) {
        UserModel userModel = null;
        for (UserModel model : mUserModels) {
            if (userId.equals(model.getUserId())) {
                userModel = model;
                break;
            }
        }
        if (null == userModel) {
            Logger.printLog(ZegoUserManager.TAG, "getUserModel : null ," + "userId = " + userId);
        }
        return userModel;
    }

    /**
     * Returns false for a null or empty id, and before initUserModel has set the local user.
     */
    public boolean isSelf(String userId) {
        boolean isSelf = false;
        if (!TextUtils.isEmpty(userId) && null != mUserModel) {
            isSelf = userId.equals(mUserModel.getUserId());
        }
        return isSelf;
    }

    /**
     * 计算开启视频用户数
     */
    public int getOpenVideoUserCount() {
        // Counts only users in the list. The local user is counted only after onGetUserList has
        // added it.
        int openVideoUserCount = 0;
        for (UserModel model : mUserModels) {
            if (model.isCameraEnable()) {
                openVideoUserCount++;
            }
        }
        return openVideoUserCount;
    }

    /**
     * 计算开启视频或麦克风用户数
     */
    public int getOpenVideoOrMicUserCount() {
        // A user with both camera and mic on is counted once.
        int openVideoUserCount = 0;
        for (UserModel model : mUserModels) {
            if (model.isCameraEnable() || model.isMicEnable()) {
                openVideoUserCount++;
            }
        }
        return openVideoUserCount;
    }

    /**
     * The publish stream id, the stream title and the video stream id all take the room id.
     */
    public void initUserModel(EnterExtraInfo enterExtraInfo, int joinType) {
        mUserModel = new UserModel();
        mUserModel.setUserId(enterExtraInfo.getUserId());
        mUserModel.setUserName(enterExtraInfo.getUserName());
        mUserModel.setRole(enterExtraInfo.getRole());
        mUserModel.setPublishStreamId(enterExtraInfo.getRoomId());
        mUserModel.setPublishStreamTitle(enterExtraInfo.getRoomId());
        mUserModel.setVideoStreamId(mUserModel.getPublishStreamId());

        boolean isCameraEnable;
        boolean isMicEnable;
        long permission;
        //joinType 为 10 且存有之前的用户时，沿用之前的设备状态和权限
        if (joinType == 10 && null != mPreUserModel) {
            isCameraEnable = mPreUserModel.isCameraEnable();
            isMicEnable = mPreUserModel.isMicEnable();
            permission = mPreUserModel.getPermissions();
        } else {
            // Without a saved user (or with another joinType), joinType 4 turns camera and mic on,
            // 2 turns only the mic on, and any other value leaves both off. For example, joinType
            // 2 gives camera false and mic true.
            isCameraEnable = joinType == 4;
            isMicEnable = (joinType == 4 || joinType == 2);
            permission = enterExtraInfo.getPermissions();
        }

        mUserModel.setPermissions(permission);
        mUserModel.setCameraEnable(isCameraEnable);
        mUserModel.setMicEnable(isMicEnable);

        // Only the camera state is pushed to the device here. The mic flag is only stored.
        ZegoDeviceManager.getInstance().enableCamera(mUserModel.isCameraEnable());
    }

    /**
     * 绑定 streamId
     */
    public void bindStreamId(ZegoStreamInfoModel streamInfoModel) {
        // A stream whose user is not in the list is ignored, so it is neither bound nor given a
        // volume.
        UserModel user = getUserModel(streamInfoModel.userId());
        if (null == user) {
            return;
        }
        user.addZegoStreamInfoModel(streamInfoModel);
        // Only remote streams get a play volume. For example, with the room not muted and the
        // user's speaker off, a main stream plays at 0 and that user's other streams play at 100.
        if (!isSelf(user.getUserId())) {
            boolean isRoomMute = ZegoRoomManager.getInstance().isMute();
            //判断是否为主流
            int playVolume = ZegoStreamManager.isMainStream(streamInfoModel.streamId()) ?
                    ((isRoomMute || !user.isSpeakerEnable()) ? 0 //全部静音或者当前User扬声器关闭
                            : 100) : (isRoomMute ? 0 : 100);//非主流只由房间静音决定
            ZegoStreamManager.getInstance().setPlayVolume(playVolume, streamInfoModel.streamId());
        }
    }

    /**
     * 开启摄像头
     */
    public void enableCamera(String userId, boolean enable) {
        Logger.printLog(ZegoUserManager.TAG, "enableCamera() called with: userId = [" + userId + "], enable = [" + enable + "]");
        // The request is sent and the model is updated at once. If the SDK reports failure,
        // onEnableMemberVideo reverses the change.
        ZegoUser.getInstance().enableMemberVideo(userId, enable);
        onCameraEnable(userId, enable, true);
    }


    /**
     * 开启麦克风
     */
    public void enableMic(String userId, boolean enable) {
        Logger.printLog(ZegoUserManager.TAG, "enableMic() called with: userId = [" + userId + "], enable = [" + enable + "]");
        // The SDK takes a mute flag, so enable is inverted. Failure is reversed in
        // onSetMemberMute.
        ZegoUser.getInstance().setMemberMute(userId, !enable);
        onMicEnable(userId, enable, true);
    }

    public void setPermissions(String userId, long permissions) {
        // The cast to int keeps only the low 32 bits for the SDK request, while the model stores
        // the full long.
        ZegoUser.getInstance().setMemberPermissions(userId, (int) permissions);
        onPermissionsChanged(userId, permissions);
    }


    /**
     * 开启扬声器
     */
    public void enableSpeaker(String streamId, boolean enable) {
        boolean isRoomMute = ZegoRoomManager.getInstance().isMute();
        boolean isMainStream = ZegoStreamManager.isMainStream(streamId);
        if (isMainStream) {
            final int volume = enable && !isRoomMute ? 100 : 0;//若为主流，则由扬声器开关和房间静音决定音量
            ZegoStreamManager.getInstance().setPlayVolume(volume, streamId);
        } else {
            ZegoStreamManager.getInstance().setPlayVolume(isRoomMute ? 0 : 100, streamId);
        }
        // The user id is taken from the stream id. The speaker flag is stored even for a non-main
        // stream, whose volume ignores it.
        onSpeakerEnable(Utils.getUserId(streamId), enable);
    }

    /**
     * 摄像头开启状态变化
     *
     * @param userId    修改的用户
     * @param enable    true开启，false关闭
     * @param operation true本地修改，false远端修改
     */
    private void onCameraEnable(String userId, boolean enable, boolean operation) {
        // Nothing happens if userId is not in the list, even for the local user. For the local
        // user the flag is also set on mUserModel, and publishing is started or stopped to match.
        for (UserModel model : mUserModels) {
            if (model.getUserId().equals(userId)) {
                model.setCameraEnable(enable);

                if (isSelf(userId)) {
                    mUserModel.setCameraEnable(enable);
                    updatePublishState();
                }

                //通知用户对应事件的变化
                for (IUserCallback iUserCallback : mUserCallbacks) {
                    iUserCallback.onCameraChanged(userId, enable, operation);
                }
                break;
            }
        }
    }

    /**
     * 麦克风开启状态变化
     *
     * @param userId    修改的用户
     * @param enable    true开启，false关闭
     * @param operation true本地修改，false远端修改
     */
    private void onMicEnable(String userId, boolean enable, boolean operation) {
        // Same search as onCameraEnable. For the local user it also switches the device microphone
        // on or off.
        for (UserModel model : mUserModels) {
            if (model.getUserId().equals(userId)) {
                model.setMicEnable(enable);

                if (isSelf(userId)) {
                    mUserModel.setMicEnable(enable);
                    updatePublishState();
                    ZegoDeviceManager.getInstance().enableMicroPhone(enable);
                }

                for (IUserCallback iUserCallback : mUserCallbacks) {
                    iUserCallback.onMicChanged(userId, enable, operation);
                }
                break;
            }
        }
    }

    /**
     * userID 对应的用户权限发生变化
     */
    private void onPermissionsChanged(String userId, long permission) {
        // The first matching user gets the new value. A local user not yet in the list is not
        // updated here.
        for (UserModel model : mUserModels) {
            if (model.getUserId().equals(userId)) {
                model.setPermissions(permission);

                if (isSelf(userId)) {
                    mUserModel.setPermissions(permission);
                }

                for (IUserCallback iUserCallback : mUserCallbacks) {
                    iUserCallback.onPermissionChanged(userId, permission);
                }
                break;
            }
        }
    }

    /**
     * 扬声器开启状态变化
     */
    private void onSpeakerEnable(String userId, boolean enable) {
        // Changes only the stored flag and notifies listeners. Play volume is set by the caller.
        for (UserModel model : mUserModels) {
            if (model.getUserId().equals(userId)) {
                model.setSpeakerEnable(enable);

                if (isSelf(userId)) {
                    mUserModel.setSpeakerEnable(enable);
                }

                for (IUserCallback iUserCallback : mUserCallbacks) {
                    iUserCallback.onSpeakerChanged(userId, enable);
                }

                break;
            }
        }
    }


    /**
     * 更新推流状态
     */
    private void updatePublishState() {
        //当麦克风和摄像头同时关闭时停止推流
        if (!mUserModel.isCameraEnable() && !mUserModel.isMicEnable()) {
            ZegoStreamManager.getInstance().stopPublishing();
        } else {
            ZegoStreamManager.getInstance().startPublishing();
        }
    }

    /**
     * 拉取在线成员列表
     */
    public void pullList(String roomId, String mark, IZegoAsyncActionCallback callback) {
        // The returned sequence number is the key onGetUserList uses to find this callback again.
        int seqID = ZegoRoom.getInstance().getUserList(roomId, 1, mark);
        Logger.printLog(ZegoUserManager.TAG, "pullList() seq = " + seqID);
        callbackMap.put(seqID, callback);
    }

    /**
     * Managers keep their permissions. Other users take the saved previous permissions, sent to
     * the server through setPermissions, or else the server's value. setPermissions changes the
     * model only for a local user already in the list, so the direct assignment below is what
     * updates mUserModel.
     */
    private void resetSelfPermissions(ZegoUserModel zegoUserModel) {

        //当前用户不是管理者
        if (!mUserModel.isManager()) {
            long permisson;
            //如果之前的数据不为空
            if (null != mPreUserModel) {
                //设置权限为上次保留的权限
                permisson = mPreUserModel.getPermissions();

                setPermissions(zegoUserModel.id(), permisson);
                //清空备份数据
                mPreUserModel = null;
            } else {
                //重置权限
                permisson = zegoUserModel.permissions();
            }
            //将当前用户的权限设置进去
            mUserModel.setPermissions(permisson);
        }
    }

    private class MyUserCountChangedCallback implements UserCountChangedCallback {

        @Override
        public void onGetUserList(int seq, int errorCode, String mRoomId, ZegoUserModel[] zegoUserModels, String marker) {
            Logger.printLog(TAG, "onGetUserList() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], mRoomId = [" + mRoomId + "], zegoUserModels = [" + Arrays.toString(zegoUserModels) + "], marker = [" + marker + "]");
            IZegoAsyncActionCallback callback = callbackMap.get(seq);
            if (errorCode != 0) {
                Logger.printLog(ZegoUserManager.TAG, "onGetUserList() errorCode = " + errorCode);
                callback.onComplete(errorCode, "");
                callbackMap.remove(seq);
                return;
            }
            // Entries are appended without a duplicate check, so the list should be empty (see
            // clearData) before a fresh pull.
            for (ZegoUserModel zegoUserModel : zegoUserModels) {
                //不是自己就新建用户加入集合，是自己就重置用户权限，并将当前用户加入集合
                if (!isSelf(zegoUserModel.id())) {
                    UserModel user = UserModel.newInstance(zegoUserModel);
                    mUserModels.add(user);
                    Logger.printLog(ZegoUserManager.TAG, "onGetUserList,userModel: " + user.getSimpleMessage());
                } else {
                    //重置自己权限
                    resetSelfPermissions(zegoUserModel);
                    //设置自己的进房时间等于 服务器返回的用户进房时间
                    mUserModel.setEnterTime(zegoUserModel.enterTime());
                    // The same mUserModel object goes into the list, so later changes to the list
                    // entry and to the local user are one change.
                    mUserModels.add(mUserModel);
                    Logger.printLog(ZegoUserManager.TAG, "onGetUserList,userModel: " + mUserModel.getSimpleMessage());
                }
            }
            Logger.printLog(ZegoUserManager.TAG, "marker:" + marker);
            // A further page is requested under a new sequence number with the same callback, so
            // the caller is told only once. For example, seq 7 with marker "m" leads to seq 8; seq
            // 8 with an empty marker completes with 0.
            if (!TextUtils.isEmpty(marker)) {
                //marker 不为空时继续拉取
                callbackMap.remove(seq);
                pullList(mRoomId, marker, callback);
            } else {
                callback.onComplete(errorCode, "");
                callbackMap.remove(seq);
            }
        }

        @Override
        public void onUserOnline(String mRoomId, ZegoUserModel zegoUserModel, boolean isUpDate) {
            // Goes through the singleton, which is the same object as the enclosing instance.
            ZegoUserManager.getInstance().onUserOnline(zegoUserModel, isUpDate);
        }

        @Override
        public void onUserOffline(String mRoomId, String userId) {
            ZegoUserManager.getInstance().onUserOffline(userId);
        }

        /**
         * Member count changes are ignored.
         */
        @Override
        public void onRoomMemberCountChanged(String zegoRoom, int memberCount) {

        }
    }

    /**
     * Only video, mute and permission changes, plus failures of the set-member requests, change
     * state; every other event is only logged.
     */
    private class UserCallback implements IZegoUserCallback {

        @Override
        public void onUserVideoEnabled(String userId, boolean enable) {
            Logger.printLog(ZegoUserManager.TAG, "onUserVideoEnabled() userId = " + userId + ", enable = " + enable);
            onCameraEnable(userId, enable, false);
        }

        @Override
        public void onUserSilence(String userId, boolean enable) {
            Logger.printLog(ZegoUserManager.TAG, "onUserSilence() userId = " + userId);
        }

        @Override
        public void onUserGiftCountChanged(String userId, int giftCount) {
            Logger.printLog(ZegoUserManager.TAG, "onUserGiftCountChanged() userId = " + userId);
        }

        @Override
        public void onUserAvatarChanged(String userId, String avatarURL) {
            Logger.printLog(ZegoUserManager.TAG, "onUserAvatarChanged() avatarURL = " + avatarURL);
        }

        @Override
        public void onUserRaiseHand(String userId, boolean enable) {
            Logger.printLog(ZegoUserManager.TAG, "onUserRaiseHand() userId = " + userId);
        }

        @Override
        public void onUserMute(String userId, boolean mute) {
            Logger.printLog(ZegoUserManager.TAG, "onUserMute() userId = " + userId + ", mute = " + mute);
            // The SDK reports mute, so it is inverted to get the mic state; the change is marked
            // as remote.
            onMicEnable(userId, !mute, false);
        }

        @Override
        public void onSetMemberMute(int seq, int code, String userId, boolean mute) {
            Logger.printLog(ZegoUserManager.TAG, "onSetMemberMute() errorCode = " + code);
            if (code != 0) {
                // The mute value reported here becomes the mic state. For example,
                // enableMic(false) sends mute=true, and on failure onMicEnable(userId, true) turns
                // the mic back on.
                ZegoUserManager.this.onMicEnable(userId, mute, true);
            }
        }

        @Override
        public void onSetMemberSilence(int seq, int code, String userId, boolean silence) {
            Logger.printLog(ZegoUserManager.TAG, "onSetMemberSilence() errorCode = " + code);
        }

        @Override
        public void onEnableMemberVideo(int seq, int code, String userId, boolean enable) {
            Logger.printLog(ZegoUserManager.TAG, "onEnableMemberVideo() errorCode = " + code + ", userId = " + userId + " , enabled = " + enable);
            if (code != 0) {
                // Reverses the optimistic change. For example, a failed enableCamera(true) sets
                // the camera back to false.
                ZegoUserManager.this.onCameraEnable(userId, !enable, true);
            }
        }

        @Override
        public void onSetMemberPermissions(int seq, int code, String userId, int permissions) {
            Logger.printLog(ZegoUserManager.TAG, "onSetMemberPermissions() errorCode = " + code);
            if (code != 0) {
                ZegoUserManager.this.onPermissionsChanged(userId, permissions);
            }
        }

        @Override
        public void onUserPermissionsChanged(String userId, int permissions) {
            Logger.printLog(ZegoUserManager.TAG, "onUserPermissionsChanged() userId = " + userId + ", permissions = " + permissions);
            // A permission change pushed by the server is applied and reported like a local one.
            onPermissionsChanged(userId, permissions);
        }

        @Override
        public void onSetSelfAvatar(int seq, int errorCode, String userId, String avatarUrl) {
            Logger.printLog(ZegoUserManager.TAG, "onSetSelfAvatar() errorCode = " + errorCode);
        }

        @Override
        public void onSetSelfRaiseHand(int seq, int errorCode, String userId, boolean raiseHandEnable) {
            Logger.printLog(ZegoUserManager.TAG, "onSetSelfRaiseHand() errorCode = " + errorCode);
        }

        @Override
        public void onSetMemberGiftCount(int seq, int errorCode, String userId, int giftCount) {
            Logger.printLog(ZegoUserManager.TAG, "onSetMemberGiftCount() errorCode = " + errorCode);
        }
    }
}
