// Stand-in for the native side of com.zego.whiteboard.ZegoWhiteboardSettings (library ZegoMeetingRoom): pen size and colour per graphic type.
package com.zego.whiteboard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(ZegoWhiteboardSettings.class)
public class ShadowZegoWhiteboardSettings {

    public final Map<Integer, Integer> sizes = new HashMap<>();
    public final Map<Integer, Integer> colors = new HashMap<>();

    @Implementation
    protected int native_setGraphicSize(int graphicType, int size) {
        sizes.put(graphicType, size);
        return 0;
    }

    @Implementation
    protected int native_setGraphicColor(int graphicType, int color) {
        colors.put(graphicType, color);
        return 0;
    }
}
