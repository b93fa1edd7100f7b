/*
 * Singleton that sends and receives custom commands through the SDK's ZegoCustomCommand service.
 * Sending serialises an ICommand, sends it to one user and stores the caller's callback under the
 * sequence number the SDK returns. The inner SDK callback later matches each send result by that
 * number. Incoming command text is parsed by CommandFactory and passed to every registered receive
 * listener. Both callback collections are shared with the inner callback class and are emptied by
 * clearCallback.
 */
package com.zego.zegosdk.manager.command;

import android.util.SparseArray;

import com.zego.customcommand.IZegoCustomCommandCallback;
import com.zego.customcommand.ZegoCustomCommand;
import com.zego.user.ZegoUser;
import com.zego.user.ZegoUserModel;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义命令
 */

public class ZegoCommandManager {

    private final static String TAG = "ZegoCommandManager";



    /**
     * Holds a send callback per pending sequence number. An entry is removed once its result
     * arrives or when clearCallback runs.
     */
    private SparseArray<SendCommandCallback> commandCallbackSparseArray;

    private List<ReceiveCommandCallback> receiveCommandCallbacks;

    private ZegoCommandManager() {
        // The SDK is given the proxy that getLogProxy returns, not the inner callback object
        // itself.
        IZegoCustomCommandCallback commandCallback = LogDynamicProxy.getLogProxy(new ZegoCustomCommandCallback() , IZegoCustomCommandCallback.class);
        ZegoCustomCommand.getInstance().registerCallback(commandCallback);
        commandCallbackSparseArray = new SparseArray<>();
        receiveCommandCallbacks = new ArrayList<>();
    }

    /**
     * Holder idiom: the instance is built, and the SDK callback registered, on the first call. The
     * JVM runs that class initialisation once.
     */
    public static ZegoCommandManager getInstance() {
        return ZegoCommandManager.Holder.INSTANCE;
    }

    public void registerReceiveCommand(ReceiveCommandCallback commandCallback) {
        receiveCommandCallbacks.add(commandCallback);
    }


    public void unRegisterReceiveCommand(ReceiveCommandCallback commandCallback) {
        if (receiveCommandCallbacks != null) {
            receiveCommandCallbacks.remove(commandCallback);
        }
    }

    /**
     * Send results that arrive after this call find no callback and are dropped.
     */
    public void clearCallback(){
        commandCallbackSparseArray.clear();
        receiveCommandCallbacks.clear();
    }

    /**
     *  发送老师打开课件成功的消息
     * @param userId 接收命令的用户Id
     * @param module_id 老师打开课件模块的模块id
     * @param callback 发送命令回调
     */
    public void sendLoadSuccessCommand(String userId , long module_id, SendCommandCallback callback) {
        // If the user is not known, nothing is sent and the callback is never called. A module id
        // of 7 is sent as the string "7".
        UserModel userModel = ZegoUserManager.getInstance().getUserModel(userId);
        if (userModel != null) {
            sendCommand(userModel, new OpenCourseCommand(String.valueOf(module_id)), callback);
        }
    }

    /**
     * 发送指令至指定用户
     * @param userModel     接收命令的用户
     * @param command       命令
     * @param callback      发送命令回调
     */
    public void sendCommand(UserModel userModel, ICommand command, SendCommandCallback callback) {

        // The target array always has exactly one user.
        ZegoUserModel[] userModels = new ZegoUserModel[1];
        userModels[0] = ZegoUser.getInstance().createModel(userModel.getUserId(), userModel.getUserName(), userModel.getRole());

        String commandContent = command.toCommandJson();
        Logger.i(TAG, "sendLoadSuccessCommand," + "commandContent: " + commandContent);

        // The SDK gives back a sequence number for this send. onSendCommand later reports the
        // result under the same number.
        int seq = ZegoCustomCommand.getInstance().sendCommand(userModels, commandContent);

        // A null callback can be stored too. onSendCommand skips null callbacks.
        commandCallbackSparseArray.put(seq, callback);

    }

    private class ZegoCustomCommandCallback implements IZegoCustomCommandCallback {

        @Override
        public void onSendCommand(int seq, int errorCode, String roomId) {
            Logger.i(TAG, "onSendCommand() called with: seq = [" + seq + "], errorCode = [" + errorCode + "], roomId = [" + roomId + "]");
            SendCommandCallback commandCallback = commandCallbackSparseArray.get(seq);
            if (commandCallback != null) {
                commandCallback.onSendCommand(seq, errorCode, roomId);
                // Removed after calling it, so each sequence number's callback runs at most once.
                commandCallbackSparseArray.remove(seq);
            }
        }

        @Override
        public void onReceiveCommand(String roomId, String fromUserId, String fromUserName, String commandContent) {
            Logger.i(TAG, "onReceiveCommand() called with: roomId = [" + roomId + "], fromUserId = [" + fromUserId + "], fromUserName = [" + fromUserName + "], commandContent = [" + commandContent + "]");

            // Iterates over a copy, so listeners can register or unregister during dispatch. The
            // text is parsed again for each listener, so each one gets its own ICommand. A parse
            // or listener exception is logged and the next listener still runs. With no listeners,
            // nothing is parsed.
            for (ReceiveCommandCallback commandCallback: new ArrayList<>(receiveCommandCallbacks)){
                try {
                    ICommand command = CommandFactory.parseCommandFromJson(commandContent);
                    commandCallback.onReceiveCommand(roomId, fromUserId, fromUserName, command);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 打印错误
                    StackTraceElement[] stackTraceElements = e.getStackTrace();
                    // Each stack frame is logged as a separate info line.
                    for (int i = 0; i < stackTraceElements.length; i++) {
                        Logger.i(TAG , "onReceiveCommand,error: " + stackTraceElements[i].toString());
                    }
                }
            }
        }
    }

    private static final class Holder {
        private static final ZegoCommandManager INSTANCE = new ZegoCommandManager();
    }

    /**
     * The ICommand passed is an UnknownCommand when the cmd code is not recognised.
     */
    public interface ReceiveCommandCallback {
        /**
         * 接收自定义命令成功
         * @param roomId
         * @param fromUserId
         * @param fromUserName
         * @param command
         */
        void onReceiveCommand(String roomId, String fromUserId, String fromUserName, ICommand command);
    }

    /**
     * Called once for a given sequence number, with the SDK's error code. It is not called if
     * clearCallback ran before the result arrived.
     */
    public interface SendCommandCallback{

        /**
         * 发送自定义命令成功
         * @param seq
         * @param errorCode
         * @param roomId
         */
        void onSendCommand(int seq,  int errorCode, String roomId);
    }
}
