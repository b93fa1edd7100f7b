// Stand-in for the native side of com.zego.appdc.sharedfile.ZegoSharedFile (library ZegoAppDC): the cloud disk; keeps the registered callback.
package com.zego.appdc.sharedfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoSharedFile.class)
public class ShadowZegoSharedFile {

    private IZegoSharedFileCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoSharedFileCallback callback) {
        this.callback = callback;
    }
}
