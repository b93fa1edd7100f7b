/*
 * Carries the values of one feedback message, category, contact, client and content, for
 * ZegoUser.feedback to hand to native code. Each field has a getter and a setter that stores the
 * value as given.
 */
package com.zego.appdc.user;

/**
 *
 * {@link ZegoUserFeedbackInfo} Feedback information
 * Feed back messages
 */
public class ZegoUserFeedbackInfo {

    /**
     * Categories run from 0 to 4, and the default 0 means an object whose category is never set
     * reports KFeedbackCategoryAll.
     */
    public static final int KFeedbackCategoryAll = 0;
    public static final int KFeedbackCategoryAdvice = 1;
    public static final int KFeedbackCategoryExperience = 2;
    public static final int KFeedbackCategoryBug = 3;
    public static final int KFeedbackCategoryOther = 4;

    private int mCategory;
    /**
     * Strings stay null until their setters run, and no setter rejects null or empty text.
     */
    private String mContact;
    private String mClient;
    private String mContent;

    public int category() {
        return mCategory;
    }


    public void setCategory(int category) {
        this.mCategory = category;
    }


    public String contact() {
        return mContact;
    }


    public void setContact(String contact) {
        this.mContact = contact;
    }

    public String client() {
        return mClient;
    }


    public void setClient(String client) {
        this.mClient = client;
    }


    public String content() {
        return mContent;
    }


    public void setContent(String content) {
        this.mContent = content;
    }
}
