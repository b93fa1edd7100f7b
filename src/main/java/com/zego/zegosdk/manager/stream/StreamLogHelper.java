/*
 * Static helpers around a shared map of quality log lines keyed by stream ID, plus a lookup from
 * stream ID to user name. Lines can be removed one at a time or all at once, and read back as a
 * list.
 */
package com.zego.zegosdk.manager.stream;

import android.text.TextUtils;

import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class StreamLogHelper {

    private static final String TAG = "StreamLogHelper";

    // Stream quality log lines, keyed by stream ID
    private static ConcurrentHashMap<String, String> mStreamQualities = new ConcurrentHashMap<>();

    // Stream quality is not recorded
    public static void addStreamQuality(String streamID, StreamQuality streamQuality) {
    }

    public static void deleteStreamQuality(String streamID) {
        mStreamQualities.remove(streamID);
    }

    public static void clearStreamQuality() {
        mStreamQualities.clear();
    }

    /**
     * The new list does not change when the map changes later; its order follows the map's
     * iteration.
     */
    public static ArrayList<String> queryStreamQualities() {
        ArrayList<String> result = new ArrayList<>();
        for (String streamQuality : mStreamQualities.values()) {
            result.add(streamQuality);
        }
        return result;
    }

    public static String getUserName(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return "";
        }

        // The third underscore-separated part is the user ID, e.g. x_y_z gives z; an unknown user
        // gives an empty string.
        String[] ss = streamId.split("_");
        String userId = ss[2];

        UserModel user = ZegoUserManager.getInstance().getUserModel(userId);
        if (user == null) {
            return "";
        } else {
            return user.getUserName();
        }
    }

}
