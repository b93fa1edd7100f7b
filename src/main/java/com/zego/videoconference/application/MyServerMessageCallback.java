/*
 * Parses server push messages that arrive as a JSON array and handles each one by its numeric
 * type. Gift notices set account news flags and then either show a dialog or are stored for later.
 * An asset change updates the remaining duration, and room-cancel and time notices are passed to
 * the matching screen. Screen reactions depend on the application's newest activity, so a message
 * that arrives while another screen is on top only changes stored state or has no visible effect.
 */
package com.zego.videoconference.application;

import android.app.Activity;

import com.zego.videoconference.business.activity.meeting.MeetingActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.person.ServerMessage;
import com.zego.zegosdk.manager.person.ServerMessageCallback;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

public class MyServerMessageCallback implements ServerMessageCallback {

    private static final String TAG = "MyServerMessageCallback";

    @Override
    public void onMessageChange(String jsonResult) {
        Logger.i(TAG, "onMessageChange()  : jsonResult = " + jsonResult);
        ServerMessage[] serverMessages = ZegoSdkManager.gson.fromJson(jsonResult, ServerMessage[].class);
        // A null result and an empty array both lead only to the error log.
        if (serverMessages != null && serverMessages.length != 0) {
            for (ServerMessage serverMessage : serverMessages) {
                onReceiveMessage(serverMessage);
            }
        } else {
            Logger.e(TAG, "onMessageChange() serverMessages is empty");
        }
    }

    /**
     * Handles one message; any type outside the listed cases is only logged.
     */
    public void onReceiveMessage(ServerMessage message) {
        switch (message.getMsgType()) {
            case 10007:
            case 10008:
                // 收到赠送，需要更新界面
                showGiftDialog(message);
                break;
            case 10009:
                // 普通资产变化
                String content = message.getContent();
                // The content holds the new remaining duration as a decimal string. Non-numeric
                // content makes Long.parseLong throw NumberFormatException, which is not caught
                // here.
                ZegoEntryManager.getInstance().getCurrentAccountInfo().setRemainingDuration(Long.parseLong(content));
                break;
            case 10005:
                // 主播时长不足
                Activity currentActivity = VideoConferenceApplication.getAppApplication().getCurrentActivity();
                // Only an open MeetingActivity reacts; on any other screen this message has no
                // effect.
                if (currentActivity instanceof MeetingActivity) {
                    ((MeetingActivity) currentActivity).onTimeRunOut();
                }
                break;
            case 10004:
                // 房间注销，需要更新界面
                Activity curActivity = VideoConferenceApplication.getAppApplication().getCurrentActivity();

                String removeRoomId = message.getContent();
                // The cancelled room id is saved for the user before the screen check, so it is
                // kept even when the room list is not showing.
                SharedPreferencesUtil.setRoomCancelName(ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId(), removeRoomId);
                if (curActivity instanceof MainActivity) {
                    ((MainActivity) curActivity).onRoomCancel();
                }
                break;
            default:
                Logger.e(TAG, "onMessageChange() error unknown message type = " + message.getMsgType() + ", msg = " + message.getContent());
        }
    }

    public void showGiftDialog(ServerMessage message) {
        Activity activity = VideoConferenceApplication.getAppApplication().getCurrentActivity();
        long userId = ZegoEntryManager.getInstance().getCurrentAccountInfo().getUserId();
        // Both news flags are set for the user first, whichever screen is current.
        SharedPreferencesUtil.setAvatarNews(userId, true);
        SharedPreferencesUtil.setAccountNews(userId, true);
        // The dialog is shown right away only when MainActivity is the newest activity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showGiftDialog(message.getMsgType(), message.getContent());
        } else {
            // 保存到本地，账户页面回来自己处理
            SharedPreferencesUtil.setGiftType(userId, message.getMsgType());
            SharedPreferencesUtil.setGiftContent(userId, message.getContent());
        }
    }
}
