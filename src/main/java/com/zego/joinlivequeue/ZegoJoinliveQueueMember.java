/*
 * Read-only record of one queue member: it has no setters and an empty package-private
 * constructor, so its fields are filled in by code that writes them directly.
 */
package com.zego.joinlivequeue;

public final class ZegoJoinliveQueueMember {
    private String mId;
    private String mName;
    private int mRole;
    private int mPosition;
    private int mRequestType;
    private int mState;
    private int mEnqueueReason;

    ZegoJoinliveQueueMember() {
    }

    public String id() {
        return mId;
    }

    public String name() {
        return mName;
    }

    public int role() {
        return mRole;
    }

    public int position() {
        return mPosition;
    }

    public int requestType() {
        return mRequestType;
    }

    public int state() {
        return mState;
    }

    public int enqueueReason() {
        return mEnqueueReason;
    }
}
