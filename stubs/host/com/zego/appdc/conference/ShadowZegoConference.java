// Stand-in for the native side of com.zego.appdc.conference.ZegoConference (library ZegoAppDC): keeps the registered callback.
package com.zego.appdc.conference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoConference.class)
public class ShadowZegoConference {

    private IZegoConferenceCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoConferenceCallback callback) {
        this.callback = callback;
    }
}
