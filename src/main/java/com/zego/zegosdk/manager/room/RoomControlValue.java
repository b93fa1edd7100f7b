/*
 * Holds one room control entry, a key and string value plus who changed it and when, with Gson
 * mapping the modify_* JSON names onto those fields. isEnable reads the value as an integer flag,
 * and buildAssistHostValue makes an assistant_hosts entry whose value is a command JSON wrapping a
 * nested JSON string.
 */
package com.zego.zegosdk.manager.room;

import com.google.gson.annotations.SerializedName;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.user.AssistHost;

public class RoomControlValue {

    /**
     * data.content is itself a JSON string, so its inner quotes are escaped; the three %s take
     * uid, temp uid and nickname, and the two %d take type then seq.
     */
    private static final String ASSIST_HOST_VALUE =
            "{" +
                    "\"cmd\":\"10017\"," +
                    "\"data\":{" +
                    "\"content\":" +
                    "\"{" +
                    "\\\"assistant_uid\\\":\\\"%s\\\"," +
                    "\\\"assistant_temp_uid\\\":\\\"%s\\\"," +
                    "\\\"nickname\\\":\\\"%s\\\"," +
                    "\\\"type\\\":%d," +
                    "\\\"seq\\\":%d" +
                    "}\"" +
                    "}" +
                    "}";

    private String key;
    private String value;
    @SerializedName("modify_timestamp")
    private long modifyTimestamp;
    @SerializedName("modify_user_id")
    private String modifyUserId;
    @SerializedName("modify_user_name")
    private String modifyUserName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getModifyTimestamp() {
        return modifyTimestamp;
    }

    public void setModifyTimestamp(long modifyTimestamp) {
        this.modifyTimestamp = modifyTimestamp;
    }

    public String getModifyUserId() {
        return modifyUserId;
    }

    public void setModifyUserId(String modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnable() {
        try {
            // Only the integer 1 means enabled: "1" gives true, "0" or "2" give false, and a null
            // or non-numeric value is logged and returns false.
            return Integer.parseInt(value) == 1;
        } catch (Exception e) {
            Logger.i("RoomControlValue", "parse " + key + " value error,: " + value);
        }
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public static RoomControlValue buildAssistHostValue(AssistHost.Assistant assistant, int seq, int type) {
        // A null assistant gives null rather than an entry, so callers must check the result.
        if (assistant == null) {
            return null;
        }

        RoomControlValue self = new RoomControlValue();
        self.setKey("assistant_hosts");
        self.setModifyTimestamp(System.currentTimeMillis());
        self.setModifyUserId("");
        self.setModifyUserName("");
        // Arguments follow the template order, e.g. type 2 and seq 7 end the content with
        // \"type\":2,\"seq\":7.
        self.setValue(String.format(ASSIST_HOST_VALUE,
                assistant.getUid(),
                assistant.getTempUid(),
                assistant.getNickName(),
                type,
                seq
        ));
        return self;
    }

}
