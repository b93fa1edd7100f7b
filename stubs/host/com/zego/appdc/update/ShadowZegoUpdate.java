// Stand-in for the native side of com.zego.appdc.update.ZegoUpdate (library ZegoAppDC): asks the update service
// (com.zego.host.UpdateServer) for a release newer than the version the library was initialised with.
package com.zego.appdc.update;

import com.zego.appdc.ShadowZegoAPPDCSDK;
import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.UpdateServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoUpdate.class)
public class ShadowZegoUpdate {

    private IZegoUpdateCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoUpdateCallback callback) {
        this.callback = callback;
    }

    /** onCheckUpdate(seq, 0, release JSON), or "" when there is no newer version. */
    @Implementation
    protected int native_checkUpdate(int updateType) {
        final int seq = AppDcState.nextSeq();
        final String answer = UpdateServer.check(ShadowZegoAPPDCSDK.appVersion);
        HostState.post(() -> {
            IZegoUpdateCallback cb = callback;
            if (cb != null) {
                cb.onCheckUpdate(seq, 0, answer);
            }
        });
        return seq;
    }
}
