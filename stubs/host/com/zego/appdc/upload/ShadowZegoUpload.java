// Stand-in for the native side of com.zego.appdc.upload.ZegoUpload (library ZegoAppDC): the log upload service accepts every upload.
package com.zego.appdc.upload;

import com.zego.host.AppDcState;
import com.zego.host.HostState;
import com.zego.host.PersonState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoUpload.class)
public class ShadowZegoUpload {

    private IZegoUploadCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoUploadCallback callback) {
        this.callback = callback;
    }

    /** onUploadLog(seq, 0): received. */
    @Implementation
    protected int native_uploadLog() {
        final int seq = AppDcState.nextSeq();
        PersonState.logUploads++;
        HostState.log("log upload " + seq + " received");
        HostState.post(() -> {
            IZegoUploadCallback cb = callback;
            if (cb != null) {
                cb.onUploadLog(seq, 0);
            }
        });
        return seq;
    }
}
