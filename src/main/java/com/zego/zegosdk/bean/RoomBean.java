/*
 * Describes one meeting room as Gson fills it from the server's JSON, with an optional list of
 * bookings. isAvailable walks those bookings to test a time window for clashes, and compareTo
 * orders rooms by capacity alone. Apart from occupied, which setOccupied can change, every value
 * comes from deserialization.
 */
package com.zego.zegosdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Cloud meeting room: Gson-mapped from "room", "room_list" and "room_arrangements".
 * Rooms sort by capacity, smallest first.
 */
public class RoomBean implements Serializable, Comparable<RoomBean> {

    @SerializedName("id")
    private long id;

    /** 0 means no room. */
    @SerializedName("real_id")
    private int realId;

    /**
     * The empty-string default stays when the JSON lacks the key, because Gson builds the object
     * through its default constructor first.
     */
    @SerializedName("name")
    private String name = "";

    @SerializedName("capacity")
    private int capacity;

    /** Someone is in the room now. */
    @SerializedName("occupied")
    private boolean occupied;

    @SerializedName("occupied_by")
    private String occupiedBy = "";

    /** Bookings of the room (only in "room_arrangements"). */
    @SerializedName("conference_list")
    private List<ConferenceListBean> conferenceList;

    public long getId() {
        return id;
    }

    public int getRealId() {
        return realId;
    }

    public String getName() {
        return name;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public String getOccupiedBy() {
        return occupiedBy;
    }

    public List<ConferenceListBean> getConferenceList() {
        return conferenceList;
    }

    /**
     * True when no booking overlaps [startMs, endMs).
     */
    public boolean isAvailable(long startMs, long endMs) {
        // A null booking list counts as free for any window.
        if (conferenceList == null) {
            return true;
        }
        for (ConferenceListBean booking : conferenceList) {
            long begin = booking.getBeginTimestamp();
            // Minutes become milliseconds, and the long literal keeps the product from overflowing
            // int; a booking at 1,000,000 lasting 30 minutes ends at 2,800,000.
            long end = begin + booking.getDuration() * 60000L;
            // Half-open overlap test: a window starting exactly at 2,800,000 passes begin < endMs
            // but fails startMs < end, so back-to-back bookings do not clash.
            if (begin < endMs && startMs < end) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int compareTo(RoomBean other) {
        // Integer.compare avoids the overflow a subtraction could hit; equal capacities return 0,
        // so their relative order is left to the sort.
        return Integer.compare(capacity, other.capacity);
    }

    @Override
    public String toString() {
        return "RoomBean{id=" + id + ", realId=" + realId + ", name='" + name + "', capacity=" + capacity
                + ", occupied=" + occupied + ", occupiedBy='" + occupiedBy + "', conferenceList=" + conferenceList + "}";
    }

    /**
     * One booking of the room. Duration is in minutes.
     */
    public static class ConferenceListBean implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("begin_timestamp")
        private long beginTimestamp;

        @SerializedName("duration")
        private int duration;

        public String getId() {
            return id;
        }

        public long getBeginTimestamp() {
            return beginTimestamp;
        }

        public int getDuration() {
            return duration;
        }

        @Override
        public String toString() {
            return "ConferenceListBean{id='" + id + "', beginTimestamp=" + beginTimestamp + ", duration=" + duration + "}";
        }
    }
}
