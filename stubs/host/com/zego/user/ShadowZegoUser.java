// Stand-in for the native side of com.zego.user.ZegoUser (library ZegoMeetingRoom): members' microphone, camera, share permission and waiting state.
package com.zego.user;

import com.zego.host.Room;
import com.zego.host.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** The requester gets (request id, error, user, value); the other members the change. Nothing changes while the phone is offline. */
@Implements(ZegoUser.class)
public class ShadowZegoUser {

    private IZegoUserCallback callback;

    public static IZegoUserCallback callback() {
        return ((ShadowZegoUser) Shadow.extract(ZegoUser.getInstance())).callback;
    }

    @Implementation
    protected void native_registerCallback(IZegoUserCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected int native_setMemberMute(String userId, boolean isMute) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        Room room = RoomServer.phoneRoom();
        if (error == 0) {
            room.setMute(RoomServer.phoneUserId(), userId, isMute);
        }
        RoomServer.post(IZegoUserCallback.class, cb -> cb.onSetMemberMute(seq, error, userId, isMute));
        return seq;
    }

    @Implementation
    protected int native_enableMemberVideo(String userId, boolean enable) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        Room room = RoomServer.phoneRoom();
        if (error == 0) {
            room.enableVideo(RoomServer.phoneUserId(), userId, enable);
        }
        RoomServer.post(IZegoUserCallback.class, cb -> cb.onEnableMemberVideo(seq, error, userId, enable));
        return seq;
    }

    @Implementation
    protected int native_setMemberPermissions(String userId, int permissions) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        Room room = RoomServer.phoneRoom();
        if (error == 0) {
            room.setPermissions(RoomServer.phoneUserId(), userId, permissions);
        }
        RoomServer.post(IZegoUserCallback.class, cb -> cb.onSetMemberPermissions(seq, error, userId, permissions));
        return seq;
    }

    @Implementation
    protected int native_setMemberWait(String userId, int waitfor) {
        int seq = RoomServer.nextSeq();
        int error = RoomServer.requestError(null);
        Room room = RoomServer.phoneRoom();
        if (error == 0) {
            room.setWait(RoomServer.phoneUserId(), userId, waitfor);
        }
        RoomServer.post(IZegoUserCallback.class, cb -> cb.onSetMemberWait(seq, error, userId, waitfor));
        return seq;
    }
}
