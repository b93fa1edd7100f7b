package com.zego.appdc.conference.room;

import com.zego.appdc.ZegoAPPDCSDK;

/**
 * Cloud meeting-room service of the native SDK: free rooms and room arrangements in a time span.
 * A singleton whose public methods call the native_ methods. Results arrive at the callback given to
 * registerCallback.
 */
public final class ZegoConferenceRoom {

    private static ZegoConferenceRoom sInstance = null;

    public static ZegoConferenceRoom getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoConferenceRoom();
        }
        return sInstance;
    }

    /**
     * Touching the SDK singleton makes sure it exists before any native call.
     */
    private ZegoConferenceRoom() {
        ZegoAPPDCSDK.getInstance();
    }

    /**
     * @param callback result callback; null detaches it
     */
    public void registerCallback(IZegoConferenceRoomCallback callback) {
        native_registerCallback(callback);
    }

    /**
     * Bookings of every room between the two times (ms). Result in onGetArrangements.
     *
     * @return request seq, or an error code when not above 0
     */
    public int getArrangements(long beginTimestamp, long endTimestamp) {
        return native_getArrangements(beginTimestamp, endTimestamp);
    }

    /**
     * Rooms free between the two times (ms). Result in onGetAvailable.
     *
     * @param roomTags callers pass the conference being edited, or null
     * @return request seq, or an error code when not above 0
     */
    public int getAvailable(long beginTimestamp, long endTimestamp, String roomTags) {
        return native_getAvailable(beginTimestamp, endTimestamp, roomTags);
    }

    native void native_registerCallback(IZegoConferenceRoomCallback callback);
    native int native_getArrangements(long beginTimestamp, long endTimestamp);
    native int native_getAvailable(long beginTimestamp, long endTimestamp, String roomTags);
}
