/*
 * Keeps the one in-memory list of chat entries for a room and keeps it in step with the messaging
 * SDK callbacks. Outgoing messages are added with status 1 and matched back by SDK sequence number
 * when onSendMessage reports the result. History pages and live messages are merged at the head or
 * tail of the list according to their message IDs. Head, tail and max-read IDs bound what has been
 * loaded and read, and each change is pushed to the presenter. Live messages that arrive before
 * the first history page are buffered and merged into that page.
 */
package com.zego.videoconference.business.chat;

import com.zego.message.IZegoMessageCallback;
import com.zego.message.ZegoMessage;
import com.zego.message.ZegoMessageModel;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageManager {

    /**
     * Number of messages asked for in each history request, both older pages and catch-up pages.
     */
    private static final int mDefaultCount = 50;
    private static final String TAG = "ChatMessageManager";
    /**
     * Lowest message ID loaded. Integer.MAX_VALUE means nothing is loaded yet, and 0 means no
     * older history remains; getHistoryMessage checks both values.
     */
    private long mHeadMessageId = Integer.MAX_VALUE;
    /**
     * Highest message ID loaded; retrieveMessagesFromNetworkBroken fetches forward from it.
     */
    private long mTailMessageId = 0;
    /**
     * Highest message ID counted as read; handleAddMessages compares it with the newest entry's ID
     * to decide whether to report unread messages.
     */
    private long mMaxReadMessageId = 0;
    private boolean mAutoShowLatestMessage = false;  //是否自动显示消息
    private List<ChatMessageModel> mChatMessages = new ArrayList<>(); //存放所有消息
    private IZegoMessageCallback mZegoMessageCallback = new MessageCallback();
    private SimpleChatHistoryPresenter simpleChatHistoryPresenter;

    /**
     * Stays true until the first history response arrives; until then onReceiveMessage buffers
     * live messages in msgBeforePrepared instead of merging them.
     */
    private boolean mFirstTimeGetHistoryMessage = true;
    /**
     * While true, each history response that has more pages triggers another ascending request
     * from the new tail.
     */
    private boolean mRetrieveMessageFromNetworkBroken = false;
    private List<ZegoMessageModel> msgBeforePrepared = new ArrayList<>();

    private ChatMessageManager() {
    }

    public static ChatMessageManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        // reset clears the list and restores the ID markers. unregisterCallback also drops the
        // presenter, so setSimpleChatHistoryPresenter has to be called after init.
        reset();
        unregisterCallback();
        // The field is replaced by a logging proxy, so the SDK calls MessageCallback through that
        // wrapper.
        mZegoMessageCallback = LogDynamicProxy.getLogProxy(mZegoMessageCallback, IZegoMessageCallback.class);
        ZegoMessage.getInstance().registerMessageCallback(mZegoMessageCallback);
    }

    /*
    注册sdk回调
     */
    public void setSimpleChatHistoryPresenter(SimpleChatHistoryPresenter presenter) {
        // The presenter also gets user callbacks; unregisterCallback removes it from both places.
        simpleChatHistoryPresenter = presenter;
        ZegoUserManager.getInstance().registerUserCallback(presenter);
    }

    public void reset() {
        Logger.i(TAG, "reset() called");
        mChatMessages.clear();
        mHeadMessageId = Integer.MAX_VALUE;
        mTailMessageId = 0;
        mMaxReadMessageId = 0;
        mAutoShowLatestMessage = false;
        mFirstTimeGetHistoryMessage = true;
        mRetrieveMessageFromNetworkBroken = false;
        msgBeforePrepared.clear();
    }


    public void unregisterCallback() {
        // Registering null detaches every SDK message callback from this manager.
        ZegoMessage.getInstance().registerMessageCallback(null);
        ZegoUserManager.getInstance().unRegisterUserCallback(simpleChatHistoryPresenter);
        simpleChatHistoryPresenter = null;
    }

    /**
     * 发送消息.
     */
    public int sendMessage(String myName, String content) {
        String chatLength = String.valueOf(content.length());
        // Tracks the role name and the content length in characters, not the text itself.
        ZegoAnalytics.track("Meetingroom_Chat", 3, new String[]{"role", ZegoUserManager.getInstance().getMyUserModel().getRoleName(), "chat_length", chatLength});
        ZegoMessageModel msg = ZegoMessage.getInstance().createModel();
        msg.setContent(content);
        msg.setCategory(1);
        msg.setType(1);
        // onSendMessage looks for this seq to find the entry added below.
        int seq = ZegoMessage.getInstance().sendMessage(msg);//seq是sdk层维护的流水号
        Logger.i(TAG, "sendMessage() seq = " + seq);
        //应该在这更改model status
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.setSeq(seq);
        chatMessageModel.setOwner(myName);
        chatMessageModel.setContent(content);
        //定义model.status 1 seding
        chatMessageModel.setStatus(1);
        // The size read before add equals the index the new entry gets.
        int position = mChatMessages.size();
        mChatMessages.add(chatMessageModel);
        //滚动到底部
        if (simpleChatHistoryPresenter != null) {
            simpleChatHistoryPresenter.onMessageStatusChanged(position);
            simpleChatHistoryPresenter.onAutoShowLatestMessage();
        }
        return seq;
    }

    /**
     * 发送进入系统消息
     */
    public void sendEnterMessage(UserModel userModel) {
        // Attendance entries are added to the local list only: nothing goes to the SDK and the
        // presenter is not told.
        if (!isShowPeopleInOut()) {
            return;
        }
        AttendMessageModel messageModel = new AttendMessageModel();
        messageModel.setUserId(userModel.getUserId());
        messageModel.setUserName(userModel.getUserName());
        messageModel.setAttending(true);
        mChatMessages.add(messageModel);
    }

    private boolean isShowPeopleInOut() {
        // Room config switch: attendance entries appear only when the flag equals 1.
        return ZegoRoomManager.getInstance().getAttendConferenceConfig().getShow_people_in_out() == 1;
    }

    /**
     * 发送离开系统消息
     */
    public void sendLeaveMessage(String userName) {
        if (!isShowPeopleInOut()) {
            return;
        }
        AttendMessageModel messageModel = new AttendMessageModel();
        messageModel.setUserName(userName);
        messageModel.setAttending(false);
        mChatMessages.add(messageModel);
    }

    public void reSendMessage(int position) {
        // position must be a valid index or get throws. The same entry is reused and given the new
        // seq, so the next onSendMessage matches it instead of adding a row.
        ChatMessageModel chatMessageModel = mChatMessages.get(position);
        ZegoMessageModel msg = ZegoMessage.getInstance().createModel();
        msg.setContent(chatMessageModel.getContent());
        msg.setCategory(1);
        msg.setType(1);
        int seq = ZegoMessage.getInstance().sendMessage(msg);//seq是sdk层维护的流水号
        chatMessageModel.setSeq(seq);
        //定义model.status 1 seding
        chatMessageModel.setStatus(1);
        if (simpleChatHistoryPresenter != null) {
            simpleChatHistoryPresenter.onMessageStatusChanged(position);
        }
    }

    public void getHistoryMessage() {
        long copyHeadMessageId = mHeadMessageId;
        Logger.i(TAG, "getHistoryMessageInner() called,mHeadMessageId :" + mHeadMessageId);
        // A head of 0 means the start of history was reached, so no request is made.
        if (copyHeadMessageId == 0) return;

        // Before anything is loaded the request starts from ID 0 instead of the MAX_VALUE marker.
        // Example: after a first page of 101–150 with more left, head is 101 and the next request
        // descends from 101.
        if (copyHeadMessageId == Integer.MAX_VALUE) copyHeadMessageId = 0;
        getHistoryMessageInner(false, copyHeadMessageId, mDefaultCount);
    }

    public void retrieveMessagesFromNetworkBroken() {
        mRetrieveMessageFromNetworkBroken = true;
        // Catch-up runs in ascending order from the tail. onGetHistoryMessage repeats it while
        // haveMore is true.
        getHistoryMessageInner(true, mTailMessageId, mDefaultCount);
    }

    /**
     * 获取历史消息列表.
     *
     * @param ascendOrder  是否顺序获取
     * @param messageId    从哪一条IM消息开始
     * @param messageCount 要获取多少条
     */
    public void getHistoryMessageInner(boolean ascendOrder, long messageId, int messageCount) {
        Logger.i(TAG, "getHistoryMessageInner() " +
                "called with: ascendOrder = [" + ascendOrder + "], " +
                "messageId = [" + messageId + "], messageCount = [" + messageCount + "]");
        ZegoMessage.getInstance().getHistoryMessage(ascendOrder, messageId, messageCount);
    }

    public int getMessageCount() {
        return mChatMessages.size();
    }

    public ChatMessageModel getMessage(int position) {
        // position + 1 > size is the same as position >= size, so any index out of range returns
        // null.
        if (position < 0 || position + 1 > mChatMessages.size()) return null;
        return mChatMessages.get(position);
    }

    /**
     * set last read message index.
     */
    public void setLastReadMessage(int position) {
        Logger.i(TAG, "setLastReadMessage() called with: position = [" + position + "]");
        ChatMessageModel message = getMessage(position);
        if (message == null) return;
        long messageId = message.getMessageId();
        int status = message.getStatus();
        // Only entries with status 2 (own message confirmed) or 8 (loaded from the SDK) can raise
        // the read mark, and only upward.
        if ((status == 2 || status == 8)
                && messageId > mMaxReadMessageId) {
            mMaxReadMessageId = messageId;
            if (simpleChatHistoryPresenter != null) {
                simpleChatHistoryPresenter.onLastReadMessageIdChanged(messageId);
            }
        }
        // Auto-show stays on only while the user has read the last entry in the list.
        mAutoShowLatestMessage = position + 1 == mChatMessages.size();
    }

    public void setCachedLastReadMessageId(long cachedMaxReadMessageId) {
        // Non-positive cached values are ignored. The first history response may still reset the
        // mark to 0.
        if (cachedMaxReadMessageId <= 0) {
            return;
        }
        mMaxReadMessageId = cachedMaxReadMessageId;

    }

    /**
     * This method is called when to auto show latest message's view.
     */
    public void setAutoShowLatestMessage(boolean autoShowLatestMessage) {
        mAutoShowLatestMessage = autoShowLatestMessage;
    }

    /*
     * ======== inner methods ========
     */
    private ArrayList<ChatMessageModel> getChatMessageModels(ZegoMessageModel[] sdkMessageModels) {
        ArrayList<ChatMessageModel> chatMessageModels = new ArrayList<>();
        // A null array gives an empty list. Every converted entry gets status 8, the status of
        // loaded messages.
        if (sdkMessageModels == null) return chatMessageModels;
        for (ZegoMessageModel sdkModel : sdkMessageModels) {
            ChatMessageModel chatModel = new ChatMessageModel(sdkModel);
            chatModel.setStatus(8);
            chatMessageModels.add(chatModel);
        }
        return chatMessageModels;
    }

    private void handleAddMessages(int errorCode, String roomId, ZegoMessageModel[] messageModels, boolean haveMore) {
        // Assumes the page is sorted by ascending ID, because its first and last entries are used
        // as bounds. Example: with tail 150, a page of 151–160 is appended at the old size. With
        // head 101, a page of 51–100 is put at index 0. A page overlapping the loaded range is
        // dropped and a count of 0 is reported.
        if (errorCode != 0 || messageModels.length == 0) return;
        int insertPosition = 0;
        ArrayList<ChatMessageModel> chatMessageModels = getChatMessageModels(messageModels);
        int size = chatMessageModels.size();
        long first = chatMessageModels.get(0).getMessageId();
        long last = chatMessageModels.get(size - 1).getMessageId();
        if (first > mTailMessageId) {
            insertPosition = mChatMessages.size();
            mChatMessages.addAll(chatMessageModels);
        } else if (last < mHeadMessageId) {
            mChatMessages.addAll(0, chatMessageModels);
        } else {
            size = 0;
        }
        // A page wholly older than the head with no more pages left means history is exhausted.
        // The head becomes 0 so getHistoryMessage stops asking.
        if (last < mHeadMessageId && !haveMore) {
            mHeadMessageId = 0;
        } else if (first < mHeadMessageId) {
            mHeadMessageId = first;
        }
        if (last > mTailMessageId) {
            mTailMessageId = last;
        }
        //通知，告知view 需要更新了
        if (simpleChatHistoryPresenter != null) {
            // insertPosition stays 0 for a page put at the head.
            simpleChatHistoryPresenter.onAddMessages(insertPosition, size);
            if (mAutoShowLatestMessage) {
                simpleChatHistoryPresenter.onAutoShowLatestMessage();
            }
            if (mMaxReadMessageId < getLatestMessageId()) {
                simpleChatHistoryPresenter.onHaveUnreadMessages();
            }
        }
    }

    /**
     * 更新后最新消息的id
     */
    private long getLatestMessageId() {
        // Returns the ID of the last entry in the list, or 0 when the list is empty.
        int size = mChatMessages.size();
        long messageId = 0;
        if (size > 0) {
            messageId = mChatMessages.get(size - 1).getMessageId();
        }
        return messageId;
    }

    /**
     * Callbacks that match the calls the manager makes on its presenter when entries are added,
     * change status or become read.
     */
    public interface IModelChangeListener {
        // 控制数据并且决定是否自动滚动
        void onAddMessages(int start, int count);

        //单一Notify状态改变的Item
        void onMessageStatusChanged(int position);

        //出现小红点，提示有消息未读
        void onHaveUnreadMessages();

        void onAutoShowLatestMessage();

        void onLastReadMessageIdChanged(long messageId);
    }

    /**
     * INSTANCE is created once, when Holder is first loaded by the first getInstance call.
     */
    private static final class Holder {
        private static final ChatMessageManager INSTANCE = new ChatMessageManager();
    }

    public class MessageCallback implements IZegoMessageCallback {

        @Override
        public void onSendMessage(int seq, int errorCode, String roomId, long messageId) {
            Logger.i(TAG, "sendMessage() seq = " + seq + ", errorCode = " + errorCode + "messageId = " + messageId);
            ZegoAnalytics.track("Meetingroom_Chat_Result", new String[]{"error_code", String.valueOf(errorCode)});
            int size = mChatMessages.size();
            ChatMessageModel chatMessageModel = null;
            int matchedIndex = 0;
            // Entries with status 8 or 2 are skipped, so only pending or failed own messages can
            // match. The first one with an equal seq wins.
            for (int index = 0; index < size; index++) {
                chatMessageModel = mChatMessages.get(index);
                int status = chatMessageModel.getStatus();
                if (status != 8 && status != 2 && chatMessageModel.getSeq() == seq) {
                    matchedIndex = index;
                    break;
                }
                chatMessageModel = null;
            }
            // No pending entry matched, for example after reset cleared the list, so the result is
            // ignored.
            if (chatMessageModel == null) return;
            if (errorCode == 0) {
                chatMessageModel.setMessageId(messageId);
                if (messageId < mHeadMessageId) {
                    mHeadMessageId = messageId;
                }
                // The read mark moves only when this ID directly follows it. Example: a mark of 41
                // and a new ID of 42 gives 42. A mark of 40 stays, because message 41 is still
                // unread.
                if (mMaxReadMessageId + 1 == messageId) {
                    mMaxReadMessageId = messageId;
                    if (simpleChatHistoryPresenter != null) {
                        simpleChatHistoryPresenter.onLastReadMessageIdChanged(messageId);
                    }
                }
                if (messageId > mTailMessageId) {
                    mTailMessageId = messageId;
                }
            }
            if (errorCode == 0) {
                // Status is still 1 at this point, so setLastReadMessage does not move the read
                // mark here; it only updates the auto-show flag from the entry's position.
                setLastReadMessage(matchedIndex);
                chatMessageModel.setStatus(2);
            } else {
                chatMessageModel.setStatus(4);
            }
            if (simpleChatHistoryPresenter != null) {
                simpleChatHistoryPresenter.onMessageStatusChanged(matchedIndex);
            }
        }

        @Override
        public void onReceiveMessage(String roomId, ZegoMessageModel[] messages) {
            Logger.i(TAG, "onReceiveMessage() roomId = " + roomId);
            // Until the first history page is merged, live messages are held back so the page can
            // be placed first.
            if (mFirstTimeGetHistoryMessage) {
                for (int i = 0; i < messages.length; i++) {
                    msgBeforePrepared.add(messages[i]);
                }
                return;
            }
            handleAddMessages(0, roomId, messages, false);
        }

        @Override
        public void onGetHistoryMessage(int errorCode, String roomId, ZegoMessageModel[] messageModels, boolean haveMore) {
            Logger.i(TAG, "onGetHistoryMessage() roomId = " + roomId + ", message count is = " + messageModels.length);
            boolean firstTimeGetHistoryMessage = mFirstTimeGetHistoryMessage;
            if (mFirstTimeGetHistoryMessage) {

                // On the first response, a cached read mark beyond the newest message is dropped.
                // Example: a cached 200 with a page ending at 150 gives 0.
                if (messageModels.length == 0) {
                    mMaxReadMessageId = 0;
                } else if (messageModels[messageModels.length - 1].id() < mMaxReadMessageId) {
                    mMaxReadMessageId = 0;
                }
                mFirstTimeGetHistoryMessage = false;
                // Buffered live messages go after the page, so the combined array passes through
                // handleAddMessages once.
                if (msgBeforePrepared != null && msgBeforePrepared.size() > 0) {
                    ZegoMessageModel[] bufferedMessageModels = msgBeforePrepared.toArray(new ZegoMessageModel[0]);
                    messageModels = ZegoJavaUtil.concat(messageModels, bufferedMessageModels, ZegoMessageModel.class);
                }
            }
            handleAddMessages(errorCode, roomId, messageModels, haveMore);
            // After the first page, the user's own enter entry is added and the presenter is asked
            // to scroll to the newest entry.
            if (firstTimeGetHistoryMessage) {
                sendEnterMessage(ZegoUserManager.getInstance().getMyUserModel());
                simpleChatHistoryPresenter.onAutoShowLatestMessage();
            }
            // Keeps fetching catch-up pages while the SDK reports more; any other response ends
            // catch-up mode.
            if (mRetrieveMessageFromNetworkBroken && haveMore) {
                retrieveMessagesFromNetworkBroken();
            } else {
                mRetrieveMessageFromNetworkBroken = false;
            }
        }

        @Override
        public void onSendBigRoomMessage(int seq, int errorCode, String roomId, String messageId) {
            Logger.i(TAG, "onSendBigRoomMessage() roomId = " + roomId + ", messageId is = " + messageId);
        }

        @Override
        public void onReceiveBigRoomMessage(String roomId, ZegoMessageModel[] messageModels) {
            Logger.i(TAG, "onReceiveBigRoomMessage() roomId = " + roomId + ", message count is = " + messageModels.length);
        }
    }
}
