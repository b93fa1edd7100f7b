package com.zego.videoconference.business.chat;

import com.zego.message.ZegoMessageModel;

/**
 * Chat row model. Status: 1 sending, 2 sent, 4 send failed, 8 received.
 * Seq is the request id of a local send; messageId the id the SDK gave the message.
 */
public class ChatMessageModel {

    private int seq;
    private long messageId;
    private String owner;
    private String content;
    private int status;

    public ChatMessageModel() {
    }

    public ChatMessageModel(ZegoMessageModel model) {
        messageId = model.id();
        owner = model.senderName();
        content = model.content();
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
