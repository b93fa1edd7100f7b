package com.zego.videoconference.business.chat;

import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.business.activity.meeting.MeetingPresenter;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.user.IUserCallback;
import com.zego.zegosdk.manager.user.UserModel;

/**
 * Forwards chat actions to the ChatMessageManager singleton and relays its model changes and room
 * user events to the view.
 */
public class SimpleChatHistoryPresenter extends BasePresenter<SimpleChatHistoryContract.View>
        implements SimpleChatHistoryContract.Presenter, ChatMessageManager.IModelChangeListener, IUserCallback {
    private final static String TAG = "SimpleChatHistoryPresenter";

    /**
     * Attaching here means the fragment's mPresenter is set as soon as this object exists.
     */
    public SimpleChatHistoryPresenter(SimpleChatHistoryContract.View view, MeetingPresenter parent) {
        view.setPresenter(this);
        setParentPresenter(parent);
    }

    @Override
    public int getMessageCount() {
        return ChatMessageManager.getInstance().getMessageCount();
    }

    @Override
    public ChatMessageModel getMessage(int index) {
        return ChatMessageManager.getInstance().getMessage(index);
    }

    @Override
    public int sendMessage(String message, String messageId) {
        return ChatMessageManager.getInstance().sendMessage(message, messageId);
    }

    @Override
    public void reSendMessage(int index) {
        ChatMessageManager.getInstance().reSendMessage(index);
    }

    @Override
    public void retrieveMessagesFromNetworkBroken() {
        ChatMessageManager.getInstance().retrieveMessagesFromNetworkBroken();
    }

    @Override
    public void setLastReadMessage(int lastVisibleItemPosition) {
        ChatMessageManager.getInstance().setLastReadMessage(lastVisibleItemPosition);
    }

    @Override
    public void setCachedLastReadMessageId(long lastReadMessageId) {
        ChatMessageManager.getInstance().setCachedLastReadMessageId(lastReadMessageId);
    }

    @Override
    public void setAutoShowLatestMessage(boolean autoShowLatestMessage) {
        ChatMessageManager.getInstance().setAutoShowLatestMessage(autoShowLatestMessage);
    }

    /**
     * This and the other manager callbacks below use getActiveView() without a null check. They
     * rely on the view being active while callbacks arrive.
     */
    @Override
    public void onMessageStatusChanged(int index) {
        getActiveView().notifyMessageStatusChanged(index);
    }

    public void clearHistoryMessages() {
        ChatMessageManager.getInstance().reset();
        if (getActiveView() != null) {
            getActiveView().notifyDataSetChanged();
        }
    }

    @Override
    public void onAddMessages(int itemCount, int curIndex) {
        getActiveView().notifyAddMessages(itemCount, curIndex);
    }

    @Override
    public void onHaveUnreadMessages() {
        getActiveView().showRedDot(true);
    }

    @Override
    public void onAutoShowLatestMessage() {
        getActiveView().scrollToHistoryViewBottom();
    }

    @Override
    public void onLastReadMessageIdChanged(long lastReadMessageId) {
        getActiveView().saveLastReadMessageId(lastReadMessageId);
    }

    @Override
    public void onUserEnterRoom(UserModel userModel, boolean recentEnter) {
        Logger.i(TAG, "onUserEnterRoom() called with: userModel = [" + userModel + "], " +
                "updated = [" + recentEnter + "]");
        // Users marked as recently entered get no enter message.
        if (!recentEnter) {
            ChatMessageManager.getInstance().sendEnterMessage(userModel);
            getActiveView().notifyDataSetChanged();
        }
    }

    @Override
    public void onUserExitRoom(String userId, String userName) {
        Logger.i(TAG, "onUserExitRoom() called with: userId = [" + userId + "]");
        ChatMessageManager.getInstance().sendLeaveMessage(userName);
        getActiveView().notifyDataSetChanged();
    }

    /**
     * Order matters. init first, then attach this presenter so results of getHistoryMessage reach
     * the view, then fetch.
     */
    @Override
    public void registerCallback() {
        ChatMessageManager.getInstance().init();
        ChatMessageManager.getInstance().setSimpleChatHistoryPresenter(this);
        ChatMessageManager.getInstance().getHistoryMessage();
    }

    /**
     * Messages are cleared before the callbacks are dropped. The active view, if any, then
     * refreshes to an empty list.
     */
    @Override
    public void unRegisterCallback() {
        ChatMessageManager.getInstance().reset();
        ChatMessageManager.getInstance().unregisterCallback();
        SimpleChatHistoryContract.View view = getActiveView();
        if (view != null) {
            view.notifyDataSetChanged();
        }
    }

    /**
     * Only room enter and exit events affect chat, so these callbacks do nothing.
     */
    @Override
    public void onMicChanged(String userID, boolean isMicOn, boolean isMySelf) {

    }

    @Override
    public void onCameraChanged(String userID, boolean isCameraOn, boolean isMySelf) {
    }

    @Override
    public void onSpeakerChanged(String streamId, boolean speaker) {
    }

    @Override
    public void onRoleChanged(String userID, int role) {

    }

    @Override
    public void onUserWaitingChanged(int waitingMicUserCount, String waitingMicUserName, boolean toMe, boolean waitingMic) {

    }

    @Override
    public void onPermissionChanged(String targetUserId, long permission, boolean enable) {

    }
}
