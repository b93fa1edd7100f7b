/*
 * Callback for the join-live queue: each method named after a request reports its result with an
 * error code and a seq value, and the onMember methods report changes to members' positions and
 * states.
 */
package com.zego.joinlivequeue;

public interface IZegoJoinliveQueueCallback {
    void onEnqueue(int errorCode, int seq, int position);

    void onDequeue(int errorCode, int seq);

    void onInviteMember(int errorCode, int seq, String userId, String userName, int requestType);

    void onGetMemberList(int errorCode, int seq, ZegoJoinliveQueueMember[] memberList);

    void onResponseMember(int errorCode, int seq, String member, int response);

    void onKickMember(int errorCode, int seq, String memberId);

    void onAdjustMemberPosition(int errorCode, int seq, String member, int position);

    // Called when member added
    void onMemberAdded(String member, String name, int position);

    // Called when member removed
    void onMemberRemoved(String member);

    // Called when member position changed
    void onMemberPositionChanged(String member, int oldPosition, int newPosition);

    // Called when member state changed
    void onMemberStateChanged(String member, int state);
}
