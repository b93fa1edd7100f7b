// Stand-in for the native side of com.zego.appdc.user.ZegoUser (library ZegoAppDC): keeps the registered callback.
package com.zego.appdc.user;

import com.zego.appdc.user.callback.IZegoUserCallback;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.Room;
import com.zego.host.RoomServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoUser.class)
public class ShadowZegoUser {

    private IZegoUserCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoUserCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes members from a meeting: groupId is the conference id, targets {"user_id_list":[uid..]}.
     * Each removed member is told, the others see it leave; onKickOut(seq, error) follows.
     */
    @Implementation
    protected int native_kickOutUser(String groupId, String targets, String ip) {
        final int seq = AppDcState.nextSeq();
        Room room = RoomServer.room(groupId);
        int error = room == null ? Room.ERROR_NOT_FOUND : 0;
        if (room != null) {
            try {
                JSONArray ids = new JSONObject(targets).getJSONArray("user_id_list");
                for (int i = 0; i < ids.length(); i++) {
                    room.kickOut(RoomServer.phoneUserId(), ids.getString(i));
                }
            } catch (JSONException e) {
                error = Room.ERROR_NOT_FOUND;
            }
        }
        final int result = error;
        HostState.post(() -> {
            IZegoUserCallback cb = callback;
            if (cb != null) {
                cb.onKickOut(seq, result);
            }
        });
        return seq;
    }
}
