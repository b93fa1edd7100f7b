package com.zego.zegosdk.manager.conference;

/**
 * Callbacks for creating a conference and for creating or freeing its context.
 */
public interface ConferenceListener {

    /**
     * 会议函数回调的操作
     * @param seq
     * @param errorCode
     * @param conferenceId
     */
    void onCreate(int seq , int errorCode , String conferenceId);

    /**
     * 添加当前会议上下文
     * @param seq
     * @param errorCode
     */
    void onCreateContext(int seq , int errorCode);

    /**
     * 在会结束的时候清空会议上下文
     * @param seq
     * @param errorCode
     */
    void onFreeContext(int seq, int errorCode);

}
