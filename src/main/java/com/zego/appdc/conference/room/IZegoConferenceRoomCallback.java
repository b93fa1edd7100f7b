package com.zego.appdc.conference.room;

/**
 * Callback of ZegoConferenceRoom: the cloud meeting rooms free in a time span and their arrangements.
 * Each result carries the seq its request returned, the error (0 = success) and a JSON string.
 */
public interface IZegoConferenceRoomCallback {
    /**
     * @param json {"room_list":[room…]}
     */
    void onGetAvailable(int seq, int error, String json);

    /**
     * @param json {"room_arrangements":[room with its "conference_list"…]}
     */
    void onGetArrangements(int seq, int error, String json);
}
