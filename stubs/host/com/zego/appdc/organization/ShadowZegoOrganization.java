// Stand-in for the native side of com.zego.appdc.organization.ZegoOrganization (library ZegoAppDC): keeps the registered callback.
package com.zego.appdc.organization;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZegoOrganization.class)
public class ShadowZegoOrganization {

    private IZegoOrganizationCallback callback;

    @Implementation
    protected void native_registerCallback(IZegoOrganizationCallback callback) {
        this.callback = callback;
    }
}
