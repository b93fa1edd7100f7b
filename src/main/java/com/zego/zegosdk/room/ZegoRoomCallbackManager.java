/*
 * Bridges ZegoRoom's single room-callback slot to any number of listeners, split into three
 * groups: room state, room info and user-count changes. A lazily created singleton registers one
 * inner RoomCallback with ZegoRoom in init. Each IZegoRoomCallback event is forwarded by iterating
 * the matching listener list in the order listeners were added. unInit clears the lists and hands
 * null to registerCallback, after which init can run again to build fresh lists and a new
 * callback. The lists are plain ArrayLists; only onRoomNoticeInfoChanged takes a lock.
 */
package com.zego.zegosdk.room;

import com.zego.room.IZegoRoomCallback;
import com.zego.room.ZegoRoom;
import com.zego.user.ZegoUserModel;
import com.zego.zegosdk.Logger.Logger;

import java.util.ArrayList;

/**
 * 房间回调管理
 *
 */

public class ZegoRoomCallbackManager {

    /**
     * Holder idiom: the class loader creates INSTANCE the first time getInstance touches Holder,
     * so the constructor's init, and with it the registration with ZegoRoom, happens at that
     * moment.
     */
    private static final class Holder{
        private static final ZegoRoomCallbackManager INSTANCE = new ZegoRoomCallbackManager();
    }

    private static final String TAG = "ZegoRoomCallbackManager";

    /**
     * Makes init and unInit idempotent; unInit resets it so that a later init registers again.
     */
    private boolean hasInit = false;
    private RoomCallback roomCallback;
    private ArrayList<RoomStateCallback> roomStateCallbacks;
    private ArrayList<RoomInfoCallback> roomInfoCallbacks;
    private ArrayList<UserCountChangedCallback> userCountChangedCallbacks;

    private ZegoRoomCallbackManager(){
        init();
    }

    /**
     * @return 房间回调管理实例
     */
    public static ZegoRoomCallbackManager getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * The lists are created before registerCallback, so an event arriving immediately after
     * registration finds non-null lists to iterate.
     */
    public void init(){
        if (hasInit) return;
        hasInit = true;
        roomCallback = new RoomCallback();
        roomStateCallbacks = new ArrayList<>();
        roomInfoCallbacks = new ArrayList<>();
        userCountChangedCallbacks = new ArrayList<>();
        ZegoRoom.getInstance().registerCallback(roomCallback);
    }

    /**
     * The lists are cleared, not nulled, so add and remove calls after unInit do not throw.
     * Listeners added in that gap receive nothing, and a later init replaces the lists with new
     * empty ones, discarding them.
     */
    public void unInit(){
        if (!hasInit) return;
        roomCallback = null;
        roomStateCallbacks.clear();
        roomInfoCallbacks.clear();
        userCountChangedCallbacks.clear();
        ZegoRoom.getInstance().registerCallback(null);
        hasInit = false;
    }

    /**
     * contains() compares with equals, so adding an equal listener twice keeps one entry and it
     * receives each event once.
     */
    public void addRoomStateCallback(RoomStateCallback roomCallback){
        if (roomStateCallbacks.contains(roomCallback))return;
        roomStateCallbacks.add(roomCallback);
    }

    public void addRoomInfoCallback(RoomInfoCallback roomInfoCallback){
        if (roomInfoCallbacks.contains(roomInfoCallback))return;
        roomInfoCallbacks.add(roomInfoCallback);
    }

    public void addUserCountChangedCallback(UserCountChangedCallback callBack){
        if (userCountChangedCallbacks.contains(callBack))return;
        userCountChangedCallbacks.add(callBack);
    }

    /**
     * Returns false when the listener was never added; because add rejects duplicates, removing
     * the first match removes the only one.
     */
    public boolean removeRoomStateCallback(RoomStateCallback roomCallback){
        return roomStateCallbacks.remove(roomCallback);
    }

    public boolean removeRoomInfoCallback(RoomInfoCallback roomInfoCallback){
        return roomInfoCallbacks.remove(roomInfoCallback);
    }

    public boolean removeUserCountChangedCallback(UserCountChangedCallback userCountChangedCallback){
        return userCountChangedCallbacks.remove(userCountChangedCallback);
    }

    /**
     * A non-static inner class, so each forwarder reads the manager's current list fields at event
     * time. Adding or removing a listener of the same group from inside a callback changes the
     * list mid-iteration, which ArrayList's iterator reports with ConcurrentModificationException.
     */
    public class RoomCallback implements IZegoRoomCallback{

        /**
         * ZegoRoom's seq argument arrives in the listener parameter named count.
         */
        @Override
        public void onGetUserList(int code, int seq, String roomID, ZegoUserModel[] userList, String extraInfo) {
            for (UserCountChangedCallback callback : userCountChangedCallbacks){
                callback.onGetUserList(code, seq, roomID, userList, extraInfo);
            }
        }

        @Override
        public void onEnterRoom(int code, String extra, String roomId) {
            for (RoomStateCallback callback : roomStateCallbacks){
                callback.onEnterRoom(code, extra, roomId);
            }
        }

        @Override
        public void onLeaveRoom(int code, String roomID) {
            for (RoomStateCallback callback : roomStateCallbacks){
                callback.onLeaveRoom(code, roomID);
            }
        }

        /**
         * The extra string is passed into the listener parameter named roomId.
         */
        @Override
        public void onDisconnect(int code, String extra, boolean kickOut) {
            for (RoomStateCallback callback : roomStateCallbacks){
                callback.onDisconnect(code, extra, kickOut);
            }
        }

        @Override
        public void onReconnect(int code, String roomID) {
            for (RoomStateCallback callback : roomStateCallbacks){
                callback.onReconnect(code, roomID);
            }
        }

        /**
         * A separate event from the kickOut flag of onDisconnect; both go only to state listeners.
         */
        @Override
        public void onKickOut(int reason, String roomID) {
            for (RoomStateCallback callback : roomStateCallbacks){
                callback.onKickOut(reason, roomID);
            }
        }

        /**
         * The set-notice result goes to info listeners, with seq landing in the parameter named
         * errorInfo.
         */
        @Override
        public void onSetRoomNoticeInfo(int code, int seq, String roomID, String info) {
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onSetRoomNoticeInfo(code, seq, roomID, info);
            }
        }

        @Override
        public void onUserOnline(String roomId, ZegoUserModel user, boolean isOnline) {
            for (UserCountChangedCallback callback : userCountChangedCallbacks){
                callback.onUserOnline(roomId, user, isOnline);
            }
        }

        @Override
        public void onUserOffline(String roomId, String userId) {
            for (UserCountChangedCallback callback : userCountChangedCallbacks){
                callback.onUserOffline(roomId, userId);
            }
        }

        /**
         * The only synchronized forwarder, locking on this RoomCallback instance. It orders
         * concurrent notice changes with each other but not with the add and remove methods, which
         * take no lock.
         */
        @Override
        public synchronized void onRoomNoticeInfoChanged(String roomId, String info) {
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onRoomNoticeInfoChanged(roomId, info);
            }
        }

        /**
         * Logs before forwarding, as the remaining forwarders below also do.
         */
        @Override
        public void onRoomMemberCountChanged(String s, int i) {
            Logger.printLog(TAG, "RoomCallback onRoomMemberCountChanged()");
            for (UserCountChangedCallback callback : userCountChangedCallbacks){
                callback.onRoomMemberCountChanged(s, i);
            }
        }

        @Override
        public void onRoomMuteStateChanged(String s, boolean b) {
            Logger.printLog(TAG, "RoomCallback onRoomMuteStateChanged()");
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onRoomMuteStateChanged(s, b);
            }
        }

        @Override
        public void onRoomSilenceStateChanged(String s, boolean b) {
            Logger.printLog(TAG, "RoomCallback onRoomSilenceStateChanged()");
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onRoomSilenceStateChanged(s, b);
            }
        }

        @Override
        public void onRoomQAAQuestionSilenceStateChanged(String s, boolean b) {
            Logger.printLog(TAG, "RoomCallback onRoomQAAQuestionSilenceStateChanged()");
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onRoomQAAQuestionSilenceStateChanged(s, b);
            }
        }

        /**
         * Profile results go to info listeners, not state listeners.
         */
        @Override
        public void onGetRoomProfile(int i, int i1, String s) {
            Logger.printLog(TAG, "RoomCallback onGetRoomProfile()");
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onGetRoomProfile(i, i1, s);
            }
        }

        @Override
        public void onSetRoomMute(int i, int i1, String s, boolean b) {
            Logger.printLog(TAG, "RoomCallback onSetRoomMute()");
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onSetRoomMute(i, i1, s, b);
            }
        }

        @Override
        public void onSetRoomSilence(int i, int i1, String s, boolean b) {
            Logger.printLog(TAG, "RoomCallback onSetRoomSilence()");
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onSetRoomSilence(i, i1, s, b);
            }
        }

        @Override
        public void onSetRoomQAAQuestionSilence(int i, int i1, String s, boolean b) {
            Logger.printLog(TAG, "RoomCallback onSetRoomQAAQuestionSilence()");
            for (RoomInfoCallback callback : roomInfoCallbacks){
                callback.onSetRoomQAAQuestionSilence(i, i1, s, b);
            }
        }
    }

    /**
     * Passes straight through to ZegoRoom and returns its result unchanged; it does not depend on
     * init having run.
     */
    public int getUserList(String s, int i, String s1) {
        return ZegoRoom.getInstance().getUserList(s, i, s1);
    }

    /**
     * Connection lifecycle events, fed by RoomCallback to each listener in the order it was added.
     */
    public interface RoomStateCallback{
        void onEnterRoom(int errorCode, String errorInfo, String roomId);

        void onLeaveRoom(int errorCode, String roomId);

        void onDisconnect(int errorCode, String roomId, boolean bKickOut);

        void onReconnect(int errorCode, String roomId);

        void onKickOut(int reason, String roomId);
    }

    /**
     * Member-list and presence events; both the user-list result and the member-count changes land
     * here.
     */
    public interface UserCountChangedCallback{

        void onGetUserList(int errorCode, int count, String roomId, ZegoUserModel[] userList, String extraInfo);

        void onUserOnline(String roomID, ZegoUserModel user, boolean isOnline);

        void onUserOffline(String roomId, String userId);

        void onRoomMemberCountChanged(String s, int i);
    }


    /**
     * Notice, mute, silence, question-silence and profile events, covering both results of set
     * operations and pushed state changes.
     */
    public interface RoomInfoCallback{

        void onSetRoomNoticeInfo(int errorCode, int errorInfo, String roomId, String notice);

        void onRoomNoticeInfoChanged(String roomId, String roomInfo);

        void onRoomMuteStateChanged(String s, boolean b);

        void onRoomSilenceStateChanged(String s, boolean b);

        void onRoomQAAQuestionSilenceStateChanged(String s, boolean b);

        void onGetRoomProfile(int i, int i1, String s);

        void onSetRoomMute(int i, int i1, String s, boolean b);

        void onSetRoomSilence(int i, int i1, String s, boolean b);

        void onSetRoomQAAQuestionSilence(int i, int i1, String s, boolean b);
    }
}
