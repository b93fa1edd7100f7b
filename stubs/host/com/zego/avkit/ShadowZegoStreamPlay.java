// Stand-in for the native side of com.zego.avkit.ZegoStreamPlay (library ZegoMeetingRoom): playing others' streams; no media is received.
package com.zego.avkit;

import com.zego.host.Room;
import com.zego.host.RoomServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Keeps which streams play, with audio/video switched on, and the play volumes ("" = all). */
@Implements(ZegoStreamPlay.class)
public class ShadowZegoStreamPlay {

    /** Streams the phone plays at once. */
    public static final int MAX_CHANNELS = 16;

    private IZegoStreamPlayCallback callback;
    public final Set<String> playing = new LinkedHashSet<>();
    public final Set<String> audioActive = new LinkedHashSet<>();
    public final Set<String> videoActive = new LinkedHashSet<>();
    public final Map<String, Integer> volumes = new HashMap<>();

    public static ShadowZegoStreamPlay get() {
        return Shadow.extract(ZegoStreamPlay.getInstance());
    }

    public static IZegoStreamPlayCallback callback() {
        return get().callback;
    }

    @Implementation
    protected void native_registerCallback(IZegoStreamPlayCallback callback) {
        this.callback = callback;
    }

    @Implementation
    protected int native_maxChannelCount() {
        return MAX_CHANNELS;
    }

    /** Plays a stream of the room: state 0 follows. A stream the room does not have never starts. */
    @Implementation
    protected int native_startPlayingStream(String streamId, Object canvas, String hdSrc) {
        Room room = RoomServer.phoneRoom();
        playing.add(streamId);
        if (room != null && room.streams.containsKey(streamId)) {
            RoomServer.post(IZegoStreamPlayCallback.class, cb -> cb.onStateUpdate(0, streamId));
        }
        return 0;
    }

    @Implementation
    protected int native_stopPlayingStream(String streamId) {
        playing.remove(streamId);
        audioActive.remove(streamId);
        videoActive.remove(streamId);
        return 0;
    }

    @Implementation
    protected int native_setAudioActive(String streamId, boolean active) {
        if (active) {
            audioActive.add(streamId);
        } else {
            audioActive.remove(streamId);
        }
        return 0;
    }

    /**
     * The layer argument is ignored here; only whether video is active for the stream is recorded.
     */
    @Implementation
    protected int native_setVideoActive(String streamId, boolean active, int layer) {
        if (active) {
            videoActive.add(streamId);
        } else {
            videoActive.remove(streamId);
        }
        return 0;
    }

    @Implementation
    protected int native_setPlayVolume(int volume, String streamId) {
        if (streamId == null || streamId.isEmpty()) {
            volumes.clear();
            volumes.put("", volume);
        } else {
            volumes.put(streamId, volume);
        }
        return 0;
    }

    /** No audio arrives here: silence. */
    @Implementation
    protected float native_soundLevel(String streamId) {
        return 0f;
    }

    /**
     * The flag is ignored and 0 returned; no decoder choice is kept or applied in this stub.
     */
    @Implementation
    protected int native_requireHardwareDecoder(boolean enable) {
        return 0;
    }

    /**
     * The interval is ignored, and no quality reports are ever posted to the registered callback.
     */
    @Implementation
    protected int native_setQualityMonitorInterval(int interval) {
        return 0;
    }
}
