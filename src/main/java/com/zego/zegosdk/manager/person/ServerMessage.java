/*
 * Holds one server message as an integer type plus string content; @SerializedName lets Gson map
 * the JSON keys msg_type and content onto the two fields. The constants are type codes that a
 * caller can compare getMsgType() against.
 */
package com.zego.zegosdk.manager.person;

import com.google.gson.annotations.SerializedName;

public class ServerMessage {
    public static  final int USER_INFO_CHANGED = 10000;
    public static  final int CONFERENCE_ROOM_DELETE = 10004;
    public static  final int CONFERENCE_DURATION_RUN_OUT = 10005;
    public static  final int CONFERENCE_DURATION_RUN_OUT_2 = 10006;
    public static  final int GIFT_DURATION_FOR_OLD_USER = 10007;
    public static  final int GIFT_DURATION_FOR_NEW_USER = 10008;
    public static  final int CONFERENCE_DURATION_CHANGED = 10009;
    @SerializedName("msg_type")
    private int msgType;

    @SerializedName("content")
    private String content;

    public ServerMessage(int msgType, String content) {
        this.msgType = msgType;
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
