/*
 * Runs the join flow behind a loading dialog: it gets a room token, enters the room through
 * ZegoRoomManager and, on success, opens MeetingActivity. onCreate copies the meeting id, password
 * and recording flag out of the arguments. onViewCreated either enters at once with a token found
 * in the arguments, or first calls Attend and works out camera and microphone flags from the
 * conference settings and local preferences. A room-state callback registered by enterRoom closes
 * the dialog on the enter result or on a kick-out and reports either one to the EnterResult
 * listener. A static flag lets only one instance show at a time; onDismiss unregisters the
 * callback, drops the listener and clears the flag.
 */
package com.zego.videoconference.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.meeting.ConferenceData;
import com.zego.videoconference.business.activity.meeting.MeetingActivity;
import com.zego.zegosdk.Logger.BuglyProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.conference.ZegoConferenceManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.room.SDKRoomStateCallback;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

/**
 * The loading dialog when join meeting
 */

public class JoinConferenceLoadingDialog extends ZegoLoadingDialog {

    private static final String TAG = "JoinConferenceLoadingDialog";

    private static final String CONFERENCE_TOKEN_ID = "conference_token_id";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "token";
    private String tokenId;
    private String password;
    /**
     * Created on the first enterRoom and reused afterwards, so onDismiss removes exactly the
     * object that was registered.
     */
    MySDKRoomStateCallback roomStateCallback;
    /**
     * Bit flags passed to the room: 1 turns on audio and 2 turns on video. Reset to 0 in
     * onViewCreated before each join.
     */
    private int enterAction = 0;
    private boolean recording;
    /**
     * Static, so all instances share it. Any show variant sets it and only onDismiss clears it,
     * which suppresses a second join dialog while one is up.
     */
    private static boolean isDialogVisible = false;
    /**
     * The caller's listener. It is cleared on dismiss, so later SDK callbacks no longer reach it.
     */
    EnterResult enterResult;

    /**
     * Get the tag from fragment
     */
    public static String getFragmentTag() {
        return JoinConferenceLoadingDialog.class.getSimpleName();
    }

    public static JoinConferenceLoadingDialog newInstance() {
        throw new UnsupportedOperationException("需要输入参数");
    }

    /**
     * Only this factory stores the recording flag and records the "Join" analytics event. With the
     * two-argument factory, recording defaults to false in onCreate.
     */
    public static JoinConferenceLoadingDialog newInstance(String token, String tokenPwd, boolean recording) {
        BuglyProxy.i(TAG, "newInstances");
        Bundle bundle = new Bundle();
        bundle.putString(CONFERENCE_TOKEN_ID, token);
        bundle.putString(PASSWORD, tokenPwd);
        bundle.putBoolean("recording", recording);
        JoinConferenceLoadingDialog dialog = new JoinConferenceLoadingDialog();
        dialog.setArguments(bundle);

        ZegoAnalytics.track("Join");

        return dialog;
    }

    public static JoinConferenceLoadingDialog newInstance(String tokenId, String tokenPwd) {
        Bundle bundle = new Bundle();
        bundle.putString(CONFERENCE_TOKEN_ID, tokenId);
        bundle.putString(PASSWORD, tokenPwd);
        JoinConferenceLoadingDialog dialog = new JoinConferenceLoadingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        tokenId = bundle.getString(CONFERENCE_TOKEN_ID);
        password = bundle.getString(PASSWORD);
        recording = bundle.getBoolean("recording", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enterAction = 0;
        ZegoEntryManager.getInstance().setStartData(null);

        if (getArguments().getString(TOKEN) != null) {
            BuglyProxy.i(TAG, "onViewCreated will call enterRoom, token isnot null");
            enterRoom(getArguments().getString(TOKEN), enterAction);
        } else {
            ZegoConferenceManager.getInstance().Attend(tokenId, password, recording, (requestId, ret, conferenceInfo, token) -> {
                boolean isLogin = ZegoEntryManager.getInstance().isLogin();

                if (ret == 0) {
                    // A dialog closed while Attend was pending enters no room.
                    if (!isAdded()) {
                        return;
                    }
                    // The user counts as host only when logged in and the account's user id equals
                    // the conference creator id. Host and attendee read different camera and mic
                    // settings.
                    boolean isCreator = isLogin && conferenceInfo.creatorId() == ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId();
                    boolean enableCamera = (isCreator && conferenceInfo.settings().enableHostCam()) || (!isCreator && conferenceInfo.settings().enableAttendeeCam());
                    boolean enableMic = (isCreator && conferenceInfo.settings().enableHostMic()) || (!isCreator && conferenceInfo.settings().enableAttendeeMic());
                    // Local preferences can still turn off a device that the conference allows.
                    boolean isMic = !SharedPreferencesUtil.getSilentMic();
                    boolean isCamera = !SharedPreferencesUtil.getCameraOff();

                    // Example: the host camera and mic are both allowed, the camera is on, but the
                    // mic is silenced in preferences, which gives enterAction 0 | 2 = 2. With both
                    // on, it is 3.
                    if (enableCamera && isCamera) {
                        // 是否开启视频
                        enterAction = enterAction | 2;
                    }
                    if (enableMic && isMic) {
                        // 是否开启音频
                        enterAction = enterAction | 1;
                    }

                    BuglyProxy.i(TAG, "onViewCreated will call enterRoom, attend");

                    enterRoom(token, enterAction);
                } else {
                    // A failed Attend enters no room. The listener gets the request id and the
                    // error along with the credentials used, and the failure is tracked with the
                    // meeting id and error code.
                    if (enterResult != null) {
                        enterResult.onGetRoomTokenError(requestId, ret, tokenId, password);
                    }

                    ZegoAnalytics.track("Join_Result",
                        new String[] {"meeting_id", tokenId, "error_code", String.valueOf(ret)});
                }
            });
        }

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (isDialogVisible) {
            // Returns 0 without committing the transaction when another join dialog is already
            // showing.
            return 0;
        }
        isDialogVisible = true;
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (isDialogVisible) {
            return;
        }
        isDialogVisible = true;
        super.show(manager, tag);
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        if (isDialogVisible) {
            return;
        }
        isDialogVisible = true;
        super.showNow(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        super.onDismiss(dialoginterface);
        if (roomStateCallback != null) {
            ZegoRoomManager.getInstance().removeRoomStateCallback(roomStateCallback);
        }
        setEnterResult(null);
        // Cleared last, after the callback is removed, so that a new join dialog can be shown.
        isDialogVisible = false;
    }

    /**
     * Enter Room
     *
     * @param token
     * @param enterAction
     */
    public void enterRoom(String token, int enterAction) {
        // The token is masked in the log; only the action flags are printed.
        Logger.i(TAG, String.format("enterRoom call, token = ******, enterAction = %d", enterAction));
        // Uninit the room
        ZegoRoomManager.getInstance().unInit();
        // Save the token
        ZegoRoomManager.getInstance().saveEnterRoomInfo(token, enterAction);
        // Init room
        ZegoRoomManager.getInstance().init();
        // The callback is registered before enterRoom(false) is called, so the enter result has a
        // receiver.
        if (roomStateCallback == null) {
            roomStateCallback = new MySDKRoomStateCallback();
        }
        // Add the room state callback
        ZegoRoomManager.getInstance().addRoomStateCallback(roomStateCallback);
        // Join room
        ZegoRoomManager.getInstance().enterRoom(false);
    }

    /**
     * Start meeting room page
     */
    private void startMeetingActivity() {
        FragmentActivity activity = getActivity();
        BuglyProxy.d(TAG, "startMeetingActivity");
        Intent intent = new Intent(activity, MeetingActivity.class);
        // Tells MeetingActivity, by class name, which activity started it.
        intent.putExtra("src_activity", activity.getComponentName().getClassName());
        startActivity(intent);
        // Applied on the host activity right after startActivity, so the meeting screen slides in
        // from the right.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * SDK leaving/logging/connecting room callback
     */
    private class MySDKRoomStateCallback implements SDKRoomStateCallback {

        /**
         * Every enter result closes the dialog. Only errorCode 0 goes on to set up room-related
         * SDK state, clear leftover meeting data and open the meeting screen. The listener hears
         * the result first, before dismiss clears it.
         */
        @Override
        public void onEnterRoom(int errorCode, String roomId, String extendedData) {
            if (enterResult != null) {
                enterResult.onEnterRoomResult(errorCode, roomId, extendedData);
            }

            dismiss();

            if (errorCode == 0) {
                ZegoSdkManager.getInstance().initRoomRelative();

                // Clear the data in meeting room on login
                ConferenceData.INSTANCE.clear();
                startMeetingActivity();
            }
        }

        /**
         * Disconnect, reconnect and leave events are ignored while joining.
         */
        @Override
        public void onDisconnect(int errorCode, String roomId, boolean isReconnecting) {

        }

        /**
         * A kick-out during joining is reported through onEnterRoomResult, with the reason as the
         * error code and no extended data.
         */
        @Override
        public void onKickOut(int reason, String roomId, String customReason) {
            if (enterResult != null) {
                enterResult.onEnterRoomResult(reason, roomId, null);
            }
            dismiss();
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
        }

        @Override
        public void onLeaveRoom(int errorCode, String roomId) {
        }
    }

    public void setEnterResult(EnterResult enterResult) {
        this.enterResult = enterResult;
    }

    public interface EnterResult {
        void onEnterRoomResult(int errorCode, String roomId, String data);

        void onGetRoomTokenError(int requestId, int errorCode, String tokenId, String tokenPwd);
    }
}
