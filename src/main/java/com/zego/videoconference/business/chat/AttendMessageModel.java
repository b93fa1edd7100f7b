/*
 * Holds the user id, display name and attending flag of one notice, on top of what
 * ChatMessageModel carries. Each value has a plain getter and setter.
 */
package com.zego.videoconference.business.chat;

/**
 * Join/leave notice row of the chat list: who came in or left.
 */
public class AttendMessageModel extends ChatMessageModel {

    private String userId;
    private String userName;
    /**
     * Defaults to false until setAttending is called.
     */
    private boolean attending;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAttending() {
        return attending;
    }

    public void setAttending(boolean attending) {
        this.attending = attending;
    }
}
