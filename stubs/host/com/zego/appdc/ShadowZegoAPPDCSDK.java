// Stand-in for the native side of com.zego.appdc.ZegoAPPDCSDK (library ZegoAppDC): SDK init, build switches, server config.
package com.zego.appdc;

import com.zego.host.AppDcState;
import com.zego.host.HostState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(ZegoAPPDCSDK.class)
public class ShadowZegoAPPDCSDK {

    private IZegoAPPDCSDKCallback callback;

    /** The app's version as given to init (the library sends it with its requests, e.g. the update check). */
    public static long appVersion;

    @Implementation
    protected void native_registerCallback(IZegoAPPDCSDKCallback callback) {
        this.callback = callback;
        // server pushes to this device (forced logout ...)
        AppDcState.appErrorPush = (code, json) -> HostState.post(() -> {
            IZegoAPPDCSDKCallback cb = this.callback;
            if (cb != null) {
                cb.onAppError(code, json);
            }
        });
    }

    /** Always succeeds; onInit(0) follows on the main looper. The app passes its version code as appId. */
    @Implementation
    protected boolean native_init(String userId, long appId, String appSign) {
        appVersion = appId;
        HostState.post(() -> {
            IZegoAPPDCSDKCallback cb = callback;
            if (cb != null) {
                cb.onInit(0);
            }
        });
        return true;
    }

    @Implementation
    protected String native_getVersion() {
        return "appdc-standin";
    }

    /** Versions of the other SDKs are only reported to the server; nothing to keep. */
    @Implementation
    protected void native_setExtraVersion(String key, String value) {
    }

    @Implementation
    protected void native_setDistNumber(int distNumber) {
    }

    /** Device and language info for the server's statistics; nothing to keep. */
    @Implementation
    protected void native_setAppInfo(String key) {
    }

    /** Every build switch is on (register, code login, WeChat, account, personal version, feedback, region, banner). */
    @Implementation
    protected boolean native_testBuildControl(long flag) {
        return true;
    }

    /** Answers onGetConfig(seq, 0, config JSON). */
    @Implementation
    protected int native_getConfig() {
        final int seq = AppDcState.nextSeq();
        HostState.post(() -> {
            IZegoAPPDCSDKCallback cb = callback;
            if (cb != null) {
                cb.onGetConfig(seq, 0, AppDcState.configJson());
            }
        });
        return seq;
    }

    /** Guest identity of this phone for joins without an account (ConferenceState). */
    @Implementation
    protected String native_getDefaultUserId() {
        return com.zego.host.ConferenceState.defaultUserId();
    }

    @Implementation
    protected void native_setDefaultUserInfo(String userId, String userName, int role) {
        com.zego.host.ConferenceState.setDefaultUser(userId, userName, role);
    }

    @Resetter
    public static void reset() {
        HostState.reset();
    }
}
