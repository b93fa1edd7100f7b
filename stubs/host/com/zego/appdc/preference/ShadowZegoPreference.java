// Stand-in for the native side of com.zego.appdc.preference.ZegoPreference (library ZegoAppDC): app preferences from the server.
package com.zego.appdc.preference;

import com.zego.host.AppDcState;
import com.zego.host.HostState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoPreference.class)
public class ShadowZegoPreference {

    private IZegoPreferenceCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoPreferenceCallback callback) {
        this.callback = callback;
    }

    /** The preferences are always current: onUpdate(seq, 0). */
    @Implementation
    protected int native_update() {
        final int seq = AppDcState.nextSeq();
        HostState.post(() -> {
            IZegoPreferenceCallback cb = callback;
            if (cb != null) {
                cb.onUpdate(seq, 0);
            }
        });
        return seq;
    }

    @Implementation
    protected String native_getConfig(String key) {
        return AppDcState.preference(key);
    }
}
