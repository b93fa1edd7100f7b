// Stand-in for the native side of com.zego.appdc.update.ZegoUpdate (library ZegoAppDC): the update server has no newer version.
package com.zego.appdc.update;

import com.zego.host.AppDcState;
import com.zego.host.HostState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoUpdate.class)
public class ShadowZegoUpdate {

    private IZegoUpdateCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoUpdateCallback callback) {
        this.callback = callback;
    }

    /** onCheckUpdate(seq, 0, ""): an empty answer means no update. */
    @Implementation
    protected int native_checkUpdate(int updateType) {
        final int seq = AppDcState.nextSeq();
        HostState.post(() -> {
            IZegoUpdateCallback cb = callback;
            if (cb != null) {
                cb.onCheckUpdate(seq, 0, "");
            }
        });
        return seq;
    }
}
