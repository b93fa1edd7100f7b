/*
 * Immutable holder of one user's login and room values: the constructor sets all six fields once,
 * and the getters hand them back unchanged with no checks on null or range.
 */
package com.zego.zegosdk.bean;

/**
 * Login info: the user and room values SharedPreferencesUtil caches.
 */
public class LoginInfo {

    private final String userId;
    private final String userName;
    private final int role;
    private final String roomId;
    private final String roomName;
    private final int enterType;

    /**
     * Argument order is userId, userName, role, roomId, roomName, enterType; role and enterType
     * are both ints, so swapping them still compiles.
     */
    public LoginInfo(String userId, String userName, int role, String roomId, String roomName, int enterType) {
        this.userId = userId;
        this.userName = userName;
        this.role = role;
        this.roomId = roomId;
        this.roomName = roomName;
        this.enterType = enterType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getRole() {
        return role;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getEnterType() {
        return enterType;
    }
}
