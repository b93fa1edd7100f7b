// Stand-in for the native side of com.zego.appdc.user.ZegoUser (library ZegoAppDC): keeps the registered callback.
package com.zego.appdc.user;

import com.zego.appdc.user.callback.IZegoUserCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoUser.class)
public class ShadowZegoUser {

    private IZegoUserCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoUserCallback callback) {
        this.callback = callback;
    }
}
