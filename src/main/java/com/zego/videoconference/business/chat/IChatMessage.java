/*
 * Read and resend access to chat entries by position, for the adapter.
 */
package com.zego.videoconference.business.chat;

public interface IChatMessage {

    ChatMessageModel getMessage(int position);

    int getMessageCount();

    void reSendMessage(int position);
}
