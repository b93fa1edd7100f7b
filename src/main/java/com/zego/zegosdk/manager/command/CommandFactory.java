/*
 * Turns an incoming command JSON string into an ICommand. It reads the "cmd" code and the "data"
 * object, then picks a concrete class by the code. Codes it does not handle become an
 * UnknownCommand that keeps the raw text. Parse errors are not caught here and go up to the
 * caller.
 */
package com.zego.zegosdk.manager.command;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;

public final class CommandFactory {

    private static final String TAG = "CommandFactory";

    /** 老师打开课件 */
    public static final String OPEN_COURSE = "10001";
    /** 主持人解散会议 */
    public static final String CONFERENCE_BROKEN_FOR_DELETE = "10016";
    /** 因会议时间到而结束会议 */
    public static final String CONFERENCE_BROKEN_FOR_TIME_RUN_OF = "10006";


    public static ICommand parseCommandFromJson(String json) {
        JsonParser parser = new JsonParser();
        // If the text is not a JSON object, or "cmd" or "data" is missing, this throws.
        // ZegoCommandManager catches that and logs it.
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        String cmd = jsonObject.get("cmd").getAsString();
        JsonObject jsonObjectData = jsonObject.get("data").getAsJsonObject();
        // 类别
        switch (cmd) {
            case OPEN_COURSE: {
                // For example, {"cmd":"10001","data":{"module_id":"5"}} becomes an
                // OpenCourseCommand whose module id is "5".
                return ZegoSdkManager.gson.fromJson(jsonObjectData , OpenCourseCommand.class);
            }

            case CONFERENCE_BROKEN_FOR_DELETE:
            case CONFERENCE_BROKEN_FOR_TIME_RUN_OF:  {
                MeetingRoomCommand meetingRoomCommand = ZegoSdkManager.gson.fromJson(jsonObjectData , MeetingRoomCommand.class);
                // Both dissolution codes map to the same class, so the received code is stored to
                // tell them apart.
                meetingRoomCommand.setCommandId(cmd);
                return meetingRoomCommand;
            }
            default:{
                Logger.e(TAG, "parseCommandFromJson() error ");
                return new UnknownCommand(json);
            }
        }
    }

}
