// Stand-in for the native side of com.zego.avkit.ZegoVideoView (library ZegoMeetingRoom): views of played streams; nothing is drawn.
package com.zego.avkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.Map;

@Implements(ZegoVideoView.class)
public class ShadowZegoVideoView {

    /** The view each stream goes to. */
    public final Map<String, Object> views = new HashMap<>();

    public static ShadowZegoVideoView get() {
        return Shadow.extract(ZegoVideoView.getInstance());
    }

    @Implementation
    protected int native_update(Object view, String streamId) {
        if (view == null) {
            views.remove(streamId);
        } else {
            views.put(streamId, view);
        }
        return 0;
    }

    @Implementation
    protected int native_setMode(int mode, String streamId) {
        return 0;
    }
}
