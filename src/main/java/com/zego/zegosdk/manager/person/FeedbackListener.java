/*
 * Delivers an error code together with the seq it belongs to.
 */
package com.zego.zegosdk.manager.person;

public interface FeedbackListener {
    void onFeedback(int errorCode, int seq);
}
