// Stand-in for the native side of com.zego.streaminfo.ZegoStreamInfo (library ZegoMeetingRoom): streams others publish in the room.
package com.zego.streaminfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ZegoStreamInfo.class)
public class ShadowZegoStreamInfo {

    private IZegoStreamInfoNotify notify;

    public static IZegoStreamInfoNotify callback() {
        return ((ShadowZegoStreamInfo) Shadow.extract(ZegoStreamInfo.getInstance())).notify;
    }

    @Implementation
    protected void native_registerNotify(IZegoStreamInfoNotify notify) {
        this.notify = notify;
    }
}
