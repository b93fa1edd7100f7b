/*
 * Java front end for a join-live queue whose operations each pass straight to a matching native
 * method, with no checks on the Java side. A single instance is created lazily, and its
 * constructor calls ZegoSDK.getInstance() first. The int constants name the request types, states,
 * responses and enqueue reasons that the calls take and the member objects report. The methods of
 * the callback interface have the same names as these requests.
 */
package com.zego.joinlivequeue;

import com.zego.ZegoSDK;

public final class ZegoJoinliveQueue {

    public static final int kZegoJoinliveQueueRequestTypeNone = 0;
    public static final int kZegoJoinliveQueueRequestTypeAudio = 1;
    public static final int kZegoJoinliveQueueRequestTypeVideo = 2;

    public static final int kZegoJoinliveQueueStateNone = 0;
    public static final int kZegoJoinliveQueueStateAccepted = 1;
    public static final int kZegoJoinliveQueueStateRejected = 2;

    public static final int kZegoJoinliveQueueResponseAccept = 1;
    public static final int kZegoJoinliveQueueResponseReject = 2;

    public static final int kZegoJoinliveQueueEnqueueReasonRequest = 1;
    public static final int kZegoJoinliveQueueEnqueueReasonInvite = 2;

    private static ZegoJoinliveQueue sInstance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ZegoJoinliveQueue getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoJoinliveQueue();
        }
        return sInstance;
    }

    private ZegoJoinliveQueue() {
        // Called only for its effect; the returned object is discarded.
        ZegoSDK.getInstance();
    }

    public void registerCallback(IZegoJoinliveQueueCallback callback) {
        native_registerCallback(callback);
    }

    /**
    * Get member count in the queue
    *
    * @return total count of members in the queue
    */
    public int getMemberCount() {
        return this.native_getMemberCount();
    }

    /**
     * Get member in the queue by index
     *
     * @param index index of member in queue [0, count)
     * @return the member with specified index
     */
    public ZegoJoinliveQueueMember getMember(int index) {
        return this.native_getMember(index);
    }

    /**
     * Returns an int, not members; in the callback interface, onGetMemberList is the method that
     * carries a ZegoJoinliveQueueMember array.
     */
    public int getMemberList() {
        return this.native_getMemberList();
    }

    public ZegoJoinliveQueueMember getMemberById(String id) {
        return this.native_getMemberById(id);
    }

    /**
     * requestType takes the kZegoJoinliveQueueRequestType values: 0 none, 1 audio, 2 video.
     */
    public int requestEnqueue(int requestType) {
        return this.native_requestEnqueue(requestType);
    }

    public int requestDequeue() {
        return this.native_requestDequeue();
    }

    public int inviteMember(String user, String userName, int position, int requestType) {
        return this.native_inviteMember(user, userName, position, requestType);
    }

    /**
     * The kZegoJoinliveQueueResponse constants, 1 accept and 2 reject, are the named values for
     * responseState.
     */
    public int responseMember(String user, int responseState) {
        return this.native_responseMember(user, responseState);
    }

    public int kickMember(String member) {
        return this.native_kickMember(member);
    }

    public int ajustMemberPosition(String member, int newPosition) {
        return this.native_ajustMemberPosition(member, newPosition);
    }

    /**
     * Implemented in native code; the public methods above add nothing but the call.
     */
    native void native_registerCallback(IZegoJoinliveQueueCallback callback);
    native int native_getMemberCount();
    native ZegoJoinliveQueueMember native_getMember(int index);
    native ZegoJoinliveQueueMember native_getMemberById(String id);
    native int native_getMemberList();
    native int native_requestEnqueue(int requestType);
    native int native_requestDequeue();
    native int native_inviteMember(String user, String userName, int position, int requestType);
    native int native_responseMember(String user, int responseState);
    native int native_kickMember(String member);
    native int native_ajustMemberPosition(String member, int newPosition);
}
