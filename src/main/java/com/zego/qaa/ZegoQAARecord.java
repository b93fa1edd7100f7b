package com.zego.qaa;

/**
 * Q&A model
 */

public final class ZegoQAARecord {

    private boolean mIsQuestion = true;

    /**
     * Nothing in this class assigns the sender fields, mId or mPostTime, so a record fresh from
     * createModel reads null for them and 0 for role and time.
     */
    private String mFromUserId;

    private String mFromUserName;

    private int mFromUserRole;

    private String mId;

    private String mTargetId;

    private int mCategory;

    private String mContent;

    private long mPostTime;

    /**
     * Package-private: code outside com.zego.qaa gets records through ZegoQAA.createModel.
     */
    ZegoQAARecord(boolean isQuestion) {
        mIsQuestion = isQuestion;
    }

    /**
     * Is it a question
     *
     * @return true: yes; false: no
     */
    public boolean isQuestion() {
        return mIsQuestion;
    }

    /**
     * get the user id who created the Q&A
     */
    public String fromUserId() {
        return mFromUserId;
    }

    /**
     * get the user nickname who created the Q&A
     */
    public String fromUserName() {
        return mFromUserName;
    }

    /**
     * get the user role who created the Q&A
     */
    public int fromUserRole() {
        return mFromUserRole;
    }

    /**
     * get Q&A id
     */
    public String id() {
        return mId;
    }

    /**
     * get the target user id who be answered or addressed to
     */
    public String targetId() {
        return mTargetId;
    }

    /**
     * set the target user id who be answered or addressed to
     *
     * @param targetId user id
     */
    public void setTargetId(String targetId) {
        // Target id, category and content are the only fields a caller can set before postRecord.
        mTargetId = targetId;
    }

    /**
     * get Q&A category
     */
    public int category() {
        return mCategory;
    }

    /**
     * set Q&A category
     *
     * @param category category
     */
    public void setCategory(int category) {
        mCategory = category;
    }

    /**
     * get Q&A content
     */
    public String content() {
        return mContent;
    }

    /**
     * set Q&A content
     *
     * @param content content
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * get Q&A creation time
     */
    public long postTime() {
        return mPostTime;
    }
}
