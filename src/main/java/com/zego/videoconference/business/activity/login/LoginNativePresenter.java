/*
 * Presenter that loads saved login info into the view and, on login, writes the form values into
 * that same LoginInfo, stores it through ZegoRoomManager, registers a room state callback and
 * enters the room. The callback holds the presenter weakly and forwards only enter-room results.
 * Success unregisters the callback and opens the meeting screen; any other code is shown as a
 * failure. loadRoomInfo must run before startLogin, since it is what sets loginInfo.
 */
package com.zego.videoconference.business.activity.login;

import android.text.TextUtils;

import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.model.room.RoomStateCallback;
import com.zego.videoconference.model.room.ZegoRoomManager;
import com.zego.videoconference.sharedpreference.SharedPreferencesUtil;
import com.zego.zegosdk.Logger.Logger;

import java.lang.ref.WeakReference;

/**
 * 登录房间界面
 */
public class LoginNativePresenter extends BasePresenter<LoginNativeContract.View>
        implements LoginNativeContract.Presenter {

    private static final String TAG = "LoginNativePresenter";
    private MyRoomStateCallback myRoomStateCallback;
    private LoginInfo loginInfo;

    /**
     * Attaches the view first, then hands this presenter to it so both sides hold each other.
     */
    public LoginNativePresenter(LoginNativeContract.View roomListNativeActivityContractView) {
        attachView(roomListNativeActivityContractView);
        roomListNativeActivityContractView.setPresenter(this);
    }

    @Override
    public void registerCallback() {
        // Does nothing until startLogin has created the callback, and again after a successful
        // entry clears it.
        if (myRoomStateCallback != null) {
            ZegoRoomManager.getInstance().addRoomStateCallback(myRoomStateCallback);
        }
    }

    @Override
    public void unRegisterCallback() {
        if (myRoomStateCallback != null) {
            ZegoRoomManager.getInstance().removeRoomStateCallback(myRoomStateCallback);
        }
    }

    @Override
    public void loadRoomInfo() {
        // With no view attached, loginInfo is left unset.
        if(getView()== null){
            return;
        }
        loginInfo = SharedPreferencesUtil.getInstance().getLoginInfo();
        getView().initViews(loginInfo.getUserName(),loginInfo.getRole(),loginInfo.getRoomId(),loginInfo.getEnterType());
    }

    @Override
    public void startLogin(String name, int role, String roomId, int enterType) {
        // An empty name or room ID ends here: no loading overlay, no save and no room entry.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(roomId)) {
            return;
        }
        loginInfo.setUserName(name);
        loginInfo.setRole(role);
        loginInfo.setRoomId(roomId);
        // The room ID doubles as the room name.
        loginInfo.setRoomName(roomId);
        loginInfo.setEnterType(enterType);

        ZegoRoomManager.getInstance().saveEnterRoomInfo(loginInfo);

        // Created on the first attempt and kept until a successful entry clears it.
        if (myRoomStateCallback == null) {
            myRoomStateCallback = new MyRoomStateCallback(this);
        }

        // The manager is initialised and the callback added on every attempt; loading is shown
        // before enterRoom so the callback's finishLoading always has something to hide.
        ZegoRoomManager.getInstance().init();
        ZegoRoomManager.getInstance().addRoomStateCallback(myRoomStateCallback);
        getView().loading();
        ZegoRoomManager.getInstance().enterRoom(false);
    }

    private static class MyRoomStateCallback implements RoomStateCallback {

        /**
         * Weak, so the manager's reference to this callback does not keep the presenter alive;
         * once it is collected, events are dropped.
         */
        private WeakReference<LoginNativePresenter> weakReference;

        MyRoomStateCallback(LoginNativePresenter fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onEnterRoom(int stateCode, String roomID, String extendedData) {
            LoginNativePresenter loggingActivity = weakReference.get();
            if (loggingActivity != null) {
                loggingActivity.onEnterRoom(stateCode, roomID, extendedData);
            }
        }

        /**
         * The login screen ignores kick-out, disconnect, reconnect and leave events.
         */
        @Override
        public void onKickOut(int reason, String roomID) {

        }

        @Override
        public void onDisconnect(int stateCode, String roomID,boolean isFromReLogin) {

        }

        @Override
        public void onReconnect(int errorCode, String roomID) {

        }

        @Override
        public void onLeaveRoom(int stateCode, String roomID) {

        }
    }

    private void onEnterRoom(int stateCode, String roomID, String extendedData) {
        Logger.printLog(TAG, "onEnterRoom() errorCode = " + stateCode + ", roomId = " + roomID
                + ", extraInfo = " + extendedData);

        // The overlay is hidden whatever the outcome.
        getView().finishLoading();
        // 0 表示进入房间成功
        if (stateCode == 0) {
            // On success the callback is removed and cleared so the next login builds a new one;
            // on failure it stays registered.
            ZegoRoomManager.getInstance().removeRoomStateCallback(myRoomStateCallback);
            myRoomStateCallback = null;
            getView().startMeetingActivity();
        } else {
            // The raw code becomes the message, e.g. stateCode 5 gives a toast of the failure
            // prefix followed by "5".
            getView().showLoginFail( String.valueOf(stateCode));
        }
    }


}
