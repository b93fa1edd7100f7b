// Stand-in for the native side of com.zego.avkit.ZegoStreamPublish (library ZegoMeetingRoom): publishing the phone's streams; no media is sent.
package com.zego.avkit;

import com.zego.host.Room;
import com.zego.host.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoStreamPublish.class)
public class ShadowZegoStreamPublish {

    private IZegoStreamPublishCallback callback;

    public static IZegoStreamPublishCallback callback() {
        return ((ShadowZegoStreamPublish) Shadow.extract(ZegoStreamPublish.getInstance())).callback;
    }

    @Implementation
    protected void native_registerCallback(IZegoStreamPublishCallback callback) {
        this.callback = callback;
    }

    /**
     * Publishes on the channel; the stream id is whichever argument has the a_main_/a_aux_ shape
     * (the app passes title and id in either order). State 0 follows; the room's others see the
     * stream. Outside a room: not accepted (-1).
     */
    @Implementation
    protected int native_startPublishing(int channel, String streamId, String jsonParam, int autoPush, String customPushUrl) {
        Room room = RoomServer.phoneRoom();
        if (room == null) {
            return -1;
        }
        String id = isStreamId(jsonParam) ? jsonParam : streamId;
        room.publish(RoomServer.phoneUserId(), channel, id);
        RoomServer.post(IZegoStreamPublishCallback.class, cb -> cb.onStateUpdate(0, id, null));
        return 0;
    }

    private static boolean isStreamId(String s) {
        return s != null && (s.startsWith("a_main_") || s.startsWith("a_aux_"));
    }

    @Implementation
    protected int native_stopPublishing(int channel, int autoPush, String jsonParam) {
        Room room = RoomServer.phoneRoom();
        if (room != null) {
            room.stopPublish(RoomServer.phoneUserId(), channel);
        }
        return 0;
    }

    /** No microphone input here: silence. */
    @Implementation
    protected float native_captureSoundLevel() {
        return 0f;
    }

    // Encoder settings: accepted, nothing is encoded.
    @Implementation
    protected int native_requireHardwareEncoder(boolean enable) {
        return 0;
    }

    @Implementation
    protected void native_enableTrafficControl(int property, boolean enable) {
    }

    @Implementation
    protected int native_setVideoFPS(int channel, int fps) {
        return 0;
    }

    @Implementation
    protected void native_setLatencyMode(int mode) {
    }

    @Implementation
    protected int native_setVideoMirrorMode(int channel, int mode) {
        return 0;
    }

    @Implementation
    protected int native_setCodec(int channel, int codecId) {
        return 0;
    }

    @Implementation
    protected int native_setVideoEncodeResolution(int channel, int width, int height) {
        return 0;
    }

    @Implementation
    protected int native_setVideoBitRate(int channel, int bitRate) {
        return 0;
    }
}
