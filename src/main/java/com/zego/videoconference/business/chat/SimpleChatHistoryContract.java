/*
 * MVP contract for the chat history panel. View declares the UI updates the presenter triggers:
 * visibility, list notifications, scrolling, the read-message ID and the red dot. Presenter
 * declares the chat operations the view calls, which mirror the message manager's methods.
 */
package com.zego.videoconference.business.chat;

import com.zego.videoconference.business.BaseView;

/**
 * Encapsulate the necessary methods of the MVP.
 */
public interface SimpleChatHistoryContract {

    interface View extends BaseView<SimpleChatHistoryPresenter> {
        void showChatHistoryView(boolean show);

        void notifyDataSetChanged();

        void notifyAddMessages(int start, int count);

        void scrollToHistoryViewBottom();

        void saveLastReadMessageId(long messageId);

        void notifyMessageStatusChanged(int position);

        void showRedDot(boolean red);
    }

    interface Presenter {

        int sendMessage(String name, String content);

        void reSendMessage(int position);

        void setLastReadMessage(int position);

        void setCachedLastReadMessageId(long messageId);

        void setAutoShowLatestMessage(boolean autoShowLatestMessage);

        int getMessageCount();

        ChatMessageModel getMessage(int position);

        void retrieveMessagesFromNetworkBroken();
    }
}
